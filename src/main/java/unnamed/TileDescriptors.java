/*
 * Declares a fixed set of public static int arrays, built once when the class initializes, with no
 * logic of its own. Most rows share one 15-value layout led by 43 and 0 and differ only in the
 * pair at indexes 2 and 3, where the second value is always three more than the first, and in
 * index 9. The pack(0, 0) calls go to a static method this class inherits, which Java makes
 * available because the superclass initializes first.
 */
package unnamed;

/**
 * Rows do not all share a length: most hold 15 values, tableEntry40 holds 18 and tableEntry68
 * holds 14, so code reading a fixed index must allow for this.
 */
public class TileDescriptors extends BytecodeTemplates5 {
    /**
     * Only row whose index 9 holds 2 rather than 1; otherwise it follows the common layout, with
     * the pair 105 and 108.
     */
    public static final int[] tableEntry1 = new int[]{43, 0, 105, 108, 0, 0, 3, pack(0, 0), pack(0, 0), 2, 0, 20, 1, -1, 0};
    /**
     * From here the pair at indexes 2 and 3 climbs by one per row, 106 and 109 here, until
     * tableEntry12 reaches 116 and 119.
     */
    public static final int[] tableEntry2 = new int[]{43, 0, 106, 109, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry3 = new int[]{43, 0, 107, 110, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry4 = new int[]{43, 0, 108, 111, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry5 = new int[]{43, 0, 109, 112, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry6 = new int[]{43, 0, 110, 113, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry7 = new int[]{43, 0, 111, 114, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry8 = new int[]{43, 0, 112, 115, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry9 = new int[]{43, 0, 113, 116, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry10 = new int[]{43, 0, 114, 117, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry11 = new int[]{43, 0, 115, 118, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry12 = new int[]{43, 0, 116, 119, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    /**
     * Repeats tableEntry5 value for value (109, 112), breaking the run, which resumes at 117 and
     * 120. Each array is created separately, so the two are equal in content but are different
     * objects.
     */
    public static final int[] tableEntry13 = new int[]{43, 0, 109, 112, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry14 = new int[]{43, 0, 117, 120, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry15 = new int[]{43, 0, 118, 121, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry16 = new int[]{43, 0, 119, 122, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry17 = new int[]{43, 0, 120, 123, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry18 = new int[]{43, 0, 121, 124, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry19 = new int[]{43, 0, 122, 125, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry20 = new int[]{43, 0, 123, 126, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry21 = new int[]{43, 0, 124, 127, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry22 = new int[]{43, 0, 125, 128, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry23 = new int[]{43, 0, 126, 129, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    /**
     * Same contents as tableEntry7, with the pair 111 and 114.
     */
    public static final int[] tableEntry24 = new int[]{43, 0, 111, 114, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    /**
     * Run resumes at 127 and 130 and climbs to 136 and 139 in tableEntry34.
     */
    public static final int[] tableEntry25 = new int[]{43, 0, 127, 130, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry26 = new int[]{43, 0, 128, 131, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry27 = new int[]{43, 0, 129, 132, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry28 = new int[]{43, 0, 130, 133, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry29 = new int[]{43, 0, 131, 134, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry30 = new int[]{43, 0, 132, 135, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry31 = new int[]{43, 0, 133, 136, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry32 = new int[]{43, 0, 134, 137, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry33 = new int[]{43, 0, 135, 138, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry34 = new int[]{43, 0, 136, 139, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    /**
     * Third copy of the 109 and 112 row, after tableEntry5 and tableEntry13.
     */
    public static final int[] tableEntry35 = new int[]{43, 0, 109, 112, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    /**
     * Continues at 137 and 140. tableEntry38 repeats 109 and 112 once more before tableEntry39
     * carries on at 139 and 142.
     */
    public static final int[] tableEntry36 = new int[]{43, 0, 137, 140, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry37 = new int[]{43, 0, 138, 141, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry38 = new int[]{43, 0, 109, 112, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry39 = new int[]{43, 0, 139, 142, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    /**
     * Three leading values, 8, 0 and 165, come before the common layout. That layout therefore
     * starts at index 3, with the pair 140 and 143 at indexes 5 and 6, so each usual offset shifts
     * by three.
     */
    public static final int[] tableEntry40 = new int[]{8, 0, 165, 43, 0, 140, 143, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    /**
     * The run climbs one per row from 141 and 144 here to 165 and 168 in tableEntry65.
     */
    public static final int[] tableEntry41 = new int[]{43, 0, 141, 144, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry42 = new int[]{43, 0, 142, 145, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry43 = new int[]{43, 0, 143, 146, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry44 = new int[]{43, 0, 144, 147, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry45 = new int[]{43, 0, 145, 148, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry46 = new int[]{43, 0, 146, 149, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry47 = new int[]{43, 0, 147, 150, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry48 = new int[]{43, 0, 148, 151, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry49 = new int[]{43, 0, 149, 152, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry50 = new int[]{43, 0, 150, 153, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry51 = new int[]{43, 0, 151, 154, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry52 = new int[]{43, 0, 152, 155, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry53 = new int[]{43, 0, 153, 156, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry54 = new int[]{43, 0, 154, 157, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry55 = new int[]{43, 0, 155, 158, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry56 = new int[]{43, 0, 156, 159, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry57 = new int[]{43, 0, 157, 160, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry58 = new int[]{43, 0, 158, 161, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry59 = new int[]{43, 0, 159, 162, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry60 = new int[]{43, 0, 160, 163, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry61 = new int[]{43, 0, 161, 164, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry62 = new int[]{43, 0, 162, 165, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry63 = new int[]{43, 0, 163, 166, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry64 = new int[]{43, 0, 164, 167, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    public static final int[] tableEntry65 = new int[]{43, 0, 165, 168, 0, 0, 3, pack(0, 0), pack(0, 0), 1, 0, 20, 1, -1, 0};
    /**
     * Reuses the 111 and 114 pair of tableEntry7 and tableEntry24, but index 9 holds 1073741825
     * instead of 1, its only difference.
     */
    public static final int[] tableEntry66 = new int[]{43, 0, 111, 114, 0, 0, 3, pack(0, 0), pack(0, 0), 1073741825, 0, 20, 1, -1, 0};
    /**
     * Same index 9 value as tableEntry66, on the 115 and 118 pair that tableEntry11 uses.
     */
    public static final int[] tableEntry67 = new int[]{43, 0, 115, 118, 0, 0, 3, pack(0, 0), pack(0, 0), 1073741825, 0, 20, 1, -1, 0};
    /**
     * Own 14-value layout: leads with 31 and 0, puts 59 and 72 (thirteen apart, not three) at
     * indexes 2 and 3, has 1 at index 4 and 5 at index 6. It also has a single pack(0, 0) at index
     * 7 instead of two, and no 20 before the closing 1, -1, 0 that it shares with the other rows.
     */
    public static final int[] tableEntry68 = new int[]{31, 0, 59, 72, 1, 0, 5, pack(0, 0), 1, 0, 0, 1, -1, 0};

    /**
     * Instances add nothing, since all the data here is static and reachable without one.
     */
    public TileDescriptors() {
    }
}
