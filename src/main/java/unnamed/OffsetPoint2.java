/*
 * Holds one offset vector, built from x and y or left default.
 */
package unnamed;

public class OffsetPoint2 {
    public Vec2F offset;

    public OffsetPoint2(float x, float y) {
        offset = new Vec2F(x, y);
    }

    public OffsetPoint2() {
        offset = new Vec2F();
    }
}
