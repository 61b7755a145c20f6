/*
 * Width and height integers, both 0 until set.
 */
package unnamed;

public class Size {
    public int height;
    public int width;
}
