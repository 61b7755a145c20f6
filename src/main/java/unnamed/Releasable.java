package unnamed;

public interface Releasable {
    boolean isSame(Releasable releasable);
    void dispose();
}
