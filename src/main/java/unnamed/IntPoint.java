/*
 * Mutable integer x, y pair with a zero-filled three-slot history array.
 */
package unnamed;

public class IntPoint {
    public int x;
    public int y;
    public int[] history = new int[3];

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
