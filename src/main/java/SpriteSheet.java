/*
 * Draws single frames from one image by clipping the Graphics to a frame-sized window at the
 * sprite's origin. It then shifts the whole image so the wanted frame falls inside that window.
 * One constructor stacks frames in a single column; the other splits the image into a grid whose
 * columns count as frames. Animated draws take their frame from GameAssets.frameCounter, so every
 * sheet advances with the shared counter.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    private Image image;
    /**
     * Frames per animation: the frames argument for a single column, or the column count for a
     * grid.
     */
    public byte frameCount;
    /**
     * Origin within a frame, subtracted from the draw position so x, y marks that point. Stored as
     * a byte, so values outside -128..127 wrap.
     */
    private byte offsetX;
    private byte offsetY;
    public short frameWidth;
    public short frameHeight;

    // Single-column sheet: frames are stacked vertically.
    public SpriteSheet(String path, int frames, int originX, int originY) {
        this.init(path, frames, originX, originY);
        this.frameWidth = (short) this.image.getWidth();
        // Integer division: a 64-pixel-tall image with 4 frames gives 16-pixel frames, and
        // leftover pixel rows are never shown.
        this.frameHeight = (short) (this.image.getHeight() / frames);
    }

    // Grid sheet: rows stacked vertically, animation frames laid out horizontally.
    public SpriteSheet(String path, int rows, int columns, int originX, int originY) {
        this.init(path, columns, originX, originY);
        this.frameWidth = (short) (this.image.getWidth() / columns);
        this.frameHeight = (short) (this.image.getHeight() / rows);
    }
    
    private void init(String path, int frames, int originX, int originY) {
        this.image = GameAssets.loadImage(path);
        this.offsetX = (byte) originX;
        this.offsetY = (byte) originY;
        this.frameCount = (byte) frames;
    }

    public final void drawRow(int row, Graphics g, int x, int y) {
        // The clip is left set after return, so the caller's later drawing stays limited to this
        // rectangle until it resets the clip.
        g.setClip(x - this.offsetX, y - this.offsetY, this.frameWidth, this.frameHeight);
        // Anchor 20 is TOP | LEFT. Shifting the image up by row frame heights brings that row into
        // the clip, and only its first column shows.
        g.drawImage(this.image, x - this.offsetX, y - this.offsetY - row * this.frameHeight, 20);
    }

    public final void drawScrolledRow(int row, Graphics g, int x, int y, int frameDelay) {
        g.setClip(x - this.offsetX, y - this.offsetY, this.frameWidth, this.frameHeight);
        // Frame index is frameCounter / frameDelay % frameCount, shifted left. For example, frameCounter
        // 10, delay 2 and 4 frames gives frame 1, which is offset by one frameWidth. frameDelay
        // must be nonzero.
        g.drawImage(this.image, x - this.offsetX - GameAssets.frameCounter / frameDelay % this.frameCount * this.frameWidth, y - this.offsetY - row * this.frameHeight, 20);
    }

    public final void drawCycled(Graphics g, int x, int y, int frameDelay) {
        g.setClip(x - this.offsetX, y - this.offsetY, this.frameWidth, this.frameHeight);
        switch (this.frameCount) {
            // A one-frame sheet skips the counter arithmetic and draws the top of the image.
            case 1:
                g.drawImage(this.image, x - this.offsetX, y - this.offsetY, 20);
                break;
            default:
                // The shift here uses frameHeight, so frames advance downward. For example,
                // frameCounter 7, delay 2 and 4 frames gives 7 / 2 % 4 = 3, three frame heights
                // up.
                g.drawImage(this.image, x - this.offsetX, y - this.offsetY - GameAssets.frameCounter / frameDelay % this.frameCount * this.frameHeight, 20);
        }
    }
}
