/*
 * Checks the start while the host's own frame loop still runs. The state begins at 2, the logo's
 * corner colour shows at the screen's centre, and then the cover follows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void hostStartsOnTheLogoThenTheCover() throws Exception {
        GameScreen screen = GameHarness.boot();
        assertEquals(2, screen.state);
        int logo = GameHarness.pixel("/logo_1.png", 0, 0);
        boolean logoShown = false;
        // Polls up to 300 times, 10 ms apart, while state 2 lasts.
        for (int i = 0; i < 300 && screen.state == 2; i++) {
            logoShown |= GameHarness.shown(64, 80) == logo;
            Thread.sleep(10);
        }
        assertTrue(logoShown);
        assertEquals(GameCanvas.STATE_COVER, screen.state);
        // The wait gives the host time to paint the cover before its corner pixel is compared.
        Thread.sleep(200);
        assertEquals(GameHarness.pixel("/cover.png", 0, 0), GameHarness.shown(5, 5));
    }
}
