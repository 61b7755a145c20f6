package unnamed;

/**
 * Reads setting values: a value other than 0 is on.
 */
public class Settings {
    public static boolean isEnabled(int value) {
        return value != 0;
    }
}
