/*
 * Test helpers that start the game, find components by type and text, and send synthetic clicks.
 * Reads go through onEdt on the event thread. The waits poll a condition every 20 milliseconds for
 * up to a minute. Private frame fields such as board and animating are read by reflection.
 */
package michael.bemuled;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import michael.bemuled.images.Images;
import michael.bemuled.ui.BemuledFrame;
import michael.bemuled.ui.CellLabel;

/**
 * Drives the game's windows the way a player does, reading on the event thread.
 */
final class Ui {
	/**
	 * Runs the task on the event thread and waits for it; a checked exception is passed back to
	 * the caller, while an Error is wrapped by invokeAndWait.
	 */
	static <T> T onEdt(final Callable<T> task) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					result.set(task.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * Each poll runs the condition on the event thread, sleeping 20 ms between polls, and fails
	 * once 60 seconds have passed.
	 */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Depth-first and pre-order, including the root, so results follow the on-screen containment
	 * order.
	 */
	static <T extends Component> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * Keeps the last matching showing window in Window.getWindows order and waits until one
	 * exists.
	 */
	static <T extends Window> T window(final Class<T> type) throws Exception {
		final AtomicReference<T> found = new AtomicReference<T>();
		waitFor("a showing " + type.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					if (type.isInstance(window) && window.isShowing()) {
						found.set(type.cast(window));
					}
				}
				return found.get() != null;
			}
		});
		return found.get();
	}

	/**
	 * Starts the game as its main class does. MouseEvent is loaded first: loading it on the event
	 * thread while the toolkit thread hands on the new window's first events can deadlock the two.
	 */
	static BemuledFrame start(String... args) throws Exception {
		Class.forName(MouseEvent.class.getName());
		Bemuled.main(args);
		return window(BemuledFrame.class);
	}

	/**
	 * Returns the first match in find order and throws when none matches.
	 */
	static AbstractButton button(Component root, String text) {
		for (AbstractButton button : find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Returns null rather than throwing, so waitFor conditions can test for absence.
	 */
	static JLabel label(Component root, String text) {
		for (JLabel label : find(root, JLabel.class)) {
			if (text.equals(label.getText())) {
				return label;
			}
		}
		return null;
	}

	/**
	 * The number shown in digit images beside the label with this caption.
	 */
	static String digits(Component root, String caption) {
		// Joins, in component order, each sibling label whose icon is the same object as a digit
		// image; digit labels showing 1, 2 and 0 give "120", and none gives "". A missing caption
		// throws.
		String shown = "";
		for (JLabel label : find(label(root, caption).getParent(), JLabel.class)) {
			for (int d = 0; d < 10; d++) {
				if (label.getIcon() == Images.getNumbers(d)[0]) {
					shown += d;
				}
			}
		}
		return shown;
	}

	static CellLabel cell(BemuledFrame frame, int row, int col) {
		for (CellLabel cell : find(frame, CellLabel.class)) {
			if (cell.getRow() == row && cell.getCol() == col) {
				return cell;
			}
		}
		throw new AssertionError("no cell " + row + "," + col);
	}

	/**
	 * A cell with no icon counts as 0 wide.
	 */
	static int iconWidth(CellLabel cell) {
		Icon icon = cell.getIcon();
		return icon == null ? 0 : icon.getIconWidth();
	}

	static void mouse(final Component target, final int id) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				// A single button-1 click at (5,5), dispatched synchronously to the component's
				// own listeners.
				target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
				return null;
			}
		});
	}

	/**
	 * Clicks without waiting, as a button may open a modal dialog.
	 */
	static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				button.doClick();
			}
		});
	}

	static Object field(BemuledFrame frame, String name) throws Exception {
		Field field = BemuledFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(frame);
	}

	/**
	 * Reads the frame's private board, which New Game replaces with a new object.
	 */
	static Board board(BemuledFrame frame) throws Exception {
		return (Board) field(frame, "board");
	}

	static void waitIdle(final BemuledFrame frame) throws Exception {
		waitFor("the animations to end", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Idle means the frame's private animating flag is false.
				return !(Boolean) field(frame, "animating");
			}
		});
	}

	/**
	 * Waits for the frame to take input, then clicks the two cells of a swap that makes a run.
	 */
	static Swap play(BemuledFrame frame) throws Exception {
		waitIdle(frame);
		Swap swap = onEdt(new Callable<Swap>() {
			@Override
			public Swap call() throws Exception {
				// Takes the first swap the board lists, so the board must have at least one.
				return board(frame).findPossibleSwaps().get(0);
			}
		});
		mouse(cell(frame, swap.row1, swap.col1), MouseEvent.MOUSE_CLICKED);
		mouse(cell(frame, swap.row2, swap.col2), MouseEvent.MOUSE_CLICKED);
		return swap;
	}
}
