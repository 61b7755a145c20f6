/*
 * Wraps one Vec2F position, passing x and y through unchanged.
 */
package unnamed;

public class OffsetPoint {
    public Vec2F position;

    public OffsetPoint() {
        position = new Vec2F();
    }

    public OffsetPoint(float x, float y) {
        position = new Vec2F(x, y);
    }
}
