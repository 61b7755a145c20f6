/*
 * Eight more 17-element arrays in the shared layout, all with 60 at index 5; indices 2 and 6 are
 * 171 and 75 in the first two and 172 and 76 after.
 */
package unnamed;

public class IntTableC extends IntTableB {
    public static final int[] TABLE_17 = new int[] { 8, 0, 171, 31, 0, 60, 75, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_18 = new int[] { 8, 0, 171, 31, 0, 60, 75, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    /**
     * TABLE_19 through TABLE_24 differ only at index 7, which holds 5, 0, 4, 3, 2 and 6.
     */
    public static final int[] TABLE_19 = new int[] { 8, 0, 172, 31, 0, 60, 76, 5, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_20 = new int[] { 8, 0, 172, 31, 0, 60, 76, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_21 = new int[] { 8, 0, 172, 31, 0, 60, 76, 4, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_22 = new int[] { 8, 0, 172, 31, 0, 60, 76, 3, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_23 = new int[] { 8, 0, 172, 31, 0, 60, 76, 2, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_24 = new int[] { 8, 0, 172, 31, 0, 60, 76, 6, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
}
