package unnamed;

/**
 * A point of the menu layout on the 480x320 screen.
 */
public class LayoutPoint {
    public float x;
    public float y;

    public LayoutPoint() {
    }

    public LayoutPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
