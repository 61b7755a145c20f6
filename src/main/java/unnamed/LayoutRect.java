package unnamed;

/**
 * A rectangle of the menu layout on the 480x320 screen.
 */
public class LayoutRect {
    public float x;
    public float y;
    public float width;
    public float height;

    public LayoutRect() {
    }

    public LayoutRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
