package unnamed;

public class TileUtil {
    /**
     * The inverse of pixelToTile: a tile's first pixel, so tile 3 gives 48.
     */
    public static int tileToPixel(int i) {
        return i * 16;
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
