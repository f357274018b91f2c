import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class StoryTest {
    private GameScreen screen;

    @Before
    public void enterTheStory() throws Exception {
        GameHarness.story();
        screen = GameHarness.screen;
    }

    private void assertLine(int level, int line, int branch) {
        assertEquals(level, GameAssets.levelIndex);
        assertEquals(line, screen.lineIndex);
        assertEquals(GameAssets.split(GameAssets.getDialogText(level, line, branch), 10)[0], screen.dialogLines[0]);
    }

    /** The round's loading screen, then any key, then the title banner. */
    private void startRound() {
        GameHarness.frames(13);
        GameHarness.tap(GameHarness.fire);
        assertEquals(4, screen.state);
        assertEquals(1, GameAssets.hooks.length);
        GameHarness.pastTitle();
        assertEquals(1, GameAssets.pageIndex);
    }

    @Test
    public void dialogRoundsAndResultsRunToTheClosingChoice() {
        GameHarness.tap(GameHarness.fire, 8);
        assertEquals(8, screen.lineIndex);
        GameHarness.tap(GameHarness.down);
        GameHarness.tap(GameHarness.up);
        assertEquals(0, screen.choiceIndex);
        GameHarness.tap(GameHarness.down);
        GameHarness.tap(GameHarness.fire);
        assertLine(0, 9, 1);
        GameHarness.tap(GameHarness.fire, 8);
        assertEquals(1, screen.state);

        // The goldfish round: one net, timed; ten catches grade best.
        startRound();
        Hook net = GameAssets.hooks[0];
        for (int n = 0; n < 10; n++) {
            GameHarness.place(GameAssets.fishes[0], net.x, net.y);
            GameHarness.tap('5');
            GameHarness.frames(8);
        }
        assertEquals(10, net.catchCount);
        GameHarness.until(GameCanvas.STATE_DIALOG, 900);
        assertEquals(2, screen.choiceSub);
        assertLine(1, 0, 2);
        GameHarness.tap(GameHarness.fire, 14);
        assertEquals(14, screen.state);

        // The shooting round: ten shots, three on good toys and seven into the air.
        startRound();
        Hook sight = GameAssets.hooks[0];
        for (int shot = 0; shot < 3; shot++) {
            GameHarness.shoot(sight, true, GameHarness.fire);
        }
        sight.y = 140;
        for (int shot = 3; shot < 10; shot++) {
            GameHarness.tap(GameHarness.fire);
            GameHarness.frames(21);
        }
        // Each hit counts once, though the toy is drawn exploding for many frames.
        assertEquals(3, GameAssets.playerIndex);
        assertEquals(0, GameAssets.roundIndex);
        GameHarness.until(GameCanvas.STATE_DIALOG, 100);
        assertEquals(2, GameAssets.levelIndex);
        assertTrue(screen.choiceSub > 0);
    }

    /** The closing dialog, as the shooting round's result hands on to it, up to its choice. */
    private void closingChoice(int key) {
        GameAssets.levelIndex = 2;
        screen.loadDialogLine();
        GameHarness.tap(GameHarness.fire, 6);
        GameHarness.tap(key);
        // The last line's press is drawn outside paint's catch, so a throw on that frame fails.
        screen.keyPressed(GameHarness.fire);
        screen.keyReleased(GameHarness.fire);
        screen.drawDialog(Image.createImage(128, 160).getGraphics());
    }

    @Test
    public void closingChoiceRestartsOrLeaves() {
        closingChoice(GameHarness.up);
        assertEquals(GameCanvas.STATE_DIALOG, screen.state);
        assertLine(0, 0, 0);
        closingChoice(GameHarness.down);
        assertEquals(GameCanvas.STATE_MAIN_MENU, screen.state);
    }
}
