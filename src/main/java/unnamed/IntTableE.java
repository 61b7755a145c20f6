/*
 * Seven more 17-element arrays in the shared layout plus one longer array; some repeat earlier
 * contents, e.g. TABLE_35 matches TABLE_20 and TABLE_37 matches TABLE_23.
 */
package unnamed;

public class IntTableE extends IntTableD {
    public static final int[] TABLE_33 = new int[] { 8, 0, 179, 31, 0, 63, 80, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    /**
     * Repeats the 11-element group led by 31 five times, second element 5 to 9, each with its own
     * offset arguments and packTriple(0, 0, 0) where short tables hold literal 0, then the shared
     * 1, -1, 0 ending.
     */
    public static final int[] TABLE_34 = new int[] { 8, 0, 180, 31, 5, 64, 81, 0, 0, 5, offset(4, -4), 1, packTriple(0, 0, 0), 0, 31, 6, 64, 81, 0, 0, 5, offset(0, 6), 1, packTriple(0, 0, 0), 0, 31, 7, 64, 81, 0, 0, 5, offset(-6, 0), 1, packTriple(0, 0, 0), 0, 31, 8, 64, 81, 0, 0, 5, offset(-6, 6), 1, packTriple(0, 0, 0), 0, 31, 9, 64, 81, 0, 0, 5, offset(6, 6), 1, packTriple(0, 0, 0), 0, 1, -1, 0 };
    public static final int[] TABLE_35 = new int[] { 8, 0, 172, 31, 0, 60, 76, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_36 = new int[] { 8, 0, 177, 31, 0, 60, 77, 4, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_37 = new int[] { 8, 0, 172, 31, 0, 60, 76, 2, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_38 = new int[] { 8, 0, 166, 31, 0, 59, 71, 3, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_39 = new int[] { 8, 0, 177, 31, 0, 60, 77, 3, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_40 = new int[] { 8, 0, 172, 31, 0, 60, 76, 7, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
}
