/*
 * One cache entry of TextMap, pairing a character with its rendered texture.
 */
package unnamed;

public class GlyphEntry {
	public char c;
	public Glyph texture;
}
