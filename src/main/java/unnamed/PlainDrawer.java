package unnamed;

/**
 * The FontDrawer drawer for kind 0x100000: one message of its page, drawn once at the origin.
 * The link info names the message (its first halfword); the page's language is the depth given to
 * initialize. The other drawers draw the same line several times over.
 */
public class PlainDrawer extends BlockDecoder
{
    protected int message = 0;

    @Override
    public void loadData(StridedByteBuffer buf) {
        this.message = buf.getUnsignedShort(0);
    }

    @Override
    public void draw() {
        if (!this.enabled) {
            return;
        }
        this.drawAt(0, 0);
    }

    /**
     * Draws the message once, shifted by (dx, dy), as SizedBlockDecoder draws its string: table
     * glyphs go to the canvas, codes past the table to the font code (line breaks).
     */
    protected void drawAt(int dx, int dy) {
        this.cursor.selectMessage(this.message, this.depth);
        int length = this.cursor.getLength();
        int[] pos = new int[] { this.originX + dx };
        int[] aux = new int[] { this.originY + dy };
        this.canvas.setTextureId(this.precision);
        this.canvas.begin(length);
        for (int i = 0; i < length; ++i) {
            boolean[] split = new boolean[] { false };
            if (!this.decodeRange(this.cursor.readChar(true), pos, aux, split) && split[0]) {
                break;
            }
        }
        this.canvas.draw();
    }
}
