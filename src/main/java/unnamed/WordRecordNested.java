/*
 * Gives two views of one record. The outer accessors read offsets 1 to 4, and both readWord4 and
 * readHalfWord4 start at offset 4, one through getUnsignedByte and the other through
 * getUnsignedShort. detail is built over the same bytes argument and reads offsets 4 to 7 through
 * getUnsignedByte.
 */
package unnamed;

public class WordRecordNested extends StridedByteBuffer {
    public WordRecordNested.DetailRecord detail;

    public WordRecordNested(StridedByteBuffer bytes) {
        super(bytes);

        this.detail = new WordRecordNested.DetailRecord(bytes);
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

    public int readWord4()
    {
        return super.getUnsignedByte(4);
    }

    public int readHalfWord4()
    {
        return super.getUnsignedShort(4);
    }

    /**
     * An inner class, so each DetailRecord belongs to a WordRecordNested instance. Its private
     * constructor means only code inside WordRecordNested can create one.
     */
    public class DetailRecord extends StridedByteBuffer {
        private DetailRecord(StridedByteBuffer bytes)
        {
            super(bytes);
        }

        public int readWord4()
        {
            return super.getUnsignedByte(4);
        }

        public int readWord5()
        {
            return super.getUnsignedByte(5);
        }

        public int readWord6()
        {
            return super.getUnsignedByte(6);
        }

        public int readWord7()
        {
            return super.getUnsignedByte(7);
        }
    }
}
