/*
 * Pairs an int id with a byte array, storing the reference without copying.
 */
package unnamed;

public class ItemEntry {
    public int itemId;
    public byte[] codes;

    public ItemEntry(int id, byte[] codes) {
        this.itemId = id;
        this.codes = codes;
    }
}
