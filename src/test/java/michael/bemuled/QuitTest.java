package michael.bemuled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import michael.bemuled.images.Images;
import michael.bemuled.ui.GameOverDialog;
import michael.bemuled.ui.HighScoreDialog;

import org.junit.jupiter.api.Test;

/**
 * Each Quit button ends a game of its own, started by {@link #main}.
 */
class QuitTest {
	@Test
	void quitEndsTheProgramFromTheFrameAndBothDialogs() throws Exception {
		for (String window : new String[] { "frame", "gameover", "highscore" }) {
			Process game = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
					System.getProperty("java.class.path"), QuitTest.class.getName(), window).inheritIO().start();
			assertTrue(game.waitFor(60, TimeUnit.SECONDS), window);
			assertEquals(0, game.exitValue(), window);
		}
	}

	/**
	 * Opens the frame or a dialog, clicks its Quit and ends with 1 if the program is still running.
	 */
	public static void main(String[] args) throws Exception {
		TestService.pointAtNothing();
		Component window;
		if (args[0].equals("frame")) {
			window = Ui.start();
		} else {
			Images.load();
			window = args[0].equals("gameover") ? new GameOverDialog(null, 5, null) : new HighScoreDialog(null, 5, null);
		}
		final AbstractButton quit = Ui.button(window, "Quit");
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				quit.doClick();
			}
		});
		System.exit(1);
	}
}
