/*
 * Wraps a StridedByteBuffer with readWord1 to readWord3, each returning getUnsignedByte at the
 * offset in its name.
 */
package unnamed;

public class WordRecordThreeE extends StridedByteBuffer {
    public WordRecordThreeE(StridedByteBuffer bytes) {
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
}
