/*
 * Narrows major to short and minor to byte; out-of-range ints wrap.
 */
package unnamed;

public class ShortBytePair {
    public short major;
    public byte minor;

    public ShortBytePair(int major, int minor) {
        this.major = (short)major;
        this.minor = (byte)minor;
    }
}
