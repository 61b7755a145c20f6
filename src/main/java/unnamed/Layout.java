package unnamed;

/**
 * The menu's layout on the 480x320 screen. Rectangles are given by their top-left corner, except
 * tabBounds, which is centred on its point. entryRects holds, by the menu mode that places them:
 * buttons 0 and 1 (0, 1); the pager buttons (2-3 mode 0, 16-17 mode 1, 30-31 modes 2 and 3, 40-41
 * mode 4); the three options (4-6 mode 0, 18-20 modes 1 and 2, 32-34 modes 3 and 4); the entries
 * (7-15 modes 0, 21-29 mode 1, 35-39 modes 2 and 3, 45-50 mode 4).
 */
public class Layout {
    public static class RectEntry {
        public LayoutRect rect = new LayoutRect();
    }

    public static class PointEntry {
        public LayoutPoint point = new LayoutPoint();
    }

    public static final LayoutRect tabBounds = new LayoutRect(56.0F, 300.0F, 96.0F, 32.0F);
    /** 11 to 13: the category buttons; 14: the slot label's box, its text counted from markers[5]. */
    public static final RectEntry[] headerRects = rects(15);
    /** 2 to 4: text offsets of the category buttons; 5: the slot label's text. */
    public static final PointEntry[] markers = points(6);
    public static final LayoutPoint slotOrigin = new LayoutPoint(8.0F, 36.0F);
    /** The slot label's corner inside its button. */
    public static final LayoutPoint labelOrigin = new LayoutPoint(4.0F, 24.0F);
    public static final RectEntry[] entryRects = rects(51);
    /**
     * Pager anchors (50-51 mode 0, 45-46 mode 1, 24-25 the other modes): the pager rectangles are
     * already given by their corners, so the anchors are 0.
     */
    public static final PointEntry[] modeZeroAnchors = points(52);
    public static final PointEntry[] modeOneAnchors = points(47);
    public static final PointEntry[] sharedAnchors = points(26);
    /** The size icons are drawn for: an area as wide as y shows its icon at scale 1. */
    public static final LayoutPoint iconReference = new LayoutPoint(32.0F, 32.0F);

    static {
        for (int j = 0; j < 3; j++) {
            set(headerRects[11 + j].rect, 8 + 104 * j, 4, 96, 20);
            markers[2 + j].point.x = 10.0F;
            markers[2 + j].point.y = 2.0F;
        }
        set(headerRects[14].rect, 0, 24, 65, 21);
        markers[5].point.x = 8.0F;
        markers[5].point.y = 28.0F;
        set(entryRects[0].rect, 400, 284, 72, 28);
        set(entryRects[1].rect, 320, 284, 72, 28);
        int[] pagers = {2, 16, 30, 40};
        for (int first : pagers) {
            set(entryRects[first].rect, 440, 72, 32, 32);
            set(entryRects[first + 1].rect, 440, 240, 32, 32);
        }
        int[] options = {4, 18, 32};
        for (int first : options) {
            for (int i = 0; i < 3; i++) {
                set(entryRects[first + i].rect, 8 + 80 * i, 36, 72, 28);
            }
        }
        for (int i = 0; i < 9; i++) {
            set(entryRects[7 + i].rect, 8, 72 + 22 * i, 424, 20);
            set(entryRects[21 + i].rect, 8, 72 + 22 * i, 424, 20);
        }
        for (int i = 0; i < 5; i++) {
            set(entryRects[35 + i].rect, 8, 72 + 40 * i, 424, 38);
        }
        for (int i = 0; i < 6; i++) {
            set(entryRects[45 + i].rect, 8, 72 + 34 * i, 424, 32);
        }
    }

    private static RectEntry[] rects(int count) {
        RectEntry[] entries = new RectEntry[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new RectEntry();
        }
        return entries;
    }

    private static PointEntry[] points(int count) {
        PointEntry[] entries = new PointEntry[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new PointEntry();
        }
        return entries;
    }

    private static void set(LayoutRect rect, float x, float y, float width, float height) {
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
    }
}
