/*
 * Reads unsigned 16-bit header fields; readIndexed addresses two entries per group starting at
 * byte 6, so group 1, index 1 reads (2 + 1) * 2 + 6 = 12.
 */
package unnamed;

public class HeaderIndex {

    public static int readOffset4(StridedByteBuffer buffer)
    {
        return buffer.getUnsignedShort(0x04);
    }

    public static int readIndexed(StridedByteBuffer buffer, int group, int index)
    {
        return buffer.getUnsignedShort((group * 2 + index) * 2 + 0x06);
    }
}
