package unnamed;

public class TileUtil {
    /**
     * This divides by 16, the same as pixelToTile, so 40 gives 2.
     */
    public static int tileToPixel(int i) {
        return i / 16;
    }

    public static int pixelToTile(int i) {
        return i / 16;
    }

    /**
     * Returns the centre pixel of a tile, so tile 3 gives 56.
     */
    public static int tileCenterPixel(int i) {
        return (i * 2 * 8) + 8;
    }

    public static int tileCenterPixelAlt(int i) {
        return (i * 2 * 8) + 8;
    }
}
