/*
 * Exercises the free-play rounds with the harness driving every frame and key by hand. Each round
 * starts on the options screen, reached from the main menu, where the option row picks the round
 * and the column the opponent. Row zero is the goldfish round and row one the shooting round;
 * column zero plays against the phone and column one is two players. Fish are moved with the
 * harness's place so that catches can be forced. Catch counts are written directly to end a round.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class FreePlayTest {
    private GameScreen screen;

    /** Main menu, second row, the options' row and column, loading, any key, the title banner. */
    private void startRound(int row, int column) throws Exception {
        GameHarness.mainMenu();
        screen = GameHarness.screen;
        GameHarness.tap(GameHarness.down);
        GameHarness.tap(GameHarness.fire);
        assertEquals(12, screen.state);
        // Up or down picks the option row and left or right the column; the assertions below
        // confirm which one took.
        GameHarness.tap(row == 0 ? GameHarness.up : GameHarness.down);
        GameHarness.tap(column == 0 ? GameHarness.left : GameHarness.right);
        GameHarness.tap(GameHarness.fire);
        // The goldfish row loads through state 1 and the shooting row through state 14.
        assertEquals(row == 0 ? 1 : 14, screen.state);
        // Column zero sets againstPhone and column one clears it.
        assertEquals(column == 0, GameAssets.againstPhone);
        // Thirteen frames are painted on the loading screen before the key, which is '7' to show
        // that a key other than a direction starts the round.
        GameHarness.frames(13);
        GameHarness.tap('7');
        assertEquals(4, screen.state);
        // Both free-play opponents build two hooks, one per side, even when the phone plays one of
        // them.
        assertEquals(2, GameAssets.hooks.length);
        GameHarness.pastTitle();
        // pageIndex is 0 while the title banner shows and 1 once play begins.
        assertEquals(1, GameAssets.pageIndex);
    }

    /** Moves every fish to the bottom left corner, away from both nets. */
    private static void fishAway() {
        for (int i = 0; i < GameAssets.fishes.length; i++) {
            // place also zeroes the speed and clears fleeing, so the fish stays where it was put
            // until its next turn.
            GameHarness.place(GameAssets.fishes[i], 0, 130);
        }
    }

    /** The loading screen keeps the text's lines, ten characters each, and paints them at the top. */
    private void assertInstructions(int text) {
        // The lines are compared by content, so splitting the same text at width 10 must give
        // equal lines each time.
        assertArrayEquals(GameAssets.split(GameAssets.getMenuText(text), 10), screen.listItems);
        GameHarness.frame();
        boolean painted = false;
        // The top twelve rows are scanned row by row, 128 pixels each; for example i = 130 is x 2,
        // y 1. The scan stops at the first pixel that is not white.
        for (int i = 0; i < 128 * 12 && !painted; i++) {
            painted = GameHarness.painted(i % 128, i / 128) != 0xffffff;
        }
        assertTrue(painted);
    }

    @Test
    public void loadingScreensShowTheirRoundsInstructions() throws Exception {
        GameHarness.story();
        screen = GameHarness.screen;
        GameHarness.tap(GameHarness.fire, 8);
        GameHarness.tap(GameHarness.down);
        GameHarness.tap(GameHarness.fire, 9);
        assertEquals(1, screen.state);
        assertInstructions(30);
        // Two players chosen after the story, whose net sets `againstPhone`.
        GameHarness.mainMenu();
        GameHarness.tap(GameHarness.down);
        GameHarness.tap(GameHarness.fire);
        // Up then right picks the goldfish round for two players, whose loading screen shows text
        // 32 instead of the story's 30.
        GameHarness.tap(GameHarness.up);
        GameHarness.tap(GameHarness.right);
        GameHarness.tap(GameHarness.fire);
        assertInstructions(32);
    }

    @Test
    public void optionsLeadToEachRoundAndItsEndBackToTheOptions() throws Exception {
        // The modes run 0 goldfish against the phone, 1 goldfish for two, 2 shooting against the
        // phone and 3 shooting for two. Each pass restarts from the main menu, so only the last
        // round is still running.
        for (int mode = 0; mode < 4; mode++) {
            startRound(mode / 2, mode % 2);
        }
        // Twenty catches against the other hook's zero end the round: page 4 shows the result,
        // then up to 200 frames lead back to options state 12.
        GameAssets.hooks[0].catchCount = 20;
        GameHarness.frame();
        assertEquals(4, GameAssets.pageIndex);
        GameHarness.until(12, 200);
        assertEquals(12, screen.state);
        // On the options screen the right soft key goes back to the main menu.
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, screen.state);
    }

    @Test
    public void goldfishAgainstThePhone() throws Exception {
        startRound(0, 0);
        Hook player = GameAssets.hooks[0];
        Hook phone = GameAssets.hooks[1];
        int x = player.x;
        GameHarness.tap(GameHarness.right);
        // Each right press moves the net three pixels.
        assertEquals(x + 3, player.x);
        // A fish beside the net is not caught; one under its edge is, drawn facing its heading.
        fishAway();
        GameHarness.place(GameAssets.fishes[0], player.x + 12, player.y);
        // '5' casts, and eight frames let the cast finish before the count is read.
        GameHarness.tap('5');
        GameHarness.frames(8);
        assertEquals(0, player.catchCount);
        Wanderer fish = GameAssets.fishes[0];
        GameHarness.place(fish, player.x + 6, player.y);
        // The heading is read only after the cast's frame, and caughtKind must equal it.
        fish.direction = 3;
        GameHarness.tap(GameHarness.fire);
        byte heading = fish.direction;
        GameHarness.frames(8);
        assertEquals(1, player.catchCount);
        assertEquals(heading, player.caughtKind);
        // The phone's net wanders, and casts once it is over a fish.
        fishAway();
        GameHarness.frames(10);
        assertFalse(phone.active);
        // The phone's net starts at (94, 70), and ten frames with no fish nearby must have moved
        // it.
        assertTrue(phone.x != 94 || phone.y != 70);
        int caught = phone.catchCount;
        // A fish under the phone's net makes it cast on the next frame, and nine more frames land
        // one catch.
        GameHarness.place(GameAssets.fishes[0], phone.x, phone.y);
        GameHarness.frame();
        assertTrue(phone.active);
        GameHarness.frames(9);
        assertEquals(caught + 1, phone.catchCount);
        // The round ends at 20, not tied.
        fishAway();
        // At 20 to 20 the play page stays at 1; once the phone leads 21 to 20 the result page 4
        // opens.
        player.catchCount = phone.catchCount = 20;
        GameHarness.frame();
        assertEquals(1, GameAssets.pageIndex);
        phone.catchCount = 21;
        GameHarness.frame();
        assertEquals(4, GameAssets.pageIndex);
    }

    @Test
    public void goldfishTwoPlayersCastWithOneAndThree() throws Exception {
        startRound(0, 1);
        Hook first = GameAssets.hooks[0];
        Hook second = GameAssets.hooks[1];
        GameHarness.frames(10);
        // The nets start at (34, 70) and (94, 70), and both wander within ten frames without any
        // key pressed.
        assertTrue(first.x != 34 || first.y != 70);
        assertTrue(second.x != 94 || second.y != 70);
        // '1' casts only the first net and '3' the second.
        GameHarness.tap('1');
        assertTrue(first.active);
        assertFalse(second.active);
        GameHarness.tap('3');
        assertTrue(second.active);
    }

    @Test
    public void shootingAgainstThePhone() throws Exception {
        startRound(1, 0);
        Hook player = GameAssets.hooks[0];
        Hook phone = GameAssets.hooks[1];
        // Both sights bounce between 12 and 108.
        int top = 140;
        // The lowest y over 80 frames is kept; reaching 12 or less and then lying below it again
        // shows the sight turned back.
        for (int i = 0; i < 80; i++) {
            GameHarness.frame();
            top = Math.min(top, player.y);
        }
        assertTrue(top <= 12);
        assertTrue(player.y > top);
        boolean phoneShot = false;
        // Within 400 frames the phone's sight shoots on its own.
        for (int i = 0; i < 400 && !phoneShot; i++) {
            GameHarness.frame();
            phoneShot = phone.active;
        }
        assertTrue(phoneShot);
        GameHarness.tap('5');
        assertTrue(player.active);
    }

    @Test
    public void shootingTwoPlayersScoreByKindNeverBelowZero() throws Exception {
        startRound(1, 1);
        Hook first = GameAssets.hooks[0];
        Hook second = GameAssets.hooks[1];
        // shoot returns the toy's points, so a good hit adds exactly those points to the first
        // count.
        assertEquals(GameHarness.shoot(first, true, '1'), first.catchCount);
        assertEquals(0, second.catchCount);
        // A toy whose points are not positive leaves a zero score at zero. From 5, its points are
        // added as they are.
        GameHarness.shoot(second, false, '3');
        assertEquals(0, second.catchCount);
        second.catchCount = 5;
        assertEquals(5 + GameHarness.shoot(second, false, '3'), second.catchCount);
    }

    @Test
    public void roundPausesResumesAndLeaves() throws Exception {
        startRound(0, 1);
        // The right soft key pauses (13) and the left resumes (4). Two right presses leave the
        // paused round for the main menu.
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        assertEquals(13, screen.state);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(4, screen.state);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, screen.state);

        startRound(1, 1);
        // hideNotify pauses the round as well.
        screen.hideNotify();
        assertEquals(13, screen.state);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        Hook[] round = GameAssets.hooks;
        // pauseApp then startApp start the frame loop again; restarted and step stop it, so frames
        // stay in the test's hands.
        GameHarness.midlet.pauseApp();
        GameHarness.midlet.startApp();
        GameHarness.restarted();
        GameHarness.step();
        // The same canvas and round; the host hid the canvas and showed it again, which pauses.
        assertSame(screen, Display.getDisplay(GameHarness.midlet).getCurrent());
        assertSame(round, GameAssets.hooks);
        assertEquals(13, screen.state);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(4, screen.state);
        // During play the left soft key leaves straight to the main menu.
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, screen.state);
    }
}
