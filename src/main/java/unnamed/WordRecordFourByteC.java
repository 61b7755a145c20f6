/*
 * Wraps a StridedByteBuffer with fixed-position readers: getUnsignedByte at offsets 1 and 2, and
 * getIntLE at 4 for readByte4.
 */
package unnamed;

public class WordRecordFourByteC extends StridedByteBuffer {
    public WordRecordFourByteC(StridedByteBuffer bytes) {
        super(bytes);
    }

    public int readWord1()
    {
        return super.getUnsignedByte(1);
    }

    public int readWord2()
    {
        return super.getUnsignedByte(2);
    }

    public int readByte4()
    {
        return super.getIntLE(4);
    }
}
