/*
 * Wraps a StridedByteBuffer with fixed-position readers: getUnsignedByte at offsets 1 and 2, and
 * getIntLE at 4 and 8 for readByte4 and readByte8. Offset 0 is never passed.
 */
package unnamed;

public class WordRecordFourByteB extends StridedByteBuffer {
    public WordRecordFourByteB(StridedByteBuffer bytes) {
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

    public int readByte8()
    {
        return super.getIntLE(8);
    }
}
