package unnamed;

/**
 * Link of the effect-script table chain: the helpers and header operands of ShapeTables,
 * ExtendedShapeTables and the IntTable classes.
 */
public class ShapeTableBase extends EncodedTables {
    public static final int defaultSlot = 0;
    public static final int baseValue = 0;

    public static int packMode(int x, int y) {
        return pack2(x, y);
    }

    public static int scale(int x, int y) {
        return pack2(x, y);
    }

    public static int packDrawFlags(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packEffectFlags(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packModeFlags(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packRenderFlags(int a, int b, int c) {
        return pack3(a, b, c);
    }
}
