/*
 * A five-field record laid out in 16 bytes: key at 0, value at 4, a one-byte kind at 8, a 24-bit
 * color at 9 to 11, and size at 12.
 */
package unnamed;

public class PackedRecord
{
	 int key;
    int value;
    int kind;
    int color;
    int size;

    public PackedRecord(int key, int value, int kind, int color, int size)
    {
        this.key = key;
        this.value = value;
        this.kind = kind;
        this.color = color;
        this.size = size;
    }

    public PackedRecord(StridedByteBuffer buffer)
    {
        this.readFrom(buffer);
    }

    public void readFrom(StridedByteBuffer buffer)
    {
        this.key = buffer.getIntLE(0);
        this.value = buffer.getIntLE(4);
        this.kind = buffer.getUnsignedByte(8);
        // The int read at 9 spans bytes 9 to 12; the mask keeps only bytes 9 to 11.
        this.color = buffer.getIntLE(9) & 0xFFFFFF;
        this.size = buffer.getIntLE(12);
    }

    public void writeTo(StridedByteBuffer buffer)
    {
        buffer.setInt(0, this.key);
        buffer.setInt(4, this.value);
        // The low byte of kind and color shifted up by 8 share the int at 8, so color loses its
        // top 8 bits; a read gives back the same values only if setInt uses the byte order that
        // getIntLE reads.
        buffer.setInt(8, this.kind & 0xFF|this.color<<8);
        buffer.setInt( 12, this.size);
    }
}
