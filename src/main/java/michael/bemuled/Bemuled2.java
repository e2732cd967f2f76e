/*
 * Registers the same quit and about handlers as Bemuled under another app name, then returns
 * without loading images or building a frame, so bemuled stays null and any about dialog has no
 * parent.
 */
package michael.bemuled;

import javax.swing.JOptionPane;

import michael.bemuled.ui.BemuledFrame;

/**
 * My implementation of Bemuled.
 */
public class Bemuled2 {
	public static final String VERSION = "1.0";
	private static BemuledFrame bemuled;

	public static void main(String[] mainArgs) {
		//do Mac-specific tasks
		MacSupport.initIfMac("Bemuled!!!", false, new MacHandler() {
			@Override
			public void handleQuit(Object applicationEvent) {
				System.exit(0);
			}

			@Override
			public void handleAbout(Object applicationEvent) {
				JOptionPane.showMessageDialog(bemuled, "Bemuled!\nby Alex Example\nwww.author.example", "About", JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}
}
