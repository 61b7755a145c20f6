/*
 * Wraps one Vec4 given as x, y, width and height.
 */
package unnamed;

public class HitRect {
    public Vec4 rect;

    public HitRect() {
        rect = new Vec4();
    }

    public HitRect(float x, float y, float width, float height) {
        rect = new Vec4(x, y, width, height);
    }
}
