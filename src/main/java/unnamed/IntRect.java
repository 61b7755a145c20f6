/*
 * Mutable rectangle of four int edges, all zero until assigned.
 */
package unnamed;

public class IntRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public IntRect() {
    }
}
