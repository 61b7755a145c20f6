package unnamed;

/**
 * Holds the place of the code's hidden-string decoder. The project writes no decoder for these
 * strings, so no plain value is had here: every hidden string is null.
 */
public class StringDecoder {

   public static String a(String encoded) {
      return null;
   }
}
