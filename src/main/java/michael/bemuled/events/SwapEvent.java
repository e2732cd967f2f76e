package michael.bemuled.events;

/**
 * Two adjacent cells traded their jewels.
 */
public class SwapEvent extends BemuledEvent {

	private int row1;
	private int col1;
	private int row2;
	private int col2;
	private int jewel1;
	private int jewel2;

	/**
	 * @param row1
	 *            the first cell's row index
	 * @param col1
	 *            the first cell's column index
	 * @param row2
	 *            the second cell's row index
	 * @param col2
	 *            the second cell's column index
	 * @param jewel1
	 *            the jewel at the first cell before the swap
	 * @param jewel2
	 *            the jewel at the second cell before the swap
	 */
	public SwapEvent(int row1, int col1, int row2, int col2, int jewel1, int jewel2) {
		this.row1 = row1;
		this.col1 = col1;
		this.row2 = row2;
		this.col2 = col2;
		this.jewel1 = jewel1;
		this.jewel2 = jewel2;
	}

	/**
	 * @return the first cell's row index
	 */
	public int getRow1() {
		return row1;
	}

	/**
	 * @return the first cell's column index
	 */
	public int getCol1() {
		return col1;
	}

	/**
	 * @return the second cell's row index
	 */
	public int getRow2() {
		return row2;
	}

	/**
	 * @return the second cell's column index
	 */
	public int getCol2() {
		return col2;
	}

	/**
	 * @return the jewel at the first cell before the swap
	 */
	public int getJewel1() {
		return jewel1;
	}

	/**
	 * @return the jewel at the second cell before the swap
	 */
	public int getJewel2() {
		return jewel2;
	}
}
