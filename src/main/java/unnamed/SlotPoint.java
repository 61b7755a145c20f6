/*
 * Wraps one Vec2F position, passing x and y through unchanged.
 */
package unnamed;

public class SlotPoint {
    public Vec2F position;

    public SlotPoint() {
        position = new Vec2F();
    }

    public SlotPoint(float x, float y) {
        position = new Vec2F(x, y);
    }
}
