/*
 * x and y narrowed to short plus an int facing, the form Tables builds routes from.
 */
package unnamed;

public class Waypoint {
    public short posX;
    public short posY;
    public int facing;

    public Waypoint(int x, int y, int f) {
        this.posX = (short)x;
        this.posY = (short)y;
        this.facing = f;
    }
}
