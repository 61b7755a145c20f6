package unnamed;

/**
 * Link of the effect-script table chain: the helpers BytecodeTemplates3's tables use. Each call
 * fills one element; a one-operand offset is the operand itself.
 */
public class BytecodeTemplates2 extends BattleEffectScripts {
    public static final int packedOffset = 0;

    /**
     * Sequences 3 to 10, the scripts an opcode 6 branches to between those of ByteCodeTemplate and
     * BytecodeTemplates3. No class holds their scripts, so each ends the effect at once.
     */
    public static final int[] sequence3 = {0}, sequence4 = {0}, sequence5 = {0}, sequence6 = {0},
            sequence7 = {0}, sequence8 = {0}, sequence9 = {0}, sequence10 = {0};

    public static int pair(int x, int y) {
        return pack2(x, y);
    }

    public static int shifted(int x, int y) {
        return pack2(x, y);
    }

    public static int shifted(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int offset(int value) {
        return value;
    }

    public static int offset(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int bytes(int x, int y) {
        return pack2(x, y);
    }

    public static int bytes(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int tagged(int x, int y) {
        return pack2(x, y);
    }

    public static int tagged(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int wide(int a, int b, int c) {
        return pack3(a, b, c);
    }
}
