/*
 * Three shorts with no behaviour; Deck allocates 32 of them.
 */
package unnamed;

public class Cell {
    public short first;
    public short second;
    public short third;
}
