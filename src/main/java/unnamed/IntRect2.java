/*
 * Integer rectangle edges; clear() zeroes them and copyFrom() overwrites each from another
 * rectangle.
 */
package unnamed;

public class IntRect2 {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public void clear() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    public void copyFrom(IntRect2 other) {
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
    }
}
