/*
 * Mutable integer x and y pair with public fields.
 */
package unnamed;

public class IntPoint2 {

    public int x;
    public int y;
}
