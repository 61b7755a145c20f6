package unnamed;

/**
 * Holds one shared table of two offsets, 0 and 6.
 */
public interface SlotConstants {

    public static final int[] pairOffsets = {
        0, 6
    };

}
