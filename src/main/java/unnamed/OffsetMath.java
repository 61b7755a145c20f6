/*
 * Turns an angle index and radius into points around a base using TrigTable values. Each value is
 * multiplied and then shifted right by 8, so 128 * 40 >> 8 gives 20. Results go to element 0 of
 * each array, cut to short.
 */
package unnamed;

public class OffsetMath {

    private static int scaledSine(int index, int radius) {
        return (TrigTable.sin(index) * radius) >> 8;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return FixedMath.toInt(dx * dx + dy * dy);
    }

    public static void setOffset(short[] x, short[] y, int baseX, int baseY, int index, int radius) {
        x[0] = (short) (baseX + scaledCosine(index, radius));
        y[0] = (short) (baseY + scaledSine(index, radius));
    }

    public static void setOffsetScaled(short[] x, short[] y, int baseX, int baseY, int index, int scaleX, int scaleY) {
        x[0] = (short) (baseX + (((TrigTable.cos(index) * scaleX) >> 8)));
        y[0] = (short) (baseY + (((TrigTable.sin(index) * scaleY) >> 8)));
    }

    private static int scaledCosine(int index, int radius) {
        return (TrigTable.cos(index) * radius) >> 8;
    }
}
