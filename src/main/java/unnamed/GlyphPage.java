package unnamed;

/**
 * One row of glyphs of one size in a font page: the characters, their x places and metrics. The
 * row starts at baselineY and is fontSize high.
 */
public class GlyphPage {
	public int count;
	public int baselineY;
	public int fontSize;
	public String chars = "";
	public float[] xs;
	public float[] widths;
	public float[] ascents;
	public float[] descents;

	public GlyphPage(int baselineY, int fontSize, int capacity) {
		this.baselineY = baselineY;
		this.fontSize = fontSize;
		xs = new float[capacity];
		widths = new float[capacity];
		ascents = new float[capacity];
		descents = new float[capacity];
	}
}
