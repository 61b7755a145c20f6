/*
 * Views a buffer as an array of 6-byte records, each with three 16-bit fields at offsets 0, 2 and
 * 4. Record 3, for example, occupies bytes 18 to 23, and reads return the field unsigned, from 0
 * to 65535.
 */
package unnamed;

public class EntryBuffer extends StridedByteBuffer {

    public EntryBuffer(StridedByteBuffer buf)
    {
        super(buf);
    }

    public int readEntry0(int index)
    {
        int off = index * 6;

        return super.getUnsignedShort(off + 0);
    }

    public int readEntry2(int index)
    {
        int off = index * 6;

        return super.getUnsignedShort(off + 2);
    }

    public void writeEntry2(int index, int val)
    {
        int off = index * 6;

        // The short cast keeps only the low 16 bits, so 70000 is stored as 4464.
        super.setShort(off + 2, (short) val);
    }

    public int readEntry4(int index)
    {
        int off = index * 6;

        return super.getUnsignedShort(off + 4);
    }

    public void writeEntry4(int index, int val)
    {
        int off = index * 6;

        super.setShort(off + 4, (short) val);
    }

    public void writeEntry0(int index, int val)
    {
        int off = index * 6;

        super.setShort(off + 0, (short) val);
    }
}
