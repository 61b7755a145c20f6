/*
 * Eight more 17-element arrays in the shared layout; here index 2 runs out of order: 176, 175,
 * 177, 173, 173, 174, 174, 178.
 */
package unnamed;

public class IntTableD extends IntTableC {
    public static final int[] TABLE_25 = new int[] { 8, 0, 176, 31, 0, 60, 77, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_26 = new int[] { 8, 0, 175, 31, 0, 60, 77, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_27 = new int[] { 8, 0, 177, 31, 0, 60, 77, 2, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    /**
     * Index 5 steps from 60 to 61 here, then to 62 at TABLE_30 and 63 at TABLE_32.
     */
    public static final int[] TABLE_28 = new int[] { 8, 0, 173, 31, 0, 61, 78, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_29 = new int[] { 8, 0, 173, 31, 0, 61, 78, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_30 = new int[] { 8, 0, 174, 31, 0, 62, 79, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_31 = new int[] { 8, 0, 174, 31, 0, 62, 79, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_32 = new int[] { 8, 0, 178, 31, 0, 63, 80, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
}
