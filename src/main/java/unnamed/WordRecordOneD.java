/*
 * Wraps a StridedByteBuffer; readWord1 returns getUnsignedByte at offset 1.
 */
package unnamed;

public class WordRecordOneD extends StridedByteBuffer {
    public WordRecordOneD(StridedByteBuffer bytes) {
        super(bytes);
    }

    public int readWord1()
    {
        return super.getUnsignedByte(1);
    }
}
