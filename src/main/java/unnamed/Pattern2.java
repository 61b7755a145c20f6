/*
 * Stores two byte pairs; each int argument is cast to byte, keeping its low 8 bits, so 300 becomes
 * 44.
 */
package unnamed;

public class Pattern2 {
    public byte[] lowBytes;
    public byte[] highBytes;

    public Pattern2(int low0, int low1, int high0, int high1) {
        this.lowBytes = new byte[]{(byte) low0, (byte) low1};
        this.highBytes = new byte[]{(byte) high0, (byte) high1};
    }
}
