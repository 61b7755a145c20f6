package unnamed;

/**
 * What a menu screen reads from its touch router after each update.
 */
public interface MenuHandler {
    int getAction();

    int getLastActionCode();
}
