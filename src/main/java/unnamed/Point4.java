/*
 * Mutable integer point.
 */
package unnamed;

public class Point4 {
    public int posX;
    public int posY;

    public Point4(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Copies the coordinates rather than the reference, so the two points stay independent.
     */
    public void copyFrom(Point4 point) {
        this.posX = point.posX;
        this.posY = point.posY;
    }
}
