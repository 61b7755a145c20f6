package unnamed;

/**
 * One line of a shop's list: kind 1 item, 2 armour, 3 weapon, 4 spell (0 the single entry of
 * shop 38), the id within that kind's table and the unit price in gil. The two strings are kept
 * for the spell shops, which fill them empty.
 */
public class ShopSlot {
    public short kind;
    public short itemId;
    public long price;
    public String name;
    public String caption;
}
