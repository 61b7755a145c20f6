/*
 * Pairs a Vec2F position with a Vec4 bounds box; the six-float constructor takes the position
 * first, then the bounds.
 */
package unnamed;

public class SpriteSlot2 {
    public Vec2F position;
    public Vec4 bounds;

    public SpriteSlot2() {
        position = new Vec2F();
        bounds = new Vec4();
    }

    public SpriteSlot2(float x, float y, float left, float top, float width, float height) {
        position = new Vec2F(x, y);
        bounds = new Vec4(left, top, width, height);
    }
}
