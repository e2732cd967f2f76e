package michael.bemuled;

/**
 * Receives the About and Quit commands of the macOS application menu.
 */
public abstract class MacHandler {
	/**
	 * Called when the user chooses Quit from the application menu.
	 * @param applicationEvent
	 *            the platform's quit event
	 */
	public abstract void handleQuit(Object applicationEvent);

	/**
	 * Called when the user chooses About from the application menu.
	 * @param applicationEvent
	 *            the platform's about event
	 */
	public abstract void handleAbout(Object applicationEvent);
}
