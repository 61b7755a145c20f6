/*
 * Decodes an 8-byte header into two little-endian 32-bit values: low from bytes 0 to 3 and high
 * from bytes 4 to 7.
 */
package unnamed;

public class ArchiveHeader
{
    public int low;
    public int high;

    public ArchiveHeader(byte[] input)
    {
        // Byte 3 becomes the most significant byte. For example, bytes 01 02 00 00 give low =
        // 0x0201 = 513.
        this.low = input[3] & 0xFF;
        this.low = (this.low << 8) | (input[2] & 0xFF);
        this.low = (this.low << 8) | (input[1] & 0xFF);
        this.low = (this.low << 8) | (input[0] & 0xFF);
        this.high = input[7] & 0xFF;
        this.high = (this.high << 8) | (input[6] & 0xFF);
        this.high = (this.high << 8) | (input[5] & 0xFF);
        this.high = (this.high << 8) | (input[4] & 0xFF);
    }

    public static int readFirstInt(StridedByteBuffer buf)
    {
        return buf.getIntLE(0);
    }
}
