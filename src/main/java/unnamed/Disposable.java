package unnamed;

/**
 * Something that holds resources to give back when it is no longer used; by default there is
 * nothing to give back.
 */
public interface Disposable {
    default void dispose() {
    }
}
