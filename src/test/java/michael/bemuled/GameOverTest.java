/*
 * Plays two full ten-move games against one test service. The first game's score goes into a list
 * with one entry, so the high-score dialog appears and posts the name, shoutout and score. The
 * service's answer replaces the shown list with ten entries of 1000000, so the second game ends in
 * the game-over dialog instead.
 */
package michael.bemuled;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

import michael.bemuled.ui.BemuledFrame;
import michael.bemuled.ui.GameOverDialog;
import michael.bemuled.ui.HighScoreDialog;

import org.junit.jupiter.api.Test;

/**
 * Two whole games: the first beats a list under ten entries, the second stays below the tenth.
 */
class GameOverTest {
	@Test
	void aHighScoreIsSubmittedAndAScoreBelowTheTenthOffersTryAgain() throws Exception {
		// One entry leaves nine free places, so the first game's score makes the list.
		TestService service = new TestService("Al\tgo\t120\t0\n");
		final BemuledFrame frame = Ui.start();
		Ui.waitFor("the high scores", labelShown(frame, "1. Al"));
		// Removes the start-up GET from the queue, so the later poll sees the POST.
		service.requests.take();
		// The next answer holds ten entries of 1000000; the first has an empty shoutout and the
		// other nine have "yo".
		service.list = "Zed\t\t1000000\t0\n" + "Zed\tyo\t1000000\t0\n".repeat(9);

		final String score = playAGame(frame);
		final HighScoreDialog highScoreDialog = Ui.window(HighScoreDialog.class);
		assertEquals(score, Ui.digits(highScoreDialog, "Submit your name to the high score list!"));
		Ui.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				Ui.find(highScoreDialog, JTextField.class).get(0).setText("Tess");
				Ui.find(highScoreDialog, JTextField.class).get(1).setText("hi");
				Ui.button(highScoreDialog, "Submit").doClick();
				return null;
			}
		});
		// The score text is sent Base64-encoded next to the plain name and shoutout.
		assertEquals("POST name=Tess&shoutout=hi&score=" + java.util.Base64.getEncoder().encodeToString(score.getBytes()),
				service.requests.poll(30, TimeUnit.SECONDS));
		Ui.waitFor("the answered list and a new game", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An empty shoutout gives row 1 no tooltip, and the submit also starts a new game.
				return !highScoreDialog.isShowing() && Ui.label(frame, "10. Zed") != null && "yo".equals(Ui.label(frame, "10. Zed").getToolTipText())
						&& Ui.label(frame, "1. Zed").getToolTipText() == null
						&& "10".equals(Ui.digits(frame, "Moves left:")) && "0".equals(Ui.digits(frame, "Score:"));
			}
		});

		final String lowScore = playAGame(frame);
		GameOverDialog gameOverDialog = Ui.window(GameOverDialog.class);
		assertEquals(lowScore, Ui.digits(gameOverDialog, "Good job, but you didn't beat a high score. :("));
		Ui.click(Ui.button(gameOverDialog, "Try again"));
		Ui.waitFor("a new game", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "10".equals(Ui.digits(frame, "Moves left:")) && "0".equals(Ui.digits(frame, "Score:"));
			}
		});
	}

	/**
	 * Ten moves use up a whole game, and the score is read once the last animation ends.
	 */
	private static String playAGame(BemuledFrame frame) throws Exception {
		for (int move = 0; move < 10; move++) {
			Ui.play(frame);
		}
		Ui.waitIdle(frame);
		return Ui.onEdt(new Callable<String>() {
			@Override
			public String call() {
				return Ui.digits(frame, "Score:");
			}
		});
	}

	private static Callable<Boolean> labelShown(final BemuledFrame frame, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Ui.label(frame, text) != null;
			}
		};
	}
}
