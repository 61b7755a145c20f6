/*
 * Mutable rectangle with integer position and size; the empty constructor leaves all four fields
 * at zero.
 */
package unnamed;

public class Rect2 {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect2() {
    }

    public Rect2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
