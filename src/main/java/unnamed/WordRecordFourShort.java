/*
 * Wraps a StridedByteBuffer with fixed-position readers: getUnsignedByte at offsets 1 and 2, and
 * getShort at 4 and 6. Offset 0 is never passed.
 */
package unnamed;

public class WordRecordFourShort extends StridedByteBuffer {
    public WordRecordFourShort(StridedByteBuffer bytes) {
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

    public int readShort4()
    {
        return super.getShort(4);
    }

    public int readShort6()
    {
        return super.getShort(6);
    }
}
