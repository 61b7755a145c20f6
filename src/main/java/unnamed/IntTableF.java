/*
 * Adds four more 17-element arrays in the shared layout; TABLE_43 and TABLE_44 differ only at
 * index 7, holding 2 and 4.
 */
package unnamed;

public class IntTableF extends IntTableE {
    public static final int[] TABLE_41 = new int[] { 8, 0, 172, 31, 0, 60, 76, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_42 = new int[] { 8, 0, 171, 31, 0, 60, 75, 4, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_43 = new int[] { 8, 0, 170, 31, 0, 60, 74, 2, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_44 = new int[] { 8, 0, 170, 31, 0, 60, 74, 4, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
}
