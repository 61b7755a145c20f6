/*
 * Sprite position plus a four-entry int palette, allocated per instance and filled with zeros.
 */
package unnamed;

public class SpriteEntry {
    public int[] palette = new int[4];
    public int spriteX;
    public int spriteY;
}
