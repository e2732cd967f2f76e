package michael.bemuled.events;

import java.util.ArrayList;
import java.util.List;

public class NewCellsEvent extends BemuledEvent {

	private List<Integer[]> filledCells = new ArrayList<Integer[]>();
	private int[][] boardState;

	public void addFilledCell(int row, int col) {
		// Cells keep the order they were added in.
		filledCells.add(new Integer[] {row, col});
	}

	/**
	 * Each cell in the list contains two elements - the first element is a row number, the second
	 * is a col number in the 2D board array.
	 * 
	 * @return the filled cells
	 */
	public List<Integer[]> getFilledCells() {
		return filledCells;
	}

	public void setBoardState(int[][] state) {
		// Keeps the caller's array, not a copy; later changes to it show here.
		this.boardState = state;
	}

	/**
	 * The state of the board.
	 * @return the board state that was set
	 */
	public int[][] getBoardState() {
		return boardState;
	}
}
