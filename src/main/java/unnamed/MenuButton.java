package unnamed;

/**
 * A menu button: its id is its index in the controller, and its label is drawn in one of the
 * font's text styles.
 */
public class MenuButton extends StateWidget {
    private FontFace font;
    private int styleId;

    public void setFont(FontFace value) {
        font = value;
    }

    public void setTextStyle(int value) {
        styleId = value;
    }
}
