package unnamed;

/**
 * Mutable bounds container for fixed button rectangles.
 */
public class ButtonBounds {
    /**
     * Public and mutable, so changing a shared table entry affects every reader.
     */
    public Vec4 bounds;

    public ButtonBounds() {
        bounds = new Vec4();
    }

    public ButtonBounds(float x, float y, float width, float height) {
        bounds = new Vec4(x, y, width, height);
    }
}
