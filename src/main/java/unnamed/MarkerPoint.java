/*
 * Wraps one Vec2F position, passing x and y through unchanged.
 */
package unnamed;

public class MarkerPoint {
    public Vec2F position;

    public MarkerPoint() {
        position = new Vec2F();
    }

    public MarkerPoint(float x, float y) {
        position = new Vec2F(x, y);
    }
}
