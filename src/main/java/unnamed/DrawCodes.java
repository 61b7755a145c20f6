package unnamed;

/**
 * Link of the effect-script table chain: the helpers and header operands of DrawTables and
 * CodeTables.
 */
public class DrawCodes extends BytecodeTemplates3 {
    public static final int defaultId = 0;
    public static final int defaultParam = 0;

    /** Degrees as the 8.8 angles opcode 38 steps, 256 to the turn: 90 gives 0x4000. */
    public static int packAngle(int degrees) {
        return degrees * 0x10000 / 360;
    }

    public static int packSize(int w, int h) {
        return pack2(w, h);
    }

    public static int packVector(int x, int y) {
        return pack2(x, y);
    }

    public static int packHalves(int first, int second) {
        return pack2(first, second);
    }

    public static int packColor(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packFill(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packStroke(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packOptions(int a, int b, int c) {
        return pack3(a, b, c);
    }

    public static int packStyle(int a, int b, int c) {
        return pack3(a, b, c);
    }
}
