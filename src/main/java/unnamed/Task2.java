package unnamed;

/**
 * A single-method callback. Implementations put their work in execute.
 */
public interface Task2 {
    void execute();
}
