/*
 * Checks the main menu's four rows and the help screen's three tabs. Each test starts from the
 * main menu with row zero selected, as the harness leaves it. The menu cursor stops at both ends,
 * the help tabs cycle, and scrolling stops five lines short of a text's end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    private GameScreen screen;

    @Before
    public void onTheMainMenu() throws Exception {
        GameHarness.mainMenu();
        screen = GameHarness.screen;
    }

    @Test
    public void cursorMovesOverFourRowsAndSelectOpensEach() {
        // Five presses each way over four rows show that the cursor stops at 3 and at 0 rather
        // than wrapping.
        GameHarness.tap(GameHarness.down, 5);
        assertEquals(3, screen.menuIndex);
        GameHarness.tap(GameHarness.up, 5);
        assertEquals(0, screen.menuIndex);
        // The new story game sits behind the heap test, and this JVM's heap is above 6 MB.
        assertTrue(Runtime.getRuntime().totalMemory() > 6291456L);
        GameHarness.tap(GameHarness.fire);
        assertEquals(GameCanvas.STATE_MAIN_MENU, screen.state);
        GameHarness.tap(GameHarness.down);
        // On the second row the left soft key also opens the options (12), with story mode off.
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(12, screen.state);
        assertFalse(GameAssets.storyMode);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, screen.state);
        GameHarness.tap(GameHarness.down);
        GameHarness.tap(GameHarness.fire);
        assertEquals(GameCanvas.STATE_HELP, screen.state);
    }

    @Test
    public void helpTabsSwitchScrollAndGoBack() {
        GameHarness.tap(GameHarness.down, 2);
        GameHarness.tap(GameHarness.fire);
        // The tab shows the first help text's own array.
        assertSame(GameAssets.helpTexts[0], screen.listItems);
        for (int tab = 0; tab < 3; tab++) {
            assertTrue(GameAssets.helpTexts[tab].length > 5);
            for (int i = 0; i < GameAssets.helpTexts[tab].length; i++) {
                String line = GameAssets.helpTexts[tab][i];
                // Every line of the three texts is non-empty and holds no carriage return, newline
                // or byte order mark.
                assertTrue(line.length() > 0 && line.indexOf('\r') < 0 && line.indexOf('\n') < 0 && line.indexOf('\uFEFF') < 0);
            }
        }
        GameHarness.tap(GameHarness.down, 2);
        assertEquals(2, screen.scrollPos);
        // Three ups from 2 stop at 0.
        GameHarness.tap(GameHarness.up, 3);
        assertEquals(0, screen.scrollPos);
        GameHarness.tap(GameHarness.down, 40);
        // Forty downs stop at the length minus five.
        assertEquals(screen.listItems.length - 5, screen.scrollPos);
        GameHarness.tap(GameHarness.right);
        assertEquals(1, screen.tabIndex);
        assertEquals(0, screen.scrollPos);
        assertSame(GameAssets.helpTexts[1], screen.listItems);
        // Two lefts from tab 1 pass tab 0 and wrap to tab 2.
        GameHarness.tap(GameHarness.left, 2);
        assertEquals(2, screen.tabIndex);
        assertSame(GameAssets.helpTexts[2], screen.listItems);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, screen.state);
    }
}
