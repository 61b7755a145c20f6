/*
 * Turns a sequence of entry indexes read from a MessageSource into quads on a SpriteBatch, and
 * sums their advances. applyParams fills the flags, offsets and render key, and it must run before
 * initialize, which reads those flags to pick the advance mode and the decode variant. For each
 * entry, decodeRange picks decodePlain or decodeMasked. Both draw table entries directly and move
 * the shared x counter by lengthFor, but only decodeMasked hands higher indexes to the FontFace
 * through visitBlock. fireEvent attaches the object under baseValue, and clearRefs detaches it
 * under whatever baseValue holds at that time.
 */
package unnamed;

/**
 * Entries with an index below splitIndex are drawn from the table. Later entries are handed to the
 * FontFace, and only when one is attached.
 */
public class BlockDecoder extends EventSource implements Releasable
{
		protected int levelCount;
	    protected int precision;
	    protected int rowStride;
	    protected int splitIndex;
	    protected int variant;
	    private VertexData buffer = new VertexData();
	    protected int mode;
	    protected int paddingA;
	    protected int paddingB;
	    protected int originX = 0;
	    protected int originY = 0;
	    protected int baseValue = 0;
	    protected int flags = 0;
	    protected int offset = 0;
	    protected int width = 0;
	    protected SpriteBatch canvas = null;
	    protected MessageSource cursor = null;
	    protected EntryBuffer table = null;
	    protected boolean enabled = true;
	    protected FontFace accumulator = null;
	    protected int depth = 0;

	    // Advance for one entry, chosen by the mode picked from the flags in initialize
	    protected int lengthFor(int index)
	    {
	        // Example with offset 2 and a readEntry4 value of 10: mode 0 gives 2, mode 1 gives 12
	        // and mode 2 gives 10.
	        if (this.mode == 0)
	        {
	            return this.baseCost(index);
	        }
	        if (this.mode == 1)
	        {
	            return this.scaledCost(index);
	        }
	        return this.lookupCost(index);
	    }

	    /**
	     * Sums table advances (readEntry4) and FontFace char offsets over getLength() minus start
	     * entries. It passes the saved position back to skipChars before returning. With
	     * stopAtSplit, the loop ends after the entry whose index is splitIndex plus one, with that
	     * entry's amount already added.
	     */
	    public int scanForward(int start, boolean stopAtSplit) {
	        int saved = this.cursor.getPosition();
	        this.cursor.skipChars(start);
	        // A one-element array lets accumulate add into the running total in place.
	        int[] sum = new int[1];
	        sum[0] = 0;
	        for (int i = 0; i < this.cursor.getLength() - start; ++i) {
	            int index = this.cursor.readChar(true);
	            if (this.accumulate(index, true, stopAtSplit, sum)) break;
	        }
	        this.cursor.skipChars(saved);
	        return sum[0];
	    }

	    /**
	     * Leaving a FontDrawer list (ListNode2.release) takes the drawer off the render queue too.
	     */
	    @Override
	    public void dispose() {
	        this.clearRefs();
	    }

	    /**
	     * After this, the table, canvas, cursor and FontFace are null, so initialize has to run
	     * again before any decode, scan or draw call.
	     */
	    public void clearRefs() {
	        // The drawer leaves the render queue it joined in createFontDrawerLayer.
	        Engine.getInstance().getRenderer().detachRenderer(this.baseValue, this.getListeners());
	        this.table = null;
	        this.canvas = null;
	        this.cursor = null;
	        this.accumulator = null;
	    }

	    public void setOrigin(int x, int y) {
	        this.originX = x;
	        this.originY = y;
	    }

	    /**
	     * Expects buf to start with two unsigned shorts: the width at byte 0 and splitIndex at
	     * byte 2. The entry table is a separate EntryBuffer over buf, moved 280 bytes on. Reads
	     * flags, so applyParams must already have run. If it has not, flags is 0, which gives mode
	     * 2 and, when a layout is given, variant 1.
	     */
	    public void initialize(
	        int x,
	        int y,
	        MessageSource chars,
	        StridedByteBuffer buf,
	        SpriteBatch canvas,
	        FontFace layout,
	        int depth)
	    {
	        this.width = buf.getUnsignedShort(0);
	        this.splitIndex = buf.getUnsignedShort(2);
	        this.table = new EntryBuffer(buf);
	        this.table.advance(280);
	        this.cursor = chars;
	        this.canvas = canvas;
	        this.accumulator = layout;
	        this.originX = x;
	        this.originY = y;
	        this.depth = depth;
	        // 0x200 takes priority over 0x20000, so with both set the mode is 0.
	        if ((flags & 0x200) != 0)
	        {
	            this.mode = 0;
	        }
	        else if ((flags & 0x20000) != 0)
	        {
	            this.mode = 1;
	        }
	        else
	        {
	            this.mode = 2;
	        }
	        // Variant 1, the path that can call the FontFace, needs a layout and flag 0x10000
	        // clear. A null layout always gives variant 0, so visitBlock is not reached when no
	        // FontFace was set here.
	        if (this.accumulator != null && (flags & 0x10000) == 0)
	        {
	            this.variant = 1;
	        }
	        else
	        {
	            this.variant = 0;
	        }
	    }

	    public void loadData(StridedByteBuffer buf) {
	    }

	    public void applyState(TextCursor state)
	    {
	        // Lets the FontFace change precision during visitBlock, and later entries then use the
	        // new value.
	        this.precision = state.precision;
	    }

	    public void applyParams(Dispatcher params)
	    {
	        // offset and rowStride both take params.offsetX. baseValue becomes the render key for
	        // fireEvent and clearRefs, and precision also serves as the texture id in
	        // SizedBlockDecoder.draw.
	        this.flags = params.kind;
	        this.offset = params.offsetX;
	        this.baseValue = params.row;
	        this.precision = params.frame;
	        this.levelCount = params.col;
	        this.rowStride = params.offsetX;
	    }

	    public void setEnabled(boolean enabled)
	    {
	        this.enabled = enabled;
	    }

	    public void getOrigin(int[] outX, int[] outY) {
	        outX[0] = this.originX;
	        outY[0] = this.originY;
	    }

	    // Entries below splitIndex come from the table, the rest from the layout
	    protected boolean accumulate(int index, boolean advance, boolean checkBoundary, int[] outSum) {
	        // With advance, a table entry adds its readEntry4 value and a FontFace entry adds its
	        // getCharOffset. Without advance, a table entry counts as 1 and a FontFace entry adds
	        // its getGlyphSpan. An index at or above splitIndex adds nothing when no FontFace is
	        // set.
	        if (index < this.splitIndex) {
	            if (advance) {
	                outSum[0] += this.table.readEntry4(index);
	            } else {
	                ++outSum[0];
	            }
	        } else {
	            FontFace layout = this.accumulator;
	            if (layout != null) {
	                if (advance) {
	                    outSum[0] += layout.getCharOffset(index);
	                } else {
	                    outSum[0] += layout.getGlyphSpan(index);
	                }
	                // Example: with splitIndex 100, the scan stops only at index 101, after its
	                // amount is added. Index 100 does not stop it.
	                if (checkBoundary && index - this.splitIndex == 1) {
	                    return true;
	                }
	            }
	        }
	        return false;
	    }

	    protected boolean decodeRange(int index, int[] cursorState, int[] stateAux, boolean[] splitFlag) {
	        // Variant 0 draws only table entries and always returns false. Variant 1 also renders
	        // higher indexes through the FontFace and returns its result.
	        if (this.variant == 0) {
	            return this.decodePlain(index, cursorState, stateAux, splitFlag);
	        }
	        return this.decodeMasked(index, cursorState, stateAux, splitFlag);
	    }

	    @Override
	    public boolean isSame(Releasable releasable) {
	        // Never reports a match, not even with itself.
	        return false;
	    }

	    public int getWidth() {
	        return this.width;
	    }

	    public void setPrecision(int value) {
	        this.precision = value;
	    }

	    /**
	     * Same walk as scanForward but with advance off, so table entries add a count of 1 each,
	     * while FontFace entries add their glyph span.
	     */
	    public int scanBackward(int start, boolean stopAtSplit) {
	        int saved = this.cursor.getPosition();
	        this.cursor.skipChars(start);
	        int[] sum = new int[1];
	        sum[0] = 0;
	        int length = this.cursor.getLength();
	        int i = 0;
	        while (i < length - start) {
	            int index = this.cursor.readChar(true);
	            if (this.accumulate(index, false, stopAtSplit, sum)) break;
	            ++i;
	        }
	        this.cursor.skipChars(saved);
	        return sum[0];
	    }

	    public boolean decodeMasked(int index, int[] cursorState, int[] stateAux, boolean[] splitFlag) {
	        boolean finished = false;
	        // Mirroring and opacity are set again on the shared canvas for every entry: mirrored
	        // with 0x40000, and opacity 48 with 0x80000 or 96 without it.
	        if ((this.flags & 0x40000) != 0) {
	            this.canvas.setMirrored(true);
	        } else {
	            this.canvas.setMirrored(false);
	        }
	        if ((this.flags & 0x80000) != 0) {
	            this.canvas.setOpacity(48);
	        } else {
	            this.canvas.setOpacity(96);
	        }
	        if (index < this.splitIndex) {
	            // The position values are cast to short, so an x or y outside -32768..32767 wraps
	            // around.
	            this.buffer.assign(
	                this.table.readEntry0(index),
	                this.table.readEntry2(index),
	                this.precision,
	                (short) cursorState[0],
	                (short) stateAux[0]);
	            this.canvas.addQuad(this.table.readEntry4(index), this.width, this.buffer);
	            // x moves by the mode's advance, which can differ from the readEntry4 width the
	            // quad was drawn with.
	            cursorState[0] += this.lengthFor(index);
	        } else if (this.visitBlock(index, cursorState, stateAux, splitFlag)) {
	            finished = true;
	        }
	        return finished;
	    }

	    public int getPrecision() {
	        return this.precision;
	    }

	    public void setOffset(int value) {
	        this.offset = value;
	    }

	    public boolean decodePlain(int index, int[] cursorState, int[] stateAux, boolean[] splitFlag) {
	        if ((this.flags & 0x40000) != 0) {
	            this.canvas.setMirrored(true);
	        } else {
	            this.canvas.setMirrored(false);
	        }
	        if ((this.flags & 0x80000) != 0) {
	            this.canvas.setOpacity(48);
	        } else {
	            this.canvas.setOpacity(96);
	        }
	        // Indexes at or above splitIndex draw nothing and leave x unchanged.
	        if (index < this.splitIndex) {
	            this.buffer.assign(
	                this.table.readEntry0(index),
	                this.table.readEntry2(index),
	                this.precision,
	                (short) cursorState[0],
	                (short) stateAux[0]);
	            this.canvas.addQuad(this.table.readEntry4(index), this.width, this.buffer);
	            cursorState[0] += this.lengthFor(index);
	        }
	        return false;
	    }

	    public int getFlags() {
	        return this.flags;
	    }

	    public int lookupCost(int index) {
	        return this.table.readEntry4(index);
	    }

	    // Hands an entry beyond the table to the layout and takes back its updated state
	    public boolean visitBlock(int index, int[] cursorState, int[] stateAux, boolean[] splitFlag) {
	        // The layout works on a fresh TextCursor with split cleared. After render, x, y,
	        // precision and split are copied back, so the caller's arrays and this decoder follow
	        // any change it made.
	        TextCursor inner = new TextCursor(cursorState[0], stateAux[0], this.precision);
	        inner.split = false;
	        boolean result = this.accumulator.render(index, this, inner);
	        this.applyState(inner);
	        cursorState[0] = inner.x;
	        stateAux[0] = inner.y;
	        splitFlag[0] = inner.split;
	        return result;
	    }

	    public int getLevelCount() {
	        return this.levelCount;
	    }

	    public int baseCost(int index) {
	        // The same for every index, so mode 0 gives each entry a fixed advance.
	        return this.offset;
	    }

	    public int scaledCost(int index) {
	        return this.table.readEntry4(index) + this.offset;
	    }

	    public MessageSource getCursor() {
	        return this.cursor;
	    }

	    public SpriteBatch getCanvas() {
	        return this.canvas;
	    }

	    public int getDepth() {
	        return this.depth;
	    }

	    public void fireEvent() {
	        // Registered for drawing under baseValue, which applyParams takes from params.row.
	        Engine.getInstance().getRenderer().attachRenderer(this.baseValue, this.getListeners());
	    }

	    public int getExtent() {
	        // Same value as getWidth.
	        return this.width;
	    }

	    public int getBaseOffset() {
	        return this.offset;
	    }
}
