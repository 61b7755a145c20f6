/*
 * Lays out message text as quads and interprets control codes for a FontDrawer. Codes below the
 * first character code in the font data are glyphs: each adds a quad at the running x and moves x
 * by an advance chosen from the context's flags. Codes at or above it go to render, which handles
 * line advance (offset 1) and word break (offset 3); subclasses extend render and getCharOffset.
 * setFontData and setPages must be called before layoutLineCount and handleWordBreak, which read
 * them; FontDrawer does this in setFontCode and createFontDrawerLayer.
 */
package unnamed;

public class FontFace
{
    protected StridedByteBuffer fontData;
    protected MessageSource[] pages;
    protected boolean wordPending;
    /**
     * Set true by each render call that gets past its early return, and cleared by
     * handleWordBreak.
     */
    protected boolean busy;
    /**
     * Incremented by handleWordBreak each time a pending word is consumed.
     */
    protected int lineCount;
    protected int pad;
    /**
     * Added to cursor.y by advanceLine when context flag 0x4000 is set.
     */
    protected int lineSpacing;
    
    public FontFace() {
        super();
        this.fontData = null;
        this.pages = null;
        this.wordPending = false;
        this.busy = false;
        this.lineCount = 0;
        this.pad = 0;
        this.lineSpacing = 0;
    }
    
    /**
     * Returns the digit at a position counted from the left of a number with totalDigits digits:
     * it divides by ten (totalDigits - 1 - position) times, then takes the last digit. Example:
     * digitAt(4721, 4, 1) divides twice to 47 and returns 7.
     */
    public static int digitAt(int num, final int totalDigits, final int position) {
        for (int toDivide = totalDigits - 1 - position, i = 0; i < toDivide; ++i) {
            num /= 10;
        }
        return num % 10;
    }
    
    /**
     * Counts decimal digits, at least 1: 0 gives 1 and 4721 gives 4; Java's truncating division
     * makes -45 give 2.
     */
    public static int countDigits(int num) {
        int count = 1;
        while ((num /= 10) != 0) {
            ++count;
        }
        return count;
    }
    
    /**
     * Extra width a control code adds in FontDrawer.measureWidth; 0 here, and subclasses override
     * it.
     */
    public int getCharOffset(final int charCode) {
        return 0;
    }
    
    protected int layoutLine(final BlockDecoder context, int xPos, final int yPos, final int lineIndex, final int pageIndex) {
        // 65535 means the whole selected message rather than a count.
        return this.layoutLineCount(context, xPos, yPos, lineIndex, pageIndex, 65535);
    }
    
    /**
     * Draws the glyphs of one message into the context's canvas using this face's own fontData and
     * pages, starting at xPos, and returns x after the last glyph. Control codes are read and
     * count toward charLimit but add no quad and no advance. The advance per glyph is
     * context.getBaseOffset alone under flag 0x200, otherwise the entry width plus that offset
     * under flag 0x20000, otherwise the entry width. With width 8 and offset 2 these give 2, 10
     * and 8.
     */
    protected int layoutLineCount(final BlockDecoder context, int xPos, final int yPos, final int lineIndex, final int pageIndex, final int maxChars) {
        final EntryBuffer entries = new EntryBuffer(this.fontData);
        entries.advance(280);
        final int charBase = this.fontData.getUnsignedShort(2);
        final int flags = context.getFlags();
        this.pages[pageIndex].selectMessage(lineIndex, context.getDepth());
        final int charLimit = (maxChars == 65535) ? this.pages[pageIndex].getLength() : maxChars;
        for (int i = 0; i < charLimit; ++i) {
            final int glyphCode = this.pages[pageIndex].readChar(true);
            if (glyphCode < charBase) {
                final VertexData vertex = new VertexData(entries.readEntry0(glyphCode), entries.readEntry2(glyphCode), context.getPrecision(), (short)xPos, (short)yPos);
                context.getCanvas().addQuad(entries.readEntry4(glyphCode), context.getExtent(), vertex);
                xPos += ((flags & 0x200) != 0x0) ? context.getBaseOffset() : (((131072 & flags) != 0x0) ? (entries.readEntry4(glyphCode) + context.getBaseOffset()) : entries.readEntry4(glyphCode));
            }
        }
        return xPos;
    }
    
    /**
     * Draws glyphCount codes from an array through the drawer's shared batch in one begin/draw
     * pair, with the given precision in each vertex. It uses the same advance rules as
     * layoutLineCount, but every code is drawn with no split between glyph and control codes, so
     * the array must hold glyph codes.
     */
    protected int layoutGlyphs(final BlockDecoder context, int xPos, final int yPos, final int[] glyphCodes, final int glyphCount, final int precision, final FontDrawer drawer) {
        final EntryBuffer entries = drawer.getGlyphSet();
        final int extent = drawer.getTopOffset();
        final int flags = context.getFlags();
        drawer.getDrawList().setTextureId(-1);
        drawer.getDrawList().begin(glyphCount);
        for (int i = 0; i < glyphCount; ++i) {
            final VertexData vertex = new VertexData(entries.readEntry0(glyphCodes[i]), entries.readEntry2(glyphCodes[i]), precision, (short)xPos, (short)yPos);
            drawer.getDrawList().addQuad(entries.readEntry4(glyphCodes[i]), extent, vertex);
            xPos += ((flags & 0x200) != 0x0) ? context.getBaseOffset() : (((131072 & flags) != 0x0) ? (entries.readEntry4(glyphCodes[i]) + context.getBaseOffset()) : entries.readEntry4(glyphCodes[i]));
        }
        drawer.getDrawList().draw();
        return xPos;
    }
    
    protected int layoutFontRun(final BlockDecoder context, final FontDrawer drawer, final int xPos, final int yPos, final int pageIndex, final int lineIndex) {
        return this.layoutFontRunCount(context, drawer, xPos, yPos, pageIndex, lineIndex, 65535);
    }
    
    /**
     * Like layoutLineCount, but reads the drawer's pages, style and tables and draws through its
     * shared batch in one begin/draw pair, using -1 as the vertex precision. A null drawer returns
     * xPos unchanged.
     */
    protected int layoutFontRunCount(final BlockDecoder context, final FontDrawer drawer, int xPos, final int yPos, final int pageIndex, final int lineIndex, final int maxChars) {
        if (drawer == null) {
            return xPos;
        }
        final MessageSource[] pages = drawer.getPages();
        final int extent = drawer.getTopOffset();
        final int pad = drawer.getBaseOffset();
        final EntryBuffer entries = drawer.getGlyphSet();
        final int flags = context.getFlags();
        pages[pageIndex].selectMessage(lineIndex, drawer.getFontStyle());
        final int charLimit = (maxChars == 65535) ? pages[pageIndex].getLength() : maxChars;
        drawer.getDrawList().setTextureId(-1);
        drawer.getDrawList().begin(charLimit);
        for (int i = 0; i < charLimit; ++i) {
            final int glyphCode = pages[pageIndex].readChar(true);
            // pad holds the drawer's first character code, the threshold between glyph codes and
            // control codes.
            if (glyphCode < pad) {
                final VertexData vertex = new VertexData(entries.readEntry0(glyphCode), entries.readEntry2(glyphCode), -1, (short)xPos, (short)yPos);
                drawer.getDrawList().addQuad(entries.readEntry4(glyphCode), extent, vertex);
                xPos += ((flags & 0x200) != 0x0) ? context.getBaseOffset() : (((131072 & flags) != 0x0) ? (entries.readEntry4(glyphCode) + context.getBaseOffset()) : entries.readEntry4(glyphCode));
            }
            else {
                // Control codes are handed to the font code handler
                final TextCursor cursor = new TextCursor(xPos, yPos, -1);
                final FontFace fontFace = drawer.getFontCode();
                if (fontFace != null) {
                    // The font code gets a null origin; FontFace.render returns at once on a null
                    // origin, so only an override such as ItemSlotRenderer's acts here, and x is
                    // read back from the cursor.
                    fontFace.render(glyphCode, null, cursor);
                    xPos = cursor.x;
                }
            }
        }
        drawer.getDrawList().draw();
        return xPos;
    }
    
    public void setFontData(final StridedByteBuffer buffer) {
        // Wraps the buffer in a new StridedByteBuffer; render and layoutLineCount read the first
        // code from its byte 2.
        this.fontData = new StridedByteBuffer(buffer);
    }
    
    /**
     * Fills up to 16 glyph codes with PatternDecoder.decodeRow from font data buffers advanced to
     * bytes 4 and 260, then draws endY of them at the cursor and moves cursor.x past them; endY
     * therefore must not exceed 16.
     */
    protected void layoutBounded(final BlockDecoder context, final TextCursor cursor, final int startY, final int endY, final FontDrawer drawer) {
        if (context == null) {
            return;
        }
        final int glyphCodes[] = new int[16];
        final StridedByteBuffer lfntData = drawer.copyFontTexture();
        final StridedByteBuffer lfntDataA = new StridedByteBuffer(lfntData);
        lfntDataA.advance(4);
        final StridedByteBuffer lfntDataB = new StridedByteBuffer(lfntData);
        lfntDataB.advance(260);
        PatternDecoder.decodeRow(context.getFlags(), startY, endY, lfntDataA, lfntDataB, glyphCodes);
        cursor.x = this.layoutGlyphs(context, cursor.x, cursor.y, glyphCodes, endY, context.getPrecision(), drawer);
    }
    
    public void setPages(final MessageSource[] pages) {
        this.pages = pages;
    }
    
    /**
     * Returns true without acting when the font data or the origin is missing. Otherwise it marks
     * busy and sends offset 1 to advanceLine and offset 3 to handleWordBreak; it returns false for
     * these and for any other code.
     */
    public boolean render(final int charCode, final BlockDecoder origin, final TextCursor cursor) {
        if (this.fontData == null || origin == null) {
            return true;
        }
        final int charBase = this.fontData.getUnsignedShort(2);
        boolean result = false;
        this.busy = true;
        final int localCode = charCode - charBase;
        switch (localCode) {
            case 1: {
                result = this.advanceLine(origin, cursor);
                break;
            }
            case 3: {
                result = this.handleWordBreak(origin, cursor);
                break;
            }
        }
        return result;
    }
    
    protected boolean advanceLine(final BlockDecoder context, final TextCursor cursor) {
        final int[] originX = new int[1];
        final int[] originY = new int[1];
        context.getOrigin(originX, originY);
        // x goes back to the context origin, and y moves down by lineSpacing or by the context
        // width.
        cursor.x = originX[0];
        if ((context.getFlags() & 0x4000) != 0x0) {
            cursor.y += this.lineSpacing;
        }
        else {
            cursor.y += context.getWidth();
        }
        // Centered text: start the next line half its width left of the limit
        if ((context.getFlags() & 0x40) != 0x0) {
            final int bound = context.getCursor().getPosition();
            final int nextWord = context.scanForward(bound, true);
            // Example: a limit of 200 and a next word of 60 put x at 200 - 30 = 170.
            cursor.x = cursor.limit - (nextWord >> 1);
        }
        return false;
    }
    
    /**
     * Each control code counts as one character in FontDrawer.measureCharsUntil.
     */
    public int getGlyphSpan(final int glyphCode) {
        return 1;
    }
    
    protected boolean handleWordBreak(final BlockDecoder context, final TextCursor cursor) {
        // A pending word sets the next line start one past page 0's read position, clears the
        // indent and counts a line.
        if (this.wordPending) {
            cursor.lineStart = this.pages[0].getPosition() + 1;
            cursor.indent = 0;
            this.wordPending = false;
            ++this.lineCount;
        }
        cursor.wrapped = true;
        this.busy = false;
        return false;
    }
    
    /** The first character code of the font; codes below it are control codes. */
    public int getFirstCode() {
        return this.fontData.getUnsignedShort(2);
    }

    public void setLineSpacing(final int spacing) {
        this.lineSpacing = spacing;
    }
}
