/*
 * Mutable pair of public ints with no behaviour of its own.
 */
package unnamed;

public class IntPair{
    public int first;
    public int second;
}
