/*
 * Holds 83 public int arrays, each built once when the class is initialized and made of the same
 * pieces in the same order. Each starts with a six-value header and a five-value row whose two
 * offset slots come from packOffset, then the value 20. For all but the last fifteen arrays, 20 is
 * followed by 8, 3, a per-template number and one or more eleven-value groups opening with 31.
 * Every array ends with 1, -1, 0. The class has no methods and no fields besides these arrays, and
 * packOffset is the only call made while building them.
 */
package unnamed;

/**
 * packOffset is called unqualified from static field initializers, so it must be a static method
 * reachable through ExtraConstantTables. Every packOffset value below is computed once, at class
 * initialization, so changing that method changes the stored offsets in all 83 templates together.
 */
public class BytecodeTemplates5
extends ExtraConstantTables
{
    /**
     * The only template with more than one group. After 20, 8, 3 and 180 come five eleven-value
     * groups, each 31, a second value running 8 through 12, then 64, 81, 0, 0, 5, a packOffset, 1,
     * 0, 0. It is also the only place packOffset gets nonzero arguments, giving five distinct
     * offsets. Its numbers 180, 64 and 81 exceed the matching values in any other template. Length
     * is 6 + 5 + 4 + 5 × 11 + 3 = 73 ints, so each group added or dropped changes the length by
     * 11.
     */
    public static final int[] codeTemplate01 = {
        43, 0, 105, 108, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 180, 31, 8, 64, 81,
        0, 0, 5, packOffset(4, -4), 1, 0, 0,
        31, 9, 64, 81, 0, 0, 5, packOffset(0, 6), 1, 0, 0,
        31, 10, 64, 81, 0, 0, 5, packOffset(-6, 0), 1, 0, 0,
        31, 11, 64, 81, 0, 0, 5, packOffset(-6, 6), 1, 0, 0,
        31, 12, 64, 81, 0, 0, 5, packOffset(6, 6), 1, 0, 0,
        1, -1, 0
    };
    /**
     * Sets the layout shared by codeTemplate02 through codeTemplate68. The number after 20, 8, 3
     * ranges from 165 (here) up to 179 across them. It is followed by one group: 31, 3, two
     * values, a lead value between 0 and 7, then 0, 5, packOffset(0, 0), 1, 0, 0, and finally the
     * closing 1, -1, 0. That makes 6 + 5 + 4 + 11 + 3 = 29 ints, the same length in each of these
     * templates.
     */
    public static final int[] codeTemplate02 = {
        43, 0, 106, 109, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 165, 31, 3, 59, 70,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * In every template the fourth header value is the third plus 3. Here they are 107 and 110,
     * one step past codeTemplate02's 106 and 109.
     */
    public static final int[] codeTemplate03 = {
        43, 0, 107, 110, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 170, 31, 3, 60, 74,
        3, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate04 = {
        43, 0, 108, 111, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 167, 31, 3, 59, 72,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * Element for element equal to codeTemplate13, codeTemplate35 and codeTemplate38, yet each is
     * a separate array object. So == between any two of them is false, and a write to one leaves
     * the others unchanged.
     */
    public static final int[] codeTemplate05 = {
        43, 0, 109, 112, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 171, 31, 3, 60, 75,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate06 = {
        43, 0, 110, 113, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 168, 31, 3, 59, 73,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate07 = {
        43, 0, 111, 114, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        5, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate08 = {
        43, 0, 112, 115, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 173, 31, 3, 61, 78,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * Same contents as codeTemplate05 from the 20 onward (171, 60, 75, lead 2). Only the header
     * pair, 113 and 116, tells the two apart.
     */
    public static final int[] codeTemplate09 = {
        43, 0, 113, 116, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 171, 31, 3, 60, 75,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate10 = {
        43, 0, 114, 117, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 165, 31, 3, 59, 70,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate11 = {
        43, 0, 115, 118, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 170, 31, 3, 60, 74,
        3, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate12 = {
        43, 0, 116, 119, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 167, 31, 3, 59, 72,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * Reuses codeTemplate05's header pair 109 and 112, interrupting the run of first header values
     * that otherwise climbs by one. The next template resumes at 117, one past codeTemplate12's
     * 116.
     */
    public static final int[] codeTemplate13 = {
        43, 0, 109, 112, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 171, 31, 3, 60, 75,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate14 = {
        43, 0, 117, 120, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        5, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * First template with group values 62 and 79. Wherever that pair appears (codeTemplate15, 30,
     * 53, 54, 55 and 56), it follows 174 after 20, 8, 3.
     */
    public static final int[] codeTemplate15 = {
        43, 0, 118, 121, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 174, 31, 3, 62, 79,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate16 = {
        43, 0, 119, 122, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        5, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate17 = {
        43, 0, 120, 123, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 170, 31, 3, 60, 74,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate18 = {
        43, 0, 121, 124, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate19 = {
        43, 0, 122, 125, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 168, 31, 3, 59, 73,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate20 = {
        43, 0, 123, 126, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 173, 31, 3, 61, 78,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * codeTemplate21 and codeTemplate22 share group values 60 and 77. They differ in the number
     * after 20, 8, 3 (176 versus 175) and in the lead value (0 versus 1), so equal group values do
     * not imply equal arrays.
     */
    public static final int[] codeTemplate21 = {
        43, 0, 124, 127, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 176, 31, 3, 60, 77,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate22 = {
        43, 0, 125, 128, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 175, 31, 3, 60, 77,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate23 = {
        43, 0, 126, 129, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 171, 31, 3, 60, 75,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * A full copy of codeTemplate07, header pair 111 and 114 included.
     */
    public static final int[] codeTemplate24 = {
        43, 0, 111, 114, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        5, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate25 = {
        43, 0, 127, 130, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        3, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate26 = {
        43, 0, 128, 131, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 171, 31, 3, 60, 75,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * The only template whose group lead value is 6. Among codeTemplate02 through codeTemplate68
     * the others use 0 to 5, except codeTemplate50, which alone uses 7.
     */
    public static final int[] codeTemplate27 = {
        43, 0, 129, 132, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        6, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate28 = {
        43, 0, 130, 133, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        4, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate29 = {
        43, 0, 131, 134, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 167, 31, 3, 59, 72,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate30 = {
        43, 0, 132, 135, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 174, 31, 3, 62, 79,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate31 = {
        43, 0, 133, 136, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 166, 31, 3, 59, 71,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate32 = {
        43, 0, 134, 137, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 166, 31, 3, 59, 71,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate33 = {
        43, 0, 135, 138, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate34 = {
        43, 0, 136, 139, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 166, 31, 3, 59, 71,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate35 = {
        43, 0, 109, 112, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 171, 31, 3, 60, 75,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate36 = {
        43, 0, 137, 140, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 170, 31, 3, 60, 74,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate37 = {
        43, 0, 138, 141, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 169, 31, 3, 59, 73,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * Fourth of the identical arrays sharing header pair 109 and 112. The next template,
     * codeTemplate39, resumes the climbing header at 139.
     */
    public static final int[] codeTemplate38 = {
        43, 0, 109, 112, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 171, 31, 3, 60, 75,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * First template with group values 63 and 80. The same pair appears again, after 178 or 179,
     * in codeTemplate41, 44, 57, 58 and 59.
     */
    public static final int[] codeTemplate39 = {
        43, 0, 139, 142, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 178, 31, 3, 63, 80,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate40 = {
        43, 0, 140, 143, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 177, 31, 3, 60, 77,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate41 = {
        43, 0, 141, 144, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 179, 31, 3, 63, 80,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate42 = {
        43, 0, 142, 145, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate43 = {
        43, 0, 143, 146, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 177, 31, 3, 60, 77,
        4, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate44 = {
        43, 0, 144, 147, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 178, 31, 3, 63, 80,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate45 = {
        43, 0, 145, 148, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * Identical to codeTemplate47 from the 20 onward (166, 59, 71, lead 3). Only the header pairs
     * 146/149 and 147/150 differ.
     */
    public static final int[] codeTemplate46 = {
        43, 0, 146, 149, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 166, 31, 3, 59, 71,
        3, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate47 = {
        43, 0, 147, 150, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 166, 31, 3, 59, 71,
        3, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate48 = {
        43, 0, 148, 151, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 177, 31, 3, 60, 77,
        3, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate49 = {
        43, 0, 149, 152, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 171, 31, 3, 60, 75,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate50 = {
        43, 0, 150, 153, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        7, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate51 = {
        43, 0, 151, 154, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate52 = {
        43, 0, 152, 155, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 171, 31, 3, 60, 75,
        4, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate53 = {
        43, 0, 153, 156, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 174, 31, 3, 62, 79,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate54 = {
        43, 0, 154, 157, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 174, 31, 3, 62, 79,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate55 = {
        43, 0, 155, 158, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 174, 31, 3, 62, 79,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate56 = {
        43, 0, 156, 159, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 174, 31, 3, 62, 79,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate57 = {
        43, 0, 157, 160, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 179, 31, 3, 63, 80,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate58 = {
        43, 0, 158, 161, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 178, 31, 3, 63, 80,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate59 = {
        43, 0, 159, 162, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 178, 31, 3, 63, 80,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate60 = {
        43, 0, 160, 163, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 168, 31, 3, 59, 73,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate61 = {
        43, 0, 161, 164, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 170, 31, 3, 60, 74,
        2, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate62 = {
        43, 0, 162, 165, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 170, 31, 3, 60, 74,
        4, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate63 = {
        43, 0, 163, 166, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 170, 31, 3, 60, 74,
        3, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate64 = {
        43, 0, 164, 167, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 170, 31, 3, 60, 74,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * Holds the highest first header value, 165, reached by the climbing run. The three arrays
     * after it go back to earlier pairs.
     */
    public static final int[] codeTemplate65 = {
        43, 0, 165, 168, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 167, 31, 3, 59, 72,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * With codeTemplate67 and codeTemplate68, ends the single-group run by reusing earlier header
     * pairs with a changed lead value. This one has 0 against 5 in codeTemplate07. codeTemplate67
     * has 0 against 3 in codeTemplate11, and codeTemplate68 has 1 against 2 in codeTemplate12.
     */
    public static final int[] codeTemplate66 = {
        43, 0, 111, 114, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 172, 31, 3, 60, 76,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate67 = {
        43, 0, 115, 118, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 170, 31, 3, 60, 74,
        0, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    public static final int[] codeTemplate68 = {
        43, 0, 116, 119, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1073741825, 0,
        20, 8, 3, 167, 31, 3, 59, 72,
        1, 0, 5, packOffset(0, 0), 1, 0,
        0, 1, -1, 0
    };
    /**
     * Starts the fifteen short templates, codeTemplate69 through codeTemplate83, each 6 + 5 + 1 +
     * 3 = 15 ints. Their row after the header ends in 1, 0 where the longer templates have
     * 1073741825, 0. The 20 is followed directly by the closing 1, -1, 0, with no 8, 3,
     * per-template number or 31 group. Their header pairs climb by one per template from 90/93
     * here.
     */
    public static final int[] codeTemplate69 = {
        43, 0, 90, 93, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate70 = {
        43, 0, 91, 94, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate71 = {
        43, 0, 92, 95, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate72 = {
        43, 0, 93, 96, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate73 = {
        43, 0, 94, 97, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate74 = {
        43, 0, 95, 98, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate75 = {
        43, 0, 96, 99, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate76 = {
        43, 0, 97, 100, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate77 = {
        43, 0, 98, 101, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate78 = {
        43, 0, 99, 102, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate79 = {
        43, 0, 100, 103, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate80 = {
        43, 0, 101, 104, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate81 = {
        43, 0, 102, 105, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    public static final int[] codeTemplate82 = {
        43, 0, 103, 106, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
    /**
     * Last array in the class. Its pair 104/107 sits just below codeTemplate01's 105/108, so the
     * first header values across all 83 arrays cover 90 through 165 with no gaps.
     */
    public static final int[] codeTemplate83 = {
        43, 0, 104, 107, 0, 0,
        3, packOffset(0, 0), packOffset(0, 0), 1, 0,
        20, 1, -1, 0
    };
}
