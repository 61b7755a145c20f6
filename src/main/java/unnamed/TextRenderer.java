/*
 * Wraps one FontDrawer core and passes text measuring, drawing, erasing and list and page
 * selection through to it; most methods do nothing, or return 0, false or null, when no core is
 * loaded. loadResourcesFull closes any current core, asks the shared manager for a new one and
 * selects page 0. close releases the core and sets it back to null. The core field is the only
 * state, and isActive just tests it for null.
 */
package unnamed;

public class TextRenderer implements MeshOwner {
    /**
     * Null means no font is loaded; every method that calls into the core checks this first, apart
     * from updateState, which checks it through isActive.
     */
    protected FontDrawer core = null;

    public int measureCharsUntil(int index, boolean flag) {
        if (this.core != null)
            return this.core.measureCharsUntil(index, flag);
        return 0;
    }

    public int nextGlyph(boolean flag) {
        if (this.core != null)
            return this.core.nextGlyph(flag);
        return 0;
    }

    public void close() {
        // isLoaded asks the manager about this core, so the manager's unloadAll runs only when
        // that check passes, and it runs before the core is released.
        if (isLoaded())
            ManagerAccess.manager.unloadAll();
        if (this.core != null) {
            this.core.release();
            // Dropping the reference makes later calls no-ops until a new load.
            this.core = null;
        }
    }

    public void eraseList(int list) {
        if (this.core != null)
            this.core.eraseList(list);
    }

    public void removeByCode(int list, int code) {
        if (this.core != null)
            this.core.removeByCode(list, code);
    }

    public void updateState(int target, int clear, StridedByteBuffer buf, Dispatcher dp) {
        if (isActive()) {
            // The decoder the core builds becomes the dispatcher's effect; with no core, dp keeps
            // its old effect.
            BlockDecoder ptr = this.core.createFontDrawer(target, clear, buf, dp);
            dp.effect = ptr;
        }
    }

    public void drawAt(int col, int row, DrawerUpdate filter) {
        if (this.core != null)
            this.core.applyDrawerUpdate(col, row, filter);
    }

    public void setFontFace(FontFace font) {
        if (this.core != null)
            this.core.setFontCode(font);
    }

    public boolean fillDrawerInfo(int list, int slot, DrawerUpdate[] array) {
        if (this.core != null)
            return this.core.fillDrawerInfo(list, slot, array);
        return false;
    }

    public boolean loadResources(int type, String pack, String atlas, String fontData, String[] messages, int pageCount) {
        // Defaults are cell width 1, cell height 1 and extended false.
        return loadResourcesFull(type, pack, atlas, fontData, messages, pageCount, 1, 1, false);
    }

    public boolean loadResourcesFull(int type, String pack, String atlas, String fontData, String[] messages, int pageCount, int cellWidth, int cellHeight, boolean extended) {
        // An active core is closed first, so a reload releases the old font before the manager
        // loads the new one.
        if (isActive())
            close();
        this.core = ManagerAccess.manager.loadFont(type, pack, atlas, fontData, messages, pageCount, 4, cellWidth, cellHeight, extended);
        // If the manager gives back null, the method returns false and the renderer stays
        // unloaded.
        if (!isActive())
            return false;
        isLoaded();
        // A new font always starts on page 0.
        selectPage(0);
        return true;
    }

    public int countLines(int pageIndex, int row) {
        if (this.core != null)
            return this.core.countLines(pageIndex, row);
        return 0;
    }

    public int measureWidth(int index, boolean flag) {
        if (this.core != null)
            return this.core.measureWidth(index, flag);
        return 0;
    }

    /**
     * Makes this font the manager's current one, the font the window text (Animator) draws with.
     * Nothing drawn is erased: clear() does that.
     */
    public void makeCurrent() {
        if (this.core != null)
            ManagerAccess.manager.setCurrent(this.core);
    }

    /**
     * Erases everything drawn: the drawers of every list leave the screen.
     */
    public void clear() {
        if (this.core != null)
            this.core.flushAll();
    }

    /**
     * Clears everything drawn, then goes back to list 0 and page 0.
     */
    public void reset() {
        // Clearing comes first, then list 0 and page 0 are chosen, so the reset state has nothing
        // drawn.
        clear();
        selectList(0);
        selectPage(0);
    }

    public void eraseCurrentList(int flag) {
        if (this.core != null)
            this.core.eraseCurrentList(flag);
    }

    public boolean isLoaded() {
        return ManagerAccess.manager.isLoaded(this.core);
    }

    public boolean selectPage(int page) {
        if (this.core != null) {
            this.core.setCurrentPage(page);
            return true;
        }
        return false;
    }

    public int getBaseOffset() {
        if (this.core != null)
            return this.core.getBaseOffset();
        return 0;
    }

    public boolean selectList(int list) {
        if (this.core != null) {
            this.core.setCurrentList(list);
            return true;
        }
        return false;
    }

    public void selectGlyphRow(int option) {
        if (this.core != null)
            this.core.selectGlyphRow(option);
    }

    public boolean isActive() {
        return (this.core != null);
    }

    public int measure(int code) {
        if (this.core != null)
            return this.core.getGlyphWidth(code);
        return 0;
    }

    /**
     * Package-private; gives null when no font is loaded.
     */
    FontFace getFontFace() {
        if (this.core != null)
            return this.core.getFontCode();
        return null;
    }

    public int getStatus(int index) {
        // Same as measureCharsUntil with the flag false.
        return measureCharsUntil(index, false);
    }

    public int getStatusIndexed(int index) {
        // Same as measureWidth with the flag false.
        return measureWidth(index, false);
    }

    public void setBits(int bits) {
        if (this.core == null)
            return;
        // Bit i of bits shows or hides every drawer of list i; with bits 5 (binary 101) and three
        // lists, lists 0 and 2 are shown and list 1 hidden. Java masks the shift count to 5 bits,
        // so a list at index 32 would read bit 0 again.
        for (int i = 0; i < this.core.getDrawListCount(); i++) {
            if ((1 << i & bits) != 0) {
                this.core.setAllShown(i, true);
            } else {
                this.core.setAllShown(i, false);
            }
        }
    }

    public void setFontStyle(int order) {
        if (this.core != null)
            this.core.setFontStyle(order);
    }
}
