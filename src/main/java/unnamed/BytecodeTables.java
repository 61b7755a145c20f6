package unnamed;

/**
 * Link of the effect-script table chain: the helpers and the header operand AD_SIPUSH that
 * ClassFileTemplates and EncodedTables use.
 */
public class BytecodeTables extends CodeTables {
    /**
     * Sequences 17 to 20, between those of CodeTables and ClassFileTemplates. No class holds their
     * scripts, so each ends the effect at once.
     */
    public static final int[] sequence17 = {0}, sequence18 = {0}, sequence19 = {0}, sequence20 = {0};

    public static final int AD_SIPUSH = 0;
    public static final int baseColor = 0;

    public static int offset(int x, int y) {
        return pack2(x, y);
    }

    public static int position(int x, int y) {
        return pack2(x, y);
    }

    public static int extent(int x, int y) {
        return pack2(x, y);
    }

    public static int span(int x, int y) {
        return pack2(x, y);
    }

    public static int center(int x, int y) {
        return pack2(x, y);
    }

    public static int motion(int x, int y) {
        return pack2(x, y);
    }

    public static int radius(int x, int y) {
        return pack2(x, y);
    }

    public static int rotation(int degrees) {
        return degrees;
    }

    public static int angle(int degrees) {
        return degrees;
    }

    public static int mode(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int state(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int style(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int accent(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int blend(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int effect(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int glow(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int pattern(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int shade(int a, int b, int c) {
        return pack3(a, b, c);
    }
}
