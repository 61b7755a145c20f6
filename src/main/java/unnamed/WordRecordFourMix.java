/*
 * Wraps a StridedByteBuffer with fixed-position readers: getUnsignedByte at offsets 1, 2 and 3,
 * and getIntLE at 4 for readByte4. Offset 0 is never passed.
 */
package unnamed;

public class WordRecordFourMix extends StridedByteBuffer {
    public WordRecordFourMix(StridedByteBuffer bytes) {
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

    public int readWord3()
    {
        return super.getUnsignedByte(3);
    }

    public int readByte4()
    {
        return super.getIntLE(4);
    }
}
