package unnamed;

/**
 * Holds the font the menu widgets draw with when given no other.
 */
public class FontManager {
    private static FontManager instance;
    private final FontFace defaultFont = new FontFace();

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public FontFace getDefaultFont() {
        return defaultFont;
    }
}
