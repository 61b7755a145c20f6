package unnamed;

/**
 * One character's texture from TextMap: the GL texture name, the character's advance and line
 * height in pixels, and the power-of-two size of the texture, which a drawn glyph covers.
 */
public class Glyph {
	public final int textureId;
	public final int advance;
	public final int lineHeight;
	public final int width;
	public final int height;

	public Glyph(int textureId, int advance, int lineHeight, int width, int height) {
		this.textureId = textureId;
		this.advance = advance;
		this.lineHeight = lineHeight;
		this.width = width;
		this.height = height;
	}
}
