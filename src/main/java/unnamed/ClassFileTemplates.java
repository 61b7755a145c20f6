/*
 * Holds fixed int tables; the only code here is the array initializers, which run once when the
 * class is initialized, read the inherited AD_SIPUSH and call the inherited packing helpers. Each
 * table is one flat int array whose rows, as laid out here, vary in length, so adding or removing
 * one value moves the index of every later value in that table. Most tables open with the run 17,
 * 0, AD_SIPUSH, 16, 0, 16, 1, -1, 50, and every table ends with 1, -1, 0. The final modifier fixes
 * only each array reference, so the elements are shared by every reader of these fields.
 */
package unnamed;

// Static tables of encoded int data; the packing helpers come from BytecodeTables.
public class ClassFileTemplates extends BytecodeTables {

    /**
     * Helper calls such as offset(0, 0) run during static initialization of this class.
     * BytecodeTables, the superclass, is initialized first, so its helpers and AD_SIPUSH are
     * ready. Each call yields one int, so this table holds 47 values. The closing run 1, -1, 15,
     * 0, 16, 51, 0, 0, 1, -1, 0 recurs at the end of staticInitCodeBytes, lambdaBodyCodeBytes,
     * sequence21 and arrayCodeBytes.
     */
    public static final int[] initCodeBytes = {
        17, 0, ClassFileTemplates.AD_SIPUSH, 16, 0, 16, 1, -1, 50, 8, 0,
        8, 8, 185, 31, 0, 2, 44, 1, 0, 6, offset(0, 0), 1, 0, 0,
        31, 46, 2, 44, 0, 0, 6, offset(0, 0), 1, 0, 0,
        1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Shares the nine-value opening of initCodeBytes and first differs from it at the value after
     * 8, 8, which is 192 here and 185 there. Most of the table is 11-value rows of the form 31, a,
     * 32, 45, 0, b, 0, then a position call, then 0, 0, 0; two rows use offset(68, 64) instead.
     * From the row with a = 5 up to the run that starts 7, 16, a never decreases (5, 11, 12 up to
     * 68) and b is 4 or 5. For example, in the row 31, 5, 32, 45, 0, 4, 0, position(16, 48), 0, 0,
     * 0, a is 5 and b is 4.
     */
    public static final int[] mainMethodCodeBytes = {
        17, 0, ClassFileTemplates.AD_SIPUSH, 16, 0, 16, 1, -1, 50, 8, 0,
        8, 8, 192, 31, 0, 32, 45, 0, 3, 0, position(52, 52), 0, 0, 0, 44, 22, 1, 1, 0, 8,
        31, 20, 32, 45, 1, 0, 0, position(68, 27), 0, 0, 65, 7, 1, 18, 0, 16, 16, 16, 0, 32, 7,
        32, 18, 58, 32, 32, 32, 0, 16, 18, 58, 32, 32, 32, 1, 16, 18, 58, 32, 32, 32, 2, 16,
        31, 0, 32, 45, 0, 5, 0, position(24, 88), 0, 0, 0,
        31, 0, 32, 45, 0, 4, 0, position(64, 96), 0, 0, 0,
        31, 0, 32, 45, 0, 5, 0, position(32, 32), 0, 0, 0,
        31, 20, 32, 45, 0, 1, 0, offset(68, 64), 0, 0, 0,
        31, 30, 32, 45, 0, 2, 0, offset(68, 64), 0, 0, 0,
        31, 5, 32, 45, 0, 4, 0, position(16, 48), 0, 0, 0,
        31, 11, 32, 45, 0, 4, 0, position(112, 48), 0, 0, 0,
        31, 12, 32, 45, 0, 5, 0, position(28, 52), 0, 0, 0,
        31, 15, 32, 45, 0, 5, 0, position(104, 64), 0, 0, 0,
        31, 21, 32, 45, 0, 4, 0, position(12, 60), 0, 0, 0,
        31, 25, 32, 45, 0, 5, 0, position(108, 56), 0, 0, 0,
        31, 25, 32, 45, 0, 4, 0, position(96, 88), 0, 0, 0,
        31, 32, 32, 45, 0, 4, 0, position(84, 92), 0, 0, 0,
        31, 32, 32, 45, 0, 5, 0, position(40, 92), 0, 0, 0,
        31, 38, 32, 45, 0, 4, 0, position(112, 76), 0, 0, 0,
        31, 41, 32, 45, 0, 5, 0, position(112, 92), 0, 0, 0,
        31, 43, 32, 45, 0, 4, 0, position(20, 30), 0, 0, 0,
        31, 45, 32, 45, 0, 5, 0, position(36, 52), 0, 0, 0,
        31, 45, 32, 45, 0, 4, 0, position(28, 72), 0, 0, 0,
        31, 52, 32, 45, 0, 5, 0, position(88, 56), 0, 0, 0,
        31, 54, 32, 45, 0, 4, 0, position(62, 87), 0, 0, 0,
        31, 54, 32, 45, 0, 4, 0, position(95, 68), 0, 0, 0,
        31, 57, 32, 45, 0, 5, 0, position(54, 72), 0, 0, 0,
        31, 59, 32, 45, 0, 4, 0, position(26, 33), 0, 0, 0,
        31, 63, 32, 45, 0, 4, 0, position(93, 27), 0, 0, 0,
        31, 63, 32, 45, 0, 5, 0, position(94, 86), 0, 0, 0,
        31, 65, 32, 45, 0, 4, 0, position(61, 34), 0, 0, 0,
        31, 68, 32, 45, 0, 5, 0, position(17, 55), 0, 0, 0,
        7, 16, 1, -1, 47, 0, 5, 30, 0, 0, 16, 30, 0, 1, 16, 30, 0, 2, 16,
        31, 2, 32, 45, 0, 5, 0, position(50, 12), 0, 0, 0,
        31, 1, 32, 45, 0, 7, 0, position(28, 76), 0, 0, 0,
        31, 1, 32, 45, 0, 5, 0, position(84, 88), 0, 0, 0,
        31, 2, 32, 45, 0, 6, 0, position(27, 59), 0, 0, 0,
        31, 1, 32, 45, 0, 8, 0, position(45, 25), 0, 0, 0,
        31, 0, 32, 45, 0, 8, 0, position(67, 92), 0, 0, 0,
        31, 4, 32, 45, 0, 8, 0, position(106, 46), 0, 0, 0,
        31, 3, 32, 45, 0, 7, 0, position(99, 20), 0, 0, 0,
        31, 3, 32, 45, 0, 6, 0, position(102, 72), 0, 0, 0,
        31, 3, 32, 45, 0, 8, 0, position(84, 20), 0, 0, 0,
        31, 4, 32, 45, 0, 8, 0, position(22, 44), 0, 0, 0,
        7, 5,
        31, 5, 32, 45, 0, 8, 0, position(41, 79), 0, 0, 0,
        31, 4, 32, 45, 0, 5, 0, position(34, 82), 0, 0, 0,
        31, 4, 32, 45, 0, 7, 0, position(29, 26), 0, 0, 0,
        31, 12, 32, 45, 0, 8, 0, position(44, 42), 0, 0, 0,
        31, 13, 32, 45, 0, 8, 0, position(92, 56), 0, 0, 0,
        31, 13, 32, 45, 0, 7, 0, position(94, 43), 0, 0, 0,
        31, 14, 32, 45, 0, 7, 0, position(85, 84), 0, 0, 0,
        31, 13, 32, 45, 0, 6, 0, position(68, 88), 0, 0, 0,
        31, 12, 32, 45, 0, 8, 0, position(60, 74), 0, 0, 0,
        31, 14, 32, 45, 0, 8, 0, position(44, 68), 0, 0, 0,
        7, 10,
        31, 6, 32, 45, 0, 7, 0, position(36, 50), 0, 0, 0,
        31, 7, 32, 45, 0, 5, 0, position(63, 44), 0, 0, 0,
        31, 6, 32, 45, 0, 8, 0, position(66, 38), 0, 0, 0,
        31, 6, 32, 45, 0, 8, 0, position(32, 44), 0, 0, 0,
        31, 6, 32, 45, 0, 7, 0, position(61, 26), 0, 0, 0,
        31, 6, 32, 45, 0, 8, 0, position(83, 52), 0, 0, 0,
        31, 8, 32, 45, 0, 7, 0, position(95, 65), 0, 0, 0,
        31, 9, 32, 45, 0, 8, 0, position(72, 76), 0, 0, 0,
        31, 9, 32, 45, 0, 6, 0, position(18, 72), 0, 0, 0,
        31, 10, 32, 45, 0, 6, 0, position(85, 44), 0, 0, 0,
        7, 5,
        31, 5, 32, 45, 0, 6, 0, position(56, 60), 0, 0, 0,
        31, 5, 32, 45, 0, 6, 0, position(78, 62), 0, 0, 0,
        31, 8, 32, 45, 0, 8, 0, position(52, 51), 0, 0, 0,
        31, 9, 32, 45, 0, 5, 0, position(28, 36), 0, 0, 0,
        31, 9, 32, 45, 0, 8, 0, position(68, 56), 0, 0, 0,
        31, 10, 32, 45, 0, 7, 0, position(53, 84), 0, 0, 0,
        31, 12, 32, 45, 0, 6, 0, position(102, 44), 0, 0, 0,
        31, 11, 32, 45, 0, 8, 0, position(82, 35), 0, 0, 0,
        31, 11, 32, 45, 0, 7, 0, position(59, 51), 0, 0, 0,
        31, 12, 32, 45, 0, 8, 0, position(56, 67), 0, 0, 0,
        31, 16, 32, 45, 0, 8, 0, position(88, 68), 0, 0, 0,
        31, 16, 32, 45, 0, 7, 0, position(78, 60), 0, 0, 0,
        31, 17, 32, 45, 0, 7, 0, position(74, 42), 0, 0, 0,
        1, -1, 51, 0, 0, 1, -1, 0
    };

    /**
     * That run and the later pairs 7, 5 then 7, 10 then 7, 5 split the remaining rows into blocks
     * where b lies between 5 and 8. Unlike most tables, this one closes with 1, -1, 51, 0, 0, 1,
     * -1, 0, without the 15, 0, 16 step. Only this table puts 1, -1 before the shared opening run,
     * and here the value after 50, 0, 0, 8, 0 is 202. Three 11-value rows starting 31 end in
     * state(4, 0, 0), 15. Their sixth values 1, 2, 3 and their positions (100, 52), (108, 96) and
     * (124, 24) reappear, in the same order, in three 12-value rows starting 37. Those rows end
     * 18, 0, then 18, 1, then 18, 2. Keep both copies of a position in step when editing one.
     */
    public static final int[] staticInitCodeBytes = {
        1, -1, 17, 0, ClassFileTemplates.AD_SIPUSH, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 202,
        31, 0, 29, 187, 0, 0, 0, position(186, 51), 0, state(0, 0, 0),
        166, 42, 0, 1, 0, 3, 12, 0, 44, 137, 1, 1, 0, 32, 7, 20,
        31, 0, 21, 46, 0, 1, 0, position(100, 52), 0, state(4, 0, 0), 15,
        31, 15, 21, 46, 0, 2, 0, position(108, 96), 0, state(4, 0, 0), 15,
        31, 20, 21, 46, 0, 3, 0, position(124, 24), 0, state(4, 0, 0), 15,
        37, 15, 21, 46, 0, 1, 0, position(100, 52), 0, state(4, 0, 0), 18, 0,
        37, 30, 21, 46, 0, 2, 0, position(108, 96), 0, state(4, 0, 0), 18, 1,
        37, 35, 21, 46, 0, 3, 0, position(124, 24), 0, state(4, 0, 0), 18, 2,
        1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * After the shared opening, 50, 0, 0, 8, 0 is followed by 188 and then 5, 1, 30, 20. Next come
     * six 16-value rows starting 40. They form pairs that are identical except for rotation(270)
     * followed by rotation(90). The pairs differ from one another only in their second and fifth
     * values: 0 and 0, then 8 and 1, then 12 and 1. Fourteen 12-value rows starting 33 follow,
     * each with two offset calls and style(1, 0, 0). Their second values rise strictly from 30 to
     * 45, skipping 35 and 38, and the fifth value is 2 or 3. For example, the row 33, 33, 8, 47,
     * 3, and so on has second value 33 and fifth value 3.
     */
    public static final int[] lambdaBodyCodeBytes = {
        17, 0, ClassFileTemplates.AD_SIPUSH, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 188, 5, 1, 30, 20,
        40, 0, 8, 47, 0, 0, 6, offset(0, -32), 6, offset(0, 0), span(16, 0), rotation(270), extent(2048, 0), 1, style(3, 0, 0), 32,
        40, 0, 8, 47, 0, 0, 6, offset(0, -32), 6, offset(0, 0), span(16, 0), rotation(90), extent(2048, 0), 1, style(3, 0, 0), 32,
        40, 8, 8, 47, 1, 0, 6, offset(0, -32), 6, offset(0, 0), span(16, 0), rotation(270), extent(2048, 0), 1, style(3, 0, 0), 32,
        40, 8, 8, 47, 1, 0, 6, offset(0, -32), 6, offset(0, 0), span(16, 0), rotation(90), extent(2048, 0), 1, style(3, 0, 0), 32,
        40, 12, 8, 47, 1, 0, 6, offset(0, -32), 6, offset(0, 0), span(16, 0), rotation(270), extent(2048, 0), 1, style(3, 0, 0), 32,
        40, 12, 8, 47, 1, 0, 6, offset(0, -32), 6, offset(0, 0), span(16, 0), rotation(90), extent(2048, 0), 1, style(3, 0, 0), 32,
        33, 30, 8, 47, 2, 0, 6, offset(-8, 0), offset(-6, 0), 1, style(1, 0, 0), 0,
        33, 31, 8, 47, 3, 0, 6, offset(0, -8), offset(0, 0), 1, style(1, 0, 0), 0,
        33, 32, 8, 47, 3, 0, 6, offset(-12, -16), offset(-6, 0), 1, style(1, 0, 0), 0,
        33, 33, 8, 47, 3, 0, 6, offset(8, -4), offset(6, 0), 1, style(1, 0, 0), 0,
        33, 34, 8, 47, 2, 0, 6, offset(-4, -16), offset(-6, 0), 1, style(1, 0, 0), 0,
        33, 36, 8, 47, 2, 0, 6, offset(8, -8), offset(6, 0), 1, style(1, 0, 0), 0,
        33, 37, 8, 47, 3, 0, 6, offset(12, 0), offset(-6, 0), 1, style(1, 0, 0), 0,
        33, 39, 8, 47, 3, 0, 6, offset(8, -16), offset(-6, 0), 1, style(1, 0, 0), 0,
        33, 40, 8, 47, 2, 0, 6, offset(-20, -4), offset(-6, 0), 1, style(1, 0, 0), 0,
        33, 41, 8, 47, 2, 0, 6, offset(20, -8), offset(6, 0), 1, style(1, 0, 0), 0,
        33, 42, 8, 47, 3, 0, 6, offset(-16, 0), offset(-6, 0), 1, style(1, 0, 0), 0,
        33, 43, 8, 47, 2, 0, 6, offset(16, -8), offset(-6, 0), 1, style(1, 0, 0), 0,
        33, 44, 8, 47, 3, 0, 6, offset(-2, -4), offset(-6, 0), 1, style(1, 0, 0), 0,
        33, 45, 8, 47, 3, 0, 6, offset(2, 4), offset(-6, 0), 1, style(1, 0, 0), 0,
        1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * The first twenty rows are indexed 0 to 19 by their second value and mirror the first twenty
     * of sequence22. The position y and both extent values match, and the x is 134
     * larger: position(192, 20) here against position(58, 20) there. An edit to one of these rows
     * usually needs the matching row in the other table. Each row holds 13 values, because every
     * helper call fills exactly one element.
     */
    public static final int[] sequence21 = {
        34, 0, 39, 48, 2, 0, 0, position(192, 20), extent(0, 512), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 1, 39, 48, 2, 0, 0, position(160, 74), extent(0, 128), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 2, 39, 48, 1, 0, 0, position(208, 56), extent(0, 256), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 3, 39, 48, 2, 0, 0, position(168, 38), extent(0, 384), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 4, 39, 48, 2, 0, 0, position(176, 44), extent(0, 256), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 5, 39, 48, 1, 0, 0, position(192, 26), extent(0, 384), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 6, 39, 48, 2, 0, 0, position(184, -8), extent(0, 512), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 7, 39, 48, 2, 0, 0, position(160, 20), extent(0, 256), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 8, 39, 48, 2, 0, 0, position(208, 50), extent(0, 128), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 9, 39, 48, 1, 0, 0, position(192, 24), extent(0, 256), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 10, 39, 48, 2, 0, 0, position(160, -8), extent(0, 512), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 11, 39, 48, 1, 0, 0, position(168, 6), extent(0, 384), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 12, 39, 48, 2, 0, 0, position(208, -28), extent(0, 512), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 13, 39, 48, 2, 0, 0, position(176, 38), extent(0, 128), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 14, 39, 48, 1, 0, 0, position(192, -16), extent(0, 256), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 15, 39, 48, 1, 0, 0, position(176, 6), extent(0, 128), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 16, 39, 48, 2, 0, 0, position(168, -4), extent(0, 256), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 17, 39, 48, 2, 0, 0, position(176, -14), extent(0, 384), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 18, 39, 48, 2, 0, 0, position(200, -20), extent(0, 384), extent(0, 0), 0, state(4, 0, 0), 33,
        34, 19, 39, 48, 2, 0, 0, position(184, -40), extent(0, 512), extent(0, 0), 0, state(4, 0, 0), 33,
        1, -1, 31, 25, 39, 48, 0, 0, 1, offset(0, 20), 0, state(0, 0, 0), 50, 16, 75, 255, 255, 255, 5,
        45, 77, 39, 207, 165, -45, 250, 9, 1, 0, 46, 120, 1, 7, 3,
        33, 70, 39, 48, 3, 0, 0, position(208, 62), offset(10, 5), 0, state(4, 0, 0), 40,
        33, 71, 39, 48, 3, 0, 0, position(216, 84), offset(5, 5), 0, state(4, 0, 0), 40,
        33, 72, 39, 48, 3, 0, 0, position(154, 92), offset(10, 5), 0, state(4, 0, 0), 40,
        33, 72, 39, 48, 3, 0, 0, position(166, 76), offset(-10, 5), 0, state(4, 0, 0), 40,
        33, 73, 39, 48, 3, 0, 0, position(166, 84), offset(-10, 5), 0, state(4, 0, 0), 40,
        33, 79, 39, 48, 3, 0, 0, position(156, 40), offset(5, 5), 0, state(4, 0, 0), 40,
        33, 80, 39, 48, 3, 0, 0, position(200, 56), offset(-5, 5), 0, state(4, 0, 0), 40,
        33, 81, 39, 48, 3, 0, 0, position(182, 53), offset(5, 10), 0, state(4, 0, 0), 40,
        1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Row for row, the first twenty entries run parallel to sequence21, but they use
     * mode(4, 0, 0) where that table uses state(4, 0, 0). Keep the shared position y and extent
     * values in step when changing either table. The later 12-value rows keep their second value
     * in non-decreasing order, with repeats allowed (72 and 83 each appear twice).
     */
    public static final int[] sequence22 = {
        34, 0, 39, 48, 2, 0, 0, position(58, 20), extent(0, 512), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 1, 39, 48, 2, 0, 0, position(26, 74), extent(0, 128), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 2, 39, 48, 2, 0, 0, position(74, 56), extent(0, 256), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 3, 39, 48, 2, 0, 0, position(34, 38), extent(0, 384), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 4, 39, 48, 1, 0, 0, position(42, 44), extent(0, 256), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 5, 39, 48, 1, 0, 0, position(58, 26), extent(0, 384), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 6, 39, 48, 2, 0, 0, position(50, -8), extent(0, 512), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 7, 39, 48, 2, 0, 0, position(26, 20), extent(0, 256), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 8, 39, 48, 1, 0, 0, position(74, 50), extent(0, 128), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 9, 39, 48, 2, 0, 0, position(58, 24), extent(0, 256), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 10, 39, 48, 1, 0, 0, position(26, -8), extent(0, 512), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 11, 39, 48, 2, 0, 0, position(34, 6), extent(0, 384), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 12, 39, 48, 2, 0, 0, position(74, -28), extent(0, 512), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 13, 39, 48, 2, 0, 0, position(42, 38), extent(0, 128), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 14, 39, 48, 1, 0, 0, position(58, -16), extent(0, 256), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 15, 39, 48, 2, 0, 0, position(42, 6), extent(0, 128), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 16, 39, 48, 2, 0, 0, position(34, -4), extent(0, 256), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 17, 39, 48, 1, 0, 0, position(42, -14), extent(0, 384), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 18, 39, 48, 2, 0, 0, position(66, -20), extent(0, 384), extent(0, 0), 0, mode(4, 0, 0), 33,
        34, 19, 39, 48, 2, 0, 0, position(50, -40), extent(0, 512), extent(0, 0), 0, mode(4, 0, 0), 33,
        1, -1, 31, 25, 39, 48, 0, 0, 1, offset(10, 20), 268435456, state(0, 0, 0), 50, 16, 75, 255, 255, 255, 5,
        45, 77, 39, 207, -160, -45, 250, 9, 1, 0, 46, 120, 1,
        33, 70, 39, 48, 3, 0, 0, position(74, 62), offset(10, 5), 0, mode(4, 0, 0), 40,
        33, 71, 39, 48, 3, 0, 0, position(74, 84), offset(5, 5), 0, mode(4, 0, 0), 40,
        33, 72, 39, 48, 3, 0, 0, position(30, 92), offset(10, 5), 0, mode(4, 0, 0), 40,
        33, 72, 39, 48, 3, 0, 0, position(82, 76), offset(-10, 5), 0, mode(4, 0, 0), 40,
        33, 73, 39, 48, 3, 0, 0, position(22, 84), offset(-10, 5), 0, mode(4, 0, 0), 40,
        33, 79, 39, 48, 3, 0, 0, position(102, 80), offset(5, 10), 0, mode(4, 0, 0), 40,
        33, 80, 39, 48, 3, 0, 0, position(66, 40), offset(5, 5), 0, mode(4, 0, 0), 40,
        33, 81, 39, 48, 3, 0, 0, position(82, 53), offset(5, 10), 0, mode(4, 0, 0), 40,
        33, 82, 39, 48, 3, 0, 0, position(58, 28), offset(-5, 5), 0, mode(4, 0, 0), 40,
        33, 83, 39, 48, 3, 0, 0, position(33, 44), offset(10, 5), 0, mode(4, 0, 0), 40,
        33, 83, 39, 48, 3, 0, 0, position(52, 56), offset(-5, 5), 0, mode(4, 0, 0), 40,
        33, 84, 39, 48, 3, 0, 0, position(14, 52), offset(-5, 10), 0, mode(4, 0, 0), 40,
        33, 85, 39, 48, 3, 0, 0, position(14, 68), offset(-10, 5), 0, mode(4, 0, 0), 40,
        1, -1, 47, 0, 0, 30, 0, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Starts directly with 50, 0, 0, 8, 0, 222, without the shared opening run, and is built only
     * from literals, so no helper is called for it. Its closing 6, 0, 3, -1, 21, 22, 1, -1, 0 has
     * the same shape as the end of exceptionHandlerCodeBytes, which differs there only by carrying
     * 23, 24 in place of 21, 22.
     */
    public static final int[] returnCodeBytes = {
        50, 0, 0, 8, 0, 222, 18, 0, 16, 16, 16, 0, 16, 7, 16, 18, 0, -15, -5, 5, 0, 32,
        1, -1, 6, 0, 3, -1, 21, 22, 1, -1, 0
    };

    /**
     * The rows match sequence24 apart from the offset y values, which sit 8 lower here. The
     * 47, 35, 5 run that opens the table appears again inside the closing run.
     */
    public static final int[] sequence23 = {
        47, 35, 5,
        37, 0, 49, 49, 0, 0, 6, offset(16, 0), 1, mode(1, 0, 0), 19, 4,
        37, 0, 49, 49, 0, 0, 6, offset(10, 2), 1, mode(1, 0, 0), 19, 11,
        37, 0, 49, 49, 2, 0, 6, offset(5, 3), 1, mode(1, 0, 0), 19, 15,
        37, 0, 49, 49, 2, 0, 6, offset(1, 3), 1, mode(1, 0, 0), 19, 18,
        37, 0, 49, 49, 2, 0, 6, offset(-3, 3), 1, mode(1, 0, 0), 19, 23,
        37, 0, 49, 49, 0, 0, 6, offset(-8, 2), 1, mode(1, 0, 0), 19, 30,
        37, 0, 49, 49, 0, 0, 6, offset(-14, 0), 1, mode(1, 0, 0), 19, 37,
        1, -1, 18, 0, 32, 32, 32, 5, 16, 47, 35, 5, 30, 35, 5, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * The rows match sequence23 except that each offset y is 8 higher, for example offset(16,
     * 8) against offset(16, 0), and there is no leading 47, 35, 5. The closing run is identical.
     * Each row holds 12 values, and its last value rises from 4 to 37.
     */
    public static final int[] sequence24 = {
        37, 0, 49, 49, 0, 0, 6, offset(16, 8), 1, mode(1, 0, 0), 19, 4,
        37, 0, 49, 49, 0, 0, 6, offset(10, 10), 1, mode(1, 0, 0), 19, 11,
        37, 0, 49, 49, 2, 0, 6, offset(5, 11), 1, mode(1, 0, 0), 19, 15,
        37, 0, 49, 49, 2, 0, 6, offset(1, 11), 1, mode(1, 0, 0), 19, 18,
        37, 0, 49, 49, 2, 0, 6, offset(-3, 11), 1, mode(1, 0, 0), 19, 23,
        37, 0, 49, 49, 0, 0, 6, offset(-8, 10), 1, mode(1, 0, 0), 19, 30,
        37, 0, 49, 49, 0, 0, 6, offset(-14, 8), 1, mode(1, 0, 0), 19, 37,
        1, -1, 18, 0, 32, 32, 32, 5, 16, 47, 35, 5, 30, 35, 5, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Shares its 54, 0, 0 lead-in with switchCodeBytes, then continues with the common opening run
     * and 50, 0, 0, 8, 0 followed by 238. It has no repeated rows and no helper calls. The
     * remaining nine values form a closing whose 23, 24 pair stands where returnCodeBytes has 21,
     * 22.
     */
    public static final int[] exceptionHandlerCodeBytes = {
        54, 0, 0,
        17, 0, ClassFileTemplates.AD_SIPUSH, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 238,
        6, 0, 3, -1, 23, 24, 1, -1, 0
    };

    /**
     * After the opening run and 239, a 31 row with mode(3, 0, 0) leads in. Six 12-value rows with
     * mode(4, 0, 0) follow; their second values run 0 to 10 in steps of 2 and their last values
     * run 0 to 5, so each last value is half the second. A 31 row with mode(0, 0, 0) then precedes
     * eight style(2, 0, 0) rows, whose last values cycle 0, 128, 64, 192 twice. Next come sixteen
     * 6-value groups of the form 44, k, i, p, q, 16. When k is 97, p and q are 0 and 1; when k is
     * 141, they are 1 and 0. For each k, i runs from 8 to 15.
     */
    public static final int[] arrayCodeBytes = {
        17, 0, ClassFileTemplates.AD_SIPUSH, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 239,
        31, 0, 51, 50, 1, 0, 5, offset(-32, 0), 1, mode(3, 0, 0), 108, 44, 0, 1, 0, 1, 32, 7, 30,
        37, 0, 51, 50, 0, 0, 5, offset(0, 0), 1, mode(4, 0, 0), 20, 0,
        37, 2, 51, 50, 0, 0, 5, offset(0, 0), 1, mode(4, 0, 0), 20, 1,
        37, 4, 51, 50, 0, 0, 5, offset(0, 0), 1, mode(4, 0, 0), 20, 2,
        37, 6, 51, 50, 0, 0, 5, offset(0, 0), 1, mode(4, 0, 0), 20, 3,
        37, 8, 51, 50, 0, 0, 5, offset(0, 0), 1, mode(4, 0, 0), 20, 4,
        37, 10, 51, 50, 0, 0, 5, offset(0, 0), 1, mode(4, 0, 0), 20, 5,
        31, 30, 51, 50, 0, 3, 5, offset(-32, 0), 1, mode(0, 0, 0), 0,
        37, 97, 51, 50, 2, 0, 5, offset(0, 0), 1, style(2, 0, 0), 21, 0,
        37, 97, 51, 50, 2, 0, 5, offset(0, 0), 1, style(2, 0, 0), 21, 128,
        37, 97, 51, 50, 2, 0, 5, offset(0, 0), 1, style(2, 0, 0), 21, 64,
        37, 97, 51, 50, 2, 0, 5, offset(0, 0), 1, style(2, 0, 0), 21, 192,
        37, 97, 51, 50, 2, 0, 5, offset(0, 0), 1, style(2, 0, 0), 21, 0,
        37, 97, 51, 50, 2, 0, 5, offset(0, 0), 1, style(2, 0, 0), 21, 128,
        37, 97, 51, 50, 2, 0, 5, offset(0, 0), 1, style(2, 0, 0), 21, 64,
        37, 97, 51, 50, 2, 0, 5, offset(0, 0), 1, style(2, 0, 0), 21, 192,
        44, 97, 8, 0, 1, 16, 44, 97, 9, 0, 1, 16, 44, 97, 10, 0, 1, 16, 44, 97, 11, 0, 1, 16,
        44, 97, 12, 0, 1, 16, 44, 97, 13, 0, 1, 16, 44, 97, 14, 0, 1, 16, 44, 97, 15, 0, 1, 16,
        44, 141, 8, 1, 0, 16, 44, 141, 9, 1, 0, 16, 44, 141, 10, 1, 0, 16, 44, 141, 11, 1, 0, 16,
        44, 141, 12, 1, 0, 16, 44, 141, 13, 1, 0, 16, 44, 141, 14, 1, 0, 16, 44, 141, 15, 1, 0, 16,
        1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * The eight 31 rows hold 11 values each, with second values rising from 0 to 63. The closing
     * run matches the one in sequence22.
     */
    public static final int[] switchCodeBytes = {
        54, 0, 0,
        17, 0, ClassFileTemplates.AD_SIPUSH, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 240,
        31, 0, 41, 14, 0, 0, 5, offset(-5, -7), 1, 0, 0,
        31, 13, 41, 14, 0, 0, 5, offset(4, -4), 1, 0, 0,
        31, 24, 41, 14, 0, 0, 5, offset(-1, -2), 1, 0, 0,
        31, 26, 41, 14, 0, 0, 5, offset(2, -12), 1, 0, 0,
        31, 31, 41, 14, 0, 0, 5, offset(7, -22), 1, 0, 0,
        31, 38, 41, 14, 0, 0, 5, offset(-22, 3), 1, 0, 0,
        31, 49, 41, 14, 0, 0, 5, offset(9, -9), 1, 0, 0,
        31, 63, 41, 14, 0, 0, 5, offset(13, 7), 1, 0, 0,
        7, 44, 18, 0, -32, -32, -32, 0, 16,
        1, -1, 47, 0, 0, 30, 0, 0, 16, 51, 0, 0, 1, -1, 0
    };
}
