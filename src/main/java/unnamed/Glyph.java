package unnamed;

/**
 * One character's texture from TextMap: the GL texture name, the glyph's size in pixels and the
 * power-of-two size of the texture that holds it.
 */
public class Glyph {
	public final int textureId;
	public final int width;
	public final int height;
	public final int textureWidth;
	public final int textureHeight;

	public Glyph(int textureId, int width, int height, int textureWidth, int textureHeight) {
		this.textureId = textureId;
		this.width = width;
		this.height = height;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
	}
}
