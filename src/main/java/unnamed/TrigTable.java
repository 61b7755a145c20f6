package unnamed;

/**
 * Sine and cosine in the engine's fixed point: the circle has 256 steps (the index is taken
 * modulo 256) and the result is scaled by 256, so sin(64) is 256 and sin(192) is -256.
 */
public class TrigTable {
    private static final int[] SINE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            SINE[i] = (int) Math.round(Math.sin(i * Math.PI / 128.0) * 256.0);
        }
    }

    public static int sin(int index) {
        return SINE[index & 0xff];
    }

    public static int cos(int index) {
        return SINE[(index + 64) & 0xff];
    }
}
