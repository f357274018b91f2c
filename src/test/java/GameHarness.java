import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet once in MicroEmulator, headless and in this JVM, as the host does. After
 * step() the game's own frame loop is stopped and a test presses keys and paints frames itself.
 */
final class GameHarness {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static GameMIDlet midlet;
    static GameScreen screen;
    static int fire;
    static int up;
    static int down;
    static int left;
    static int right;
    private static Image frame;
    private static boolean running;

    private GameHarness() {
    }

    static GameScreen boot() throws InterruptedException {
        if (screen == null) {
            Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
            for (int i = 0; i < 200 && Display.getDisplay(midlet).getCurrent() == null; i++) {
                Thread.sleep(10);
            }
            screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
            running = true;
            fire = screen.getKeyCode(Canvas.FIRE);
            up = screen.getKeyCode(Canvas.UP);
            down = screen.getKeyCode(Canvas.DOWN);
            left = screen.getKeyCode(Canvas.LEFT);
            right = screen.getKeyCode(Canvas.RIGHT);
            frame = Image.createImage(128, 160);
        }
        return screen;
    }

    /** The canvas, with its frame loop stopped. */
    static GameScreen step() throws InterruptedException {
        boot();
        if (running) {
            screen.stopThread();
            Thread.sleep(120);
            running = false;
        }
        return screen;
    }

    /** The frame loop was started again (startApp). */
    static void restarted() {
        running = true;
    }

    /** One pass of the frame loop: the shared counter, then a paint. */
    static void frame() {
        if (++GameAssets.frameCounter == 120) {
            GameAssets.frameCounter = 0;
        }
        screen.paint(frame.getGraphics());
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** Presses and releases the key, then paints a frame. */
    static void tap(int key) {
        screen.keyPressed(key);
        screen.keyReleased(key);
        frame();
    }

    static void tap(int key, int times) {
        for (int i = 0; i < times; i++) {
            tap(key);
        }
    }

    /** Paints frames until the state is reached, at most n. */
    static void until(int state, int n) {
        for (int i = 0; i < n && screen.state != state; i++) {
            frame();
        }
    }

    /** Paints frames until the round's title banner has passed. */
    static void pastTitle() {
        for (int i = 0; i < 100 && GameAssets.pageIndex == 0; i++) {
            frame();
        }
    }

    /**
     * Paints frames until a good (or a bad) toy passes that a shot, which lands 16 frames later,
     * reaches before the toy wraps around.
     */
    static Enemy toy(boolean good) {
        for (int i = 0; i < 1000; i++) {
            for (int k = 0; k < GameAssets.toys.length; k++) {
                Enemy toy = GameAssets.toys[k];
                int last = toy.x + 15 * toy.speed;
                if ((toy.points > 0) == good && !toy.exploding && last >= -32 && last <= 160) {
                    return toy;
                }
            }
            frame();
        }
        throw new AssertionError("no toy passed");
    }

    /** Aims the sight where the toy will be when the shot lands, shoots, and returns its points. */
    static int shoot(Hook sight, boolean good, int key) {
        Enemy toy = toy(good);
        int points = toy.points;
        sight.x = toy.x + 16 * toy.speed;
        sight.y = toy.y;
        tap(key);
        frames(21);
        return points;
    }

    /** Puts the fish at (x, y), calm and still until its next turn. */
    static void place(Wanderer fish, int x, int y) {
        fish.fixedX = (fish.x = x) * 100;
        fish.fixedY = (fish.y = y) * 100;
        fish.fleeing = false;
        fish.speed = 0;
    }

    /** A pixel of the last frame that the test painted. */
    static int painted(int x, int y) {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** A pixel of the host's own screen. */
    static int shown(int x, int y) {
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        return ((BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage()).getRGB(x, y) & 0xffffff;
    }

    static int pixel(String image, int x, int y) throws java.io.IOException {
        int[] rgb = new int[1];
        Image.createImage(image).getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Behind the purchase check: pays the four messages once, with the stand-in set to accept. */
    static void mainMenu() throws InterruptedException {
        step();
        if (screen.coins < 4) {
            screen.setState(GameCanvas.STATE_COVER);
            tap(fire);
            SmsBilling.setAccepting(true);
            try {
                tap(fire, 4);
            } finally {
                SmsBilling.setAccepting(false);
            }
        }
        screen.setState(GameCanvas.STATE_MAIN_MENU);
        screen.menuIndex = 0;
    }

    /** What the main menu's first row does once its heap test has passed. */
    static void story() throws InterruptedException {
        mainMenu();
        screen.restartDialog();
        screen.setState(GameCanvas.STATE_DIALOG);
        GameAssets.againstPhone = true;
        GameAssets.storyMode = true;
        frame();
    }
}
