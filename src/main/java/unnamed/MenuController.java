/*
 * Drives a battle menu's touch handling and layout. initializeBoard wires six slots, three
 * category buttons, 17 menu buttons, four tab areas and nine item areas to widgets from gui.board,
 * and setLayout and layoutEntries fill five component groups for one of five menu modes. Each
 * update reads one touch and routes it by gui.board.levelsA to the close, slot, menu or submode
 * handlers, then ORs their result codes into setState and copies action into lastAction. The
 * handlers share touchMode, selectedIndex, pairIndex, activeButton and pressState, so a press
 * captures one target and only that target reacts to tracking and to the release.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Keeps per-touch capture state across update calls. Construction only allocates widgets;
 * initializeBoard must run before any handler or slot method, since slotCount stays 0 and
 * closeButton null until then.
 */
public class MenuController extends StatefulItem implements MenuHandler {

    /**
     * Pairs a slot with its label; getLabel returns the SlotLabel last passed to attach, or null
     * until attach has received one.
     */
    class Slot extends SlotBase {

        private SlotLabel label = null;

        public Slot() {

        }

        public void attach(SlotLabel slotLabel) {
            label = slotLabel;
        }

        public SlotLabel getLabel() {
            return label;
        }
    }
    /**
     * Owner scene; every board widget, level value and flag is read through gui.board, and dispose
     * sets this to null.
     */
    private BattleScene gui;
    /**
     * Taken from the board in initializeBoard; handleCloseTouch calls it on a press with nothing
     * captured, without checking for null.
     */
    private CloseButton closeButton;
    /**
     * Fixed at six. init sets slotCount to six, and applySlotFlags indexes all six directly.
     */
    private Slot[] slots = new Slot[6];
    /**
     * 0 until initializeBoard sets it to 6; every slot loop and each Assert check is bounded by
     * it, so before that they do nothing.
     */
    private int slotCount;
    /**
     * Group that holds the slot overlays; refreshOverlay skips its work while this is null.
     */
    private ComponentGroup overlayGroup;
    /**
     * Element chosen by the current touch inside the captured target: a slot index in mode 1, a
     * component index inside groups[touchMode - 4] in modes 4 to 8, and 0 for the close button; -1
     * when none.
     */
    private int selectedIndex;
    /**
     * Which target owns the current touch: -1 none, 0 close button, 1 slots, 2 tab areas, 3 item
     * areas, 4 to 8 menu groups 0 to 4. A press is only taken while it is -1, and the release
     * branch of the owning handler, or resetState, sets it back to -1.
     */
    private int touchMode;
    /**
     * 0 lets update pass touches to handleMenuTouch. 1 is set when a release lands on buttons 0, 1
     * or 4 to 6, or confirms a pair entry, and makes update skip touches until hasHeldPiece
     * returns 0.
     */
    private int pressState;
    /**
     * Button that a pressState of 1 waits on, or the first entry of a pending pair; hasHeldPiece
     * reads it.
     */
    private StateWidget activeButton;
    /**
     * Id reported for this frame. It is reset to -1 at the start of each update, then set to a
     * component id by handleMenuTouch, to 18 for a pair of two different entries, or to 0 by the
     * submode handlers.
     */
    private int action;
    /**
     * Index in groups[3] of the first entry of a pending pair, -1 when none.
     */
    private int pairIndex;
    /**
     * Copy of action taken at the end of each update, returned by getLastActionCode.
     */
    private int lastAction;
    private boolean active;
    /**
     * Only stored by setPendingIndex and returned by getPendingIndex; nothing else in this class
     * reads it.
     */
    private int extraValue;
    /**
     * Indexed by id 0 to 16, since the constructor sets id = index. setLayout puts 0 and 1 in
     * groups[0], 4 to 6 in groups[2] and 7 to 15 in groups[3]; ids 2, 3 and 16 reach
     * handleMenuTouch through the pager buttons and the scroll bar instead.
     */
    private MenuButton[] buttons = new MenuButton[17];
    /**
     * Five hit-test groups scanned in order by handleMenuTouch; touchMode 4 + g marks group g as
     * captured.
     */
    private ComponentGroup[] groups = new ComponentGroup[5];
    /**
     * Four hit areas used by checkSlotTouch and by the tab icon and cursor placement; the
     * constructor gives all four the same bounds.
     */
    private ArrayList<TabArea> tabAreas = new ArrayList<>(4);
    /**
     * Nine hit areas, one per enemy index, which count only while gui.board.isEnemyActive holds
     * for that index.
     */
    private ArrayList<ItemArea> itemAreas = new ArrayList<>(9);
    /**
     * Touch read at the start of each update and shared by every handler and checker; the submode
     * handlers write 0 into its state.
     */
    private TouchPoint touchEvent;
    /**
     * Static, so all instances share it; initializeBoard configures it once for the slot labels
     * and again for the category buttons.
     */
    private static TextStyle textStyle = new TextStyle();

    /**
     * Sets every index field to -1, meaning nothing selected, captured or paired, and allocates
     * all widgets; nothing is attached to the board until initializeBoard.
     */
    public MenuController(BattleScene mainGui) {
        gui = mainGui;
        closeButton = null;
        slotCount = 0;
        overlayGroup = null;
        selectedIndex = -1;
        touchMode = -1;
        action = -1;
        pressState = 0;
        activeButton = null;
        pairIndex = -1;
        extraValue = -1;
        active = false;
        lastAction = -1;
        for (int i = 0; i < this.groups.length; i++) {
            groups[i] = new ComponentGroup();
        }
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new MenuButton();
            // Giving each button an id equal to its index is what lets handleMenuTouch switch on
            // getId to tell buttons apart.
            buttons[i].setId(i);
        }
        for (int i = 0; i < 4; i++) {
            tabAreas.add(new TabArea());
        }
        for (int i = 0; i < 9; i++) {
            itemAreas.add(new ItemArea());
        }
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
        }
        // Each tab area is centred on iconRect's first two values, with its last two as width and
        // height: with first 100 and third 40 the left edge is 100 - 20 = 80.
        for (int i = 0; i < 4; i++) {
            tabAreas.get(i).setBounds((int) (BattleUiData.iconRect.first - BattleUiData.iconRect.third / 2.0F), (int) (BattleUiData.iconRect.second - BattleUiData.iconRect.fourth / 2.0F), (int) BattleUiData.iconRect.third, (int) BattleUiData.iconRect.fourth);
        }
        touchEvent = new TouchPoint();
    }

    /**
     * Must run once before input is handled. It fixes slotCount at 6 and fills each slot from the
     * board's slot arrays, which therefore need at least six entries each.
     */
    public void initializeBoard() {
        slotCount = 6;
        for (int i = 0; i < slotCount; i++) {
            slots[i].attach(gui.board.getSlotButtons()[i]);
            slots[i].attach(gui.board.getSlotOverlays()[i]);
            slots[i].attach(gui.board.getSlotLabels()[i]);
        }
        closeButton = gui.board.getCloseButton();
        overlayGroup = gui.board.getOverlayGroup();
        // The close button is positioned only when the board supplies one.
        if (closeButton != null) {
            closeButton.setPosition(ScreenLayout.closeButtonPos.x, ScreenLayout.closeButtonPos.y);
        }
        if (slotCount > 0) {
            Vec2F origin = new Vec2F();
            Vec4 headerRect = BattleUiData.hitRects[14].rect;
            // Style for the slot labels; the category buttons below reuse the same shared object
            // with another configuration.
            textStyle.configure(65, 21, 10);
            // Text id per slot, indexed by j; slot 2 uses id 24.
            int textIds[] = {
                0, 1, 24, 2, 3, 4
            };
            // i and j count down together; with slotCount 6 and six text ids they stay equal, so
            // slot i takes textIds[i].
            for (int i = slotCount - 1, j = textIds.length - 1; i >= 0; i--, j--) {
                SlotButton button = slots[i].getButton();
                // Every slot button is placed at the same footerOffset, and every label at the
                // same labelOffset after being attached to its button.
                origin.posX = BattleUiData.footerOffset.posX;
                origin.posY = BattleUiData.footerOffset.posY;
                button.setPosition(origin.posX, origin.posY);
                SlotLabel label = slots[i].getLabel();
                label.attachTo(button);
                label.setPosition(BattleUiData.labelOffset.posX, BattleUiData.labelOffset.posY);
                // The text area size is labelPositions[5] minus the header rectangle's first two
                // values, the same for all six labels.
                label.setText((int) (BattleUiData.labelPositions[5].size.posX - headerRect.first), (int) (BattleUiData.labelPositions[5].size.posY - headerRect.second), textIds[j], textStyle);
            }

        }
        CategoryButton categoryButtons[] = gui.board.getCategoryButtons();
        textStyle.configure(65, 17, 9);
        int categoryTextIds[] = {
            1, 2, 3
        };
        gui.board.header.setMode(1);
        // Category button j takes hitRects[11 + j] for its position and labelPositions[2 + j] for
        // its text area, so j = 0 to 2 uses hitRects 11 to 13.
        for (int j = 0; j < 3; j++) {
            categoryButtons[j].setPosition(BattleUiData.hitRects[11 + j].rect.first, BattleUiData.hitRects[11 + j].rect.second);
            categoryButtons[j].resetLayout();
            categoryButtons[j].setText((int) BattleUiData.labelPositions[2 + j].size.posX, (int) BattleUiData.labelPositions[2 + j].size.posY, categoryTextIds[j], textStyle);
        }

        // All 17 buttons get the default font and style 21 first; the two loops after override
        // buttons 0 and 1 with 22 and buttons 4 to 6 with 16, so this order must stay.
        for (int i = 0; i < 17; i++) {
            buttons[i].setFont(FontManager.getInstance().getDefaultFont());
            buttons[i].setTextStyle(21);
        }

        for (int i = 0; i < 2; i++) {
            buttons[i].setTextStyle(22);
        }

        for (int i = 4; i < 7; i++) {
            buttons[i].setTextStyle(16);
        }

        PagerButton pagerButtons[] = gui.board.getPagerButtons();
        // Pager ids 2 and 3 and the scroll bar id 16 are the values handleMenuTouch matches for
        // these components.
        for (int i = 0; i < 2; i++) {
            pagerButtons[i].setId(2 + i);
        }

        gui.board.getScrollBar().setId(16);
        // Area i takes board content i; for the item areas that is enemyFlagsA[i], the same index
        // later given to isEnemyActive.
        for (int i = 0; i < 4; i++) {
            tabAreas.get(i).setContent(gui.board.getTabContent(i));
        }

        for (int i = 0; i < 9; i++) {
            itemAreas.get(i).setContent(gui.board.enemyFlagsA[i]);
        }

    }

    /**
     * Shows or hides every slot button and overlay. On show a label becomes visible only when its
     * button is in state 1, the state the slot code gives a selected slot, and the other labels
     * are hidden; on hide every label is hidden and stopped.
     */
    public void setAllSlotsActive(boolean visible) {
        for (int i = 0; i < slotCount; i++) {
            SlotButton button = slots[i].getButton();
            button.setVisible(visible);
            slots[i].getOverlay().setVisible(visible);
            SlotLabel label = slots[i].getLabel();
            if (!visible || button.getState() == 1) {
                label.setVisible(visible);
                label.stop();
            } else {
                label.setVisible(false);
            }
        }

    }

    /**
     * Only indices where gui.board.isEnemyActive holds are changed; icons of inactive enemies keep
     * their visibility.
     */
    public void setAllButtonsVisible(boolean visible) {
        for (int i = 0; i < 9; i++) {
            if (!gui.board.isEnemyActive(i)) {
                continue;
            }
            setButtonVisible(i, visible);
        }

    }

    /**
     * Applies setStatusVisible to each of the four tab icons.
     */
    public void setTraysVisible(boolean visible) {
        for (int i = 0; i < 4; i++) {
            setStatusVisible(i, visible);
        }

    }

    /**
     * Sets the state of each active enemy's item icon through setSlotValue; inactive icons keep
     * theirs.
     */
    public void highlightSlotRow(int state) {
        for (int k = 0; k < 9; k++) {
            if (!gui.board.isEnemyActive(k)) {
                continue;
            }
            setSlotValue(k, state);
        }

    }

    /**
     * Sets the state of all four tab icons through setMeterValue.
     */
    public void setSlotRows(int state) {
        for (int k = 0; k < 4; k++) {
            setMeterValue(k, state);
        }

    }

    /**
     * i must be below slotCount, so this needs initializeBoard first; the label takes the same
     * enabled flag as the button.
     */
    public void setSlotEnabled(int i, boolean enabled) {
        Assert.expectFlag(i < slotCount ? 1 : 0);
        slots[i].getButton().setEnabled(enabled);
        slots[i].getLabel().setEnabled(enabled);
    }

    /**
     * Sets item icon i, an index into the board's item icons, to the given state and calls play.
     */
    public void setSlotValue(int i, int state) {
        IconSprite[] icons;
        icons = gui.board.getItemIcons();
        icons[i].setState(state);
        icons[i].play();
    }

    /**
     * Sets tab icon i to the given state and calls play.
     */
    public void setMeterValue(int i, int state) {
        IconSprite[] icons;
        icons = gui.board.getTabIcons();
        icons[i].setState(state);
        icons[i].play();
    }

    /**
     * Empties groups[3] first, so entries from an earlier layout do not stay alongside the new
     * ones.
     */
    public void relayoutEntries(int i, int j) {
        clearEntries();
        layoutEntries(i, j);
    }

    /**
     * The slot code passes -1 for a slot it selects and the slot's own index for one it drops. The
     * overlay is removed and added back after its marker changes; with no overlayGroup the marker
     * is not set either.
     */
    private void refreshOverlay(int i, int marker) {
        if (overlayGroup != null) {
            UiComponent overlay = slots[i].getOverlay();
            overlay.setMarker(marker);
            overlayGroup.remove(overlay);
            overlayGroup.add(overlay);
        }
    }

    /**
     * Hit-tests the current touch against the four tab areas. It returns 0 when no area reports
     * and a touch state when one does; indices[0] is written only when the reported touch is not a
     * held one. Trace: a bit-1 touch over area 2 with touchMode -1 gives 0, 0, then a hit that
     * sets touchMode 2 and indices[0] = 2; if the next frame again has bit 1, area 0 already
     * returns state | 0x100000, the bit is cleared and indices is left alone.
     */
    public int findSlotHit(int indices[]) {
        int saved = touchMode;
        int mode = saved;
        int result = 0;
        for (int j = 0; j < 4; j++) {
            // touchMode is restored before each area because checkSlotTouch sets it to -1 on a
            // release. Without this, only area 0 could ever match a release.
            touchMode = saved;
            result = checkSlotTouch(j);
            // mode keeps touchMode as the reporting area left it, or as area 3 left it when none
            // reported, and becomes the final touchMode.
            mode = touchMode;
            if (result != 0) {
                // 0x100000 marks a touch that is still held
                if ((result & 0x100000) != 0) {
                    // A held touch returns its state without the marker bit and leaves indices
                    // unchanged.
                    result &= 0xffefffff;
                } else {
                    indices[0] = j;
                }
                break;
            }
        }

        touchMode = mode;
        return result;
    }

    /**
     * Same scheme as findSlotHit, over the nine item areas with capture mode 3.
     */
    public int findButtonHit(int indices[]) {
        int saved = touchMode;
        int mode = saved;
        int result = 0;
        // A held touch in mode 3 reports at area 0 before any enemy or area test, so inactive
        // enemies only stop fresh hits, tracking and releases.
        for (int j = 0; j < 9; j++) {
            touchMode = saved;
            result = checkItemArea(j);
            mode = touchMode;
            if (result != 0) {
                if ((result & 0x100000) != 0) {
                    result &= 0xffefffff;
                } else {
                    indices[0] = j;
                }
                break;
            }
        }

        touchMode = mode;
        return result;
    }

    /**
     * Runs once per frame. Only levelsA[1] 0 together with levelsA[2] 2 reaches the close, slot
     * and menu handlers; levelsA[1] 1 and 2 go to the submode handlers, which clear the touch's
     * state. Any other combination leaves result 0, and setState still receives it.
     */
    @Override
    public void update() {
        PointerInput input = PointerInput.getInstance();
        int result = 0;
        touchEvent = input.getTouch(0, 0);
        action = -1;
        switch (gui.board.levelsA[1]) {
            case 0:
                if (gui.board.levelsA[2] != 2) {
                    break;
                }
                // Read here but used only by the levelsA[3] 2 branch to choose by command.
                EnemyUnit player = gui.board.getPlayerAction();
                // The close button is tested before the slot or menu handler on the same touch;
                // once it captures a press, touchMode 0 keeps either of them from taking it, and
                // its release resets touchMode before they run.
                result |= handleCloseTouch(touchEvent);
                switch (gui.board.levelsA[3]) {
                    case 1:
                        result |= handleSlotTouch(touchEvent);
                        break;

                    case 2:
                        // Commands 3, 4 and 1 behave the same; other commands, and levelsA[3] 10
                        // or any other value, leave the touch to the close button alone.
                        switch (player.command) {
                            case 3:
                                switch (pressState) {
                                    case 0:
                                        result |= handleMenuTouch(touchEvent);
                                        break;

                                    case 1:
                                        // While pressState is 1 no menu touch is handled; the wait
                                        // ends in the first update where activeButton is missing
                                        // or no longer pressed.
                                        if (hasHeldPiece() == 0) {
                                            pressState = 0;
                                        }
                                        break;
                                }
                                break;

                            case 4:
                                switch (pressState) {
                                    case 0:
                                        result |= handleMenuTouch(touchEvent);
                                        break;

                                    case 1:
                                        if (hasHeldPiece() == 0) {
                                            pressState = 0;
                                        }
                                        break;
                                }
                                break;

                            case 1:
                                switch (pressState) {
                                    case 0:
                                        result |= handleMenuTouch(touchEvent);
                                        break;

                                    case 1:
                                        if (hasHeldPiece() == 0) {
                                            pressState = 0;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    case 10:
                        break;
                }
                break;

            case 1:
                result |= handleSubmodeTouch(touchEvent);
                break;

            case 2:
                result |= handleModeTwoTouch(touchEvent);
                break;
        }
        // action is stored for getLastActionCode before setState; result may hold both 1 (slot
        // selected) and 2 (closed).
        lastAction = action;
        setState(result);
    }

    /**
     * One step of the capture scheme for item area i with touchMode 3. Bit 4 reports the state
     * when captured and inside an active area, then drops capture. Bit 1 with nothing captured
     * starts capture on an active area under the touch; with capture already held it reports state
     * | 0x100000 without testing the area. Bit 2 reports only while captured and inside. Any other
     * state reports 0.
     */
    private int checkItemArea(int i) {
        TouchPoint event = getTouchEvent();
        int result = 0;
        if ((event.state & 4) != 0) {
            if (touchMode == 3 && gui.board.isEnemyActive(i) && itemAreas.get(i).contains((int) event.posX, (int) event.posY)) {
                result = event.state;
            }
            touchMode = -1;
        } else if ((event.state & 1) != 0) {
            if (touchMode == -1) {
                if (gui.board.isEnemyActive(i) && itemAreas.get(i).contains((int) event.posX, (int) event.posY)) {
                    result = event.state;
                    touchMode = 3;
                }
            } else if (touchMode == 3) {
                result = event.state | 0x100000;
            }
        } else if ((event.state & 2) != 0) {
            if (touchMode == 3 && gui.board.isEnemyActive(i) && itemAreas.get(i).contains((int) event.posX, (int) event.posY)) {
                result = event.state;
            }
        }
        return result;
    }

    /**
     * Same steps as checkItemArea for tab area i with touchMode 2 and no enemy check; findSlotHit
     * calls it once per area and restores touchMode between calls.
     */
    public int checkSlotTouch(int i) {
        TouchPoint event = getTouchEvent();
        int result = 0;
        if ((event.state & 4) != 0) {
            if (touchMode == 2 && tabAreas.get(i).contains((int) event.posX, (int) event.posY)) {
                result = event.state;
            }
            touchMode = -1;
        } else if ((event.state & 1) != 0) {
            if (touchMode == -1) {
                if (tabAreas.get(i).contains((int) event.posX, (int) event.posY)) {
                    result = event.state;
                    touchMode = 2;
                }
            } else if (touchMode == 2) {
                result = event.state | 0x100000;
            }
        } else if ((event.state & 2) != 0) {
            if (touchMode == 2 && tabAreas.get(i).contains((int) event.posX, (int) event.posY)) {
                result = event.state;
            }
        }
        return result;
    }

    /**
     * Capture mode 0 for the close button, with selectedIndex 0 while it is held. Returns
     * resultClosed() only when a captured touch is released inside the button; a release outside
     * only restores the button's look.
     */
    private int handleCloseTouch(TouchPoint event) {
        int result = 0;
        if ((event.state & 4) != 0) {
            // This release runs for any release while selectedIndex is not -1, including releases
            // the slot or menu handler captured, since this handler runs first.
            if (selectedIndex != -1) {
                closeButton.release();
            }
            if (touchMode == 0) {
                if (selectedIndex != -1) {
                    if (closeButton.contains((int) event.posX, (int) event.posY)) {
                        result = resultClosed();
                    }
                }
                selectedIndex = -1;
                touchMode = -1;
            }
        } else if ((event.state & 1) != 0) {
            if (touchMode == -1) {
                // A disabled button ignores the press; closeButton must already be set by
                // initializeBoard.
                if (closeButton.isEnabled() && closeButton.contains((int) event.posX, (int) event.posY)) {
                    selectedIndex = 0;
                    closeButton.press();
                    touchMode = 0;
                }
            }
        } else if ((event.state & 2) != 0) {
            // While captured, the button looks pressed only while the touch stays inside, so
            // sliding out and back toggles it.
            if (touchMode == 0) {
                if (closeButton.contains((int) event.posX, (int) event.posY)) {
                    closeButton.press();
                } else {
                    closeButton.release();
                }
            }
        }
        return result;
    }

    /**
     * Capture mode 1 over the slots. A selected slot gets button state 1 and label state 0; a
     * dropped one gets deselect, its own overlay marker, button state 2 and label state 1. Bit 1
     * selects the first enabled slot under the touch, bit 2 slides the selection, and bit 4 on a
     * slot returns resultSlotSelected() and sets the player's step. Sound 100 plays on a press or
     * slide onto a slot unless that slot is already selected in state 1; releases make no sound.
     */
    private int handleSlotTouch(TouchPoint event) {
        int result = 0;
        int sound = -1;
        if ((event.state & 4) != 0) {
            if (touchMode == 1) {
                if (selectedIndex != -1) {
                    int index = 0;
                    // The scan stops at the first enabled slot under the release; when none is
                    // hit, index ends at slotCount.
                    while (index < slotCount) {
                        SlotButton button = slots[index].getButton();
                        if (!button.isEnabled() || !slots[index].contains((int) event.posX, (int) event.posY)) {
                            index++;
                            continue;
                        }
                        result = resultSlotSelected();
                        EnemyUnit player = gui.board.getPlayerAction();
                        // The table maps kind k to step k, so getKind must lie in 0 to 5 or the
                        // lookup throws.
                        player.step = (new short[]{0, 1, 2, 3, 4, 5})[button.getKind()];
                        button.select();
                        refreshOverlay(index, -1);
                        if (button.getState() != 1) {
                            button.setState(1);
                            button.play();
                        }
                        SlotLabel label = slots[index].getLabel();
                        if (label.getState() != 0) {
                            label.setState(0);
                            label.play();
                        }
                        break;
                    }

                    // Reached both when the release selected another slot and when it missed every
                    // slot (index == slotCount); either way the slot held during the touch is
                    // dropped.
                    if (selectedIndex != index) {
                        SlotButton previous = slots[selectedIndex].getButton();
                        previous.deselect();
                        refreshOverlay(selectedIndex, selectedIndex);
                        if (previous.getState() != 2) {
                            previous.setState(2);
                            previous.play();
                        }
                        SlotLabel previousLabel = slots[selectedIndex].getLabel();
                        if (previousLabel.getState() != 1) {
                            previousLabel.setState(1);
                            previousLabel.play();
                        }
                    }
                }
                // Capture ends after any release in mode 1, whether a slot was hit or not.
                selectedIndex = -1;
                touchMode = -1;
            }
        } else if ((event.state & 1) != 0) {
            if (touchMode == -1) {
                for (int k = 0; k < slotCount; k++) {
                    SlotButton button = slots[k].getButton();
                    if (!button.isEnabled() || !slots[k].contains((int) event.posX, (int) event.posY)) {
                        continue;
                    }
                    sound = 100;
                    // Re-pressing the selected slot while it is in state 1 stays silent; pressing
                    // a different slot first drops the old one.
                    if (selectedIndex != -1) {
                        if (selectedIndex != k) {
                            SlotButton previous = slots[selectedIndex].getButton();
                            previous.deselect();
                            refreshOverlay(selectedIndex, selectedIndex);
                            if (previous.getState() != 2) {
                                previous.setState(2);
                                previous.play();
                            }
                            SlotLabel previousLabel = slots[selectedIndex].getLabel();
                            if (previousLabel.getState() != 1) {
                                previousLabel.setState(1);
                                previousLabel.play();
                            }
                        } else if (button.getState() == 1) {
                            sound = -1;
                        }
                    }
                    selectedIndex = k;
                    touchMode = 1;
                    button.select();
                    refreshOverlay(k, -1);
                    if (button.getState() != 1) {
                        button.setState(1);
                        button.play();
                    }
                    SlotLabel label = slots[k].getLabel();
                    if (label.getState() != 0) {
                        label.setState(0);
                        label.play();
                    }
                    break;
                }

            }
        } else if ((event.state & 2) != 0) {
            if (touchMode == 1) {
                // previousIndex keeps the slot selected before this move, so it can be dropped
                // below if the touch left it.
                int previousIndex = selectedIndex;
                int index = 0;
                sound = 100;
                while (index < slotCount) {
                    SlotButton button = slots[index].getButton();
                    if (button.isEnabled() && slots[index].contains((int) event.posX, (int) event.posY)) {
                        if (selectedIndex != index) {
                            SlotButton previous = slots[selectedIndex].getButton();
                            previous.deselect();
                            refreshOverlay(selectedIndex, selectedIndex);
                            if (previous.getState() != 2) {
                                previous.setState(2);
                                previous.play();
                            }
                            SlotLabel previousLabel = slots[selectedIndex].getLabel();
                            if (previousLabel.getState() != 1) {
                                previousLabel.setState(1);
                                previousLabel.play();
                            }
                        } else if (button.getState() == 1) {
                            sound = -1;
                        }
                        selectedIndex = index;
                        button.select();
                        refreshOverlay(index, -1);
                        if (button.getState() != 1) {
                            button.setState(1);
                            button.play();
                        }
                        SlotLabel label = slots[index].getLabel();
                        if (label.getState() != 0) {
                            label.setState(0);
                            label.play();
                        }
                        break;
                    }
                    index++;
                }

                // Moving off every slot is silent and keeps selectedIndex, although the slot's
                // look is dropped below.
                if (index >= slotCount) {
                    sound = -1;
                }

                // Drops the slot held at the start of this move whenever the touch is no longer on
                // it, including the off-all-slots case.
                if (previousIndex != index) {
                    SlotButton previous = slots[previousIndex].getButton();
                    previous.deselect();
                    refreshOverlay(previousIndex, previousIndex);
                    if (previous.getState() != 2) {
                        previous.setState(2);
                        previous.play();
                    }
                    SlotLabel previousLabel = slots[previousIndex].getLabel();
                    if (previousLabel.getState() != 1) {
                        previousLabel.setState(1);
                        previousLabel.play();
                    }
                }
            }
        }
        // At most one sound plays per call.
        if (sound != -1) {
            Engine.getInstance().playSound(sound);
        }
        return result;
    }

    /**
     * The two result codes are distinct bits, so update can OR both into one state.
     */
    public static int resultSlotSelected() {
        return 1;
    }

    public static int resultClosed() {
        return 2;
    }

    /**
     * Capture modes 4 to 8 over groups[0] to groups[4]. A press captures the first enabled
     * component under the touch, tracking moves selectedIndex inside the captured group only, and
     * a release acts by the component's id. Entries 7 to 15 work in pairs through pairIndex: a
     * first release marks one, a second release on the same one confirms it, and one on another
     * entry reports action 18. Returns 0 in every case; callers read the outcome through
     * getAction, pressState and activeButton.
     */
    private int handleMenuTouch(TouchPoint event) {
        int sound = -1;
        if ((event.state & 4) != 0) {
            // Only captures taken by this method's press are handled here; releases in other modes
            // are left to the other handlers.
            if (touchMode >= 4 && touchMode <= 8) {
                if (selectedIndex != -1) {
                    ComponentGroup group = groups[touchMode - 4];
                    int size = group.size();
                    int k = 0;
                    // k ends at size when no enabled component is under the release.
                    while (k < size) {
                        UiComponent component = group.get(k);
                        if (!component.isEnabled() || !component.contains((int) event.posX, (int) event.posY)) {
                            k++;
                            continue;
                        }
                        // action takes the hit id first; the pair case may replace it with 18.
                        action = component.getId();
                        switch (action) {
                            case 0:
                            // Buttons 0 and 1 go to state 1 and become the button update waits on.
                            case 1: {
                                MenuButton button = (MenuButton) component;
                                if (button.getState() != 1) {
                                    button.setState(1);
                                    button.play();
                                }
                                activeButton = button;
                                pressState = 1;
                                break;
                            }

                            // Pager buttons keep their look and clear activeButton.
                            case 2:
                            case 3:
                                activeButton = null;
                                break;

                            // Buttons 4 to 6 go to state 2, yet update still waits on them through
                            // pressState.
                            case 4:
                            case 5:
                            case 6: {
                                MenuButton button = (MenuButton) component;
                                if (button.getState() != 2) {
                                    button.setState(2);
                                    button.play();
                                }
                                activeButton = button;
                                pressState = 1;
                                break;
                            }

                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15: {
                                MenuButton button = (MenuButton) component;
                                // Example: a first release on entry 1 sets pairIndex 1. A later
                                // release on entry 1 shows state 1 and sets pressState; a release
                                // on entry 3 instead turns entry 1's button to state 2, reports 18
                                // and clears the pair.
                                if (pairIndex == -1) {
                                    if (button.getState() != 0) {
                                        button.setState(0);
                                        button.play();
                                    }
                                    pairIndex = k;
                                    activeButton = button;
                                    // the first entry of a pair stays selected
                                    k = selectedIndex;
                                    break;
                                }
                                if (pairIndex == k) {
                                    if (button.getState() != 1) {
                                        button.setState(1);
                                        button.play();
                                    }
                                    activeButton = button;
                                    pressState = 1;
                                } else {
                                    if (activeButton.getState() != 2) {
                                        activeButton.setState(2);
                                        activeButton.play();
                                    }
                                    action = 18;
                                    activeButton = null;
                                }
                                pairIndex = -1;
                                break;
                            }

                            case 16:
                                // A release on the scroll bar calls scrollTo(0, 0, 4) and clears
                                // activeButton.
                                gui.board.getScrollBar().scrollTo(0, 0, 4);
                                activeButton = null;
                                break;

                            // Ids outside 0 to 16 are cast to MenuButton and set to state 2.
                            default: {
                                MenuButton button = (MenuButton) component;
                                if (button.getState() != 2) {
                                    button.setState(2);
                                    button.play();
                                }
                                activeButton = null;
                                break;
                            }
                        }
                        break;
                    }

                    // Reached when the release missed or hit a component other than the selected
                    // one; a pending pair is cancelled with its first button in state 2, and the
                    // selected component is restored, the scroll bar still being scrolled back.
                    if (selectedIndex != k) {
                        if (pairIndex != -1) {
                            if (activeButton != null) {
                                if (activeButton.getState() != 2) {
                                    activeButton.setState(2);
                                    activeButton.play();
                                }
                                activeButton = null;
                            }
                            pairIndex = -1;
                        }
                        // selectedIndex still indexes the captured group, because tracking only
                        // sets it to indices of that group.
                        UiComponent selected = group.get(selectedIndex);
                        switch (selected.getId()) {
                            case 2:
                            case 3:
                                break;

                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15: {
                                MenuButton button = (MenuButton) selected;
                                if (button.getState() != 2) {
                                    button.setState(2);
                                    button.play();
                                }
                                if (pairIndex != -1) {
                                    action = 18;
                                }
                                activeButton = null;
                                pairIndex = -1;
                                break;
                            }

                            case 16:
                                gui.board.getScrollBar().scrollTo(0, 0, 4);
                                break;

                            default: {
                                MenuButton button = (MenuButton) selected;
                                if (button.getState() != 2) {
                                    button.setState(2);
                                    button.play();
                                }
                                break;
                            }
                        }
                    }
                }
                selectedIndex = -1;
                touchMode = -1;
            }
        } else if ((event.state & 1) != 0) {
            if (touchMode == -1) {
                // Groups are scanned from 0 to 4, and setting groupIndex to 5 ends the scan at the
                // first capture.
                for (int groupIndex = 0; groupIndex < 5; groupIndex++) {
                    ComponentGroup group = groups[groupIndex];
                    int size = group.size();
                    for (int k = 0; k < size; k++) {
                        UiComponent component = group.get(k);
                        if (!component.isEnabled() || !component.contains((int) event.posX, (int) event.posY)) {
                            continue;
                        }
                        if (selectedIndex != -1 && selectedIndex != k) {
                            UiComponent previous = group.get(selectedIndex);
                            int id = previous.getId();
                            if (id != 16) {
                                switch (id) {
                                    case 2:
                                    case 3:
                                        break;

                                    default: {
                                        MenuButton button = (MenuButton) previous;
                                        if (button.getState() != 2) {
                                            button.setState(2);
                                            button.play();
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A pending pair survives a press only on its own entry in group 3; a
                            // press on another entry or in another group sets its first button to
                            // state 2 and clears the pair.
                            if (pairIndex != -1) {
                                if (groupIndex == 3) {
                                    if (k != pairIndex) {
                                        if (activeButton != null) {
                                            if (activeButton.getState() != 2) {
                                                activeButton.setState(2);
                                                activeButton.play();
                                            }
                                            activeButton = null;
                                        }
                                        pairIndex = -1;
                                    }
                                } else {
                                    if (activeButton != null) {
                                        if (activeButton.getState() != 2) {
                                            activeButton.setState(2);
                                            activeButton.play();
                                        }
                                        activeButton = null;
                                    }
                                    pairIndex = -1;
                                }
                            }
                            selectedIndex = k;
                            touchMode = groupIndex + 4;
                            action = component.getId();
                            // Ids 0, 1 and 4 to 6 show state 0 on press and play sound 100;
                            // entries, pagers and the scroll bar report their action without a
                            // change of look.
                            if (action != 16) {
                                switch (action) {
                                    case 0:
                                    case 1:
                                    case 4:
                                    case 5:
                                    case 6: {
                                        MenuButton button = (MenuButton) component;
                                        if (button.getState() != 0) {
                                            button.setState(0);
                                            button.play();
                                        }
                                        sound = 100;
                                        break;
                                    }

                                    default:
                                        break;
                                }
                            }
                            // stops scanning the remaining groups
                            groupIndex = 5;
                        }
                        break;
                    }
                }

                // A press that captures nothing cancels a pending pair the same way.
                if (selectedIndex == -1 && pairIndex != -1) {
                    if (activeButton != null) {
                        if (activeButton.getState() != 2) {
                            activeButton.setState(2);
                            activeButton.play();
                        }
                        activeButton = null;
                    }
                    pairIndex = -1;
                }
            }
        } else if ((event.state & 2) != 0) {
            if (touchMode >= 4 && touchMode <= 8) {
                int previousIndex = selectedIndex;
                ComponentGroup group = groups[touchMode - 4];
                int size = group.size();
                int k = 0;
                while (k < size) {
                    UiComponent component = group.get(k);
                    if (component.isEnabled()) {
                        if (component.contains((int) event.posX, (int) event.posY)) {
                            // Sliding off a plain button resets it to state 2 with sound 100;
                            // sliding off entries, pagers or the scroll bar is silent.
                            if (selectedIndex != k) {
                                UiComponent previous = group.get(selectedIndex);
                                switch (previous.getId()) {
                                    case 2:
                                    case 3:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                        sound = -1;
                                        break;

                                    default: {
                                        MenuButton button = (MenuButton) previous;
                                        if (button.getState() != 2) {
                                            button.setState(2);
                                            button.play();
                                        }
                                        sound = 100;
                                        break;
                                    }
                                }
                            } else {
                                sound = -1;
                            }
                            selectedIndex = k;
                            action = component.getId();
                            if (action != 16) {
                                switch (action) {
                                    case 0:
                                    case 1:
                                    case 4:
                                    case 5:
                                    case 6: {
                                        MenuButton button = (MenuButton) component;
                                        if (button.getState() != 0) {
                                            button.setState(0);
                                            button.play();
                                            sound = 100;
                                        }
                                        break;
                                    }

                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        // An enabled id-16 component that is not under the touch still sets action
                        // 16, so while the scroll bar's group is captured a drag that leaves it
                        // keeps reporting 16.
                        if (component.getId() == 16) {
                            action = component.getId();
                        }
                    }
                    k++;
                }

                // With no hit, k equals size, so the selection held before the move is restored as
                // well; selectedIndex itself is not changed.
                if (previousIndex != k) {
                    UiComponent previous = group.get(previousIndex);
                    switch (previous.getId()) {
                        case 2:
                        case 3:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            break;

                        default: {
                            MenuButton button = (MenuButton) previous;
                            if (button.getState() != 2) {
                                button.setState(2);
                                button.play();
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (sound != -1) {
            Engine.getInstance().playSound(sound);
        }
        return 0;
    }

    /**
     * For levelsA[2] 2, 4 and 7 the same test sets action 0: bit 1 or bit 4096 set while bit 4 is
     * clear. Example: state 4097 gives action 0, state 5 does not. The touch's state is then
     * cleared, so getTouchFlags reads 0 for the rest of the frame.
     */
    private int handleSubmodeTouch(TouchPoint event) {
        int result;
        switch (gui.board.levelsA[2]) {
            case 2:
                if ((event.state & 4) == 0 && ((event.state & 1) != 0 || (event.state & 4096) != 0)) {
                    action = 0;
                }
                result = 0;
                break;

            case 4:
                result = handleSubmodeFourTouch(event);
                break;

            case 7:
                result = handleSubmodeSevenTouch(event);
                break;

            default:
                result = 0;
                break;
        }
        // event is the shared touchEvent object, so every later reader sees this clear.
        event.state = 0;
        return result;
    }

    /**
     * Same test and clear as the levelsA[2] 2 case; handleSubmodeTouch clears the state again
     * after this returns.
     */
    private int handleSubmodeFourTouch(TouchPoint event) {
        if ((event.state & 4) == 0 && ((event.state & 1) != 0 || (event.state & 4096) != 0)) {
            action = 0;
        }
        event.state = 0;
        return 0;
    }

    /**
     * Same test and clear as handleSubmodeFourTouch, used for levelsA[2] 7.
     */
    private int handleSubmodeSevenTouch(TouchPoint event) {
        if ((event.state & 4) == 0 && ((event.state & 1) != 0 || (event.state & 4096) != 0)) {
            action = 0;
        }
        event.state = 0;
        return 0;
    }

    /**
     * Unlike the submode test, bit 4096 alone does not count here, and levelsA[2] must be 2.
     */
    private int handleModeTwoTouch(TouchPoint event) {
        if (gui.board.levelsA[2] == 2 && (event.state & 4) == 0 && (event.state & 1) != 0) {
            action = 0;
        }
        event.state = 0;
        return 0;
    }

    /**
     * Returns the object read by the latest update; a submode handler may already have cleared its
     * state.
     */
    public TouchPoint getTouchEvent() {
        return touchEvent;
    }

    public int getTouchFlags() {
        return touchEvent.state;
    }

    /**
     * Side-effect-free form of the slot press test: the first enabled slot under a bit-1 touch
     * without bit 4 while nothing is captured, else -1.
     */
    public int findSlotUnderInput() {
        TouchPoint event = touchEvent;
        if ((event.state & 4) == 0 && (event.state & 1) != 0) {
            if (touchMode == -1) {
                for (int i = 0; i < slotCount; i++) {
                    if (slots[i].getButton().isEnabled() && slots[i].contains((int) event.posX, (int) event.posY)) {
                        return i;
                    }
                }

            }
        }
        return -1;
    }

    /**
     * Runs the slot handler outside update on the last read touch; returns 1 only when a captured
     * release lands on an enabled slot.
     */
    public int handleInput() {
        return handleSlotTouch(touchEvent);
    }

    public boolean isActive() {
        return active;
    }

    public int getLastActionCode() {
        return lastAction;
    }

    public boolean isSettingEnabled() {
        return Settings.isEnabled(GameApp.getInstance().config.section.value);
    }

    /**
     * Turns off input on the board's popup, hides it and dismisses it, in that order; without a
     * popup it does nothing.
     */
    public void restoreSlots() {
        Popup popup = gui.board.getPopup();
        if (popup != null) {
            popup.disableInput();
            popup.hide();
            popup.dismiss();
        }
    }

    /**
     * Undoes setLayout for any mode: all entries 7 to 15 are removed even if fewer were placed,
     * and plain buttons end in state 2. Pager buttons and the scroll bar only leave their groups
     * and are not hidden.
     */
    public void clearTrays() {
        PagerButton pagerButtons[] = gui.board.getPagerButtons();
        ScrollBar scrollBar = gui.board.getScrollBar();
        for (int i = 0; i < 2; i++) {
            MenuButton button = buttons[i];
            groups[0].remove(button);
            button.setVisible(false);
            button.disableInput();
            button.hide();
            button.setState(2);
            button.play();
        }

        // Skipped when the board returns no pager array.
        if (pagerButtons != null) {
            for (int j = 2; j < 4; j++) {
                groups[1].remove(pagerButtons[j - 2]);
            }

        }
        for (int k = 4; k < 7; k++) {
            MenuButton button = buttons[k];
            groups[2].remove(button);
            button.setVisible(false);
            button.disableInput();
            button.hide();
            button.setState(2);
            button.play();
        }

        for (int l = 7; l < 16; l++) {
            MenuButton button = buttons[l];
            groups[3].remove(button);
            button.setVisible(false);
            button.disableInput();
            button.hide();
            button.setState(2);
            button.play();
        }

        groups[4].remove(scrollBar);
    }

    /**
     * Applies the clearTrays teardown to entries 7 to 15 only; relayoutEntries calls it before
     * placing new entries.
     */
    public void clearEntries() {
        for (int i = 7; i < 16; i++) {
            MenuButton button = buttons[i];
            groups[3].remove(button);
            button.setVisible(false);
            button.disableInput();
            button.hide();
            button.setState(2);
            button.play();
        }

    }

    public int getAction() {
        return action;
    }

    /**
     * action is also reset at the start of every update.
     */
    public void clearLastAction() {
        action = -1;
    }

    /**
     * Returns 1 while activeButton exists and reports pressed; update's pressState 1 branch polls
     * this each frame.
     */
    public int hasHeldPiece() {
        StateWidget button = this.activeButton;
        return button != null && button.isPressed() ? 1 : 0;
    }

    /**
     * Drops capture, selection, the press wait and any pending pair without changing any widget's
     * look; action, lastAction and the pending index remain.
     */
    public void resetState() {
        selectedIndex = -1;
        touchMode = -1;
        pressState = 0;
        activeButton = null;
        pairIndex = -1;
    }

    public int getTouchMode() {
        return touchMode;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getPairIndex() {
        return pairIndex;
    }

    public int getPendingIndex() {
        return extraValue;
    }

    /**
     * i must be a valid slot index; returns 1 when that slot's button is pressed.
     */
    public int isSlotFilled(int i) {
        return slots[i].getButton().isPressed() ? 1 : 0;
    }

    /**
     * clearTrays must run first, while buttons and groups still exist. Afterwards every field the
     * handlers use is null, so the controller cannot be used again.
     */
    public void dispose() {
        clearTrays();
        if (tabAreas != null) {
            for (int i = 0; i < tabAreas.size(); i++) {
                tabAreas.get(i).dispose();
            }
            tabAreas.clear();
        }
        if (itemAreas != null) {
            for (int i = 0; i < itemAreas.size(); i++) {
                itemAreas.get(i).dispose();
            }
            itemAreas.clear();
        }
        for (int i = 0; i < groups.length; i++) {
            groups[i].dispose();
        }
        gui = null;
        closeButton = null;
        slots = null;
        overlayGroup = null;
        touchEvent = null;
        buttons = null;
        groups = null;
        activeButton = null;
        tabAreas = null;
        itemAreas = null;
    }

    /**
     * Selects a slot without a touch. Each other slot is dropped only when its button is enabled,
     * but each other label goes to state 1 and plays again regardless. selectedIndex is set while
     * touchMode is not, so no capture starts.
     */
    public void selectSlot(int index) {
        Assert.expectFlag(index < slotCount ? 1 : 0);
        for (int i = 0; i < slotCount; i++) {
            if (i != index) {
                SlotButton button = slots[i].getButton();
                if (button.isEnabled()) {
                    button.deselect();
                    refreshOverlay(i, i);
                    if (button.getState() != 2) {
                        button.setState(2);
                        button.play();
                    }
                }
                SlotLabel label = slots[i].getLabel();
                label.setState(1);
                label.play();
            }
        }
        SlotButton button = slots[index].getButton();
        button.select();
        refreshOverlay(index, -1);
        if (button.getState() != 1) {
            button.setState(1);
            button.play();
        }
        SlotLabel label = slots[index].getLabel();
        if (label.getState() != 0) {
            label.setState(0);
            label.play();
        }
        selectedIndex = index;
    }

    /**
     * Marks a slot with button state 3 in place of the selected state 1; other slots and this
     * slot's label are left as they are, and index must be below slotCount.
     */
    public void holdSlot(int index) {
        Assert.expectFlag(index < slotCount ? 1 : 0);
        SlotButton button = slots[index].getButton();
        button.select();
        refreshOverlay(index, -1);
        if (button.getState() != 3) {
            button.setState(3);
            button.play();
        }
        selectedIndex = index;
    }

    /**
     * Starts a pair from code: for index 0 or above, entry index of groups[3] shows state 0 and
     * becomes activeButton, as a first pair release does; -1 clears pairIndex and leaves
     * activeButton as it was.
     */
    public void setPairIndex(int index) {
        pairIndex = index;
        if (index > -1) {
            MenuButton button = (MenuButton) groups[3].get(index);
            if (button.getState() != 0) {
                button.setState(0);
                button.play();
            }
            activeButton = button;
        }
    }

    public void setPendingIndex(int value) {
        extraValue = value;
    }

    /**
     * Counts non-empty cells and shows that many entries, at most six: buttons 7 to 12 at
     * cellRects 45 onward. Reading starts at cell gridColumns * i and takes i * j consecutive
     * cells, each counting unless its value cast to short is 255. Example: gridColumns 8, i 3, j 2
     * reads cells 24 to 29, and four counted cells place buttons 7 to 10. Nothing is removed
     * first, so clearEntries must run before, as relayoutEntries does.
     */
    public void layoutEntries(int i, int j) {
        short index = (short) (gui.board.gridColumns * i);
        int count = 0;
        for (int row = 0; row < j; row++) {
            for (int column = 0; column < i; column++) {
                int cells[] = gui.board.cells;
                short next = (short) (index + 1);
                if ((short) cells[index] != 255) {
                    count++;
                }
                index = next;
            }

        }

        int placed = 0;
        int slot = 7;
        do {
            // Stops at the count or after button 12, whichever comes first.
            if (placed >= count || slot >= 13) {
                break;
            }
            MenuButton button = buttons[slot];
            Vec4 rect = BattleUiData.cellRects[45 + placed].rect;
            groups[3].add(button);
            button.setVisible(true);
            button.enableInput();
            button.show();
            button.setPosition(rect.first, rect.second);
            button.setSize((int) rect.third, (int) rect.fourth);
            slot++;
            placed++;
        } while (true);
    }

    /**
     * Scale is the area width over BattleUiData.iconReference.posY, times the area's own scale: width 64,
     * reference 32 and scale 1.5 give 3.0. The icon is offset by half the area height, and state 2
     * with frame 0 restarts its animation.
     */
    public void setButtonVisible(int i, boolean visible) {
        IconSprite icons[];
        icons = gui.board.getItemIcons();
        ItemArea area = itemAreas.get(i);
        Vec2 position = area.getPosition();
        Bounds size = area.getSize();
        float scale = size.width / BattleUiData.iconReference.posY * area.getScale();
        icons[i].setPosition(position.x, position.y + size.height / 2.0F);
        icons[i].setScale(scale);
        icons[i].setVisible(visible);
        icons[i].setState(2);
        icons[i].setFrame(0);
        if (!visible) {
            icons[i].stop();
        } else {
            icons[i].play();
        }
    }

    /**
     * Moves the single tab cursor, cursors[0], to tab area i with the same half-height offset as
     * the icons; unlike them it is not scaled and uses state 0.
     */
    public void setHeaderVisible(int i, boolean visible) {
        IconSprite cursors[];
        cursors = gui.board.getTabCursors();
        TabArea area = tabAreas.get(i);
        Vec2 position = area.getPosition();
        Bounds size = area.getSize();
        cursors[0].setPosition(position.x, position.y + size.height / 2.0F);
        cursors[0].setVisible(visible);
        cursors[0].setState(0);
        cursors[0].setFrame(0);
        if (!visible) {
            cursors[0].stop();
        } else {
            cursors[0].play();
        }
    }

    /**
     * Places tab icon i over tab area i like setButtonVisible but without the area's own scale:
     * width 48 with iconReference.posY 32 gives 1.5. Showing plays the icon in state 2 from frame
     * 0; hiding stops it.
     */
    public void setStatusVisible(int i, boolean visible) {
        IconSprite icons[];
        icons = gui.board.getTabIcons();
        TabArea area = tabAreas.get(i);
        Vec2 position = area.getPosition();
        Bounds size = area.getSize();
        float scale = size.width / BattleUiData.iconReference.posY;
        icons[i].setPosition(position.x, position.y + size.height / 2.0F);
        icons[i].setScale(scale);
        icons[i].setVisible(visible);
        icons[i].setState(2);
        icons[i].setFrame(0);
        if (!visible) {
            icons[i].stop();
        } else {
            icons[i].play();
        }
    }

    /**
     * Each of the three category buttons keeps -1 unless a board flag changes it: bit 2 sets
     * button 0 and bit 0x10 sets button 1 to 0xffa0a0a0, while button 2 always keeps -1. Example:
     * flags 0x12 changes buttons 0 and 1.
     */
    public void setLabelsVisible(boolean visible) {
        CategoryButton categoryButtons[] = gui.board.getCategoryButtons();
        int colors[] = {
            -1, -1, -1
        };
        if ((gui.board.flags & 2) != 0) {
            colors[0] = 0xffa0a0a0;
        }
        if ((gui.board.flags & 0x10) != 0) {
            colors[1] = 0xffa0a0a0;
        }
        for (int i = 0; i < 3; i++) {
            categoryButtons[i].setColor(colors[i]);
            categoryButtons[i].setVisible(visible);
        }

    }

    /**
     * i must be below 3. The chosen category button goes to state 0 and the others to state 1,
     * each played only when its state changes.
     */
    public void selectTray(int i) {
        CategoryButton categoryButtons[] = gui.board.getCategoryButtons();
        Assert.expectFlag(i < 3 ? 1 : 0);
        for (int j = 0; j < 3; j++) {
            if (j != i && categoryButtons[j].getState() != 1) {
                categoryButtons[j].setState(1);
                categoryButtons[j].play();
            }
        }
        if (categoryButtons[i].getState() != 0) {
            categoryButtons[i].setState(0);
            categoryButtons[i].play();
        }
    }

    /**
     * Only stored here; isActive reads it back and the handlers do not use it.
     */
    public void setActive(boolean value) {
        active = value;
    }

    /**
     * A set bit disables a slot and its label: bit 1 slot 0, bit 2 slot 1, bit 0x10 slot 3, bit
     * 0x80 slot 5. Slots 2 and 4 are always enabled and other bits are ignored. Example: 0x12
     * disables slots 1 and 3 and enables 0, 2, 4 and 5.
     */
    public void applySlotFlags(int lockFlags) {
        boolean enabled0 = (lockFlags & 1) == 0;
        slots[0].getButton().setEnabled(enabled0);
        slots[0].getLabel().setEnabled(enabled0);
        boolean enabled1 = (lockFlags & 2) == 0;
        slots[1].getButton().setEnabled(enabled1);
        slots[1].getLabel().setEnabled(enabled1);
        slots[2].getButton().setEnabled(true);
        slots[2].getLabel().setEnabled(true);
        boolean enabled3 = (lockFlags & 0x10) == 0;
        slots[3].getButton().setEnabled(enabled3);
        slots[3].getLabel().setEnabled(enabled3);
        slots[4].getButton().setEnabled(true);
        slots[4].getLabel().setEnabled(true);
        boolean enabled5 = (lockFlags & 0x80) == 0;
        slots[5].getButton().setEnabled(enabled5);
        slots[5].getLabel().setEnabled(enabled5);
    }

    /**
     * Drops every enabled slot (deselect, own overlay marker, state 2) and puts every label in
     * state 1, replaying it even if it is already there; selectedIndex is kept.
     */
    public void resetSlots() {
        for (int i = 0; i < slotCount; i++) {
            SlotButton button = slots[i].getButton();
            if (button.isEnabled()) {
                button.deselect();
                refreshOverlay(i, i);
                if (button.getState() != 2) {
                    button.setState(2);
                    button.play();
                }
            }
            SlotLabel label = slots[i].getLabel();
            label.setState(1);
            label.play();
        }

    }

    /**
     * Slot i goes to button state i + 5, so six slots use states 5 to 10, set from the last slot
     * to the first; the status widget gets 6 - (slotCount - 1), which is 1 for six slots.
     */
    public void showSlots() {
        StatusWidget status = gui.board.getStatusWidget();
        for (int i = slotCount - 1; i >= 0; i--) {
            SlotButton button = slots[i].getButton();
            if (button.getState() != i + 5) {
                button.setState(i + 5);
                button.play();
            }
        }

        status.setState(6 - (slotCount - 1));
        status.play();
    }

    /**
     * Every slot button goes to state 11 and the status widget to state 7, each slot played only
     * when its state changes.
     */
    public void layoutSlotsUp() {
        StatusWidget status = gui.board.getStatusWidget();
        for (int i = 0; i < slotCount; i++) {
            SlotButton button = slots[i].getButton();
            if (button.getState() != 11) {
                button.setState(11);
                button.play();
            }
        }

        status.setState(7);
        status.play();
    }

    /**
     * Same steps as resetSlots: enabled slots are dropped, every label goes to state 1, and
     * selectedIndex is kept.
     */
    public void confirmSlots() {
        for (int i = 0; i < slotCount; i++) {
            SlotButton button = slots[i].getButton();
            if (button.isEnabled()) {
                button.deselect();
                refreshOverlay(i, i);
                if (button.getState() != 2) {
                    button.setState(2);
                    button.play();
                }
            }
            SlotLabel label = slots[i].getLabel();
            label.setState(1);
            label.play();
        }

    }

    /**
     * Lays out modes 0 to 4; other values place nothing. Group 0 gets button 0 (modes 0, 1, 3) or
     * buttons 0 and 1 (modes 2, 4). Group 1 gets the pager buttons and group 2 buttons 4 to 6.
     * Group 3 gets nine entries (modes 0, 1), five (modes 2, 3) or up to entryCount capped at six
     * (mode 4). The scroll bar goes into group 4 only in modes 0, 1 and 4. Nothing is removed
     * first; clearTrays is the matching teardown.
     */
    public void setLayout(int i) {
        PagerButton pagerButtons[] = gui.board.getPagerButtons();
        ScrollBar scrollBar = gui.board.getScrollBar();
        MenuButton button;
        Vec4 rect;
        // First pass: groups[0] buttons at cellRects 0, or 0 and 1, with the rect's first two
        // values as position and its last two as size.
        switch (i) {
            case 0:
                button = buttons[0];
                rect = BattleUiData.cellRects[0].rect;
                groups[0].add(button);
                button.setVisible(true);
                button.enableInput();
                button.show();
                button.setPosition(rect.first, rect.second);
                button.setSize((int) rect.third, (int) rect.fourth);
                break;

            case 3:
                button = buttons[0];
                rect = BattleUiData.cellRects[0].rect;
                groups[0].add(button);
                button.setVisible(true);
                button.enableInput();
                button.show();
                button.setPosition(rect.first, rect.second);
                button.setSize((int) rect.third, (int) rect.fourth);
                break;

            case 2:
                for (int k = 0; k < 2; k++) {
                    button = buttons[k];
                    rect = BattleUiData.cellRects[k].rect;
                    groups[0].add(button);
                    button.setVisible(true);
                    button.enableInput();
                    button.show();
                    button.setPosition(rect.first, rect.second);
                    button.setSize((int) rect.third, (int) rect.fourth);
                }
                break;

            case 4:
                for (int k = 0; k < 2; k++) {
                    button = buttons[k];
                    rect = BattleUiData.cellRects[k].rect;
                    groups[0].add(button);
                    button.setVisible(true);
                    button.enableInput();
                    button.show();
                    button.setPosition(rect.first, rect.second);
                    button.setSize((int) rect.third, (int) rect.fourth);
                }
                break;

            case 1:
                button = buttons[0];
                rect = BattleUiData.cellRects[0].rect;
                groups[0].add(button);
                button.setVisible(true);
                button.enableInput();
                button.show();
                button.setPosition(rect.first, rect.second);
                button.setSize((int) rect.third, (int) rect.fourth);
                break;
        }
        int j = 0;
        Vec4 pagerRect;
        Vec2F anchor;
        // Second pass: pager j goes into groups[1] with its origin at the cell rect's corner minus
        // an anchor, so rect first 120 with anchor posX 8 gives x 112, and zero size until
        // setSize; modes 2 and 3 share cells 30 and 31.
        switch (i) {
            case 0:
                // k only counts the two passes; j indexes the pager button and the rect and anchor
                // tables.
                for (int k = 2; k < 4; k++) {
                    pagerRect = BattleUiData.cellRects[j + 2].rect;
                    anchor = BattleUiData.glyphPositions[50 + j].position;
                    groups[1].add(pagerButtons[j]);
                    pagerButtons[j].setBounds((int) (pagerRect.first - anchor.posX), (int) (pagerRect.second - anchor.posY), 0, 0);
                    pagerButtons[j].setSize((int) pagerRect.third, (int) pagerRect.fourth);
                    j++;
                }

                break;

            case 1:
                for (int k = 2; k < 4; k++) {
                    pagerRect = BattleUiData.cellRects[j + 16].rect;
                    anchor = BattleUiData.numberPositions[45 + j].position;
                    groups[1].add(pagerButtons[j]);
                    pagerButtons[j].setBounds((int) (pagerRect.first - anchor.posX), (int) (pagerRect.second - anchor.posY), 0, 0);
                    pagerButtons[j].setSize((int) pagerRect.third, (int) pagerRect.fourth);
                    j++;
                }

                break;

            case 3:
            case 2:
                for (int k = 2; k < 4; k++) {
                    pagerRect = BattleUiData.cellRects[j + 30].rect;
                    anchor = BattleUiData.cardPositions[24 + j].position;
                    groups[1].add(pagerButtons[j]);
                    pagerButtons[j].setBounds((int) (pagerRect.first - anchor.posX), (int) (pagerRect.second - anchor.posY), 0, 0);
                    pagerButtons[j].setSize((int) pagerRect.third, (int) pagerRect.fourth);
                    j++;
                }

                break;

            case 4:
                for (int k = 2; k < 4; k++) {
                    pagerRect = BattleUiData.cellRects[j + 40].rect;
                    anchor = BattleUiData.cardPositions[24 + j].position;
                    groups[1].add(pagerButtons[j]);
                    pagerButtons[j].setBounds((int) (pagerRect.first - anchor.posX), (int) (pagerRect.second - anchor.posY), 0, 0);
                    pagerButtons[j].setSize((int) pagerRect.third, (int) pagerRect.fourth);
                    j++;
                }

                break;
        }
        int optionIndex = 0;
        int entryIndex = 0;
        // Third pass: for modes 0 to 4, options 4 to 6 start at cellRects 4, 18, 18, 32 and 32,
        // and entries from button 7 start at 7, 21, 35, 35 and 45.
        switch (i) {
            case 0:
                for (int k = 4; k < 7; k++) {
                    MenuButton option = buttons[k];
                    Vec4 optionRect = BattleUiData.cellRects[4 + optionIndex].rect;
                    groups[2].add(option);
                    option.setVisible(true);
                    option.enableInput();
                    option.show();
                    option.setPosition(optionRect.first, optionRect.second);
                    option.setSize((int) optionRect.third, (int) optionRect.fourth);
                    optionIndex++;
                }

                for (int k = 7; k < 16; k++) {
                    MenuButton entry = buttons[k];
                    Vec4 entryRect = BattleUiData.cellRects[7 + entryIndex].rect;
                    groups[3].add(entry);
                    entry.setVisible(true);
                    entry.enableInput();
                    entry.show();
                    entry.setPosition(entryRect.first, entryRect.second);
                    entry.setSize((int) entryRect.third, (int) entryRect.fourth);
                    entryIndex++;
                }

                groups[4].add(scrollBar);
                break;

            case 1:
                for (int k = 4; k < 7; k++) {
                    MenuButton option = buttons[k];
                    Vec4 optionRect = BattleUiData.cellRects[18 + optionIndex].rect;
                    groups[2].add(option);
                    option.setVisible(true);
                    option.enableInput();
                    option.show();
                    option.setPosition(optionRect.first, optionRect.second);
                    option.setSize((int) optionRect.third, (int) optionRect.fourth);
                    optionIndex++;
                }

                for (int k = 7; k < 16; k++) {
                    MenuButton entry = buttons[k];
                    Vec4 entryRect = BattleUiData.cellRects[21 + entryIndex].rect;
                    groups[3].add(entry);
                    entry.setVisible(true);
                    entry.enableInput();
                    entry.show();
                    entry.setPosition(entryRect.first, entryRect.second);
                    entry.setSize((int) entryRect.third, (int) entryRect.fourth);
                    entryIndex++;
                }

                groups[4].add(scrollBar);
                break;

            case 2:
                for (int k = 4; k < 7; k++) {
                    MenuButton option = buttons[k];
                    Vec4 optionRect = BattleUiData.cellRects[18 + optionIndex].rect;
                    groups[2].add(option);
                    option.setVisible(true);
                    option.enableInput();
                    option.show();
                    option.setPosition(optionRect.first, optionRect.second);
                    option.setSize((int) optionRect.third, (int) optionRect.fourth);
                    optionIndex++;
                }

                for (int k = 7; k < 12; k++) {
                    MenuButton entry = buttons[k];
                    Vec4 entryRect = BattleUiData.cellRects[35 + entryIndex].rect;
                    groups[3].add(entry);
                    entry.setVisible(true);
                    entry.enableInput();
                    entry.show();
                    entry.setPosition(entryRect.first, entryRect.second);
                    entry.setSize((int) entryRect.third, (int) entryRect.fourth);
                    entryIndex++;
                }

                break;

            case 3:
                for (int k = 4; k < 7; k++) {
                    MenuButton option = buttons[k];
                    Vec4 optionRect = BattleUiData.cellRects[32 + optionIndex].rect;
                    groups[2].add(option);
                    option.setVisible(true);
                    option.enableInput();
                    option.show();
                    option.setPosition(optionRect.first, optionRect.second);
                    option.setSize((int) optionRect.third, (int) optionRect.fourth);
                    optionIndex++;
                }

                for (int k = 7; k < 12; k++) {
                    MenuButton entry = buttons[k];
                    Vec4 entryRect = BattleUiData.cellRects[35 + entryIndex].rect;
                    groups[3].add(entry);
                    entry.setVisible(true);
                    entry.enableInput();
                    entry.show();
                    entry.setPosition(entryRect.first, entryRect.second);
                    entry.setSize((int) entryRect.third, (int) entryRect.fourth);
                    entryIndex++;
                }

                break;

            case 4:
                for (int k = 4; k < 7; k++) {
                    MenuButton option = buttons[k];
                    Vec4 optionRect = BattleUiData.cellRects[32 + optionIndex].rect;
                    groups[2].add(option);
                    option.setVisible(true);
                    option.enableInput();
                    option.show();
                    option.setPosition(optionRect.first, optionRect.second);
                    option.setSize((int) optionRect.third, (int) optionRect.fourth);
                    optionIndex++;
                }

                // Uses the same six-entry limit as layoutEntries, but the count comes from
                // gui.board.entryCount in place of the board cells.
                for (int k = 7; entryIndex < gui.board.entryCount && k < 13; k++) {
                    MenuButton entry = buttons[k];
                    Vec4 entryRect = BattleUiData.cellRects[45 + entryIndex].rect;
                    groups[3].add(entry);
                    entry.setVisible(true);
                    entry.enableInput();
                    entry.show();
                    entry.setPosition(entryRect.first, entryRect.second);
                    entry.setSize((int) entryRect.third, (int) entryRect.fourth);
                    entryIndex++;
                }

                groups[4].add(scrollBar);
                break;
        }
    }

    /**
     * Returns 1 as soon as one of the slotCount slot buttons reports pressed, else 0.
     */
    public int hasPressedSlot() {
        int pressed = 0;
        for (int i = 0; i < slotCount; i++) {
            if (slots[i].getButton().isPressed()) {
                pressed = 1;
                break;
            }
        }

        return pressed;
    }

    /**
     * Returns 1 as soon as one of the four tab icons reports pressed, else 0.
     */
    public int hasPressedTab() {
        IconSprite icons[] = gui.board.getTabIcons();
        int pressed = 0;
        for (int i = 0; i < 4; i++) {
            if (icons[i].isPressed()) {
                pressed = 1;
                break;
            }
        }

        return pressed;
    }

    /**
     * Same test over the item icons of active enemies only; icons of inactive enemies are skipped
     * even if pressed.
     */
    public int hasPressedEnemyIcon() {
        IconSprite icons[] = gui.board.getItemIcons();
        int pressed = 0;
        for (int i = 0; i < 9; i++) {
            if (!gui.board.isEnemyActive(i)) {
                continue;
            }
            if (icons[i].isPressed()) {
                pressed = 1;
                break;
            }
        }

        return pressed;
    }

}
