package unnamed;

/**
 * Mutable bounds container for fixed panel rectangles.
 */
public class PanelBounds {
    /**
     * Public and mutable, so changing a shared table entry affects every reader.
     */
    public Vec4 bounds;

    public PanelBounds() {
        bounds = new Vec4();
    }

    public PanelBounds(float x, float y, float width, float height) {
        bounds = new Vec4(x, y, width, height);
    }
}
