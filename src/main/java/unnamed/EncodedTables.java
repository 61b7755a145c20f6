/*
 * Holds fixed integer tables as public static final arrays, with no methods of its own. Each array
 * mixes literal ints with calls to helpers inherited from ClassFileTemplates, and each helper call
 * fills exactly one element. The arrays are built once, during class initialization, after
 * ClassFileTemplates has been initialized, so static state it sets up is ready when those calls
 * run. No table reads another, so reordering the fields changes no value. Several tables come in
 * near-identical pairs, and all but tableFour, tableNine and tableThirteen end with 1, -1, 0.
 */
package unnamed;

// Encoded data tables built from the packing helpers inherited from ClassFileTemplates.
public class EncodedTables extends ClassFileTemplates {
    /**
     * In this class, groups that start with the same value keep one length: 31 groups have eleven
     * values, 37 twelve, 34 and 35 thirteen, 38 fifteen, 42 seven and 44 six. Adding or dropping
     * one value inside a group moves the start of every later group. Here the third and fourth
     * fields of every 31, 34, 37 and 38 group are 10 and 32. The 31 rows come in mirrored pairs,
     * for example offset(-14, 0) with fifth field 4 against offset(14, 0) with fifth field 5, and
     * offset(-15, 0) with 1 against offset(13, 0) with 268435457.
     */
    public static final int[] tableOne = {
        17, 0, EncodedTables.baseColor, 16, 0, 16, 1, -1,
        50, 0, 0, 8, 0, 194, 37, 0, 10, 32, 4, 0, 0,
            center(0,0),   0, effect(4, 0, 0), 7, offset(-16, 16),
        38, 0, 10, 32, 5, 0, 5,
            offset(16, -102),     radius(94, 102),      radius(94, 102),       angle(180),     angle(270), 
            0,  effect(4, 0, 0),  48,
        1, -1,
        31, 0, 10, 32, 4, 1, 5, offset(-14, 0), 1, 0, 0,
        31, 0, 10, 32, 5, 1, 5, offset(14, 0), 1, 0, 0,
        31, 14, 10, 32,  0, 0, 5, offset(-15, 0), 1, 0, 0,
        31, 14, 10, 32,  0, 0, 5, offset(13, 0), 268435457, 0, 0,
        31, 54, 10, 32, 1, 0, 5, offset(-15, 0), 1, shade(1, 0, 0), 0,
        31, 54, 10, 32, 1, 0, 5, offset(13, 0), 268435457, shade(1, 0, 0), 0,
        31, 80, 10, 32, 2, 0, 5, offset(0, 4), 1,  shade(1, 0, 0), 0,
        31, 72, 10, 32, 3, 0, 5, offset(0, -8), 1, effect(0, 0, 0), 0,
        31, 72, 10, 32, 3, 0, 5, offset(-16, 8), 1, effect(0, 0, 0), 0,
        31, 76, 10, 32, 6, 0, 5, offset(-8, -20), 1, effect(0, 0, 0), 0,
        31, 78, 10, 32, 6, 0, 5, offset(-4, -16), 1, effect(0, 0, 0), 0,
        31, 80, 10, 32, 6, 0, 5, offset(2, -20), 1, effect(0, 0, 0), 0,
        31, 82, 10, 32, 6, 0, 5, offset(8, -16), 1, effect(0, 0, 0), 0,
        34, 76, 10, 32, 7, 0, 6, 
            offset(-8, -8), 
            motion(0, 102), 
            motion(0, 0), 
            1, effect(1, 0, 0), 0, 
        34, 79, 10, 32, 7, 0, 6, 
            offset(4, -12), 
            motion(0, 51), 
            motion(0, 0), 
            1, effect(1, 0, 0), 0,
        34, 82, 10, 32, 7, 0, 6, 
            offset(-18, -14), 
            motion(0, 51), 
            motion(0, 0), 
            1, effect(1, 0, 0), 0,
        34, 85, 10, 32, 7, 0, 6, 
            offset(0, -14), 
            motion(0, 51), 
            motion(0, 0), 
            1, effect(1, 0, 0), 0,
        34, 84, 10, 32, 7, 0, 6, 
            offset(14, -8), 
            motion(0, 51), 
            motion(0, 0), 
            1, effect(1, 0, 0), 0,
        34, 76, 10, 32, 7, 0, 6, 
            offset(-14, -20), 
            motion(0, 51), 
            motion(0, 0), 
            1, effect(1, 0, 0), 0,
        34, 87, 10, 32, 7, 0, 6, 
            offset(14, -16), 
            motion(0, 51), 
            motion(0, 0), 
            1, effect(1, 0, 0), 0,
        34, 131, 10, 32, 2, 1, 5, 
            offset(0, 4), 
            motion(0, 65024), 
            motion(0, 0), 
            1, shade(4, 0, 0), 1073741884,
        1, -1,
        15, 0, 16, 51, 0, 0,
        1, -1, 0
    };
    /**
     * This lines up row for row with sequence26. The differences are x offsets of 170 rather than
     * 70, and signed header values of 60 rather than -65 and -55. sequence26 also has a literal 0
     * or an effect call in the first rows where this table uses pattern. The 7, 74, 52 block is
     * repeated here verbatim.
     */
    public static final int[] sequence25 = {
        45, 0, 30, 201,   60, 20, 350, 10, 
        1, 0, 46, 100,   1, 7, 50,
        31, 0, 30, 53, 0, 1, 0,    offset(170, 65),    1, pattern(0, 0, 0), 0,
        42, 0,  1,   3,   2,   16, 0,
        31, 8, 30, 53, 0, 0, 0,    offset(170, 65),    1, pattern(0, 0, 0), 0,
        31, 8, 30, 53, 0, 6, 0,    offset(170, 65),    1, pattern(0, 0, 0), 0,
        31, 62, 30, 53, 0, 1, 0,   offset(170, 65),    1, pattern(2, 19, 0), 14,
        42, 62, 4,   3,   2,   16, 0,
        7, 74, 52,  0, 255, 255, 255, 255,   0, 33, 32, 52,  32, 255, 255, 255, 255, 1, 32, 32, 18, 32, -10, -10, -10, 0, 8, 7, 32,
        1, -1,
        31, 0, 30, 53, 0, 2, 0, offset(170, 80), 1, glow(0, 0, 0), 0, 
        31, 65, 30, 53, 0, 2, 0, offset(170, 80), 1, glow(2, 4, 0), 321, 
        31, 154, 30, 53, 0, 3, 0, offset(170, 80), 1, glow(2, 23, 0), 232, 
        42, 154, 4,  1,  2, 15, 0, 
        44, 154, 4, 0, 1, 16,
        31, 64, 30, 53, 0, 4, 0, offset(170, 80), 1, glow(0, 0, 0), 0, 
        31, 181, 30, 53, 0, 4, 0, offset(170, 80), 1, glow(2, 15, 0), 205, 
        31, 170, 30, 53, 0, 5, 0, offset(170, 80), 1, pattern(4, 0, 0), 216, 
        44, 170, 5,   0, 1, 16,
        45, 186, 30, 202,  60, 20, 350, 10, 
        1,  0, 46, 400,   1,
        44, 370, 3,   1,  0, 16,
        44, 370, 6,   1,  0, 16,
        44, 370, 4,   1,  0, 16,
        44, 370, 5,   1,  0, 16,
        1, -1,
        15, 0, 16, 51, 0, 0,
        1, -1, 0
    };
    
    /**
     * Mirror of sequence25: x offsets of 70 rather than 170, and header values of -65 and -55 rather
     * than 60. See sequence25 for the rows whose last entries differ.
     */
    public static final int[] sequence26 = {
        45, 0, 30, 201,   -65, 20, 350, 10, 
        1, 0, 46, 100,   1, 7, 50,
        31, 0, 30, 53, 0, 1, 0,    offset(70, 65),    1, 0, 0,
        42, 0,  1,   3,   2,   16, 0,
        31, 8, 30, 53, 0, 0, 0,    offset(70, 65),    1, 0, 0,
        31, 8, 30, 53, 0, 6, 0,    offset(70, 65),    1, 0, 0,
        31, 62, 30, 53, 0, 1, 0,   offset(70, 65),    1, effect(2, 19, 0), 14,
        42, 62, 4,   3,   2,   16, 0,
        7, 74, 52,  0, 255, 255, 255, 255,   0, 33, 32, 52,  32, 255, 255, 255, 255, 1, 32, 32, 18, 32, -10, -10, -10, 0, 8, 7, 32,
        1, -1,
        31, 0, 30, 53, 0, 2, 0, offset(70, 80), 1, glow(0, 0, 0), 0, 
        31, 65, 30, 53, 0, 2, 0, offset(70, 80), 1, glow(2, 4, 0), 321, 
        31, 154, 30, 53, 0, 3, 0, offset(70, 80), 1, glow(2, 23, 0), 232, 
        42, 154, 4,  1,  2, 15, 0, 
        44, 154, 4, 0, 1, 16,
        31, 64, 30, 53, 0, 4, 0, offset(70, 80), 1, glow(0, 0, 0), 0, 
        31, 181, 30, 53, 0, 4, 0, offset(70, 80), 1, glow(2, 15, 0), 205, 
        31, 170, 30, 53, 0, 5, 0, offset(70, 80), 1, pattern(4, 0, 0), 216, 
        44, 170, 5,   0, 1, 16,
        45, 186, 30, 202,  -55, 20, 350, 10, 
        1,  0, 46, 400,   1,
        44, 370, 3,   1,  0, 16,
        44, 370, 6,   1,  0, 16,
        44, 370, 4,   1,  0, 16,
        44, 370, 5,   1,  0, 16,
        1, -1,
        15, 0, 16, 51, 0, 0,
        1, -1, 0
    };
    
    /**
     * Holds only short groups and no 31-style rows: 54, 0, 0, then 50, 0, 0 and 8, 0, 212, then,
     * after 1, -1, the group 6, 0, 3, -1 followed by 25, 26. tableNine, tableThirteen and
     * tableSixteen carry the same 6, 0, 3, -1 group, followed by 27, 28, then 29, 30, then 31, 32.
     * These are the numbers in the field names sequence25 to sequence32, though no code in this
     * class connects them. Unlike most tables, this one ends with 1, -1 and has no trailing 0.
     */
    public static final int[] tableFour = {
        54, 0, 0,
        50, 0, 0, 
        8, 0, 212, 
        1, -1, 
        6, 0, 3, -1, 
        25, 26, 
        1, -1
    };
    /**
     * Starts with a 1, -1 pair ahead of the 17 group that tableOne opens with, and its 50 group
     * carries 203 where tableOne has 194 and tableSix has 213. The twelve rows with third and
     * fourth fields 22, 54 form three runs of four. Each run reuses the offsets (16, -24), (0, 8),
     * (12, -4) and (-4, -40) with fifth fields 0 to 3. The runs differ in their sixth field (2, 0
     * and 1) and in their second field, for example 0, 12 and 13 for the (16, -24) rows. Counted
     * as a six-value 44 group, 44, 93, 1, 1, 0 ends with the 32 that precedes the first of those
     * rows.
     */
    public static final int[] tableFive = {
        1, -1,
        17, 0, EncodedTables.baseColor, 16, 0, 16, 1, -1,
        50, 0, 0, 8, 0, 203, 31, 0, 25, 183, 0, 0, 6,
            center(0, -9),
            0,
            effect(0, 0, 0),
            150,
        42, 0, 1, 0, 3, 12, 0,
        7, 25, 44, 93, 1, 1, 0,
        32, 31, 0, 22, 54, 0, 2, 5, offset(16, -24), 0, effect(0, 0, 0), 0,
        31, 4, 22, 54, 1, 2, 5, offset(0, 8), 0, effect(0, 0, 0), 0,
        31, 22, 22, 54, 2, 2, 5, offset(12, -4), 0, effect(0, 0, 0), 0,
        31, 40, 22, 54, 3, 2, 5, offset(-4, -40), 0, effect(0, 0, 0), 0,
        31, 12, 22, 54, 0, 0, 5, offset(16, -24), 0, effect(0, 0, 0), 0,
        31, 21, 22, 54, 1, 0, 5, offset(0, 8), 0, effect(0, 0, 0), 0,
        31, 44, 22, 54, 2, 0, 5, offset(12, -4), 0, effect(0, 0, 0), 0,
        31, 52, 22, 54, 3, 0, 5, offset(-4, -40), 0, effect(0, 0, 0), 0,
        31, 13, 22, 54, 0, 1, 5, offset(16, -24), 0, effect(0, 0, 0), 0,
        31, 22, 22, 54, 1, 1, 5, offset(0, 8), 0, effect(0, 0, 0), 0,
        31, 45, 22, 54, 2, 1, 5, offset(12, -4), 0, effect(0, 0, 0), 0,
        31, 53, 22, 54, 3, 1, 5, offset(-4, -40), 0, effect(0, 0, 0), 0,
        1, -1,
        15, 0, 16, 51, 0, 0,
        1, -1, 0
    };
    
    /**
     * Line breaks inside an array initializer mean nothing to Java, and here they do not follow
     * the group lengths. Counted as six-value 44 groups, the 8 or 5 that opens each 31 line closes
     * the 44 group on the line above, and the final 5 closes 44, 82, 3, 1, 0. So each of the five
     * 23, 55 rows after the 50 group sits between two 44 groups. Their sixth fields run 0 to 4 in
     * order, and their offsets' y values rise from -73 to -7. Moving a line break is harmless;
     * moving a value across a group changes both groups.
     */
    public static final int[] tableSix = {
        1, -1,
        17, 0, EncodedTables.baseColor, 16, 0, 16, 1, -1,
        50, 0, 0, 8, 0, 213, 31, 0, 23, 55,
            1, 0, 6,
            center(0, -9),
            0,
            effect(0, 0, 0),
            97,
        42, 0, 1, 0, 3, 12, 0,
        44, 70, 1, 1, 0,
        8, 31, 3, 23, 55, 0, 0, 6, offset(6, -73), 0, effect(0, 0, 0), 0,
        44, 15, 2, 1, 0,
        5, 31, 18, 23, 55, 0, 1, 6, offset(-12, -57), 0, effect(0, 0, 0), 0,
        44, 30, 3, 1, 0,
        5, 31, 28, 23, 55, 0, 2, 6, offset(6, -39), 0, effect(0, 0, 0), 0,
        44, 40, 4, 1, 0,
        5, 31, 58, 23, 55, 0, 3, 6, offset(-14, -17), 0, effect(0, 0, 0), 0,
        44, 70, 2, 1, 0,
        5, 31, 70, 23, 55, 0, 4, 6, offset(10, -7), 0, effect(0, 0, 0), 0,
        44, 82, 3, 1, 0,
        5, 1, -1,
        15, 0, 16, 51, 0, 0,
        1, -1, 0
    };
    /**
     * The 37 rows' second field steps by 4 from 0 to 100, giving twenty-six rows. The final field
     * of each row stays between 1 and 4. sequence28 has the same rows with different offsets.
     */
    public static final int[] sequence27 = {
        18, 0, 6, 1, -1, 0, 16, 7, 16, 1, -1,
        45, 0, 58, 203, 60, 15, 350, 10, 1, 0, 7, 50, 46, 70, 1,
        31, 0, 58, 56, 0, 1, 0,    offset(170, 70),    1, pattern(0, 0, 0), 0,  
        31, 40, 58, 56, 0, 0, 0,   offset(170, 70),    1, pattern(0, 0, 0), 93,  
        31, 40, 58, 56, 0, 2, 0,   offset(170, 70),    1, pattern(0, 0, 0), 110, 
        7,  150, 52,  0, 255, 255, 255, 255,   0, 33, 32, 52,  32, 255, 255, 255, 255, 1, 32, 32, 7, 32, 18, 0, -16, -16, -16, 5, 16,
            37, 0, 58, 56, 0, 3, 0, offset(140, 0),  0, pattern(0, 0, 0), 36,  4,
            37, 4, 58, 56, 0, 3, 0, offset(160, 50), 0, pattern(0, 0, 0), 36,  1,
            37, 8, 58, 56, 0, 3, 0, offset(80, 20),  0, pattern(0, 0, 0), 36,  2,
            37, 12, 58, 56, 0, 3, 0, offset(180, 60), 0, pattern(0, 0, 0), 36,  3,
            37, 16, 58, 56, 0, 3, 0, offset(50, 30),  0, pattern(0, 0, 0), 36,  2,
            37, 20, 58, 56, 0, 3, 0, offset(120, 100), 0, pattern(0, 0, 0), 36, 4,
            37, 24, 58, 56, 0, 3, 0, offset(70,60),   0, pattern(0, 0, 0), 36,  3,
            37, 28, 58, 56, 0, 3, 0, offset(200,90),  0, pattern(0, 0, 0), 36,  1,
            37, 32, 58, 56, 0, 3, 0, offset(120, 20),  0, pattern(0, 0, 0), 36,  4,
            37, 36, 58, 56, 0, 3, 0, offset(190, 20),  0, pattern(0, 0, 0), 36,  2,
            37, 40, 58, 56, 0, 3, 0, offset(150, 70),  0, pattern(0, 0, 0), 36,  2,
            37, 44, 58, 56, 0, 3, 0, offset(100, -10),  0, pattern(0, 0, 0), 36,  2,
            37, 48, 58, 56, 0, 3, 0, offset(160, 5),  0, pattern(0, 0, 0), 36,  3,
            37, 52, 58, 56, 0, 3, 0, offset(90, 95),  0, pattern(0, 0, 0), 36,  4,
            37, 56, 58, 56, 0, 3, 0, offset(160, 20),  0, pattern(0, 0, 0), 36,  3,
            37, 60, 58, 56, 0, 3, 0, offset(60, 60),  0, pattern(0, 0, 0), 36,  1,
            37, 64, 58, 56, 0, 3, 0, offset(180, 80),  0, pattern(0, 0, 0), 36,  2,
            37, 68, 58, 56, 0, 3, 0, offset(150, 0),  0, pattern(0, 0, 0), 36,  3,
            37, 72, 58, 56, 0, 3, 0, offset(180, 100),  0, pattern(0, 0, 0), 36,  4,
            37, 76, 58, 56, 0, 3, 0, offset(120, 10),  0, pattern(0, 0, 0), 36,  4,
            37, 80, 58, 56, 0, 3, 0, offset(0, 0),  0, pattern(0, 0, 0), 36,  2,
            37, 84, 58, 56, 0, 3, 0, offset(170, 100),  0, pattern(0, 0, 0), 36,  4,
            37, 88, 58, 56, 0, 3, 0, offset(130, 50),  0, pattern(0, 0, 0), 36,  4,
            37, 92, 58, 56, 0, 3, 0, offset(180, 0),  0, pattern(0, 0, 0), 36,  2,
            37, 96, 58, 56, 0, 3, 0, offset(120, 60),  0, pattern(0, 0, 0), 36,  3,
            37, 100, 58, 56, 0, 3, 0, offset(160, 30),  0, pattern(0, 0, 0), 36,  4,
        7,  60, 1,  -1,          51, 0, 0,
        47, 0, 5, 30, 0, 5,
        16, 1, -1, 0
        
    };
    /**
     * This follows sequence27 row for row. The differences are a header value of -65 rather than
     * 60, 268435457 in place of 1 on the second and third 31 rows, 95 rather than 93, and changed
     * offsets in the 37 rows.
     */
    public static final int[] sequence28 = {
        18, 0, 6, 1, -1, 0, 16, 7, 16, 1, -1,
        45, 0, 58, 203, -65, 15, 350, 10, 1, 0, 7, 50, 46, 70, 1,
        31, 0, 58, 56, 0, 1, 0,    offset(70, 70),    1, pattern(0, 0, 0), 0,
        31, 40, 58, 56, 0, 0, 0,   offset(70, 70),    268435457, pattern(0, 0, 0), 95,
        31, 40, 58, 56, 0, 2, 0,   offset(70, 70),    268435457, pattern(0, 0, 0), 110,
        7,  150, 52,  0, 255, 255, 255, 255,   0, 33, 32, 52,  32, 255, 255, 255, 255, 1, 32, 32, 7, 32, 18, 0, -16, -16, -16, 5, 16,
            37, 0, 58, 56, 0, 3, 0, offset(-10, 0),  0, pattern(0, 0, 0), 36,  4,
            37, 4, 58, 56, 0, 3, 0, offset(60, 50), 0, pattern(0, 0, 0), 36,  1,
            37, 8, 58, 56, 0, 3, 0, offset(10, 20),  0, pattern(0, 0, 0), 36,  2,
            37, 12, 58, 56, 0, 3, 0, offset(180, 60), 0, pattern(0, 0, 0), 36,  3,
            37, 16, 58, 56, 0, 3, 0, offset(20, 30),  0, pattern(0, 0, 0), 36,  2,
            37, 20, 58, 56, 0, 3, 0, offset(120, 100), 0, pattern(0, 0, 0), 36, 4,
            37, 24, 58, 56, 0, 3, 0, offset(20,60),   0, pattern(0, 0, 0), 36,  3,
            37, 28, 58, 56, 0, 3, 0, offset(90,90),  0, pattern(0, 0, 0), 36,  1,
            37, 32, 58, 56, 0, 3, 0, offset(120, 20),  0, pattern(0, 0, 0), 36,  4,
            37, 36, 58, 56, 0, 3, 0, offset(20, 20),  0, pattern(0, 0, 0), 36,  2,
            37, 40, 58, 56, 0, 3, 0, offset(150, 70),  0, pattern(0, 0, 0), 36,  2,
            37, 44, 58, 56, 0, 3, 0, offset(50, -10),  0, pattern(0, 0, 0), 36,  2,
            37, 48, 58, 56, 0, 3, 0, offset(60, 5),  0, pattern(0, 0, 0), 36,  3,
            37, 52, 58, 56, 0, 3, 0, offset(90, 95),  0, pattern(0, 0, 0), 36,  4,
            37, 56, 58, 56, 0, 3, 0, offset(160, 20),  0, pattern(0, 0, 0), 36,  3,
            37, 60, 58, 56, 0, 3, 0, offset(60, 60),  0, pattern(0, 0, 0), 36,  1,
            37, 64, 58, 56, 0, 3, 0, offset(100, 80),  0, pattern(0, 0, 0), 36,  2,
            37, 68, 58, 56, 0, 3, 0, offset(10, 0),  0, pattern(0, 0, 0), 36,  3,
            37, 72, 58, 56, 0, 3, 0, offset(180, 100),  0, pattern(0, 0, 0), 36,  4,
            37, 76, 58, 56, 0, 3, 0, offset(80, 10),  0, pattern(0, 0, 0), 36,  4,
            37, 80, 58, 56, 0, 3, 0, offset(0, 0),  0, pattern(0, 0, 0), 36,  2,
            37, 84, 58, 56, 0, 3, 0, offset(70, 100),  0, pattern(0, 0, 0), 36,  4,
            37, 88, 58, 56, 0, 3, 0, offset(160, 50),  0, pattern(0, 0, 0), 36,  4,
            37, 92, 58, 56, 0, 3, 0, offset(60, 0),  0, pattern(0, 0, 0), 36,  2,
            37, 96, 58, 56, 0, 3, 0, offset(60, 60),  0, pattern(0, 0, 0), 36,  3,
            37, 100, 58, 56, 0, 3, 0, offset(10, 30),  0, pattern(0, 0, 0), 36,  4,
        7,  60, 1,  -1,          51, 0, 0,
        47, 0, 5, 30, 0, 5,
        16, 1, -1, 0
    };
    /**
     * Once tableFour's leading 54, 0, 0 is removed, this table matches it value for value, except
     * for 241 in place of 212 and 27, 28 in place of 25, 26. Whitespace and line layout carry no
     * meaning, so only the order of the values matters when comparing the two.
     */
    public static final int[] tableNine = {
        50, 0, 0,
        8, 0, 241, 
        1, -1, 
        6, 0, 3, -1, 
        27, 28, 
        1, -1
    };
    /**
     * Each of the eight 35 rows pairs a first offset with a second one of opposite sign. The four
     * rows on an axis use 96 and 43, as in offset(-96, 0) with offset(43, 0). The four diagonal
     * rows use 60 and 30, as in offset(60, -60) with offset(-30, 30). Their pattern second
     * arguments run 1, 5, 2, 6, 3, 7, 4, 8, so the axis rows take 1 to 4 and the diagonal rows 5
     * to 8. The 31 rows with pattern(3, 9, 0) to pattern(3, 16, 0) step their second field by 8
     * from 0 to 56 and each end in 8. The last row and the trailing 41, 64 and 19, 64 groups use
     * 64.
     */
    public static final int[] tableTen = {
        54, 0, 0,
            17, 0, EncodedTables.baseColor, 16, 0, 16, 1, -1,
            50, 0, 0, 8, 0, 242, 
            35, 0, 46, 57, 0, 0, 2,
                offset(-96, 0), 2,
                offset(43, 0), 0,
                pattern(3, 1, 0), 64, 
            35, 0, 46, 57, 0, 0, 2,
                offset(-60, -60), 2,
                offset(30, 30), 0,
                pattern(3, 5, 0), 64, 
            35, 0, 46, 57, 0, 0, 2,
                offset(0,-96), 2,
                offset(0, 43), 0,
                pattern(3, 2, 0), 64, 
            35, 0, 46, 57, 0, 0, 2,
                offset(60, -60), 2,
                offset(-30, 30), 0,
                pattern(3, 6, 0), 64, 
            35, 0, 46, 57, 0, 0, 2,
                offset(96, 0), 2,
                offset(-43, 0), 0,
                pattern(3, 3, 0), 64, 
            35, 0, 46, 57, 0, 0, 2,
                offset(60, 60), 2,
                offset(-30, -30), 0,
                pattern(3, 7, 0), 64, 
            35, 0, 46, 57, 0, 0, 2,
                offset(0, 96), 2,
                offset(0, -43), 0,
                pattern(3, 4, 0), 64, 
            35, 0, 46, 57, 0, 0, 2,
                offset(-60, 60), 2,
                offset(30, -30), 0,
                pattern(3, 8, 0), 64, 
            31, 0, 46, 57, 0, 0, 2,
                offset(0, 0), 0,
                pattern(3, 0, 0), 64,  
            31, 0, 46, 57, 0, 0, 2,
                offset(0, 0), 0,
                pattern(3, 9, 0), 8,   
            31, 8, 46, 57, 0, 0, 2,
                offset(0, 0), 0,
                pattern(3, 10, 0), 8,  
            31, 16, 46, 57, 0, 0, 2,
                offset(0, 0), 0,
                pattern(3, 11, 0), 8,  
            31, 24, 46, 57, 0, 0, 2,
                offset(0, 0), 0,
                pattern(3, 12, 0), 8,  
            31, 32, 46, 57,  0, 0, 2,
                offset(0, 0), 0,
                pattern(3, 13, 0), 8,  
            31, 40, 46, 57,  0, 0, 2,
                offset(0, 0), 0,
                pattern(3, 14, 0), 8,  
            31, 48, 46, 57,  0, 0, 2,
                offset(0, 0), 0,
                pattern(3, 15, 0), 8,  
            31, 56, 46, 57,  0, 0, 2,
                offset(0, 0), 0,
                pattern(3, 16, 0), 8,  
            31, 64, 46, 57, 1, 0, 2,
                offset(0, 0), 0,
                pattern(3, 0, 0), 60,      
        41, 64, 9, 0, 41, 64, 18, 0, 19, 64, 5, 0, 
        1, -1,
        47, 0, 5, 30, 8, 5,
        16, 51, 0, 0,
        1, -1, 0
    };
    /**
     * The 52 groups each carry four 255 values, the same form used in sequence30 and in the 7
     * blocks of sequence25.
     */
    public static final int[] sequence29 = {
        29, 0, 2, 52, 108, 255, 255, 255, 255, 0, 23, 16, 46, 130, 1, 47, 130, 0, 30, 130, 0, 1, 52, 130, 255, 255, 255, 255, 1, 8, 8,
        29, 138, 10, 47, 132, 1, 30, 132, 1, 8,
        1, -1, 
        10, 8, -1, -1,
        0, 1, -1,
        51, 0, 0,
        1, -1, 0
    };
    /**
     * Follows the same run of values as the first line of sequence29, 46, x, 1, 47, x, 0, 30, x,
     * 0, 1, 52, x, 255, 255, 255, 255, with 16 wherever sequence29 has 130. The opening 23, 0, 16,
     * 1, 20, 2, 2 recurs later as 24, 0, 16, 1, 20, 2, 2, differing only in its first value. There
     * is no counterpart to sequence29's second 29 row or to its 10, 8, -1, -1 group. Both tables
     * share the closing 1, -1, 51, 0, 0, 1, -1, 0.
     */
    public static final int[] sequence30 = {
        23, 0, 16, 1, 20, 2, 2, 7,
        108,
        52, 0, 255, 255, 255, 255, 0,
        17, 16,
        24, 0, 16, 1,
        20, 2, 2,
        46,
        16, 1,
        47,
        16, 0,
        30, 16, 0,
        1,
        52, 16, 255, 255, 255, 255,
        1, 16,
        16, 7, 32,
        1, -1,
        51, 0, 0,
        1, -1, 0
    };
    
    /**
     * The second and third 31 rows match except for a second field of 0 versus 3, and 805306369
     * (0x30000001) in place of 1. The 52, 0, 255, 255, 255, 255 group matches the one in
     * sequence25's 7 block.
     */
    public static final int[] tableThirteen = {
        18, 0, -32, -32, -32, 0, 16, 1, -1, 50, 0, 0, 8, 0, 243,
        31, 0, 57, 58,  0, 0, 1, offset(-2, -2), 1, 0, 0,
        7, 11,
        31, 0, 57, 58,  2, 0, 1, offset(0, 0), 1, 0, 0,
        31, 3, 57, 58,  2, 0, 1, offset(0, 0), 805306369, 0, 0,
        7, 45,
        31, 0, 57, 58,  1, 0, 1, offset(0, 0), 1, 0, 0,
        7, 20,
        31, 0, 57, 58,  1, 1, 1, offset(0, 0), 1, effect(4, 0, 0), 245,
        31, 0, 57, 58,  1, 2, 1, offset(0, 0), 1, effect(4, 0, 0), 245,
        45, 0, 57, 200, 1, 20, 350, 9, 1, 1,
        7, 60, 
        52, 0, 255, 255, 255, 255, 0, 33, 32, 52,  32, 255, 255, 255, 255, 1, 32, 32, 7, 64,
        6, 0, 3, -1,
        29, 30,
        1, -1
    };
    
    /**
     * The two opening 38 rows share center(136, 80), radius(80, 80) and radius(0, 0), and differ
     * only in their angles: 90 to 450, and 270 to 630, each pair 360 apart. The four 37 rows use
     * center(140, 60), step their second field by 16 from 0 to 48, and end in 0 to 3. The five 34
     * rows all end in 1073741904, which is 80 with bit 30 set. Their flag is 268435457, which is 1
     * with bit 28 set, where the x offset is negative, and 1 otherwise. In the group after the
     * first 1, -1, the 0, 0 row comes before the 2, 0 row here; sequence32 has them the other way
     * round.
     */
    public static final int[] sequence31 = {
        38, 0, 54, 59, 0, 0, 0, center(136, 80), radius(80, 80), radius(0, 0), angle(90), angle(450), 268435457, effect(2, 0, 0), 80,
        38, 0, 54, 59, 0, 0, 0, center(136, 80), radius(80, 80), radius(0, 0), angle(270), angle(630), 268435457, effect(2, 0, 0), 80,
        44, 0, 1, 0, 1, 80,
        44, 0, 2, 0, 1, 80,
        1, -1,
        31, 0, 54, 59,  0, 0, 0, center(136, 80), 268435457, blend(2, 0, 0), 36,
        31, 0, 54, 59,  2, 0, 0, center(136, 80), 268435457, shade(0, 0, 0), 0, 
        1, -1,
        2, 4,
        -1, 8, 0, 305,
        31, 0, 54, 59,  2, 1, 5, offset(0, 0), 1, effect(1, 0, 0), 0,
        31, 11, 54, 59,  2, 2, 5, offset(0, 0), 1, effect(4, 0, 0), 18,
        31, 0, 54, 59,  0, 0, 0, center(136, 80), 268435458, shade(0, 0, 0), 0,
        31, 16, 54, 59,  0, 0, 0, center(136, 80), 268435458, shade(2, 5, 0), 157,
        7,  29,
        31, 0, 54, 59,  2, 2, 5, offset(0, 0), 1, effect(4, 0, 0), 128,
        37, 0, 54, 59,  1, 0, 0, center(140, 60), 268435457, effect(2, 0, 0), 23, 0,
        37, 16, 54, 59,  1, 0, 0, center(140, 60), 268435457, effect(2, 0, 0), 23, 1,
        37, 32, 54, 59,  1, 0, 0, center(140, 60), 268435457, effect(2, 0, 0), 23, 2,
        37, 48, 54, 59,  1, 0, 0, center(140, 60), 268435457, effect(2, 0, 0), 23, 3,
        7,  128, 
        31, 0, 54, 59,  0, 1, 0, center(136, 80), 268435458, 0, 0,
        31, 33, 54, 59,  0, 1, 0, center(136, 80), 268435458, effect(2, 0, 0), 47,
        34, 0, 54, 59,  2, 2, 5, offset(0, 0), motion(0, 0), motion(0, -16), 1, effect(4, 2, 0), 1073741904,
        34, 0, 54, 59,  1, 0, 5, offset(-6, -8), motion(0, 0), motion(0, -16), 268435457, shade(2, 2, 0), 1073741904,
        34, 0, 54, 59,  1, 0, 5, offset(8, -8), motion(0, 0), motion(0, -16), 1, shade(2, 2, 0), 1073741904,
        34, 0, 54, 59,  1, 0, 5, offset(-12, 4), motion(0, 0), motion(0, -16), 268435457, effect(2, 2, 0), 1073741904,
        34, 0, 54, 59,  1, 0, 5, offset(8, 12), motion(0, 0), motion(0, -16), 1, effect(2, 2, 0), 1073741904,
        4, 1, -1,
        31, 0, 54, 59,  0, 0, 0, center(136, 80), 268435458, effect(2, 0, 0), 16,
        44, 0, 1, 1, 0, 16,
        49, 0, 8, 0, 2, 16,
        24, 0, 16, 0, 16, 4, 1, 1,
        -1, 13,
        0, 15, 0, 
        16, 51, 0, 0,
        1, -1, 0
    };
    /**
     * This lines up row for row with sequence31. The differences are centers at x 144 instead
     * of 136, and plain 1 and 2 where sequence31 sets bit 28 (268435457, 268435458). Some
     * helpers also differ, for example accent where sequence31 uses blend or effect. A row
     * added or removed in one leaves the two out of step.
     */
    public static final int[] sequence32 = {
        38, 0, 54, 59, 0, 0, 0, center(144, 80), radius(80, 80), radius(0, 0), angle(90), angle(450), 1, effect(2, 0, 0), 80,
        38, 0, 54, 59, 0, 0, 0, center(144, 80), radius(80, 80), radius(0, 0), angle(270), angle(630), 1, effect(2, 0, 0), 80,
        44, 0, 1, 0, 1, 80,
        44, 0, 2, 0, 1, 80,
        1, -1,
        31, 0, 54, 59,  2, 0, 0, center(144, 80), 1, accent(0, 0, 0), 0,
        31, 0, 54, 59,  0, 0, 0, center(144, 80), 1, blend(2, 0, 0), 36,
        1, -1,
        2, 4,
        -1, 8, 0, 305,
        31, 0, 54, 59,  2, 1, 5, offset(0, 0), 1, effect(1, 0, 0), 0,
        31, 11, 54, 59,  2, 2, 5, offset(0, 0), 1, effect(4, 0, 0), 18,
        31, 0, 54, 59,  0, 0, 0, center(144, 80), 2, blend(0, 0, 0), 0,
        31, 16, 54, 59,  0, 0, 0, center(144, 80), 2, blend(2, 5, 0), 157,
        7,  29,
        31, 0, 54, 59,  2, 2, 5, offset(0, 0), 1, effect(4, 0, 0), 128,
        37, 0, 54, 59,  1, 0, 0, center(140, 60), 1, accent(2, 0, 0), 23, 0,
        37, 16, 54, 59,  1, 0, 0, center(140, 60), 1, accent(2, 0, 0), 23, 1,
        37, 32, 54, 59,  1, 0, 0, center(140, 60), 1, accent(2, 0, 0), 23, 2,
        37, 48, 54, 59,  1, 0, 0, center(140, 60), 1, accent(2, 0, 0), 23, 3,
        7,  128,
        31, 0, 54, 59,  0, 1, 0, center(144, 80), 2, 0, 0,
        31, 33, 54, 59,  0, 1, 0, center(144, 80), 2, effect(2, 0, 0), 47,
        34, 0, 54, 59,  2, 2, 5, offset(0, 0), motion(0, 0), motion(0, -16), 1, effect(4, 2, 0), 1073741904,
        34, 0, 54, 59,  1, 0, 5, offset(-6, -8), motion(0, 0), motion(0, -16), 268435457, shade(2, 2, 0), 1073741904,
        34, 0, 54, 59,  1, 0, 5, offset(8, -8), motion(0, 0), motion(0, -16), 1, shade(2, 2, 0), 1073741904,
        34, 0, 54, 59,  1, 0, 5, offset(-12, 4), motion(0, 0), motion(0, -16), 268435457, effect(2, 2, 0), 1073741904,
        34, 0, 54, 59,  1, 0, 5, offset(8, 12), motion(0, 0), motion(0, -16), 1, effect(2, 2, 0), 1073741904,
        4, 1, -1,
        31, 0, 54, 59,  0, 0, 0, center(144, 80), 2, effect(2, 0, 0), 16,
        44, 0, 1, 1, 0, 16,
        49, 0, 8, 0, 2, 16,
        24, 0, 16, 0, 16, 4, 1, 1,
        -1, 13,
        0, 15, 0, 
        16, 51, 0, 0,
        1, -1, 0
    };
    
    /**
     * Opens with 11, 55, 182, 1, then 14, 0, 0, then 27, 0, offset(-16, 0), before the 17 group
     * with baseColor that tableOne also uses. The 31, 32 near the end follows the 6, 0, 3, -1
     * group, as 25, 26 does in tableFour. It is only two values, not an eleven-value 31 row, since
     * 1, -1, 0 follows at once. Its 23, 0, 16, 0, 16, 4, 1, 7 and 49, 0, 0, 8, 2, 16 groups
     * resemble sequence31's 24, 0, 16, 0, 16, 4, 1, 1 and 49, 0, 8, 0, 2, 16. Unlike tableFour,
     * tableNine and tableThirteen, it ends in 1, -1, 0.
     */
    public static final int[] tableSixteen = {
        11, 55, 182, 1,
        14, 0, 0,
        27, 0, offset(-16, 0)
        ,1, -1, 17, 0, EncodedTables.baseColor, 16, 0, 16, 1, -1,
        49, 0, 0, 8,
        2, 16,
        23, 0, 16, 0, 16, 4, 1, 7, 
        16, 1, -1, 50, 0, 0, 8, 0, 231, 
        6, 0, 3, -1,
        31, 32, 
        1, -1, 0
    };
}
