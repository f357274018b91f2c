/*
 * Checks the purchase prompt between the cover and the main menu. With coins cleared, a key on the
 * cover opens the prompt (state 16), and SmsBilling's answer decides whether each press is paid.
 * Fire and the left soft key both send a message, and the fourth paid one opens the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PurchaseTest {
    private GameScreen screen;

    @Before
    public void onThePrompt() throws Exception {
        screen = GameHarness.step();
        // Zero coins put the prompt back behind the cover even after an earlier test has paid.
        screen.coins = 0;
        screen.setState(GameCanvas.STATE_COVER);
        GameHarness.frame();
        GameHarness.tap(GameHarness.right);
        assertEquals(16, screen.state);
        GameHarness.frame();
        // The prompt's text is drawn on white.
        boolean text = false;
        // Row 25 is scanned across the whole width for any pixel that is not white.
        for (int x = 0; x < 128; x++) {
            text |= GameHarness.painted(x, 25) != 0xffffff;
        }
        assertTrue(text);
    }

    @Test
    public void unpaidPressesStayOnThePrompt() {
        // While billing answers unpaid, neither key adds a coin.
        GameHarness.tap(GameHarness.fire, 4);
        GameHarness.tap(GameHarness.SOFT_LEFT, 4);
        assertEquals(16, screen.state);
        assertEquals(0, screen.coins);
    }

    @Test
    public void fourthPaidMessageOpensTheMainMenu() {
        SmsBilling.setAccepting(true);
        try {
            GameHarness.tap(GameHarness.fire);
            GameHarness.tap(GameHarness.SOFT_LEFT);
            GameHarness.tap(GameHarness.fire);
            assertEquals(16, screen.state);
            assertEquals(3, screen.coins);
            GameHarness.tap(GameHarness.fire);
            assertEquals(GameCanvas.STATE_MAIN_MENU, screen.state);
            // Paid, a key on the cover opens the menu; drawn outside paint's catch, it must not throw.
            screen.setState(GameCanvas.STATE_COVER);
            screen.keyPressed(GameHarness.right);
            screen.drawCover(Image.createImage(128, 160).getGraphics());
            assertEquals(GameCanvas.STATE_MAIN_MENU, screen.state);
        } finally {
            SmsBilling.setAccepting(false);
        }
    }
}
