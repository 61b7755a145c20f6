package unnamed;

/**
 * Fixed places on the 480x320 menu screen.
 */
public class ScreenLayout {
    /** The close button's top-left corner, at the top right of the screen. */
    public static final Vec2 closeButtonPos = new Vec2(440.0F, 4.0F);
}
