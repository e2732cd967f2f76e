/*
 * Runs the second main class twice in one JVM: first on this machine's real system, then with
 * os.name claiming macOS. The macOS properties must be set only in the second run, and they are
 * set before the handler registration fails.
 */
package michael.bemuled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class MacSupportTest {
	@Test
	void onlyMacOsGetsTheNameMenuBarAndHandlers() throws Exception {
		Bemuled2.main(new String[0]);
		assertNull(System.getProperty("apple.awt.application.name"));
		assertNull(System.getProperty("apple.laf.useScreenMenuBar"));
		assertEquals(0, Window.getWindows().length);

		// After this change, MacSupport takes its macOS branch in this JVM.
		System.setProperty("os.name", "Mac OS X");
		// This machine's desktop has no application menu, so registering the handlers is refused.
		assertThrows(UnsupportedOperationException.class, new Executable() {
			@Override
			public void execute() {
				Bemuled2.main(new String[0]);
			}
		});
		assertEquals("Bemuled!!!", System.getProperty("apple.awt.application.name"));
		assertEquals("false", System.getProperty("apple.laf.useScreenMenuBar"));
	}
}
