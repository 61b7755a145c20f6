/*
 * Wraps one Vec4 given as x, y, width and height.
 */
package unnamed;

public class BoundsRect {
    public Vec4 rect;

    public BoundsRect() {
        rect = new Vec4();
    }

    public BoundsRect(float x, float y, float width, float height) {
        rect = new Vec4(x, y, width, height);
    }
}
