/*
 * Declares fixed int arrays that mix plain numbers with values from the packing helpers and
 * defaultParam inherited from DrawTables; as static finals they are built once, when the class
 * initializes, and nothing in this class reads them. Every table except emptyCodeTable ends with
 * 1, -1, 0. Every table except sequence15, sequence16 and emptyCodeTable contains a run 50, a, 0,
 * 8, b, c in which a equals b. Because final fixes only the reference, a write to any element is
 * seen by every user of that table.
 */
package unnamed;

// Static command tables; every sequence ends with 0.
public class CodeTables extends DrawTables {

    /**
     * Opens with 17, 0, defaultParam, 16, 0, 16, 1, -1, which codeTableB, codeTableD and
     * codeTableI share. It closes with the eleven values 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0,
     * which those tables also share. Its 50 run is 50, 8, 0, 8, 8, 184, so if one 8 changes, the
     * other must change with it to keep a equal to b. The body holds two runs of eleven values
     * that begin with 31.
     */
    public static final int[] codeTableA = new int[]{17, 0, defaultParam, 16, 0, 16, 1, -1, 50, 8, 0, 8, 8, 184, 31, 0, 1, 31, 1, 0, 6, packOffset(0, 0), 1, 0,
            0, 31, 46, 1, 31, 0, 0, 6, packOffset(0, 0), 1, 0, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0};

    /**
     * Shares codeTableA's opening and closing runs, but with a 50 run of 50, 0, 0, 8, 0, 193. The
     * body is mostly runs of eleven values that begin 31, n, 10, 32, with n taking 0, 14, 54, 80,
     * 80, 80 in order. One longer run begins 34, 128 and carries two packHalves values. Keep each
     * run whole, because a dropped or added value shifts every entry after it.
     */
    public static final int[] codeTableB = new int[]{17, 0, defaultParam, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 193, 37, 0, 10, 32, 4, 0, 0, packPoint(0, 20), 0, packFlags(4, 0, 0), 7,
            packOffset(-24, 16), 1, -1, 31, 0, 10, 32, 4, 1, 5, packOffset(-24, 0), 1, 0, 0, 31, 14, 10, 32, 0, 0, 5, packOffset(-24, 0), 1, 0, 0, 31, 54, 10, 32, 1, 0, 5, packOffset(-24, 0),
            1, packFlags(1, 0, 0), 0, 31, 80, 10, 32, 1, 0, 5, packOffset(-24, 0), 1, packFlags(2, 2, 0), 48, 31, 80, 10, 32, 3, 0, 5, packOffset(0, 0), 1, 0, 0, 31, 80, 10, 32, 3, 1, 5,
            packOffset(0, 0), 1, 0, 0, 34, 128, 10, 32, 1, 0, 5, packOffset(-24, 0), packHalves(0, 64512), packHalves(0, 0), 1, packFlags(3, 2, 0), 1073741864, 7, 40, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0};

    /**
     * Begins with the six values 18, 0, 11, 11, 11, 0, a lead-in that codeTableH and both sequence
     * tables also use. Runs of six values beginning 44 come in pairs such as 44, 10, 2, 0, 1, 10
     * and 44, 60, 2, 1, 0, 24, whose third values match, going from 2 to 6. After these, the pairs
     * 7, 85 and 7, 8 split the later runs of eleven values beginning 31 into three groups. The
     * table closes with the same sixteen-value run that ends codeTableH.
     */
    public static final int[] codeTableC = new int[]{18, 0, 11, 11, 11, 0, 16, 1, -1, 50, 0, 0, 8, 0, 191, 31, 0, 3, 1, 0, 5, 0, packPoint(64, 54), 0, 0, 15, 44,
            0, 1, 0, 1, 10, 31, 10, 3, 1, 0, 9, 0, packPoint(64, 54), 1, packFlags(4, 0, 0), 75, 31, 10, 3, 1, 0, 7, 0, packPoint(64, 54), 0, packFlags(4, 0, 0), 75, 44, 10, 2, 0, 1, 10,
            44, 60, 2, 1, 0, 24, 44, 10, 3, 0, 1, 10, 44, 60, 3, 1, 0, 24, 33, 10, 3, 1, 0, 3, 0, packPoint(134, 3), packPoint(-36, 0), 0, packFlags(1, 0, 0), 75, 33, 10, 3, 1, 0,
            3, 0, packPoint(40, 3), packPoint(24, 0), 0, packFlags(1, 0, 0), 75, 33, 10, 3, 1, 0, 3, 0, packPoint(16, 3), packPoint(44, 0), 0, packFlags(1, 0, 0), 75, 44, 10, 4, 0, 1, 10, 44, 60, 4, 1, 0,
            24, 44, 10, 5, 0, 1, 10, 44, 60, 5, 1, 0, 24, 44, 10, 6, 0, 1, 10, 44, 60, 6, 1, 0, 24, 31, 23, 3, 1, 0, 0, 0, packPoint(80, 96), 0, 0, 0, 31, 32, 3, 1,
            0, 0, 0, packPoint(96, 72), 0, 0, 0, 31, 55, 3, 1, 0, 0, 0, packPoint(40, 32), 0, 0, 0, 31, 58, 3, 1, 0, 0, 0, packPoint(24, 88), 0, 0, 0, 31, 13, 3, 1, 0, 2, 0,
            packPoint(96, 24), 0, 0, 0, 31, 26, 3, 1, 0, 2, 0, packPoint(48, 72), 0, 0, 0, 31, 46, 3, 1, 0, 2, 0, packPoint(24, 48), 0, 0, 0, 31, 59, 3, 1, 0, 2, 0, packPoint(88, 64), 0,
            0, 0, 31, 74, 3, 1, 0, 1, 0, packPoint(68, 80), 0, 0, 0, 31, 75, 3, 1, 0, 2, 0, packPoint(20, 56), 0, 0, 0, 7, 85, 31, 4, 3, 1, 0, 0, 0, packPoint(80, 88), 0, 0, 0, 31,
            3, 3, 1, 0, 1, 0, packPoint(26, 78), 0, 0, 0, 31, 3, 3, 1, 0, 6, 0, packPoint(10, 60), 0, 0, 0, 31, 3, 3, 1, 0, 2, 0, packPoint(20, 44), 0, 0, 0, 31, 3, 3, 1, 0, 1, 0,
            packPoint(96, 28), 0, 0, 0, 31, 3, 3, 1, 0, 0, 0, packPoint(40, 20), 0, 0, 0, 31, 3, 3, 1, 0, 1, 0, packPoint(91, 86), 0, 0, 0, 31, 2, 3, 1, 0, 6, 0, packPoint(92, 16), 0, 0,
            0, 31, 2, 3, 1, 0, 6, 0, packPoint(48, 88), 0, 0, 0, 31, 1, 3, 1, 0, 2, 0, packPoint(100, 56), 0, 0, 0, 31, 0, 3, 1, 0, 0, 0, packPoint(35, 70), 0, 0, 0, 31, 2, 3, 1, 0,
            1, 0, packPoint(30, 16), 0, 0, 0, 7, 8, 31, 9, 3, 1, 0, 6, 0, packPoint(34, 34), 0, 0, 0, 31, 10, 3, 1, 0, 6, 0, packPoint(64, 48), 0, 0, 0, 31, 11, 3, 1, 0, 1, 0,
            packPoint(62, 80), 0, 0, 0, 31, 13, 3, 1, 0, 1, 0, packPoint(84, 52), 0, 0, 0, 31, 12, 3, 1, 0, 2, 0, packPoint(50, 68), 0, 0, 0, 31, 12, 3, 1, 0, 2, 0, packPoint(78, 60), 0, 0,
            0, 31, 12, 3, 1, 0, 1, 0, packPoint(56, 26), 0, 0, 0, 31, 11, 3, 1, 0, 0, 0, packPoint(82, 66), 0, 0, 0, 31, 11, 3, 1, 0, 2, 0, packPoint(71, 30), 0, 0, 0, 31, 14, 3, 1,
            0, 0, 0, packPoint(56, 36), 0, 0, 0, 31, 16, 3, 1, 0, 2, 0, packPoint(44, 36), 0, 0, 0, 31, 17, 3, 1, 0, 1, 0, packPoint(40, 50), 0, 0, 0, 31, 18, 3, 1, 0, 1, 0, packPoint(56, 64),
            0, 0, 0, 31, 18, 3, 1, 0, 1, 0, packPoint(72, 40), 0, 0, 0, 1, -1, 47, 0, 0, 30, 0, 0, 16, 51, 0, 0, 1, -1, 0};

    /**
     * Uses packOptions where the similar tables use packFlags, with a 50 run of 50, 0, 0, 8, 0,
     * 187. A seventeen-value run beginning 5, 1, 8, 16, 35 comes before fifteen runs of eleven
     * values that begin 31, n, 8, 33. In those runs n rises from 55 to 67, with 59 and 67 each
     * used twice, and every one carries packOptions(1, 0, 0).
     */
    public static final int[] codeTableD = new int[]{17, 0, defaultParam, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 187, 5, 1, 8, 16, 35, 0, 8, 33, 0, 0, 6, packOffset(0, -28), 6,
            packOffset(0, 0), 1, packOptions(4, 0, 0), 48, 31, 56, 8, 33, 1, 0, 5, packOffset(-8, 0), 1, packOptions(1, 0, 0), 0, 31, 55, 8, 33, 3, 1, 5, packOffset(1, 2), 1, packOptions(1, 0, 0), 0, 31, 57, 8,
            33, 2, 0, 5, packOffset(0, -8), 1, packOptions(1, 0, 0), 0, 31, 58, 8, 33, 3, 1, 5, packOffset(-10, -5), 1, packOptions(1, 0, 0), 0, 31, 59, 8, 33, 2, 0, 5, packOffset(8, -4), 1, packOptions(1, 0, 0), 0,
            31, 59, 8, 33, 3, 1, 5, packOffset(-12, 4), 1, packOptions(1, 0, 0), 0, 31, 60, 8, 33, 1, 0, 5, packOffset(-4, -16), 1, packOptions(1, 0, 0), 0, 31, 61, 8, 33, 3, 0, 5, packOffset(-16, -8), 1,
            packOptions(1, 0, 0), 0, 31, 62, 8, 33, 3, 1, 5, packOffset(10, 1), 1, packOptions(1, 0, 0), 0, 31, 63, 8, 33, 1, 0, 5, packOffset(12, 0), 1, packOptions(1, 0, 0), 0, 31, 64, 8, 33, 3, 0, 5,
            packOffset(16, -16), 1, packOptions(1, 0, 0), 0, 31, 65, 8, 33, 3, 1, 5, packOffset(-1, -1), 1, packOptions(1, 0, 0), 0, 31, 66, 8, 33, 3, 0, 5, packOffset(-20, -4), 1, packOptions(1, 0, 0), 0, 31, 67,
            8, 33, 3, 0, 5, packOffset(20, -8), 1, packOptions(1, 0, 0), 0, 31, 67, 8, 33, 3, 1, 5, packOffset(7, -5), 1, packOptions(1, 0, 0), 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0};

    /**
     * Edit this table in step with sequence16, which repeats its layout. There the matching
     * offsets have the x sign flipped (packOffset(3, 3) becomes (-3, 3), packPoint(55, -5) becomes
     * (-55, -5)), and each later packPoint x is 104 smaller (152 becomes 48, 232 becomes 128). F
     * also adds a leading 27, 0, packOffset(8, 0) and has 0 where this table has 268435456.
     */
    public static final int[] sequence15 = new int[]{32, 0, 56, 34, 1, 0, 0, packPoint(120, 0), 268435456, packOffset(3, 3), packFlags(4, 0, 0), 22, 1, -1, 16, 0, 255, 255, 255,
            4, 16, 8, 255, 255, 255, 5, 1, -1, 18, 0, 6, -16, -16, 0, 32, 37, 0, 56, 34, 2, 0, 1, packPoint(55, -5), 0, packStyle(0, 0, 0), 35, 0, 21, 0, 0, 4, 4, 15, 31, 0,
            56, 34, 0, 0, 0, packPoint(152, 80), 0, packColor(0, 0, 0), 0, 31, 10, 56, 34, 0, 0, 0, packPoint(168, 80), 0, packColor(0, 0, 0), 0, 31, 20, 56, 34, 0, 0, 0, packPoint(136, 96), 0,
            packColor(0, 0, 0), 0, 31, 30, 56, 34, 0, 0, 0, packPoint(200, 64), 0, packColor(0, 0, 0), 0, 31, 40, 56, 34, 0, 0, 0, packPoint(184, 80), 0, packColor(0, 0, 0), 0, 31, 50, 56, 34, 0, 0, 0,
            packPoint(120, 80), 0, packColor(0, 0, 0), 0, 31, 60, 56, 34, 0, 0, 0, packPoint(232, 96), 0, packColor(0, 0, 0), 0, 31, 70, 56, 34, 0, 0, 0, packPoint(168, 80), 0, packColor(0, 0, 0), 0, 31, 80, 56,
            34, 0, 0, 0, packPoint(120, 80), 0, packColor(0, 0, 0), 0, 31, 90, 56, 34, 0, 0, 0, packPoint(152, 80), 0, packColor(0, 0, 0), 0, 31, 100, 56, 34, 0, 0, 0, packPoint(152, 80), 0, packColor(0, 0, 0), 0, 31, 110,
            56, 34, 0, 0, 0, packPoint(168, 80), 0, packColor(0, 0, 0), 0, 52, 119, 255, 255, 255, 255, 0, 80, 32, 47, 180, 5, 30, 180, 5, 16, 1, -1, 52, 0, 255, 255, 255, 255, 1, 16, 16, 1,
            -1, 51, 0, 0, 1, -1, 0};

    /**
     * Counterpart of sequence15, so changes to one usually need the matching change in the other.
     */
    public static final int[] sequence16 = new int[]{27, 0, packOffset(8, 0), 32, 0, 56, 34, 1, 0, 0, packPoint(120, 0), 0, packOffset(-3, 3), packFlags(4, 0, 0), 22, 1, -1, 16, 0, 255, 255,
            255, 4, 16, 8, 255, 255, 255, 5, 1, -1, 18, 0, 6, -16, -16, 0, 32, 37, 0, 56, 34, 2, 0, 1, packPoint(-55, -5), 0, packStyle(0, 0, 0), 35, 0, 21, 0, 0, 4, 4, 15,
            31, 0, 56, 34, 0, 0, 0, packPoint(48, 80), 0, packColor(0, 0, 0), 0, 31, 10, 56, 34, 0, 0, 0, packPoint(64, 80), 0, packColor(0, 0, 0), 0, 31, 20, 56, 34, 0, 0, 0, packPoint(32, 96), 0,
            packColor(0, 0, 0), 0, 31, 30, 56, 34, 0, 0, 0, packPoint(96, 64), 0, packColor(0, 0, 0), 0, 31, 40, 56, 34, 0, 0, 0, packPoint(80, 80), 0, packColor(0, 0, 0), 0, 31, 50, 56, 34, 0, 0, 0,
            packPoint(16, 80), 0, packColor(0, 0, 0), 0, 31, 60, 56, 34, 0, 0, 0, packPoint(128, 96), 0, packColor(0, 0, 0), 0, 31, 70, 56, 34, 0, 0, 0, packPoint(64, 80), 0, packColor(0, 0, 0), 0, 31, 80,
            56, 34, 0, 0, 0, packPoint(16, 80), 0, packColor(0, 0, 0), 0, 31, 90, 56, 34, 0, 0, 0, packPoint(48, 80), 0, packColor(0, 0, 0), 0, 31, 100, 56, 34, 0, 0, 0, packPoint(48, 80), 0,
            packColor(0, 0, 0), 0, 31, 110, 56, 34, 0, 0, 0, packPoint(64, 80), 0, packColor(0, 0, 0), 0, 52, 119, 255, 255, 255, 255, 0, 80, 32, 47, 180, 5, 30, 180, 5, 16, 1,
            -1, 52, 0, 255, 255, 255, 255, 1, 16, 16, 1, -1, 51, 0, 0, 1, -1, 0};

    /**
     * The shortest table apart from emptyCodeTable, at eighteen values. It lacks the 17 or 18
     * lead-in of the others and starts directly with 54, 0, 0 and then its 50 run of 50, 0, 0, 8,
     * 0, 216.
     */
    public static final int[] codeTableG = new int[]{54, 0, 0, 50, 0, 0, 8, 0, 216, 6, 0, 3, -1, 15, 16, 1, -1, 0};

    /**
     * Lead-in 18, 0, 4, -8, -4, 0, then a 50 run ending in 236. It holds two groups of runs of
     * eleven values beginning 31, n, 43, 35, and each run has a packPoint followed by 1 and
     * packStyle(0, 0, 0). In the first group, which ends at a lone 3, n goes 0, 4, 20, 24, 28, 32.
     * In the second group, which ends at a lone 4, n continues on to 40.
     */
    public static final int[] codeTableH = new int[]{18, 0, 4, -8, -4, 0, 16, 1, -1, 50, 0, 0, 8, 0, 236, 2, 3, -1, 31, 0, 43, 35, 0, 0, 0, packPoint(163, 100),
            1, packStyle(0, 0, 0), 0, 31, 4, 43, 35, 0, 0, 0, packPoint(194, 49), 1, packStyle(0, 0, 0), 0, 31, 20, 43, 35, 0, 0, 0, packPoint(183, 63), 1, packStyle(0, 0, 0), 0, 31, 24, 43, 35,
            0, 0, 0, packPoint(175, 55), 1, packStyle(0, 0, 0), 0, 31, 28, 43, 35, 0, 0, 0, packPoint(201, 88), 1, packStyle(0, 0, 0), 0, 31, 32, 43, 35, 0, 0, 0, packPoint(175, 92), 1, packStyle(0, 0, 0),
            0, 3, 31, 0, 43, 35, 0, 0, 0, packPoint(44, 61), 1, packStyle(0, 0, 0), 0, 31, 4, 43, 35, 0, 0, 0, packPoint(31, 95), 1, packStyle(0, 0, 0), 0, 31, 20, 43, 35, 0, 0, 0,
            packPoint(57, 69), 1, packStyle(0, 0, 0), 0, 31, 24, 43, 35, 0, 0, 0, packPoint(95, 103), 1, packStyle(0, 0, 0), 0, 31, 28, 43, 35, 0, 0, 0, packPoint(28, 50), 1, packStyle(0, 0, 0), 0, 31,
            32, 43, 35, 0, 0, 0, packPoint(47, 87), 1, packStyle(0, 0, 0), 0, 31, 36, 43, 35, 0, 0, 0, packPoint(102, 49), 1, packStyle(0, 0, 0), 0, 31, 40, 43, 35, 0, 0, 0, packPoint(79, 55), 1,
            packStyle(0, 0, 0), 0, 4, 1, -1, 47, 0, 0, 30, 0, 0, 16, 51, 0, 0, 1, -1, 0};

    /**
     * Holds only the closing 0, so its length is 1 rather than 0, and reading element 0 yields a
     * value instead of throwing.
     */
    public static final int[] emptyCodeTable = new int[]{0};

    /**
     * After the shared opening, a run starting 31, 0, 47, 36 uses packFlags(4, 0, 0) and two runs
     * of six values beginning 44. Then come eight runs of twelve values, 37, 0, 47, 36, 0, 0, 5,
     * packOffset(0, 0), 1, packFlags(2, 13, 0), 12, k, which differ only in k, counting from 0 to
     * 7. A ninth would be the same run with k set to 8, placed before the closing 1, -1, 15 run.
     */
    public static final int[] codeTableI = new int[]{17, 0, defaultParam, 16, 0, 16, 1, -1, 50, 16, 0, 8, 16, 228, 31, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1, packFlags(4, 0, 0),
            152, 44, 0, 1, 0, 1, 16, 44, 136, 1, 1, 0, 16, 37, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1, packFlags(2, 13, 0), 12, 0, 37, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1,
            packFlags(2, 13, 0), 12, 1, 37, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1, packFlags(2, 13, 0), 12, 2, 37, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1, packFlags(2, 13, 0), 12, 3, 37, 0, 47,
            36, 0, 0, 5, packOffset(0, 0), 1, packFlags(2, 13, 0), 12, 4, 37, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1, packFlags(2, 13, 0), 12, 5, 37, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1,
            packFlags(2, 13, 0), 12, 6, 37, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1, packFlags(2, 13, 0), 12, 7, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0};
}
