package unnamed;

/**
 * Card game constants shared by the scenes and the master data.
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
}
