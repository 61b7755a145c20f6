/*
 * Reads firstWord and secondWord through getUnsignedShort at 0 and 2, then calls setOffset(4)
 * before readValue passes any index to getUnsignedByte.
 */
package unnamed;

public class WordPair extends StridedByteBuffer {
    public int firstWord;
    public int secondWord;

    public WordPair(byte[] bytes) {
        super(bytes, 0);
        this.firstWord = super.getUnsignedShort(0);
        this.secondWord = super.getUnsignedShort(2);
        this.setOffset(4);
    }

    public int readValue(int index) {
        return super.getUnsignedByte(index);
    }
}
