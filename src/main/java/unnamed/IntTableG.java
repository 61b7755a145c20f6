/*
 * Defines five longer arrays sharing an opening, 17, 0, the inherited static baseValue read
 * through IntTableG, 16, 0, 16, 1, -1, and a closing, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0.
 * Between them sit groups led by 8 or 31, except in TABLE_49, which uses groups led by 40 and 33
 * and calls more inherited helpers. baseValue is read when these arrays are built.
 */
package unnamed;

public class IntTableG extends IntTableF {
    public static final int[] TABLE_45 = new int[] { 17, 0, IntTableG.baseValue, 16, 0, 16, 1, -1, 8, 8, 182, 50, 8, 0, 31, 0, 11, 60, 1, 0, 6, offset(0, -2), 1, 0, 0, 31, 28, 11, 60, 0, 0, 6, offset(0, 0), 1, 0, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
    /**
     * Places its 8-led group after the two 31-led groups, where TABLE_45, TABLE_47 and TABLE_48
     * place it before them.
     */
    public static final int[] TABLE_46 = new int[] { 17, 0, IntTableG.baseValue, 16, 0, 16, 1, -1, 31, 0, 12, 61, 1, 0, 6, offset(0, -2), 1, 0, 0, 31, 46, 12, 61, 0, 0, 6, offset(0, 0), 1, 0, 0, 8, 8, 183, 50, 8, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_47 = new int[] { 17, 0, IntTableG.baseValue, 16, 0, 16, 1, -1, 8, 8, 184, 50, 8, 0, 31, 0, 11, 62, 1, 0, 6, offset(0, 0), 1, 0, 0, 31, 46, 11, 62, 0, 0, 6, offset(0, 0), 1, 0, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
    public static final int[] TABLE_48 = new int[] { 17, 0, IntTableG.baseValue, 16, 0, 16, 1, -1, 8, 8, 185, 50, 8, 0, 31, 0, 13, 64, 1, 0, 6, offset(0, 0), 1, 0, 0, 31, 46, 13, 64, 0, 0, 6, offset(0, 0), 1, 0, 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
    /**
     * After the 8-led header come six 40-led groups in angle(270) then angle(90) pairs, second
     * element 0, 0, 8, 8, 12, 12, each ending with packFlags and 32; then fourteen 33-led groups,
     * second element 30 to 45 skipping 35 and 38, each with two offset calls, packFlags(1, 0, 0)
     * and a closing 0.
     */
    public static final int[] TABLE_49 = new int[] { 17, 0, IntTableG.baseValue, 16, 0, 16, 1, -1, 8, 0, 188, 50, 0, 0, 5, 1, 30, 20, 40, 0, 13, 64, 2, 0, 6, offset(0, -32), 6, offset(0, 0), packPair(16, 0), angle(270), scale(2048, 0), 1, packFlags(2, 0, 0), 32, 40, 0, 13, 64, 2, 0, 6, offset(0, -32), 6, offset(0, 0), packPair(16, 0), angle(90), scale(2048, 0), 1, packFlags(2, 2, 0), 32, 40, 8, 13, 64, 3, 0, 6, offset(0, -32), 6, offset(0, 0), packPair(16, 0), angle(270), scale(2048, 0), 1, packFlags(2, 0, 0), 32, 40, 8, 13, 64, 3, 0, 6, offset(0, -32), 6, offset(0, 0), packPair(16, 0), angle(90), scale(2048, 0), 1, packFlags(2, 2, 0), 32, 40, 12, 13, 64, 3, 0, 6, offset(0, -32), 6, offset(0, 0), packPair(16, 0), angle(270), scale(2048, 0), 1, packFlags(2, 0, 0), 32, 40, 12, 13, 64, 3, 0, 6, offset(0, -32), 6, offset(0, 0), packPair(16, 0), angle(90), scale(2048, 0), 1, packFlags(2, 2, 0), 32, 33, 30, 13, 64, 4, 0, 6, offset(-8, 0), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 33, 31, 13, 64, 5, 0, 6, offset(0, -8), offset(0, 0), 1, packFlags(1, 0, 0), 0, 33, 32, 13, 64, 5, 0, 6, offset(-12, -16), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 33, 33, 13, 64, 5, 0, 6, offset(8, -4), offset(6, 0), 1, packFlags(1, 0, 0), 0, 33, 34, 13, 64, 4, 0, 6, offset(-4, -16), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 33, 36, 13, 64, 4, 0, 6, offset(8, -8), offset(6, 0), 1, packFlags(1, 0, 0), 0, 33, 37, 13, 64, 5, 0, 6, offset(12, 0), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 33, 39, 13, 64, 5, 0, 6, offset(8, -16), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 33, 40, 13, 64, 4, 0, 6, offset(-20, -4), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 33, 41, 13, 64, 4, 0, 6, offset(20, -8), offset(6, 0), 1, packFlags(1, 0, 0), 0, 33, 42, 13, 64, 5, 0, 6, offset(-16, 0), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 33, 43, 13, 64, 4, 0, 6, offset(16, -8), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 33, 44, 13, 64, 5, 0, 6, offset(-2, -4), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 33, 45, 13, 64, 5, 0, 6, offset(2, 4), offset(-6, 0), 1, packFlags(1, 0, 0), 0, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0 };
}
