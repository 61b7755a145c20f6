/*
 * Holds one Vec4 built from the four given values in order, or a default Vec4.
 */
package unnamed;

public class RectBounds {
    public Vec4 bounds;

    public RectBounds(float left, float top, float right, float bottom) {
        bounds = new Vec4(left, top, right, bottom);
    }

    public RectBounds() {
        bounds = new Vec4();
    }
}
