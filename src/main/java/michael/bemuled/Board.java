package michael.bemuled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import michael.bemuled.events.BemuledEvent;
import michael.bemuled.events.ComboEvent;
import michael.bemuled.events.NewCellsEvent;
import michael.bemuled.events.SwapEvent;
import michael.bemuled.exceptions.CellsNotAdjacentException;
import michael.bemuled.exceptions.IdenticalValuesException;
import michael.bemuled.exceptions.InvalidSwapException;

/**
 * A model representing Bemuled's game board. All invocations must come from a
 * single thread.
 */
public class Board {
	/**
	 * The value of an empty cell. This value must be negative.
	 */
	private static final int EMPTY = -1;

	/**
	 * The game board.
	 */
	private int board[][];

	/**
	 * The number of different jewels to have in this game.
	 */
	private int jewels;

	/**
	 * A source of randomness.
	 */
	private final Random random = new Random();

	/**
	 * The list of events that have occurred since the last call to
	 * {@link #popEvents}.
	 */
	private List<BemuledEvent> events = new ArrayList<BemuledEvent>();

	/**
	 * Creates a new board.
	 * 
	 * @param rows
	 *            the number of rows
	 * @param cols
	 *            the number of columns
	 * @param jewels
	 *            the number of distinct jewels (e.g. a value of 4 means there
	 *            are only 4 jewels to choose from)
	 */
	public Board(int rows, int cols, int jewels) {
		// Fills the board in row-major order. Each cell avoids the value that would complete a run
		// of three with the two cells above or the two to the left, so a new board starts with no
		// combos. At most two values are excluded, so jewels >= 3 guarantees the retry loop ends.
		// getCols() needs rows >= 1.
		board = new int[rows][cols];
		this.jewels = jewels;
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				// EMPTY is negative, so an unset no1/no2 never matches randomJewel(), which is
				// 0..jewels-1.
				int no1 = EMPTY;
				int no2 = EMPTY;

				if (i > 1 && board[i - 1][j] == board[i - 2][j]) {
					no1 = board[i - 1][j];
				}
				if (j > 1 && board[i][j - 1] == board[i][j - 2]) {
					no2 = board[i][j - 1];
				}

				do {
					board[i][j] = randomJewel();
				} while (board[i][j] == no1 || board[i][j] == no2);
			}
		}
	}

	/**
	 * Gets the value at a cell.
	 * 
	 * @param row
	 *            the row index
	 * @param col
	 *            the column index
	 * @return the value
	 */
	public int get(int row, int col) {
		// No bounds check here; an out-of-range index throws ArrayIndexOutOfBoundsException.
		return board[row][col];
	}

	/**
	 * Gets the number of rows.
	 * 
	 * @return the number of rows
	 */
	public int getRows() {
		return board.length;
	}

	/**
	 * Gets the number of columns.
	 * 
	 * @return the number of columns
	 */
	public int getCols() {
		return board[0].length;
	}

	/**
	 * Gets the number of jewels there are to choose from.
	 * 
	 * @return the number of jewels there are to choose from
	 */
	public int getJewels() {
		return jewels;
	}

	/**
	 * Swaps the value of two adjacent cells. This method should perform
	 * minimum-validation on the swap (check to make sure that the two cells
	 * have different values) and swap the cells. After the swap occurs, the
	 * result should be validated. If the result does not contain at least one
	 * combo, the swap will be undone and an {@link InvalidSwapException} will
	 * be thrown.
	 * @param row1
	 *            the first cell's row index
	 * @param col1
	 *            the first cell's column index
	 * @param row2
	 *            the second cell's row index
	 * @param col2
	 *            the second cell's column index
	 * @throws CellsNotAdjacentException
	 *             if the two cells are not adjacent to each other
	 * @throws IdenticalValuesException
	 *             if the two cells contain the same values
	 * @throws InvalidSwapException
	 *             if the swap did not produce any combos
	 */
	public void swap(int row1, int col1, int row2, int col2) throws CellsNotAdjacentException, IdenticalValuesException, InvalidSwapException {
		//check to make sure the cells are adjacent
		int rowDiff = Math.abs(row1 - row2);
		int colDiff = Math.abs(col1 - col2);
		// The cells must be exactly one step apart. Diagonals (1+1=2) and the same cell (0) are
		// rejected.
		if (rowDiff + colDiff != 1) {
			throw new CellsNotAdjacentException();
		}

		//check to make sure the cells don't both have the same value
		int a = board[row1][col1];
		int b = board[row2][col2];
		// This check comes before any mutation, so a rejected swap leaves the board and events
		// untouched.
		if (a == b) {
			throw new IdenticalValuesException();
		}

		//swap first pass
		board[row1][col1] = b;
		board[row2][col2] = a;
		// The swap event is recorded first so that later combo and fill events follow it in order.
		events.add(new SwapEvent(row1, col1, row2, col2, a, b));

		//find combos and fill the empty cells created by the combos
		boolean changed = checkForCombosAndEmpty();

		//if at least one combo was found, then the swap was valid
		if (changed) {
			//if there was one match, check to see if the board is still stable
			while (changed) {
				changed = false;
				fall();
				fillEmptyCells();
				changed = checkForCombosAndEmpty();
			}
			return;
		}

		//the swap wasn't valid, undo it
		board[row1][col1] = a;
		board[row2][col2] = b;
		// The SwapEvent is still last, because checkForCombosAndEmpty adds an event only when it
		// finds combos.
		events.remove(events.size() - 1);
		throw new InvalidSwapException();
	}

	/**
	 * <p>
	 * Finds possible swaps that can be made.
	 * </p>
	 * <p>
	 * This method works as follows:<br>
	 * It swaps two adjacent but non-identical jewels and checks the jewels
	 * on either side of the swapped jewels to see if they make a combo.
	 * </p>
	 * TODO be smarter about this algorithm: ex: "." means non-restricted
	 * cells.<br>
	 * <br>
	 * a,a,b<br>
	 * a,.,.<br>
	 * b,.,.<br>
	 * <br>
	 * We could conclude that under no circumstance does switching "a" and "b"
	 * produce any possible moves.<br>
	 * <br>
	 * a,.,.<br>
	 * a,.,.<br>
	 * b,.,.<br>
	 * <br>
	 * In this case, we know that there is only one possible move: switching
	 * a+b. There are only two possible swappings of one common type and one
	 * uncommon type, so each is a valid move.<br>
	 * <br>
	 * a,.,.<br>
	 * b,.,.<br>
	 * c,.,.<br>
	 * <br>
	 * We cannot conclude anything about this one...<br>
	 * <br>
	 * a,.,.,.<br>
	 * a,.,.,.<br>
	 * b,.,.,.<br>
	 * c,.,.,.<br>
	 * <br>
	 * We know that there is only one possible move.<br>
	 * <br>
	 * a,.,.,.<br>
	 * b,.,.,.<br>
	 * b,.,.,.<br>
	 * c,.,.,.<br>
	 * <br>
	 * We know that there are two possible moves.<br>
	 * <br>
	 * ......<br>
	 * .aaa..<br>
	 * .bac..<br>
	 * ......<br>
	 * <br>
	 * We can't conclude anything about this.
	 * @return the possible moves (unordered)
	 */
	public List<Swap> findPossibleSwaps() {
		// Each adjacent pair is tried once, as cell-below and cell-to-right. The score is the sum
		// of the lengths of all runs of 3 or more that the moved jewels would join, counting the
		// moved jewel. Example: b moves up into a row with two b's to its left, giving a score of
		// 3.
		List<Swap> swaps = new ArrayList<Swap>();
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				//swap with cell below
				if (i < board.length - 1) {
					int a = board[i][j];
					int b = board[i + 1][j];
					if (a == b) {
						//no possible moves found -- don't swap
					} else {
						int topAlike = 0;
						int botAlike = 0;
						int alike;
						int t;

						//top-left
						alike = 1;
						// After the swap b sits at (i,j), so we count b's to its left and right in
						// row i.
						for (t = j - 1; t >= 0; t--) {
							if (board[i][t] == b) {
								alike++;
							} else {
								break;
							}
						}
						for (t = j + 1; t < board[i].length; t++) {
							if (board[i][t] == b) {
								alike++;
							} else {
								break;
							}
						}
						if (alike > 2) {
							topAlike += alike;
						}

						//top-top
						alike = 1;
						// Only upward, because the cell below now holds a.
						for (t = i - 1; t >= 0; t--) {
							if (board[t][j] == b) {
								alike++;
							} else {
								break;
							}
						}
						if (alike > 2) {
							topAlike += alike;
						}

						//bottom-left
						alike = 1;
						for (t = j - 1; t >= 0; t--) {
							if (board[i + 1][t] == a) {
								alike++;
							} else {
								break;
							}
						}
						for (t = j + 1; t < board[i + 1].length; t++) {
							if (board[i + 1][t] == a) {
								alike++;
							} else {
								break;
							}
						}
						if (alike > 2) {
							botAlike += alike;
						}

						//bottom-bottom
						alike = 1;
						// a now sits at (i+1,j), and (i,j) above it holds b, so we count downward
						// from i+2 only.
						for (t = i + 2; t < board.length; t++) {
							if (board[t][j] == a) {
								alike++;
							} else {
								break;
							}
						}
						if (alike > 2) {
							botAlike += alike;
						}

						int totalAlike = topAlike + botAlike;
						if (totalAlike > 0) {
							Swap swap = new Swap();
							swap.row1 = i;
							swap.col1 = j;
							swap.row2 = i + 1;
							swap.col2 = j;
							swap.score = totalAlike;
							swaps.add(swap);
						}
					}
				}

				//swap with cell to right
				if (j < board[i].length - 1) {
					int a = board[i][j];
					int b = board[i][j + 1];
					if (a == b) {
						//do nothing
					} else {
						int leftAlike = 0;
						int rightAlike = 0;
						int alike;
						int t;

						//left-left
						alike = 1;
						// b moves to (i,j), and its right neighbour is now a, so we count leftward
						// only.
						for (t = j - 1; t >= 0; t--) {
							if (board[i][t] == b) {
								alike++;
							} else {
								break;
							}
						}
						if (alike > 2) {
							leftAlike += alike;
						}

						//left-top
						alike = 1;
						for (t = i - 1; t >= 0; t--) {
							if (board[t][j] == b) {
								alike++;
							} else {
								break;
							}
						}
						for (t = i + 1; t < board.length; t++) {
							if (board[t][j] == b) {
								alike++;
							} else {
								break;
							}
						}
						if (alike > 2) {
							leftAlike += alike;
						}

						//right-right
						alike = 1;
						// a moves to (i,j+1), so we count rightward from j+2 only.
						for (t = j + 2; t < board[i].length; t++) {
							if (board[i][t] == a) {
								alike++;
							} else {
								break;
							}
						}
						if (alike > 2) {
							rightAlike += alike;
						}

						//right-top
						alike = 1;
						for (t = i - 1; t >= 0; t--) {
							if (board[t][j + 1] == a) {
								alike++;
							} else {
								break;
							}
						}
						for (t = i + 1; t < board.length; t++) {
							if (board[t][j + 1] == a) {
								alike++;
							} else {
								break;
							}
						}
						if (alike > 2) {
							rightAlike += alike;
						}

						int totalAlike = leftAlike + rightAlike;
						if (totalAlike > 0) {
							Swap swap = new Swap();
							swap.row1 = i;
							swap.col1 = j;
							swap.row2 = i;
							swap.col2 = j + 1;
							swap.score = totalAlike;
							swaps.add(swap);
						}
					}
				}
			}
		}

		return swaps;
	}

	/**
	 * Checks the board for consecutive matches, and empties the cells that make
	 * up those matches
	 * @return true if matches were found, false if not
	 */
	private boolean checkForCombosAndEmpty() {
		// Flood-fills each same-value region, then keeps only its straight horizontal and vertical
		// runs of 3 or more. A cell that is in both a row run and a column run appears twice in
		// the combo's cells.
		ComboEvent event = new ComboEvent();

		boolean[][] visited = new boolean[getRows()][getCols()];
		for (int i = 0; i < getRows(); i++) {
			for (int j = 0; j < getCols(); j++) {
				// Empty cells never start a region or join a combo.
				if (board[i][j] == EMPTY || visited[i][j]) {
					continue;
				}

				//find consecutive cells of the same value
				List<Integer[]> cells = new ArrayList<Integer[]>();
				findConsecutiveCells(i, j, cells, visited);

				//any sequence of less than three consecutive tiles doesn't
				//make a combo
				if (cells.size() < 3) {
					continue;
				}

				ComboEvent.Combo combo = new ComboEvent.Combo(board[i][j]);

				//determine if the consecutive matches make a combo
				Collections.sort(cells, new Comparator<Integer[]>() {
					@Override
					public int compare(Integer[] cell1, Integer[] cell2) {
						int c = cell1[0].compareTo(cell2[0]);
						if (c == 0) {
							c = cell1[1].compareTo(cell2[1]);
						}
						return c;
					}
				});
				List<Integer[]> aCombo = new ArrayList<Integer[]>();
				for (Integer[] cell : cells) {
					if (aCombo.size() > 0) {
						Integer[] last = aCombo.get(aCombo.size() - 1);
						if (!last[0].equals(cell[0]) || !last[1].equals(cell[1] - 1)) {
							if (aCombo.size() > 2) {
								combo.getCells().addAll(aCombo);
							}
							aCombo.clear();
						}
					}
					aCombo.add(cell);
				}
				if (aCombo.size() > 2) {
					combo.getCells().addAll(aCombo);
				}

				// Sorting by column, then row, does the same for vertical runs.
				Collections.sort(cells, new Comparator<Integer[]>() {
					@Override
					public int compare(Integer[] cell1, Integer[] cell2) {
						int c = cell1[1].compareTo(cell2[1]);
						if (c == 0) {
							c = cell1[0].compareTo(cell2[0]);
						}
						return c;
					}
				});
				aCombo = new ArrayList<Integer[]>();
				for (Integer[] cell : cells) {
					if (aCombo.size() > 0) {
						Integer[] last = aCombo.get(aCombo.size() - 1);
						if (!last[1].equals(cell[1]) || !last[0].equals(cell[0] - 1)) {
							if (aCombo.size() > 2) {
								combo.getCells().addAll(aCombo);
							}
							aCombo.clear();
						}
					}
					aCombo.add(cell);
				}
				if (aCombo.size() > 2) {
					combo.getCells().addAll(aCombo);
				}

				// A region of 3 or more with no straight run of 3, such as the L shape
				// (0,0),(0,1),(1,0), empties nothing.
				if (!combo.getCells().isEmpty()) {
					//make the combo empty
					for (Integer cell[] : combo.getCells()) {
						board[cell[0]][cell[1]] = EMPTY;
					}

					event.addCombo(combo);
				}
			}
		}

		// The event is added only when a combo was found. swap() relies on this when it undoes a
		// move.
		boolean combosFound = event.getCombos().size() > 0;
		if (combosFound) {
			events.add(event);
		}

		return combosFound;
	}

	/**
	 * Recursive method that finds consecutive cells of the same value as a
	 * cell. It includes the cell itself.
	 * @param row
	 *            the cell's row index
	 * @param col
	 *            the cell's column index
	 * @param cells
	 *            the found consecutive cells
	 * @param visited
	 *            keeps track of the cells that have been visited (1st index =
	 *            rows, 2nd index = columns)
	 */
	private void findConsecutiveCells(int row, int col, List<Integer[]> cells, boolean[][] visited) {
		// Marking the cell visited before recursing keeps any cell from being added twice.
		// Recursion depth can reach the region size, at most rows*cols.
		cells.add(new Integer[] { row, col });
		visited[row][col] = true;

		int value = get(row, col);

		int c = row - 1;
		if (c >= 0 && get(c, col) == value && !visited[c][col]) {
			findConsecutiveCells(c, col, cells, visited);
		}

		c = col + 1;
		if (c < getCols() && get(row, c) == value && !visited[row][c]) {
			findConsecutiveCells(row, c, cells, visited);
		}

		c = row + 1;
		if (c < getRows() && get(c, col) == value && !visited[c][col]) {
			findConsecutiveCells(c, col, cells, visited);
		}

		c = col - 1;
		if (c >= 0 && get(row, c) == value && !visited[row][c]) {
			findConsecutiveCells(row, c, cells, visited);
		}
	}

	/**
	 * Has the jewels fall to fill in the empty cells.
	 */
	private void fall() {
		// Scans each column bottom-up. Each jewel moves down by the number of empty cells seen
		// below it. Example, top to bottom: [x, EMPTY, y, EMPTY] becomes [EMPTY, EMPTY, x, y], so
		// all empties end up at the top.
		for (int j = 0; j < getCols(); j++) {
			int empties = 0;
			for (int i = getRows() - 1; i >= 0; i--) {
				if (get(i, j) == EMPTY) {
					empties++;
					continue;
				}

				if (empties > 0) {
					board[i + empties][j] = board[i][j];
					board[i][j] = EMPTY;
				}
			}
		}
	}

	/**
	 * Fills all empty cells with random jewels.
	 */
	private void fillEmptyCells() {
		NewCellsEvent event = new NewCellsEvent();

		for (int j = 0; j < getCols(); j++) {
			for (int i = 0; i < getRows(); i++) {
				if (board[i][j] == EMPTY) {
					// New jewels may form combos. swap() re-checks after every fill.
					board[i][j] = randomJewel();
					event.addFilledCell(i, j);
				}
			}
		}

		int[][] boardCopy = new int[getRows()][getCols()];
		for (int i = 0; i < getRows(); i++) {
			// Copies row by row, so later changes to board do not alter the snapshot stored in the
			// event.
			boardCopy[i] = Arrays.copyOf(board[i], getCols());
		}
		event.setBoardState(boardCopy);

		events.add(event);
	}

	/**
	 * Gets a random jewel.
	 * @return a random jewel
	 */
	private int randomJewel() {
		// Returns a value in 0..jewels-1 and never returns EMPTY. Random.nextInt throws
		// IllegalArgumentException if jewels <= 0.
		return random.nextInt(jewels);
	}

	/**
	 * Gets a list of the events that have happened since this method was last
	 * called.
	 * @return the list of events
	 */
	public List<BemuledEvent> popEvents() {
		// Hands the current list to the caller and starts a fresh one, so events added later never
		// appear in a list already returned.
		List<BemuledEvent> e = events;
		events = new ArrayList<BemuledEvent>();
		return e;
	}

	@Override
	public String toString() {
		String s = "";
		for (int[] b : board) {
			s += Arrays.toString(b) + "\n";
		}
		return s;
	}
}
