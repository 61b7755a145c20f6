/*
 * Wraps a StridedByteBuffer; readWord1 and readWord2 return getUnsignedByte at offsets 1 and 2.
 */
package unnamed;

public class WordRecordTwo extends StridedByteBuffer {
    public WordRecordTwo(StridedByteBuffer bytes) {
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
}
