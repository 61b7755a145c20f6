/*
 * Builds screen layouts of framed windows by filling one shared WindowData and calling
 * RenderItemManager.create once per rectangle. dispatchWindowLayout chooses a layout from an
 * integer index and passes its baseTop argument on as the layer. Most layouts set windowFlags and
 * the window.png texture, then hand a fixed rectangle array to drawRegions. A few also create a
 * larger window, keep the returned RenderItem, and attach line or frame sprites to it through
 * addLineBorder or createSlotWindow. WindowData is mutated in place between create calls, so
 * fields such as top, palette and left keep their values for the next call and for whatever runs
 * after a layout. resetAndPlay stands apart from the layouts: it resets text renderers and an
 * Animator before asking it for a window.
 */
package unnamed;

public class WindowLayouts implements LayoutSource {

    /**
     * Six rectangles tile x 32 to 448 and y 16 to 256. There is a header row split at x 336, a
     * second row from 52 to 84 split at x 312, a body from 84 to 216 and a footer from 216 to 256.
     */
    public static boolean layoutHeaderSplitFooter(RenderItemManager renderManager, WindowData windowData, short layer) {
        // windowFlags and image are set before drawRegions because it only replaces rect on each
        // pass, so every window it creates takes these two values. The same pattern repeats in
        // each plain layout below.
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect[] targetRect = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36), new ShortRect(32, 52, 280, 32),
                new ShortRect(312, 52, 136, 32), new ShortRect(32, 84, 416, 132), new ShortRect(32, 216, 416, 40)
        };

        // The count 6 equals the array length, so every rectangle is created unless a create fails
        // first.
        drawRegions(renderManager, windowData, layer, targetRect, 6);
        // drawRegions reports nothing back, so true is returned even when it stopped early.
        return true;
    }

    /**
     * Four windows in all. Three form a right column at x 272 to 480, with rows starting at y 0,
     * 40 and 82, and the third runs down to 320. The fourth is a strip across the bottom left,
     * from x 0 to 272 and y 272 to 320.
     */
    public static boolean layoutRightPanel(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect[] targetRect = {
                new ShortRect(272, 0, 208, 44), new ShortRect(272, 40, 208, 42),
                new ShortRect(272, 82, 208, 238), new ShortRect(0, 272, 272, 48)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 4);
        return true;
    }

    /**
     * Four full-width bands whose heights, 30 + 208 + 40 + 42, add up to 320, so they stack from y
     * 0 to 320 without gaps.
     */
    public static boolean layoutFullScreenFour(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect targetRect[] = {
                new ShortRect(0, 0, 480, 30), new ShortRect(0, 30, 480, 208), new ShortRect(0, 238, 480, 40), new ShortRect(0, 278, 480, 42)};

        drawRegions(renderManager, windowData, layer, targetRect, 4);
        return true;
    }

    /**
     * Two windows in a column at x 220 to 448: one from y 44 to 184, then one from 184 to 256.
     */
    public static boolean layoutRightPair(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect targetRect[] = {
                new ShortRect(220, 44, 228, 140), new ShortRect(220, 184, 228, 72)};
        drawRegions(renderManager, windowData, layer, targetRect, 2);
        return true;
    }

    /**
     * Five full-width bands with heights 30, 68, 140, 40 and 42, which again sum to 320.
     */
    public static boolean layoutFullScreenFive(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect targetRect[] = {
                new ShortRect(0, 0, 480, 30), new ShortRect(0, 30, 480, 68),
                new ShortRect(0, 98, 480, 140), new ShortRect(0, 238, 480, 40),
                new ShortRect(0, 278, 480, 42)};
        drawRegions(renderManager, windowData, layer, targetRect, 5);
        return true;
    }

    /**
     * Same top and bottom bands as layoutFullScreenFive, but the 140 and 40 middle bands become
     * one 180-high band from y 98 to 278.
     */
    public static boolean layoutFullScreenTall(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect targetRect[] = {
                new ShortRect(0, 0, 480, 30), new ShortRect(0, 30, 480, 68),
                new ShortRect(0, 98, 480, 180), new ShortRect(0, 278, 480, 42)};

        drawRegions(renderManager, windowData, layer, targetRect, 4);
        return true;
    }

    /**
     * Three stacked windows at x 220 to 448, with boundaries at y 44, 164, 224 and 256.
     */
    public static boolean layoutRightTriple(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect targetRect[] = {
                new ShortRect(220, 44, 228, 120), new ShortRect(220, 164, 228, 60), new ShortRect(220, 224, 228, 32)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 3);
        return true;
    }

    /**
     * One window from x 62 to 418, which leaves 62 on each side of a 480-wide area.
     */
    public static boolean layoutWideBanner(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect targetRect[] = {
                new ShortRect(62, 96, 356, 72)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 1);
        return true;
    }

    /**
     * Creates a standalone window on the right, then seven regions on the given layer and one more
     * on layer + 1.
     */
    public static boolean layoutSplitWithPopup(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        // This first window gets rect set directly rather than through drawRegions, and covers x
        // 238 to 480 and y 34 to 250.
        windowData.rect = new ShortRect(238, 34, 242, 216);
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        // Only a failure of this create ends the method with false. Later failures go through
        // drawRegions, and the method still returns true.
        if (renderManager.create(layer, windowData, 1, 1) == null){
            return false;
        }
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        // Indices 0 to 6 form the base screen: a header split at x 368, a left panel from y 34 to
        // 250, and two rows of halves split near x 244 covering y 244 to 320.
        ShortRect[] targetRect = new ShortRect[9];
        targetRect[0] = new ShortRect(368, 0, 112, 34);
        targetRect[1] = new ShortRect(0, 0, 368, 34);
        targetRect[2] = new ShortRect(244, 282, 236, 38);
        targetRect[3] = new ShortRect(0, 34, 244, 216);
        targetRect[4] = new ShortRect(0, 282, 244, 38);
        targetRect[5] = new ShortRect(0, 244, 244, 38);
        targetRect[6] = new ShortRect(244, 244, 236, 38);
        targetRect[7] = new ShortRect(100, 100, 280, 120);
        targetRect[8] = new ShortRect();
        // A count of 7 stops before index 7, which is created separately on the next layer.
        drawRegions(renderManager, windowData, layer, targetRect, 7);
        // left is set just before the popup is created and is not reset here, so any later create
        // that uses this WindowData still sees 14.
        windowData.left = 14;
        // The popup rectangle goes on the next layer
        drawRegions(renderManager, windowData, (short) (layer + 1), new ShortRect[]{targetRect[7]}, 1);
        return true;
    }

    /**
     * A full-width top band from y 0 to 42, a box from x 170 to 310 with equal 170 margins, and a
     * band from y 194 to 272.
     */
    public static boolean layoutTopCenterBottom(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect[] targetRect = {
                new ShortRect(0, 0, 480, 42), new ShortRect(170, 84, 140, 68), new ShortRect(0, 194, 480, 78)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 3);
        return true;
    }

    /**
     * The first rectangle covers the whole 480 by 320 area. The other two are created after it, on
     * the same layer, inside it.
     */
    public static boolean layoutFullFrame(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect targetRect[] = {
                new ShortRect(0, 0, 480, 320), new ShortRect(178, 28, 122, 42), new ShortRect(28, 218, 424, 42)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 3);
        return true;
    }

    /**
     * Count 3 creates indices 0 to 2 on layer, as bands at y 0 to 42, 42 to 84 and 78 to 244.
     * Index 3, y 236 to 272, is then created on layer + 1.
     */
    public static boolean layoutHeaderWithFooterLayer(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect[] targetRect = {
                new ShortRect(0, 0, 480, 42), new ShortRect(0, 78, 480, 166),
                new ShortRect(0, 42, 480, 42), new ShortRect(0, 236, 480, 36)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 3);
        // The last rectangle goes on the next layer
        drawRegions(renderManager, windowData, (short) (layer + 1), new ShortRect[]{targetRect[3]}, 1);
        return true;
    }

    /**
     * Uses the same four rectangles, in the same order, as layoutHeaderBodyFooter: a body from y
     * 84 to 278 first, then bands at 0 to 42, 42 to 84 and 278 to 320, which fill the full 320
     * height.
     */
    public static boolean layoutHeaderBody(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect[] targetRect = {
                new ShortRect(0, 84, 480, 194), new ShortRect(0, 0, 480, 42),
                new ShortRect(0, 42, 480, 42), new ShortRect(0, 278, 480, 42)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 4);
        return true;
    }

    /**
     * Creates two plain windows, then a lined panel whose RenderItem gets a top line sprite and a
     * bottom line sprite.
     */
    public static boolean layoutLinedSidePanel(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect[] targetRect = {
                new ShortRect(0, 0, 256, 34), new ShortRect(0, 278, 480, 42),
                new ShortRect()
        };
        // Count 2 creates only the top-left strip, x 0 to 256, and the bottom band, y 278 to 320.
        drawRegions(renderManager, windowData, layer, targetRect, 2);

        // windowFlags and image are reassigned for this panel because drawRegions left them at the
        // plain-window values. The rect, x 256 to 480 and y 0 to 278, fills the space to the right
        // of the top strip and above the bottom band.
        windowData.windowFlags = 12;
        windowData.rect = new ShortRect(256, 0, 224, 278);
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        RenderItem window;
        // If the panel cannot be created the method returns false, but the two windows already
        // made are not removed.
        if ((window = renderManager.create(layer, windowData, 1, 1)) == null) {
            return false;
        }

        // Both lines are attached to the panel through addLineBorder, each with its own texture.
        LineParams lineParams = new LineParams(0, 20, 95, 184, 8, 0, 0, 8, 8, 0);
        StridedByteBuffer lineImage = Engine.getExistingInstance().loadTextureByName("winline_top.png");
        addLineBorder(lineImage, lineParams, window);

        // Only top changes for the bottom line; every other field is shared with the top line.
        lineParams.top = 102;
        lineImage = Engine.getExistingInstance().loadTextureByName("winline_bt.png");
        addLineBorder(lineImage, lineParams, window);

        return true;
    }

    /**
     * Creates nine windows whose top field counts up with the creation order, so each gets a
     * distinct top from 0 to 8.
     */
    public static boolean layoutMiniGame(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(276, 20, 180, 30), new ShortRect(356, 110, 100, 80),
                new ShortRect(276, 60, 180, 40), new ShortRect(24, 260, 432, 40),
                new ShortRect(276, 150, 180, 70), new ShortRect(276, 60, 180, 70),
                new ShortRect(344, 270, 112, 30), new ShortRect(46, 20, 180, 40),
                new ShortRect(126, 70, 100, 80)
        };

        // top starts at 0 and is incremented after every create, so on return it holds 9, not 8.
        windowData.top = 0;
        for (int i = 0; i < 9; ++i) {
            windowData.rect = targetRect[i];
            // Unlike drawRegions there is no break here. A failed window is reported through
            // Assert.check and, if that returns, the loop goes on to the next rectangle.
            if (renderManager.create(layer, windowData, 1, 1) == null) {
                Assert.check(false, "CreateMiniGame() failed create window");
            }
            ++windowData.top;
        }
        return true;
    }

    /**
     * Full-width bands at y 0 to 42, 42 to 84, 84 to 278 and 278 to 320, with the body created
     * first.
     */
    public static boolean layoutHeaderBodyFooter(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect[] targetRect = {
                new ShortRect(0, 84, 480, 194), new ShortRect(0, 0, 480, 42),
                new ShortRect(0, 42, 480, 42), new ShortRect(0, 278, 480, 42)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 4);
        return true;
    }

    /**
     * Two full-width windows split at y 278: a 278-high upper area and a 42-high bottom band.
     */
    public static boolean layoutTopBottom(RenderItemManager renderManager, WindowData windowData, short layer){
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

        ShortRect targetRect[] = {
                new ShortRect(0, 0, 480, 278),
                new ShortRect(0, 278, 480, 42)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 2);
        return true;
   }

    // Builds the slot window: side frames at baseTop + 5 and baseTop + 10, the lined main window at baseTop
    public static void createSlotWindow(ShortRect titleRegion, ShortRect bodyRegion, ShortRect footerRegion,
                      RenderItemManager renderManager, WindowData windowData, int layerIndex,
                      short baseTop) {
        // With baseTop 2, the two side groups use top 7 and top 12, and the main window uses 2
        // itself.
        final int titleBase = baseTop + 5;
        final int innerBase = baseTop + 10;

        windowData.top = titleBase;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        // The four palette entries are set to -1, and nothing in this method restores them, so
        // they stay on windowData for later layouts.
        windowData.palette[0] = -1;
        windowData.palette[1] = -1;
        windowData.palette[2] = -1;
        windowData.palette[3] = -1;

        // bodyRegion is created first, with flags 50 at titleBase, followed by two fixed
        // rectangles at the same top.
        windowData.windowFlags = 50;
        windowData.rect = bodyRegion;
        renderManager.create(layerIndex, windowData, 1, 1);

        windowData.windowFlags = 34;
        // These two fixed rectangles are the same for every slot: x 134 to 442 by y 58 to 236,
        // then x 38 to 442 by y 58 to 224.
        windowData.rect = new ShortRect(134, 58, 308, 178);
        renderManager.create(layerIndex, windowData, 1, 1);

        windowData.windowFlags = 194;
        windowData.rect = new ShortRect(38, 58, 404, 166);
        renderManager.create(layerIndex, windowData, 1, 1);

        // titleRegion and footerRegion are created at innerBase, the highest of the three tops.
        windowData.top = innerBase;
        windowData.windowFlags = 50;
        windowData.rect = titleRegion;
        renderManager.create(layerIndex, windowData, 1, 1);

        windowData.windowFlags = 34;
        windowData.rect = footerRegion;
        renderManager.create(layerIndex, windowData, 1, 1);

        // top is set back to baseTop before the main window, so windowData ends with top equal to
        // baseTop.
        windowData.top = baseTop;
        windowData.windowFlags = 204;
        windowData.rect = new ShortRect(32, 52, 416, 178);
        // The returned window receives the two line sprites and the corner frame below.
        RenderItem window = renderManager.create(layerIndex, windowData, 1, 1);

        StridedByteBuffer topBorder = Engine.getExistingInstance().loadTextureByName("winline_top.png");
        // topParams is changed after this call and passed again for the bottom line, so the two
        // lines differ only in the changed fields.
        LineParams topParams = new LineParams(0, 110, 103, 296, 8, 0, 0, 8, 8, 0);
        addLineBorder(topBorder, topParams, window);

        StridedByteBuffer bottomBorder = Engine.getExistingInstance().loadTextureByName("winline_bt.png");
        // The bottom line reuses topParams. Offset is set to 110 and frameIndex goes up by one;
        // every other field is carried over from the top line.
        topParams.top = 110;
        topParams.frameIndex++;
        addLineBorder(bottomBorder, topParams, window);

        // A WindowBuilder loaded with window.png and cornerParams is attached the same way
        // addLineBorder attaches a LinePainter: it is wrapped in a FrameHolder and passed to
        // onParam.
        LineParams cornerParams = new LineParams(3, 32, 16, 24, 24, 0, 0, 24, 24, 0);
        WindowBuilder builder = new WindowBuilder();
        StridedByteBuffer corner = Engine.getExistingInstance().loadTextureByName("window.png");
        builder.load(corner, cornerParams, 1, 1);
        // setDelay receives baseTop, which the layoutSlot methods pass as 0 to 4.
        builder.setDelay(baseTop);
        window.onParam(new FrameHolder(builder));
    }

    // Creates one window per rectangle, stopping at the first failure
    public static void drawRegions(RenderItemManager renderManager, WindowData windowData, short layer, ShortRect[] rect, int count){
        // count must not exceed rect.length, or rect[i] throws ArrayIndexOutOfBoundsException. A
        // smaller count leaves the trailing entries uncreated. Every window shares the caller's
        // flags, image and top, and only rect is replaced on each pass.
        for (int i = 0; i < count; i++){
            windowData.rect = rect[i];
            // On failure, windowData.rect still holds the rectangle that failed.
            if (renderManager.create(layer, windowData, 1, 1) == null){
                Assert.check(false, "SetGRWindow() failed CreateDrawWindow()");
                // If Assert.check returns, the break skips all remaining rectangles, and the
                // caller is not told.
                break;
            }
        }
    }

    /**
     * Only the first length renderers are reset, so length must not exceed textRenderers.length.
     * scrollX selects each renderer's draw list and is also the window passed to
     * createWindowSimple, and the palette length given to it is always 4 whatever length is.
     */
    public static void resetAndPlay(short scrollX, short second, short mode, int[] data, int length, TextRenderer textRenderers[], Animator soundPlayer){
        for (int i = 0; i < length; ++i){
            textRenderers[i].reset();
            textRenderers[i].selectList(scrollX);
            textRenderers[i].selectPage(0);
        }
        // All renderers are reset before soundPlayer is flushed and given mode as its layer, and
        // both of those steps happen before createWindowSimple.
        soundPlayer.flush();
        soundPlayer.setLayer(mode);
        // getInstance is reached only after isInitialized reports true, so clearState is skipped
        // when the music player was never set up.
        if (MusicPlayer.isInitialized()){
            MusicPlayer.getInstance().clearState();
        }
        soundPlayer.createWindowSimple(scrollX, second, data, 4, false, false);
    }

    /**
     * Maps a layout index to its builder and returns that builder's result. baseTop is handed on
     * unchanged as each builder's layer argument.
     */
    public static boolean dispatchWindowLayout(int index, RenderItemManager renderManager,
                                               WindowData windowData, short baseTop) {
        // Example: index 15 calls layoutSlotTwo, which uses baseTop as its layer and passes its
        // own base value 2 to createSlotWindow.
        switch (index) {
            case 0:
                return layoutThreeLinedWindow(renderManager, windowData, baseTop);
            case 6:
                return layoutFourFooter(renderManager, windowData, baseTop);
            // Indices 13 to 17 select the five slot layouts, in order from slot zero to slot four.
            case 13:
                return layoutSlotZero(renderManager, windowData, baseTop);
            case 14:
                return layoutSlotOne(renderManager, windowData, baseTop);
            case 15:
                return layoutSlotTwo(renderManager, windowData, baseTop);
            case 16:
                return layoutSlotThree(renderManager, windowData, baseTop);
            case 17:
                return layoutSlotFour(renderManager, windowData, baseTop);
            case 5:
                return layoutSixMixed(renderManager, windowData, baseTop);
            case 37:
                return layoutRightPanel(renderManager, windowData, baseTop);
            case 3:
                return layoutRightColumnThree(renderManager, windowData, baseTop);
            case 7:
                return layoutRightColumnThreeAlt(renderManager, windowData, baseTop);
            case 1:
                return layoutRightColumnFour(renderManager, windowData, baseTop);
            case 8:
                return layoutCenterBox(renderManager, windowData, baseTop);
            case 2:
                return layoutTwoLinedWindow(renderManager, windowData, baseTop);
            case 21:
                return layoutRightPair(renderManager, windowData, baseTop);
            case 40:
                return layoutLinedSidePanel(renderManager, windowData, baseTop);
            case 24:
                return layoutRightTriple(renderManager, windowData, baseTop);
            case 22:
                return layoutFullScreenFive(renderManager, windowData, baseTop);
            case 10:
                return layoutFivePanelGrid(renderManager, windowData, baseTop);
            case 46:
                return layoutSixGrid(renderManager, windowData, baseTop);
            case 29:
                return layoutHeaderSplitFooter(renderManager, windowData, baseTop);
            case 47:
                return layoutFiveButtons(renderManager, windowData, baseTop);
            case 20:
                return layoutFullScreenFour(renderManager, windowData, baseTop);
            case 23:
                return layoutFullScreenTall(renderManager, windowData, baseTop);
            case 11:
                return layoutButtonCluster(renderManager, windowData, baseTop);
            case 9:
                return layoutDoubleLinedPair(renderManager, windowData, baseTop);
            case 12:
                return layoutThreeBanner(renderManager, windowData, baseTop);
            case 52:
                return layoutHeaderWithFooterLayer(renderManager, windowData, baseTop);
            case 48:
                return layoutWideBanner(renderManager, windowData, baseTop);
            case 50:
                return layoutTopCenterBottom(renderManager, windowData, baseTop);
            case 26:
                return layoutHeaderFiveRegions(renderManager, windowData, baseTop);
            case 53:
                return layoutHeaderBodyFooter(renderManager, windowData, baseTop);
            case 39:
                return layoutHeaderBody(renderManager, windowData, baseTop);
            case 41:
                return layoutTopBannerStack(renderManager, windowData, baseTop);
            case 54:
                return layoutTopBottom(renderManager, windowData, baseTop);
            case 25:
                return layoutWideHeader(renderManager, windowData, baseTop);
            case 51:
                return layoutFullFrame(renderManager, windowData, baseTop);
            case 27:
                return layoutEightRegions(renderManager, windowData, baseTop);
            case 28:
                return layoutEightRegionsAlt(renderManager, windowData, baseTop);
            case 49:
                return layoutSplitWithPopup(renderManager, windowData, baseTop);
            case 18:
                return layoutCenterLargeBox(renderManager, windowData, baseTop);
            case 38:
                return layoutMiniGame(renderManager, windowData, baseTop);
            // These thirteen indices go to layoutNoop, so they return false just as unknown
            // indices do.
            case 4:
            case 19:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 42:
            case 43:
            case 44:
            case 45:
                return layoutNoop(renderManager, windowData, baseTop);
            // Any index not listed, including negatives and values above 54, returns false without
            // touching windowData.
            default:
                return false;
        }
    }

    /**
     * Always returns false and ignores all its arguments, so dispatchWindowLayout reports these
     * indices as having no layout.
     */
    static boolean layoutNoop(RenderItemManager renderManager, WindowData windowData, short layer) {
        return false;
    }

    /**
     * Attaches one line sprite to target. A new LinePainter is loaded with image and params at 1
     * by 1, wrapped in a FrameHolder and handed to target.onParam. A null target makes the onParam
     * call throw NullPointerException, and the method always returns true.
     */
    public static boolean addLineBorder(StridedByteBuffer image, LineParams params, RenderItem target) {
        SpriteWidget linePainter = new LinePainter();
        linePainter.load(image, params, 1, 1);
        FrameHolder frameHolder = new FrameHolder(linePainter);
        target.onParam(frameHolder);
        return true;
    }

    /**
     * Creates a flags-50 side window, then a flags-204 main window that carries three top lines
     * and three bottom lines.
     */
    public static boolean layoutThreeLinedWindow(RenderItemManager renderManager, WindowData windowData, short layer) {
        // The palette is set to -1 before the flags-50 window, as in the other methods here that
        // create flags-50 windows.
        windowData.palette[0] = -1;
        windowData.palette[1] = -1;
        windowData.palette[2] = -1;
        windowData.palette[3] = -1;
        windowData.windowFlags = 50;
        windowData.rect = new ShortRect(306, 22, 136, 228);
        // This create is not checked, and image is only assigned after it, so it uses whatever
        // image windowData already held.
        renderManager.create(layer, windowData, 1, 1);
        windowData.windowFlags = 204;
        windowData.rect = new ShortRect(32, 16, 416, 240);
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        RenderItem window = renderManager.create(layer, windowData, 1, 1);
        // If the main window fails the method returns false, and the side window already created
        // stays.
        if (window == null){
            Assert.check(false, "failed CreateDrawWindow()");
            return false;
        }
        // One LineParams object serves all six lines, and only top changes between calls.
        LineParams lineParams = new LineParams(0, 20, 57, 234, 8, 0, 0, 8, 8, 0);
        StridedByteBuffer lineImage;
        // Each pass adds 56 to top, so the three top lines are 56 apart.
        for (int i = 0; i < 3; ++i){
            lineImage = Engine.getExistingInstance().loadTextureByName("winline_top.png");
            addLineBorder(lineImage, lineParams, window);
            lineParams.top += 56;
        }
        // Resetting top to 64 places the bottom lines at 64, 120 and 176.
        lineParams.top = 64;
        for (int i = 0; i < 3; ++i){
            lineImage = Engine.getExistingInstance().loadTextureByName("winline_bt.png");
            addLineBorder(lineImage, lineParams, window);
            lineParams.top += 56;
        }
        return true;
    }

     /**
      * Four windows at x 300 to 448 that tile y 16 to 256, although they are listed out of order:
      * 16 to 116, 216 to 256, 116 to 176, then 176 to 216.
      */
     public static boolean layoutRightColumnFour(RenderItemManager renderManager, WindowData windowData, short layer) {
         windowData.windowFlags = 1;
         windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");

         ShortRect[] targetRect = {
                 new ShortRect((short) 300, (short) 16, (short) 148, (short) 100), new ShortRect((short) 300, (short) 216, (short) 148, (short) 40),
                 new ShortRect((short) 300, (short) 116, (short) 148, (short) 60), new ShortRect((short) 300, (short) 176, (short) 148, (short) 40)
         };
         drawRegions(renderManager, windowData, layer, targetRect, 4);
         return true;
    }

    /**
     * Creates three plain windows, then a flags-4 main window with two top lines and two bottom
     * lines.
     */
    public static boolean layoutTwoLinedWindow(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = new ShortRect[4];
        targetRect[0] = new ShortRect((short) 336, (short) 16, (short) 112, (short) 36);
        targetRect[1] = new ShortRect((short) 32, (short) 16, (short) 304, (short) 36);
        targetRect[2] = new ShortRect((short) 32, (short) 212, (short) 416, (short) 44);
        targetRect[3] = new ShortRect();

        // Count 3 creates the header, split at x 336, and the footer from y 212 to 256.
        drawRegions(renderManager, windowData, layer, targetRect, 3);
        windowData.windowFlags = 4;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        // The main window, y 52 to 212, fills the gap between the header and the footer.
        windowData.rect = new ShortRect(32, 52, 416, 160);
        RenderItem window = renderManager.create(layer, windowData, 1, 1);
        // A failure here returns false after the three plain windows already exist.
        if (window == null) return false;

        LineParams lineParams = new LineParams(0, 22, 23, 372, 8, 0, 0, 8, 8, 0);
        StridedByteBuffer lineImage;
        // Each pass adds 68 to top, so the two top lines are 68 apart.
        for (int i = 0; i < 2; ++i){
            lineImage = Engine.getExistingInstance().loadTextureByName("winline_top.png");
            addLineBorder(lineImage, lineParams, window);
            lineParams.top += 68;
        }

        // The bottom loop restarts top at 30, which places the bottom lines at 30 and 98.
        lineParams.top = 30;
        for (int i = 0; i < 2; ++i){
            lineImage = Engine.getExistingInstance().loadTextureByName("winline_bt.png");
            addLineBorder(lineImage, lineParams, window);
            lineParams.top += 68;
        }
        return true;
    }

    /**
     * Three windows at x 300 to 448, with boundaries at y 16, 68, 204 and 256.
     */
    public static boolean layoutRightColumnThree(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(300, 16, 148, 52), new ShortRect(300, 68, 148, 136),
                new ShortRect(300, 204, 148, 52)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 3);
        return true;
    }

    /**
     * A header split at x 336 from y 16 to 52, a full row from 52 to 136, a row split at x 254
     * from 136 to 224, and a footer from 224 to 256.
     */
    public static boolean layoutSixMixed(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36),
                new ShortRect(254, 136, 194, 88), new ShortRect(32, 136, 222, 88),
                new ShortRect(32, 52, 416, 84), new ShortRect(32, 224, 416, 32)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 6);
        return true;
    }

    /**
     * A header split at x 336, then a footer at y 224 to 256, created before the body that fills y
     * 52 to 224.
     */
    public static boolean layoutFourFooter(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36),
                new ShortRect(32, 224, 416, 32), new ShortRect(32, 52, 416, 172)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 4);
        return true;
    }

    /**
     * Like layoutRightColumnThree, but with boundaries at y 16, 68, 156 and 256.
     */
    public static boolean layoutRightColumnThreeAlt(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(300, 16, 148, 52), new ShortRect(300, 68, 148, 88),
                new ShortRect(300, 156, 148, 100)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 3);
        return true;
    }

    /**
     * One 240-wide box from x 120 to 360, centred with 120 on each side, at y 108 to 184.
     */
    public static boolean layoutCenterBox(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(120, 108, 240, 76)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 1);
        return true;
    }

    /**
     * A header split at x 336, a full-width area from y 52 to 188, and a bottom row split at x 336
     * from 188 to 256.
     */
    public static boolean layoutFivePanelGrid(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36),
                new ShortRect(32, 52, 416, 136), new ShortRect(32, 188, 304, 68),
                new ShortRect(336, 188, 112, 68)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 5);
        return true;
    }

    /**
     * Creates two small unchecked windows, a lined main window, a plain window with top 1, and
     * four plain windows with top 0.
     */
    public static boolean layoutButtonCluster(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.palette[0] = -1;
        windowData.palette[1] = -1;
        windowData.palette[2] = -1;
        windowData.palette[3] = -1;

        windowData.windowFlags = 50;
        windowData.rect = new ShortRect(182, 68, 108, 60);
        // Neither of the first two creates is checked, and image is assigned only after them.
        renderManager.create(layer, windowData, 1, 1);
        windowData.windowFlags = 34;
        windowData.rect = new ShortRect(350, 162, 92, 56);
        renderManager.create(layer, windowData, 1, 1);
        windowData.windowFlags = 204;
        windowData.rect = new ShortRect(32, 52, 416, 172);
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        RenderItem window = renderManager.create(layer, windowData, 1, 1);
        // If the main window fails the method returns false, and the two small windows already
        // created remain.
        if (window == null) return false;

        LineParams lineParams = new LineParams(0, 92, 99, 214, 8, 0, 0, 8, 8, 0);
        StridedByteBuffer lineImage;
        lineImage = Engine.getExistingInstance().loadTextureByName("winline_top.png");
        addLineBorder(lineImage, lineParams, window);
        // Setting top to 106 moves the same params down for the bottom line.
        lineParams.top = 106;
        lineImage = Engine.getExistingInstance().loadTextureByName("winline_bt.png");
        addLineBorder(lineImage, lineParams, window);

        windowData.windowFlags = 1;
        ShortRect[] targetRect = {
                new ShortRect(176, 62, 120, 72)
        };
        // This window gets top 1 and spans x 176 to 296 and y 62 to 134, which is 6 larger on
        // every side than the first flags-50 window.
        windowData.top = 1;
        drawRegions(renderManager, windowData, layer, targetRect, 1);

        // top goes back to 0 before the last four windows, which would otherwise inherit top 1.
        windowData.top = 0;
        windowData.windowFlags = 1;

        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect2 = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36),
                new ShortRect(32, 224, 416, 32), new ShortRect(344, 156, 104, 68)
        };
        // These four are the two header halves, a footer at y 224 to 256, and a box at x 344 to
        // 448, y 156 to 224.
        drawRegions(renderManager, windowData, layer, targetRect2, 4);
        return true;
    }

    /**
     * Two columns split at x 336 across three rows: y 16 to 52, 52 to 188 and 188 to 256.
     */
    public static boolean layoutSixGrid(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36),
                new ShortRect(32, 52, 304, 136), new ShortRect(336, 52, 112, 136),
                new ShortRect(32, 188, 304, 68), new ShortRect(336, 188, 112, 68)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 6);
        return true;
    }

    /**
     * Five 60 by 20 windows at x 224, stepping down 22 from y 66 to 154, so a 2-pixel gap
     * separates each.
     */
    public static boolean layoutFiveButtons(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = new ShortRect[5];
        targetRect[0] = new ShortRect(224, 66, 60, 20);
        targetRect[1] = new ShortRect(224, 88, 60, 20);
        targetRect[2] = new ShortRect(224, 110, 60, 20);
        targetRect[3] = new ShortRect(224, 132, 60, 20);
        targetRect[4] = new ShortRect(224, 154, 60, 20);

        for (int i = 0; i < 5; ++i){
            windowData.rect = targetRect[i];
            // Each window's top equals its index, 0 to 4, and top stays at 4 afterwards.
            windowData.top = i;
            // A failed create is reported, but with no break the remaining windows are still
            // tried.
            if (renderManager.create(layer, windowData, 1, 1) == null){
                Assert.check(false, "failed CreateDrawWindow");
            }
        }
        return true;
    }

    /**
     * Creates a flags-50 window, a lined main window carrying two pairs of lines, then a plain
     * window in the top right.
     */
    public static boolean layoutDoubleLinedPair(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.palette[0] = -1;
        windowData.palette[1] = -1;
        windowData.palette[2] = -1;
        windowData.palette[3] = -1;
        windowData.windowFlags = 50;
        windowData.rect = new ShortRect(342, 22, 100, 24);
        renderManager.create(layer, windowData, 1, 1);
        windowData.windowFlags = 204;
        windowData.rect = new ShortRect(32, 16, 416, 240);
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        RenderItem window = renderManager.create(layer, windowData, 1, 1);
        // The first pair uses these params, with top set to 152 for its bottom line.
        LineParams lineParams = new LineParams(0, 14, 145, 186, 8, 0, 0, 8, 8, 0);
        StridedByteBuffer lineImage;
        lineImage = Engine.getExistingInstance().loadTextureByName("winline_top.png");
        addLineBorder(lineImage, lineParams, window);
        lineParams.top = 152;
        lineImage = Engine.getExistingInstance().loadTextureByName("winline_bt.png");
        addLineBorder(lineImage, lineParams, window);

        // A new LineParams object builds the second pair, so the first object is not changed
        // again. Its bottom line also uses top 152.
        lineParams = new LineParams(0, 240, 145, 160, 8, 0, 0, 8, 8, 0);
        lineImage = Engine.getExistingInstance().loadTextureByName("winline_top.png");
        addLineBorder(lineImage, lineParams, window);
        lineParams.top = 152;
        lineImage = Engine.getExistingInstance().loadTextureByName("winline_bt.png");
        addLineBorder(lineImage, lineParams, window);

        // The final plain window covers x 336 to 448 and y 16 to 52, the same rectangle used for
        // the header's right half in other layouts.
        windowData.windowFlags = 1;
        windowData.rect = new ShortRect(336, 16, 112, 36);
        renderManager.create(layer, windowData, 1, 1);
        return true;
    }

    /**
     * A header split at x 336 and a footer from y 224 to 256, which leaves y 52 to 224 without a
     * window.
     */
    public static boolean layoutThreeBanner(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36),
                new ShortRect(32, 224, 416, 32)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 3);
        return true;
    }

    /**
     * The slot layouts step by 30. titleRegion height goes 10, 40, 70, 100, 130. bodyRegion y goes
     * 62, 92, 122, 152, 182, with height 26. footerRegion runs from the body's end down to y 224,
     * so its heights are 136, 106, 76, 46, 16. Here slot 0 passes base 0.
     */
    public static boolean layoutSlotZero(RenderItemManager renderManager, WindowData windowData, short layer) {
        createSlotWindow(new ShortRect(38, 58, 94, 10), new ShortRect(38, 62, 96, 26),
                new ShortRect(38, 88, 94, 136), renderManager, windowData, layer, (short) 0);
        return true;
    }

    /**
     * Slot 1 moves every rectangle by 30 from slot 0, and base 1 gives tops 1, 6 and 11.
     */
    public static boolean layoutSlotOne(RenderItemManager renderManager, WindowData windowData, short layer) {
        createSlotWindow(new ShortRect(38, 58, 94, 40), new ShortRect(38, 92, 96, 26),
                new ShortRect(38, 118, 94, 106), renderManager, windowData, layer, (short) 1);
        return true;
    }

    /**
     * Slot 2: footerRegion, 148 + 76, still ends at 224, and base 2 gives tops 2, 7 and 12.
     */
    public static boolean layoutSlotTwo(RenderItemManager renderManager, WindowData windowData, short layer) {
        createSlotWindow(new ShortRect(38, 58, 94, 70), new ShortRect(38, 122, 96, 26),
                new ShortRect(38, 148, 94, 76), renderManager, windowData, layer, (short) 2);
        return true;
    }

    /**
     * Slot 3 puts bodyRegion at y 152 and makes footerRegion 46 high, with tops 3, 8 and 13.
     */
    public static boolean layoutSlotThree(RenderItemManager renderManager, WindowData windowData, short layer) {
        createSlotWindow(new ShortRect(38, 58, 94, 100), new ShortRect(38, 152, 96, 26),
                new ShortRect(38, 178, 94, 46), renderManager, windowData, layer, (short) 3);
        return true;
    }

    /**
     * Slot 4 has the largest titleRegion, height 130, and a footerRegion only 16 high from y 208,
     * with tops 4, 9 and 14.
     */
    public static boolean layoutSlotFour(RenderItemManager renderManager, WindowData windowData, short layer) {
        createSlotWindow(new ShortRect(38, 58, 94, 130), new ShortRect(38, 182, 96, 26),
                new ShortRect(38, 208, 94, 16), renderManager, windowData, layer, (short) 4);
        return true;
    }

    /**
     * Same position and width as layoutCenterBox, but 100 high, so it ends at y 208.
     */
    public static boolean layoutCenterLargeBox(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(120, 108, 240, 100)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 1);
        return true;
    }

    /**
     * Same three rectangles as layoutTopCenterBottom, but the bottom band is created before the
     * centred box.
     */
    public static boolean layoutTopBannerStack(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(0, 0, 480, 42), new ShortRect(0, 194, 480, 78),
                new ShortRect(170, 84, 140, 68)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 3);
        return true;
    }

    /**
     * A full header from y 16 to 52, a row split at x 312 from 52 to 188, and a row split at x 336
     * from 188 to 256.
     */
    public static boolean layoutWideHeader(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(32, 16, 416, 36), new ShortRect(32, 52, 280, 136),
                new ShortRect(312, 52, 136, 136), new ShortRect(32, 188, 304, 68),
                new ShortRect(336, 188, 112, 68)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 5);
        return true;
    }

    /**
     * A header split at x 336, a row split at x 312 from y 52 to 84, and a body from 84 to 256.
     */
    public static boolean layoutHeaderFiveRegions(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36),
                new ShortRect(32, 52, 280, 32), new ShortRect(312, 52, 136, 32),
                new ShortRect(32, 84, 416, 172)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 5);
        return true;
    }

    /**
     * The first four rectangles match layoutHeaderFiveRegions. Then come a band at y 162 to 222, a
     * row from 84 to 168 split at x 294, and a footer from 216 to 256, and some of these overlap.
     */
    public static boolean layoutEightRegions(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36),
                new ShortRect(32, 52, 280, 32), new ShortRect(312, 52, 136, 32),
                new ShortRect(32, 162, 416, 60), new ShortRect(32, 84, 262, 84),
                new ShortRect(294, 84, 154, 84), new ShortRect(32, 216, 416, 40)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 8);
        return true;
    }

    /**
     * Identical to layoutEightRegions, except that the 84 to 168 row splits at x 318 instead of
     * 294.
     */
    public static boolean layoutEightRegionsAlt(RenderItemManager renderManager, WindowData windowData, short layer) {
        windowData.windowFlags = 1;
        windowData.image = Engine.getExistingInstance().loadTextureByName("window.png");
        ShortRect[] targetRect = {
                new ShortRect(336, 16, 112, 36), new ShortRect(32, 16, 304, 36),
                new ShortRect(32, 52, 280, 32), new ShortRect(312, 52, 136, 32),
                new ShortRect(32, 162, 416, 60), new ShortRect(32, 84, 286, 84),
                new ShortRect(318, 84, 130, 84), new ShortRect(32, 216, 416, 40)
        };
        drawRegions(renderManager, windowData, layer, targetRect, 8);
        return true;
    }

}
