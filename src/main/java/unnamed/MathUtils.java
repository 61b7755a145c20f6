/*
 * Static helpers: abs by sign flip, array lengths for several element types, inclusive range
 * checks and degree-to-radian conversion.
 */
package unnamed;

public class MathUtils {
   public static int abs(int number) {
      // Integer.MIN_VALUE stays negative, because negating it overflows.
      return number < 0?-number:number;
   }

   public static float abs(float number) {
      return number < 0.0F?-number:number;
   }

   public static int lengthOf(float[] array) {
      return array.length;
   }

   public static int lengthOf(int[] array) {
      return array.length;
   }

   public static int lengthOf(short[] array) {
      return array.length;
   }

   public static int lengthOf(boolean[] array) {
      return array.length;
   }

   public static <T> int lengthOf(T[] array) {
      return array.length;
   }

   public static boolean inRange(int number, int min, int max) {
      return number >= min && number <= max;
   }

   public static boolean inRange(float number, float min, float max) {
      return number >= min && number <= max;
   }

   public static float toRadians(float degrees) {
      // 90 degrees gives about 1.5707964, using float pi.
      return degrees / 180.0F * 3.1415927F;
   }
}
