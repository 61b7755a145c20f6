/*
 * Ten public static final int tables are declared here. They are filled from literals plus calls
 * to the helpers pair, shifted, offset, bytes, tagged and wide and the value packedOffset; none of
 * these is declared in this class, so they are reached through BytecodeTemplates2. Each helper
 * call or use of packedOffset fills exactly one element, so a table's length is the count of its
 * comma-separated expressions. No code in the class reads the tables after building them. All ten
 * tables end with the same six elements, 51, 0, 0, 1, -1, 0.
 */
package unnamed;

/**
 * The superclass is initialized before this class, so its static state is already set when these
 * initializers call its helpers, and the helpers run once, while the arrays are built. Because
 * final fixes only the references, any code can still write single elements, and every reader of a
 * table sees that write. In several tables the source line breaks do not follow the element
 * groups, so read those tables by element order.
 */
public class BytecodeTemplates3 extends BytecodeTemplates2 {
    /**
     * This table has 36 elements. It opens with 50, 0, 0 and 8, 0, 205. Two 11-element groups
     * starting 31 follow, differing only in their second element (0 against 27) and their fifth (1
     * against 0). It closes with 1, -1 and the shared six-element tail. The value after 8, 0 is
     * 205 here and differs in each later table that has that pair, ranging from 195 in arcBody to
     * 232 in gradientBody.
     */
    public static final int[] initBody = {
            50, 0, 0,
            8, 0, 205,
            31, 0, 7,
            9, 1, 0,
            5, pair(0, 0),
            1, 0, 0,
            31, 27, 7,
            9, 0, 0,
            5, pair(0, 0),
            1, 0, 0,
            1, -1, 51,
            0, 0,
            1, -1, 0
    };

    /**
     * 35 elements. This table matches sequence12 except for the third element of its second and
     * fifth rows, which is 1 here and 2 there. A change to any shared element belongs in both
     * tables.
     */
    public static final int[] sequence11 = {
            19, 0, 0, 0,
            19, 0, 1, 0,
            19, 0, 4, 0,
            19, 32, 0, 0,
            19, 32, 1, 0,
            19, 32, 4, 0,
            1, -1, 15,
            0, 16,
            51, 0, 0,
            1, -1, 0
    };

    /**
     * Identical to sequence11 apart from the value 2 in the second and fifth rows. Edit both
     * tables together.
     */
    public static final int[] sequence12 = {
            19, 0, 0, 0,
            19, 0, 2, 0,
            19, 0, 4, 0,
            19, 32, 0, 0,
            19, 32, 2, 0,
            19, 32, 4, 0,
            1, -1, 15,
            0, 16,
            51, 0, 0,
            1, -1, 0
    };

    /**
     * After 54, 0, 0 comes the run 17, 0, packedOffset, 16, 0, 16, 1, -1, 50, 0, 0, which
     * paintBody and strokeBody also contain. Eight 12-element groups starting 37 are identical
     * except for their last element, which counts from 0 to 7. Sixteen 6-element groups starting
     * 44 follow: for k from 1 to 8 the first eight read 44, 0, k, 0, 1, 16 and the next eight read
     * 44, 50, k, 1, 0, 16, so k = 3 gives 44, 0, 3, 0, 1, 16 and 44, 50, 3, 1, 0, 16. Near the
     * end, 30, 32, n, 1 carries a fifth element for n = 1 and 2 but not for n = 0.
     */
    public static final int[] switchBody = {
            54, 0, 0,
            17, 0, packedOffset,
            16, 0, 16,
            1, -1, 50,
            0, 0,
            8, 0, 206,
            31, 0, 14,
            10, 0, 0,
            2, pair(0, 0),
            1, 0, 0,
            1, -1,
            37, 0, 14, 10, 1, 0, 2, shifted(0, 0), 0, offset(4, 0, 0), 2, 0,
            37, 0, 14, 10, 1, 0, 2, shifted(0, 0), 0, offset(4, 0, 0), 2, 1,
            37, 0, 14, 10, 1, 0, 2, shifted(0, 0), 0, offset(4, 0, 0), 2, 2,
            37, 0, 14, 10, 1, 0, 2, shifted(0, 0), 0, offset(4, 0, 0), 2, 3,
            37, 0, 14, 10, 1, 0, 2, shifted(0, 0), 0, offset(4, 0, 0), 2, 4,
            37, 0, 14, 10, 1, 0, 2, shifted(0, 0), 0, offset(4, 0, 0), 2, 5,
            37, 0, 14, 10, 1, 0, 2, shifted(0, 0), 0, offset(4, 0, 0), 2, 6,
            37, 0, 14, 10, 1, 0, 2, shifted(0, 0), 0, offset(4, 0, 0), 2, 7,
            44, 0, 1, 0, 1, 16,
            44, 0, 2, 0, 1, 16,
            44, 0, 3, 0, 1, 16,
            44, 0, 4, 0, 1, 16,
            44, 0, 5, 0, 1, 16,
            44, 0, 6, 0, 1, 16,
            44, 0, 7, 0, 1, 16,
            44, 0, 8, 0, 1, 16,
            44, 50, 1, 1, 0, 16,
            44, 50, 2, 1, 0, 16,
            44, 50, 3, 1, 0, 16,
            44, 50, 4, 1, 0, 16,
            44, 50, 5, 1, 0, 16,
            44, 50, 6, 1, 0, 16,
            44, 50, 7, 1, 0, 16,
            44, 50, 8, 1, 0, 16,
            31, 64, 14, 10, 2, 0, 2, pair(0, 0), 1, offset(3, 0, 0), 96,
            44, 64, 9, 0, 1, 64,
            16, 128, 255, 255, 255, 2, 7,
            130, 2, 3, -1,
            19, 0, 1, 0,
            30, 32, 1, 1, 3,
            19, 0, 2, 0,
            30, 32, 2, 1, 4,
            19, 0, 0, 0,
            30, 32, 0, 1,
            41, 0, 9, 0,
            1, -1,
            15, 0, 16,
            51, 0, 0,
            1, -1, 0
    };

    /**
     * Four 11-element groups starting 31, with second elements 20, 27, 42 and 66, precede 35
     * groups of 13 elements starting 39. These are listed in ascending order of their second
     * element, from 31 to 85. In the 39 groups only the second, sixth and ninth elements and the
     * two shifted arguments vary. Taken in order, the sixth and ninth elements repeat the
     * nine-step pattern (0,0), (1,70), (0,0), (0,70), (1,20), (2,150), (1,0), (0,90), (0,140)
     * across the last 27 groups. The first eight groups follow the same pattern without its final
     * step.
     */
    public static final int[] paintBody = {
            1, -1,
            17, 0, packedOffset,
            16, 0, 16,
            1, -1, 50,
            0, 0,
            8, 0, 199,
            31, 0, 28,
            186, 0, 0,
            0, shifted(186, 51),
            0, offset(0, 0, 0),
            125, 42, 0,
            1, 0, 3,
            12, 0, 44,
            93, 1, 1,
            0, 32,
            31, 20, 18, 11, 0, 0, 0, shifted(176, 80), 0, offset(0, 0, 0), 0,
            31, 27, 18, 11, 0, 0, 0, shifted(168, 20), 0, offset(0, 0, 0), 0,
            31, 42, 18, 11, 0, 0, 0, shifted(156, 40), 0, offset(0, 0, 0), 0,
            31, 66, 18, 11, 0, 0, 0, shifted(188, 52), 0, offset(0, 0, 0), 0,
            39, 31, 38, 22, 1, 0, 0, shifted(176, 80), 0, 130, 1, offset(0, 0, 0), 0,
            39, 31, 38, 22, 1, 1, 0, shifted(196, 85), 70, 130, 1, offset(0, 0, 0), 0,
            39, 33, 38, 22, 1, 0, 0, shifted(166, 70), 0, 130, 1, offset(0, 0, 0), 0,
            39, 35, 38, 22, 1, 0, 0, shifted(206, 80), 70, 130, 1, offset(0, 0, 0), 0,
            39, 36, 38, 22, 1, 1, 0, shifted(176, 87), 20, 130, 1, offset(0, 0, 0), 0,
            39, 36, 38, 22, 1, 2, 0, shifted(196, 93), 150, 130, 1, offset(0, 0, 0), 0,
            39, 36, 38, 22, 1, 1, 0, shifted(216, 90), 0, 130, 1, offset(0, 0, 0), 0,
            39, 38, 38, 22, 1, 0, 0, shifted(176, 100), 90, 130, 1, offset(0, 0, 0), 0,
            39, 38, 38, 22, 1, 0, 0, shifted(170, 20), 0, 130, 1, offset(0, 0, 0), 0,
            39, 38, 38, 22, 1, 1, 0, shifted(190, 25), 70, 130, 1, offset(0, 0, 0), 0,
            39, 40, 38, 22, 1, 0, 0, shifted(160, 10), 0, 130, 1, offset(0, 0, 0), 0,
            39, 42, 38, 22, 1, 0, 0, shifted(200, 20), 70, 130, 1, offset(0, 0, 0), 0,
            39, 43, 38, 22, 1, 1, 0, shifted(170, 27), 20, 130, 1, offset(0, 0, 0), 0,
            39, 43, 38, 22, 1, 2, 0, shifted(190, 33), 150, 130, 1, offset(0, 0, 0), 0,
            39, 44, 38, 22, 1, 1, 0, shifted(210, 30), 0, 130, 1, offset(0, 0, 0), 0,
            39, 44, 38, 22, 1, 0, 0, shifted(170, 40), 90, 130, 1, offset(0, 0, 0), 0,
            39, 45, 38, 22, 1, 0, 0, shifted(184, 45), 140, 130, 1, offset(0, 0, 0), 0,
            39, 51, 38, 22, 1, 0, 0, shifted(150, 80), 0, 130, 1, offset(0, 0, 0), 0,
            39, 51, 38, 22, 1, 1, 0, shifted(170, 85), 70, 130, 1, offset(0, 0, 0), 0,
            39, 54, 38, 22, 1, 0, 0, shifted(150, 30), 0, 130, 1, offset(0, 0, 0), 0,
            39, 56, 38, 22, 1, 0, 0, shifted(190, 40), 70, 130, 1, offset(0, 0, 0), 0,
            39, 57, 38, 22, 1, 1, 0, shifted(160, 47), 20, 130, 1, offset(0, 0, 0), 0,
            39, 57, 38, 22, 1, 2, 0, shifted(180, 53), 150, 130, 1, offset(0, 0, 0), 0,
            39, 58, 38, 22, 1, 1, 0, shifted(200, 50), 0, 130, 1, offset(0, 0, 0), 0,
            39, 58, 38, 22, 1, 0, 0, shifted(160, 60), 90, 130, 1, offset(0, 0, 0), 0,
            39, 59, 38, 22, 1, 0, 0, shifted(184, 65), 140, 130, 1, offset(0, 0, 0), 0,
            39, 76, 38, 22, 1, 0, 0, shifted(160, 80), 0, 130, 1, offset(0, 0, 0), 0,
            39, 76, 38, 22, 1, 1, 0, shifted(180, 85), 70, 130, 1, offset(0, 0, 0), 0,
            39, 79, 38, 22, 1, 0, 0, shifted(150, 40), 0, 130, 1, offset(0, 0, 0), 0,
            39, 82, 38, 22, 1, 0, 0, shifted(190, 50), 70, 130, 1, offset(0, 0, 0), 0,
            39, 83, 38, 22, 1, 1, 0, shifted(160, 57), 20, 130, 1, offset(0, 0, 0), 0,
            39, 83, 38, 22, 1, 2, 0, shifted(180, 63), 150, 130, 1, offset(0, 0, 0), 0,
            39, 84, 38, 22, 1, 1, 0, shifted(200, 60), 0, 130, 1, offset(0, 0, 0), 0,
            39, 84, 38, 22, 1, 0, 0, shifted(160, 70), 90, 130, 1, offset(0, 0, 0), 0,
            39, 85, 38, 22, 1, 0, 0, shifted(190, 75), 140, 130, 1, offset(0, 0, 0), 0,
            1, -1, 15,
            0, 16,
            51, 0, 0,
            1, -1, 0
    };

    /**
     * Twenty-four 11-element groups starting 31 take second elements 0 to 7, three groups per
     * value. Beyond that they differ only in their pair arguments and one helper. The eleven whose
     * pair has a second argument of 14 or more use bytes(1, 0, 0), and the rest use shifted(1, 0,
     * 0), so pair(-32, 10) takes shifted and the next group, with pair(-31, 14), takes bytes. A
     * 25th group with second element 8 has 0 as its fifth element and 6 as its seventh. After 1,
     * -1 come one group starting 31 and three starting 37, whose second elements 0, 4 and 8 go
     * with final elements 0, 1 and 2.
     */
    public static final int[] arcBody = {
            50, 0, 0,
            8, 0, 195,
            31, 0, 16,
            12, 2, 0,
            6, pair(0, -32),
            1, 0, 0,
            7, 10,
            31, 0, 16, 12, 3, 0, 5, pair(0, -4), 1, shifted(1, 0, 0), 0,
            31, 0, 16, 12, 3, 0, 5, pair(-8, -4), 1, shifted(1, 0, 0), 0,
            31, 0, 16, 12, 3, 0, 5, pair(-15, -3), 1, shifted(1, 0, 0), 0,
            31, 1, 16, 12, 3, 0, 5, pair(-22, 0), 1, shifted(1, 0, 0), 0,
            31, 1, 16, 12, 3, 0, 5, pair(-27, 2), 1, shifted(1, 0, 0), 0,
            31, 1, 16, 12, 3, 0, 5, pair(-30, 6), 1, shifted(1, 0, 0), 0,
            31, 2, 16, 12, 3, 0, 5, pair(-32, 10), 1, shifted(1, 0, 0), 0,
            31, 2, 16, 12, 3, 0, 5, pair(-31, 14), 1, bytes(1, 0, 0), 0,
            31, 2, 16, 12, 3, 0, 5, pair(-28, 18), 1, bytes(1, 0, 0), 0,
            31, 3, 16, 12, 3, 0, 5, pair(-23, 21), 1, bytes(1, 0, 0), 0,
            31, 3, 16, 12, 3, 0, 5, pair(-17, 24), 1, bytes(1, 0, 0), 0,
            31, 3, 16, 12, 3, 0, 5, pair(-10, 25), 1, bytes(1, 0, 0), 0,
            31, 4, 16, 12, 3, 0, 5, pair(0, 26), 1, bytes(1, 0, 0), 0,
            31, 4, 16, 12, 3, 0, 5, pair(10, 25), 1, bytes(1, 0, 0), 0,
            31, 4, 16, 12, 3, 0, 5, pair(16, 24), 1, bytes(1, 0, 0), 0,
            31, 5, 16, 12, 3, 0, 5, pair(22, 21), 1, bytes(1, 0, 0), 0,
            31, 5, 16, 12, 3, 0, 5, pair(27, 18), 1, bytes(1, 0, 0), 0,
            31, 5, 16, 12, 3, 0, 5, pair(30, 14), 1, bytes(1, 0, 0), 0,
            31, 6, 16, 12, 3, 0, 5, pair(31, 10), 1, shifted(1, 0, 0), 0,
            31, 6, 16, 12, 3, 0, 5, pair(29, 6), 1, shifted(1, 0, 0), 0,
            31, 6, 16, 12, 3, 0, 5, pair(26, 2), 1, shifted(1, 0, 0), 0,
            31, 7, 16, 12, 3, 0, 5, pair(21, 0), 1, shifted(1, 0, 0), 0,
            31, 7, 16, 12, 3, 0, 5, pair(14, -3), 1, shifted(1, 0, 0), 0,
            31, 7, 16, 12, 3, 0, 5, pair(7, -4), 1, shifted(1, 0, 0), 0,
            31, 8, 16, 12, 0, 0, 6, pair(0, 0), 1, shifted(1, 0, 0), 0,
            1, -1,
            31, 0, 16, 12, 1, 0, 6, pair(0, 0), 1, shifted(3, 1, 0), 8,
            37, 0, 16, 12, 1, 0, 6, pair(0, 0), 1, tagged(2, 0, 0), 1, 0,
            37, 4, 16, 12, 1, 0, 6, pair(0, 0), 1, tagged(2, 0, 0), 1, 1,
            37, 8, 16, 12, 1, 0, 6, pair(0, 0), 1, tagged(2, 0, 0), 1, 2,
            1, -1, 51,
            0, 0,
            1, -1, 0
    };

    /**
     * Nine 11-element groups starting 31 are followed by nine groups of the form 44, 0, k, 0, 1,
     * m, with k from 2 to 10. Taken in order, m is 8 where the matching 31 group ends in 24, 7
     * where it ends in 16, and 5 where it ends in 10 or 12, so the first two read 24 and 8. Five
     * groups starting 32 each carry two pair calls. The later 44 groups repeat the swap seen in
     * switchBody: 44, 72, k, 0, 1, 8 and 44, 91, k, 1, 0, 8 for k from 3 to 7.
     */
    public static final int[] pathBody = {
            50, 0, 0,
            8, 0, 220,
            31, 0, 39,
            13, 4, 0,
            5, pair(0, 8), 1, 0, 0, 7, 20,
            31, 0, 39, 13, 1, 0, 5, pair(5, -15),
            1, bytes(4, 0, 0), 24,
            31, 0, 39, 13, 2, 0, 5, pair(-5, -7),
            1, bytes(4, 0, 0), 12,
            31, 0, 39, 13, 1, 0, 5, pair(-6, -14),
            1, bytes(4, 0, 0), 24,
            31, 0, 39, 13, 2, 0, 5, pair(-11, -8),
            1, bytes(4, 0, 0), 10,
            31, 0, 39, 13, 2, 0, 5, pair(3, -10),
            1, bytes(4, 0, 0), 10,
            31, 0, 39, 13, 1, 0, 5, pair(10, -13),
            1, bytes(4, 0, 0), 16,
            31, 0, 39, 13, 2, 0, 5, pair(-1, -15),
            1, bytes(4, 0, 0), 10,
            31, 0, 39, 13, 1, 0, 5, pair(-5, -10),
            1, bytes(4, 0, 0), 24,
            31, 0, 39, 13, 2, 0, 5, pair(6, -7),
            1, bytes(4, 0, 0), 12,
            44, 0, 2, 0, 1, 8,
            44, 0, 3, 0, 1, 5,
            44, 0, 4, 0, 1, 8,
            44, 0, 5, 0, 1, 5,
            44, 0, 6, 0, 1, 5,
            44, 0, 7, 0, 1, 7,
            44, 0, 8, 0, 1, 5,
            44, 0, 9, 0, 1, 8,
            44, 0, 10, 0, 1, 5,
            31, 38, 39, 13, 0, 0, 5, pair(0, -12), 1, 0, 0, 44, 38, 1, 0, 1, 8, 31, 72, 39, 13, 5, 0,
            5, pair(0, 20), 1, 0, 0, 32, 72, 39, 13, 1, 0, 5, pair(2, 3), 1, pair(1, -1), bytes(4, 0, 0), 27,
            32, 72, 39, 13, 1, 0, 5, pair(-12, 1), 1, pair(-1, 0), bytes(4, 0, 0), 27,
            32, 72, 39, 13, 2, 0, 5, pair(6, 4), 1, pair(1, 0), bytes(4, 0, 0), 27,
            32, 72, 39, 13, 3, 0, 5, pair(0, 4), 1, pair(0, -1), bytes(4, 0, 0), 27,
            32, 72, 39, 13, 3, 0, 5, pair(-7, 2), 1, pair(-1, -1), bytes(4, 0, 0), 27,
            44, 72, 3, 0, 1, 8,
            44, 72, 4, 0, 1, 8,
            44, 72, 5, 0, 1, 8,
            44, 72, 6, 0, 1, 8,
            44, 72, 7, 0, 1, 8,
            44, 91, 3, 1, 0, 8,
            44, 91, 4, 1, 0, 8,
            44, 91, 5, 1, 0, 8,
            44, 91, 6, 1, 0, 8,
            44, 91, 7, 1, 0, 8,
            7, 30, 1,
            -1, 51, 0,
            0, 1,
            -1, 0
    };

    /**
     * The source line breaks do not follow the element groups. Read in order, the table holds 50,
     * 0, 0, then 5, 1, 25, 5, 8, 0, 230, then four 11-element groups starting 31 with second
     * elements 0, 17, 22 and 30 and different pair arguments. Here packedOffset sits near the end,
     * after 17, 15, whereas switchBody, paintBody and strokeBody place it after 17, 0 near their
     * start. Like those three tables, this one ends with 1, -1, 15, 0, 16 before the shared tail.
     */
    public static final int[] fillBody = {
            50, 0, 0,
            5, 1, 25,
            5, 8, 0,
            230, 31, 0,
            41, 14, 0,
            0, 6, pair(-5, -7),
            1, tagged(1, 0, 0), 0, 31,
            17, 41, 14,
            0, 0, 6,
            pair(9, 1),
            1, tagged(1, 0, 0), 0, 31,
            22, 41, 14,
            0, 0, 6,
            pair(-3, 2),
            1, tagged(1, 0, 0), 0, 31,
            30, 41, 14,
            0, 0, 6,
            pair(2, -12),
            1, tagged(1, 0, 0), 0, 17,
            15, packedOffset, 16,
            0, 16, 1,
            -1, 15, 0,
            16, 51, 0,
            0, 1,
            -1, 0
    };

    /**
     * Read in element order, six 16-element groups starting 40 have second elements 0, 4, 8 and
     * then 0, 4, 8 again. The first three take offset(0) and the last three take offset(180). In
     * each half, their final bytes call runs bytes(3, 1, 0), bytes(3, 2, 0), bytes(3, 3, 0). Two
     * pairs, 7, 93 and 7, 15, sit before and after these six groups. An 11-element group starting
     * 31 with pair(0, 3) comes last, before 1, -1 and the shared tail.
     */
    public static final int[] gradientBody = {
            50, 0, 0,
            8, 0, 232,
            31, 0, 45,
            15, 1, 0,
            5, pair(-32, 0), 1,
            bytes(3, 0, 0), 128, 31, 0,
            45, 15, 3,
            0, 5, pair(-32, 0),
            1,
            bytes(1, 0, 0), 0, 44,
            0, 1, 0,
            1, 16, 44,
            80, 1, 1,
            0, 48, 31,
            40, 45, 15,
            0, 0, 5,
            pair(-32, 0), 0,
            wide(1, 0, 0), 0, 7,
            93, 40, 0,
            45, 15, 1,
            0, 5, pair(-32, 0),
            5, pair(0, 0),
            tagged(0, 12), offset(0),
            bytes(0, 4096), 1,
            bytes(3, 1, 0), 16,
            40, 4, 45,
            15, 1, 0,
            5, pair(-32, 0),
            5, pair(0, 0), tagged(0, 12), offset(0), bytes(0, 4096), 1,
            bytes(3, 2, 0), 16, 40, 8, 45, 15, 1, 0, 5, pair(-32, 0), 5, pair(0, 0), tagged(0, 12), offset(0), bytes(0, 4096), 1,
            bytes(3, 3, 0), 16, 40, 0, 45, 15, 1, 0, 5, pair(-32, 0), 5, pair(0, 0), tagged(0, 12), offset(180), bytes(0, 4096), 1,
            bytes(3, 1, 0), 16, 40, 4, 45, 15, 1, 0, 5, pair(-32, 0), 5, pair(0, 0), tagged(0, 12), offset(180), bytes(0, 4096), 1,
            bytes(3, 2, 0), 16, 40, 8, 45, 15, 1, 0, 5, pair(-32, 0), 5, pair(0, 0), tagged(0, 12), offset(180), bytes(0, 4096), 1,
            bytes(3, 3, 0), 16, 7, 15, 31, 0, 45, 15, 2, 0, 6, pair(0, 3), 1, bytes(4, 0, 0), 15, 1,
            -1, 51, 0, 0,
            1, -1, 0
    };

    /**
     * The table begins directly with the run 17, 0, packedOffset, 16, 0, 16, 1, -1, 50, 0, 0.
     * Eight 12-element groups starting 37 end in 3, k for k from 0 to 7 and carry offset(2, n, 0).
     * Here n is 8 for odd k and 3 + k / 2 for even k, so k = 4 gives offset(2, 5, 0). A 31 group
     * with offset(4, 0, 0) and the group 44, 139, 9, 1, 0, 20 follow, then 1, -1, 15, 0, 16 and
     * the shared tail.
     */
    public static final int[] strokeBody = {
            17, 0, packedOffset,
            16, 0, 16,
            1, -1, 50,
            0, 0,
            8, 0, 227,
            37, 0, 47,
            16, 0, 0,
            2, pair(0, 0),
            0, offset(2, 3, 0),
            3, 0, 37,
            0, 47, 16,
            0, 0, 2,
            pair(0, 0),
            0, offset(2, 8, 0),
            3, 1, 37,
            0, 47, 16,
            0, 0, 2,
            pair(0, 0),
            0, offset(2, 4, 0),
            3, 2, 37,
            0, 47, 16,
            0, 0, 2,
            pair(0, 0),
            0, offset(2, 8, 0),
            3, 3, 37,
            0, 47, 16,
            0, 0, 2,
            pair(0, 0),
            0, offset(2, 5, 0),
            3, 4, 37,
            0, 47, 16,
            0, 0, 2,
            pair(0, 0),
            0, offset(2, 8, 0),
            3, 5, 37,
            0, 47, 16,
            0, 0, 2,
            pair(0, 0),
            0, offset(2, 6, 0),
            3, 6, 37,
            0, 47, 16,
            0, 0, 2,
            pair(0, 0),
            0, offset(2, 8, 0),
            3, 7, 31,
            0, 47, 16,
            0, 0, 2,
            pair(0, 0),
            1, offset(4, 0, 0),
            159, 44, 139,
            9, 1, 0,
            20, 1, -1,
            15, 0, 16,
            51, 0, 0,
            1, -1, 0
    };
}
