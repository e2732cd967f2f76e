/*
 * Holds one candidate swap of two adjacent cells, filled by Board.findPossibleSwaps, with its
 * score.
 */
package michael.bemuled;

/**
 * Represents a possible swap.
 */
class Swap {
	public int row1;
	public int col1;
	public int row2;
	public int col2;
	public int score;

	@Override
	public String toString() {
		return "Swap (" + row1 + "," + col1 + ") with (" + row2 + "," + col2 + ") for " + score;
	}
}
