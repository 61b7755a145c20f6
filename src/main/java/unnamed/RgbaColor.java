package unnamed;

public class RgbaColor {

    public int red;
    public int green;
    public int blue;
    public int alpha;

    public RgbaColor() {

    }

    /**
     * Bytes are signed, so values 128 to 255 arrive negative; the array needs at least four
     * entries.
     */
    public RgbaColor(byte[] vararg) {
        red = vararg[0];
        green = vararg[1];
        blue = vararg[2];
        alpha = vararg[3];
    }
}
