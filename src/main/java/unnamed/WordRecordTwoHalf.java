/*
 * Wraps a StridedByteBuffer; readWord1 returns getUnsignedByte(1) and readHalfWord2 returns
 * getUnsignedShort(2).
 */
package unnamed;

public class WordRecordTwoHalf extends StridedByteBuffer {
    public WordRecordTwoHalf(StridedByteBuffer bytes) {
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
}
