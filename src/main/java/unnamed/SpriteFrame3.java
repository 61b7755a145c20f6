/*
 * Pairs an origin vector with a four-value rectangle; the empty constructor uses default vectors
 * for both.
 */
package unnamed;

public class SpriteFrame3 {
    public Vec2F origin;
    public Vec4 bounds;

    public SpriteFrame3(float x, float y, float left, float top, float width, float height) {
        origin = new Vec2F(x, y);
        bounds = new Vec4(left, top, width, height);
    }

    public SpriteFrame3() {
        origin = new Vec2F();
        bounds = new Vec4();
    }
}
