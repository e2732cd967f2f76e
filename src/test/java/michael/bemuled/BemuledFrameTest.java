/*
 * Plays one shared game frame, started once for the whole class, against a test service that lists
 * two high scores. Each test first waits out the running animation and presses New Game, so it
 * starts from a fresh board with score 0 and ten moves. Tests drive cells with synthetic mouse
 * events through Ui. They read Swing state on the event thread, polling with waitFor wherever a
 * timer or a network answer lags behind the click.
 */
package michael.bemuled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;

import michael.bemuled.events.BemuledEvent;
import michael.bemuled.events.ComboEvent;
import michael.bemuled.images.Images;
import michael.bemuled.ui.BemuledFrame;
import michael.bemuled.ui.CellLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The game as started from its main class, played through the frame's own mouse listener.
 */
class BemuledFrameTest {
	private static BemuledFrame frame;

	@BeforeAll
	static void start() throws Exception {
		// The service must exist before the game starts so the game loads from it; the rows are
		// tab-separated name, shoutout, score and date, and the second row has an empty name.
		new TestService("Al\tgo team\t120\t0\n\tshy\t50\t0\n");
		frame = Ui.start();
	}

	@BeforeEach
	void newGame() throws Exception {
		// A previous test may have left a move animating, and New Game is pressed only once that
		// has ended.
		Ui.waitIdle(frame);
		Ui.click(Ui.button(frame, "New Game"));
		// Ui.click only queues the press, and this poll queues behind it on the same event queue,
		// so it already sees the new game.
		Ui.waitIdle(frame);
	}

	@Test
	void startsWithAFullBoardScoreZeroTenMovesAndButtons() throws Exception {
		// All reads happen in one event-thread call so they see one consistent frame; a failed
		// assertion inside surfaces through invokeAndWait and fails the test.
		assertTrue(Ui.onEdt(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				assertEquals("Bemuled! v1.0", frame.getTitle());
				assertEquals("0", Ui.digits(frame, "Score:"));
				assertEquals("10", Ui.digits(frame, "Moves left:"));
				// Ui.button throws when no such button exists, so this call alone checks that Quit
				// is there.
				Ui.button(frame, "Quit");
				return showsTheBoard();
			}
		}));
	}

	@Test
	void showsTheLoadedHighScoresWithShoutoutsAndEmptyRows() throws Exception {
		// The list arrives through the requester's callback, so the labels are polled: an empty
		// name shows as Anonymous, rows 3 to 10 show [empty], and the shoutout becomes the
		// tooltip.
		Ui.waitFor("the high scores", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JLabel first = Ui.label(frame, "1. Al");
				return first != null && "go team".equals(first.getToolTipText()) && Ui.label(frame, "2. Anonymous") != null
						&& Ui.label(frame, "3. [empty]") != null && Ui.label(frame, "10. [empty]") != null && Ui.label(frame, "120") != null;
			}
		});
	}

	@Test
	void selectedCellPulsesAndHoveredCellGrows() throws Exception {
		final CellLabel selected = Ui.cell(frame, 0, 0);
		final CellLabel hovered = Ui.cell(frame, 5, 5);
		// The selected cell pulses between 60 and 40 pixels; cell (5,5) is far enough away that
		// hovering it cannot touch the selection.
		Ui.mouse(selected, MouseEvent.MOUSE_CLICKED);
		Ui.waitFor("the selection to grow to 60", widthIs(selected, 60));
		Ui.waitFor("the selection to shrink to 40", widthIs(selected, 40));
		Ui.mouse(hovered, MouseEvent.MOUSE_ENTERED);
		Ui.waitFor("the hovered cell to grow", widthIs(hovered, 60));
		Ui.mouse(hovered, MouseEvent.MOUSE_EXITED);
		// Leaving a hovered cell restores 40 pixels at once, so no polling is needed here.
		assertEquals(40, (int) Ui.onEdt(widthOf(hovered)));
	}

	@Test
	void swapThatMakesARunScoresRefillsAndUsesAMove() throws Exception {
		// Keeps a copy of the events the board hands the frame for this move.
		final List<BemuledEvent> events = new ArrayList<BemuledEvent>();
		// The board's own list is emptied when its events are popped, so a subclass copying each
		// added event is swapped into the private field before the move is played.
		Field field = Board.class.getDeclaredField("events");
		field.setAccessible(true);
		field.set(Ui.board(frame), new ArrayList<BemuledEvent>() {
			@Override
			public boolean add(BemuledEvent event) {
				events.add(event);
				return super.add(event);
			}
		});
		Ui.play(frame);
		int score = 0;
		int cascade = 0;
		for (BemuledEvent event : events) {
			if (event instanceof ComboEvent) {
				cascade++;
				for (ComboEvent.Combo combo : ((ComboEvent) event).getCombos()) {
					// The cascade counter numbers the ComboEvents in order, and each combo scores
					// 10 × 2^(cells − 3) × cascade; for example, a 3-cell combo first and a 5-cell
					// combo in the second cascade give 10 + 4 × 10 × 2 = 90.
					score += (1 << (combo.getCells().size() - 3)) * 10 * cascade;
				}
			}
		}
		final String expected = String.valueOf(score);
		Ui.waitIdle(frame);
		Ui.waitFor("the board after the move", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// One accepted swap takes the moves from 10 to 9.
				return expected.equals(Ui.digits(frame, "Score:")) && "9".equals(Ui.digits(frame, "Moves left:")) && showsTheBoard();
			}
		});
	}

	@Test
	void rejectedSwapsMoveTheSelectionOrFlashAndChangeNothing() throws Exception {
		// This snapshot later proves that the rejected swap left every jewel in place.
		final String board = Ui.board(frame).toString();
		// A cell whose swap with its right neighbour makes no run.
		int[] rejected = Ui.onEdt(new Callable<int[]>() {
			@Override
			public int[] call() throws Exception {
				// Each swap is matched through its text form "(i,j) with (i,j+1)", scanning cells
				// row by row for the first right-hand swap that is not listed.
				String possible = Ui.board(frame).findPossibleSwaps().toString();
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 7; j++) {
						if (!possible.contains("(" + i + "," + j + ") with (" + i + "," + (j + 1) + ")")) {
							return new int[] { i, j };
						}
					}
				}
				return null;
			}
		});
		// The far cell is four rows down in the same column, wrapping, so it is never adjacent:
		// for row 6 it is row 2. Clicking it and then the first cell moves the selection instead
		// of trying a swap.
		final CellLabel far = Ui.cell(frame, (rejected[0] + 4) % 8, rejected[1]);
		final CellLabel first = Ui.cell(frame, rejected[0], rejected[1]);
		final CellLabel second = Ui.cell(frame, rejected[0], rejected[1] + 1);
		Ui.mouse(far, MouseEvent.MOUSE_CLICKED);
		Ui.mouse(first, MouseEvent.MOUSE_CLICKED);
		Ui.waitFor("the selection to move", widthIs(first, 60));
		assertEquals(40, (int) Ui.onEdt(widthOf(far)));
		Ui.mouse(second, MouseEvent.MOUSE_CLICKED);
		Ui.waitFor("the flash", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The flash makes the cell opaque with a background whose red exceeds its green by
				// more than 100.
				return second.isOpaque() && second.getBackground().getRed() > second.getBackground().getGreen() + 100;
			}
		});
		Ui.waitFor("the flash to end", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// After the flash, the board must be unchanged and no move may have been used.
				return !second.isOpaque() && board.equals(Ui.board(frame).toString()) && "10".equals(Ui.digits(frame, "Moves left:"));
			}
		});
	}

	@Test
	void newGameStartsOverWithCellsGrowingIn() throws Exception {
		// New Game is pressed with doClick on the event thread while the move from Ui.play still
		// animates; the board object must be replaced and the cells restart at 20 pixels wide to
		// grow in.
		final Board old = Ui.board(frame);
		// New Game is pressed while the move is still animating.
		Ui.play(frame);
		assertTrue(Ui.onEdt(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				Ui.button(frame, "New Game").doClick();
				assertNotSame(old, Ui.board(frame));
				assertEquals("0", Ui.digits(frame, "Score:"));
				assertEquals("10", Ui.digits(frame, "Moves left:"));
				return Ui.iconWidth(Ui.cell(frame, 3, 3)) == 20;
			}
		}));
		Ui.waitIdle(frame);
		assertTrue(Ui.onEdt(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return showsTheBoard();
			}
		}));
	}

	/**
	 * Every cell shows its board jewel at full size.
	 */
	private static boolean showsTheBoard() throws Exception {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				CellLabel cell = Ui.cell(frame, i, j);
				if (cell.getValue() != Ui.board(frame).get(i, j) || cell.getIcon() != Images.getOriginalCellImage(cell.getValue())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Wraps the icon width read so that Ui.onEdt can run it on the event thread.
	 */
	private static Callable<Integer> widthOf(final CellLabel cell) {
		return new Callable<Integer>() {
			@Override
			public Integer call() {
				return Ui.iconWidth(cell);
			}
		};
	}

	/**
	 * Builds the width check as a condition that Ui.waitFor can poll.
	 */
	private static Callable<Boolean> widthIs(final CellLabel cell, final int width) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Ui.iconWidth(cell) == width;
			}
		};
	}
}
