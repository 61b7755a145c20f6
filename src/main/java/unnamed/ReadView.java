/*
 * Reads three fixed header fields: an unsigned 16-bit value at offset 4, an unsigned byte at
 * offset 6, and a 32-bit int at offset 0 through getIntLE.
 */
package unnamed;

public class ReadView extends StridedByteBuffer {

    public ReadView(StridedByteBuffer buf)
    {
        super(buf);
    }

    public int readField4()
    {
        return super.getUnsignedShort(0x04);
    }

    public int readField6()
    {
        return super.getUnsignedByte(0x06);
    }

    public int readFlagAt0()
    {
        return super.getIntLE(0x00);
    }
}
