/*
 * Adds eight more 17-element arrays in the same layout; since the class extends IntTableA,
 * initializing it first initializes that class and its arrays.
 */
package unnamed;

public class IntTableB extends IntTableA {
    public static final int[] TABLE_09 = new int[] { 8, 0, 168, 31, 0, 59, 73, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_10 = new int[] { 8, 0, 168, 31, 0, 59, 73, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_11 = new int[] { 8, 0, 169, 31, 0, 59, 73, 2, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    /**
     * From this array on, index 5 holds 60 instead of 59.
     */
    public static final int[] TABLE_12 = new int[] { 8, 0, 170, 31, 0, 60, 74, 3, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_13 = new int[] { 8, 0, 170, 31, 0, 60, 74, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_14 = new int[] { 8, 0, 170, 31, 0, 60, 74, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_15 = new int[] { 8, 0, 171, 31, 0, 60, 75, 2, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    /**
     * Same contents as TABLE_15, but a separate array, so a == comparison between them is false.
     */
    public static final int[] TABLE_16 = new int[] { 8, 0, 171, 31, 0, 60, 75, 2, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
}
