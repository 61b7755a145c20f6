package unnamed;

/**
 * Fixed layout points and rectangles.
 */
public class TitleLayout {
    public static SizeSpec[] sizes = new SizeSpec[3];

    public static BoardSize[] boardSizes = new BoardSize[1];

    /**
     * Entries 4 to 7 repeat entries 0 to 3: a column of 108x26 buttons at x 186, spaced 36 apart
     * from y 166 to 274.
     */
    public static ButtonBounds[] buttonBounds = new ButtonBounds[11];

    public static PanelBounds[] panelBounds = new PanelBounds[2];
    static {
        TitleLayout.sizes[0] = new SizeSpec(162.0f, 180.0f);
        TitleLayout.sizes[1] = new SizeSpec(318.0f, 180.0f);
        TitleLayout.sizes[2] = new SizeSpec(120.0f, 120.0f);

        TitleLayout.boardSizes[0] = new BoardSize(438.0f, 278.0f);

        TitleLayout.buttonBounds[0] = new ButtonBounds(186.0f, 166.0f, 108.0f, 26.0f);
        TitleLayout.buttonBounds[1] = new ButtonBounds(186.0f, 202.0f, 108.0f, 26.0f);
        TitleLayout.buttonBounds[2] = new ButtonBounds(186.0f, 238.0f, 108.0f, 26.0f);
        TitleLayout.buttonBounds[3] = new ButtonBounds(186.0f, 274.0f, 108.0f, 26.0f);
        TitleLayout.buttonBounds[4] = new ButtonBounds(186.0f, 166.0f, 108.0f, 26.0f);
        TitleLayout.buttonBounds[5] = new ButtonBounds(186.0f, 202.0f, 108.0f, 26.0f);
        TitleLayout.buttonBounds[6] = new ButtonBounds(186.0f, 238.0f, 108.0f, 26.0f);
        TitleLayout.buttonBounds[7] = new ButtonBounds(186.0f, 274.0f, 108.0f, 26.0f);
        TitleLayout.buttonBounds[8] = new ButtonBounds(130.0f, 180.0f, 64.0f, 20.0f);
        TitleLayout.buttonBounds[9] = new ButtonBounds(284.0f, 180.0f, 66.0f, 20.0f);
        TitleLayout.buttonBounds[10] = new ButtonBounds(423.0f, 263.0f, 57.0f, 57.0f);

        // Panel 0 covers a full 480x320 area; the board size of 438x278 fits inside it.
        TitleLayout.panelBounds[0] = new PanelBounds(0.0f, 0.0f, 480.0f, 320.0f);
        TitleLayout.panelBounds[1] = new PanelBounds(100.0f, 100.0f, 280.0f, 120.0f);
    }
}
