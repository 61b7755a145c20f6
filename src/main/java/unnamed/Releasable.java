/*
 * Values a list can search with isSame and dispose of on removal.
 */
package unnamed;

public interface Releasable {
    boolean isSame(Releasable releasable);
    default void dispose() {}
}
