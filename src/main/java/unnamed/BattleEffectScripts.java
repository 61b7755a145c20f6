/*
 * Holds seven constant int tables, each a flat run of small integer codes with coordinate, offset,
 * vector and flag values packed in by the helpers inherited from BytecodeTemplates. Every table is
 * filled once, when the class initializes, and the tables share nothing but those helpers and
 * defaultColor. Each has a short leading group, a run of same-shaped repeated groups, and a tail
 * ending in 1, -1, 0. The pair 8, 0 is followed by a value that runs from 269 to 275 across the
 * tables in declaration order, so a new table slots in by keeping that shape and taking the next
 * value.
 */
package unnamed;

// Static tables built from opcodes and the packing helpers inherited from BytecodeTemplates.
public class BattleEffectScripts extends BytecodeTemplates {

    /**
     * The leading group copies defaultColor as it stands when the class initializes. Then come
     * twenty 11-value groups of the form 31, k, 66, 169, a, b, 0, packPoint(x, y), 1, packFlags(0,
     * 0, 0), 0. The k values never decrease, running 0, 1, 3, 3, 9 up to 42, and repeats such as
     * the two at 3 are kept as separate groups. The a value is always 0 and b is 0 or 1. A new
     * group should go at the position its k gives, with the eleven-value width kept, or every
     * later value shifts out of step. The field is final, but the elements can still be written,
     * and any write is seen by every reader.
     */
    public static final int[] classHeaderCode = {17, 0, BattleEffectScripts.defaultColor, 16, 0, 16, 1, -1, 8, 0, 269, 31, 0, 66, 169, 0,
            0, 0, packPoint(144, 69), 1, packFlags(0, 0, 0), 0, 31, 1, 66, 169, 0, 0, 0, packPoint(136, 61), 1,
            packFlags(0, 0, 0), 0, 31, 3, 66, 169, 0, 1, 0, packPoint(152, 53), 1, packFlags(0, 0, 0), 0, 31, 3, 66,
            169, 0, 0, 0, packPoint(160, 73), 1, packFlags(0, 0, 0), 0, 31, 9, 66, 169, 0, 0, 0, packPoint(164, 49), 1,
            packFlags(0, 0, 0), 0, 31, 10, 66, 169, 0, 1, 0, packPoint(168, 61), 1, packFlags(0, 0, 0), 0, 31, 12, 66,
            169, 0, 0, 0, packPoint(172, 77), 1, packFlags(0, 0, 0), 0, 31, 12, 66, 169, 0, 1, 0, packPoint(176, 37),
            1, packFlags(0, 0, 0), 0, 31, 17, 66, 169, 0, 0, 0, packPoint(180, 65), 1, packFlags(0, 0, 0), 0, 31, 18,
            66, 169, 0, 1, 0, packPoint(184, 53), 1, packFlags(0, 0, 0), 0, 31, 26, 66, 169, 0, 0, 0,
            packPoint(184, 85), 1, packFlags(0, 0, 0), 0, 31, 26, 66, 169, 0, 0, 0, packPoint(188, 33), 1,
            packFlags(0, 0, 0), 0, 31, 30, 66, 169, 0, 1, 0, packPoint(188, 77), 1, packFlags(0, 0, 0), 0, 31, 31, 66,
            169, 0, 1, 0, packPoint(192, 45), 1, packFlags(0, 0, 0), 0, 31, 33, 66, 169, 0, 0, 0, packPoint(196, 65),
            1, packFlags(0, 0, 0), 0, 31, 33, 66, 169, 0, 0, 0, packPoint(196, 29), 1, packFlags(0, 0, 0), 0, 31, 35,
            66, 169, 0, 1, 0, packPoint(200, 53), 1, packFlags(0, 0, 0), 0, 31, 41, 66, 169, 0, 1, 0,
            packPoint(204, 77), 1, packFlags(0, 0, 0), 0, 31, 41, 66, 169, 0, 0, 0, packPoint(212, 93), 1,
            packFlags(0, 0, 0), 0, 31, 42, 66, 169, 0, 0, 0, packPoint(208, 61), 1, packFlags(0, 0, 0), 0, 1, -1, 15,
            0, 16, 1, -1, 0};

    /**
     * The three leading groups of the form 37, k, 68, 171, 0, i, ... are each followed by 37, n,
     * 16, m, and m is the running sum of the n values. For example, 0 + 34 = 34, 34 + 22 = 56 and
     * 56 + 29 = 85, and the first two sums reappear as the next group's k. Changing one n means
     * updating each later k and m. After them come twenty-two groups of the form 39, k, 68, 171,
     * 1, v, 0, packPoint, r, 130, 1, packFlags, 0, where k strictly increases from 10 to 99, v is
     * 0 to 2, and r lies between 0 and 210. The last seven groups repeat the first seven's v and r
     * values, with some points shifted.
     */
    public static final int[] mainMethodsCode = {18, 0, -16, -16, -16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 270, 45, 0, 68,
            211, 85, 105, 300, 9, 1, 0, 7, 100, 16, 0, 255, 255, 255, 3, 37, 0, 68, 171, 0, 0, 0,
            packOffset(164, 71), 0, packFlags(0, 0, 0), 37, 34, 16, 34, 255, 255, 255, 3, 37, 34, 68, 171, 0, 1, 0,
            packOffset(164, 71), 0, packFlags(0, 0, 0), 37, 22, 16, 56, 255, 255, 255, 3, 37, 56, 68, 171, 0, 2, 0,
            packOffset(164, 71), 0, packFlags(0, 0, 0), 37, 29, 16, 85, 255, 255, 255, 3, 39, 10, 68, 171, 1, 0, 0,
            packPoint(138, 64), 0, 130, 1, packFlags(0, 0, 0), 0, 39, 16, 68, 171, 1, 1, 0, packPoint(120, 36), 70,
            130, 1, packFlags(0, 0, 0), 0, 39, 23, 68, 171, 1, 2, 0, packPoint(152, 86), 90, 130, 1,
            packFlags(0, 0, 0), 0, 39, 27, 68, 171, 1, 0, 0, packPoint(184, 84), 120, 130, 1, packFlags(0, 0, 0), 0,
            39, 31, 68, 171, 1, 0, 0, packPoint(136, 76), 50, 130, 1, packFlags(0, 0, 0), 0, 39, 35, 68, 171, 1, 2, 0,
            packPoint(208, 46), 200, 130, 1, packFlags(0, 0, 0), 0, 39, 38, 68, 171, 1, 0, 0, packPoint(166, 32), 150,
            130, 1, packFlags(0, 0, 0), 0, 39, 42, 68, 171, 1, 0, 0, packPoint(118, 84), 180, 130, 1,
            packFlags(0, 0, 0), 0, 39, 46, 68, 171, 1, 1, 0, packPoint(150, 44), 40, 130, 1, packFlags(0, 0, 0), 0, 39,
            49, 68, 171, 1, 2, 0, packPoint(196, 52), 180, 130, 1, packFlags(0, 0, 0), 0, 39, 52, 68, 171, 1, 0, 0,
            packPoint(168, 84), 210, 130, 1, packFlags(0, 0, 0), 0, 39, 53, 68, 171, 1, 1, 0, packPoint(200, 44), 20,
            130, 1, packFlags(0, 0, 0), 0, 39, 59, 68, 171, 1, 1, 0, packPoint(120, 50), 30, 130, 1,
            packFlags(0, 0, 0), 0, 39, 62, 68, 171, 1, 1, 0, packPoint(190, 84), 120, 130, 1, packFlags(0, 0, 0), 0,
            39, 70, 68, 171, 1, 1, 0, packPoint(140, 24), 160, 130, 1, packFlags(0, 0, 0), 0, 39, 72, 68, 171, 1, 0, 0,
            packPoint(138, 64), 0, 130, 1, packFlags(0, 0, 0), 0, 39, 78, 68, 171, 1, 1, 0, packPoint(180, 36), 70,
            130, 1, packFlags(0, 0, 0), 0, 39, 80, 68, 171, 1, 2, 0, packPoint(152, 86), 90, 130, 1,
            packFlags(0, 0, 0), 0, 39, 84, 68, 171, 1, 0, 0, packPoint(184, 84), 120, 130, 1, packFlags(0, 0, 0), 0,
            39, 87, 68, 171, 1, 0, 0, packPoint(146, 76), 50, 130, 1, packFlags(0, 0, 0), 0, 39, 92, 68, 171, 1, 2, 0,
            packPoint(208, 46), 200, 130, 1, packFlags(0, 0, 0), 0, 39, 99, 68, 171, 1, 0, 0, packPoint(176, 32), 150,
            130, 1, packFlags(0, 0, 0), 0, 45, 0, 68, 212, 125, -45, 295, 9, 2, 0, 46, 130, 1, 46, 140, 2, 1, -1, 47,
            0, 0, 30, 16, 0, 16, 51, 0, 0, 1, -1, 0};

    /**
     * Value for value, this matches classHeaderCode except in two places: the value after 8, 0 is
     * 271, and the fifth value of each 31, k, 66, 169 group is 1 instead of 0. The k order and the
     * points are shared, so an edit to one table's group usually needs the same edit at the same
     * position in the other.
     */
    public static final int[] nonPublicMethodsCode = {17, 0, BattleEffectScripts.defaultColor, 16, 0, 16, 1, -1, 8, 0, 271, 31, 0, 66,
            169, 1, 0, 0, packPoint(144, 69), 1, packFlags(0, 0, 0), 0, 31, 1, 66, 169, 1, 0, 0, packPoint(136, 61), 1,
            packFlags(0, 0, 0), 0, 31, 3, 66, 169, 1, 1, 0, packPoint(152, 53), 1, packFlags(0, 0, 0), 0, 31, 3, 66,
            169, 1, 0, 0, packPoint(160, 73), 1, packFlags(0, 0, 0), 0, 31, 9, 66, 169, 1, 0, 0, packPoint(164, 49), 1,
            packFlags(0, 0, 0), 0, 31, 10, 66, 169, 1, 1, 0, packPoint(168, 61), 1, packFlags(0, 0, 0), 0, 31, 12, 66,
            169, 1, 0, 0, packPoint(172, 77), 1, packFlags(0, 0, 0), 0, 31, 12, 66, 169, 1, 1, 0, packPoint(176, 37),
            1, packFlags(0, 0, 0), 0, 31, 17, 66, 169, 1, 0, 0, packPoint(180, 65), 1, packFlags(0, 0, 0), 0, 31, 18,
            66, 169, 1, 1, 0, packPoint(184, 53), 1, packFlags(0, 0, 0), 0, 31, 26, 66, 169, 1, 0, 0,
            packPoint(184, 85), 1, packFlags(0, 0, 0), 0, 31, 26, 66, 169, 1, 0, 0, packPoint(188, 33), 1,
            packFlags(0, 0, 0), 0, 31, 30, 66, 169, 1, 1, 0, packPoint(188, 77), 1, packFlags(0, 0, 0), 0, 31, 31, 66,
            169, 1, 1, 0, packPoint(192, 45), 1, packFlags(0, 0, 0), 0, 31, 33, 66, 169, 1, 0, 0, packPoint(196, 65),
            1, packFlags(0, 0, 0), 0, 31, 33, 66, 169, 1, 0, 0, packPoint(196, 29), 1, packFlags(0, 0, 0), 0, 31, 35,
            66, 169, 1, 1, 0, packPoint(200, 53), 1, packFlags(0, 0, 0), 0, 31, 41, 66, 169, 1, 1, 0,
            packPoint(204, 77), 1, packFlags(0, 0, 0), 0, 31, 41, 66, 169, 1, 0, 0, packPoint(212, 93), 1,
            packFlags(0, 0, 0), 0, 31, 42, 66, 169, 1, 0, 0, packPoint(208, 61), 1, packFlags(0, 0, 0), 0, 1, -1, 15,
            0, 16, 1, -1, 0};

    /**
     * Starts with 54 instead of the 17 or 18 the other tables use. It holds two 8, 0 pairs,
     * followed by 272 and 306. The first part has two 72, 175, 0 groups whose packOffset values
     * are mirrored, (4, -4) and (-4, 4), each paired with packVector(2, 1, 0). The second part has
     * one 72, 175, 1 group at packOffset(1, 0), then two 72, 175, 2 groups with the same mirrored
     * offsets.
     */
    public static final int[] constructorCode = {54, 0, 0, 1, -1, 8, 0, 272, 35, 0, 72, 175, 0, 0, 3,
            packOffset(0, 0), 5, packOffset(4, -4), 1, packVector(2, 1, 0), 40, 35, 3, 72, 175, 0, 0, 3,
            packOffset(0, 0), 5, packOffset(-4, 4), 1, packVector(2, 1, 0), 40, 7, 38, 2, 4, -1, 8, 0, 306, 10, 0, 15,
            18, 0, 31, 0, 72, 175, 1, 0, 5, packOffset(1, 0), 1, 0, 0, 18, 32, -16, -16, -16, 0, 32, 10, 108, 15, -1,
            0, 3, 31, 0, 72, 175, 2, 0, 5, packOffset(4, -4), 1, 0, 0, 31, 6, 72, 175, 2, 0, 5, packOffset(-4, 4), 1,
            0, 0, 4, 1, -1, 15, 0, 16, 1, -1, 0};

    /**
     * Six 31, k, 67, 170, j groups with j from 0 to 5, all at packOffset(0, 0), are closed by 1,
     * -1. A seventh with j = 7 at packOffset(-4, 0) follows, also closed by 1, -1. Then come
     * thirty-two 12-value groups of the form 37, t, 58, 56, 0, 3, 2, packPoint(x, y), 0,
     * packFlags(0, 0, 0), 36, c. In these, t steps by 5 from 0 to 35 and never decreases, c is 1
     * to 3, x lies in -74 to 70 and y in -36 to 36. For example, t = 20 appears seven times, from
     * (-62, 6) through (43, 33).
     */
    public static final int[] fieldAccessCode = {18, 0, -10, -10, -10, 0, 16, 50, 0, 0, 8, 0, 273, 31, 1, 67, 170, 0,
            0, 2, packOffset(0, 0), 0, packFlags(0, 0, 0), 0, 31, 0, 67, 170, 1, 0, 2, packOffset(0, 0), 0,
            packFlags(0, 0, 0), 0, 31, 7, 67, 170, 2, 0, 2, packOffset(0, 0), 0, packFlags(0, 0, 0), 0, 31, 6, 67, 170,
            3, 0, 2, packOffset(0, 0), 0, packFlags(0, 0, 0), 0, 31, 13, 67, 170, 4, 0, 2, packOffset(0, 0), 0,
            packFlags(0, 0, 0), 0, 31, 12, 67, 170, 5, 0, 2, packOffset(0, 0), 0, packFlags(0, 0, 0), 0, 1, -1, 31, 25,
            67, 170, 7, 0, 2, packOffset(-4, 0), 0, packFlags(0, 0, 0), 0, 1, -1, 37, 0, 58, 56, 0, 3, 2,
            packPoint(0, -4), 0, packFlags(0, 0, 0), 36, 1, 37, 5, 58, 56, 0, 3, 2, packPoint(-52, 0), 0,
            packFlags(0, 0, 0), 36, 1, 37, 5, 58, 56, 0, 3, 2, packPoint(62, -12), 0, packFlags(0, 0, 0), 36, 1, 37,
            10, 58, 56, 0, 3, 2, packPoint(-64, 16), 0, packFlags(0, 0, 0), 36, 1, 37, 10, 58, 56, 0, 3, 2,
            packPoint(-74, 24), 0, packFlags(0, 0, 0), 36, 1, 37, 10, 58, 56, 0, 3, 2, packPoint(54, -8), 0,
            packFlags(0, 0, 0), 36, 2, 37, 10, 58, 56, 0, 3, 2, packPoint(42, 32), 0, packFlags(0, 0, 0), 36, 1, 37,
            10, 58, 56, 0, 3, 2, packPoint(-34, 16), 0, packFlags(0, 0, 0), 36, 1, 37, 15, 58, 56, 0, 3, 2,
            packPoint(-54, 12), 0, packFlags(0, 0, 0), 36, 1, 37, 15, 58, 56, 0, 3, 2, packPoint(-34, -28), 0,
            packFlags(0, 0, 0), 36, 3, 37, 15, 58, 56, 0, 3, 2, packPoint(-74, -28), 0, packFlags(0, 0, 0), 36, 1, 37,
            15, 58, 56, 0, 3, 2, packPoint(-26, 28), 0, packFlags(0, 0, 0), 36, 2, 37, 20, 58, 56, 0, 3, 2,
            packPoint(-62, 6), 0, packFlags(0, 0, 0), 36, 1, 37, 20, 58, 56, 0, 3, 2, packPoint(40, -36), 0,
            packFlags(0, 0, 0), 36, 1, 37, 20, 58, 56, 0, 3, 2, packPoint(-68, 8), 0, packFlags(0, 0, 0), 36, 3, 37,
            20, 58, 56, 0, 3, 2, packPoint(-48, 28), 0, packFlags(0, 0, 0), 36, 1, 37, 20, 58, 56, 0, 3, 2,
            packPoint(46, 12), 0, packFlags(0, 0, 0), 36, 2, 37, 20, 58, 56, 0, 3, 2, packPoint(-62, 24), 0,
            packFlags(0, 0, 0), 36, 1, 37, 20, 58, 56, 0, 3, 2, packPoint(43, 33), 0, packFlags(0, 0, 0), 36, 2, 37,
            25, 58, 56, 0, 3, 2, packPoint(-42, -16), 0, packFlags(0, 0, 0), 36, 1, 37, 25, 58, 56, 0, 3, 2,
            packPoint(-50, 20), 0, packFlags(0, 0, 0), 36, 3, 37, 30, 58, 56, 0, 3, 2, packPoint(0, -8), 0,
            packFlags(0, 0, 0), 36, 1, 37, 30, 58, 56, 0, 3, 2, packPoint(-59, 34), 0, packFlags(0, 0, 0), 36, 1, 37,
            30, 58, 56, 0, 3, 2, packPoint(-11, 8), 0, packFlags(0, 0, 0), 36, 2, 37, 30, 58, 56, 0, 3, 2,
            packPoint(56, -4), 0, packFlags(0, 0, 0), 36, 3, 37, 30, 58, 56, 0, 3, 2, packPoint(35, -33), 0,
            packFlags(0, 0, 0), 36, 1, 37, 35, 58, 56, 0, 3, 2, packPoint(42, 20), 0, packFlags(0, 0, 0), 36, 1, 37,
            35, 58, 56, 0, 3, 2, packPoint(69, 0), 0, packFlags(0, 0, 0), 36, 2, 37, 35, 58, 56, 0, 3, 2,
            packPoint(70, 24), 0, packFlags(0, 0, 0), 36, 1, 37, 35, 58, 56, 0, 3, 2, packPoint(38, 36), 0,
            packFlags(0, 0, 0), 36, 2, 37, 35, 58, 56, 0, 3, 2, packPoint(4, -7), 0, packFlags(0, 0, 0), 36, 3, 37, 35,
            58, 56, 0, 3, 2, packPoint(0, 16), 0, packFlags(0, 0, 0), 36, 3, 47, 0, 0, 30, 0, 0, 32, 51, 0, 0, 1, -1,
            0};

    /**
     * The 26, 0, 80827 group is followed by twenty-five 13-value groups of the form 35, k, 73,
     * 176, 0, 1, 7, packPoint(0, 0), 0, packPoint(x, y), 0, packFlags(1, 0, 0), 21. Here k rises
     * by 3 from 0 to 72. The second point cycles with a period of eight: (180, 36), (188, 52),
     * (196, 68), (204, 84), (212, 100), then back down. Each step adds 8 to x and 16 to y, so
     * twenty-five groups make three full cycles plus a return to (180, 36). Only this table uses
     * packFlags(1, 0, 0). Adding groups means continuing both the k step and the cycle.
     */
    public static final int[] loopBodyCode = {18, 0, 16, 16, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 274, 26, 0, 80827, 35, 0,
            73, 176, 0, 1, 7, packPoint(0, 0), 0, packPoint(180, 36), 0, packFlags(1, 0, 0), 21, 35, 3, 73, 176, 0, 1,
            7, packPoint(0, 0), 0, packPoint(188, 52), 0, packFlags(1, 0, 0), 21, 35, 6, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(196, 68), 0, packFlags(1, 0, 0), 21, 35, 9, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(204, 84), 0, packFlags(1, 0, 0), 21, 35, 12, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(212, 100), 0, packFlags(1, 0, 0), 21, 35, 15, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(204, 84), 0, packFlags(1, 0, 0), 21, 35, 18, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(196, 68), 0, packFlags(1, 0, 0), 21, 35, 21, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(188, 52), 0, packFlags(1, 0, 0), 21, 35, 24, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(180, 36), 0, packFlags(1, 0, 0), 21, 35, 27, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(188, 52), 0, packFlags(1, 0, 0), 21, 35, 30, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(196, 68), 0, packFlags(1, 0, 0), 21, 35, 33, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(204, 84), 0, packFlags(1, 0, 0), 21, 35, 36, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(212, 100), 0, packFlags(1, 0, 0), 21, 35, 39, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(204, 84), 0, packFlags(1, 0, 0), 21, 35, 42, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(196, 68), 0, packFlags(1, 0, 0), 21, 35, 45, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(188, 52), 0, packFlags(1, 0, 0), 21, 35, 48, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(180, 36), 0, packFlags(1, 0, 0), 21, 35, 51, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(188, 52), 0, packFlags(1, 0, 0), 21, 35, 54, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(196, 68), 0, packFlags(1, 0, 0), 21, 35, 57, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(204, 84), 0, packFlags(1, 0, 0), 21, 35, 60, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(212, 100), 0, packFlags(1, 0, 0), 21, 35, 63, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(204, 84), 0, packFlags(1, 0, 0), 21, 35, 66, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(196, 68), 0, packFlags(1, 0, 0), 21, 35, 69, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(188, 52), 0, packFlags(1, 0, 0), 21, 35, 72, 73, 176, 0, 1, 7,
            packPoint(0, 0), 0, packPoint(180, 36), 0, packFlags(1, 0, 0), 21, 7, 20, 5, 1, 4, 1, 18, 0, -32, -32,
            -32, 6, 0, 7, 64, 18, 0, -16, -16, -16, 0, 32, 7, 5, 1, -1, 47, 0, 5, 30, 0, 5, 16, 51, 0, 0, 1, -1, 0};

    /**
     * One 31, 0, 74, 177 group at packOffset(-8, -28) with a plain 0 in place of a vector is
     * closed by 1, -1. Four 37, 0, 74, 177 groups follow at the mirrored packOffset(8, -28), each
     * with packVector(4, 0, 0). Their sixth values run 6, 9, 7, 8, out of numeric order, and their
     * last values count up 0 to 3. The tail 10, 0, -1, -1, 0 appears only in this table.
     */
    public static final int[] exceptionHandlerCode = {17, 0, BattleEffectScripts.defaultColor, 16, 0, 16, 1, -1, 8, 0, 275, 31, 0, 74,
            177, 0, 0, 4, packOffset(-8, -28), 1, 0, 0, 1, -1, 37, 0, 74, 177, 0, 6, 4, packOffset(8, -28), 1,
            packVector(4, 0, 0), 25, 0, 37, 0, 74, 177, 0, 9, 4, packOffset(8, -28), 1, packVector(4, 0, 0), 25, 1, 37,
            0, 74, 177, 0, 7, 4, packOffset(8, -28), 1, packVector(4, 0, 0), 25, 2, 37, 0, 74, 177, 0, 8, 4,
            packOffset(8, -28), 1, packVector(4, 0, 0), 25, 3, 1, -1, 10, 0, -1, -1, 0, 15, 0, 16, 1, -1, 0};
}
