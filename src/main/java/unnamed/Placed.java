/*
 * Pairs an Item with a slot number narrowed to a short.
 */
package unnamed;

public class Placed {
    public Item item;
    public short slot;

    public Placed(Item entry, int index) {
        this.item = entry;
        this.slot = (short) index;
    }
}
