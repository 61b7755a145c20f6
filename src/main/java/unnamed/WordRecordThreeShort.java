/*
 * Wraps a StridedByteBuffer with fixed-position readers: getUnsignedByte at offset 1, and getShort
 * at 4 and 6.
 */
package unnamed;

public class WordRecordThreeShort extends StridedByteBuffer {
    public WordRecordThreeShort(StridedByteBuffer bytes) {
        super(bytes);
    }

    public int readWord1()
    {
        return super.getUnsignedByte(1);
    }

    public int readShort4()
    {
        return super.getShort(4);
    }

    public int readShort6()
    {
        return super.getShort(6);
    }
}
