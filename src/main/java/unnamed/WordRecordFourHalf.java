/*
 * Wraps a StridedByteBuffer with getUnsignedByte readers at offsets 1 and 2. readHalfWord4 and
 * readHalfWord4Copy both return getUnsignedShort(4), so they give the same value.
 */
package unnamed;

public class WordRecordFourHalf extends StridedByteBuffer {
    public WordRecordFourHalf(StridedByteBuffer bytes) {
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

    public int readHalfWord4()
    {
        return super.getUnsignedShort(4);
    }

    public int readHalfWord4Copy()
    {
        return super.getUnsignedShort(4);
    }
}
