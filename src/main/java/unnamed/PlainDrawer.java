package unnamed;

/**
 * The FontDrawer drawer for kind 0x100000: one message of its page, drawn once at the origin.
 * The link info names the message (its first halfword), or is a name link (Assert.getText(int[]):
 * character codes up to 65535) drawn as it is; the page's language is the depth given to
 * initialize. With the state's flags 1 only character number scale of the message is drawn (a
 * cell of a character board). The other drawers draw the same line several times over.
 */
public class PlainDrawer extends BlockDecoder
{
    protected int message = 0;
    protected StridedByteBuffer name = null;
    protected int single = -1;

    @Override
    public void applyParams(Dispatcher params) {
        super.applyParams(params);
        this.single = params.flags == 1 ? params.scale : -1;
    }

    @Override
    public void loadData(StridedByteBuffer buf) {
        this.message = buf.getUnsignedShort(0);
        int size = buf.getData().length - buf.getOffset();
        this.name = size > 2 && buf.getUnsignedShort(size - 2) == 65535 ? buf : null;
    }

    /** With the flags' 0x100 the message ends at the origin (a number right-aligned), as SizedBlockDecoder's strings do. */
    @Override
    public void initialize(int x, int y, MessageSource chars, StridedByteBuffer buf, SpriteBatch canvas, FontFace layout, int depth) {
        super.initialize(x, y, chars, buf, canvas, layout, depth);
        if ((this.flags & 0x100) != 0 && this.name == null) {
            this.cursor.selectMessage(this.message, this.depth);
            this.originX -= this.scanForward(0, false);
        }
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
        if (this.name == null) {
            this.cursor.selectMessage(this.message, this.depth);
        }
        int length = this.name != null ? (this.name.getData().length - this.name.getOffset()) / 2 : this.cursor.getLength();
        if (this.name == null && this.single >= 0) {
            this.cursor.skipChars(this.single);
            length = 1;
        }
        int[] pos = new int[] { this.originX + dx };
        int[] aux = new int[] { this.originY + dy };
        this.canvas.setTextureId(this.precision);
        this.canvas.begin(length);
        for (int i = 0; i < length; ++i) {
            boolean[] split = new boolean[] { false };
            int code = this.name != null ? this.name.getUnsignedShort(i * 2) : this.cursor.readChar(true);
            if (code == 65535 && this.name != null) {
                break;
            }
            if (!this.decodeRange(code, pos, aux, split) && split[0]) {
                break;
            }
        }
        this.canvas.draw();
    }
}
