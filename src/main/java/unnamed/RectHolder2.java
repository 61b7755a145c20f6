/*
 * Holds one Vec4 rectangle from x, y, width and height, or a default one.
 */
package unnamed;

public class RectHolder2 {
    public Vec4 rect;

    public RectHolder2(float x, float y, float width, float height) {
        rect = new Vec4(x, y, width, height);
    }

    public RectHolder2() {
        rect = new Vec4();
    }
}
