package unnamed;

/**
 * A single-method callback. Implementations put their work in tick.
 */
public interface Updater {
    void tick();
}
