package unnamed;

/**
 * Sum of the unsigned bytes of a save block, as SaveDataHolder checks it and the save screens
 * store it. reset starts a new block.
 */
public class Checksum {
    private int sum;

    public void reset() {
        sum = 0;
    }

    public void update(byte[] bytes, int length) {
        for (int i = 0; i < length; ++i) {
            sum += bytes[i] & 0xFF;
        }
    }

    public int getValue() {
        return sum;
    }
}
