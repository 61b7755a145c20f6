/*
 * Wraps a StridedByteBuffer with fixed-position readers: getUnsignedByte at 1 and 2, getByte at 3
 * for readAltWord3, and getUnsignedShort at 4 for readHalfWord4.
 */
package unnamed;

public class WordRecordFour extends StridedByteBuffer {
    public WordRecordFour(StridedByteBuffer bytes) {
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

    public int readAltWord3()
    {
        return super.getByte(3);
    }

    public int readHalfWord4()
    {
        return super.getUnsignedShort(4);
    }
}
