/*
 * Ten public static final int arrays are filled once, in declaration order, when the class is
 * initialized, and the file declares no methods. Their slots mix literal ints with values computed
 * by static helpers such as packPoint, packVector, packSize, packAngle, packStroke, packFill and
 * packColor, plus defaultId, none of which is declared here, so they come through the superclass
 * DrawCodes. Java initializes that superclass before this class, so the helpers and defaultId are
 * ready when these initializers run. All ten tables end with the same values 1, -1, 0.
 */
package unnamed;

// Pre-encoded drawing command streams, built with the packing helpers of DrawCodes.
public class DrawTables extends DrawCodes {
   /**
    * The opening run 18, 0, 6, -6, -6, 0 matches the head of shortCodes with its first and third
    * numbers swapped. After it come seven records of the form 31, n, 9, 24, a, 0, 6,
    * packPoint(...), v, 0, 0. In the first one v is 268435457, which is 1 plus 1 << 28; every
    * later record holds a plain 1 there.
    */
   public static final int[] frameCodes = new int[]{
      18, 0, 6, -6, -6, 0, 16, 1, -1, 50, 0, 0, 8, 0, 207, 31, 0, 9, 24, 0, 0, 6, packPoint(0, 0), 268435457, 0, 0, 31, 1, 9, 24, 0, 0, 6, packPoint(0, 0), 1, 0, 0, 7, 20, 31, 0, 9, 24, 1, 0, 6, packPoint(-4, -7), 1, 0, 0, 31, 5, 9, 24, 1, 0, 6, packPoint(4, -11), 1, 0, 0, 31, 10, 9, 24, 1, 0, 6, packPoint(12, -15), 1, 0, 0, 31, 15, 9, 24, 1, 0, 6, packPoint(-12, -15), 1, 0, 0, 31, 20, 9, 24, 1, 0, 6, packPoint(-4, -19), 1, 0, 0, 1, -1, 47, 0, 0, 30, 0, 0, 16, 51, 0, 0, 1, -1, 0
   };
   /**
    * This table alone puts a run (11, 24, 25, 1, 14, 0, ...) ahead of the 17, 0, defaultId, 16, 0,
    * 16 prefix that several tables share. The run 23, 0, 1, 0 in the middle is echoed later by 24,
    * 0, 1, 0. The same 23 and 24 pairing with matching operands appears in gradientCodes and
    * bezierCodes.
    */
   public static final int[] lineCodes = new int[]{
      11, 24, 25, 1, 14, 0, 1, 49, 0, 0, 0, 2, 1, 1, -1, 17, 0, DrawTables.defaultId, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 208, 12, 0, 0, packVector(2, 1), 0, 3, 23, 0, 1, 0, 40, 2, 3, 49, 0, 0, 16, 2, 64, 25, 64, 4096, 0, 56, 40, 2, 3, 25, 138, 0, 4096, 32, 40, 2, 3, 49, 170, 16, 0, 2, 32, 1, -1, 24, 0, 1, 0, 16, 4, 1, 13, 0, 15, 0, 16, 51, 0, 0, 1, -1, 0
   };
   /**
    * Like bezierCodes it begins with 1, -1, but here the defaultId prefix follows. Five 31 records
    * each hold a packVector followed by packColor(0, 0, 0). Then four records 45, t, 20, 214, x,
    * y, 250, 9, k, 0 are each followed by 46, u, k with the same k, running from 1 to 4. Each k
    * therefore appears once in a 45 record and once in the 46 record after it.
    */
   public static final int[] arcCodes = new int[]{
      1, -1, 17, 0, DrawTables.defaultId, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 201, 31, 0, 26, 184, 0, 0, 0, packVector(186, 51), 0, packColor(0, 0, 0), 149, 42, 0, 1, 0, 3, 12, 0, 44, 117, 1, 1, 0, 32, 31, 20, 20, 26, 0, 0, 0, packVector(160, 48), 0, packColor(0, 0, 0), 0, 31, 38, 20, 26, 0, 0, 0, packVector(172, 76), 0, packColor(0, 0, 0), 0, 31, 55, 20, 26, 0, 0, 0, packVector(184, 24), 0, packColor(0, 0, 0), 0, 31, 60, 20, 26, 0, 0, 0, packVector(192, 52), 0, packColor(0, 0, 0), 0, 45, 44, 20, 214, 83, 61, 250, 9, 1, 0, 46, 83, 1, 45, 62, 20, 214, 93, -10, 250, 9, 2, 0, 46, 91, 2, 45, 77, 20, 214, 120, 115, 250, 9, 3, 0, 46, 106, 3, 45, 81, 20, 214, 135, 35, 250, 9, 4, 0, 46, 110, 4, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
   };
   /**
    * The four 38 records differ only in their two packAngle values, which step by 90 and each span
    * 180: 0 to 180, 90 to 270, 180 to 360 and 270 to 450. Later come sixteen records of the form
    * 37, 0, 17, 27, 2, a, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, k. When a is 0, k runs
    * from 0 to 7. When a is 2, k runs from Integer.MIN_VALUE plus 0 to plus 7. For example,
    * -2147483646 is Integer.MIN_VALUE + 2, the value 2 with only the sign bit added.
    */
   public static final int[] circleCodes = new int[]{
      17, 0, DrawTables.defaultId, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 209, 19, 0, 6, 0, 7, 2, 38, 0, 17, 27, 0, 0, 5, packPoint(0, 0), packSize(64, 64), packSize(0, 0), packAngle(0), packAngle(180), 1, packStroke(4, 0, 0), 32, 38, 0, 17, 27, 0, 0, 5, packPoint(0, 0), packSize(64, 64), packSize(0, 0), packAngle(90), packAngle(270), 1, packStroke(4, 0, 0), 32, 38, 0, 17, 27, 0, 0, 5, packPoint(0, 0), packSize(64, 64), packSize(0, 0), packAngle(180), packAngle(360), 1, packStroke(4, 0, 0), 32, 38, 0, 17, 27, 0, 0, 5, packPoint(0, 0), packSize(64, 64), packSize(0, 0), packAngle(270), packAngle(450), 1, packStroke(4, 0, 0), 32, 31, 32, 17, 27, 0, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 16, 31, 32, 17, 27, 0, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 16, 31, 32, 17, 27, 0, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 16, 31, 32, 17, 27, 0, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 16, 31, 10, 17, 27, 1, 0, 5, packPoint(0, 0), 1, packFill(3, 0, 0), 64, 44, 10, 5, 0, 1, 32, 31, 50, 17, 27, 1, 1, 5, packPoint(0, 0), 1, packFill(1, 0, 0), 0, 1, -1, 16, 0, 255, 255, 255, 12, 1, -1, 37, 0, 17, 27, 2, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, 0, 37, 0, 17, 27, 2, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, 1, 37, 0, 17, 27, 2, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, 2, 37, 0, 17, 27, 2, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, 3, 37, 0, 17, 27, 2, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, 4, 37, 0, 17, 27, 2, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, 5, 37, 0, 17, 27, 2, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, 6, 37, 0, 17, 27, 2, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, 7, 37, 0, 17, 27, 2, 2, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, Integer.MIN_VALUE, 37, 0, 17, 27, 2, 2, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, -2147483647, 37, 0, 17, 27, 2, 2, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, -2147483646, 37, 0, 17, 27, 2, 2, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, -2147483645, 37, 0, 17, 27, 2, 2, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, -2147483644, 37, 0, 17, 27, 2, 2, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, -2147483643, 37, 0, 17, 27, 2, 2, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, -2147483642, 37, 0, 17, 27, 2, 2, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 8, -2147483641, 1, -1, 47, 0, 6, 30, 0, 6, 1, 15, 20, 16, 51, 0, 0, 1, -1, 0
   };
   /**
    * The run 23, 0, 16, 2, 16, 4, 1 after the prefix is matched near the end by 24, 0, 16, 2, 16,
    * 4, 1, and the remaining records sit between the two. The four 37 records differ only in their
    * last value: 0, 60, 125 and 190. The three 31 records near the end hold packVector(-4, -4),
    * (4, 0) and (0, 4).
    */
   public static final int[] gradientCodes = new int[]{
      17, 0, DrawTables.defaultId, 16, 0, 16, 1, -1, 23, 0, 16, 2, 16, 4, 1, 50, 0, 0, 8, 0, 224, 7, 64, 31, 0, 36, 5, 0, 3, 5, packPoint(0, 0), 1, packStroke(1, 0, 0), 32, 44, 0, 1, 0, 1, 12, 37, 0, 36, 5, 0, 3, 5, packPoint(0, 0), 0, packStroke(2, 1, 0), 33, 0, 37, 0, 36, 5, 0, 3, 5, packPoint(0, 0), 0, packStroke(2, 1, 0), 33, 60, 37, 0, 36, 5, 0, 3, 5, packPoint(0, 0), 0, packStroke(2, 1, 0), 33, 125, 37, 0, 36, 5, 0, 3, 5, packPoint(0, 0), 0, packStroke(2, 1, 0), 33, 190, 1, -1, 31, 0, 36, 5, 0, 1, 5, packVector(-4, -4), 1, 0, 0, 31, 0, 36, 5, 0, 1, 5, packVector(4, 0), 1, 0, 0, 31, 1, 36, 5, 0, 1, 5, packVector(0, 4), 1, 0, 0, 1, -1, 24, 0, 16, 2, 16, 4, 1, 15, 0, 16, 51, 0, 0, 1, -1, 0
   };
   /**
    * Eight 37 records carry packStroke(2, 13, 0) and end with the values 0 to 7. They are followed
    * by eight records 44, 16, k, 0, 1, 16 and then eight records 44, 86, k, 1, 0, 8. In both
    * groups k runs from 2 to 9, two more than the 37 records' last values. The two 44 records
    * before the 37 group use k = 1.
    */
   public static final int[] textCodes = new int[]{
      17, 0, DrawTables.defaultId, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 234, 31, 0, 48, 28, 0, 0, 5, packPoint(0, 0), 1, packStroke(4, 0, 0), 94, 44, 0, 1, 0, 1, 16, 44, 80, 1, 1, 0, 14, 37, 0, 48, 28, 0, 0, 5, packPoint(0, 0), 1, packStroke(2, 13, 0), 9, 0, 37, 0, 48, 28, 0, 0, 5, packPoint(0, 0), 1, packStroke(2, 13, 0), 9, 1, 37, 0, 48, 28, 0, 0, 5, packPoint(0, 0), 1, packStroke(2, 13, 0), 9, 2, 37, 0, 48, 28, 0, 0, 5, packPoint(0, 0), 1, packStroke(2, 13, 0), 9, 3, 37, 0, 48, 28, 0, 0, 5, packPoint(0, 0), 1, packStroke(2, 13, 0), 9, 4, 37, 0, 48, 28, 0, 0, 5, packPoint(0, 0), 1, packStroke(2, 13, 0), 9, 5, 37, 0, 48, 28, 0, 0, 5, packPoint(0, 0), 1, packStroke(2, 13, 0), 9, 6, 37, 0, 48, 28, 0, 0, 5, packPoint(0, 0), 1, packStroke(2, 13, 0), 9, 7, 44, 16, 2, 0, 1, 16, 44, 16, 3, 0, 1, 16, 44, 16, 4, 0, 1, 16, 44, 16, 5, 0, 1, 16, 44, 16, 6, 0, 1, 16, 44, 16, 7, 0, 1, 16, 44, 16, 8, 0, 1, 16, 44, 16, 9, 0, 1, 16, 44, 86, 2, 1, 0, 8, 44, 86, 3, 1, 0, 8, 44, 86, 4, 1, 0, 8, 44, 86, 5, 1, 0, 8, 44, 86, 6, 1, 0, 8, 44, 86, 7, 1, 0, 8, 44, 86, 8, 1, 0, 8, 44, 86, 9, 1, 0, 8, 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
   };
   /**
    * Three 38 records, with second values 0, 2 and 4, share packVector(64, 32) and packSize(40,
    * 16). Each holds packAngle(360) before packAngle(0), the reverse of the order in circleCodes.
    * Seventeen 33 records follow whose second value steps by 3 from 3 to 51 and whose other values
    * are identical. Further on, each 44 record repeats the second value of a packVector 33 record
    * in the same order: 0, 20, 20, 40, 40, then 60 nine times. Their third values count up from 21
    * to 34.
    */
   public static final int[] bezierCodes = new int[]{
      1, -1, 50, 0, 0, 8, 0, 235, 38, 0, 50, 29, 0, 0, 0, packVector(64, 32), packSize(40, 16), packSize(40, 16), packAngle(360), packAngle(0), 0, packStroke(4, 0, 0), 56, 38, 2, 50, 29, 0, 1, 0, packVector(64, 32), packSize(40, 16), packSize(40, 16), packAngle(360), packAngle(0), 0, packStroke(4, 0, 0), 56, 38, 4, 50, 29, 0, 1, 0, packVector(64, 32), packSize(40, 16), packSize(40, 16), packAngle(360), packAngle(0), 0, packStroke(4, 0, 0), 56, 33, 3, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 6, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 9, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 12, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 15, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 18, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 21, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 24, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 27, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 30, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 33, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 36, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 39, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 42, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 45, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 48, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 33, 51, 50, 29, 0, 2, 16384, packPoint(0, 0), packPoint(0, 8), 0, packStroke(1, 0, 0), 32, 7, 64, 23, 30, 16, 1, 15, 2, 1, 33, 0, 50, 29, 3, 0, 0, packVector(32, 32), packVector(-20, 0), 0, packStroke(4, 0, 0), 165, 33, 20, 50, 29, 2, 0, 0, packVector(96, 32), packVector(20, 0), 0, packStroke(4, 0, 0), 165, 33, 20, 50, 29, 2, 0, 0, packVector(40, 80), packVector(-20, 0), 0, packStroke(4, 0, 0), 165, 33, 40, 50, 29, 3, 0, 0, packVector(64, 56), packVector(0, 0), 0, packStroke(4, 0, 0), 125, 33, 40, 50, 29, 4, 0, 0, packVector(88, 80), packVector(20, 0), 0, packStroke(4, 0, 0), 125, 44, 0, 21, 0, 1, 16, 44, 20, 22, 0, 1, 16, 44, 20, 23, 0, 1, 16, 44, 40, 24, 0, 1, 16, 44, 40, 25, 0, 1, 16, 33, 60, 50, 29, 5, 0, 0, packVector(40, 8), packVector(56, 16), 0, packStroke(4, 0, 0), 105, 33, 60, 50, 29, 4, 0, 0, packVector(24, 40), packVector(48, -16), 0, packStroke(4, 0, 0), 105, 33, 60, 50, 29, 6, 0, 0, packVector(104, 56), packVector(-48, 24), 0, packStroke(4, 0, 0), 105, 33, 60, 50, 29, 7, 0, 0, packVector(88, 56), packVector(-24, -48), 0, packStroke(4, 0, 0), 105, 33, 60, 50, 29, 7, 0, 0, packVector(24, 88), packVector(16, -44), 0, packStroke(4, 0, 0), 105, 33, 60, 50, 29, 6, 0, 0, packVector(104, 88), packVector(16, -44), 0, packStroke(4, 0, 0), 105, 33, 60, 50, 29, 6, 0, 0, packVector(72, 80), packVector(0, -48), 0, packStroke(4, 0, 0), 105, 33, 60, 50, 29, 5, 0, 0, packVector(56, 72), packVector(-48, -24), 0, packStroke(4, 0, 0), 105, 33, 60, 50, 29, 4, 0, 0, packVector(72, 64), packVector(48, 24), 0, packStroke(4, 0, 0), 105, 44, 60, 26, 0, 1, 16, 44, 60, 27, 0, 1, 16, 44, 60, 28, 0, 1, 16, 44, 60, 29, 0, 1, 16, 44, 60, 30, 0, 1, 16, 44, 60, 31, 0, 1, 16, 44, 60, 32, 0, 1, 16, 44, 60, 33, 0, 1, 16, 44, 60, 34, 0, 1, 16, 1, -1, 24, 0, 16, 1, 15, 2, 1, 7, 30, 51, 0, 0, 1, -1, 0
   };
   /**
    * Five 31 records each hold a packPoint followed by packColor(0, 0, 0). Six 45 records follow,
    * numbered 1 to 6 in the slot after 9, and each number reappears in a 46 record. The 46 records
    * for 5 and 6 come only after both of their 45 records. In every pair the 46 value is the 45
    * value plus 39, as with 20 and 59, or 50 and 89.
    */
   public static final int[] sequence13 = new int[]{
      16, 43, 255, 255, 255, 3, 31, 0, 40, 30, 2, 0, 0, packPoint(163, 61), 1, packColor(0, 0, 0), 0, 31, 5, 40, 30, 1, 0, 0, packPoint(221, 69), 1, packColor(0, 0, 0), 0, 31, 10, 40, 30, 0, 0, 0, packPoint(220, 93), 1, packColor(0, 0, 0), 0, 31, 15, 40, 30, 3, 0, 0, packPoint(153, 90), 1, packColor(0, 0, 0), 0, 31, 30, 40, 30, 4, 0, 0, packPoint(186, 100), 1, packColor(0, 0, 0), 0, 45, 20, 40, 213, 83, 61, 250, 9, 1, 0, 46, 59, 1, 45, 25, 40, 213, 181, 59, 250, 9, 2, 0, 46, 64, 2, 45, 30, 40, 213, 180, -20, 250, 9, 3, 0, 46, 69, 3, 45, 35, 40, 213, 73, 10, 250, 9, 4, 0, 46, 74, 4, 45, 50, 40, 213, 143, 0, 250, 9, 5, 0, 45, 50, 40, 213, 143, 40, 250, 9, 6, 0, 46, 89, 5, 46, 89, 6, 1, -1, 47, 24, 0, 30, 24, 0, 16, 51, 0, 0, 1, -1, 0
   };
   /**
    * This has the same length and layout as sequence13, and only the coordinates differ. The
    * slot that sequence13 fills with packColor(0, 0, 0) holds a literal 0 here.
    */
   public static final int[] sequence14 = new int[]{
      16, 43, 255, 255, 255, 3, 31, 0, 40, 30, 2, 0, 0, packPoint(28, 57), 1, 0, 0, 31, 5, 40, 30, 1, 0, 0, packPoint(114, 89), 1, 0, 0, 31, 10, 40, 30, 0, 0, 0, packPoint(101, 50), 1, 0, 0, 31, 15, 40, 30, 3, 0, 0, packPoint(27, 99), 1, 0, 0, 31, 30, 40, 30, 4, 0, 0, packPoint(60, 91), 1, 0, 0, 45, 20, 40, 213, -203, 71, 250, 9, 1, 0, 46, 59, 1, 45, 25, 40, 213, -71, 80, 250, 9, 2, 0, 46, 64, 2, 45, 30, 40, 213, -40, -10, 250, 9, 3, 0, 46, 69, 3, 45, 35, 40, 213, -205, -20, 250, 9, 4, 0, 46, 74, 4, 45, 50, 40, 213, -123, 0, 250, 9, 5, 0, 45, 50, 40, 213, -123, 40, 250, 9, 6, 0, 46, 89, 5, 46, 89, 6, 1, -1, 47, 24, 0, 30, 24, 0, 16, 51, 0, 0, 1, -1, 0
   };
   /**
    * This is the shortest table. It has two runs 16, n, 255, 255, 255, 3, with n equal to 0 and 4,
    * shaped like the head of sequence13. Next comes the 18 run mirrored against frameCodes. Unlike
    * every other table, it has no 51 before the closing 1, -1, 0.
    */
   public static final int[] shortCodes = new int[]{
      16, 0, 255, 255, 255, 3, 16, 4, 255, 255, 255, 3, 1, -1, 18, 0, -6, -6, 6, 0, 16, 1, -1, 50, 0, 0, 8, 0, 221, 6, 0, 3, -1, 13, 14, 1, -1, 0
   };
}
