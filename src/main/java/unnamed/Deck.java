/*
 * Fixed pool of 32 Cells, all allocated up front; count is kept apart from the array length.
 */
package unnamed;

public class Deck {
    public Cell[] entries;
    public byte count;

    public Deck() {
        Cell[] entries = new Cell[32];
        this.entries = entries;
        for (int i = 0; i < 32; i++)
            this.entries[i] = new Cell();
    }
}
