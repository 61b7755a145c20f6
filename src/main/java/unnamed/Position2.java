/*
 * Holds an origin point, created at (0, 0) as its own object, next to separate originX and originY
 * fields.
 */
package unnamed;

public class Position2 {
    public Point4 origin = new Point4(0, 0);
    public int originX;
    public int originY;
}
