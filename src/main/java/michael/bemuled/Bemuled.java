/*
 * Starts the game by registering quit and about handlers with MacSupport, switching Swing to the
 * cross-platform look and feel, loading images, then building, initializing and showing a
 * BemuledFrame. The frame sits in a static field so the about handler can use it as the dialog
 * parent.
 */
package michael.bemuled;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import michael.bemuled.images.Images;
import michael.bemuled.ui.BemuledFrame;

/**
 * My implementation of Bemuled.
 */
public class Bemuled {
	public static final String VERSION = "1.0";
	private static BemuledFrame bemuled;

	public static void main(String[] mainArgs) {
		//Mac-specific tasks
		MacSupport.initIfMac("Bemuled!", false, new MacHandler() {
			@Override
			public void handleQuit(Object applicationEvent) {
				System.exit(0);
			}

			@Override
			public void handleAbout(Object applicationEvent) {
				JOptionPane.showMessageDialog(bemuled, "Bemuled!\nby Alex Example\nwww.author.example", "About", JOptionPane.INFORMATION_MESSAGE);
			}
		});

		//make Swing use the cross-platform look and feel
		try {
			// Any look-and-feel failure is swallowed, leaving the current look and feel in place.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}

		//load images
		Images.load();

		//launch
		boolean debug = false;
		if (mainArgs.length > 0) {
			// Only a first argument of exactly "debug" enables debug mode; later arguments are
			// ignored.
			debug = mainArgs[0].equals("debug");
		}
		bemuled = new BemuledFrame(debug);
		bemuled.init();
		bemuled.setVisible(true);
	}
}
