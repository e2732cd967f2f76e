package michael.bemuled;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

/**
 * Hooks the application into the macOS application menu. On any other system it does nothing.
 */
public class MacSupport {
	/**
	 * On macOS, names the application, chooses whether the screen menu bar is used and passes
	 * the application menu's About and Quit to the handler. Must be called before any window
	 * is created.
	 * @param appName
	 *            the name shown in the application menu
	 * @param useScreenMenuBar
	 *            whether menus go to the screen menu bar
	 * @param handler
	 *            receives About and Quit
	 */
	public static void initIfMac(String appName, boolean useScreenMenuBar, final MacHandler handler) {
		if (!System.getProperty("os.name").startsWith("Mac")) {
			return;
		}
		System.setProperty("apple.awt.application.name", appName);
		System.setProperty("apple.laf.useScreenMenuBar", String.valueOf(useScreenMenuBar));

		Desktop desktop = Desktop.getDesktop();
		desktop.setAboutHandler(new AboutHandler() {
			@Override
			public void handleAbout(AboutEvent e) {
				handler.handleAbout(e);
			}
		});
		desktop.setQuitHandler(new QuitHandler() {
			@Override
			public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
				handler.handleQuit(e);
			}
		});
	}
}
