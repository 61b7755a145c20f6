/*
 * Defines eight constant int arrays, built once at class initialization from literals and the
 * inherited static helper offset(0, 0); later classes in the subclass chain expose these fields
 * too.
 */
package unnamed;

public class IntTableA extends ExtendedShapeTables {
    /**
     * Each array here has 17 elements and differs from the others only at indices 2, 6 and 7;
     * final fixes the reference, not the elements.
     */
    public static final int[] TABLE_01 = new int[] { 8, 0, 165, 31, 0, 59, 70, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_02 = new int[] { 8, 0, 165, 31, 0, 59, 70, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_03 = new int[] { 8, 0, 166, 31, 0, 59, 71, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_04 = new int[] { 8, 0, 166, 31, 0, 59, 71, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_05 = new int[] { 8, 0, 166, 31, 0, 59, 71, 2, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_06 = new int[] { 8, 0, 167, 31, 0, 59, 72, 2, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_07 = new int[] { 8, 0, 167, 31, 0, 59, 72, 0, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_08 = new int[] { 8, 0, 167, 31, 0, 59, 72, 1, 0, 5, offset(0, 0), 1, 0, 0, 1, -1, 0 };
}
