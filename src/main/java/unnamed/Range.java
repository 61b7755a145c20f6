/*
 * Holds a min and a max short, both zero on creation.
 */
package unnamed;

public class Range {
    public short min;
    public short max;
}
