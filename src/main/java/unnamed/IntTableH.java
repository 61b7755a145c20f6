package unnamed;

/**
 * Holds five longer arrays with the group structure of IntTableG's tables; TABLE_51 to TABLE_55
 * reuse its opening with baseValue, while TABLE_50 opens with 18 and literal values.
 */
public class IntTableH extends IntTableG {
    /**
     * The first 31-led group carries 268435457 where the next group has 1; after 7, 20 come five
     * 31-led groups with second elements 0, 5, 10, 15, 20, and the closing has 47, 0, 0, 30, 0, 0
     * where IntTableG's tables have 15, 0.
     */
    public static final int[] TABLE_50 = new int[] { 18, 0, 6, -6, -6, 0, 16, 1, -1, 8, 0, 207, 50, 0, 0, 31, 0, 12, 63, 0, 0, 6, offset(0, 0), 268435457, 0, 0, 31, 1, 12, 63, 0, 0, 6, offset(0, 0), 1, 0, 0, 7, 20, 31, 0, 12, 63, 1, 0, 6, offset(-4, -12), 1, 0, 0, 31, 5, 12, 63, 1, 0, 6, offset(4, -16), 1, 0, 0, 31, 10, 12, 63, 1, 0, 6, offset(12, -20), 1, 0, 0, 31, 15, 12, 63, 1, 0, 6, offset(-12, -20), 1, 0, 0, 31, 20, 12, 63, 1, 0, 6, offset(-4, -24), 1, 0, 0, 1, -1, 47, 0, 0, 30, 0, 0, 16, 51, 0, 0, 1, -1, 0 };
    /**
     * TABLE_51 to TABLE_55 match except for the two elements after 31, 0, 31: 65 or 66, then 2, 0
     * or 1; TABLE_51 and TABLE_55 differ only in 2 versus 1.
     */
    public static final int[] TABLE_51 = new int[] { 17, 0, IntTableH.baseValue, 16, 0, 16, 1, -1, 8, 0, 333, 50, 0, 0, 31, 0, 31, 65, 2, 0, 6, offset(0, -12), 1, 0, 80, 42, 0, 1, 0, 3, 12, 0, 44, 64, 1, 1, 0, 16, 31, 20, 0, 0, 0, 0, 6, offset(0, 0), 1, 0, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_52 = new int[] { 17, 0, IntTableH.baseValue, 16, 0, 16, 1, -1, 8, 0, 333, 50, 0, 0, 31, 0, 31, 65, 0, 0, 6, offset(0, -12), 1, 0, 80, 42, 0, 1, 0, 3, 12, 0, 44, 64, 1, 1, 0, 16, 31, 20, 0, 0, 0, 0, 6, offset(0, 0), 1, 0, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_53 = new int[] { 17, 0, IntTableH.baseValue, 16, 0, 16, 1, -1, 8, 0, 333, 50, 0, 0, 31, 0, 31, 66, 0, 0, 6, offset(0, -12), 1, 0, 80, 42, 0, 1, 0, 3, 12, 0, 44, 64, 1, 1, 0, 16, 31, 20, 0, 0, 0, 0, 6, offset(0, 0), 1, 0, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_54 = new int[] { 17, 0, IntTableH.baseValue, 16, 0, 16, 1, -1, 8, 0, 333, 50, 0, 0, 31, 0, 31, 66, 1, 0, 6, offset(0, -12), 1, 0, 80, 42, 0, 1, 0, 3, 12, 0, 44, 64, 1, 1, 0, 16, 31, 20, 0, 0, 0, 0, 6, offset(0, 0), 1, 0, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_55 = new int[] { 17, 0, IntTableH.baseValue, 16, 0, 16, 1, -1, 8, 0, 333, 50, 0, 0, 31, 0, 31, 65, 1, 0, 6, offset(0, -12), 1, 0, 80, 42, 0, 1, 0, 3, 12, 0, 44, 64, 1, 1, 0, 16, 31, 20, 0, 0, 0, 0, 6, offset(0, 0), 1, 0, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
}
