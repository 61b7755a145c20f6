/*
 * Wraps a StridedByteBuffer; readWord1 returns getUnsignedByte at offset 1.
 */
package unnamed;

public class WordRecordOneC extends StridedByteBuffer {
    public WordRecordOneC(StridedByteBuffer bytes) {
        super(bytes);
    }

    public int readWord1()
    {
        return super.getUnsignedByte(1);
    }
}
