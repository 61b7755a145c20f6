package unnamed;

/**
 * The engine's assertions: a failed check is logged with its message and the game goes on, as
 * callers such as AssetStream expect (a missing file leaves zeros to read).
 */
public class Assert {
    public static void check(boolean condition) {
        check(condition, "assertion failed");
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }

    public static void fail(String message) {
        DiagnosticLog.log("Assert: " + message);
    }

    /** Reports an error code after its message was logged. */
    public static void failCode(int code) {
        DiagnosticLog.log("Assert: error code " + code);
    }

    /** Checks a flag given as 1 (set) or 0. */
    public static void fill(int[] row, int value) {
        java.util.Arrays.fill(row, value);
    }

    /** Copies src into the start of dst. */
    public static void copyInto(int[] dst, int[] src) {
        System.arraycopy(src, 0, dst, 0, src.length);
    }

    /** Copies src into the start of dst. */
    public static void copyShorts(short[] dst, short[] src) {
        System.arraycopy(src, 0, dst, 0, src.length);
    }

    public static void expectFlag(int flag) {
        check(flag != 0);
    }

    /**
     * Layout positions and sizes are given for the 480x320 screen; an object's point is in the
     * 240x160 object space, which ObjRenderer doubles onto that screen, so they map at half.
     */
    public static int screenX(int x) {
        return x / 2;
    }

    public static int screenY(int y) {
        return y / 2;
    }

    public static int scaleX(int width) {
        return width / 2;
    }

    public static int scaleY(int height) {
        return height / 2;
    }

    /** The layout's vertical shift on this screen: none at 480x320. */
    public static int screenYShift() {
        return 0;
    }

    /**
     * The link a text drawer reads: the message number of the loaded message file as a 16-bit
     * value, which PlainDrawer.loadData takes from offset 0.
     */
    public static StridedByteBuffer getText(int message) {
        StridedByteBuffer link = new StridedByteBuffer(new byte[2], 0);
        link.setShort(0, message);
        return link;
    }

    /**
     * The link for a name: its character codes as 16-bit values, 65535 after the last one.
     */
    public static StridedByteBuffer getText(int[] codes) {
        StridedByteBuffer link = new StridedByteBuffer(new byte[codes.length * 2 + 2], 0);
        for (int i = 0; i < codes.length; i++) {
            link.setShort(i * 2, codes[i]);
        }
        link.setShort(codes.length * 2, 65535);
        return link;
    }

    public static int getOffset() {
        return 0;
    }
}
