/*
 * Plain holder for four edge coordinates and one extra int.
 */
package unnamed;

public class Box {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int extra;
}
