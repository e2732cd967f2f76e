/*
 * Exercises Board directly on 8 × 8 boards of five jewel kinds, with no window. Boards are random,
 * so each property is checked over many boards or against whatever swap the board lists. A swap is
 * checked through the events popped afterwards: one SwapEvent, then a ComboEvent and NewCellsEvent
 * pair per cascade. Rejected swaps must throw the matching IllegalMoveException and change neither
 * the board nor its events.
 */
package michael.bemuled;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import michael.bemuled.events.BemuledEvent;
import michael.bemuled.events.ComboEvent;
import michael.bemuled.events.NewCellsEvent;
import michael.bemuled.events.SwapEvent;
import michael.bemuled.exceptions.CellsNotAdjacentException;
import michael.bemuled.exceptions.IdenticalValuesException;
import michael.bemuled.exceptions.IllegalMoveException;
import michael.bemuled.exceptions.InvalidSwapException;

import org.junit.jupiter.api.Test;

class BoardTest {
	@Test
	void newBoardsHoldNoRunOfThree() {
		// Boards are random, so 200 are generated to make a run of three at creation show up.
		for (int n = 0; n < 200; n++) {
			assertStable(new Board(8, 8, 5));
		}
	}

	@Test
	void swapThatScoresRecordsSwapCombosAndFillsAndLeavesAStableBoard() throws Exception {
		Board board = new Board(8, 8, 5);
		// A new board is expected to list at least one scoring swap; the first one is used.
		Swap swap = board.findPossibleSwaps().get(0);
		int a = board.get(swap.row1, swap.col1);
		int b = board.get(swap.row2, swap.col2);
		board.swap(swap.row1, swap.col1, swap.row2, swap.col2);

		List<BemuledEvent> events = board.popEvents();
		SwapEvent swapEvent = assertInstanceOf(SwapEvent.class, events.get(0));
		assertArrayEquals(new int[] { swap.row1, swap.col1, swap.row2, swap.col2, a, b }, new int[] { swapEvent.getRow1(), swapEvent.getCol1(),
				swapEvent.getRow2(), swapEvent.getCol2(), swapEvent.getJewel1(), swapEvent.getJewel2() });
		// Events are the SwapEvent followed by pairs, so the count is odd: one cascade gives 3
		// events, two give 5.
		assertEquals(1, events.size() % 2);
		for (int i = 1; i < events.size(); i += 2) {
			ComboEvent combos = assertInstanceOf(ComboEvent.class, events.get(i));
			NewCellsEvent fills = assertInstanceOf(NewCellsEvent.class, events.get(i + 1));
			int emptied = 0;
			for (ComboEvent.Combo combo : combos.getCombos()) {
				emptied += combo.getCells().size();
			}
			// Each cell cleared by a cascade's combos must be refilled in the same cascade.
			assertEquals(emptied, fills.getFilledCells().size());
		}
		// The last NewCellsEvent carries the final board, so a listener can render from it alone.
		int[][] last = ((NewCellsEvent) events.get(events.size() - 1)).getBoardState();
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				assertEquals(board.get(i, j), last[i][j]);
			}
		}
		assertStable(board);
		// popEvents hands over the events and leaves the list empty.
		assertTrue(board.popEvents().isEmpty());
	}

	@Test
	void rejectedSwapsLeaveTheBoardAndEventsAlone() throws Exception {
		Board board = new Board(8, 8, 5);
		String before = board.toString();
		// Diagonal neighbours, the same cell and cells two apart all count as not adjacent.
		assertRejected(board, CellsNotAdjacentException.class, 2, 2, 3, 3);
		assertRejected(board, CellsNotAdjacentException.class, 2, 2, 2, 2);
		assertRejected(board, CellsNotAdjacentException.class, 2, 2, 2, 4);
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 7; j++) {
				// Only horizontal pairs are scanned for equal jewels, and each pair found must be
				// refused as identical.
				if (board.get(i, j) == board.get(i, j + 1)) {
					assertRejected(board, IdenticalValuesException.class, i, j, i, j + 1);
				}
			}
		}
		assertEquals(before, board.toString());
	}

	@Test
	void possibleSwapsAreExactlyTheSwapsThatMakeRunsWithTheirRunLengths() throws Exception {
		for (int n = 0; n < 30; n++) {
			Board board = new Board(8, 8, 5);
			List<Swap> swaps = board.findPossibleSwaps();
			Set<String> listed = new HashSet<String>();
			for (Swap swap : swaps) {
				listed.add(swap.row1 + "," + swap.col1 + "," + swap.row2 + "," + swap.col2);
			}
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// Every right or down neighbour pair with different jewels that
					// findPossibleSwaps leaves out must be refused as invalid, so the list misses
					// no scoring swap.
					for (int[] other : new int[][] { { i + 1, j }, { i, j + 1 } }) {
						if (other[0] < 8 && other[1] < 8 && board.get(i, j) != board.get(other[0], other[1])
								&& !listed.contains(i + "," + j + "," + other[0] + "," + other[1])) {
							assertRejected(board, InvalidSwapException.class, i, j, other[0], other[1]);
						}
					}
				}
			}

			// The index n % size picks a different listed swap on each board.
			Swap swap = swaps.get(n % swaps.size());
			board.swap(swap.row1, swap.col1, swap.row2, swap.col2);
			int runs = 0;
			// Event 1 is the first ComboEvent, the runs made by the swap itself before any
			// cascade.
			for (ComboEvent.Combo combo : ((ComboEvent) board.popEvents().get(1)).getCombos()) {
				runs += runLengths(combo);
			}
			// Swap.score is the summed run length; for example, a row of 3 and a column of 4
			// through the moved jewel give 7.
			assertEquals(swap.score, runs, swap.toString());
		}
	}

	/**
	 * Checks the exception type, and that the board text and event list are unchanged after the
	 * refused swap.
	 */
	private static void assertRejected(Board board, Class<? extends IllegalMoveException> expected, int row1, int col1, int row2, int col2) {
		String before = board.toString();
		try {
			board.swap(row1, col1, row2, col2);
			fail("swap accepted: " + row1 + "," + col1 + " with " + row2 + "," + col2);
		} catch (IllegalMoveException e) {
			assertInstanceOf(expected, e);
		}
		assertEquals(before, board.toString());
		assertTrue(board.popEvents().isEmpty());
	}

	private static void assertStable(Board board) {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				assertTrue(board.get(i, j) >= 0 && board.get(i, j) < 5);
				// j > 5 short-circuits before j + 2 would leave the eight columns; the next line
				// does the same for rows.
				assertTrue(j > 5 || board.get(i, j) != board.get(i, j + 1) || board.get(i, j) != board.get(i, j + 2), board.toString());
				assertTrue(i > 5 || board.get(i, j) != board.get(i + 1, j) || board.get(i, j) != board.get(i + 2, j), board.toString());
			}
		}
	}

	/**
	 * The summed length of the straight runs of three or more in a combo.
	 */
	private static int runLengths(ComboEvent.Combo combo) {
		Set<String> cells = new HashSet<String>();
		for (Integer[] cell : combo.getCells()) {
			cells.add(cell[0] + "," + cell[1]);
		}
		int sum = 0;
		for (Integer[] cell : combo.getCells()) {
			for (int[] step : new int[][] { { 0, 1 }, { 1, 0 } }) {
				int n = 0;
				while (!cells.contains((cell[0] - step[0]) + "," + (cell[1] - step[1])) && cells.contains((cell[0] + n * step[0]) + "," + (cell[1] + n * step[1]))) {
					n++;
				}
				sum += n > 2 ? n : 0;
			}
		}
		return sum;
	}
}
