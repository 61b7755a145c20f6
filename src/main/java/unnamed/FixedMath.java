/*
 * Returns the integer part of MathUtil2.sqrt applied to the given value.
 */
package unnamed;

public class FixedMath {
    public static int toInt(int fixed) {
        int result = (int) MathUtil2.sqrt(fixed);
        return result;
    }
}
