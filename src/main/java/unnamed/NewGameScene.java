/*
 * Runs a setup screen for four party slots, where each slot gets one of six jobs and a row of up
 * to six glyph cells picked from a paged glyph grid, and accepting writes the starting save data.
 * onFadeStart resets the job ids, loads fonts and cell buffers through onShow, and builds the
 * scroller, actors and buttons. onFadeMiddle then loops once per frame. It routes input by phase
 * (0 menu, 1 job pick, 2 cell entry, 3 dialog, 4 empty-slot markers) to a handler that changes
 * phase and sets state, and a switch on state redraws the requested view. The loop ends with
 * result 0 or 1, and onFadeEnd releases everything.
 */
package unnamed;

import java.util.ArrayList;

public class NewGameScene extends JobSelection implements
        NewGameLayout, Disposable {
    /**
     * Static, so the values outlive one instance. savedFlag 0 means no job has been captured yet;
     * handleSelectEvent then copies the current slot's job into savedJob, which cancel, 89 and 90
     * put back before resetting the flag.
     */
    private static short savedFlag = 0;
    private static short savedJob = 0;
    /**
     * drawParams is static and shared by every draw here, so each use sets it again with
     * drawParams.setupAt (or another setup) before drawing.
     */
    private static Dispatcher drawParams = new Dispatcher();
    /**
     * Counts 0 to 59 and wraps at the end of each onFadeMiddle pass; rollCells adds it to the
     * seed, so the same press in different frames can pick different presets.
     */
    private short frameTick;
    /**
     * Set to 0 by the menu's id 1 event and to 1 by the dialog's id 113 event; read by getResult
     * and by onFadeEnd.
     */
    private short result;
    /**
     * Id of the widget that last raised the highlight bit, or -1 for none; updateHelpIcons places
     * sprite 20 from it, and showCursorIcon skips its text while it is -1.
     */
    private int menuCommand;
    /**
     * Selects the handler run each frame: 0 menu, 1 job pick, 2 cell entry, 3 dialog with buttons
     * 113 and 114, 4 empty-slot markers.
     */
    private int phase;
    private EncoderState[] jobStates;
    private Widget inputEvent;
    /**
     * Quad ids of the six job icons, indexed by job id 0 to 5.
     */
    final short[] iconIds = {5, 6, 7, 8, 9, 10};
    private short[] pageOffsets = new short[2];
    private short[] jobIds = new short[4];
    private int[] selectedCells = new int[4];
    /**
     * Seven cells per slot, each a glyph code taken from cellData, the blank marker from
     * getBlankCell, or 65535. onShow sets cell 6 to 65535, and cell entry in handleConfirmEvent
     * only writes cells 0 to 5.
     */
    private int[][] placements = new int[4][7];
    private TextRenderer[] textRenderers = new TextRenderer[4];
    private FontFace[] fontFaces = new FontFace[4];
    private BoardLayout layout = new BoardLayout();
    private TintedQuad leftPanel = new TintedQuad();
    private NormalWindow rightPanel = new NormalWindow();
    private TouchSlider scroller = new TouchSlider();
    private SpriteGroup actorPool = new SpriteGroup();
    /**
     * Created in onFadeStart from one bitmap. 2 and 3 sit at x 0 and 460 and are shown in both sub
     * views, while 0 and 1 are toggled by the page position in handleConfirmEvent.
     */
    private AnimationBase[] actors = new AnimationBase[4];
    private FrameTrackBuilder buttonPool = new FrameTrackBuilder();
    private StretchSprite[] buttons = new StretchSprite[2];
    private WidgetList eventQueue = new WidgetList();
    /**
     * Per slot; command 97 sets it for slots holding any glyph, command 93 blanks only slots whose
     * flag is false, and opening cell entry for a slot clears its flag.
     */
    private boolean[] doneFlags = new boolean[4];
    /**
     * 0 or 2 makes resetJobs assign the default jobs, and 0 also makes applyStartState clear the
     * weight and flag tables.
     */
    private short initialMode;
    /**
     * Redraw request read by the switch at the end of each onFadeMiddle pass; handled cases settle
     * on 12, which the next pass turns into -1, the idle value.
     */
    private short state;
    private int frameCounter;
    private int selectCount;
    private int cursorCol;
    private int cursorRow;
    /**
     * The slot number is slotIndex >> 1. The low bit is 1 when the id came from 99 to 102 and 0
     * for 103 to 106, so id 101 gives 5, slot 2.
     */
    private int slotIndex;
    /**
     * In the job view the highlighted job 0 to 5; in the dialog the highlighted button 0 or 1.
     */
    private int pickIndex;
    /**
     * First grid row shown; rebuildRows and the cell index in handleConfirmEvent both offset by
     * it.
     */
    private int pageIndex;
    /**
     * One pair per grid cell. first is the x offset that centres the glyph and second a y offset
     * zeroed by decodeCells; cellData holds the glyph codes at the same indices.
     */
    private ShortPair[] cellStates;
    private int[] cellData;

    /**
     * The constructor only stores initialMode and fills the renderer arrays; loading and layout
     * happen in onFadeStart() and onShow().
     */
    public NewGameScene(int initialMode) {
        int i;

        for (i = 0; i < textRenderers.length; i++) {
            textRenderers[i] = new TextRenderer();
        }
        for (i = 0; i < fontFaces.length; i++) {
            fontFaces[i] = new FontFace();
        }

        this.initialMode = (short) initialMode;
        state = 0;
        frameCounter = 0;
        selectCount = 0;
        cursorCol = 0;
        cursorRow = 0;
        slotIndex = 0;
        pickIndex = 0;
        pageIndex = 0;
        cellStates = null;
        cellData = null;
        // 65535 marks an empty entry here, as it does in placements.
        selectedCells[0] = 65535;
        selectedCells[1] = 65535;
        selectedCells[2] = 65535;
        selectedCells[3] = 65535;
        // Balanced by ButtonStateTracker.pop() in unlinkPalette.
        ButtonStateTracker.push(null);
    }

    /**
     * Builds the cell-entry view for the current slot: window layout 23, four bottom quads, the
     * glyph grid for the current pageIndex, then the scroller and actor visibility.
     */
    private void buildSelectView() {
        clearSprites(35);
        fadeEffect.setFlags((short) 0, (short) 1);

        WindowLayouts.resetAndPlay((short) 0, (short) 23, (short) 6,
                GameState4.getInstance().saveData.header.counts, 4, textRenderers, fadeEffect);
        fadeEffect.setFlags((short) 0, (short) 7);

        fadeEffect.drawQuadMode(8, 72, 294, -1, (short) 0, 2);
        fadeEffect.drawQuadMode(15, 184, 294, -1, (short) 0, 2);
        fadeEffect.drawQuadMode(10, 296, 294, -1, (short) 0, 2);
        fadeEffect.drawQuadMode(7, 408, 294, -1, (short) 0, 2);

        rebuildRows();

        pageIndex = 0;
        cursorCol = 0;
        cursorRow = 0;
        scroller.scrollToStart();
        scroller.setVisible(true);
        actors[2].setVisible(true);
        actors[3].setVisible(true);
        actors[0].setVisible(false);
        actors[1].setVisible(true);

        // Widget 91 flagged and 92 cleared is the same pair handleConfirmEvent sets when pageIndex
        // is 0, matching the reset above.
        eventQueue.setItemFlag(91, true);
        eventQueue.setItemFlag(92, false);

        textRenderers[0].makeCurrent();
        ManagerAccess.notifyUpdate(0, 0, 0, textRenderers[0]);
        fadeEffect.setCurrentWindow(0);
        fadeEffect.drawQuadFlags(18, 10, 10, -1, (short) 0);
    }

    /**
     * Builds the job-pick view: window layout 22, two bottom quads, and the six job icons both as
     * quads in window 3 and as sprites 8 to 19.
     */
    private void buildInfoView() {
        clearSprites(35);
        fadeEffect.setFlags((short) 0, (short) 1);

        WindowLayouts.resetAndPlay((short) 0, (short) 22, (short) 6,
                GameState4.getInstance().saveData.header.counts, 4, textRenderers, fadeEffect);
        fadeEffect.setFlags((short) 0, (short) 7);

        fadeEffect.drawQuadMode(7, 390, 294, -1, (short) 0, 2);
        fadeEffect.drawQuadMode(8, 90, 294, -1, (short) 0, 2);

        showGridIcons();
        updateJobIcons();

        actors[2].setVisible(true);
        actors[3].setVisible(true);

        ManagerAccess.notifyUpdate(0, 0, 0, textRenderers[0]);
        fadeEffect.setCurrentWindow(0);
        fadeEffect.drawQuadFlags(17, 10, 10, -1, (short) 0);
    }

    private void showGridIcons() {
        ManagerAccess.notifyUpdate(1, 3, 1, textRenderers[0]);
        fadeEffect.setCurrentWindow(3);
        int i;

        // Three icons per row: x = i % 3 * 154 + 90, y = i / 3 * 68 + 128, so i = 4 lands at (244,
        // 196); updateJobIcons and updateHelpIcons step by the same 154 and 68.
        for (i = 0; i < 6; ++i) {
            fadeEffect.drawQuadAt(iconIds[i],
                    i % 3 * 154 + 90,
                    i / 3 * 68 + 128, -1);
        }
        textRenderers[0].selectGlyphRow(0);
    }

    private void showCursorIcon() {
        ManagerAccess.notifyUpdate(1, 5, 2, textRenderers[0]);
        // The update call comes before the -1 test, so it runs on every call; only the text draw
        // is skipped while nothing is highlighted.
        if (menuCommand == -1) {
            return;
        }
        // The branches differ only in the first setupAt argument, chosen by whether pickIndex is
        // -1; both draw the text for pickIndex at (10, 248).
        if (-1 != pickIndex) {
            drawParams.setupAt(2, fadeEffect.getWindowType((short) 1), 5);
            textRenderers[0].updateState(10, 248, Assert.getText(pickIndex), drawParams);
        } else {
            drawParams.setupAt(1, fadeEffect.getWindowType((short) 1), 5);
            textRenderers[0].updateState(10, 248, Assert.getText(pickIndex), drawParams);
        }
        textRenderers[0].selectGlyphRow(0);
    }

    private void redrawSlots() {
        drawSlotGrid(0);
    }

    private void rebuildRows() {
        // Draws the glyph grid into renderer 2. Each row is two halves of five cells starting at x
        // 24 and 234 with a 38 pixel step, rows are 34 pixels apart from y 110, and each glyph is
        // shifted by its cellStates pair.
        textRenderers[2].makeCurrent();
        textRenderers[2].selectList(1);
        textRenderers[2].selectPage(1);
        textRenderers[2].selectGlyphRow(60);

        short[] ai = {24, 234};
        short h = 110;

        // Past layout.c only layout.b - pageIndex rows remain and are drawn without a clear;
        // otherwise the renderer is cleared and five rows are drawn.
        if (this.pageIndex > layout.c) {
            // j feeds drawParams.scale and grows by 12 per row (ten cells plus two); i indexes
            // cellStates and grows by 11 (ten cells plus the index skipped after the left half).
            // For pageIndex 2, drawing starts at i = 22 and j = 24.
            int j = this.pageIndex * 12;
            int k = layout.b - this.pageIndex;

            int i = this.pageIndex * 11;
            int si;

            for (si = 0; si < k; ++si) {
                for (short n = 0; n < 2; ++n) {
                    for (short j2 = 0; j2 < 5; ++j2) {
                        drawParams.setupWithFrame(32769, 7, 4, -1);
                        drawParams.scale = j;
                        drawParams.flags = 1;
                        textRenderers[2].updateState(
                                ai[n] + j2 * 38 + cellStates[i].first,
                                cellStates[i].second + h,
                                Assert.getText(60), drawParams);
                        i++;
                        j++;
                    }

                    // Skipping one index after the left half is the same extra index that
                    // handleConfirmEvent adds with u for right-half columns.
                    if (n == 0) {
                        i++;
                    }
                    j++;
                }
                h = (short) (h + 34);
            }
        } else {
            textRenderers[2].clear();
            int j = this.pageIndex * 12;
            int i = this.pageIndex * 11;
            for (short i2 = 0; i2 < 5; ++i2) {
                for (short j2 = 0; j2 < 2; ++j2) {
                    for (short k2 = 0; k2 < 5; ++k2) {
                        drawParams.setupWithFrame(32769, 7, 4, -1);
                        drawParams.scale = j;
                        drawParams.flags = 1;
                        textRenderers[2].updateState(
                                ai[j2] + k2 * 38 + cellStates[i].first,
                                cellStates[i].second + h,
                                Assert.getText(60), drawParams);
                        i++;
                        j++;
                    }
                    j++;
                    if (j2 == 0) {
                        i++;
                    }
                }
                h = (short) (h + 34);
            }
        }
        textRenderers[1].makeCurrent();
        textRenderers[1].selectList(0);
    }

    private void updateTopIcons() {
        // Slots sit on a 2x2 grid: column i & 1 shifts x by 230 and row i / 2 shifts y by 96, so
        // slot 3 is offset (230, 96). Commands 4 to 7 repeat the four icons one pixel right and
        // down.
        for (int i = 0; i < 4; ++i) {
            spriteList.getCommand(i).setSourceX(
                    b + Assert.screenX((i & 1) * 230));
            spriteList.getCommand(i).setSourceY(
                    c + Assert.screenY(i / 2 * 96));
            spriteList.getCommand(i).markVisible();
            spriteList.getCommand(i + 4).setSourceX(
                    b + Assert.screenX((i & 1) * 230) + 1);
            spriteList.getCommand(i + 4).setSourceY(
                    c + Assert.screenY(i / 2 * 96) + 1);
            spriteList.getCommand(i + 4).markVisible();
        }
    }

    private void updateJobIcons() {
        // Commands 8 to 13 take the six border textures and 14 to 19 the bottom-border textures,
        // on the same 3x2 grid as showGridIcons, the second set one pixel right and down.
        for (int i = 0; i < 6; ++i) {
            spriteList.getCommand(i + 8).setTexture(playerSprites.borderSprites[i]);
            spriteList.getCommand(i + 8).setSourceX(
                    d + Assert.screenX(i % 3 * 154));
            spriteList.getCommand(i + 8).setSourceY(
                    g + Assert.screenY(i / 3 * 68));
            spriteList.getCommand(i + 8).markVisible();
            spriteList.getCommand(i + 14).setTexture(playerSprites.bottomBorderSprites[i]);
            spriteList.getCommand(i + 14).setSourceX(
                    d + Assert.screenX(i % 3 * 154) + 1);
            spriteList.getCommand(i + 14).setSourceY(
                    g + Assert.screenY(i / 3 * 68) + 1);
            spriteList.getCommand(i + 14).markVisible();
        }
    }

    /**
     * Both hint helpers draw into window 5 at (10, 248); showHintA uses quad 6 and showHintB quad
     * 11, requested through states 4 and 3.
     */
    private void showHintA() {
        ManagerAccess.notifyUpdate(1, 5, 0, textRenderers[0]);
        fadeEffect.setCurrentWindow(5);
        fadeEffect.drawQuad(6, 10, 248);
    }

    private void showHintB() {
        ManagerAccess.notifyUpdate(1, 5, 0, textRenderers[0]);
        fadeEffect.setCurrentWindow(5);
        fadeEffect.drawQuad(11, 10, 248);
    }

    private void rollCells() {
        // Picks one of ten preset entries for the slot's job: n = (seed + frameTick) % 10 + job *
        // 10, so job 2 with seed plus tick 47 gives entry 27.
        int i = slotIndex >> 1;

        int currentTick = (int) RandomSeed.getSeed();
        int n = (currentTick + frameTick) % 10
                + jobIds[i] * 10;

        // The measured length minus one is used as the number of glyphs to read from entry n.
        int count = textRenderers[2].measureCharsUntil(n, true) - 1;

        // The row is wiped to 65535 before reading, so no cell of the previous entry is left past
        // the new one.
        Assert.fill(placements[i], 65535);

        textRenderers[2].selectGlyphRow(0);
        this.textRenderers[2].selectGlyphRow(n);
        int j;

        for (j = 0; j < count; j++) {
            n = textRenderers[2].nextGlyph(true);
            this.placements[i][j] = n;
        }

        // With five or fewer glyphs the blank marker follows them, as cell entry expects; a longer
        // entry keeps its glyphs while selectCount is capped at 5.
        this.selectCount = count;
        if (selectCount <= 5) {
            this.placements[i][selectCount] = getBlankCell();
        } else {
            this.selectCount = 5;
        }
    }

    private void applyStartState() {

        // Copies each slot's cells into its save-data state and records the slot number in size
        // and the chosen job in mode.
        for (int i = 0; i < 4; i++) {
            Assert.copyInto(jobStates[i].counts, placements[i]);
            jobStates[i].size = i;
            jobStates[i].mode = (byte) jobIds[i];
        }

        // trailing blank or empty cells are cleared to 65535
        for (int i = 0; i < 4; i++) {
            // The scan runs from cell 6 down and stops at the first glyph. With B the blank
            // marker, [g1, g2, B, B, 65535, 65535, 65535] keeps g1 and g2 and turns cells 2 and 3
            // into 65535; a blank between glyphs survives.
            for (int j = 6; j >= 0
                    && (jobStates[i].counts[j] == getBlankCell()
                    || jobStates[i].counts[j] == 65535); j--) {
                jobStates[i].counts[j] = 65535;
            }
        }

        // Every per-slot counter and the 8x3 grid are zeroed before the job template is applied.
        for (int i = 0; i < 4; i++) {
            jobStates[i].level = 0;
            jobStates[i].kind = 1;
            jobStates[i].subgroupV = 0;
            jobStates[i].subgroupW = 0;
            jobStates[i].subgroupY = 0;
            jobStates[i].total = 0;
            for (int m = 0; m < 8; m++) {
                for (int n = 0; n < 3; n++) {
                    jobStates[i].grid[m][n] = 0;
                }
            }

            // Base values come from the template for the slot's job id; limitX and limitY share
            // one template value, as do offsetX and offsetY.
            JobTemplate data = PresetTable.JOB_TEMPLATES[jobIds[i]];
            jobStates[i].flagL = data.c;
            jobStates[i].limitX = jobStates[i].limitY = data.a;
            jobStates[i].offsetX = jobStates[i].offsetY = data.b;
            jobStates[i].flagM = data.d;
            jobStates[i].flagN = data.e;
            jobStates[i].flagO = data.f;
            jobStates[i].flagP = data.g;
            jobStates[i].flagQ = data.h;
            jobStates[i].spanR = (short) data.i;
            jobStates[i].spanS = (short) data.j;
            jobStates[i].spanT = (short) data.k;
            jobStates[i].group = data.l;
            jobStates[i].subgroupX = data.m;

            int a = CostTableSet.intraCostTable[data.l][16];
            a = CostTableSet.interCostTable[data.m][14];
        }

        GameState4.getInstance().restart();

        EntryTable progress = GameState4.getInstance().saveData.table;
        progress.countB = 500;
        progress.countC = 0;
        progress.countD = 0;

        GameState4.getInstance().saveData.header.flagC = (byte) (1 << 1);
        GameState4.getInstance().saveData.header.counts[0] = -65536;
        GameState4.getInstance().saveData.header.counts[1] = -8388608;
        GameState4.getInstance().saveData.header.counts[2] = -12582912;
        GameState4.getInstance().saveData.header.counts[3] = -8388608;

        GameState4.getInstance().saveData.triplet.values[0] = 1800;
        GameState4.getInstance().saveData.triplet.values[1] = 3600;
        GameState4.getInstance().saveData.triplet.values[2] = 7200;

        GameState4.getInstance().saveData.triplet.lowWord = 0;
        GameState4.getInstance().saveData.triplet.highWord = 0;

        StateHelper.resetState(GameState4.getInstance().inventory);
        GameState4.getInstance().counters.codeH = 0;

        // Only mode 0 clears the 203 weights and 10 flags; other modes leave those tables as they
        // are.
        if (initialMode == 0) {

            for (int i = 0; i < 203; ++i) {
                GameState4.getInstance().saveData.weightSet.weights[i] = 0;
            }
            for (int i = 0; i < 10; ++i) {
                GameState4.getInstance().saveData.weightSet.flags[i] = 0;
            }
        }

        GameState4.getInstance().refreshAudio();
    }

    private void initWindows() {
        // Two panels are built from window.png: one over the whole 480x320 screen with four
        // entries of Integer.MIN_VALUE, and a 280x120 dialog at (100, 100) that takes the save
        // header counts instead.
        ShortRect fullRect = new ShortRect(0, 0, 480, 320);

        WindowData fullWindow = new WindowData();

        int[] arrayOfInt = new int[4];
        arrayOfInt[0] = -2147483648;
        arrayOfInt[1] = -2147483648;
        arrayOfInt[2] = -2147483648;
        arrayOfInt[3] = -2147483648;

        WindowData.setWindowDataFrom(fullWindow, Engine.getInstance().loadTextureByName("window.png"), 22, 0, fullRect, arrayOfInt, 2);

        // Both panels are registered on each openPreview; releaseWindows detaches them when state
        // 1 or 13 returns to the menu.
        leftPanel.init(fullWindow, 1, 1);

        leftPanel.register();

        ShortRect dialogRect = new ShortRect(100, 100, 280, 120);

        WindowData dialogWindow = new WindowData();

        WindowData.setWindowDataFrom(dialogWindow, Engine.getInstance().loadTextureByName("window.png"), 22, 0, dialogRect, GameState4.getInstance().saveData.header.counts, 1);

        rightPanel.init(dialogWindow, 1, 1);

        rightPanel.register();
    }

    private void releaseWindows() {
        leftPanel.detach();
        rightPanel.detach();
    }

    private void decodeCells(int resourceId, TextRenderer textHandle) {
        int currentX;

        // Does nothing until onShow has allocated both buffers.
        if (null == cellStates || null == cellData) {
            return;
        }

        // Which entries are reset follows LocaleUtil.getRegion(), the same test onShow() uses to pick the layout
        // before allocating cellStates.
        if (LocaleUtil.getRegion() < 2) {
            currentX = 0;
            while (currentX < 198) {
                cellStates[currentX].second = 0;
                currentX = (short) (currentX + 1);
            }
            currentX = 198;
            while (currentX < 253) {
                cellStates[currentX].second = 0;
                currentX = (short) (currentX + 1);
            }
            cellStates[216].second = 0;
            cellStates[219].second = 0;
            cellStates[237].second = 0;
            cellStates[238].second = 0;
            cellStates[252].second = 0;
            cellStates[253].second = 0;
            cellStates[263].second = 0;
        } else {
            currentX = 0;
            while (currentX < 66) {
                cellStates[currentX].second = 0;
                currentX = (short) (currentX + 1);
            }
            cellStates[40].second = 0;
            cellStates[43].second = 0;
            cellStates[50].second = 0;
            cellStates[51].second = 0;
            cellStates[59].second = 0;
        }

        textHandle.setFontStyle(LocaleUtil.getRegion());
        textHandle.selectGlyphRow(resourceId);
        int currentY = 0;
        // Reads layout.b rows of layout.a + 1 glyphs each into consecutive cellData entries, then
        // reads and drops one more glyph per row, so that glyph never reaches cellData.
        for (currentX = 0; currentX < layout.b; ++currentX) {
            for (int i = 0; i < layout.a + 1; ++i) {
                // Subtraction binds tighter than >>, so a glyph 10 pixels wide gets offset (18 -
                // 10) >> 1 = 4.
                int j = textHandle.nextGlyph(true);
                cellData[currentY] = j;
                // centre the glyph in an 18 pixel cell
                cellStates[currentY].first =
                        (short) (18 - textHandle.measure(j) >> 1);
                currentY += 1;
            }
            textHandle.nextGlyph(true);
        }

        // Cells 0 to 5 of every slot start as the blank marker; cell 6 is not touched here, and
        // onShow sets it to 65535 afterwards.
        for (short k = 0; k < 4; k++) {
            for (short m = 0; m < 6; m++) {
                placements[k][m] = getBlankCell();
            }
        }
    }

    /**
     * Returns true only when none of the first boardWidth cells holds a glyph, each being the
     * blank marker or 65535; callers use it to find slots with nothing entered.
     */
    private boolean isRowFull(int[] is, short boardWidth) {
        int n = getBlankCell();

        for (int cellIndex = 0; cellIndex < boardWidth; ++cellIndex) {
            if (is[cellIndex] != n
                    && is[cellIndex] != 65535) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns one past the last cell holding a glyph rather than the number of glyphs: [g, B, g,
     * B, ...] gives 3, an empty row 0.
     */
    private short countFilled(int[] cells, short maxCells) {
        short lastFilled = 0;

        for (int i = 0; i < maxCells; i++) {
            if (cells[i] != getBlankCell() && cells[i] != 65535) {
                lastFilled = (short) (i + 1);
            }
        }
        return lastFilled;
    }

    /**
     * Sets the job textures of top-icon command slot and of its offset copy slot + 4.
     */
    private void setCellIcon(short slot, short spriteIndex) {
        spriteList.getCommand(slot).setTexture(playerSprites.borderSprites[spriteIndex]);
        spriteList.getCommand(slot + 4).setTexture(playerSprites.bottomBorderSprites[spriteIndex]);
    }

    /**
     * Draws the four slots' cells in window 1 and their job icons in window 2, at x (i & 1) * 230
     * and y i / 2 * 96 plus fixed offsets.
     */
    private void drawSlotGrid(int selectedIndex) {
        ManagerAccess.notifyUpdate(0, 1, 0, textRenderers[0]);

        textRenderers[1].selectList(0);
        textRenderers[1].selectPage(0);
        fadeEffect.setCurrentWindow(1);

        for (int i = 0; i < 4; ++i) {
            // An empty slot gets placeholder quad 5, except the current slot when selectedIndex is
            // non-zero; redrawSlots passes 0, so every empty slot shows the placeholder.
            if (isRowFull(placements[i], (short) 7)) {
                boolean hidden;
                hidden = true;
                if (selectedIndex != 0 && i == slotIndex >> 1) {
                    hidden = false;
                }

                if (hidden) {
                    textRenderers[0].makeCurrent();
                    fadeEffect.drawQuad(5,
                            50 + (i & 1) * 230, i / 2 * 96 + 54);
                }
            } else {
                textRenderers[1].makeCurrent();
                drawParams.setupFull(32, fadeEffect.getWindowType((short) 0), 1, -1, 0, 7);
                textRenderers[1].updateState(
                        (i & 1) * 230 + 50, i / 2 * 96 + 54,
                        Assert.getText(placements[i]), drawParams);
            }
        }
        textRenderers[0].makeCurrent();
        ManagerAccess.notifyUpdate(0, 2, 1, textRenderers[0]);
        fadeEffect.setCurrentWindow(2);

        // Each job icon sits 60 pixels right of and 46 below its slot's cells.
        for (int i = 0; i < 4; ++i) {
            short job = jobIds[i];
            fadeEffect.drawQuad(iconIds[job],
                    (i & 1) * 230 + 110, i / 2 * 96 + 100);
        }
        textRenderers[0].selectGlyphRow(0);
    }

    private void drawSlotPreview(int slot) {

        // The command index equals the slot number because commands 0 to 3 are the top icons; this
        // moves that slot's icon to the preview position.
        spriteList.getCommand(slot).setSourceX(I);
        spriteList.getCommand(slot).setSourceY(J);
        spriteList.getCommand(slot).markVisible();

        ManagerAccess.notifyUpdate(0, 1, 0, textRenderers[2]);

        textRenderers[2].selectList(0);

        textRenderers[2].selectPage(0);
        fadeEffect.setCurrentWindow(1);

        // An empty slot shows placeholder quad 4 except during cell entry (phase 2), where the
        // area stays empty; otherwise its cells are drawn at (190, 44).
        if (isRowFull(placements[slot], (short) 7)) {
            if (phase != 2) {
                textRenderers[3].makeCurrent();
                fadeEffect.drawQuad(4, 190, 44);
            }
        } else {
            textRenderers[2].makeCurrent();
            drawParams.setupFull(32, fadeEffect.getWindowType((short) 0), 1, -1, 0, 7);
            textRenderers[2].updateState(190, 44,
                    Assert.getText(placements[slot]), drawParams);
        }

        textRenderers[3].makeCurrent();
        ManagerAccess.notifyUpdate(0, 2, 1, textRenderers[3]);
        fadeEffect.setCurrentWindow(2);

        short job = jobIds[slot];
        fadeEffect.drawQuad(iconIds[job], 190, 66);

        textRenderers[0].selectGlyphRow(0);
    }

    /**
     * The blank marker is whatever decodeCells stored at cellData[5]. This must not run before
     * decodeCells or after onHide() has cleared cellData. Rows treat both this value and 65535 as
     * empty.
     */
    private int getBlankCell() {
        return this.cellData[5];
    }

    private void resetJobs() {
        // jobStates refers to the save-data array itself, so the writes in applyStartState land in
        // the save data.
        jobStates = GameState4.getInstance().saveData.states;

        // Modes 0 and 2 start from jobs 0, 1, 4 and 5; other modes keep the jobs already stored in
        // the states.
        if (initialMode == 0
                || initialMode == 2) {
            jobStates[0].mode = 0;
            jobStates[1].mode = 1;
            jobStates[2].mode = 4;
            jobStates[3].mode = 5;
        }

        for (int i = 0; i < 4; ++i) {
            jobIds[i] = (short) jobStates[i].mode;
        }

        phase = 0;
    }

    private void clearOffsets() {
        clearSprites(35);
        pageOffsets[1] = 0;
    }

    /**
     * Handles input on the menu and returns true only for the id 1 event; the other ids change
     * phase and set state so the redraw happens in onFadeMiddle.
     */
    private boolean handleMenuEvent() {
        boolean isCancel = false;

        // getSelected reporting 16777216 drops the highlight; the same value from getOwnerId makes
        // the event count as having no widget.
        if (eventQueue.getSelected() == 16777216) {
            menuCommand = -1;
        }
        if (this.inputEvent == null) {
            return false;
        }

        int id = this.inputEvent.getOwnerId();
        if (id == 16777216) {
            return false;
        }

        int eventType = this.inputEvent.getFlags();
        // Bit 0x20 only records menuCommand and slotIndex so updateHelpIcons can move the
        // highlight; bit 0x80 triggers the action.
        if ((eventType & 0x20) != 0) {
            Engine.getInstance().playSound(100);
            menuCommand = id;
            switch (id) {
                case 99:
                case 100:
                case 101:
                case 102:
                    // Ids 99 to 102 map to odd slotIndex 1, 3, 5, 7 and 103 to 106 to even 0, 2,
                    // 4, 6, so both groups share slot = slotIndex >> 1.
                    slotIndex = (id - 99) * 2 + 1;

                    break;
                case 103:
                case 104:
                case 105:
                case 106:

                    slotIndex = (id - 103) * 2;

                    break;
                default:
                    return isCancel;
            }
        } else if ((eventType & 0x80) != 0) {
            // This is the only path that returns true. It ends the loop in onFadeMiddle() with result 0.
            if (id == 1) {
                Engine.getInstance().playSound(111);
                result = 0;
                return true;
            } else {
                switch (id) {
                    case 98:

                        // Id 98: any empty slot switches to phase 4 with a fresh frame count and
                        // hint B (state 3); with all four slots holding glyphs it opens the dialog
                        // (phase 3, state 2).
                        phase = 3;
                        pickIndex = 0;
                        for (int i = 0; i < 4; ++i) {
                            if (isRowFull(placements[i], (short) 7)) {
                                phase = 4;
                                frameCounter = 0;

                                // This break leaves only the for loop; the phase test below
                                // decides the outcome.
                                break;
                            }
                        }
                        if (phase == 3) {
                            state = 2;
                            break;
                        } else {
                            Engine.getInstance().playSound(102);
                            state = 3;

                            return isCancel;
                        }
                    case 99:
                    case 100:
                    case 101:
                    case 102:

                        slotIndex = (id - 99) * 2 + 1;

                        // Opening cell entry clears the slot's done flag, so a later command 93
                        // blanks it again unless 97 accepts it first.
                        doneFlags[slotIndex >> 1] = false;
                        phase = 2;
                        state = 7;

                        break;
                    case 103:
                    case 104:
                    case 105:
                    case 106:

                        slotIndex = (id - 103) * 2;

                        phase = 1;
                        pickIndex = 0;
                        pageIndex = 0;
                        state = 9;

                        break;
                    default:
                        return isCancel;
                }
                Engine.getInstance().playSound(101);
            }
        }
        return isCancel;
    }

    /**
     * Handles the job-pick view (phase 1). The slot's job changes at once as jobs are chosen; the
     * job held in savedJob is put back on id 1 or when moving to another slot, while id 3 keeps
     * the choice.
     */
    private void handleSelectEvent() {
        int id = 0;
        boolean b = false;

        // Captures the slot's job once per visit; every exit below sets savedFlag back to 0, so
        // the next visit captures again.
        if (savedFlag == 0) {
            savedJob = jobIds[slotIndex >> 1];
            savedFlag = 1;
        }
        // With nothing selected, menuCommand is cleared only if no widget still has bit 0x20.
        if (this.eventQueue.getSelected() == 16777216) {
            ArrayList<Widget> widgets = this.eventQueue.getItems();
            int i = 0;
            while (true) {
                if (i < widgets.size()) {
                    Widget n = widgets.get(i);
                    if ((n.getFlags() & 0x20) == 0) {
                        i++;
                        continue;
                    }
                    b = true;
                } else {
                    b = false;
                }
                if (!b) {
                    menuCommand = -1;
                }
                break;
            }
        }

        // Without an event, a touch with state bit 1 or 2 removes bit 0x20 from every widget it
        // misses; if it hits none, the highlight is dropped.
        if (this.inputEvent == null) {
            TouchPoint touch = PointerInput.getInstance().getTouch(0, 0);
            if ((touch.state & 0x1) != 0 || (touch.state & 0x2) != 0) {
                boolean inAnyRegion = false;
                ArrayList<Widget> widgets = this.eventQueue.getItems();
                for (int j = 0; j < widgets.size(); j++) {
                    Widget n = widgets.get(j);
                    if (!n.hitTest((int) touch.posX, (int) touch.posY)) {
                        n.removeFlags(0x20);
                    } else {
                        inAnyRegion = true;
                    }
                }
                if (!inAnyRegion) {
                    menuCommand = -1;
                }
            }
            return;
        }

        id = this.inputEvent.getOwnerId();
        if (id == 16777216) {
            return;
        }

        int eventType = this.inputEvent.getFlags();
        if ((eventType & 0x20) != 0) {
            Engine.getInstance().playSound(100);
            menuCommand = id;
            switch (id) {
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                case 112:
                    // Highlighting job id - 107 (0 to 5) redraws that job's description line.
                    pickIndex = id - 107;
                    showCursorIcon();
                    break;
                default:
                    break;
            }
        } else if ((eventType & 0x80) != 0) {
            int nextSlot = 0;
            if (id == 1) {
                // Id 1 restores the captured job and its top icons before returning to the menu.
                savedFlag = 0;
                jobIds[slotIndex >> 1] = savedJob;
                setCellIcon((short) (slotIndex >> 1), jobIds[slotIndex >> 1]);
                phase = 0;
                state = 1;
                Engine.getInstance().playSound(111);
            } else {
                switch (id) {
                    case 3:
                        savedFlag = 0;
                        phase = 0;
                        state = 1;
                        break;
                    case 89:

                        savedFlag = 0;

                        jobIds[slotIndex >> 1] = savedJob;
                        setCellIcon((short) (slotIndex >> 1), jobIds[slotIndex >> 1]);

                        // Ids 89 and 90 move to the previous or next slot with wrap-around (slot 0
                        // back to 3, slot 3 on to 0) and rebuild the view for it.
                        nextSlot = (slotIndex >> 1) - 1;
                        if (nextSlot < 0) {
                            nextSlot = 3;
                        }

                        slotIndex = nextSlot << 1;
                        buildInfoView();

                        drawSlotPreview(nextSlot);
                        Engine.getInstance().playSound(100);

                        return;
                    case 90:

                        savedFlag = 0;

                        this.jobIds[slotIndex >> 1] = savedJob;
                        setCellIcon((short) (slotIndex >> 1), jobIds[slotIndex >> 1]);

                        nextSlot = (slotIndex >> 1) + 1;
                        if (nextSlot > 3) {
                            nextSlot = 0;
                        }

                        slotIndex = nextSlot << 1;
                        buildInfoView();
                        drawSlotPreview(nextSlot);
                        Engine.getInstance().playSound(100);

                        return;
                    case 107:
                    case 108:
                    case 109:
                    case 110:
                    case 111:
                    case 112:

                        // Choosing a job applies it at once to jobIds and the icons; savedJob
                        // still holds the job from before the visit.
                        jobIds[slotIndex >> 1] = (short) (id - 107);
                        buildInfoView();
                        setCellIcon((short) (slotIndex >> 1), jobIds[slotIndex >> 1]);
                        drawSlotPreview(slotIndex >> 1);
                        showCursorIcon();
                        break;
                    default:
                        return;
                }
                Engine.getInstance().playSound(101);
            }
        }
    }

    /**
     * Handles cell entry (phase 2). A scroller drag or ids 91 and 92 change pageIndex, grid ids
     * append glyphs to the current slot, and other ids switch slot, erase, roll, cancel or accept.
     */
    private void handleConfirmEvent() {
        boolean pageChanged = false;

        TouchPoint touch = PointerInput.getInstance().getTouch(0, 0);
        // A drag that lands on a different page requests state 8 to redraw the grid and skips the
        // rest of the input this frame.
        if (scroller.handleTouch(
                (int) touch.posX, (int) touch.posY, touch.state) != 0
                && scroller.getSelected() != pageIndex) {
            pageIndex = scroller.getSelected();
            pageChanged = true;
            state = 8;
            menuCommand = 0;
        }

        if (!pageChanged) {
            if (eventQueue.getSelected() == 16777216) {
                menuCommand = -1;
            }

            if (this.inputEvent != null) {
                int i = this.inputEvent.getOwnerId();
                if (i != 16777216) {
                    int eventType = this.inputEvent.getFlags();
                    if ((eventType & 0x20) != 0) {
                        Engine.getInstance().playSound(100);
                        menuCommand = i;
                        // Grid widgets are 10000 + cell. Cells 0 to 24 form the left half (col
                        // cell % 5, row cell / 5) and 25 to 49 the right half (col cell % 5 + 5,
                        // row cell / 5 - 5); cell 32 gives col 7, row 1.
                        if (i >= 10000 && i <= 10050) {
                            int cell = i - 10000;
                            cursorCol = cell % 5 + (cell >= 25 ? 5 : 0);
                            cursorRow = cell / 5 - (cell < 25 ? 0 : 5);
                        }
                    } else if ((eventType & 0x80) != 0) {
                        int cell = i - 10000;
                        int nextSlot = 0;
                        cursorCol = cell % 5 + (cell >= 25 ? 5 : 0);
                        cursorRow = cell / 5 - (cell >= 25 ? 5 : 0);
                        if (i >= 10000 && i <= 10050) {
                            // The shown row is offset by pageIndex and wraps past the last row, so
                            // cursorRow + pageIndex equal to layout.b maps back to row 0.
                            int row = cursorRow + this.pageIndex;
                            if (row > layout.b - 1) {
                                row -= layout.b;
                            }
                            // the right half of each row skips one separator cell
                            short u = (short) (cursorCol >= 5 ? 1 : 0);
                            // Index = row * (layout.a + 1) + cursorCol + u, the row stride of
                            // layout.a + 1 glyphs that decodeCells stored per row.
                            int newIndex = layout.a * row + cursorCol + u + row;
                            int count = this.selectCount;
                            // The glyph goes to cell selectCount, the blank marker follows while
                            // selectCount is below 5, and selectCount stops at 5, after which
                            // presses replace cell 5. With selectCount 2 this writes cell 2,
                            // blanks cell 3 and moves to 3.
                            this.placements[slotIndex >> 1][count] = this.cellData[newIndex];
                            if (count < 5) {
                                this.placements[slotIndex >> 1][count + 1] = getBlankCell();
                            }
                            this.selectCount = (short) DataUtil.clamp(this.selectCount + 1, 0, 5);

                            drawSlotPreview(slotIndex >> 1);
                            Engine.getInstance().playSound(101);
                        }
                        switch (i) {
                            case 89:
                                // Switching slot rebuilds the entry view, resumes after the new
                                // slot's last glyph (capped at 5) and clears its done flag.
                                nextSlot = (slotIndex >> 1) - 1;
                                if (nextSlot < 0) {
                                    nextSlot = 3;
                                }
                                slotIndex = nextSlot << 1;
                                buildSelectView();
                                this.selectCount = (short) DataUtil.clamp(
                                        countFilled(placements[slotIndex >> 1], (short) 7), 0, 5);
                                doneFlags[slotIndex >> 1] = false;
                                Engine.getInstance().playSound(100);
                                rebuildRows();
                                drawSlotPreview(nextSlot);
                                break;
                            case 90:
                                nextSlot = (slotIndex >> 1) + 1;
                                if (nextSlot > 3) {
                                    nextSlot = 0;
                                }
                                slotIndex = nextSlot << 1;
                                buildSelectView();
                                this.selectCount = (short) DataUtil.clamp(
                                        countFilled(placements[slotIndex >> 1], (short) 7), 0, 5);
                                doneFlags[slotIndex >> 1] = false;
                                Engine.getInstance().playSound(100);
                                rebuildRows();
                                drawSlotPreview(nextSlot);
                                break;
                            case 91:
                                // Page steps stay within 0 to layout.c and move the scroller with
                                // them; state 8 redraws the grid.
                                this.pageIndex--;
                                if (this.pageIndex < 0) {
                                    this.pageIndex = 0;
                                }
                                scroller.stepBackward();
                                state = 8;
                                Engine.getInstance().playSound(100);
                                pageChanged = true;
                                break;
                            case 92:
                                this.pageIndex++;
                                if (this.pageIndex > layout.c) {
                                    this.pageIndex = layout.c;
                                }
                                scroller.stepForward();
                                state = 8;
                                Engine.getInstance().playSound(100);
                                pageChanged = true;
                                break;
                            case 93:
                                // Id 93 blanks all seven cells of every slot not yet accepted,
                                // then returns to the menu.
                                for (byte j = 0; j < 4; j = (byte) (j + 1)) {
                                    if (!doneFlags[j]) {
                                        for (byte b1 = 0; b1 < 7; b1 = (byte) (b1 + 1)) {
                                            placements[j][b1] = getBlankCell();
                                        }
                                    }
                                }
                                phase = 0;
                                scroller.scrollToStart();
                                state = 1;
                                Engine.getInstance().playSound(111);
                                break;
                            case 94:
                                // Erase: if the cell at selectCount is the blank marker, step back
                                // one first, then blank that cell. With [g1, g2, B] and
                                // selectCount 2 this leaves selectCount 1 and [g1, B, B].
                                if (this.selectCount > 0 && this.placements[slotIndex >> 1][this.selectCount] == getBlankCell()) {
                                    this.selectCount--;
                                }
                                this.placements[slotIndex >> 1][this.selectCount] = getBlankCell();
                                drawSlotPreview(slotIndex >> 1);
                                Engine.getInstance().playSound(101);
                                break;
                            case 95:
                                // Roll replaces the whole slot with a preset entry and resets
                                // selectCount.
                                rollCells();
                                drawSlotPreview(slotIndex >> 1);
                                Engine.getInstance().playSound(101);
                                break;
                            case 97:
                                // Id 97 marks each slot holding any glyph as done, so a later 93
                                // keeps it, and returns to the menu.
                                for (byte b1 = 0; b1 < 4; b1 = (byte) (b1 + 1)) {
                                    if (countFilled(this.placements[b1], (short) 7) != 0) {
                                        doneFlags[b1] = true;
                                        continue;
                                    }
                                    doneFlags[b1] = false;
                                }
                                phase = 0;
                                scroller.scrollToStart();
                                this.state = 1;
                                Engine.getInstance().playSound(101);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // After a page change, actors 0 and 1 and the flags on widgets 91 and 92 follow the
        // position. The first page hides actor 0 and flags 91, the last page hides actor 1 and
        // flags 92, and pages in between flag neither.
        if (pageChanged) {
            if (this.pageIndex <= 0) {
                actors[0].setVisible(false);
                actors[1].setVisible(true);

                eventQueue.setItemFlag(91, true);
            } else if (this.pageIndex >= layout.c) {
                actors[0].setVisible(true);
                actors[1].setVisible(false);

                eventQueue.setItemFlag(91, false);
                eventQueue.setItemFlag(92, true);
                return;
            } else {

                actors[0].setVisible(true);
                actors[1].setVisible(true);

                eventQueue.setItemFlag(91, false);
            }
            eventQueue.setItemFlag(92, false);
        }
    }

    /**
     * Handles the dialog (phase 3) with buttons 113 and 114; returns true only for the 113 action.
     */
    private boolean handleButtonEvent() {
        boolean isDone = false;

        // With nothing selected both buttons go back to their first frames; a highlighted button
        // switches to its end frames and is recorded in pickIndex.
        if (eventQueue.getSelected() == 16777216) {
            buttons[0].resetFrames();
            buttons[1].resetFrames();
        }

        if (inputEvent == null) {
            return false;
        }

        int id = inputEvent.getOwnerId();
        if (id == 16777216) {
            return false;
        }

        int eventType = inputEvent.getFlags();
        if ((eventType & 0x20) != 0) {
            Engine.getInstance().playSound(100);

            switch (id) {
                case 113:
                    pickIndex = 0;
                    buttons[0].useEndFrames();
                    break;

                case 114:
                    pickIndex = 1;
                    buttons[1].useEndFrames();
                    break;

                default:
                    return false;
            }
        } else if ((eventType & 0x80) != 0) {
            switch (id) {
                case 113:
                    // result 1 makes the phase-3 branch of onFadeMiddle() finish the setup and end the loop.
                    // onFadeEnd() loads the game fonts only for this result.
                    result = 1;
                    Engine.getInstance().playSound(101);
                    return true;

                case 114:
                    // 114 closes the dialog and redraws the menu through state 1.
                    phase = 0;
                    state = 1;
                    Engine.getInstance().playSound(111);
                    break;

                default:
                    break;
            }
        }

        return isDone;
    }

    /**
     * Positions command 20 over the control named by menuCommand for the current phase and hides
     * it when nothing matches. Cases that break reach the shared unflip and show at the end.
     */
    private void updateHelpIcons() {
        switch (phase) {
            case 0:
                switch (this.menuCommand) {
                    case 1:
                        spriteList.getCommand(20).setSourceX(K);
                        spriteList.getCommand(20).setSourceY(L);
                        break;

                    case 98:
                        spriteList.getCommand(20).setSourceX(M);
                        spriteList.getCommand(20).setSourceY(N);
                        break;

                    case 99:
                    case 100:
                    case 101:
                    case 102:
                        // Slot controls use the slot recorded with the highlight: column slot & 1
                        // times 230, row slot >> 1 times 96.
                        spriteList.getCommand(20).setSourceX(
                                j + Assert.screenX((slotIndex >> 1 & 1) * 230));
                        spriteList.getCommand(20).setSourceY(
                                k + Assert.screenY((slotIndex >> 1 >> 1) * 96));
                        break;

                    case 103:
                    case 104:
                    case 105:
                    case 106:
                        spriteList.getCommand(20).setSourceX(
                                h + Assert.screenX((slotIndex >> 1 & 1) * 230));
                        spriteList.getCommand(20).setSourceY(
                                NewGameScene.i + Assert.screenY((slotIndex >> 1 >> 1) * 96));
                        break;

                    default:
                        // With nothing highlighted in the menu, commands 20 to 23 are unflipped
                        // and hidden, which also clears the markers set in phase 4.
                        for (int i1 = 0; i1 < 4; ++i1) {
                            spriteList.getCommand(i1 + 20).setFlipped(false);
                            spriteList.getCommand(i1 + 20).clearVisible();
                        }
                        return;
                }
                break;

            case 1:
                switch (this.menuCommand) {
                    case 1:
                        spriteList.getCommand(20).setSourceX(K);
                        spriteList.getCommand(20).setSourceY(L);
                        break;

                    case 3:
                        spriteList.getCommand(20).setSourceX(M);
                        spriteList.getCommand(20).setSourceY(N);
                        break;

                    case 107:
                    case 108:
                    case 109:
                    case 110:
                    case 111:
                    case 112:
                        // Job pick uses the same 3x2 grid as the job icons, indexed by pickIndex.
                        spriteList.getCommand(20).setSourceX(
                                x + Assert.screenX(pickIndex % 3 * 154));
                        spriteList.getCommand(20).setSourceY(
                                y + Assert.screenY(pickIndex / 3 * 68));
                        spriteList.getCommand(20).markVisible();
                        // This case shows the sprite and returns without the shared unflip, so the
                        // flip state is left as it was.
                        return;

                    default:
                        spriteList.getCommand(20).clearVisible();
                        return;
                }
                break;

            case 2:
                switch (this.menuCommand) {
                    case 93:
                        spriteList.getCommand(20).setSourceX(O);
                        spriteList.getCommand(20).setSourceY(P);
                        break;
                    case 94:
                        spriteList.getCommand(20).setSourceX(Q);
                        spriteList.getCommand(20).setSourceY(R);
                        break;
                    case 95:
                        spriteList.getCommand(20).setSourceX(S);
                        spriteList.getCommand(20).setSourceY(T);
                        break;
                    case 97:
                        spriteList.getCommand(20).setSourceX(U);
                        spriteList.getCommand(20).setSourceY(V);
                        break;
                    default:
                        spriteList.getCommand(20).clearVisible();
                        return;
                }
                break;

            default:
                spriteList.getCommand(20).clearVisible();
                return;
        }
        spriteList.getCommand(20).setFlipped(false);
        spriteList.getCommand(20).markVisible();
    }

    /**
     * Updates per-phase sprites after input handling: job icons in phase 1, commands 31 and 33 in
     * phase 2, and the empty-slot markers in phase 4.
     */
    private void drawInfoPanel() {

        switch (phase) {
            case 0:

                break;
            case 1:
                updateJobIcons();
                break;
            case 2:

                if (phase == 2) {
                    int currentSlot = slotIndex >> 1;
                    int offsetX = 0;

                    // Command 33's x is the summed width of the glyphs entered so far; with widths
                    // 12 and 10 and selectCount 2 it sits 22 units past its base before the screen
                    // conversion.
                    for (int i = 0; i < selectCount; i++) {
                        offsetX = offsetX + textRenderers[2].measure(
                                placements[currentSlot][i]);
                    }

                    spriteList.getCommand(33).setSourceX(z + Assert.screenX(offsetX) + 1);
                    spriteList.getCommand(33).setSourceY(A);
                    spriteList.getCommand(33).markVisible();
                } else {
                    spriteList.getCommand(33).clearVisible();
                }

                spriteList.getCommand(34).clearVisible();

                // Right-half columns add 21 pixels, so column 6 gives 6 * 38 + 21 = 249 before the
                // screen conversion and base offset.
                int cursorPixelX = Assert.screenX(
                        cursorCol < 5 ?
                                cursorCol * 38 :
                                cursorCol * 38 + 21);

                spriteList.getCommand(31).setSourceX(cursorPixelX + E);

                spriteList.getCommand(31).setSourceY(Assert.screenY(cursorRow * 34) + F);

                spriteList.getCommand(31).markVisible();

                spriteList.getCommand(32).clearVisible();
                break;

            case 3:
            default:
                break;

            case 4:
                spriteList.getCommand(20).clearVisible();

                // Commands 20 to 23 mark each empty slot with a flipped sprite at its slot
                // position, using the same 230 and 96 steps as updateTopIcons.
                for (int i = 0; i < 4; i++) {
                    if (isRowFull(this.placements[i], (short) 7)) {
                        spriteList.getCommand(i + 20).setSourceX(h
                                + Assert.screenX((i & 1) * 230));
                        spriteList.getCommand(i + 20).setSourceY(NewGameScene.i
                                + Assert.screenY((i >> 1) * 96));
                        spriteList.getCommand(i + 20).markVisible();
                        spriteList.getCommand(i + 20).setFlipped(true);
                    } else {
                        spriteList.getCommand(i + 20).setFlipped(false);
                        spriteList.getCommand(i + 20).clearVisible();
                    }
                }
                break;
        }
    }

    /**
     * Draws the menu: window layout 20, the four slots with placeholders, the top icons, hint A,
     * and quads in windows 6 and 0.
     */
    private void setupScreen() {
        fadeEffect.setFlags((short) 0, (short) 1);

        WindowLayouts.resetAndPlay((short) 0, (short) 20, (short) 0,
                GameState4.getInstance().saveData.header.counts, 4, textRenderers, fadeEffect);

        fadeEffect.setFlags((short) 0, (short) 7);

        redrawSlots();
        updateTopIcons();
        showHintA();
        fadeEffect.setCurrentWindow(6);

        fadeEffect.drawQuadMode(26, 90, 294, -1, (short) 0, 2);

        fadeEffect.drawQuadMode(9, 390, 294, -1, (short) 0, 2);
        ManagerAccess.notifyUpdate(0, 0, 0, textRenderers[0]);
        fadeEffect.setCurrentWindow(0);

        fadeEffect.drawQuadMode(0, 240, 12, -1, (short) 0, 2);
        clearSprites(35);
    }

    /**
     * Opens the dialog: registers both panels, sets up each hidden button, and draws three quads
     * on layer 23 in window 5.
     */
    private void openPreview() {
        initWindows();

        RenderQueue drawContext = Engine.getInstance().getRenderer();

        for (short i = 0; i < 2; i = (short) (i + 1)) {
            // Buttons that are already visible are left as they are, so their setup is not
            // repeated.
            if (!buttons[i].isVisible()) {
                buttons[i].setFrame(22);
                buttons[i].setListener(drawContext);
                buttons[i].notifyPressedAt();
                buttons[i].setVisible(true);
            }
        }

        fadeEffect.setLayer(23);
        fadeEffect.setFlags((short) 23, (short) 24);
        fadeEffect.setCurrentWindow(5);

        fadeEffect.drawQuadMode(13, 162, 185, -1, (short) 0, 2);
        fadeEffect.drawQuadMode(14, 318, 185, -1, (short) 0, 2);
        fadeEffect.drawQuadMode(12, 240, 120, -1, (short) 0, 2);
    }

    /**
     * Pops the tracker entry pushed in the constructor, runs onHide and releases both panels.
     */
    @Override
    public void unlinkPalette() {

        super.unlinkPalette();

        ButtonStateTracker.pop();

        onHide();

        leftPanel.release();

        rightPanel.release();
    }

    @Override
    protected void onShow() {
        fadeEffect.resetWindow();
        fadeEffect.setFlags((short) 0, (short) 1);
        fadeEffect.setFlags((short) 1, (short) 1);
        fadeEffect.setFlags((short) 2, (short) 1);
        fadeEffect.setFlags((short) 3, (short) 1);

        String[] ss = new String[3];
        ss[0] = "new_game.msg";
        ss[1] = "job_name.msg";
        ss[2] = "job_exp.msg";
        // Renderer 2's font is the one decodeCells reads the grid glyphs from and the one
        // rebuildRows and drawSlotPreview draw with.
        if (!DoubleBufferUtils.loadLocalizedFont(textRenderers[0], "fm_newgame",
                ss, (short) 3)) {
            Assert.check(false, "failed load font data");
        }
        textRenderers[0].setFontFace(fontFaces[0]);

        ss = new String[1];
        ss[0] = "name_select.msg";
        // A failed load of renderer 1 or 2 returns at once, skipping the layout, buffers and
        // onUpdate; the localized loads only report a failure and continue.
        if (!textRenderers[1].loadResources(3,
                "fm_name_sel.pck", "fm_name_sel.png", "fm_name_sel.fif", ss, 1)) {
            Assert.check(false, "failed load font file");
            return;
        }
        textRenderers[1].makeCurrent();
        textRenderers[1].selectGlyphRow(0);
        textRenderers[1].setFontFace(fontFaces[1]);
        fontFaces[1].setLineSpacing(34);

        if (!textRenderers[2].loadResources(3,
                "fm_name_large.pck", "fm_name_large.png", "fm_name_large.fif", ss, 1)) {
            Assert.check(false, "faile load font file");
            return;
        }
        textRenderers[2].setFontFace(fontFaces[2]);
        fontFaces[2].setLineSpacing(34);

        ss = new String[1];
        ss[0] = "chk_rom_lg.msg";
        if (!DoubleBufferUtils.loadLocalizedFont(
                textRenderers[3], "fm_check_lng",
                ss, (short) 1)) {
            Assert.check(false, "failed LoadFontData()");
        }

        textRenderers[3].setFontFace(fontFaces[3]);

        if (LocaleUtil.getRegion() >= 2) {
            // The layout, and with it the cellData size and which cellStates entries decodeCells
            // resets, follows LocaleUtil.getRegion().
            layout = new BoardLayout((short) 10, (short) 10, (short) 5, (short) 5,
                    (short) 7);
        } else {
            layout = new BoardLayout((short) 10, (short) 25, (short) 20, (short) 20,
                    (short) 7);
        }

        // One entry per glyph stored by decodeCells, layout.a + 1 per row for layout.b rows, plus
        // 2.
        int bufferSize = (this.layout.a + 1) * this.layout.b + 2;

        this.cellData = new int[bufferSize];
        if (this.cellData == null) {
            Assert.check(false, "fail new");
        }

        this.cellStates = new ShortPair[bufferSize];
        if (this.cellStates == null) {
            Assert.check(false, "fail new");
        }

        for (int i = 0; i < bufferSize; ++i) {
            this.cellStates[i] = new ShortPair();
        }

        // Resource 60 is the grid text; rebuildRows draws Assert.getText(60) with the same
        // renderer.
        decodeCells(60, this.textRenderers[2]);

        // getBlankCell can be read only from here on, once decodeCells has filled cellData.
        for (int i = 0; i < 4; i++) {
            Assert.fill(placements[i], getBlankCell());
            placements[i][6] = 65535;
        }
        textRenderers[0].makeCurrent();
        // onUpdate builds the 35 sprite commands, taking the top-icon textures from jobIds.
        onUpdate();
    }

    @Override
    protected void onHide() {
        // Undoes the loadTextures and loadJobs calls made in onUpdate.
        releaseTextures();

        unloadJobs();

        if (this.cellData != null) {
            this.cellData = null;
        }
        if (this.cellStates != null) {
            this.cellStates = null;
        }

        // onHide() runs from both unlinkPalette() and onFadeEnd(). The null checks make the second pass skip the fields
        // already released.
        if (this.textRenderers != null) {
            for (int i = 0; i < 4; ++i) {
                if (this.textRenderers[i] != null) {

                    this.textRenderers[i].clear();
                    this.textRenderers[i].close();
                    this.textRenderers[i] = null;
                }
            }

            this.textRenderers = null;
        }

        // fadeEffect is flushed and set to null, so no view builder may run after onHide.
        if (this.fadeEffect != null) {
            this.fadeEffect.flushAll();
            this.fadeEffect = null;
        }

        if (MusicPlayer.isInitialized()) {
            MusicPlayer.getInstance().clearState();
            MusicPlayer.getInstance().resetPlayers();
        }
    }

    @Override
    protected void onFadeStart() {
        DiagnosticLog.log("NewGame");
        // The register views are zeroed at the start; A0 is written with 4928 once setup is done
        // and zeroed again in onFadeEnd.
        MemoryFill.writeView(GpuRegisterViews.getViewA0(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA8(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA10(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA12(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA14(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA72(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA80(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA82(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getView84(), 0, 16);

        setFadeColor(65535);
        // All 128 sprite commands are reset before any view places them.
        for (int k = 0; k < 128; k++) {
            spriteList.getCommand(k).reset();
        }

        // resetJobs must run before onShow(). onShow() reads jobStates, and onUpdate(), called at its end, reads
        // jobIds for the slot icons.
        resetJobs();
        clearOffsets();
        onShow();
        // setupScreen draws the menu once onShow has loaded the fonts, buffers and sprites.
        setupScreen();
        updateTopIcons();
        activate(true);

        MemoryFill.writeView(GpuRegisterViews.getViewA0(), 4928, 16);
        RenderQueue drawContext = Engine.getInstance().getRenderer();

        eventQueue.loadLayout(20);
        eventQueue.setAnchor(drawContext, 2);

        this.scroller.setup(0, 0);
        this.scroller.setFrame(7);
        this.scroller.setListener(drawContext);
        this.scroller.notifyPressedAt();
        this.scroller.setPosition(450.0F, 110.0F);
        this.scroller.setSpacing(156.0F);
        this.scroller.setHitBox(0, 0, 20, 156);

        // The selection origin follows the same region test as the board layout in onShow: 6 for
        // region 2 and above, 21 otherwise.
        if (LocaleUtil.getRegion() >= 2) {
            this.scroller.setSelectionOrigin(0, 6);
        } else {
            this.scroller.setSelectionOrigin(0, 21);
        }
        this.scroller.scrollToStart();
        this.scroller.setVisible(false);

        StridedByteBuffer bitmap = Engine.getInstance().loadBitmapInCommon(UiAssets.buttonImages[1].fileName, null, null);

        actorPool.resize(bitmap, 1, 0);

        // Four actors come from one bitmap; each starts hidden and pinned, and the views toggle
        // their visibility.
        for (short i = 0; i < 4; i = (short) (i + 1)) {
            actors[i] = actorPool.createAnimation(i);
            actors[i].setFrame(7);
            actors[i].setListener(drawContext);
            actors[i].notifyPressed();
            actors[i].notifyPressedAt();
            actors[i].setVisible(false);
            actors[i].setTarget(0);
            actors[i].start();
            actors[i].setPinned(true);
        }

        actors[2].setPosition(0.0F, 54.0F);
        actors[3].setPosition(460.0F, 54.0F);
        actors[0].setPosition(420.0F, 98.0F);
        actors[1].setPosition(420.0F, 258.0F);

        bitmap = Engine.getInstance().loadBitmapInCommon(UiAssets.buttonImages[0].fileName, null, null);

        buttonPool.layout(bitmap, 1, 0);

        // The two dialog buttons start hidden; openPreview shows them.
        for (short i = 0; i < 2; i = (short) (i + 1)) {
            buttons[i] = buttonPool.buildTrack();
            buttons[i].setVisible(false);
        }

        buttons[0].setPosition(130.0F, 180.0F);
        buttons[0].setTotalWidth(64.0F);
        buttons[1].setPosition(286.0F, 180.0F);
        buttons[1].setTotalWidth(64.0F);

        for (short i = 0; i < 4; i = (short) (i + 1)) {
            doneFlags[i] = false;
        }
        return;
    }

    @Override
    protected void onFadeMiddle() {
        short terminate = 0;

        // One pass per frame: tick input and timer, fetch this frame's selection event, route it
        // by phase, apply the state request, place sprites, flush, and advance frameTick.
        while (0 == terminate) {
            ButtonStateTracker.update();
            FrameTimer.getInstance().tick();
            ++frameCounter;

            fadeEffect.reset();
            // May be null when nothing happened this frame; every handler checks for that.
            inputEvent = eventQueue.updateSelection();
            eventQueue.tickItems();

            this.textRenderers[0].makeCurrent();

            if (phase == 0) {
                // In the menu the top icons are repositioned every frame before the input is
                // handled.
                updateTopIcons();
                terminate = (short) (handleMenuEvent() ? 1 : 0);
            } else if (phase == 1) {
                handleSelectEvent();
            } else if (phase == 2) {
                handleConfirmEvent();
            } else if (phase == 3) {
                if (handleButtonEvent()) {
                    // After the dialog's accept, every cell past each slot's last glyph becomes
                    // 65535, removing trailing blank markers before the rows go to createFontAt
                    // and applyStartState.
                    for (int i = 0; i < 4; i++) {
                        for (int m = countFilled(placements[i], (short) 7);
                             m < 7; m++) {
                            placements[i][m] = 65535;
                        }
                    }

                    MusicPlayer.getInstance()
                            .createFontAt(
                                    textRenderers[2], placements,
                                    4, 7, 1);
                    MusicPlayer.getInstance()
                            .createFontAt(
                                    textRenderers[1], placements,
                                    4, 7, 0);

                    applyStartState();
                    terminate = 1;
                }
            } else if (phase == 4) {
                // Phase 4 lasts while no button is pressed and the count stays at 30 or less.
                // frameCounter also grows at the top of each pass, so without a press it rises by
                // 2 a frame and the markers end on the 16th frame.
                if (0
                        == ButtonStateTracker.pressed && ++frameCounter
                        <= 30) {
                    eventQueue.setActive(true);
                } else {
                    eventQueue.setActive(false);
                    phase = 0;
                    for (int i = 0; i < 4; ++i) {
                        spriteList.getCommand(i + 20).clearVisible();
                    }
                    // Leaving phase 4 hides the markers, drops the highlight and redraws hint A
                    // through state 4.
                    menuCommand = -1;
                    state = 4;
                }
            }
            // State requests run after the handler in the same frame; each finished case sets 12,
            // and the next pass sets -1.
            switch (state) {
                case 7:
                    this.pageIndex = 0;
                    this.cursorCol = 0;
                    this.cursorRow = 0;
                    // Entry resumes after the slot's last glyph, capped at 5, and the cells from
                    // there to 5 become blank markers.
                    int b = countFilled(
                            this.placements[this.slotIndex >> 1], (short) 7);

                    this.selectCount = (short) DataUtil.clamp(b, 0, 5);

                    for (; b < 6; ++b) {
                        this.placements[this.slotIndex >> 1][b] = getBlankCell();
                    }

                    this.eventQueue.setLayout(21);
                    this.scroller.scrollToStart();
                    buildSelectView();
                    drawSlotPreview(this.slotIndex >> 1);
                    state = 12;
                    break;

                case 8:
                    rebuildRows();
                    drawSlotPreview(this.slotIndex >> 1);
                    state = 0;
                    break;

                case 9:
                    this.eventQueue.setLayout(22);
                    buildInfoView();
                    drawSlotPreview(this.slotIndex >> 1);
                    state = 11;
                    break;

                // 10 falls through 11 and 12: grid icons, then the description line, then idle.
                case 10:
                    showGridIcons();
                case 11:
                    showCursorIcon();
                    state = 12;
                case 12:
                    state = -1;
                    break;

                // Returning to the menu hides the scroller, buttons and actors, releases the
                // dialog panels and redraws the menu with layout 20.
                case 1:
                case 13:
                    this.scroller.setVisible(false);

                    for (short i = 0; i < 2; i = (short) (i + 1)) {
                        buttons[i].setVisible(false);
                        buttons[i].notifyReleasedAt();
                    }
                    for (short i = 0; i < 4; i = (short) (i + 1)) {
                        this.actors[i].setVisible(false);
                    }
                    this.buttonPool.notifyReleasedAt();
                    releaseWindows();
                    this.eventQueue.setLayout(20);
                    setupScreen();
                    updateTopIcons();
                    state = 12;
                    break;

                case 2:
                    this.eventQueue.setLayout(23);
                    openPreview();
                    state = 12;
                    break;

                case 3:
                    showHintB();
                    state = 12;
                    break;

                case 4:
                    showHintA();
                    state = 12;
                    break;
                case 5:
                case 6:
                default:
                    break;
            }

            updateHelpIcons();
            drawInfoPanel();

            this.spriteList.flush(tasks);
            if (++frameTick
                    > 59) {
                frameTick = (short) 0;
            }
            activate(true);
        }

        // After the loop the first 256 bytes of the bank view are copied into palette entries 256
        // to 511.
        ShortView view = new ShortView(
                GpuRegisterViews.getViewBank512());

        for (int i = 0; i < 256; ++i) {
            palette[i + 256] = (short) view.getByte(i);
        }
    }

    @Override
    protected void onFadeEnd() {
        // Releases the scroller, actors, buttons and sprite commands 0 to 34 created in
        // onFadeStart and onUpdate before onHide frees the fonts and buffers.
        eventQueue.clear();

        this.scroller.notifyReleasedAt();
        this.scroller.dispose();

        this.actorPool.reset();
        for (short i = 0; i < 4; i = (short) (i + 1)) {
            this.actors[i].release();
            this.actors[i] = null;
        }
        this.actorPool.notifyReleasedAt();
        this.buttonPool.releaseFrames();
        for (short i = 0; i < 2; i = (short) (i + 1)) {
            if (this.buttons[i] != null) {
                this.buttons[i].setVisible(false);
                this.buttons[i].notifyReleasedAt();
                this.buttons[i].releaseFrames();
                this.buttons[i] = null;
            }
        }
        this.buttonPool.notifyReleasedAt();

        spriteList.removeRange(0, 35);

        MemoryFill.writeView(GpuRegisterViews.getViewA0(), 0, 16);

        onHide();

        if (result == 1) {
            MusicPlayer.getInstance().loadFonts();
        }
    }

    public short getResult() {
        return result;
    }

    @Override
    protected void onUpdate() {
        // Spawn points indexed by command: 0 to 7 top icons and copies, 8 to 19 job icons, 20 to
        // 24 highlight and markers, 25 and 26 additive frames, 27 to 30 labels, 31 to 34 frames
        // placed by drawInfoPanel.
        ParticleSpawn[] arrayOfParticleSpawnNative = new ParticleSpawn[35];
        int i = 0;

        arrayOfParticleSpawnNative[0] = new ParticleSpawn(24, 20, 0);
        arrayOfParticleSpawnNative[1] = new ParticleSpawn(24, 64, 0);
        arrayOfParticleSpawnNative[2] = new ParticleSpawn(24, 104, 0);
        arrayOfParticleSpawnNative[3] = new ParticleSpawn(24, 144, 0);
        arrayOfParticleSpawnNative[4] = new ParticleSpawn(24, 20, 1);
        arrayOfParticleSpawnNative[5] = new ParticleSpawn(24, 64, 1);
        arrayOfParticleSpawnNative[6] = new ParticleSpawn(24, 104, 1);
        arrayOfParticleSpawnNative[7] = new ParticleSpawn(24, 144, 1);
        arrayOfParticleSpawnNative[8] = new ParticleSpawn(24, 22, 0);
        arrayOfParticleSpawnNative[9] = new ParticleSpawn(48, 22, 0);
        arrayOfParticleSpawnNative[10] = new ParticleSpawn(24, 72, 0);
        arrayOfParticleSpawnNative[11] = new ParticleSpawn(48, 72, 0);
        arrayOfParticleSpawnNative[12] = new ParticleSpawn(24, 128, 0);
        arrayOfParticleSpawnNative[13] = new ParticleSpawn(48, 128, 0);
        arrayOfParticleSpawnNative[14] = new ParticleSpawn(24, 22, 1);
        arrayOfParticleSpawnNative[15] = new ParticleSpawn(48, 22, 1);
        arrayOfParticleSpawnNative[16] = new ParticleSpawn(24, 72, 1);
        arrayOfParticleSpawnNative[17] = new ParticleSpawn(48, 72, 1);
        arrayOfParticleSpawnNative[18] = new ParticleSpawn(24, 128, 1);
        arrayOfParticleSpawnNative[19] = new ParticleSpawn(48, 128, 1);
        arrayOfParticleSpawnNative[20] = new ParticleSpawn(176, 22, 0);
        arrayOfParticleSpawnNative[21] = new ParticleSpawn(176, 22, 1);
        arrayOfParticleSpawnNative[22] = new ParticleSpawn(176, 22, 0);
        arrayOfParticleSpawnNative[23] = new ParticleSpawn(176, 22, 0);
        arrayOfParticleSpawnNative[24] = new ParticleSpawn(176, 22, 0);
        int toggleIndex = 25;
        arrayOfParticleSpawnNative[25] = new ParticleSpawn(200, 20, 0);
        arrayOfParticleSpawnNative[26] = new ParticleSpawn(200, 120, 0);
        int labelIndex = 27;
        arrayOfParticleSpawnNative[27] = new ParticleSpawn(l, n, 0);
        arrayOfParticleSpawnNative[28] = new ParticleSpawn(m, n, 0);
        arrayOfParticleSpawnNative[29] = new ParticleSpawn(l, o, 0);
        arrayOfParticleSpawnNative[30] = new ParticleSpawn(l, p, 0);
        int cursorIndex = 31;
        arrayOfParticleSpawnNative[31] = new ParticleSpawn(0, 0, 1);
        arrayOfParticleSpawnNative[32] = new ParticleSpawn(232, 0, 0);
        arrayOfParticleSpawnNative[33] = new ParticleSpawn(232, 0, 0);
        arrayOfParticleSpawnNative[34] = new ParticleSpawn(232, 0, 2);

        loadTextures();

        short[] indices = new short[6];
        for (int idx = 0; idx < 6; ++idx) {
            indices[idx] = (short) idx;
        }

        // Indices 0 to 5 are passed in order, matching the job ids used to index borderSprites.
        loadJobs((short) 0, (short) 6, indices);

        layoutSprites(arrayOfParticleSpawnNative, (short) 0, (short) 4, spriteList);
        layoutSprites(arrayOfParticleSpawnNative, (short) 8, (short) 6, spriteList);

        for (; i <= 3; ++i) {
            spriteList.getCommand(i).setTexture(playerSprites.borderSprites[jobIds[i + 0]]);
            spriteList.getCommand(i + 4).setTexture(playerSprites.bottomBorderSprites[jobIds[i]]);
        }

        spriteList.addSprite(textureCache.renderer, textureCache.firstStream, textureCache.secondStream,
                arrayOfParticleSpawnNative[20], 20, 20);

        spriteList.getCommand(20).setTexture(textureCache.renderer);
        spriteList.getCommand(20).setClip(textureCache.firstStream);
        spriteList.getCommand(20).setBounds(textureCache.secondStream);
        spriteList.getCommand(20).andPoseFlags(-1593835521);

        for (int idx = 21; idx <= 24; ++idx) {
            spriteList.addSprite(textureCache.renderer, textureCache.firstStream, textureCache.secondStream,
                    arrayOfParticleSpawnNative[idx], idx, 20);

            spriteList.getCommand(idx).setTexture(textureCache.renderer);
            spriteList.getCommand(idx).setClip(textureCache.firstStream);
            spriteList.getCommand(idx).setBounds(textureCache.secondStream);
            spriteList.getCommand(idx).andPoseFlags(-1593835521);
        }

        // Commands 25 and 26 use frames 6 and 7 (toggleIndex - 25 + 6) in additive mode.
        for (; toggleIndex <= 26; ++toggleIndex) {
            spriteList.addFrame(textureCache.renderer, textureCache.firstStream, textureCache.secondStream,
                    arrayOfParticleSpawnNative[toggleIndex], toggleIndex,
                    toggleIndex - 25 + 6);

            spriteList.getCommand(toggleIndex).setTexture(textureCache.renderer);
            spriteList.getCommand(toggleIndex).setClip(textureCache.firstStream);
            spriteList.getCommand(toggleIndex).setBounds(textureCache.secondStream);
            spriteList.getCommand(toggleIndex).useAdditiveMode();
            spriteList.getCommand(toggleIndex).markUpdated();
        }

        // Commands 27 to 30 take frames 3, 5, 10 and 11 in order.
        short[] labelIds = {3, 5, 10, 11};

        for (; labelIndex <= 30; ++labelIndex) {
            spriteList.addSprite(textureCache.renderer, textureCache.firstStream, textureCache.secondStream,
                    arrayOfParticleSpawnNative[labelIndex], labelIndex,
                    labelIds[labelIndex - 27]);

            spriteList.getCommand(labelIndex).setTexture(textureCache.renderer);
            spriteList.getCommand(labelIndex).setClip(textureCache.firstStream);
            spriteList.getCommand(labelIndex).setBounds(textureCache.secondStream);
        }

        // Commands 31 to 34 take frames 20, 21, 19 and 22; drawInfoPanel moves 31 over the grid
        // and 33 past the entered glyphs.
        short[] cursorIds = {20, 21, 19, 22};
        for (; cursorIndex <= 34; ++cursorIndex) {
            spriteList.addFrame(textureCache.renderer, textureCache.firstStream, textureCache.secondStream,
                    arrayOfParticleSpawnNative[cursorIndex], cursorIndex,
                    cursorIds[cursorIndex - 31]);

            spriteList.getCommand(cursorIndex).setTexture(textureCache.renderer);
            spriteList.getCommand(cursorIndex).setClip(textureCache.firstStream);
            spriteList.getCommand(cursorIndex).setBounds(textureCache.secondStream);
            spriteList.getCommand(cursorIndex).useAdditiveMode();
        }
        clearSprites(35);
    }
}
