package unnamed;

/**
 * The shared manager ManagerAccess hands out. The members Animator and TextRenderer call on it
 * (isActive, unloadAll, loadFont, ...) are not written yet, so those callers stay left out.
 */
public class Manager {
}
