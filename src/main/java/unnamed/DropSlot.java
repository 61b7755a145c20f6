package unnamed;

/**
 * One of the battle's nine drop slots: the item an enemy left (category, item index); category 0
 * is empty. active marks a slot the drop roll filled.
 */
public class DropSlot {
    public int category;
    public int itemIndex;
    public int active;
}
