package unnamed;

/**
 * A character with two short offsets.
 */
public class TextGlyph {
    char glyph;
    short offsetX;
    short offsetY;

    public TextGlyph(char glyph, short offsetX, short offsetY) {
        this.glyph = glyph;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
