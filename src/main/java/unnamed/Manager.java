package unnamed;

/**
 * The shared manager ManagerAccess hands out. Its callers only create it.
 */
public class Manager {
}
