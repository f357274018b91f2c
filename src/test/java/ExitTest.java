/*
 * Drives the shared MIDlet from the main menu to its exit row, then checks that MicroEmulator no
 * longer holds a context for it.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitFromTheMainMenuDestroysTheMidlet() throws Exception {
        GameHarness.mainMenu();
        assertNotNull(MIDletBridge.getMIDletContext(GameHarness.midlet));
        // Three presses down from row zero reach the menu's last row.
        GameHarness.tap(GameHarness.down, 3);
        GameHarness.tap(GameHarness.fire);
        assertNull(MIDletBridge.getMIDletContext(GameHarness.midlet));
    }
}
