package unnamed;

/**
 * Placeholder screen positions of the save slot screen on the 480x320 virtual screen: the
 * highlight behind the three bottom buttons (labels at x 90, 241 and 390, y 294) and the icon of
 * the one-line prompt window (280x42 at 100, 124). The game's own values are not in the code.
 */
public interface SaveSlotListener {
    int HIGHLIGHT_X1 = Assert.screenX(80), HIGHLIGHT_X2 = Assert.screenX(231), HIGHLIGHT_X3 = Assert.screenX(380);
    int HIGHLIGHT_Y = Assert.screenY(288);
    int PROMPT_ICON_X = Assert.screenX(356), PROMPT_ICON_Y = Assert.screenY(148);
}
