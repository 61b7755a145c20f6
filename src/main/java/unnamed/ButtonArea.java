/*
 * Holds one button rectangle as x, y, width and height in a four-component vector.
 */
package unnamed;

public class ButtonArea {

    public Vec4 bounds;

    public ButtonArea() {
        bounds = new Vec4();
    }

    public ButtonArea(float x, float y, float width, float height) {
        bounds = new Vec4(x, y, width, height);
    }

}
