/*
 * Mutable rectangle made of four public int edges with no behaviour.
 */
package unnamed;

public class IntRect3 {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
