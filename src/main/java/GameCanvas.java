/*
 * Runs the game's full-screen canvas: a frame loop, key tracking, and the drawing and input
 * handling for the logo, cover, SMS prompt, menus, dialog scene and help list. The loop in `run`
 * repaints about every 50 ms, and each draw method reads the key state before drawing, so a frame
 * can change `state` and return early. `keyPressed` and `keyReleased` keep a bit mask of held keys
 * plus a copy for fresh presses; `wasKeyPressed`, `consumeKey` and `resetKeys` read and clear it.
 * `setState` is the one entry point for changing screens and loads each screen's images lazily.
 * Image fields set to null mark what the next `setState` must reload.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends FullCanvas implements Runnable {
    public GameMIDlet midlet = null;
    public Font font;
    /**
     * Besides the named constants, the shown code also uses the raw states 1, 2, 4, 12, 13, 14 and
     * 16.
     */
    public byte state = STATE_INIT;
    public long frameTime; // how long it took to process one frame
    /**
     * The loop in `run` keeps going only while this still refers to the running thread, so
     * clearing it or starting a new thread ends the old loop after its current frame.
     */
    private volatile Thread thread;
    /**
     * One bit per key: digits 0–9 are bits 0–9, left 10, up 11, right 12, down 13, fire 14, star
     * 15, pound 16, then the key codes -6, -7 and -5 are bits 17, 18 and 19.
     */
    public int keys = 0;
    /**
     * Bits of keys pressed since they were last cleared; `wasKeyPressed` and `consumeKey` clear
     * single bits here.
     */
    public int newKeys = 0;
    private Image logo = null;
    private Image cover = null;
    /**
     * Frame counter for the logo sequence; it starts at 40, so the first pass begins at
     * `/logo_1.png`, and at 80 the logo hands on to the cover.
     */
    private byte logoPhase = 40;
    public Image menuBg = null;
    private Image menuList = null;
    private Image menuSelect = null;
    public byte menuIndex = 0;
    public byte optionRow = 0;
    public byte optionCol = 0;
    public Image background = null;
    public Image girlBody = null;
    public SpriteSheet girlFace = null;
    public byte lineIndex;
    public String[] dialogLines = null;
    public byte choiceIndex;
    public byte choiceSub;
    public boolean dialogEnd = false;
    public byte loadStep = 0;
    public boolean loaded = false;
    /**
     * Two 5x9 arrows drawn once in the constructor: index 0 points left and index 1 points right;
     * `drawList` uses them beside the tabs.
     */
    public Image[] arrowImages = new Image[2];
    public String[] menuItems = { "游戏说明", "游戏规则", "操作说明" };
    public byte tabIndex = 0;
    public byte scrollPos = 0;
    public String[] listItems = null;
    /**
     * Count of SMS sends that went through; `setState` refuses the main menu until it reaches 4,
     * and `drawCover` picks its money image from it.
     */
    public byte coins = 0;
    public Image moneyImage;
    /**
     * Runs 0 to 7 on the cover; the prompt text shows on frames 0–5 and hides on 6–7, so it
     * blinks.
     */
    public int animFrame;
    private String[] messageLines;

    // state const
    public static final byte STATE_INIT = 0;
    public static final byte STATE_MAIN_MENU = 3;
    public static final byte STATE_HELP = 6;
    public static final byte STATE_COVER = 11;
    public static final byte STATE_DIALOG = 15;// 显示对话框

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // 箭头图像
        for (byte j = 0; j < 2; j++) {
            // `createImage(w, h)` gives a mutable image, which is what lets `getGraphics` paint on
            // it.
            arrowImages[j] = Image.createImage(5, 9);
            Graphics g = arrowImages[j].getGraphics();
            g.setColor(0x6666);
            g.fillRect(0, 0, 5, 9);
            g.setColor(0xffffff);
            for (int i = 0; i < 5; i++) {
                if (j == 0) {
                    // Column i spans rows 4-i to 4+i, so it grows from 1 pixel at the left to 9 at
                    // the right: a left-pointing triangle.
                    g.drawLine(i, 4 - i, i, 4 + i);
                } else {
                    g.drawLine(i, i, i, 8 - i);
                }
            }
        }
        // The game opens on the logo sequence (state 2), which hands on to the cover.
        setState((byte) 2);
        GameAssets.frameCounter = 0; // 帧计数器清零
    }

    public final void setState(byte state) {
        // The refusal returns before any loading or `resetKeys`, so `state` and the key bits stay
        // as they were.
        if (state == STATE_MAIN_MENU && coins < 4) {
            return;
        }
        this.state = state;
        switch (this.state) {
        case STATE_MAIN_MENU: {
            loadMenuBg();
            // Both menu states share `menuList` but use different files, so callers null it before
            // switching or the other menu's list image stays on screen.
            if (menuList == null) {
                menuList = GameAssets.loadImage("/menulist1.png");
            }
            if (menuSelect == null) {
                menuSelect = GameAssets.loadImage("/menuselect.png");
            }
            break;
        }
        case 1: {
            int stringId;
            // `storyMode` is checked before `againstPhone`, so with `storyMode` set the text id is 30
            // whatever the opponent.
            if (GameAssets.storyMode) {
                stringId = 30;
            } else if (GameAssets.againstPhone) {
                stringId = 31;
            } else {
                stringId = 32;
            }
            listItems = GameAssets.split(GameAssets.getMenuText(stringId), 10);
            break;
        }
        case STATE_COVER: {
            if (cover == null) {
                cover = GameAssets.loadImage("/cover.png");
            }
            break;
        }
        case 12: {
            loadMenuBg();
            if (menuList == null) {
                menuList = GameAssets.loadImage("/menulist2.png");
            }
            if (menuSelect == null) {
                menuSelect = GameAssets.loadImage("/menuselect.png");
            }
            break;
        }
        case STATE_HELP: {
            // Entering help always reopens the first tab at the top.
            tabIndex = 0;
            scrollPos = 0;
            listItems = GameAssets.helpTexts[tabIndex];
            break;
        }
        case 14: {
            int stringId;
            if (GameAssets.storyMode) {
                stringId = 33;
            } else if (GameAssets.againstPhone) {
                stringId = 34;
            } else {
                stringId = 35;
            }
            listItems = GameAssets.split(GameAssets.getMenuText(stringId), 10);
            break;
        }
        case STATE_DIALOG:
            // These stay loaded across visits to the dialog until `drawDialog` nulls them when a
            // level's script ends.
            if (background == null) {
                background = GameAssets.loadImage("/jinja.png");
            }
            if (girlBody == null) {
                girlBody = GameAssets.loadImage("/girl_body.png");
            }
            if (girlFace == null) {
                girlFace = new SpriteSheet("/girl_kao.png", 4, 0, 0);
            }
            break;
        default:
            break;
        }
        // Clearing keys on every accepted change stops the press that caused it from acting again
        // on the new screen.
        resetKeys();
    }

    /**
     * Leaves `cover`, `background` and the dialog sprites alone; only the menu images are
     * released.
     */
    private void clearImages() {
        menuBg = null;
        menuList = null;
        menuSelect = null;
    }

    public final void loadMenuBg() {
        if (menuBg == null) {
            menuBg = GameAssets.loadImage("/menu.png");
        }
    }

    public final synchronized void startThread() {
        thread = new Thread(this);
        thread.start();
    }

    public final synchronized void stopThread() {
        thread = null;
    }

    public void run() {
        Thread localThread = Thread.currentThread();
        while (localThread == thread) {
            // Any exception thrown while drawing a frame is dropped and the loop goes on to the
            // next frame.
            try {

                GameAssets.frameCounter++; // 全局帧计数，到120归零
                if (GameAssets.frameCounter == 120) {
                    GameAssets.frameCounter = 0;
                }
                // Measures the synchronous paint: `serviceRepaints` blocks until the queued
                // repaint has run.
                frameTime = System.currentTimeMillis();
                if (this.isShown()) {
                    this.repaint();
                    this.serviceRepaints();
                }

                frameTime = System.currentTimeMillis() - frameTime;

                // Pads each frame to 50 ms: a 30 ms frame waits 20 ms more; a frame of 50 ms or
                // longer only yields.
                if (frameTime < 50) {
                    synchronized (this) {
                        // `wait` needs this object's monitor, hence the block; it doubles as an
                        // interruptible sleep.
                        this.wait(50 - frameTime);
                    }
                } else {
                    Thread.yield();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Sets bits for raw key codes and then, separately, for the device's game action of the same
     * key, so one physical key can set two bits (for example a digit that the device also maps to
     * UP).
     */
    public void keyPressed(int key) {
        switch (key) {
        case -7:
            this.keys |= 0x40000;
            break;
        case -6:
            this.keys |= 0x20000;
            break;
        case -5:
            this.keys |= 0x80000;
            break;
        case 35:
            this.keys |= 0x10000;
            break;
        case 42:
            this.keys |= 0x8000;
            break;
        case 48:
            this.keys |= 0x1;
            break;
        case 49:
            this.keys |= 0x2;
            break;
        case 50:
            this.keys |= 0x4;
            break;
        case 51:
            this.keys |= 0x8;
            break;
        case 52:
            this.keys |= 0x10;
            break;
        case 53:
            this.keys |= 0x20;
            break;
        case 54:
            this.keys |= 0x40;
            break;
        case 55:
            this.keys |= 0x80;
            break;
        case 56:
            this.keys |= 0x100;
            break;
        case 57:
            this.keys |= 0x200;
            break;
        default:
            break;
        }
        switch (getGameAction(key)) {
        case Canvas.UP:
            this.keys |= 0x800;
            break;
        case Canvas.DOWN:
            this.keys |= 0x2000;
            break;
        case Canvas.LEFT:
            this.keys |= 0x400;
            break;
        case Canvas.RIGHT:
            this.keys |= 0x1000;
            break;
        case Canvas.FIRE:
            this.keys |= 0x4000;
            break;

        default:
            break;
        }
        // Copies every held bit, not only the new one, so keys already held show as fresh presses
        // again.
        newKeys = keys;
    }

    /**
     * Clears only `keys`, so a tap that is pressed and released between frames still shows in
     * `newKeys`.
     */
    public void keyReleased(int key) {
        switch (key) {
        case -7:
            this.keys &= ~0x40000;
            break;
        case -6:
            this.keys &= ~0x20000;
            break;
        case -5:
            this.keys &= ~0x80000;
            break;
        case 35:
            this.keys &= ~0x10000;
            break;
        case 42:
            this.keys &= ~0x8000;
            break;
        case 48:
            this.keys &= ~0x1;
            break;
        case 49:
            this.keys &= ~0x2;
            break;
        case 50:
            this.keys &= ~0x4;
            break;
        case 51:
            this.keys &= ~0x8;
            break;
        case 52:
            this.keys &= ~0x10;
            break;
        case 53:
            this.keys &= ~0x20;
            break;
        case 54:
            this.keys &= ~0x40;
            break;
        case 55:
            this.keys &= ~0x80;
            break;
        case 56:
            this.keys &= ~0x100;
            break;
        case 57:
            this.keys &= ~0x200;
            break;
        default:
            break;
        }
        switch (getGameAction(key)) {
        case Canvas.UP:
            this.keys &= ~0x800;
            break;
        case Canvas.DOWN:
            this.keys &= ~0x2000;
            break;
        case Canvas.LEFT:
            this.keys &= ~0x400;
            break;
        case Canvas.RIGHT:
            this.keys &= ~0x1000;
            break;
        case Canvas.FIRE:
            this.keys &= ~0x4000;
            break;

        default:
            break;
        }
    }

    /**
     * Returns true once for a fresh press, clearing its bit in `newKeys`, and then keeps returning
     * true on later calls while the key stays held in `keys`.
     */
    public final boolean wasKeyPressed(byte keyCode) {
        // If key has just been pressed
        if (((newKeys >>> keyCode) & 1) == 1) {
            // Clear key so it won't trigger twice
            newKeys &= ~(1 << keyCode);
            return true;
        }
        // Otherwise report whether the key is still held
        if ((((keys >>> keyCode) & 1) == 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike `wasKeyPressed`, this also clears the held bit, so a press counts exactly once until
     * the key is pressed again.
     */
    public final boolean consumeKey(byte keyCode) {
        // If key has just been pressed
        if (((newKeys >>> keyCode) & 1) == 1) {
            // Clear key so it won't trigger twice
            newKeys &= ~(1 << keyCode);
            keys &= ~(1 << keyCode);
            return true;
        }
        return false;
    }

    public final void resetKeys() {
        newKeys = 0;
        keys = 0;
    }

    public void hideNotify() {
        switch (state) {
        // When the canvas is hidden in state 4, it moves to state 13.
        case 4:
            setState((byte) 13);
            break;
        default:
            break;
        }
    }

    public final void drawLogo(Graphics g) {
        // A key press before phase 40 jumps to the second logo; a press from phase 40 on skips
        // straight to the cover.
        if (newKeys != 0) {
            if (logoPhase < 40) {
                logoPhase = 40;
            } else {
                logoPhase = 80;
            }
        }
        // Resets the phase to 0 so that a later pass through the logo starts at the first image.
        if (logoPhase == 80) {
            if (logo != null) {
                logo = null;
                System.gc();
            }
            logoPhase = 0;
            setState(STATE_COVER);
            resetKeys();
            return;
        }
        // An image is loaded only on phases 0 and 40 and released after drawing, so only those
        // frames paint; the screen is not cleared in between.
        switch (logoPhase) {
        case 0:
            logo = GameAssets.loadImage("/logo_0.png");
            break;
        case 40:
            logo = GameAssets.loadImage("/logo_1.png");
            break;
        default:
            break;
        }
        if (logo != null) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, 128, 160);
            g.drawImage(logo, 64, 80, Graphics.HCENTER
                    | Graphics.VCENTER);
            logo = null;
        }
        logoPhase++;
    }

    public final void drawCover(Graphics g) {
        if (moneyImage == null) {
            // Loaded once and cached, so it reflects `coins` as it was on the first cover frame.
            moneyImage = GameAssets.loadImage("/money" + (coins >= 4 ? 1 : 0) + ".png");
        }
        
        if (this.newKeys != 0) {
            if (coins >= 4) {
                setState(STATE_MAIN_MENU);
                cover = null;
                System.gc();
                return;
            } else {
                // Wraps the notice to the screen width less two CJK glyph widths, leaving one
                // glyph of margin on each side.
                messageLines = wrapText("系统将四次发送文字短信,请连续按'确定'键，即可开始精彩游戏，要有耐心哦！",
                        128 - (font.stringWidth("测") << 1));
                g.getFont().getHeight();
                setState((byte) 16);
            }
        }
        animFrame++;
        if (animFrame >= 8) {
            animFrame = 0;
        }
        g.drawImage(cover, 64, 80, Graphics.HCENTER
                | Graphics.VCENTER);
        g.drawImage(moneyImage, 0, 160, Graphics.LEFT | Graphics.BOTTOM);
        if (animFrame < 6) {
            drawOutlinedText(g, "按任意键确定", 64, 80, Graphics.HCENTER
                    | Graphics.BASELINE, 0xffea06, 0xff);
            drawOutlinedText(g, "开启无限乐趣！", 64,
                    80 + font.getHeight() + 2, Graphics.HCENTER | Graphics.BASELINE,
                    0xffea06, 0xff);
        }
    }

    /**
     * The SMS prompt (state 16). Each press of 确定 sends one billing message, and each message
     * that goes through counts in `coins`; `setState` refuses the main menu until the fourth.
     */
    public final void drawMessage(Graphics g) {
        // 14: fire, 17: left soft key
        if ((consumeKey((byte) 14) || consumeKey((byte) 17)) && SmsBilling.send()) {
            coins++;
            setState(STATE_MAIN_MENU);
        }
        g.setColor(0xffffff);
        g.fillRect(0, 0, 128, 160);
        g.setColor(0x000000);
        // `messageLines` is filled by `drawCover` just before it enters state 16; this loop needs
        // it set.
        for (byte j = 0; j < messageLines.length; j++) {
            g.drawString(messageLines[j], 64, 20 + j * (font.getHeight() + 2), Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void drawMenu(Graphics g) {
        // Drawing is skipped on a frame that activated a menu item, because `clearImages` or the
        // new state may have left `menuBg` or `menuList` null.
        if (handleMenuInput()) {
            return;
        }

        g.drawImage(menuBg, 64, 80, Graphics.HCENTER
                | Graphics.VCENTER);
        g.drawImage(menuList, 64, 80, Graphics.HCENTER
                | Graphics.VCENTER);
        // Markers sit either side of the selected row: index 0 is at y 37, index 1 at y 58, index
        // 2 at y 79.
        g.drawImage(menuSelect, 26, 25 + (menuIndex * 21) + 12, Graphics.LEFT | Graphics.TOP);
        g.drawImage(menuSelect, 91, 25 + (menuIndex * 21) + 12, Graphics.LEFT | Graphics.TOP);
    }

    private boolean handleMenuInput() {
        if (newKeys == 0) {
            return false;
        }

        boolean transitionNeeded = false;

        // 14: fire, 17: left soft key
        if (wasKeyPressed((byte) 14) || wasKeyPressed((byte) 17)) {
            activateMenuItem();
            // Index 1 still draws this frame, so whatever it activates must leave all three menu
            // images loaded.
            if (menuIndex != 1) {
                transitionNeeded = true;
            }
        } else if (wasKeyPressed((byte) 11)) { // up
            if (menuIndex > 0) {
                menuIndex--;
            }
        } else if (wasKeyPressed((byte) 13)) { // down
            // `menuIndex` stays within `0..levelIds.length-1`; there is no wraparound.
            if (menuIndex < GameAssets.levelIds.length - 1) {
                menuIndex++;
            }
        }

        // Clearing all keys after each handled frame means a held key moves the cursor only once
        // per press.
        resetKeys();
        return transitionNeeded;
    }

    private void activateMenuItem() {
        // The item's action comes from `levelIds`, not from the cursor position itself.
        switch (GameAssets.levelIds[menuIndex]) {
        case 0: // 新游戏（对话）
            // Starting the story is refused when the runtime's total heap is over 6 MiB (6291456
            // bytes); the menu stays as it is.
            if (Runtime.getRuntime().totalMemory() > 6291456L) {
                return;
            }
            clearImages();            
            restartDialog();
            setState(STATE_DIALOG);// 显示对话，进入游戏
            // Set after `setState`, which is fine because the dialog state's case reads neither
            // flag.
            GameAssets.againstPhone = true;
            GameAssets.storyMode = true;
            break;
        case 1:
            menuList = null;
            setState((byte) 12);
            GameAssets.storyMode = false;
            break;
        case 6: // 参看帮助文件
            setState(STATE_HELP);
            break;
        case 7: // 退出游戏
            // The loop is stopped before the MIDlet is asked to exit.
            stopThread();
            midlet.exitGame();
            break;
        default:
            break;
        }
    }

    public final void drawOptions(Graphics g) {
        if (handleOptionInput()) {
            return;
        }
        g.drawImage(menuBg, 64, 80, Graphics.HCENTER
                | Graphics.VCENTER);
        g.drawImage(menuList, 64, 80, Graphics.HCENTER
                | Graphics.VCENTER);
        // Row markers at y 24 or 49 and a column marker at x 36 or 84 select one of the two modes
        // and one of the two opponents.
        g.drawImage(menuSelect, 29, 24 + (optionRow * 25), Graphics.LEFT | Graphics.TOP);
        g.drawImage(menuSelect, 36 + (optionCol * 48), 100, Graphics.LEFT | Graphics.TOP);
    }

    private boolean handleOptionInput() {
        if (newKeys == 0)
            return false;
        boolean transitionNeeded = false;
        if (wasKeyPressed((byte) 14) || wasKeyPressed((byte) 17)) {
            activateOption();
            transitionNeeded = true;
        } else if (wasKeyPressed((byte) 18)) { // right soft key: back to main menu
            // Nulling the list makes `setState` load `/menulist1.png` instead of keeping the
            // options list.
            menuList = null;
            setState(STATE_MAIN_MENU);
        } else if (wasKeyPressed((byte) 11)) {
            optionRow = 0;
        } else if (wasKeyPressed((byte) 13)) {
            optionRow = 1;
        } else if (wasKeyPressed((byte) 10)) {
            optionCol = 0;
        } else if (wasKeyPressed((byte) 12)) {
            optionCol = 1;
        }
        resetKeys();
        return transitionNeeded;
    }

    /**
     * `againstPhone` is set before `setState`, so its text choice matches the round that starts.
     */
    private void activateOption() {
        // States 1 and 14 load no images, so the menu images can be released here.
        clearImages();
        switch (optionCol) {
        case 0:
            GameAssets.againstPhone = true;
            break;
        case 1:
            GameAssets.againstPhone = false;
            break;
        default:
            break;
        }
        switch (optionRow) {
        case 0:
            setState((byte) 1);
            break;
        case 1:
            setState((byte) 14);
            break;
        default:
            break;
        }
    }

    // -------------------------------------------------------------------------------------
    public final void restartDialog() {
        // Starts the script from the first level and clears any earlier branch choice.
        GameAssets.levelIndex = 0;
        choiceSub = 0;
        loadDialogLine();
    }

    public final void loadDialogLine() {
        dialogEnd = false;
        lineIndex = 0;
        choiceIndex = 0;
        // A line whose `spawnTables` entry is 0 always uses text variant 0; other lines use the
        // branch chosen at the last choice node.
        dialogLines = GameAssets.split(GameAssets.getDialogText(
                GameAssets.levelIndex,
                lineIndex,
                GameAssets.spawnTables[GameAssets.levelIndex][lineIndex] == 0 ? 0 : choiceSub), 10);
    }

    public final void drawDialog(Graphics g) {
        if (consumeKey((byte) 14)) {
            // At a choice node (entry 1), the highlighted option becomes the branch for the lines
            // that follow.
            if (GameAssets.spawnTables[GameAssets.levelIndex][lineIndex] == 0x01) { // 选择节点
                choiceSub = choiceIndex;
            }

            lineIndex++;
            // Entry 9 ends the level, so each level's `spawnTables` row needs a 9 after its last
            // line or the index runs off the end.
            if (GameAssets.spawnTables[GameAssets.levelIndex][lineIndex] == 0x09) {
                dialogLines = null;
                dialogEnd = true;
            } else {
                dialogLines = GameAssets.split(GameAssets.getDialogText(
                        GameAssets.levelIndex,
                        lineIndex,
                        GameAssets.spawnTables[GameAssets.levelIndex][lineIndex] == 0 ? 0
                                : choiceSub), 10);
            }

            if (dialogEnd) {
                switch (GameAssets.levelIndex) {
                // Level 0 leads to state 1 with the first options row; level 1 resets its counters
                // and key flags and leads to state 14; in both cases the scene images are
                // released.
                case 0:
                    optionRow = 0;
                    GameAssets.cooldownTimer = 800;
                    background = null;
                    girlBody = null;
                    girlFace = null;
                    setState((byte) 1);

                    break;
                case 1:
                    optionRow = 1;
                    GameAssets.stageIndex = 10;
                    GameAssets.roundIndex = 0;
                    GameAssets.playerIndex = 0;
                    for (byte j = 0; j < GameAssets.keyHeld.length; j++) {
                        GameAssets.keyHeld[j] = false;
                    }
                    background = null;
                    girlBody = null;
                    girlFace = null;
                    setState((byte) 14);
                    break;
                case 2:
                    // `choiceIndex` still holds the last option picked in this level: 0 replays
                    // the script, 1 returns to the main menu.
                    switch (choiceIndex) {
                    case 0:
                        restartDialog();
                        break;
                    case 1:
                        setState(STATE_MAIN_MENU);
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }
                // The images and lines may have just been released, so this frame draws nothing.
                return;
            }

        }
        if (GameAssets.spawnTables[GameAssets.levelIndex][lineIndex] == 0x01) { // 选择节点
            // Up selects the first option and down the second; each press is consumed, so holding
            // a key does nothing more.
            if (consumeKey((byte) 11)) {
                choiceIndex = 0;
            } else if (consumeKey((byte) 13)) {
                choiceIndex = 1;
            }
        }

        g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

        // 人物躯体
        if (GameAssets.scriptData[GameAssets.levelIndex][lineIndex][GameAssets.spawnTables[GameAssets.levelIndex][lineIndex] == 0 ? 0
                : choiceSub] != 0x05) {
            // The body and face are drawn only when the line's `scriptData` value is not 5;
            // otherwise the value picks the face row.
            g.drawImage(girlBody, 24, 32, Graphics.LEFT | Graphics.TOP);
        }

        // 底部文字
        if (GameAssets.spawnTables[GameAssets.levelIndex][lineIndex] == 0x01) { // 对话选择节点
            g.setColor(0x99CC66); // 选中项背景
            // Highlights the selected option row: y 134 for option 0, y 146 for option 1.
            g.fillRect(2, 102 + ((choiceIndex) * 12) + 32, 124, 12);
            g.setColor(0x000000);
            for (byte j = 0; j < 2; j++) {
                // The two options are text variants 1 and 2 of the choice line; variant 0 is not
                // shown here.
                g.drawString(GameAssets.getDialogText(
                        GameAssets.levelIndex,
                        lineIndex,
                        j + 1), 4, 102 + ((j) * 12) + 32, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            g.setColor(0x000000); // 文字
            for (byte j = 0; j < dialogLines.length; j++) {
                g.drawString(dialogLines[j], 4, 102 + ((j) * 12) + 32, Graphics.LEFT | Graphics.TOP);
            }
        }

        // 里面表情
        if (GameAssets.scriptData[GameAssets.levelIndex][lineIndex][GameAssets.spawnTables[GameAssets.levelIndex][lineIndex] == 0 ? 0
                : choiceSub] != 0x05) {
            girlFace.drawRow(GameAssets.scriptData[GameAssets.levelIndex][lineIndex][GameAssets.spawnTables[GameAssets.levelIndex][lineIndex] == 0 ? 0
                    : choiceSub], g, 41, 59);
        }
    }

    // ----------------------------------------------------------------------------------------
    public final void drawList(Graphics g) {
        // The left soft key leaves help for the main menu.
        if (consumeKey((byte) 17)) { // exit list
            listItems = null;
            setState(STATE_MAIN_MENU);
            resetKeys();
            return;
        }
        // Left and right move through the three tabs with wraparound (0 ← 2, 2 → 0) and return to
        // the top of the new tab.
        if (consumeKey((byte) 10)) { // change tab index
            tabIndex--;
            if (tabIndex < 0) {
                tabIndex = 2;
            }
            scrollPos = 0;
            listItems = GameAssets.helpTexts[tabIndex];
        } else if (consumeKey((byte) 12)) {
            tabIndex++;
            if (tabIndex > 2) {
                tabIndex = 0;
            }
            scrollPos = 0;
            listItems = GameAssets.helpTexts[tabIndex];
        } else if (wasKeyPressed((byte) 11)) { // scroll list up
            if (scrollPos > 0) {
                scrollPos--;
            }
        } else if (wasKeyPressed((byte) 13)) { // scroll list down
            // Five rows are visible, so the top row can go no lower than `length - 5`; lists of
            // five or fewer never scroll.
            if (scrollPos < listItems.length - 5) {
                scrollPos++;
            }
        }

        // draw background
        g.setColor(0x6666);
        g.fillRect(0, 0, 128, 128);

        // The active tab's box runs from `19 + 4*tabIndex` and is 66 wide: 19–85 for tab 0, 27–93
        // for tab 2.
        short x = (short) (20 + tabIndex * 4 - 1);
        short x2 = (short) (x + 64 + 2);

        // draw white background
        g.setColor(0xCCCCCC);
        g.fillRect(20, 10, 56, 25);
        g.setColor(0xffffff);
        g.fillRect(x, 5, x2 - x, 25);
        g.fillRect(5, 30, 118, 82);

        // draw scroll bar
        if (listItems.length > 5) {
            byte numScrollPos = (byte) (listItems.length - 5);
            // Example: 8 items give 3 scroll steps and a bar of 73/4 = 18, drawn at y 35, 53 and
            // 71.
            byte barHeight = (byte) (73 / (numScrollPos + 1));
            g.setColor(0xffffff); // 空白
            g.fillRect(114, 35, 6, 73);
            g.setColor(0x669999); // 体部
            // At the last step the bar is pinned to the track's bottom (y 90 in the example), so
            // the integer-division remainder leaves no gap.
            if (scrollPos >= numScrollPos) {
                g.fillRect(114, (35 + 73) - barHeight, 6, barHeight);
            } else {
                g.fillRect(114, 35 + scrollPos * barHeight, 6, barHeight);
            }
        }

        // draw control arrow
        byte tmp = (byte) (GameAssets.frameCounter % 4);
        // `frameCounter % 4` gives 0, 1, 2, 3, which is remapped to 0, 1, 2, 1 so the arrows
        // bounce by up to two pixels.
        tmp = (byte) (tmp < 3 ? tmp : 1);
        // The left arrow moves right as the offset grows and the right arrow moves left, so both
        // nudge inward.
        g.drawImage(arrowImages[0], 3 + tmp * 1, 15, Graphics.LEFT | Graphics.TOP);
        g.drawImage(arrowImages[1], 113 - tmp * 1, 15, Graphics.LEFT | Graphics.TOP);

        // draw outlines
        g.setColor(0x3333); // edges

        // draw top
        g.drawLine(x, 5, x2, 5);

        // draw sides of middle tab
        g.drawLine(x, 5, x, 30);
        g.drawLine(x2, 5, x2, 30);

        // draw top of white wrapping box
        g.drawLine(5, 30, x, 30);
        g.drawLine(x2, 30, 123, 30);

        // draw top of tabs
        if (tabIndex > 0) {
            g.drawLine(20, 10, x, 10);
        }

        // draw tab separators
        for (byte j = 0; j < 3; j++) {
            // Tabs before the active one get edges on the left (x 20, 24), and tabs after it get
            // edges on the right (x 88, 92).
            if (j < tabIndex) {
                g.drawLine(20 + j * 4, 10, (20 + j * 4), 30);
            } else if (j > tabIndex) {
                g.drawLine(84 + j * 4, 10, (84 + j * 4), 30);
            }
        }

        // draw white wrapping box sides
        g.drawLine(5, 30, 5, 112);
        g.drawLine(123, 30, 123, 112);

        // draw white wrapping box bottom
        g.drawLine(5, 112, 123, 112);

        // draw scroll box
        if (listItems.length > 5) {
            g.drawRect(113, 34, 7, 74);
        }

        // draw text on tabs
        g.setColor(0x6666);
        g.drawString(menuItems[tabIndex], 20 + tabIndex * 4 + 32, 10, Graphics.TOP
                | Graphics.HCENTER);

        // draw tab list items
        g.setColor(0x000000);
        // `scrollPos` and `endIndex` are bytes, so help lists must stay well under 128 lines.
        byte endIndex = (byte) (listItems.length > 5 ? scrollPos + 5 : listItems.length);
        byte j = 0;
        for (byte i = scrollPos; i < endIndex && j < 5; i++, j++) {
            g.drawString(listItems[i], 13, 38 + j * 14, Graphics.LEFT | Graphics.TOP);
        }
        // The back label sits over the left soft key, which is what exits the list.
        GameAssets.drawOutlinedString(g, "返回", 6, 158, Graphics.LEFT | Graphics.BOTTOM, 0xffffff, 0x3333);
    }

    /**
     * Draws text in `clr2` on top of four copies in `clr1` offset by one pixel each way, giving a
     * 1-pixel outline.
     */
    public static void drawOutlinedText(Graphics g, String str, int x, int y, int anchor,
            int clr1, int clr2) {
        // The clip is reset to the full 128x160 screen first, so any clip left by earlier drawing
        // cannot cut the text off.
        g.setClip(0, 0, 128, 160);

        //  明显的边框                
        g.setColor(clr1);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x, y - 1, anchor);
        g.drawString(str, x, y + 1, anchor);
        //  印刷字体                
        g.setColor(clr2);
        g.drawString(str, x, y, anchor);
    }

    /**
     * Fills each line greedily one character at a time using `font` widths; the result always has
     * at least one entry, so empty text gives a single empty line.
     */
    public final String[] wrapText(String text, int width) {
        String result[] = null;

        Vector frags = new Vector();
        StringBuffer sb = new StringBuffer();
        int i;
        for (i = 0; i < text.length(); i++) {
            // A line breaks either when the next character would push its width past `width`, or
            // at a '|' marker.
            if (font.stringWidth(sb.toString() + text.charAt(i)) > width || text.charAt(i) == '|') {
                // line full or explicit break: start a new line
                frags.addElement(sb.toString());

                sb.delete(0, sb.toString().length());
                // The '|' marker is dropped, while an overflowing character starts the next line.
                if (text.charAt(i) != '|') {
                    sb.append(text.charAt(i));
                }
            } else {
                sb.append(text.charAt(i));
            }
        }
        // The last partial line is always added, so text ending in '|' yields a trailing empty
        // line.
        frags.addElement(sb.toString());
        result = new String[frags.size()];

        frags.copyInto(result);
        return result;
    }

}
