package unnamed;

/**
 * Marks a scene or manager that its owner tears down; it names no method, since each
 * implementer frees its own parts through its own calls.
 */
public interface Disposable {
}
