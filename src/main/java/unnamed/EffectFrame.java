/*
 * Copies ten consecutive long values, starting at offset, into named fields, so offset + 9 must be
 * inside the array. drawFrame builds one at a draw opcode, so spriteId there always holds that
 * opcode 2.
 */
package unnamed;

public class EffectFrame {

    public long spriteId;
    public long posX;
    public long posY;
    public long width;
    public long height;
    public long offsetX;
    public long offsetY;
    public long alpha;
    public long flags;
    public long extraValue;

    public EffectFrame(long[] data, int offset)
    {
        spriteId = data[offset + 0];
        posX = data[offset + 1];
        posY = data[offset + 2];
        width = data[offset + 3];
        height = data[offset + 4];
        offsetX = data[offset + 5];
        offsetY = data[offset + 6];
        alpha = data[offset + 7];
        flags = data[offset + 8];
        extraValue = data[offset + 9];
    }
}
