/*
 * Holds fixed layout tables as public static arrays, filled once when the class initialises: 22
 * sprite frames, 12 rectangles, 20 offset points and 3 markers. Arrays and entries are mutable and
 * shared, so a write through any index is seen by every reader. Entries with equal values are
 * still separate objects.
 */
package unnamed;

public class UiLayoutTable {
    public static SpriteFrame3[] sprites = new SpriteFrame3[22];
    /**
     * Declared bare and assigned in the static block below, which runs as part of class
     * initialisation.
     */
    public static RectBounds[] rects;
    public static OffsetPoint2[] points;
    public static OriginPoint[] markers;

    static {
        // Entries 0 and 1 repeat as 2 and 3. In entries 0 to 4 the origin sits 10 right of and 6
        // below the rectangle corner, each step 48 lower.
        sprites[0] = new SpriteFrame3(332.0f, 96.0f, 322.0f, 90.0f, 128.0f, 30.0f);
        sprites[1] = new SpriteFrame3(332.0f, 144.0f, 322.0f, 138.0f, 128.0f, 30.0f);
        sprites[2] = new SpriteFrame3(332.0f, 96.0f, 322.0f, 90.0f, 128.0f, 30.0f);
        sprites[3] = new SpriteFrame3(332.0f, 144.0f, 322.0f, 138.0f, 128.0f, 30.0f);
        sprites[4] = new SpriteFrame3(332.0f, 192.0f, 322.0f, 186.0f, 128.0f, 30.0f);
        // Entries 5 to 9 form a column stepping 38 down, with the origin 64 right of and 4 below
        // the corner. The same five repeat at 10 to 14 and 15 to 19.
        sprites[5] = new SpriteFrame3(386.0f, 96.0f, 322.0f, 92.0f, 128.0f, 26.0f);
        sprites[6] = new SpriteFrame3(386.0f, 134.0f, 322.0f, 130.0f, 128.0f, 26.0f);
        sprites[7] = new SpriteFrame3(386.0f, 172.0f, 322.0f, 168.0f, 128.0f, 26.0f);
        sprites[8] = new SpriteFrame3(386.0f, 210.0f, 322.0f, 206.0f, 128.0f, 26.0f);
        sprites[9] = new SpriteFrame3(386.0f, 248.0f, 322.0f, 244.0f, 128.0f, 26.0f);
        sprites[10] = new SpriteFrame3(386.0f, 96.0f, 322.0f, 92.0f, 128.0f, 26.0f);
        sprites[11] = new SpriteFrame3(386.0f, 134.0f, 322.0f, 130.0f, 128.0f, 26.0f);
        sprites[12] = new SpriteFrame3(386.0f, 172.0f, 322.0f, 168.0f, 128.0f, 26.0f);
        sprites[13] = new SpriteFrame3(386.0f, 210.0f, 322.0f, 206.0f, 128.0f, 26.0f);
        sprites[14] = new SpriteFrame3(386.0f, 248.0f, 322.0f, 244.0f, 128.0f, 26.0f);
        sprites[15] = new SpriteFrame3(386.0f, 96.0f, 322.0f, 92.0f, 128.0f, 26.0f);
        sprites[16] = new SpriteFrame3(386.0f, 134.0f, 322.0f, 130.0f, 128.0f, 26.0f);
        sprites[17] = new SpriteFrame3(386.0f, 172.0f, 322.0f, 168.0f, 128.0f, 26.0f);
        sprites[18] = new SpriteFrame3(386.0f, 210.0f, 322.0f, 206.0f, 128.0f, 26.0f);
        sprites[19] = new SpriteFrame3(386.0f, 248.0f, 322.0f, 244.0f, 128.0f, 26.0f);
        // These two share the 132 by 24 size and sit 40 apart, origin 66 right of and 6 below the
        // corner.
        sprites[20] = new SpriteFrame3(384.0f, 296.0f, 318.0f, 290.0f, 132.0f, 24.0f);
        sprites[21] = new SpriteFrame3(384.0f, 256.0f, 318.0f, 250.0f, 132.0f, 24.0f);
        // Entries start with 292, 312 or 316; from entry 6 on only the last value changes, among
        // 100, 150 and 206.
        rects = new RectBounds[12];
        rects[0] = new RectBounds(292.0f, 260.0f, 188.0f, 60.0f);
        rects[1] = new RectBounds(292.0f, 230.0f, 188.0f, 60.0f);
        rects[2] = new RectBounds(292.0f, 290.0f, 188.0f, 30.0f);
        rects[3] = new RectBounds(312.0f, 284.0f, 144.0f, 36.0f);
        rects[4] = new RectBounds(312.0f, 284.0f, 144.0f, 36.0f);
        rects[5] = new RectBounds(312.0f, 244.0f, 144.0f, 36.0f);
        rects[6] = new RectBounds(316.0f, 78.0f, 140.0f, 100.0f);
        rects[7] = new RectBounds(316.0f, 78.0f, 140.0f, 100.0f);
        rects[8] = new RectBounds(316.0f, 78.0f, 140.0f, 150.0f);
        rects[9] = new RectBounds(316.0f, 78.0f, 140.0f, 100.0f);
        rects[10] = new RectBounds(316.0f, 78.0f, 140.0f, 206.0f);
        rects[11] = new RectBounds(316.0f, 78.0f, 140.0f, 206.0f);
        // A grid of four rows, y 270 to 300 in steps of 10, and five columns, x 302, 396, 396, 436
        // and 470. The index is row * 5 + column, so points[13] is row 2, column 3, at (436, 290).
        points = new OffsetPoint2[20];
        points[0] = new OffsetPoint2(302.0f, 270.0f);
        points[1] = new OffsetPoint2(396.0f, 270.0f);
        points[2] = new OffsetPoint2(396.0f, 270.0f);
        points[3] = new OffsetPoint2(436.0f, 270.0f);
        points[4] = new OffsetPoint2(470.0f, 270.0f);
        points[5] = new OffsetPoint2(302.0f, 280.0f);
        points[6] = new OffsetPoint2(396.0f, 280.0f);
        points[7] = new OffsetPoint2(396.0f, 280.0f);
        points[8] = new OffsetPoint2(436.0f, 280.0f);
        points[9] = new OffsetPoint2(470.0f, 280.0f);
        points[10] = new OffsetPoint2(302.0f, 290.0f);
        points[11] = new OffsetPoint2(396.0f, 290.0f);
        points[12] = new OffsetPoint2(396.0f, 290.0f);
        points[13] = new OffsetPoint2(436.0f, 290.0f);
        points[14] = new OffsetPoint2(470.0f, 290.0f);
        points[15] = new OffsetPoint2(302.0f, 300.0f);
        points[16] = new OffsetPoint2(396.0f, 300.0f);
        points[17] = new OffsetPoint2(396.0f, 300.0f);
        points[18] = new OffsetPoint2(436.0f, 300.0f);
        points[19] = new OffsetPoint2(470.0f, 300.0f);
        markers = new OriginPoint[3];
        // These two share x 145 and sit 40 apart.
        markers[0] = new OriginPoint(145.0f, 294.0f);
        markers[1] = new OriginPoint(145.0f, 254.0f);
        // The field's direction ring: TouchInputHandler moves it under the finger.
        markers[2] = new OriginPoint();
    }
}
