/*
 * Wraps a StridedByteBuffer; readWord1 returns getUnsignedByte(1) and readByte4 returns
 * getIntLE(4).
 */
package unnamed;

public class WordRecordTwoByteB extends StridedByteBuffer {
    public WordRecordTwoByteB(StridedByteBuffer bytes) {
        super(bytes);
    }

    public int readWord1()
    {
        return super.getUnsignedByte(1);
    }

    public int readByte4()
    {
        return super.getIntLE(4);
    }
}
