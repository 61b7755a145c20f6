/*
 * Holds only static data: int arrays whose elements are literals or the results of static packing
 * helpers inherited through CodeTemplateBase, all computed once when the class is initialized.
 * Most tables open with a short header, repeat a fixed-length record many times with one or two
 * fields varying, and close with a short trailing run. The tables carry no separators or counts of
 * their own, so adding or dropping one value moves every later value in that table out of line
 * with its record. There are no methods and no state beyond these arrays.
 */
package unnamed;

// Static data tables: each array is a flat sequence of opcodes and operands packed by the base class helpers.
public class ByteCodeTemplate extends CodeTemplateBase {
    /**
     * The header ends "1, -1, 7, 40, 10, 0, -1, 6, 0". After it come 36 records of 13 values each:
     * "34, k, 71, 174, 1, 0, 0", a packPosition, two packPair calls, 0, a packReference(3, r, 0)
     * and a closing 21 or 28. They fall into three groups. The first has 15 records with
     * packPosition(-24, 56), refs 23, 24, 26, 27, 28 cycling three times, and k going 0, 6, 13,
     * 20, 27, then the same plus 42 and plus 84. The second has 14 records with packPosition(-24,
     * 40), refs 16 to 22 twice, and the second k set 32 above the first. The third has 7 records
     * with packPosition(-24, 48) and refs 9 to 15. The closing run matches sequence1 except for a
     * 0 in place of its fifth value, 16.
     */
    public static final int[] primaryCodeTable = {18, 0, -8, -8, 0, 0, 16, 50, 0, 0, 8, 0, 255, 31, 0, 71, 174, 1, 0, 0, packPosition(0, 36), 0,
            0, 0, 1, -1, 7, 40, 10, 0, -1, 6, 0, 34, 0, 71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0,
            packReference(3, 23, 0), 21, 34, 6, 71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0, packReference(3, 24, 0), 21, 34, 13, 71,
            174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0, packReference(3, 26, 0), 21, 34, 20, 71, 174, 1, 0, 0, packPosition(-24, 56),
            packPair(3072, 128), packPair(0, 0), 0, packReference(3, 27, 0), 21, 34, 27, 71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0,
            packReference(3, 28, 0), 21, 34, 42, 71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0, packReference(3, 23, 0), 21, 34, 48,
            71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0, packReference(3, 24, 0), 21, 34, 55, 71, 174, 1, 0, 0,
            packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0, packReference(3, 26, 0), 21, 34, 62, 71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128),
            packPair(0, 0), 0, packReference(3, 27, 0), 21, 34, 69, 71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0, packReference(3, 28, 0),
            21, 34, 84, 71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0, packReference(3, 23, 0), 21, 34, 90, 71, 174, 1, 0,
            0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0, packReference(3, 24, 0), 21, 34, 97, 71, 174, 1, 0, 0, packPosition(-24, 56),
            packPair(3072, 128), packPair(0, 0), 0, packReference(3, 26, 0), 21, 34, 104, 71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0,
            packReference(3, 27, 0), 21, 34, 111, 71, 174, 1, 0, 0, packPosition(-24, 56), packPair(3072, 128), packPair(0, 0), 0, packReference(3, 28, 0), 21, 34, 0,
            71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 16, 0), 28, 34, 2, 71, 174, 1, 0, 0,
            packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 17, 0), 28, 34, 5, 71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256),
            packPair(0, 0), 0, packReference(3, 18, 0), 28, 34, 8, 71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 19, 0), 28,
            34, 11, 71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 20, 0), 28, 34, 14, 71, 174, 1, 0, 0,
            packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 21, 0), 28, 34, 17, 71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256),
            packPair(0, 0), 0, packReference(3, 22, 0), 28, 34, 32, 71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 16, 0),
            28, 34, 34, 71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 17, 0), 28, 34, 37, 71, 174, 1, 0,
            0, packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 18, 0), 28, 34, 40, 71, 174, 1, 0, 0, packPosition(-24, 40),
            packPair(2048, 256), packPair(0, 0), 0, packReference(3, 19, 0), 28, 34, 43, 71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0,
            packReference(3, 20, 0), 28, 34, 46, 71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 21, 0), 28, 34, 49,
            71, 174, 1, 0, 0, packPosition(-24, 40), packPair(2048, 256), packPair(0, 0), 0, packReference(3, 22, 0), 28, 34, 0, 71, 174, 1, 0, 0,
            packPosition(-24, 48), packPair(3072, 256), packPair(0, 0), 0, packReference(3, 9, 0), 21, 34, 1, 71, 174, 1, 0, 0, packPosition(-24, 48), packPair(3072, 256),
            packPair(0, 0), 0, packReference(3, 10, 0), 21, 34, 3, 71, 174, 1, 0, 0, packPosition(-24, 48), packPair(3072, 256), packPair(0, 0), 0, packReference(3, 11, 0), 21,
            34, 5, 71, 174, 1, 0, 0, packPosition(-24, 48), packPair(3072, 256), packPair(0, 0), 0, packReference(3, 12, 0), 21, 34, 6, 71, 174, 1, 0, 0,
            packPosition(-24, 48), packPair(3072, 256), packPair(0, 0), 0, packReference(3, 13, 0), 21, 34, 8, 71, 174, 1, 0, 0, packPosition(-24, 48), packPair(3072, 256),
            packPair(0, 0), 0, packReference(3, 14, 0), 21, 34, 10, 71, 174, 1, 0, 0, packPosition(-24, 48), packPair(3072, 256), packPair(0, 0), 0, packReference(3, 15, 0),
            21, 7, 150, 10, 0, -1, -1, 0, 1, -1, 47, 0, 0, 30, 0, 0, 16, 51, 0, 0, 1, -1, 0};
    /**
     * Holds exactly 22 entries, each packPoint(x, 0) with x either 0 or 1: the steps of the 22-step
     * waves (opcode 36 with sequence 2) in classHeaderTable. Adding or removing an entry changes the
     * length that any index into this table depends on.
     */
    public static final int[] sequence2 = {packPoint(1, 0), packPoint(1, 0), packPoint(0, 0), packPoint(1, 0), packPoint(0, 0), packPoint(1, 0), packPoint(1, 0), packPoint(0, 0), packPoint(1, 0),
            packPoint(0, 0), packPoint(1, 0), packPoint(0, 0), packPoint(1, 0), packPoint(0, 0), packPoint(1, 0), packPoint(0, 0), packPoint(1, 0), packPoint(1, 0), packPoint(1, 0), packPoint(0, 0), packPoint(1, 0),
            packPoint(0, 0)};
    /**
     * Starts with the inherited SECONDARY_REF constant. Seven blocks follow, each made of two "36,
     * m, 35, 4, 0, 0, 0" records, whose second packPosition is 8 lower in x than the first at the
     * same y, then two "44, s, a, 1, 0, 22" records and a "7, d" pair. The seventh block is
     * followed by the closing run instead of a "7, d" pair. The first positions climb (180, 53),
     * (188, 69), (196, 85), (204, 101) and then retrace (196, 85), (188, 69), (180, 53). The d
     * values 10, 7, 5, 19, 5, 7 mirror around 19. Across the 14 "44" records, the a values use
     * each of 1 to 14 exactly once.
     */
    public static final int[] classHeaderTable = {17, 0, ByteCodeTemplate.SECONDARY_REF, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 256, 36, 0, 35, 4, 0, 0, 0,
            packPosition(180, 53), 268436480, 2, 1, 22, packReference(1, 0, 0), 36, 8, 35, 4, 0, 0, 0, packPosition(172, 53), 268436480, 2, 1, 22,
            packReference(1, 0, 0), 44, 8, 1, 1, 0, 22, 44, 16, 2, 1, 0, 22, 7, 10, 36, 0, 35, 4, 0, 0, 0, packPosition(188, 69), 268436480, 2,
            1, 22, packReference(1, 0, 0), 36, 8, 35, 4, 0, 0, 0, packPosition(180, 69), 268436480, 2, 1, 22, packReference(1, 0, 0), 44, 8, 3, 1, 0, 22,
            44, 16, 5, 1, 0, 22, 7, 7, 36, 0, 35, 4, 0, 0, 0, packPosition(196, 85), 268436480, 2, 1, 22, packReference(1, 0, 0), 36, 8, 35, 4,
            0, 0, 0, packPosition(188, 85), 268436480, 2, 1, 22, packReference(1, 0, 0), 44, 8, 4, 1, 0, 22, 44, 16, 7, 1, 0, 22, 7, 5, 36, 0,
            35, 4, 0, 0, 0, packPosition(204, 101), 268436480, 2, 1, 22, packReference(1, 0, 0), 36, 8, 35, 4, 0, 0, 0, packPosition(196, 101), 268436480,
            2, 1, 22, packReference(1, 0, 0), 44, 8, 6, 1, 0, 22, 44, 16, 8, 1, 0, 22, 7, 19, 36, 0, 35, 4, 0, 0, 0, packPosition(196, 85),
            268436480, 2, 1, 22, packReference(1, 0, 0), 36, 8, 35, 4, 0, 0, 0, packPosition(188, 85), 268436480, 2, 1, 22, packReference(1, 0, 0), 44, 8,
            9, 1, 0, 22, 44, 16, 11, 1, 0, 22, 7, 5, 36, 0, 35, 4, 0, 0, 0, packPosition(188, 69), 268436480, 2, 1, 22, packReference(1, 0, 0),
            36, 8, 35, 4, 0, 0, 0, packPosition(180, 69), 268436480, 2, 1, 22, packReference(1, 0, 0), 44, 8, 10, 1, 0, 22, 44, 16, 13, 1, 0,
            22, 7, 7, 36, 0, 35, 4, 0, 0, 0, packPosition(180, 53), 268436480, 2, 1, 22, packReference(1, 0, 0), 36, 8, 35, 4, 0, 0, 0,
            packPosition(172, 53), 268436480, 2, 1, 22, packReference(1, 0, 0), 44, 8, 12, 1, 0, 22, 44, 16, 14, 1, 0, 22, 1, -1, 15, 0, 16,
            51, 0, 0, 1, -1, 0};
    /**
     * The header has "2, 6, 7, 8, 0, 324, 3, 8, 0, 257, 4" where methodBodyAltTable and
     * bridgeMethodTable have a single "8, 0, n" triple, and it has "16, 4, 255, 255, 255". Each of
     * the 30 records of 13 values carries 4 after 172. Their second values run 0 to 24, with 4, 8,
     * 12, 16 and 20 appearing twice, and every third record has 1 where the rest have 3. Next come
     * seven "37, 0, 49, 49, c" records. Their packPoint x falls 16, 10, 5, 1, -3, -8, -14, while y
     * goes 0, 2, 3, 3, 3, 2, 0, and c is 2 exactly where y is 3. Their last values 4, 11, 15, 18,
     * 23, 30, 37 only increase.
     */
    public static final int[] methodBodyTable = {18, 0, -18, -18, -18, 0, 16, 1, -1, 50, 0, 0, 2, 6, 7, 8, 0, 324, 3, 8, 0, 257, 4,
            31, 0, 69, 172, 4, 0, 7, packPoint(0, 0), 1, 0, 0, 16, 4, 255, 255, 255, 1, 7, 7, 35, 0, 69, 172, 4, 3, 7, packPoint(0, 0),
            5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 1, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 2, 69,
            172, 4, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 3, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1,
            packTriple(4, 0, 0), 20, 35, 4, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 4, 69, 172, 4, 1, 7,
            packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 5, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35,
            6, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 7, 69, 172, 4, 1, 7, packPoint(0, 0), 5, packPoint(0, 0),
            1, packTriple(4, 0, 0), 20, 35, 8, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 8, 69, 172, 4, 3, 7,
            packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 9, 69, 172, 4, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35,
            10, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 11, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0),
            1, packTriple(4, 0, 0), 20, 35, 12, 69, 172, 4, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 12, 69, 172, 4, 3,
            7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 13, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20,
            35, 14, 69, 172, 4, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 15, 69, 172, 4, 3, 7, packPoint(0, 0), 5,
            packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 16, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 16, 69,
            172, 4, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 17, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1,
            packTriple(4, 0, 0), 20, 35, 18, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 19, 69, 172, 4, 1, 7,
            packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 20, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20,
            35, 20, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 21, 69, 172, 4, 1, 7, packPoint(0, 0), 5,
            packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 22, 69, 172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 23, 69,
            172, 4, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 24, 69, 172, 4, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1,
            packTriple(4, 0, 0), 20, 1, -1, 37, 0, 49, 49, 0, 0, 6, packPoint(16, 0), 1, packTriple(1, 0, 0), 19, 4, 37, 0, 49, 49, 0, 0, 6,
            packPoint(10, 2), 1, packTriple(1, 0, 0), 19, 11, 37, 0, 49, 49, 2, 0, 6, packPoint(5, 3), 1, packTriple(1, 0, 0), 19, 15, 37, 0, 49, 49, 2,
            0, 6, packPoint(1, 3), 1, packTriple(1, 0, 0), 19, 18, 37, 0, 49, 49, 2, 0, 6, packPoint(-3, 3), 1, packTriple(1, 0, 0), 19, 23, 37, 0, 49,
            49, 0, 0, 6, packPoint(-8, 2), 1, packTriple(1, 0, 0), 19, 30, 37, 0, 49, 49, 0, 0, 6, packPoint(-14, 0), 1, packTriple(1, 0, 0), 19, 37, 1,
            -1, 47, 0, 0, 30, 16, 0, 16, 51, 0, 0, 1, -1, 0};
    /**
     * Has the same 30-record "35, i, 69, 172, 3" run as methodBodyTable, so edits to that run
     * usually belong in all three related tables. After it come five "31, n, 44, 43" records and a
     * closing part that uses packMotion and packReference(0, 0, 0). It ends with the same 13
     * values as sequence1.
     */
    public static final int[] methodBodyAltTable = {18, 0, -18, -18, -18, 0, 16, 1, -1, 50, 0, 0, 8, 0, 258, 31, 0, 69, 172, 3, 0, 7,
            packPoint(0, 0), 1, 0, 0, 16, 4, 255, 127, 0, 1, 7, 7, 35, 0, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0),
            20, 35, 1, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 2, 69, 172, 3, 1, 7, packPoint(0, 0), 5,
            packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 3, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 4, 69, 172,
            3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 4, 69, 172, 3, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1,
            packTriple(4, 0, 0), 20, 35, 5, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 6, 69, 172, 3, 3, 7,
            packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 7, 69, 172, 3, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35,
            8, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 8, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0),
            1, packTriple(4, 0, 0), 20, 35, 9, 69, 172, 3, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 10, 69, 172, 3, 3,
            7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 11, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20,
            35, 12, 69, 172, 3, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 12, 69, 172, 3, 3, 7, packPoint(0, 0), 5,
            packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 13, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 14, 69,
            172, 3, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 15, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1,
            packTriple(4, 0, 0), 20, 35, 16, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 16, 69, 172, 3, 1, 7,
            packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 17, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20,
            35, 18, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 19, 69, 172, 3, 1, 7, packPoint(0, 0), 5,
            packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 20, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 20, 69,
            172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 21, 69, 172, 3, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1,
            packTriple(4, 0, 0), 20, 35, 22, 69, 172, 3, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 23, 69, 172, 3, 3, 7,
            packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 24, 69, 172, 3, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 1,
            -1, 31, 5, 44, 43, 0, 5, 1, packPoint(0, 2), 1, packReference(0, 0, 0), 4, 31, 0, 44, 43, 0, 1, 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 48,
            31, 4, 44, 43, 0, 4, 5, packPoint(-27, 16), 1, 0, 0, 31, 12, 44, 43, 0, 4, 5, packPoint(28, -15), 1, 0, 0, 31, 20, 44, 43,
            0, 4, 5, packPoint(-20, 8), 1, 0, 0, 1, -1, 31, 0, 44, 43, 0, 5, 1, packPoint(0, 2), 1, packReference(0, 0, 0), 4, 31, 0, 44, 43, 0, 1,
            5, packPoint(0, 0), 1, packMotion(4, 0, 0), 16, 44, 0, 1, 1, 0, 16, 1, -1, 47, 0, 0, 30, 16, 0, 16, 51, 0, 0, 1, -1, 0};
    /**
     * The block that begins "5, 4, 0, 3, 31, 0, 41, 14" appears four times in a row. Each copy
     * pairs packPoint(0, 0) with packPoint(16, -8) and ends "7, 8", so a change meant for all of
     * them must be made in each copy. Its closing sequence "47, 0, 5, 30, 0, 5, 32, 51" differs
     * from the shared tail used by sequence1.
     */
    public static final int[] constructorCodeTable = {8, 0, 259, 31, 0, 70, 173, 0, 0, 3, packPoint(0, 0), 1, 0, 0, 31, 14, 70, 173, 0, 0, 3,
            packPoint(0, 0), 1, 0, 0, 7, 3, 16, 0, 255, 255, 255, 4, 16, 5, 255, 255, 255, 4, 16, 10, 255, 255, 255, 4, 7, 25,
            18, 0, 20, 20, 20, 0, 0, 1, -1, 50, 0, 0, 29, 0, 3, 18, 0, -10, -10, -10, 0, 60, 5, 4, 0, 1, 18, 0, -32,
            -32, -32, 6, 60, 5, 4, 0, 3, 31, 0, 41, 14, 0, 0, 5, packPoint(0, 0), 1, packMotion(1, 0, 0), 0, 31, 6, 41, 14, 0, 0, 5,
            packPoint(16, -8), 1, packMotion(1, 0, 0), 0, 7, 8, 5, 4, 0, 3, 31, 0, 41, 14, 0, 0, 5, packPoint(0, 0), 1, packMotion(1, 0, 0), 0, 31, 6, 41,
            14, 0, 0, 5, packPoint(16, -8), 1, packMotion(1, 0, 0), 0, 7, 8, 5, 4, 0, 3, 31, 0, 41, 14, 0, 0, 5, packPoint(0, 0), 1, packMotion(1, 0, 0),
            0, 31, 6, 41, 14, 0, 0, 5, packPoint(16, -8), 1, packMotion(1, 0, 0), 0, 7, 8, 5, 4, 0, 3, 31, 0, 41, 14, 0, 0, 5, packPoint(0, 0),
            1, packMotion(1, 0, 0), 0, 31, 6, 41, 14, 0, 0, 5, packPoint(16, -8), 1, packMotion(1, 0, 0), 0, 7, 8, 1, -1, 47, 0, 5, 30, 0, 5, 32,
            51, 0, 0, 1, -1, 0};
    /**
     * Unlike the other tables, it begins with "1, -1" before its 18 header. Two "37, 0, 52, 42"
     * records appear, each with 268435459 and packState(0, 0, 0) at packPosition x 140, with y 68
     * for the first and 63 for the second. Between them sit eleven "31, e, 52, 42, 1, f, 0"
     * records. In these, e steps 0, 2, up to 20, f is 1 only at e 4, 6, 12 and 18, and packPoint x
     * rises strictly from 150 to 224. The inherited PRIMARY_REF appears near the end. The last
     * eleven values equal those that close classHeaderTable.
     */
    public static final int[] fieldDeclTable = {1, -1, 18, 0, -6, -6, 6, 0, 16, 1, -1, 50, 0, 0, 8, 0, 260, 20, 0, 0, 4, 4, 14, 21,
            0, 0, 4, 4, 14, 20, 0, 1, 2, 8, 7, 21, 0, 1, 2, 8, 7, 7, 30, 37, 0, 52, 42, 0, 1, 0, packPosition(140, 68), 268435459,
            packState(0, 0, 0), 32, 41, 31, 0, 52, 42, 1, 0, 0, packPoint(150, 70), 0, 0, 0, 31, 2, 52, 42, 1, 0, 0, packPoint(156, 66), 0, 0,
            0, 31, 4, 52, 42, 1, 1, 0, packPoint(160, 76), 0, 0, 0, 31, 6, 52, 42, 1, 1, 0, packPoint(168, 70), 0, 0, 0, 31, 8, 52, 42,
            1, 0, 0, packPoint(176, 78), 0, 0, 0, 31, 10, 52, 42, 1, 0, 0, packPoint(180, 63), 0, 0, 0, 31, 12, 52, 42, 1, 1, 0,
            packPoint(192, 70), 0, 0, 0, 31, 14, 52, 42, 1, 0, 0, packPoint(200, 76), 0, 0, 0, 31, 16, 52, 42, 1, 0, 0, packPoint(208, 70), 0,
            0, 0, 31, 18, 52, 42, 1, 1, 0, packPoint(216, 65), 0, 0, 0, 31, 20, 52, 42, 1, 0, 0, packPoint(224, 70), 0, 0, 0, 7, 13, 18,
            0, 10, 10, 24, 0, 8, 37, 0, 52, 42, 2, 0, 0, packPosition(140, 63), 268435459, packState(0, 0, 0), 31, 0, 1, -1, 17, 0, ByteCodeTemplate.PRIMARY_REF,
            32, 3, 16, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0};
    /**
     * Holds 31 values. The last 13 are the same sequence as sequence1.
     */
    public static final int[] sequence0 = {8, 0, 304, 10, 0, 15, 18, 0, 29, 0, 14, 1, -1, 10, 0, 15, -1, 0, 47, 0, 0, 30, 16, 0,
            16, 51, 0, 0, 1, -1, 0};
    /**
     * Each table is its own literal. This 13-value sequence also closes sequence0,
     * methodBodyTable and methodBodyAltTable, but changing it here changes none of them. The same
     * applies in reverse. Final fixes only the array reference, so every holder shares this one
     * array and sees any write to its elements.
     */
    public static final int[] sequence1 = {47, 0, 0, 30, 16, 0, 16, 51, 0, 0, 1, -1, 0};
    /**
     * Follows methodBodyTable record for record, with 2 after each 172 and "255, 0, 255" after
     * "16, 4". It does not end with the sequence1 sequence. It closes with "6, 0, 4, -1, 0,
     * 1" before the final "1, -1, 0".
     */
    public static final int[] bridgeMethodTable = {18, 0, -18, -18, -18, 0, 16, 1, -1, 50, 0, 0, 8, 0, 263, 31, 0, 69, 172, 2, 0, 7,
            packPoint(0, 0), 1, 0, 0, 16, 4, 255, 0, 255, 1, 7, 7, 35, 0, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0),
            20, 35, 1, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 2, 69, 172, 2, 1, 7, packPoint(0, 0), 5,
            packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 3, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 4, 69, 172,
            2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 4, 69, 172, 2, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1,
            packTriple(4, 0, 0), 20, 35, 5, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 6, 69, 172, 2, 3, 7,
            packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 7, 69, 172, 2, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35,
            8, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 8, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0),
            1, packTriple(4, 0, 0), 20, 35, 9, 69, 172, 2, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 10, 69, 172, 2, 3,
            7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 11, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20,
            35, 12, 69, 172, 2, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 12, 69, 172, 2, 3, 7, packPoint(0, 0), 5,
            packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 13, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 14, 69,
            172, 2, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 15, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1,
            packTriple(4, 0, 0), 20, 35, 16, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 16, 69, 172, 2, 1, 7,
            packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 17, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20,
            35, 18, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 19, 69, 172, 2, 1, 7, packPoint(0, 0), 5,
            packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 20, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 20, 69,
            172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 21, 69, 172, 2, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1,
            packTriple(4, 0, 0), 20, 35, 22, 69, 172, 2, 3, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 23, 69, 172, 2, 3, 7,
            packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 35, 24, 69, 172, 2, 1, 7, packPoint(0, 0), 5, packPoint(0, 0), 1, packTriple(4, 0, 0), 20, 1,
            -1, 6, 0, 4, -1, 0, 1, 1, -1, 0};
}
