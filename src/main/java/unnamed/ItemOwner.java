package unnamed;

/**
 * What an ItemBase belongs to; ItemBase only holds and hands out the reference.
 */
public interface ItemOwner {
}
