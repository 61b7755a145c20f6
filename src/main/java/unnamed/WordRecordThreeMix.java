/*
 * Wraps a StridedByteBuffer with fixed-position readers: getUnsignedByte at offsets 1 and 4, and
 * getShort at 2 for readShort2.
 */
package unnamed;

public class WordRecordThreeMix extends StridedByteBuffer {
    public WordRecordThreeMix(StridedByteBuffer bytes) {
        super(bytes);
    }

    public int readWord1()
    {
        return super.getUnsignedByte(1);
    }

    public int readShort2()
    {
        return super.getShort(2);
    }

    public int readWord4()
    {
        return super.getUnsignedByte(4);
    }
}
