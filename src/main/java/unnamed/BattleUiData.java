/*
 * Holds fixed layout data for a battle screen as public static arrays and vectors of rectangles,
 * points and file names. Each array is allocated at its exact size in its declaration and filled
 * by the static block after it. Java runs these in source order on first use of the class, so
 * every slot is set before other code reads it. No field is final, so any caller can replace an
 * entry and every reader sees the change.
 */
package unnamed;

public class BattleUiData {
    
    /**
     * Only index 0 exists; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static ImageRef2[] imageNames = new ImageRef2[1];
    static {
        imageNames[0] = new ImageRef2("BattleIcon_ff1.png");
    }

    /**
     * Six columns of frames: entry i uses x = 2 + 48 * i (44 wide plus a 4 gap), so entry 3 starts
     * at 146. Its first four rectangles step down y by 58 (54 high plus 4), from 2 to 176. The
     * fifth rectangle of every entry is all zeros.
     */
    public static FrameSet2[] frameSets = new FrameSet2[6];
    static {
            frameSets[0] = new FrameSet2(2.0f, 2.0f, 44.0f, 54.0f, 2.0f, 60.0f, 44.0f, 54.0f, 2.0f, 118.0f, 44.0f, 54.0f, 2.0f, 176.0f, 44.0f, 54.0f, 0.0f, 0.0f, 0.0f, 0.0f);
            frameSets[1] = new FrameSet2(50.0f, 2.0f, 44.0f, 54.0f, 50.0f, 60.0f, 44.0f, 54.0f, 50.0f, 118.0f, 44.0f, 54.0f, 50.0f, 176.0f, 44.0f, 54.0f, 0.0f, 0.0f, 0.0f, 0.0f);
            frameSets[2] = new FrameSet2(98.0f, 2.0f, 44.0f, 54.0f, 98.0f, 60.0f, 44.0f, 54.0f, 98.0f, 118.0f, 44.0f, 54.0f, 98.0f, 176.0f, 44.0f, 54.0f, 0.0f, 0.0f, 0.0f, 0.0f);
            frameSets[3] = new FrameSet2(146.0f, 2.0f, 44.0f, 54.0f, 146.0f, 60.0f, 44.0f, 54.0f, 146.0f, 118.0f, 44.0f, 54.0f, 146.0f, 176.0f, 44.0f, 54.0f, 0.0f, 0.0f, 0.0f, 0.0f);
            frameSets[4] = new FrameSet2(194.0f, 2.0f, 44.0f, 54.0f, 194.0f, 60.0f, 44.0f, 54.0f, 194.0f, 118.0f, 44.0f, 54.0f, 194.0f, 176.0f, 44.0f, 54.0f, 0.0f, 0.0f, 0.0f, 0.0f);
            frameSets[5] = new FrameSet2(242.0f, 2.0f, 44.0f, 54.0f, 242.0f, 60.0f, 44.0f, 54.0f, 242.0f, 118.0f, 44.0f, 54.0f, 242.0f, 176.0f, 44.0f, 54.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Six slots stepping 46 in x from 16, so slot 5 is at 16 + 5 * 46 = 246. Each bounds box is 44
     * by 60 and starts 6 above its position, at 260 against 266.
     */
    public static SpriteSlot2[] slotLayouts = new SpriteSlot2[6];
    static {
            slotLayouts[0] = new SpriteSlot2(16.0f, 266.0f, 16.0f, 260.0f, 44.0f, 60.0f);
            slotLayouts[1] = new SpriteSlot2(62.0f, 266.0f, 62.0f, 260.0f, 44.0f, 60.0f);
            slotLayouts[2] = new SpriteSlot2(108.0f, 266.0f, 108.0f, 260.0f, 44.0f, 60.0f);
            slotLayouts[3] = new SpriteSlot2(154.0f, 266.0f, 154.0f, 260.0f, 44.0f, 60.0f);
            slotLayouts[4] = new SpriteSlot2(200.0f, 266.0f, 200.0f, 260.0f, 44.0f, 60.0f);
            slotLayouts[5] = new SpriteSlot2(246.0f, 266.0f, 246.0f, 260.0f, 44.0f, 60.0f);
    }

    /**
     * Same point as slotLayouts[5].position, the last slot.
     */
    public static Vec2F cursorPos = new Vec2F(246.0f, 266.0f);
    /**
     * Same x as cursorPos, with y 10 greater (266 + 10 = 276).
     */
    public static Vec2F cursorShadow = new Vec2F(246.0f, 276.0f);
    /**
     * Equals the number of non-zero rectangles in each frameSets entry.
     */
    public static int frameCount = 4;
    /**
     * Adding its (0, -6) to a slot position and taking 44 by 60 reproduces that slot's bounds,
     * e.g. (16, 266) gives (16, 260, 44, 60) for slot 0.
     */
    public static Vec4 panelRect = new Vec4(0.0f, -6.0f, 44.0f, 60.0f);

    /**
     * Entries 0 and 1 split the band y 260 to 320 into x 0 to 244 and 292 to 480, leaving 244 to
     * 292 uncovered; entry 2 covers y 278 to 320 across the full 480. Entries 3 and 5 split the
     * 238 to 278 band at x 390 (390 + 90 = 480), while 6 and 8 each cover it whole. Entries 4 and
     * 7 are the same 48 to 238 block, and 9 (104 to 238) and 10 (48 to 110) overlap over 6 rows.
     */
    public static HitRect[] hitRects = new HitRect[20];
    static {
            hitRects[0] = new HitRect(292.0f, 260.0f, 188.0f, 60.0f);
            hitRects[1] = new HitRect(0.0f, 260.0f, 244.0f, 60.0f);
            hitRects[2] = new HitRect(0.0f, 278.0f, 480.0f, 42.0f);
            hitRects[3] = new HitRect(0.0f, 238.0f, 390.0f, 40.0f);
            hitRects[4] = new HitRect(0.0f, 48.0f, 480.0f, 190.0f);
            hitRects[5] = new HitRect(390.0f, 238.0f, 90.0f, 40.0f);
            hitRects[6] = new HitRect(0.0f, 238.0f, 480.0f, 40.0f);
            hitRects[7] = new HitRect(0.0f, 48.0f, 480.0f, 190.0f);
            hitRects[8] = new HitRect(0.0f, 238.0f, 480.0f, 40.0f);
            hitRects[9] = new HitRect(0.0f, 104.0f, 480.0f, 134.0f);
            hitRects[10] = new HitRect(0.0f, 48.0f, 480.0f, 62.0f);
            // Entries 11 to 13 tile three 112-wide boxes at x 0, 112 and 224 over y 12 to 56,
            // reaching x 336.
            hitRects[11] = new HitRect(0.0f, 12.0f, 112.0f, 44.0f);
            hitRects[12] = new HitRect(112.0f, 12.0f, 112.0f, 44.0f);
            hitRects[13] = new HitRect(224.0f, 12.0f, 112.0f, 44.0f);
            // Entries 14 to 19 are 60 wide but step only 46 in x, so neighbours overlap by 14:
            // entry 14 ends at 8 + 60 = 68 while entry 15 starts at 54.
            hitRects[14] = new HitRect(8.0f, 230.0f, 60.0f, 30.0f);
            hitRects[15] = new HitRect(54.0f, 230.0f, 60.0f, 30.0f);
            hitRects[16] = new HitRect(100.0f, 230.0f, 60.0f, 30.0f);
            hitRects[17] = new HitRect(146.0f, 230.0f, 60.0f, 30.0f);
            hitRects[18] = new HitRect(192.0f, 230.0f, 60.0f, 30.0f);
            hitRects[19] = new HitRect(238.0f, 230.0f, 60.0f, 30.0f);
    }

    public static Vec4 iconRect = new Vec4(0.0f, 0.0f, 48.0f, 48.0f);
    /**
     * The width icons are drawn for (iconRect's): an area posY wide shows its icon at scale 1.
     */
    public static Vec2F iconReference = new Vec2F(48.0f, 48.0f);
    /**
     * Three names indexed 0 to 2, each wrapped in a TextHolder.
     */
    public static TextHolder[] animFiles = new TextHolder[3];
    static {
        animFiles[0] = new TextHolder("batlle_oura_ao.ana");
        animFiles[1] = new TextHolder("batlle_oura_aka.png");
        animFiles[2] = new TextHolder("batlle_oura_midori.png");
    }

    /**
     * Both share y 222 and sit 174 apart in x (204 - 30).
     */
    public static Vec2F leftCursor = new Vec2F(30.0f, 222.0f);
    public static Vec2F rightCursor = new Vec2F(204.0f, 222.0f);

    /**
     * Entries 0 and 1 sit at the horizontal centres of cellRects[0] and [1] (40 + 100 / 2 = 90,
     * 340 + 50 = 390); 2 to 4 at the centres of hitRects[11] to [13] (0 + 112 / 2 = 56, then steps
     * of 112); 5 to 10 at the centres of hitRects[14] to [19] (8 + 60 / 2 = 38, then steps of 46).
     */
    public static SizeHolder[] labelPositions = new SizeHolder[11];
    static {
        labelPositions[0] = new SizeHolder(90.0f, 294.0f);
        labelPositions[1] = new SizeHolder(390.0f, 294.0f);
        labelPositions[2] = new SizeHolder(56.0f, 28.0f);
        labelPositions[3] = new SizeHolder(168.0f, 28.0f);
        labelPositions[4] = new SizeHolder(280.0f, 28.0f);
        labelPositions[5] = new SizeHolder(38.0f, 240.0f);
        labelPositions[6] = new SizeHolder(84.0f, 240.0f);
        labelPositions[7] = new SizeHolder(130.0f, 240.0f);
        labelPositions[8] = new SizeHolder(176.0f, 240.0f);
        labelPositions[9] = new SizeHolder(222.0f, 240.0f);
        labelPositions[10] = new SizeHolder(268.0f, 240.0f);
    }

    /**
     * Entries 0 to 4 are single points, with 2 and 3 identical; 5 to 49 are nine groups of five;
     * 50 and 51 form one column at x 420.
     */
    public static SlotPoint[] glyphPositions = new SlotPoint[52];
    static {
        glyphPositions[0] = new SlotPoint(10.0f, 248.0f);
        glyphPositions[1] = new SlotPoint(400.0f, 248.0f);
        glyphPositions[2] = new SlotPoint(430.0f, 258.0f);
        glyphPositions[3] = new SlotPoint(430.0f, 258.0f);
        glyphPositions[4] = new SlotPoint(470.0f, 258.0f);
        // Group g covers indices 5 + 5g to 9 + 5g and runs row by row: base x is 18, 152 or 288
        // for g % 3 and base y is 60, 118 or 176 for g / 3, and the five points sit at offsets (0,
        // 0), (20, 14), (62, 22), (92, 32) and (122, 32). For index 27, g = 4 and slot 2, so (152
        // + 62, 118 + 22) = (214, 140).
        glyphPositions[5] = new SlotPoint(18.0f, 60.0f);
        glyphPositions[6] = new SlotPoint(38.0f, 74.0f);
        glyphPositions[7] = new SlotPoint(80.0f, 82.0f);
        glyphPositions[8] = new SlotPoint(110.0f, 92.0f);
        glyphPositions[9] = new SlotPoint(140.0f, 92.0f);
        glyphPositions[10] = new SlotPoint(152.0f, 60.0f);
        glyphPositions[11] = new SlotPoint(172.0f, 74.0f);
        glyphPositions[12] = new SlotPoint(214.0f, 82.0f);
        glyphPositions[13] = new SlotPoint(244.0f, 92.0f);
        glyphPositions[14] = new SlotPoint(274.0f, 92.0f);
        glyphPositions[15] = new SlotPoint(288.0f, 60.0f);
        glyphPositions[16] = new SlotPoint(308.0f, 74.0f);
        glyphPositions[17] = new SlotPoint(350.0f, 82.0f);
        glyphPositions[18] = new SlotPoint(380.0f, 92.0f);
        glyphPositions[19] = new SlotPoint(410.0f, 92.0f);
        glyphPositions[20] = new SlotPoint(18.0f, 118.0f);
        glyphPositions[21] = new SlotPoint(38.0f, 132.0f);
        glyphPositions[22] = new SlotPoint(80.0f, 140.0f);
        glyphPositions[23] = new SlotPoint(110.0f, 150.0f);
        glyphPositions[24] = new SlotPoint(140.0f, 150.0f);
        glyphPositions[25] = new SlotPoint(152.0f, 118.0f);
        glyphPositions[26] = new SlotPoint(172.0f, 132.0f);
        glyphPositions[27] = new SlotPoint(214.0f, 140.0f);
        glyphPositions[28] = new SlotPoint(244.0f, 150.0f);
        glyphPositions[29] = new SlotPoint(274.0f, 150.0f);
        glyphPositions[30] = new SlotPoint(288.0f, 118.0f);
        glyphPositions[31] = new SlotPoint(308.0f, 132.0f);
        glyphPositions[32] = new SlotPoint(350.0f, 140.0f);
        glyphPositions[33] = new SlotPoint(380.0f, 150.0f);
        glyphPositions[34] = new SlotPoint(410.0f, 150.0f);
        glyphPositions[35] = new SlotPoint(18.0f, 176.0f);
        glyphPositions[36] = new SlotPoint(38.0f, 190.0f);
        glyphPositions[37] = new SlotPoint(80.0f, 198.0f);
        glyphPositions[38] = new SlotPoint(110.0f, 208.0f);
        glyphPositions[39] = new SlotPoint(140.0f, 208.0f);
        glyphPositions[40] = new SlotPoint(152.0f, 176.0f);
        glyphPositions[41] = new SlotPoint(172.0f, 190.0f);
        glyphPositions[42] = new SlotPoint(214.0f, 198.0f);
        glyphPositions[43] = new SlotPoint(244.0f, 208.0f);
        glyphPositions[44] = new SlotPoint(274.0f, 208.0f);
        glyphPositions[45] = new SlotPoint(288.0f, 176.0f);
        glyphPositions[46] = new SlotPoint(308.0f, 190.0f);
        glyphPositions[47] = new SlotPoint(350.0f, 198.0f);
        glyphPositions[48] = new SlotPoint(380.0f, 208.0f);
        glyphPositions[49] = new SlotPoint(410.0f, 208.0f);
        // Same two points as numberPositions[45] and [46].
        glyphPositions[50] = new SlotPoint(420.0f, 48.0f);
        glyphPositions[51] = new SlotPoint(420.0f, 218.0f);
    }

    /**
     * Entry 0 equals glyphPositions[0]; entries 1 to 8 are two rows, y 64 and 84, of four points
     * at x 40, 150, 180 and 290.
     */
    public static TextPoint[] numberPositions = new TextPoint[47];
    static {
        numberPositions[0] = new TextPoint(10.0f, 248.0f);
        numberPositions[1] = new TextPoint(40.0f, 64.0f);
        numberPositions[2] = new TextPoint(150.0f, 64.0f);
        numberPositions[3] = new TextPoint(180.0f, 64.0f);
        numberPositions[4] = new TextPoint(290.0f, 64.0f);
        numberPositions[5] = new TextPoint(40.0f, 84.0f);
        numberPositions[6] = new TextPoint(150.0f, 84.0f);
        numberPositions[7] = new TextPoint(180.0f, 84.0f);
        numberPositions[8] = new TextPoint(290.0f, 84.0f);
        // Indices 9 to 44 are nine groups of four, group g starting at 9 + 4g, row by row with
        // base x 20, 160 or 300 and base y 60, 118 or 176; the points sit at offsets (0, 0), (20,
        // 14), (80, 30) and (110, 30). Index 35 is g = 6, slot 2: (20 + 80, 176 + 30) = (100,
        // 206).
        numberPositions[9] = new TextPoint(20.0f, 60.0f);
        numberPositions[10] = new TextPoint(40.0f, 74.0f);
        numberPositions[11] = new TextPoint(100.0f, 90.0f);
        numberPositions[12] = new TextPoint(130.0f, 90.0f);
        numberPositions[13] = new TextPoint(160.0f, 60.0f);
        numberPositions[14] = new TextPoint(180.0f, 74.0f);
        numberPositions[15] = new TextPoint(240.0f, 90.0f);
        numberPositions[16] = new TextPoint(270.0f, 90.0f);
        numberPositions[17] = new TextPoint(300.0f, 60.0f);
        numberPositions[18] = new TextPoint(320.0f, 74.0f);
        numberPositions[19] = new TextPoint(380.0f, 90.0f);
        numberPositions[20] = new TextPoint(410.0f, 90.0f);
        numberPositions[21] = new TextPoint(20.0f, 118.0f);
        numberPositions[22] = new TextPoint(40.0f, 132.0f);
        numberPositions[23] = new TextPoint(100.0f, 148.0f);
        numberPositions[24] = new TextPoint(130.0f, 148.0f);
        numberPositions[25] = new TextPoint(160.0f, 118.0f);
        numberPositions[26] = new TextPoint(180.0f, 132.0f);
        numberPositions[27] = new TextPoint(240.0f, 148.0f);
        numberPositions[28] = new TextPoint(270.0f, 148.0f);
        numberPositions[29] = new TextPoint(300.0f, 118.0f);
        numberPositions[30] = new TextPoint(320.0f, 132.0f);
        numberPositions[31] = new TextPoint(380.0f, 148.0f);
        numberPositions[32] = new TextPoint(410.0f, 148.0f);
        numberPositions[33] = new TextPoint(20.0f, 176.0f);
        numberPositions[34] = new TextPoint(40.0f, 190.0f);
        numberPositions[35] = new TextPoint(100.0f, 206.0f);
        numberPositions[36] = new TextPoint(130.0f, 206.0f);
        numberPositions[37] = new TextPoint(160.0f, 176.0f);
        numberPositions[38] = new TextPoint(180.0f, 190.0f);
        numberPositions[39] = new TextPoint(240.0f, 206.0f);
        numberPositions[40] = new TextPoint(270.0f, 206.0f);
        numberPositions[41] = new TextPoint(300.0f, 176.0f);
        numberPositions[42] = new TextPoint(320.0f, 190.0f);
        numberPositions[43] = new TextPoint(380.0f, 206.0f);
        numberPositions[44] = new TextPoint(410.0f, 206.0f);
        // Same points as glyphPositions[50] and [51].
        numberPositions[45] = new TextPoint(420.0f, 48.0f);
        numberPositions[46] = new TextPoint(420.0f, 218.0f);
    }

    /**
     * Entries 0 to 8 repeat numberPositions[0] to [8] exactly.
     */
    public static OffsetPoint[] cardPositions = new OffsetPoint[67];
    static {
        cardPositions[0] = new OffsetPoint(10.0f, 248.0f);
        cardPositions[1] = new OffsetPoint(40.0f, 64.0f);
        cardPositions[2] = new OffsetPoint(150.0f, 64.0f);
        cardPositions[3] = new OffsetPoint(180.0f, 64.0f);
        cardPositions[4] = new OffsetPoint(290.0f, 64.0f);
        cardPositions[5] = new OffsetPoint(40.0f, 84.0f);
        cardPositions[6] = new OffsetPoint(150.0f, 84.0f);
        cardPositions[7] = new OffsetPoint(180.0f, 84.0f);
        cardPositions[8] = new OffsetPoint(290.0f, 84.0f);
        // Indices 9 to 23 are five groups of three with offsets (0, 0), (20, 14) and (70, 30),
        // ordered column by column with bases (20, 116), (20, 174), (160, 116), (160, 174) and
        // (300, 116). Each base has the x of cellRects[35] to [39] in the same order and a y 2
        // greater.
        cardPositions[9] = new OffsetPoint(20.0f, 116.0f);
        cardPositions[10] = new OffsetPoint(40.0f, 130.0f);
        cardPositions[11] = new OffsetPoint(90.0f, 146.0f);
        cardPositions[12] = new OffsetPoint(20.0f, 174.0f);
        cardPositions[13] = new OffsetPoint(40.0f, 188.0f);
        cardPositions[14] = new OffsetPoint(90.0f, 204.0f);
        cardPositions[15] = new OffsetPoint(160.0f, 116.0f);
        cardPositions[16] = new OffsetPoint(180.0f, 130.0f);
        cardPositions[17] = new OffsetPoint(230.0f, 146.0f);
        cardPositions[18] = new OffsetPoint(160.0f, 174.0f);
        cardPositions[19] = new OffsetPoint(180.0f, 188.0f);
        cardPositions[20] = new OffsetPoint(230.0f, 204.0f);
        cardPositions[21] = new OffsetPoint(300.0f, 116.0f);
        cardPositions[22] = new OffsetPoint(320.0f, 130.0f);
        cardPositions[23] = new OffsetPoint(370.0f, 146.0f);
        // Entries 24 and 25 match 65 and 66, a column at x 420 whose top is y 104 rather than the
        // 48 used by glyphPositions.
        cardPositions[24] = new OffsetPoint(420.0f, 104.0f);
        cardPositions[25] = new OffsetPoint(420.0f, 218.0f);
        // Entries 26 to 40 hold repeats: 26 equals 28, 29 to 32 recur as 33 to 36, 37 equals 38
        // and 39 equals 40.
        cardPositions[26] = new OffsetPoint(66.0f, 76.0f);
        cardPositions[27] = new OffsetPoint(26.0f, 62.0f);
        cardPositions[28] = new OffsetPoint(66.0f, 76.0f);
        cardPositions[29] = new OffsetPoint(212.0f, 74.0f);
        cardPositions[30] = new OffsetPoint(328.0f, 74.0f);
        cardPositions[31] = new OffsetPoint(338.0f, 74.0f);
        cardPositions[32] = new OffsetPoint(454.0f, 74.0f);
        cardPositions[33] = new OffsetPoint(212.0f, 74.0f);
        cardPositions[34] = new OffsetPoint(328.0f, 74.0f);
        cardPositions[35] = new OffsetPoint(338.0f, 74.0f);
        cardPositions[36] = new OffsetPoint(454.0f, 74.0f);
        cardPositions[37] = new OffsetPoint(286.0f, 72.0f);
        cardPositions[38] = new OffsetPoint(286.0f, 72.0f);
        cardPositions[39] = new OffsetPoint(412.0f, 72.0f);
        cardPositions[40] = new OffsetPoint(412.0f, 72.0f);
        // Indices 41 to 64 are six groups of four, row by row, with numberPositions's offsets (0,
        // 0), (20, 14), (80, 30) and (110, 30); each base is cellRects[45] to [50] moved by (2,
        // 2). Index 55 is group 3, slot 2: base (18 + 2, 172 + 2) = (20, 174), plus (80, 30) gives
        // (100, 204).
        cardPositions[41] = new OffsetPoint(20.0f, 116.0f);
        cardPositions[42] = new OffsetPoint(40.0f, 130.0f);
        cardPositions[43] = new OffsetPoint(100.0f, 146.0f);
        cardPositions[44] = new OffsetPoint(130.0f, 146.0f);
        cardPositions[45] = new OffsetPoint(160.0f, 116.0f);
        cardPositions[46] = new OffsetPoint(180.0f, 130.0f);
        cardPositions[47] = new OffsetPoint(240.0f, 146.0f);
        cardPositions[48] = new OffsetPoint(270.0f, 146.0f);
        cardPositions[49] = new OffsetPoint(300.0f, 116.0f);
        cardPositions[50] = new OffsetPoint(320.0f, 130.0f);
        cardPositions[51] = new OffsetPoint(380.0f, 146.0f);
        cardPositions[52] = new OffsetPoint(410.0f, 146.0f);
        cardPositions[53] = new OffsetPoint(20.0f, 174.0f);
        cardPositions[54] = new OffsetPoint(40.0f, 188.0f);
        cardPositions[55] = new OffsetPoint(100.0f, 204.0f);
        cardPositions[56] = new OffsetPoint(130.0f, 204.0f);
        cardPositions[57] = new OffsetPoint(160.0f, 174.0f);
        cardPositions[58] = new OffsetPoint(180.0f, 188.0f);
        cardPositions[59] = new OffsetPoint(240.0f, 204.0f);
        cardPositions[60] = new OffsetPoint(270.0f, 204.0f);
        cardPositions[61] = new OffsetPoint(300.0f, 174.0f);
        cardPositions[62] = new OffsetPoint(320.0f, 188.0f);
        cardPositions[63] = new OffsetPoint(380.0f, 204.0f);
        cardPositions[64] = new OffsetPoint(410.0f, 204.0f);
        cardPositions[65] = new OffsetPoint(420.0f, 104.0f);
        cardPositions[66] = new OffsetPoint(420.0f, 218.0f);
    }

    /**
     * All three bars are 20 wide and share one bottom edge, 60 + 166 = 116 + 110 = 226; entries 0
     * and 1 are identical and entry 2 starts 2 further right and 56 lower.
     */
    public static BoundsRect[] barRects = new BoundsRect[3];
    static {
        barRects[0] = new BoundsRect(450.0f, 60.0f, 20.0f, 166.0f);
        barRects[1] = new BoundsRect(450.0f, 60.0f, 20.0f, 166.0f);
        barRects[2] = new BoundsRect(452.0f, 116.0f, 20.0f, 110.0f);
    }

    /**
     * After entries 0 and 1, four sets follow, each made of a pair of 28 by 40 boxes at x 416, a
     * trio in the 112-wide columns at x 0, 112 and 224, and a grid of cells whose rows step 58 in
     * y, 54 high plus a gap of 4.
     */
    public static RectHolder[] cellRects = new RectHolder[51];
    static {
        // Two 100 by 30 boxes 300 apart in x at the same y; markerPositions and labelPositions
        // entries 0 and 1 keep the same 300 spacing.
        cellRects[0] = new RectHolder(40.0f, 284.0f, 100.0f, 30.0f);
        cellRects[1] = new RectHolder(340.0f, 284.0f, 100.0f, 30.0f);
        // Pairs 2-3 and 16-17 place the boxes at y 48 and 198, while 30-31 and 40-41 move the
        // upper one to 104.
        cellRects[2] = new RectHolder(416.0f, 48.0f, 28.0f, 40.0f);
        cellRects[3] = new RectHolder(416.0f, 198.0f, 28.0f, 40.0f);
        // In each trio one box (4, 19, 34 and 44) starts at y 0 with height 48 while the others
        // start at 12 with height 36, so all end at y 48.
        cellRects[4] = new RectHolder(0.0f, 0.0f, 112.0f, 48.0f);
        cellRects[5] = new RectHolder(112.0f, 12.0f, 112.0f, 36.0f);
        cellRects[6] = new RectHolder(224.0f, 12.0f, 112.0f, 36.0f);
        // A 3 by 3 grid, row by row, of 126-wide cells at x 16, 150 and 286.
        cellRects[7] = new RectHolder(16.0f, 58.0f, 126.0f, 54.0f);
        cellRects[8] = new RectHolder(150.0f, 58.0f, 126.0f, 54.0f);
        cellRects[9] = new RectHolder(286.0f, 58.0f, 126.0f, 54.0f);
        cellRects[10] = new RectHolder(16.0f, 116.0f, 126.0f, 54.0f);
        cellRects[11] = new RectHolder(150.0f, 116.0f, 126.0f, 54.0f);
        cellRects[12] = new RectHolder(286.0f, 116.0f, 126.0f, 54.0f);
        cellRects[13] = new RectHolder(16.0f, 174.0f, 126.0f, 54.0f);
        cellRects[14] = new RectHolder(150.0f, 174.0f, 126.0f, 54.0f);
        cellRects[15] = new RectHolder(286.0f, 174.0f, 126.0f, 54.0f);
        cellRects[16] = new RectHolder(416.0f, 48.0f, 28.0f, 40.0f);
        cellRects[17] = new RectHolder(416.0f, 198.0f, 28.0f, 40.0f);
        cellRects[18] = new RectHolder(0.0f, 12.0f, 112.0f, 36.0f);
        cellRects[19] = new RectHolder(112.0f, 0.0f, 112.0f, 48.0f);
        cellRects[20] = new RectHolder(224.0f, 12.0f, 112.0f, 36.0f);
        // The same rows with narrower 114-wide cells at x 18, 158 and 298.
        cellRects[21] = new RectHolder(18.0f, 58.0f, 114.0f, 54.0f);
        cellRects[22] = new RectHolder(158.0f, 58.0f, 114.0f, 54.0f);
        cellRects[23] = new RectHolder(298.0f, 58.0f, 114.0f, 54.0f);
        cellRects[24] = new RectHolder(18.0f, 116.0f, 114.0f, 54.0f);
        cellRects[25] = new RectHolder(158.0f, 116.0f, 114.0f, 54.0f);
        cellRects[26] = new RectHolder(298.0f, 116.0f, 114.0f, 54.0f);
        cellRects[27] = new RectHolder(18.0f, 174.0f, 114.0f, 54.0f);
        cellRects[28] = new RectHolder(158.0f, 174.0f, 114.0f, 54.0f);
        cellRects[29] = new RectHolder(298.0f, 174.0f, 114.0f, 54.0f);
        cellRects[30] = new RectHolder(416.0f, 104.0f, 28.0f, 40.0f);
        cellRects[31] = new RectHolder(416.0f, 198.0f, 28.0f, 40.0f);
        cellRects[32] = new RectHolder(0.0f, 12.0f, 112.0f, 36.0f);
        cellRects[33] = new RectHolder(112.0f, 12.0f, 112.0f, 36.0f);
        cellRects[34] = new RectHolder(224.0f, 0.0f, 112.0f, 48.0f);
        // Five 130-wide cells ordered column by column: two at x 20, two at 160, then one at 300,
        // on rows y 114 and 172.
        cellRects[35] = new RectHolder(20.0f, 114.0f, 130.0f, 54.0f);
        cellRects[36] = new RectHolder(20.0f, 172.0f, 130.0f, 54.0f);
        cellRects[37] = new RectHolder(160.0f, 114.0f, 130.0f, 54.0f);
        cellRects[38] = new RectHolder(160.0f, 172.0f, 130.0f, 54.0f);
        cellRects[39] = new RectHolder(300.0f, 114.0f, 130.0f, 54.0f);
        cellRects[40] = new RectHolder(416.0f, 104.0f, 28.0f, 40.0f);
        cellRects[41] = new RectHolder(416.0f, 198.0f, 28.0f, 40.0f);
        cellRects[42] = new RectHolder(0.0f, 12.0f, 112.0f, 36.0f);
        cellRects[43] = new RectHolder(112.0f, 12.0f, 112.0f, 36.0f);
        cellRects[44] = new RectHolder(224.0f, 0.0f, 112.0f, 48.0f);
        // Two rows of three 114-wide cells, row by row, on the same rows as the set above.
        cellRects[45] = new RectHolder(18.0f, 114.0f, 114.0f, 54.0f);
        cellRects[46] = new RectHolder(158.0f, 114.0f, 114.0f, 54.0f);
        cellRects[47] = new RectHolder(298.0f, 114.0f, 114.0f, 54.0f);
        cellRects[48] = new RectHolder(18.0f, 172.0f, 114.0f, 54.0f);
        cellRects[49] = new RectHolder(158.0f, 172.0f, 114.0f, 54.0f);
        cellRects[50] = new RectHolder(298.0f, 172.0f, 114.0f, 54.0f);
    }

    /**
     * Each marker sits 26 left of the matching cellRects[0] or [1] box with a y 8 greater, e.g. 40
     * - 26 = 14 and 284 + 8 = 292.
     */
    public static MarkerPoint[] markerPositions = new MarkerPoint[2];
    static {
        markerPositions[0] = new MarkerPoint(14.0f, 292.0f);
        markerPositions[1] = new MarkerPoint(314.0f, 292.0f);
    }

    public static Vec4 menuRect = new Vec4(0.0f, 0.0f, 112.0f, 56.0f);
    /**
     * selectRect equals hitRects[11] and is menuRect with 12 taken off its top, both ending at y
     * 56 (0 + 56 = 12 + 44).
     */
    public static Vec4 selectRect = new Vec4(0.0f, 12.0f, 112.0f, 44.0f);
    /**
     * titleRect and subtitleRect are the same 60 by 10 box, subtitleRect 6 greater in y.
     */
    public static Vec4 titleRect = new Vec4(26.0f, 22.0f, 60.0f, 10.0f);
    public static Vec4 subtitleRect = new Vec4(26.0f, 28.0f, 60.0f, 10.0f);
    public static Vec2F labelOffset = new Vec2F(0.0f, 8.0f);
    public static Vec2F footerOffset = new Vec2F(0.0f, 224.0f);
    public static Vec2F shadowOffset = new Vec2F(-8.0f, -36.0f);
}
