package unnamed;

/**
 * Root of the effect-script table chain. Every table below is a flat int sequence of opcodes and
 * operands; the pack helpers fold two or three operands into one int, so each call fills exactly
 * one element. Two operands: first in the low 16 bits, second in the high 16 bits, as the effect
 * player reads them back (lowByte gives x, highByte y); both are signed. Three operands: first in
 * bits 28..31, second in bits 16..27, third in the low 16 bits.
 */
public class CodeTemplateBase {
    // Operand of the "17, 0, ref, 16, 0, 16" header that opens most scripts.
    public static final int PRIMARY_REF = 0;
    public static final int SECONDARY_REF = 0;

    static int pack2(int low, int high) {
        return (high << 16) | (low & 0xffff);
    }

    /** The first operand of a two-operand pack, sign-extended from the low 16 bits. */
    public static int lowByte(int packed) {
        return (short) packed;
    }

    /** The second operand of a two-operand pack: the high 16 bits, signed. */
    public static int highByte(int packed) {
        return packed >> 16;
    }

    public static int unpackX(int packed) {
        return lowByte(packed);
    }

    public static int unpackY(int packed) {
        return highByte(packed);
    }

    /** The first operand of a three-operand pack: bits 28..31. */
    public static int scaleOf(int packed) {
        return packed >>> 28;
    }

    /** The link mode packed with a palette operand, in its top four bits as scaleOf reads it. */
    public static int paletteFlags(int packed) {
        return scaleOf(packed);
    }

    /** An offset operand's x: two-operand packs keep it in the low half. */
    public static int anchorX(int packed) {
        return lowByte(packed);
    }

    public static int anchorY(int packed) {
        return highByte(packed);
    }

    /** Script positions are given in the 240x160 object space (half units), the layout's size here. */
    public static int scaleX(int x) {
        return x;
    }

    public static int scaleY(int y) {
        return y;
    }

    /** Frame counts are written for one step per update; TimeScale repeats the steps itself. */
    public static int scaleTime(int frames) {
        return frames;
    }

    static int pack3(int flags, int high, int low) {
        return (flags << 28) | ((high & 0xfff) << 16) | (low & 0xffff);
    }

    public static int packPoint(int x, int y) {
        return pack2(x, y);
    }

    public static int packPair(int a, int b) {
        return pack2(a, b);
    }

    public static int packPosition(int x, int y) {
        return pack2(x, y);
    }

    public static int packMotion(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packReference(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packState(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packTriple(int a, int b, int c) {
        return pack3(a, b, c);
    }
}
