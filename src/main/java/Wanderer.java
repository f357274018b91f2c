/*
 * Moves one roaming sprite in eight directions (0 up, going clockwise to 7 up-left), in a normal
 * drift mode or a timed fleeing mode. Each `render` call updates the heading, moves in hundredths
 * of a pixel, then draws. The tail is drawn from `moveDirection` and the body from `direction`,
 * and the heading used for movement is passed along through `lastDir`.
 */
import javax.microedition.lcdui.Graphics;

public final class Wanderer extends Actor {
    public byte turnStep;
    public boolean active;
    public boolean fleeing;
    /**
     * Frames of fleeing left; it is re-armed to 20–30 each time fleeing ends.
     */
    public byte fleeTimer;
    /**
     * The turn logic runs only on frames where `frameCounter % 6` equals this value, so wanderers
     * turn on different frames.
     */
    public final byte turnPhase = (byte) GameAssets.randomInt(0, 3);
    /**
     * Pixels per frame along an axis for straight moves; diagonal moves get 0.7 of this per axis.
     */
    public int speed;
    /**
     * Field initializers run before the constructor body, so this captures `direction` as it was
     * before `resetState` chooses a random one.
     */
    public byte lastDir = direction;

    public Wanderer() {
        // Spawns anywhere in the roaming area: x from -14 to 120, y from -14 to 134.
        this.x = GameAssets.randomInt(-14, 120);
        this.y = GameAssets.randomInt(-14, 134);
        this.active = true;
        resetState();
    }

    public Wanderer(boolean active) {
        // Places it at an x of `nextRandom() % 2` times 110, so it starts at one side.
        this.x = ((GameAssets.nextRandom() % 2) * 110);
        this.y = GameAssets.randomInt(-14, 134);
        this.active = active;
        resetState();
    }

    private void resetState() {
        // Positions are kept scaled by 100 so that 70-per-axis diagonal steps keep their fraction
        // between frames.
        this.fixedX = this.x * 100;
        this.fixedY = this.y * 100;
        this.width = 3;
        this.height = 3;
        this.direction = ((byte) GameAssets.randomInt(0, 7));
        this.moveDirection = this.direction;
        this.speed = 1;
        this.fleeing = false;
        this.fleeTimer = ((byte) GameAssets.randomInt(20, 30));
    }

    public final void render(Graphics g) {
        if (active) {
            if (fleeing) {
                updateWander();
            } else {
                updateTurn();
            }
            applyMovement();
            drawSprite(g);

        }
    }

    private void updateWander() {
        // Off an edge, it is sent back inward: off the left it heads right (1–3), off the right it
        // heads left (5–7), above the top it heads down (3–5), below the bottom it heads up (0–1).
        if (this.x < -14) {
            this.direction = ((byte) GameAssets.randomInt(1, 3));
        } else if (this.x > 120) {
            this.direction = ((byte) GameAssets.randomInt(5, 7));
        } else if (this.y < -14) {
            this.direction = ((byte) GameAssets.randomInt(3, 5));
        } else if (this.y > 134) {
            this.direction = ((byte) GameAssets.randomInt(0, 1));
        }

        // Starting from 20–30, it keeps its speed until the timer reaches 20, then runs at 6 until
        // 10, then at 3 until the timer hits 0.
        if (this.fleeTimer == 20) {
            this.speed = 6;
        }

        if (this.fleeTimer == 10) {
            this.speed = 3;
        }

        this.fleeTimer -= 1;
        if (this.fleeTimer == 0) {
            this.fleeing = false;
            this.fleeTimer = ((byte) GameAssets.randomInt(20, 30));
        }
    }

    private void updateTurn() {

        // Only x is steered back here; y is held by the bounds in the move methods.
        if (this.x < -14) {
            this.direction = ((byte) GameAssets.randomInt(1, 3));
            return;
        }

        if (this.x > 120) {
            this.direction = ((byte) GameAssets.randomInt(5, 7));
            return;
        }

        // Heading and speed change at most once every 6 frames.
        if (GameAssets.frameCounter % 6 != this.turnPhase) {
            return;
        }

        this.turnStep = ((byte) GameAssets.randomInt(-1, 1));
        this.speed = ((byte) GameAssets.randomInt(1, 2));

        // Direction wraps around the compass: 0 turning by -1 gives 7, and 7 turning by +1 gives
        // 0.
        if (this.direction + turnStep < 0) {
            this.direction = 7;
            return;
        }
        if (this.direction + turnStep > 7) {
            this.direction = 0;
            return;
        }
        this.direction += turnStep;
    }

    private void applyMovement() {
        // Moves along the lagged `moveDirection`, not `direction`, so a turn takes effect on
        // movement two frames later.
        switch (this.moveDirection) {
        case 0:
            moveUp(100);
            break;
        case 1:
            // 70 per axis is about 100/√2, so diagonal steps cover roughly the same distance as
            // straight ones.
            moveRight(70);
            moveUp(70);
            break;
        case 2:
            moveRight(100);
            break;
        case 3:
            moveRight(70);
            moveDown(70);
            break;
        case 4:
            moveDown(100);
            break;
        case 5:
            moveLeft(70);
            moveDown(70);
            break;
        case 6:
            moveLeft(100);
            break;
        case 7:
            moveLeft(70);
            moveUp(70);
            break;
        }

        this.x = (this.fixedX / 100);
        this.y = (this.fixedY / 100);
    }

    private void moveUp(int amount) {
        // Each axis moves only while still inside its bound, so a sprite may step just past the
        // edge and then stops on that axis until it is turned back.
        if (this.fixedY / 100 >= -14) {
            this.fixedY -= this.speed * amount;
        }
    }

    private void moveDown(int amount) {
        if (this.fixedY / 100 <= 134) {
            this.fixedY += this.speed * amount;
        }
    }

    private void moveLeft(int amount) {
        if (this.fixedX / 100 >= -14) {
            this.fixedX -= this.speed * amount;
        }
    }

    private void moveRight(int amount) {
        if (this.fixedX / 100 <= 120) {
            this.fixedX += this.speed * amount;
        }
    }

    private void drawSprite(Graphics g) {
        GameAssets.fishTail.drawScrolledRow(this.moveDirection, g, this.x, this.y, Graphics.TOP | Graphics.LEFT);
        // Passes the heading down one frame at a time: a turn to D on frame n gives `lastDir` = D,
        // then `moveDirection` = D on frame n+1, which moves on frame n+2.
        this.moveDirection = lastDir;
        this.lastDir = this.direction;
        GameAssets.fishBody.drawRow(this.direction, g, this.x, this.y);
    }

}
