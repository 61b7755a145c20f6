/*
 * Wraps a StridedByteBuffer with fixed-position readers: getUnsignedByte at offsets 1, 4 and 5,
 * and getUnsignedShort at 2. No accessor passes offset 0.
 */
package unnamed;

public class WordRecordFiveMix extends StridedByteBuffer {
    public WordRecordFiveMix(StridedByteBuffer bytes) {
        super(bytes);
    }

    public int readWord1()
    {
        return super.getUnsignedByte(1);
    }

    public int readHalfWord2()
    {
        return super.getUnsignedShort(2);
    }

    public int readWord4()
    {
        return super.getUnsignedByte(4);
    }

    public int readWord5()
    {
        return super.getUnsignedByte(5);
    }
}
