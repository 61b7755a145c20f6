package unnamed;

public interface Releasable {
    boolean matches(Releasable releasable);
    default void dispose() {}
}
