/*
 * Keeps a fixed number of per-window short values next to a SpritePool2 that does the drawing, and
 * most methods forward straight to its bucket calls. createWindows, or init and create which call
 * it, must run before the value accessors because it sets the window count and allocates the value
 * array. destroy clears the pool and drops that array until the next create.
 */
package unnamed;

public class WindowList {
    protected int[] bounds = new int[4];
    protected SpritePool2 drawer = new SpritePool2();
    protected int[] windowValues = null;
    protected int windowCount = 0;
    protected int offset = 0;
    protected int selected = 0;
    protected int mode = 0;

    public void init() {
        // Type 0 maps to 4, so this builds ten windows of type 4 with mode 0.
        this.createWindows((short)0, 10, 0);
    }

    public void setOffset(final int offset) {
        this.offset = offset;
    }

    public void drawWindow(final int index, final int style, final DrawParams list) {
        this.drawer.setBucketStyle(index, style, list);
    }

    public void setWindowFlag(final int w, final int f, final boolean enabled) {
        this.drawer.setBucketVisible(w, f, enabled);
    }

    public void drawWindowRect(final int color, final int lineWidth, final int[] r) {
        this.drawer.updateBucket(color, lineWidth, r[0], r[1], r[2], r[3]);
    }

    public void setVisible(final int index, final boolean visible) {
        this.drawer.setBucketEnabled(index, visible);
    }

    public void create(final short listType) {
        this.createWindows(listType, 10, 0);
    }

    public void createWindows(final short listType, final int count, final int transparentIndex) {
        // Resets offset and selection, then clears the pool before it is reinitialized with the
        // new type.
        this.offset = 0;
        this.selected = 0;
        this.mode = transparentIndex;
        this.drawer.clearAll();
        // a type of 0 falls back to 4
        short actualType;
        if (listType == 0) {
            actualType = 4;
        }
        else {
            actualType = listType;
        }
        if (!this.drawer.init(actualType, this.mode)) {
            // On failure, windowCount and the value array keep their previous state.
            Assert.check(false, "failed CreateDrawWindowList()");
            return;
        }
        this.windowCount = count;
        // The value array is reused across calls and is only allocated again after destroy() nulls
        // it or when it is smaller than count. Its contents are zeroed on every successful create.
        if (this.windowValues == null || this.windowValues.length < this.windowCount) {
            this.windowValues = new int[this.windowCount];
        }
        Assert.fill(this.windowValues, 0);
    }

    public void setWindowValue(final short window, final short value) {
        if (window < this.windowCount) {
            // Values are stored as ints but read back through a short cast in getWindowValue, so
            // they round-trip unchanged.
            this.windowValues[window] = value;
        }
    }

    public void applyWindowData(final short window, final short style, final int[] rect, final int color, final boolean visible, final boolean update) {
    }

    public void flush() {
        this.drawer.releaseAll();
    }

    public void selectWindow(final int i) {
        // An index at or beyond windowCount leaves the previous selection in place.
        if (i < this.windowCount) {
            this.selected = i;
        }
    }

    public void showWindow(final short i) {
        this.drawer.clearBucket(i);
    }

    public void setWindowIndex(final short window, final int step, final int index) {
        this.windowValues[window] = index;
    }

    public short getWindowValue(final short window) {
        // An index at or beyond windowCount triggers a failed assertion and yields 0 if
        // Assert.check returns.
        if (window < this.windowCount) {
            return (short)this.windowValues[window];
        }
        Assert.check(false, "\u6307\u5b9a\u306e\u30a6\u30a3\u30f3\u30c9\u30a6\u756a\u53f7\u304c\u4e0d\u6b63\u3067\u3059\n");
        return 0;
    }

    public void refresh() {
        this.drawer.flushDeleted();
    }

    public void destroy() {
        this.drawer.clearAll();
        // Later value calls need a new createWindows first, which then allocates a fresh array.
        this.windowValues = null;
    }
}
