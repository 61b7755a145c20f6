package unnamed;

/**
 * Moves colours between a paletted picture's palette (MeshBuffer levels: 4 bytes an entry, in
 * the colour-map order blue, green, red, alpha) and RgbaColor arrays.
 */
public class ColorMath {

    /** The first count entries of the palette, as new colours. */
    public static RgbaColor[] decode(StridedByteBuffer palette, int count) {
        RgbaColor[] colors = new RgbaColor[count];
        for (int i = 0; i < count; i++) {
            colors[i] = new RgbaColor();
        }
        copyPalette(colors, palette, count);
        return colors;
    }

    /** Reads the first count palette entries into colors. */
    public static void copyPalette(RgbaColor[] colors, StridedByteBuffer palette, int count) {
        for (int i = 0; i < count; i++) {
            colors[i].blue = palette.getUnsignedByte(i * 4);
            colors[i].green = palette.getUnsignedByte(i * 4 + 1);
            colors[i].red = palette.getUnsignedByte(i * 4 + 2);
            colors[i].alpha = palette.getUnsignedByte(i * 4 + 3);
        }
    }

    /** Writes colors[start .. start + count - 1] over the palette's first count entries. */
    public static void unpackInto(StridedByteBuffer palette, RgbaColor[] colors, int start, int count) {
        for (int i = 0; i < count; i++) {
            RgbaColor c = colors[start + i];
            palette.putByte(i * 4, c.blue);
            palette.putByte(i * 4 + 1, c.green);
            palette.putByte(i * 4 + 2, c.red);
            palette.putByte(i * 4 + 3, c.alpha);
        }
    }
}
