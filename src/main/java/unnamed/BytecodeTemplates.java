package unnamed;

/**
 * Link of the effect-script table chain: the pack helpers that BattleEffectScripts' tables use, each one the
 * base class's two- or three-operand packing.
 */
public class BytecodeTemplates extends ByteCodeTemplate {
    public static final int defaultColor = 0;

    public static int packOffset(int x, int y) {
        return pack2(x, y);
    }

    public static int packFlags(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packVector(int a, int b, int c) {
        return pack3(a, b, c);
    }
}
