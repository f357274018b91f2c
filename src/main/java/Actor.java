/**
 * Base of the fish, the toys and the nets. (x, y) is the sprite's origin, its centre, and the box
 * reaches width and height from it on each side.
 */
public abstract class Actor {
    public int x;
    public int y;
    // Wanderer's position in hundredths of a pixel.
    public int fixedX;
    public int fixedY;
    public int width;
    public int height;
    // Eight headings, 0 = up, going clockwise.
    public byte direction;
    public byte moveDirection;

    public final boolean overlaps(Actor other) {
        return Math.abs(this.x - other.x) < this.width + other.width
                && Math.abs(this.y - other.y) < this.height + other.height;
    }

    public final boolean touches(Actor other) {
        return this.overlaps(other);
    }
}
