package unnamed;

/**
 * Where the next glyph of a text run goes, and what a control code changed: the pen position,
 * the precision (-1 when none), the right limit used to centre lines, the start and indent of the
 * current line, the colour, and whether a word break or a split happened.
 */
public class TextCursor {
	public int x;
	public int y;
	public int precision;
	public int limit;
	public int lineStart;
	public int indent;
	public int color;
	public boolean wrapped;
	public boolean split;

	public TextCursor(int x, int y, int precision) {
		this.x = x;
		this.y = y;
		this.precision = precision;
	}
}
