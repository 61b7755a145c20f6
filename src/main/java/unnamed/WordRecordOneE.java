/*
 * Wraps a StridedByteBuffer; readWord1 returns getUnsignedByte at offset 1.
 */
package unnamed;

public class WordRecordOneE extends StridedByteBuffer {
    public WordRecordOneE(StridedByteBuffer bytes) {
        super(bytes);
    }

    public int readWord1()
    {
        return super.getUnsignedByte(1);
    }
}
