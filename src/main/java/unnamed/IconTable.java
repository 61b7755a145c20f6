package unnamed;

/**
 * Card game constants shared by the scenes and the master data, and the text presentation tables
 * indexed by IconId and ColorId: font sizes, text styles and text colours.
 */
public class IconTable
{
    /** NPC and single-battle difficulty; GameConstants.DIFFICULTIES names them on the wire. */
    public enum Difficulty
    {
        EASY,
        NORMAL,
        HARD
    }

    /** The platform id sent to the server is the ordinal. */
    public enum Platform
    {
        ANDROID
    }

    /** Shop entry kind, as item_store_info column 1 gives it. */
    public enum Category
    {
        GIL,
        CRYSTAL
    }

    public enum IconId
    {
        ID_01,
        ID_02,
        ID_03,
        ID_04,
        ID_05,
        ID_06
    }

    public enum ColorId
    {
        ID_01,
        ID_02,
        ID_03,
        ID_04,
        ID_05,
        ID_06
    }

    /** Font sizes, by IconId. */
    public static final int[] icons = { 20, 24, 28, 32, 36, 40 };

    /** Text styles, by IconId. */
    public static final TextRenderer2.Style[] styles = { TextRenderer2.Style.BOLD, TextRenderer2.Style.SHADOW };

    /** Text colours, by ColorId: white, black, red, blue, yellow, grey. */
    public static final RgbColor[] colors = {
        new RgbColor(255, 255, 255),
        new RgbColor(0, 0, 0),
        new RgbColor(230, 60, 60),
        new RgbColor(60, 110, 230),
        new RgbColor(240, 210, 60),
        new RgbColor(150, 150, 150)
    };
}
