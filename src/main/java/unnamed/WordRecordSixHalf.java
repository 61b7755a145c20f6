/*
 * Wraps a StridedByteBuffer with fixed-position readers: getUnsignedByte at offsets 1, 2, 3 and 6,
 * and getUnsignedShort at 4 for readHalfWord4. Offset 0 is never passed.
 */
package unnamed;

public class WordRecordSixHalf extends StridedByteBuffer {
    public WordRecordSixHalf(StridedByteBuffer bytes) {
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

    public int readHalfWord4()
    {
        return super.getUnsignedShort(4);
    }

    public int readWord6()
    {
        return super.getUnsignedByte(6);
    }
}
