/*
 * Wraps one Vec2F position, passing x and y through unchanged.
 */
package unnamed;

public class TextPoint {
    public Vec2F position;

    public TextPoint() {
        position = new Vec2F();
    }

    public TextPoint(float x, float y) {
        position = new Vec2F(x, y);
    }
}
