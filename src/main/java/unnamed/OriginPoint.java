/*
 * Holds one origin vector, built from x and y or left default.
 */
package unnamed;

public class OriginPoint {
    public Vec2F origin;

    public OriginPoint(float x, float y) {
        origin = new Vec2F(x, y);
    }

    public OriginPoint() {
        origin = new Vec2F();
    }
}
