/*
 * Unpacks a 16-bit value into small integer fields by shifting and masking, one field per bit
 * range noted above each field; reset sets every field back to zero.
 */
package unnamed;

public class LayerFlags {
    // bit 0-1
    public int layer;

    // bit 2-3
    public int frameX;

    // bit 4-5
    public int frameY;

    // bit 6
    public int mirrorX;

    // bit 7
    public int mirrorY;

    // bit 8-12, then replaced by bit 14-15
    public int count;

    // bit 13
    public int visible;

    /**
     * The masks keep each field inside its bit range even when the short is negative; for example
     * packed 0x0045 gives layer 1, frameX 1, frameY 0 and mirrorX 1.
     */
    public LayerFlags(short packed) {
        layer = packed & 3;
        frameX = (packed >> 2) & 3;
        frameY = (packed >> 4) & 3;
        mirrorX = (packed >> 6) & 1;
        mirrorY = (packed >> 7) & 1;
        count = (packed >> 8) & 31;
        visible = (packed >> 13) & 1;
        count = (packed >> 14) & 3;
    }

    public void reset() {
        layer = 0;
        frameX = 0;
        frameY = 0;
        mirrorX = 0;
        mirrorY = 0;
        count = 0;
        visible = 0;
        count = 0;
    }
}
