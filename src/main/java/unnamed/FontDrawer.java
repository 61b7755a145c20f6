/*
 * Loads a font's atlas, a font data buffer and one message source per page, then measures messages
 * and creates drawers that render them. loadFont must run first: it fills fontTexture, pages and
 * the draw lists that the other methods reach through currentPage and currentList.
 * createFontDrawerLayer picks a drawer class from the state bits and gives it the current page,
 * the font data, the shared SpriteBatch and the optional FontFace. It then registers the drawer's
 * listeners with the engine renderer and appends it to the current list. The remove, update and
 * query methods walk one list and act on drawers whose getLevelCount matches a code, and release
 * flushes every list before dropping the loaded data and unlocking the resource.
 */
package unnamed;

public class FontDrawer implements Releasable
{
    /**
     * One SpriteBatch shared by every drawer and by FontFace layout; loadFont loads the atlas into
     * it and release releases it.
     */
    protected SpriteBatch primitiveBatch;
    protected int fontId;
    /**
     * Font data buffer: the unsigned short at byte 0 is read as the top offset, the one at byte 2
     * as the first character code, and a per-code entry table starts at byte 280.
     */
    protected StridedByteBuffer fontTexture;
    /**
     * One MessageSource per page, filled by loadFont.
     */
    protected MessageSource[] pages;
    /**
     * One list of drawers per list index; newly created drawers go to drawLists[currentList].
     */
    protected IntrusiveList<BlockDecoder>[] drawLists;
    /**
     * Number of usable entries in pages; set only at the end of a successful loadFont, so after a
     * failed load it keeps its previous value.
     */
    protected int pageCount;
    protected int currentPage;
    protected int drawListCount;
    protected int currentList;
    protected FontFace fontCode;
    /**
     * Passed as the second argument of every selectMessage call made here and in
     * FontFace.layoutFontRunCount.
     */
    protected int fontStyle;
    /**
     * Set at the start of loadFont, even if loading later fails, so release still passes fontId to
     * setResourceLocked.
     */
    protected boolean loaded;
    protected boolean shadowed;
    
    public FontDrawer() {
        super();
        this.primitiveBatch = new SpriteBatch();
        this.fontId = 0;
        this.fontTexture = null;
        this.pages = null;
        this.drawLists = null;
        this.pageCount = 0;
        this.currentPage = 0;
        this.drawListCount = 0;
        this.currentList = 0;
        this.fontCode = null;
        this.fontStyle = 0;
        this.loaded = false;
        this.shadowed = false;
    }
    
    @Override
    public boolean isSame(final Releasable obj) {
        return false;
    }
    
    /**
     * Reads the next code from the current page; advance is passed straight to readChar.
     */
    public int nextGlyph(final boolean advance) {
        return this.pages[this.currentPage].readChar(advance);
    }
    
    /**
     * Sums advances for one message of the current page. Codes below the first code add their
     * entry-table width, and control codes add the FontFace's getCharOffset, or nothing if no
     * FontFace is set. With countAll true the sum stops at the line-break code. Example with first
     * code 100 and an ItemSlotRenderer: glyphs of width 8 and 6 plus code 115 (offset 15) give 8 +
     * 6 + 10 = 24. The page's read position is left past the codes read.
     */
    public int measureWidth(final int row, final boolean countAll) {
        final int baseOffset = this.fontTexture.getUnsignedShort(2);
        final EntryBuffer glyphSet = new EntryBuffer(this.fontTexture);
        glyphSet.advance(280);
        this.pages[this.currentPage].selectMessage(row, this.fontStyle);
        int width = 0;
        for (int i = 0; i < this.pages[this.currentPage].getLength(); ++i) {
            final int code = this.pages[this.currentPage].readChar(true);
            if (code < baseOffset) {
                width += glyphSet.readEntry4(code);
            }
            else {
                // toCharIndex(code) == 1 is the line-break code that countLines counts; it adds
                // nothing to the width.
                if (countAll && 1 == this.toCharIndex(code)) {
                    break;
                }
                if (this.fontCode == null) {
                    continue;
                }
                width += this.fontCode.getCharOffset(code);
            }
        }
        return width;
    }
    
    /**
     * Creates a drawer on layer 1; see createFontDrawerLayer.
     */
    public BlockDecoder createFontDrawer(final int line, final int page, final StridedByteBuffer linkInfo, final Dispatcher state) {
        return this.createFontDrawerLayer(line, page, linkInfo, state, 1);
    }
    
    /**
     * The bits of state.kind are tested in a fixed order and the first set one picks the class:
     * 0x1, 0x4, 0x2, 0x8, 0x10, 0x20, then 0x100000. Example: kind 0x5 has both 0x1 and 0x4 set
     * and yields a BoldDrawer. With none of these bits set, Assert.check is called with false and
     * null is returned before anything is added to a list.
     */
    public BlockDecoder createFontDrawerLayer(final int line, final int page, final StridedByteBuffer linkInfo, final Dispatcher state, final int layer) {
        BlockDecoder drawer = null;
        if ((state.kind & 0x1) != 0x0) {
            drawer = new BoldDrawer();
        }
        else if ((state.kind & 0x4) != 0x0) {
            drawer = new SizedBlockDecoder();
        }
        else if ((state.kind & 0x2) != 0x0) {
            drawer = new OutlineDrawer();
        }
        else if ((state.kind & 0x8) != 0x0) {
            drawer = new ShadowDrawer();
        }
        else if ((state.kind & 0x10) != 0x0) {
            drawer = new StrikeDrawer();
        }
        else if ((state.kind & 0x20) != 0x0) {
            drawer = new BorderDrawer();
        }
        else if ((state.kind & 0x100000) != 0x0) {
            drawer = new PlainDrawer();
        }
        else {
            Assert.check(false, " need select font class");
            return null;
        }
        // Font data and pages are sent to the FontFace again on each creation, so a FontFace set
        // before loadFont still receives them here.
        if (this.fontCode != null) {
            this.fontCode.setFontData(this.fontTexture);
            this.fontCode.setPages(this.pages);
        }
        // applyParams and loadData run before initialize, which binds the drawer to the page
        // selected by currentPage and to the shared SpriteBatch, so currentPage must be set before
        // this call.
        drawer.applyParams(state);
        drawer.loadData(linkInfo);
        drawer.initialize(line, page, this.pages[this.currentPage], this.fontTexture, this.primitiveBatch, this.fontCode, this.fontStyle);
        final RenderQueue drawQueue = Engine.getInstance().getRenderer();
        // Listeners are attached under state.row; the drawer then joins the current list, where
        // flushAll and the erase methods later find it.
        drawQueue.attachRenderer(state.row, drawer.getListeners());
        this.drawLists[this.currentList].add(drawer);
        return drawer;
    }
    
    /**
     * Teardown order: lists are flushed, with clearRefs on each drawer, before the array is
     * dropped; pages are cleared up to pageCount; the resource is unlocked only if loadFont had
     * started. On a second call the guarded steps are skipped because their fields are already
     * null or false, while primitiveBatch.release is called each time.
     */
    public void release() {
        if (this.drawLists != null) {
            this.flushAll();
            this.drawLists = null;
            this.drawListCount = 0;
            this.currentList = 0;
        }
        if (this.pages != null) {
            for (int i = 0; i < this.pageCount; ++i) {
                this.pages[i].clear();
            }
            this.pages = null;
            this.pageCount = 0;
            this.currentPage = 0;
        }
        if (this.fontTexture != null) {
            this.fontTexture = null;
        }
        this.primitiveBatch.release();
        if (this.loaded) {
            Engine.getInstance().setResourceLocked(this.fontId, this.shadowed);
            this.fontId = 0;
            this.loaded = false;
        }
        if (this.fontCode != null) {
            this.fontCode = null;
        }
    }
    
    /**
     * Empties one list, calling clearRefs on each drawer before unlinking it; removeNode returns
     * the following node so the walk continues to the sentinel.
     */
    public void eraseList(final int listIndex) {
        if (listIndex >= this.drawListCount) {
            Assert.check(false, "cDrawFont::EraseSelectListDrawer() over list_no");
        }
        if (this.drawLists == null) {
            Assert.check(false, "cDrawFont::EraseSelectListDrawer()  m_plDraw is null");
        }
        ListNode2<BlockDecoder> cursor = this.drawLists[listIndex].first();
        final ListNode2<BlockDecoder> sentinel = this.drawLists[listIndex].getSentinel();
        while (cursor != sentinel) {
            // clearRefs runs before removeNode, which drops the node's value.
            if (cursor.getValue() != null) {
                cursor.getValue().clearRefs();
            }
            final ListNode2<BlockDecoder> next = this.drawLists[listIndex].removeNode(cursor);
            cursor = next;
        }
    }
    
    /**
     * Removes every drawer in the list whose getLevelCount equals code; an out-of-range index or
     * unloaded lists return with no change.
     */
    public void removeByCode(final int listIndex, final int code) {
        if (this.drawLists == null || listIndex >= this.drawListCount) {
            return;
        }
        ListNode2<BlockDecoder> cursor = this.drawLists[listIndex].first();
        final ListNode2<BlockDecoder> sentinel = this.drawLists[listIndex].getSentinel();
        while (cursor != sentinel) {
            if (code == cursor.getValue().getLevelCount()) {
                // The next node is read before removeNode unlinks the current one, so the walk can
                // go on.
                final ListNode2<BlockDecoder> next = cursor.getNext();
                cursor.getValue().clearRefs();
                this.drawLists[listIndex].removeNode(cursor);
                cursor = next;
            }
            else {
                cursor = cursor.getNext();
            }
        }
    }
    
    /**
     * Updates every drawer in the list whose getLevelCount equals code, by the bits of data.flags:
     * 0x1 sets the origin, 0x2 adds deltaX/deltaY to the origin, 0x8 sets the offset, and 0x4 sets
     * the precision from data.color. The absolute set runs before the delta, so flags 0x3 with
     * origin (10, 20) and delta (5, -2) leave the origin at (15, 18).
     */
    public void applyDrawerUpdate(final int listIndex, final int code, final DrawerUpdate data) {
        if (this.drawLists == null || listIndex >= this.drawListCount) {
            return;
        }
        ListNode2<BlockDecoder> cursor = this.drawLists[listIndex].first();
        final ListNode2<BlockDecoder> sentinel = this.drawLists[listIndex].getSentinel();
        while (cursor != sentinel) {
            if (cursor.getValue().getLevelCount() == code) {
                if ((data.flags & 0x1) != 0x0) {
                    cursor.getValue().setOrigin(data.originX, data.originY);
                }
                if ((data.flags & 0x2) != 0x0) {
                    // getOrigin fills these one-element arrays as out-parameters.
                    final int[] x = { 0 };
                    final int[] y = { 0 };
                    cursor.getValue().getOrigin(x, y);
                    x[0] += data.deltaX;
                    y[0] += data.deltaY;
                    cursor.getValue().setOrigin(x[0], y[0]);
                }
                if ((data.flags & 0x8) != 0x0) {
                    cursor.getValue().setOffset(data.offset);
                }
                if ((data.flags & 0x4) != 0x0) {
                    cursor.getValue().setPrecision(data.color);
                }
            }
            cursor = cursor.getNext();
        }
    }
    
    /**
     * A non-null code is stored and given whatever font data and pages are already loaded;
     * createFontDrawerLayer passes them again if they load later.
     */
    public void setFontCode(final FontFace code) {
        if (code == null) {
            Assert.check(false, "cCLFontCode is null");
        }
        this.fontCode = code;
        if (this.fontTexture != null) {
            code.setFontData(this.fontTexture);
        }
        if (this.pages != null) {
            code.setPages(this.pages);
        }
    }
    
    /**
     * Copies the origin, base offset and precision of the first drawer whose getLevelCount equals
     * code into out[0], which must already hold an object. Unlike applyDrawerUpdate it stops at
     * the first match. Returns false when the list index is out of range, the lists are not
     * loaded, or no drawer matches.
     */
    public boolean fillDrawerInfo(final int listIndex, final int code, final DrawerUpdate[] out) {
        if (this.drawLists == null || listIndex >= this.drawListCount) {
            return false;
        }
        ListNode2<BlockDecoder> cursor = this.drawLists[listIndex].first();
        final ListNode2<BlockDecoder> sentinel = this.drawLists[listIndex].getSentinel();
        while (cursor != sentinel) {
            if (cursor.getValue().getLevelCount() == code) {
                final int[] x = { 0 };
                final int[] y = { 0 };
                cursor.getValue().getOrigin(x, y);
                out[0].originX = x[0];
                out[0].originY = y[0];
                out[0].offset = cursor.getValue().getBaseOffset();
                out[0].color = cursor.getValue().getPrecision();
                return true;
            }
            cursor = cursor.getNext();
        }
        return false;
    }
    
    /**
     * Loads the atlas and the font data under descriptorId, loads the atlas into the shared batch
     * with the given cell size, then loads one MessageSource per page from messagePaths, which
     * needs at least pageCount entries, and creates listCount empty lists. Any failure returns
     * false and leaves the fields set so far as they are; pageCount, drawListCount and the current
     * indexes change only after every step succeeds.
     */
    public boolean loadFont(final int descriptorId, final String atlasPath, final String fontDataPath, final String[] messagePaths, final int pageCount, final int listCount, final int cellWidth, final int cellHeight, final boolean extendedMode) {
        this.fontId = descriptorId;
        this.shadowed = extendedMode;
        // loaded is set before any load, so release unlocks fontId even after a failed load.
        this.loaded = true;
        final StridedByteBuffer atlas = Engine.getInstance().loadTexture(descriptorId, atlasPath);
        final StridedByteBuffer fontData = Engine.getInstance().loadTexture(descriptorId, fontDataPath);
        if (atlas == null || fontData == null) {
            return false;
        }
        // The data file, not the atlas, becomes fontTexture; every header and entry-table read in
        // this class uses it.
        this.fontTexture = fontData;
        if (!this.primitiveBatch.load(atlas, 0, 0, cellWidth, cellHeight)) {
            Assert.check(false, "cDrawFont::LoadFontFile() failed LoadPictureFile");
            return false;
        }
        this.pages = new MessageSource[pageCount];
        if (this.pages == null) {
            Assert.check(false, "cDrawFont::LoadFontFile() failed new cFontMsg");
            return false;
        }
        for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
            DiagnosticLog.log("id " + descriptorId + ", " + messagePaths[pageIndex]);
            final StridedByteBuffer textSource = Engine.getInstance().loadTexture(descriptorId, messagePaths[pageIndex]);
            if (textSource == null) {
                Assert.check(false, "cDrawFont::LoadFontFile() failed Opne msg");
                return false;
            }
            this.pages[pageIndex] = new MessageSource();
            this.pages[pageIndex].setData(textSource);
        }
        this.drawLists = new IntrusiveList[listCount];
        if (this.drawLists == null) {
            Assert.check(false, "cDrawFont::LoadFontFile() failed new LDrawFontMsg");
            return false;
        }
        for (int i = 0; i < listCount; ++i) {
            this.drawLists[i] = new IntrusiveList<>();
        }
        this.pageCount = pageCount;
        this.currentPage = 0;
        this.drawListCount = listCount;
        this.currentList = 0;
        return true;
    }
    
    // Counts the lines of a message: one plus the number of newline codes
    public int countLines(final int pageIndex, final int row) {
        // An out-of-range page or row gives 0 and an empty message gives 1. Example: a message
        // holding two line-break codes counts 3. The page's selection and read position are
        // changed as a side effect.
        if (pageIndex >= this.pageCount) {
            return 0;
        }
        final MessageSource source = this.pages[pageIndex];
        if (row >= source.getMessageCount()) {
            return 0;
        }
        source.selectMessage(row, this.fontStyle);
        final int baseOffset = this.fontTexture.getUnsignedShort(2);
        final int totalChars = source.getLength();
        int count = 1;
        for (int i = 0; i < totalChars; ++i) {
            final int code = source.readChar(true);
            if (code - baseOffset == 1) {
                ++count;
            }
        }
        return count;
    }
    
    /**
     * Counts the characters of one current-page message. Each code below the first code counts 1,
     * and other control codes add the FontFace's getGlyphSpan, or 0 with no FontFace. With
     * stopAtBreak, code 0 or the line-break code is counted and then ends the count. Example with
     * a base FontFace: two glyphs, a line-break code and one more glyph give 3 with stopAtBreak
     * and 4 without it.
     */
    public int measureCharsUntil(final int row, final boolean stopAtBreak) {
        final int baseOffset = this.fontTexture.getUnsignedShort(2);
        this.pages[this.currentPage].selectMessage(row, this.fontStyle);
        int charCount = 0;
        for (int i = 0; i < this.pages[this.currentPage].getLength(); ++i) {
            final int code = this.pages[this.currentPage].readChar(true);
            if (code < baseOffset) {
                ++charCount;
                if (code == 0 && stopAtBreak) {
                    break;
                }
            }
            else {
                if (stopAtBreak && 1 == this.toCharIndex(code)) {
                    ++charCount;
                    break;
                }
                if (this.fontCode == null) {
                    continue;
                }
                charCount += this.fontCode.getGlyphSpan(code);
            }
        }
        return charCount;
    }
    
    /**
     * Empties every list by the same walk as eraseList; the lists themselves stay allocated and
     * usable.
     */
    public void flushAll() {
        if (this.drawLists == null) {
            return;
        }
        for (int i = 0; i < this.drawListCount; ++i) {
            ListNode2<BlockDecoder> cursor = this.drawLists[i].first();
            final ListNode2<BlockDecoder> sentinel = this.drawLists[i].getSentinel();
            while (cursor != sentinel) {
                if (cursor.getValue() != null) {
                    cursor.getValue().clearRefs();
                }
                final ListNode2<BlockDecoder> next = this.drawLists[i].removeNode(cursor);
                cursor = next;
            }
        }
    }
    
    /**
     * Same removal as removeByCode, applied to the list at currentList.
     */
    public void eraseCurrentList(final int code) {
        if (this.drawLists == null) {
            return;
        }
        ListNode2<BlockDecoder> cursor = this.drawLists[this.currentList].first();
        final ListNode2<BlockDecoder> sentinel = this.drawLists[this.currentList].getSentinel();
        while (cursor != sentinel) {
            if (code == cursor.getValue().getLevelCount()) {
                final ListNode2<BlockDecoder> next = cursor.getNext();
                cursor.getValue().clearRefs();
                this.drawLists[this.currentList].removeNode(cursor);
                cursor = next;
            }
            else {
                cursor = cursor.getNext();
            }
        }
    }
    
    /**
     * The same header value that measureWidth and FontFace layout use as the threshold between
     * glyph codes and control codes.
     */
    public int getBaseOffset() {
        return this.fontTexture.getUnsignedShort(2);
    }
    
    /**
     * Entry-table width for one code; callers here pass codes below getBaseOffset.
     */
    public int getGlyphWidth(final int code) {
        final EntryBuffer glyphSet = new EntryBuffer(this.fontTexture);
        glyphSet.advance(280);
        return glyphSet.readEntry4(code);
    }
    
    public void setAllShown(final int listIndex, final boolean shown) {
        if (listIndex >= this.drawListCount) {
            return;
        }
        ListNode2<BlockDecoder> cursor = this.drawLists[listIndex].first();
        final ListNode2<BlockDecoder> sentinel = this.drawLists[listIndex].getSentinel();
        while (cursor != sentinel) {
            cursor.getValue().setEnabled(shown);
            cursor = cursor.getNext();
        }
    }
    
    /**
     * Builds a new reader positioned at the entry table on each call, so callers do not move each
     * other's position.
     */
    public EntryBuffer getGlyphSet() {
        final EntryBuffer glyphSet = new EntryBuffer(this.fontTexture);
        glyphSet.advance(280);
        return glyphSet;
    }
    
    /**
     * Selects a message on the current page with the current style without reading it.
     */
    public void selectGlyphRow(final int row) {
        this.pages[this.currentPage].selectMessage(row, this.fontStyle);
    }
    
    /**
     * Header value at byte 0; FontFace layout passes it as the extent argument of addQuad.
     */
    public int getTopOffset() {
        return this.fontTexture.getUnsignedShort(0);
    }
    
    /**
     * Moves the current page's read position by steps through skipChars.
     */
    public void selectGlyph(final int steps) {
        this.pages[this.currentPage].skipChars(steps);
    }
    
    /**
     * Offset of a code from the first character code: 1 is the line-break code, and
     * ItemSlotRenderer draws offsets 14 to 33 as icons.
     */
    public int toCharIndex(final int code) {
        return code - this.fontTexture.getUnsignedShort(2);
    }
    
    public FontFace getFontCode() {
        return this.fontCode;
    }
    
    public int getFontStyle() {
        return this.fontStyle;
    }
    
    /**
     * An index at or above pageCount is ignored and the previous page stays selected.
     */
    public void setCurrentPage(final int index) {
        if (index < this.pageCount) {
            this.currentPage = index;
        }
    }
    
    /**
     * Builds a new StridedByteBuffer from the font data on each call; layoutBounded advances such
     * buffers to bytes 4 and 260.
     */
    public StridedByteBuffer copyFontTexture() {
        return new StridedByteBuffer(this.fontTexture);
    }
    
    /**
     * An index at or above drawListCount is ignored and the previous list stays selected.
     */
    public void setCurrentList(final int index) {
        if (index < this.drawListCount) {
            this.currentList = index;
        }
    }
    
    /**
     * Used by later selectMessage calls in this class and in FontFace.layoutFontRunCount.
     */
    public void setFontStyle(final int style) {
        this.fontStyle = style;
    }
    
    public MessageSource[] getPages() {
        return this.pages;
    }
    
    /**
     * Returns the shared SpriteBatch, which FontFace layout begins, fills with quads and draws.
     */
    public SpriteBatch getDrawList() {
        return this.primitiveBatch;
    }
    
    @Override
    public void dispose() {
    }
    
    public int getDrawListCount() {
        return this.drawListCount;
    }
}
