/*
 * Starts the game with the "debug" argument while the high-score address points at a closed port.
 * The load failure shows in red and the game has one move. That move opens the high-score dialog,
 * whose submit fails and re-enables its buttons. New Game there leads to the game-over dialog, and
 * Try again leaves only the frame showing.
 */
package michael.bemuled;

import java.awt.Color;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JLabel;

import michael.bemuled.ui.BemuledFrame;
import michael.bemuled.ui.GameOverDialog;
import michael.bemuled.ui.HighScoreDialog;

import org.junit.jupiter.api.Test;

/**
 * "Bemuled debug" with no high-score service to reach.
 */
class DebugStartTest {
	@Test
	void oneMoveEndsTheGameInTheHighScoreDialogThenTheGameOverDialog() throws Exception {
		// Points the game at the closed port before the game starts.
		TestService.pointAtNothing();
		final BemuledFrame frame = Ui.start("debug");
		Ui.waitFor("the high scores to fail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JLabel failed = Ui.label(frame, "Can't get high scores.");
				return failed != null && Color.RED.equals(failed.getForeground()) && "1".equals(Ui.digits(frame, "Moves left:"));
			}
		});

		Ui.play(frame);
		final HighScoreDialog dialog = Ui.window(HighScoreDialog.class);
		Ui.click(Ui.button(dialog, "Submit"));
		Ui.waitFor("the failed submit", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Ui.label(dialog, "Could not send high score.") != null && Ui.button(dialog, "Submit").isEnabled()
						&& Ui.button(dialog, "New Game").isEnabled();
			}
		});

		// Ui.click does not block, since each button opens or closes a modal dialog.
		Ui.click(Ui.button(dialog, "New Game"));
		Ui.click(Ui.button(Ui.window(GameOverDialog.class), "Try again"));
		Ui.waitIdle(frame);
		Ui.waitFor("one new game and no other dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Counts every showing window, so any dialog left open fails the check.
				int showing = 0;
				for (Window window : Window.getWindows()) {
					showing += window.isShowing() ? 1 : 0;
				}
				return showing == 1 && "1".equals(Ui.digits(frame, "Moves left:")) && "0".equals(Ui.digits(frame, "Score:"));
			}
		});
	}
}
