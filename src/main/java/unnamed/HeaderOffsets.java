/*
 * Reads the unsigned 16-bit fields at byte offsets 4, 6, 8 and 10 of a header buffer; offset 4 is
 * the same field that HeaderIndex.readOffset4 returns.
 */
package unnamed;

public class HeaderOffsets {

    public static int readOffset4(StridedByteBuffer buffer)
    {
        return buffer.getUnsignedShort(0x04);
    }

    public static int readOffset6(StridedByteBuffer buffer)
    {
        return buffer.getUnsignedShort(0x06);
    }

    public static int readOffset8(StridedByteBuffer buffer)
    {
        return buffer.getUnsignedShort(0x08);
    }

    public static int readOffset10(StridedByteBuffer buffer)
    {
        return buffer.getUnsignedShort(0x0A);
    }
}
