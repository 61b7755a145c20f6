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

    /**
     * Reads one pixel of four bytes (red, green, blue, alpha) at the buffer's position, as 0 to
     * 255 when unsigned is set.
     */
    public RgbaColor(StridedByteBuffer buf, boolean unsigned) {
        red = unsigned ? buf.getUnsignedByte(0) : buf.getByte(0);
        green = unsigned ? buf.getUnsignedByte(1) : buf.getByte(1);
        blue = unsigned ? buf.getUnsignedByte(2) : buf.getByte(2);
        alpha = unsigned ? buf.getUnsignedByte(3) : buf.getByte(3);
    }

    public RgbaColor(RgbaColor other) {
        red = other.red;
        green = other.green;
        blue = other.blue;
        alpha = other.alpha;
    }
}
