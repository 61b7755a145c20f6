/*
 * A pair of integer x and y offsets, grouped by PointGroup.
 */
package unnamed;

public class Offset2 {
    public int offsetX;
    public int offsetY;

    public Offset2(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
