package unnamed;

/**
 * One map entry of a tile layer as decode last read it: the 16-bit entry holds the tile number in
 * bits 0-9 and the horizontal and vertical mirror flags in bits 10 and 11.
 */
public class TileInfo {
    public static int tileId;
    public static boolean mirrorX;
    public static boolean mirrorY;

    public static void decode(int entry) {
        tileId = entry & 0x3ff;
        mirrorX = (entry & 0x400) != 0;
        mirrorY = (entry & 0x800) != 0;
    }
}
