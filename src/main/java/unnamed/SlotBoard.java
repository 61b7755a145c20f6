package unnamed;

/**
 * The battle's touch board and the board's cursor (BoardScreen.getCursor). It holds six command
 * slots (row 0 is slots 0 to 3, row 1 slots 4 and 5; their touch areas are hitRects[14..19]),
 * three trays (the tabs of hitRects[11..13]), nine picker buttons (the 3x3 cells cellRects[7..15])
 * and a header and a status mark per unit. While the battle runs it is ButtonStateTracker's
 * source: update reads touch 0, reports a release on the message band (hitRects[2]) as the confirm
 * bit 1, and keeps a release on a slot or tray as the last action code (slot index, or 250 plus
 * the tray).
 */
public class SlotBoard extends StatefulItem implements Disposable {
    private FadeTransition owner;
    private TouchPoint touch;
    private boolean[] slotEnabled = new boolean[6];
    private boolean[] slotFilled = new boolean[6];
    private boolean[] buttonVisible = new boolean[9];
    private int[] buttonValue = new int[9];
    private boolean[] headerVisible = new boolean[4];
    private boolean[] statusVisible = new boolean[13];
    private boolean slotsActive;
    private boolean slotsShown;
    private boolean labelsVisible;
    private boolean traysVisible;
    private boolean headerShown;
    private int tray;
    private int layout;
    private int slotRows;
    private int rowHighlight;
    private int pendingIndex;
    private int selectedIndex;
    private int lastActionCode;
    private int heldSlot;
    private int slotFlags;
    private int meterValue;
    private int meterCount;
    private int moving;

    public SlotBoard(FadeTransition owner) {
        this.owner = owner;
        this.touch = new TouchPoint();
        this.reset();
    }

    /** Everything hidden and released; the slots enabled. */
    public void initializeBoard() {
        this.reset();
    }

    public void reset() {
        for (int i = 0; i < 6; ++i) {
            this.slotEnabled[i] = true;
            this.slotFilled[i] = false;
        }
        this.setAllButtonsVisible(false);
        for (int i = 0; i < 13; ++i) {
            this.statusVisible[i] = false;
        }
        for (int i = 0; i < 4; ++i) {
            this.headerVisible[i] = false;
        }
        this.slotsActive = this.slotsShown = this.labelsVisible = this.traysVisible = false;
        this.tray = this.layout = this.slotRows = this.rowHighlight = 0;
        this.slotFlags = this.meterValue = this.meterCount = 0;
        this.resetState();
    }

    /** Drops the selection, the pending hover, the held slot and any touch action. */
    public void resetState() {
        this.pendingIndex = -1;
        this.selectedIndex = -1;
        this.lastActionCode = -1;
        this.heldSlot = -1;
        this.moving = 0;
    }

    public void dispose() {
        this.owner = null;
        this.touch = null;
    }

    @Override
    public void update() {
        TouchPoint point = PointerInput.getInstance().getTouch(0, 0);
        int state = 0;
        if (point != null) {
            this.touch = point;
            if ((point.state & 4) != 0) {
                if (this.inside(BattleUiData.hitRects[2].rect)) {
                    state = 1;
                }
                int slot = this.slotUnderTouch();
                if (slot != -1) {
                    this.lastActionCode = slot;
                } else if (this.traysVisible) {
                    for (int i = 0; i < 3; ++i) {
                        if (this.inside(BattleUiData.hitRects[11 + i].rect)) {
                            this.lastActionCode = 250 + i;
                        }
                    }
                }
            }
        }
        if (this.moving > 0) {
            --this.moving;
        }
        this.setState(state);
    }

    private boolean inside(Vec4 r) {
        float x = this.touch.posX;
        float y = this.touch.posY;
        return r.first <= x && x < r.first + r.third && r.second <= y && y < r.second + r.fourth;
    }

    /** 4 for a release over the area, 1 while pressed over it, 2 while moving over it, else 0. */
    private int hitBits(Vec4 r) {
        if ((this.touch.state & 7) == 0 || !this.inside(r)) {
            return 0;
        }
        return (this.touch.state & 4) != 0 ? 4 : this.touch.state & 3;
    }

    private int slotUnderTouch() {
        if (!this.slotsActive) {
            return -1;
        }
        for (int i = 0; i < 6; ++i) {
            if (this.slotEnabled[i] && this.inside(BattleUiData.hitRects[14 + i].rect)) {
                return i;
            }
        }
        return -1;
    }

    /** Hit bits of the touch on the battle field (hitRects[4]) while picking target. */
    public int checkSlotTouch(int target) {
        return this.hitBits(BattleUiData.hitRects[4].rect);
    }

    /** Hit bits of the touch on the enabled command slots; index[0] gets the slot hit. */
    public int findSlotHit(int[] index) {
        for (int i = 0; i < 6; ++i) {
            int bits = this.slotEnabled[i] ? this.hitBits(BattleUiData.hitRects[14 + i].rect) : 0;
            if (bits != 0) {
                index[0] = i;
                return bits;
            }
        }
        return 0;
    }

    /** Hit bits of the touch on the visible picker buttons; index[0] gets the button hit. */
    public int findButtonHit(int[] index) {
        for (int i = 0; i < 9; ++i) {
            int bits = this.buttonVisible[i] ? this.hitBits(BattleUiData.cellRects[7 + i].rect) : 0;
            if (bits != 0) {
                index[0] = i;
                return bits;
            }
        }
        return 0;
    }

    /** The enabled slot the touch is on, or -1. */
    public int findSlotUnderInput() {
        if ((this.touch.state & 7) == 0) {
            return -1;
        }
        return this.slotUnderTouch();
    }

    /** Makes slot the selected one. */
    public void selectSlot(int slot) {
        this.selectedIndex = slot;
    }

    public void select(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /** Applies the selection: the selected slot lights its row and the slots move for 8 frames. */
    public void handleInput() {
        if (this.selectedIndex != -1) {
            this.rowHighlight = this.selectedIndex < 4 ? 0 : 1;
            this.moving = 8;
        }
    }

    /** Non-zero while the board is still moving after a change. */
    public int getState2() {
        return this.moving;
    }

    public int getLastActionCode() {
        return this.lastActionCode;
    }

    public void clearLastAction() {
        this.lastActionCode = -1;
    }

    public int getPendingIndex() {
        return this.pendingIndex;
    }

    public void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    public void setSlotEnabled(int slot, boolean enabled) {
        this.slotEnabled[slot] = enabled;
    }

    /** Flag bits 1, 2, 16 and 128 disable slots 0, 1, 3 and 5, as the menu reads them. */
    public void applySlotFlags(int flags) {
        this.slotFlags = flags;
        this.slotEnabled[0] = (flags & 1) == 0;
        this.slotEnabled[1] = (flags & 2) == 0;
        this.slotEnabled[3] = (flags & 16) == 0;
        this.slotEnabled[5] = (flags & 128) == 0;
    }

    public void setAllSlotsActive(boolean active) {
        this.slotsActive = active;
    }

    public void showSlots() {
        this.slotsShown = true;
        this.slotsActive = true;
    }

    /** Hides the slots and moves them up out of the way. */
    public void layoutSlotsUp() {
        this.slotsShown = false;
        this.slotsActive = false;
        this.moving = 8;
    }

    public void holdSlot(int slot) {
        this.heldSlot = slot;
        this.slotFilled[slot] = true;
    }

    public int isSlotFilled(int slot) {
        return this.slotFilled[slot] ? 1 : 0;
    }

    public int hasFilledSlot() {
        for (int i = 0; i < 6; ++i) {
            if (this.slotFilled[i]) {
                return 1;
            }
        }
        return 0;
    }

    public int hasHeldPiece() {
        return this.heldSlot != -1 ? 1 : 0;
    }

    /** Confirms the held slot: it stays filled and is no longer held. */
    public void confirmSlots() {
        this.heldSlot = -1;
    }

    /** Puts a held slot back empty. */
    public void restoreSlots() {
        if (this.heldSlot != -1) {
            this.slotFilled[this.heldSlot] = false;
            this.heldSlot = -1;
        }
    }

    /** Empties every slot and drops the selection. */
    public void resetSlots() {
        for (int i = 0; i < 6; ++i) {
            this.slotFilled[i] = false;
        }
        this.resetState();
    }

    public int hasActiveRow() {
        return this.rowHighlight != 0 && this.moving > 0 ? 1 : 0;
    }

    public void highlightSlotRow(int mode) {
        this.rowHighlight = mode;
    }

    public void setSlotRows(int mode) {
        this.slotRows = mode;
    }

    public void setAllButtonsVisible(boolean visible) {
        for (int i = 0; i < 9; ++i) {
            this.buttonVisible[i] = visible;
            this.buttonValue[i] = 0;
        }
    }

    public void setButtonVisible(int button, boolean visible) {
        this.buttonVisible[button] = visible;
    }

    public void setSlotValue(int button, int value) {
        this.buttonValue[button] = value;
    }

    public void setMeterValue(int value, int count) {
        this.meterValue = value;
        this.meterCount = count;
    }

    public void setHeaderVisible(int unit, boolean visible) {
        this.headerVisible[unit] = visible;
    }

    public void setStatusVisible(int unit, boolean visible) {
        this.statusVisible[unit] = visible;
    }

    public void setLabelsVisible(boolean visible) {
        this.labelsVisible = visible;
    }

    public void setTraysVisible(boolean visible) {
        this.traysVisible = visible;
    }

    public void selectTray(int tray) {
        this.tray = tray;
        this.traysVisible = true;
    }

    /** Hides the trays and the buttons and lets go of the hover. */
    public void clearTrays() {
        this.traysVisible = false;
        this.setAllButtonsVisible(false);
        this.pendingIndex = -1;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }
}
