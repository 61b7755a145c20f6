/*
 * Keeps one static level, stored plus one so that 0 means unset, and maps it to a mode code.
 * setLevel asserts input below 6, and getLevel asserts a level was set. With no level set, getMode
 * chooses the mode by region.
 */
package unnamed;

public class LevelState {
   private static int level;

   public static int getLevel() {
      Assert.check(level != 0);

      return level - 1;
   }

   public static void setLevel(int newLevel) {
      newLevel += 1;

      Assert.check(newLevel < 7);

      level = newLevel;
   }

   public static int getMode() {
      switch(level) {
      case 0:
         switch(LocaleUtil.getRegion()) {
         case 0:
         case 1:
            return 0;
         case 3:
            return 2;
         case 4:
            return 102;
         case 5:
            return 101;
         default:
            return 1;
         }
      case 1:
      case 2:
      default:
         return 0;
      case 3:
         return 1;
      case 4:
         return 2;
      case 5:
         return 102;
      case 6:
         return 101;
      }
   }
}
