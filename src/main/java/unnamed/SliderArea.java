/*
 * Holds one slider rectangle as x, y, width and height in a four-component vector.
 */
package unnamed;

public class SliderArea {

    public Vec4 bounds;

    public SliderArea() {
        bounds = new Vec4();
    }

    public SliderArea(float x, float y, float width, float height) {
        bounds = new Vec4(x, y, width, height);
    }

}
