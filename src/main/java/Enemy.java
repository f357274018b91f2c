/*
 * Moves a randomly chosen target along one horizontal lane and draws it, either live or as a short
 * hit effect. The constructor fixes the lane's direction, then reset rolls a kind that sets the
 * sprite, hitbox size, vertical offset and score. Each time the target leaves the screen, update
 * calls reset again, so it returns from the far side as a fresh, live kind. While exploding is
 * set, draw counts timer down and shows the hit's mark or score instead of the plain sprite.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy extends Actor {

    /**
     * Index into GameAssets.targets, set in reset from nextRandom() % 9; the switch in reset gives
     * sizes and points for kinds 0 to 8.
     */
    public byte kind;
    public SpriteSheet sprite;
    public boolean exploding;
    /**
     * Countdown for the hit effect: reset sets it to 7 and draw decrements it.
     */
    public byte timer;
    public byte lane;
    public int speed;
    public byte points;
    /**
     * How far the sprite is raised above its lane line; draw adds it back so hit marks sit at lane
     * level.
     */
    public int heightOffset = 0;

    public Enemy(byte lane) {
        this.lane = lane;
        // Lane 0 moves right and lane 1 moves left, 2 pixels per update; any other lane keeps
        // speed 0, so the target never moves.
        switch (lane) {
            case 0:
                this.speed = 2;
                break;
            case 1:
                this.speed = -2;
        }
        this.reset();
    }
    
    // Picks a new random target kind and places it on its lane.
    private void reset() {
        // Lane line: 60 for lane 0 and 114 for lane 1. The kind's heightOffset is subtracted at
        // the end, so lane 1 with kind 3 gives 114 - 35 = 79.
        this.y = this.lane * 54 + 60;
        this.kind = (byte) (GameAssets.nextRandom() % 9);
        this.sprite = GameAssets.targets[this.kind];
        switch (this.kind) {
            case 0:
                this.width = 16;
                this.height = 16;
                this.heightOffset = 17;
                this.points = 1;
                break;
            case 1:
                this.width = 12;
                this.height = 18;
                this.heightOffset = 20;
                this.points = 1;
                break;
            case 2:
                this.width = 12;
                this.height = 20;
                this.heightOffset = 20;
                this.points = 1;
                break;
            case 3:
                this.width = 8;
                this.height = 8;
                this.heightOffset = 35;
                this.points = 5;
                break;
            case 4:
                this.width = 12;
                this.height = 21;
                this.heightOffset = 22;
                this.points = 1;
                break;
            case 5:
                this.width = 8;
                this.height = 17;
                this.heightOffset = 19;
                this.points = -1;
                break;
            case 6:
                this.width = 9;
                this.height = 21;
                this.heightOffset = 22;
                this.points = -2;
                break;
            case 7:
                this.width = 9;
                this.height = 18;
                this.heightOffset = 22;
                this.points = -2;
                break;
            case 8:
                this.width = 15;
                this.height = 15;
                this.heightOffset = 18;
                this.points = -1;
        }
        // Clearing exploding and restoring timer means a wrapped target comes back live.
        this.exploding = false;
        this.timer = 7;
        this.y -= this.heightOffset;
    }

    public final void draw(Graphics g) {
        if (this.exploding) {
            // Blink while the timer runs down.
            if (GameAssets.frameCounter % 4 / 2 == 0 && --this.timer > 0) {
                this.sprite.drawCycled(g, this.x, this.y, 1);
            }
            // In the story a good hit is marked with a circle and a bad one with a cross; Hook
            // counts each hit once, when it is made.
            if (GameAssets.storyMode) {
                if (this.points > 0) {
                    GameAssets.circleMark.drawRow(0, g, this.x, this.y + this.heightOffset);
                } else {
                    GameAssets.crossMark.drawRow(0, g, this.x, this.y + this.heightOffset);
                }
            }
            if (!GameAssets.storyMode) {
                // The sign of points picks the sign row. As the timer falls, the sign and number
                // rise.
                GameAssets.hitSign.drawRow(this.points > 0 ? 0 : 1, g, this.x, this.y + this.timer + 6);
                // Only the magnitude is drawn, 11 pixels right of the sign, because the sign row
                // already shows gain or loss.
                GameAssets.drawNumber(g, GameAssets.buttonImage, this.x + 11, this.y + this.timer, 8, 9, Math.abs(this.points), 1);
            }
        } else {
            this.sprite.drawCycled(g, this.x, this.y, 1);
        }
    }

    // Moves along the lane and wraps around at the screen edges.
    public final void update() {
        // Checked before moving. Past 160 the target restarts at -32, and past -32 it restarts at
        // 160. Each check only fires for a lane moving toward that edge.
        if (this.x > 160) {
            this.reset();
            this.x = -32;
        }

        if (this.x < -32) {
            this.reset();
            this.x = 160;
        }
        // Speed is added after the wrap, so a target reset to -32 ends this update at -30.
        this.x += this.speed;
    }
}
