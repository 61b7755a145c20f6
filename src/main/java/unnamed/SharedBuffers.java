/*
 * Static scratch arrays shared by the whole program; each public field aliases a private backing
 * array, so writes through either name reach the same bytes.
 */
package unnamed;

public class SharedBuffers {
   private static byte[] paletteStore = new byte[768];
   public static byte[] palette = paletteStore;
   private static byte[] lookupStore = new byte[1024];
   public static byte[] lookup = lookupStore;
   private static byte[] textureStore = new byte[98304];
   public static byte[] texture = textureStore;
   private static byte[] tableStore = new byte[1024];
   public static byte[] table = tableStore;
}
