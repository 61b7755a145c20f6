/*
 * Each frame, update reads touches 0 and 1 from PointerInput and calls handleTouch. handleTouch
 * branches first on game.phase and then on this handler's mode, ORs together the bits the mode
 * handlers return, and update passes the result to setState. Mode 0 waits for a touch. Modes 1 and
 * 2 measure a swipe from dragOrigin in four directions and show it on fieldMenu. Mode 3 times a
 * hold on layerUnits. Mode 5 waits for heldItem's animation to stop. In phase 2 the current script
 * opcode lets a tap pick among the slot widgets that loadLevel placed in slotGroups, and
 * isValidTarget decides whether the examine mark appears for the cell the party faces.
 */
package unnamed;

/**
 * Turns touch 0 (and touch 1 as a second finger) into a per-frame result bit set. The bits are
 * handed to setState at the end of update, and the handler also drives the field menu, the button
 * (menuButton) and the slot widgets.
 */
public class TouchInputHandler
    extends StatefulItem
    implements Updatable, ShortTableConstants, Tables
{
    /**
     * Scene whose camera, widgets (fieldMenu, menuButton, layerUnits, examineMark) and lookups
     * this handler both reads and drives.
     */
    private FieldMapScene game;
    /**
     * Screen position where the latest mode 0 touch came down.
     */
    private Vec2F touchStart;
    /**
     * Point the swipe vector is measured from. A touch in mode 0 sets it to the centre of
     * fieldMenu, and processDrag moves it to the finger when allowsSwipe is false.
     */
    private Vec2F dragOrigin;
    private Scale swipeState; 
    private TouchPoint mainTouch;
    private CursorWidgetHolder[] sprites;	
    private ContainerNode[] slotGroups;	
    /**
     * Current input mode: 0 idle, 1 first drag, 2 continued drag, 3 hold on layerUnits, 5 waiting
     * for heldItem to finish.
     */
    private int mode;			
    /**
     * Mode queued for the next frame, or -1 for none. update applies it after handleTouch, so a
     * handler that changes mode never sees the new mode in the same pass.
     */
    private int pendingMode;
    /**
     * Frame-scaled accumulator. processTouchPress fires at 60, and processDrag repositions an
     * inactive fieldMenu once it passes 16.
     */
    private float holdTimer;		
    /**
     * Swipe direction 0..3 into pressMasks and releaseMasks, or -1 while no direction is held.
     */
    private int dirIndex;		
    /**
     * Distance credited to the current direction. It restarts at 0 whenever the direction changes
     * or the finger is within 20 units of dragOrigin.
     */
    private float dragDistance;		
    /**
     * Time counted while no finger is down in mode 0; at 15 or more layerUnits is shown again.
     */
    private float idleTimer;		
    /**
     * Child index of the slot picked in slotGroups[selectedGroup]; -1 when nothing is picked. Set
     * and cleared together with selectedGroup.
     */
    private int selectedIndex;	
    private int selectedGroup;	
    /**
     * Rotation (0..5, the widget's index in sprites) of the slot touched this frame, or -1. update
     * clears it before handling and copies it to resultCode afterwards.
     */
    private int hitType;		
    /**
     * Widget whose running animation keeps the handler in mode 5. isHeldItemActive polls it.
     */
    private Timeline heldItem;		
    private int resultCode;		
    /**
     * Stored by setInputPhase and returned by getInputPhase; nothing else here reads it.
     */
    private int inputPhase;		
    private int level;			
    private boolean paused;		
    /**
     * canCastNow cached once per frame. It decides whether menuButton may be shown and whether
     * processDrag also waits for touch 1 to lift.
     */
    private boolean fingerFree;		

    // Result bits reported for a swipe in each of the four directions
    private static final int[] pressMasks = {16, 128, 32, 64};
    // Menu highlight shown for each of the four swipe directions
    private static final int[] releaseMasks = {1, 2, 4, 8};



    /**
     * Builds six slot widgets and two empty slot groups. Starts in mode 0 with every index, timer
     * and selection cleared.
     */
    public TouchInputHandler(FieldMapScene game) {
        this.touchStart = new Vec2F();
        this.dragOrigin = new Vec2F();
        this.swipeState = new Scale();
        this.mainTouch = new TouchPoint();
        this.sprites = new CursorWidgetHolder[6];
        this.slotGroups = new ContainerNode[2];

        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i] = new CursorWidgetHolder();
        }
        for (int i = 0; i < this.slotGroups.length; i++) {
            this.slotGroups[i] = new ContainerNode();
        }

        this.game = game;
        this.mode = 0;
        this.pendingMode = -1;
        this.holdTimer = 0;
        this.dirIndex = -1;
        this.dragDistance = 0;
        this.idleTimer = 0;
        this.selectedIndex = -1;
        this.selectedGroup = -1;
        this.hitType = -1;
        this.heldItem = null;
        this.resultCode = -1;
        this.inputPhase = -1;
        this.level = -1;
        this.paused = false;
        this.fingerFree = true;

        this.touchStart.posX = 0;
        this.touchStart.posY = 0;
        this.dragOrigin.posX = 0;
        this.dragOrigin.posY = 0;
        this.swipeState.x = 0;
        this.swipeState.y = 0;
        this.swipeState.z = 0;

        for (int i = 0; i < 6; i++) {
            // The rotation doubles as the widget's id. selectSprite reads it back as hitType and
            // only casts a child to CursorWidgetHolder when the value is 0..5.
            this.sprites[i].setRotation(i);
        }
    }


    @Override
    public void update() {
        // Kept so getInputCode can report touch 0's state bits after the frame.
        this.mainTouch = PointerInput.getInstance().getTouch(0, 0);
        this.hitType = -1;
        // Computed before handleTouch because the mode handlers read it to decide button
        // visibility.
        this.fingerFree = canCastNow();
        // Hidden every frame; a handler shows it again only when its own conditions hold, so
        // nothing stays visible from an earlier frame.
        this.game.menuButton.setVisible(false);
        int pending = handleTouch();
        // A mode queued during handleTouch takes effect only now, so the next frame's handleTouch
        // runs under it.
        if (this.pendingMode != -1) {
            this.mode = this.pendingMode;
            this.pendingMode = -1;
        }
        this.resultCode = this.hitType;
        // The bits collected this frame: flagRight 0x1, flagLeft 0x2, 4 for a finished hold,
        // 8/1024/2048 for a released hold, and 16/32/64/128 for a swipe direction.
        setState(pending);
    }


    /**
     * Returns the OR of every result bit produced this frame. It may call itself once on the frame
     * a mode 0 touch starts a drag.
     */
    private int handleTouch()
    {

        int state = 0;
        PointerInput tm = PointerInput.getInstance();
        TouchPoint tp = tm.getTouch(0, 0);
        TouchPoint tp2 = PointerInput.getInstance().getTouch(1, 0);

        // Case 0 has no break after its first block, so the mode switch below runs only in phase
        // 0. The break after that switch ends phase 0.
        switch (this.game.phase) {
            case 0: {
                if (this.isValidTarget()) {
                    // The examine mark is placed at a fixed screen point and shown only while the
                    // faced cell passes isValidTarget.
                    this.game.examineMark.setPosition(224, 128f);
                    this.game.examineMark.setVisible(true);
                } else {
                    this.game.examineMark.setVisible(false);
                }
                // Marker 2 is shared layout state that holds the field menu's top-left corner; a
                // touch below can move it.
                float menuXf = UiLayoutTable.markers[2].origin.posX;
                float menuYf = UiLayoutTable.markers[2].origin.posY;
                this.game.fieldMenu.setPosition(menuXf, menuYf);
                this.game.fieldMenu.setHighlight(0);
            }
            switch (this.mode) {
                case 0: {
                    if (this.fingerFree) {
                        this.game.menuButton.setVisible(true);
                    }
                    if (tp.isActive()) {
                        // A touch on the active unit layer queues mode 3 (hold) instead of a drag.
                        if (!this.tryOpenMenu(tp)) {
                            this.game.layerUnits.setVisible(false);
                            this.touchStart.posX = tp.posX;
                            this.touchStart.posY = tp.posY;
                            float menuXf3 = UiLayoutTable.markers[2].origin.posX;
                            float menuYf3 = UiLayoutTable.markers[2].origin.posY;
                            // dragOrigin becomes the menu centre, e.g. marker at (100, 50) with an
                            // 80x80 menu gives (140, 90).
                            this.dragOrigin.posX = menuXf3 + ((float) this.game.fieldMenu.getWidth() / 2.0f);
                            this.dragOrigin.posY = menuYf3 + (float)this.game.fieldMenu.getHeight() / 2.0f;
                            this.dirIndex = -1;
                            this.dragDistance = 0;
                            this.pendingMode = 1;
                            // Touches outside the button move the field menu under the finger
                            if (!this.game.menuButton.hitTest((int) tp.posX, (int) tp.posY)) {
                                this.touchStart.posX = tp.posX;
                                this.touchStart.posY = tp.posY;
                                // Recentres the menu on the finger by storing into the shared
                                // marker. For example, a touch at (200, 120) with an 80x60 menu
                                // puts the marker at (160, 90), and dragOrigin comes back to (200,
                                // 120). Later frames keep drawing the menu there because marker 2
                                // stays moved.
                                UiLayoutTable.markers[2].origin.posX = tp.posX - ((float) this.game.fieldMenu.getWidth() / 2.0f);
                                UiLayoutTable.markers[2].origin.posY = tp.posY - ((float) this.game.fieldMenu.getHeight() / 2.0f);
                                this.dragOrigin.posX = UiLayoutTable.markers[2].origin.posX + ((float) this.game.fieldMenu.getWidth() / 2.0f);
                                this.dragOrigin.posY = UiLayoutTable.markers[2].origin.posY + ((float)this.game.fieldMenu.getHeight() / 2.0f);
                                float menuXf2 = UiLayoutTable.markers[2].origin.posX;
                                float menuYf2 = UiLayoutTable.markers[2].origin.posY;
                                this.game.fieldMenu.setPosition(menuXf2, menuYf2);
                                this.game.fieldMenu.setHighlight(0);
                            }
                            this.dirIndex = -1;
                            this.dragDistance = 0;
                            this.pendingMode = 1;
                            // Presses menuButton when this same touch came down on it.
                            this.handleTouchUp(tp);
                        }
                        this.holdTimer = 0;
                        this.idleTimer = 0;
                        // Mode 1 is entered at once and the frame rerun so the drag starts on the
                        // same frame as the touch. The nested handleTouch runs in mode 1, whose
                        // branch never recurses, so this recursion is at most one level deep.
                        if (this.pendingMode == 1) {
                            this.mode = this.pendingMode;
                            this.pendingMode = -1;
                            this.game.menuButton.setVisible(false);
                            state |= this.handleTouch();
                        }
                        break;
                    }
                    // With no finger down the menu is hidden, idle time is counted so the unit
                    // layer can reappear, and any held button state is dropped.
                    if (tp.isFree()) {
                        this.game.fieldMenu.setVisible(false);
                        this.game.layerUnits.setPressed(false);
                        this.updateHoldTimer();
                        this.releaseHold();
                        this.game.menuButton.clearPressed();
                    }
                    break;
                }
                case 1: {
                    if (!tp.isFree()) {
                        // holdMode true lets processDrag end the drag on a release that has bit
                        // 0x4 set and 0x1 clear.
                        state |= this.processDrag(tp, tp2, true);
                        // Any bit other than flagLeft means a direction was reached. For example,
                        // state 0x12 (16 | 2) makes dragComplete true, while state 0x2 alone makes
                        // only pressComplete true.
                        boolean dragComplete = (~flagLeft() & state) != 0;
                        boolean pressComplete = (flagLeft() & state) != 0;
                        if (dragComplete) {
                            // Releasing on the frame a direction is reached ends the gesture;
                            // otherwise the drag continues in mode 2, where processDrag uses the
                            // looser release mask.
                            if (tp.isReleased()) {
                                this.pendingMode = 0;
                                break;
                            }
                            this.pendingMode = 2;
                            break;
                        }
                        if ((this.fingerFree) && !pressComplete) {
                            this.game.menuButton.setVisible(true);
                        }
                        this.holdTimer = 0;
                    }
                    if ((tp.isReleased()) || (tp.isFree())) {
                        // A release within 20 units of dragOrigin, or past the menu's edge margin,
                        // counts as a plain tap and reports flagRight.
                        if (!this.isDragFinished(tp)) {
                            state |= flagRight();
                        }
                        this.pendingMode = 0;
                    }
                    break;
                }
                case 2: {
                    state |= this.processDrag(tp, tp2, false);
                    // Shows the button only while no direction bit is set; flagLeft alone still
                    // allows it.
                    if ((this.fingerFree) && ((~flagLeft() & state) == 0)) {
                        this.game.menuButton.setVisible(true);
                    }
                    break;
                }
                case 3: {
                    state |= this.processTouchPress(tp, tp2);
                }
            }
            break;
            // In phase 1 only a drag already in mode 2 keeps being tracked; no new gesture starts.
            case 1: {
                this.game.examineMark.setVisible(false);
                if (this.mode == 2) {
                    state |= this.processDrag(tp, tp2, false);
                }
                break;
            }
            case 2: {
                // Decodes the current command of the running event script; its opcode picks the
                // handler below.
                ScriptCommand func = new ScriptCommand(this.game.sceneState.event.script);
                // Unless the map is 232 with opcode 9 and argument 4, all field widgets are hidden
                // and any mode from -1 to 4 falls back to 0. Mode 5 is left alone so a slot
                // animation can finish.
                if (((this.game.camera.getMapId() != 232) || (func.getOpcode() != 9) || (func.getArgument() != 4))) {
                    this.game.fieldMenu.setVisible(false);
                    this.game.fieldMenu.setHighlight(0);
                    this.game.menuButton.setVisible(false);
                    this.game.examineMark.setVisible(false);
                }
                switch (this.mode) {
                    case -1:
                    case 1:
                    case 2:
                    case 3:
                    case 4: {
                        if (((this.game.camera.getMapId() != 232) || (func.getOpcode() != 9) || (func.getArgument() != 4))) {
                            this.mode = 0;
                        }
                        break;
                    }
                }
                // Each listed opcode routes to a handler that, in mode 0 at status step 3, passes
                // the touch to selectSprite.
                switch (func.getOpcode()) {
                    case 102: {
                        state |= this.handleActionD(tp);
                        break;
                    }
                    case 99: {
                        state |= this.handleActionC(tp);
                        break;
                    }
                    case 195: {
                        state |= this.handleActionE(tp);
                        break;
                    }
                    case 207: {
                        state |= this.handleActionF(tp);
                        break;
                    }
                    case 177: {
                        // Opcode 177 is handled only when its sub-command opcode is 19.
                        ScriptSubCommand sub = new ScriptSubCommand(this.game.sceneState.event.script);
                        if (sub.getOpcode() != 19) {
                            break;
                        }
                        state |= this.handleActionG(tp);
                        break;
                    }
                    default: {
                        // For any other opcode an active touch is reported as a plain tap.
                        if (tp.isActive()) {
                            state |= flagRight();
                        }
                    }
                }
                break;
            }
            case 9: {
                if (tp.isActive()) {
                    state |= flagRight();
                }
                break;
            }
            case 8: {
                break;
            }
            default: {
                // Any phase not listed queues a return to mode 0.
                this.pendingMode = 0;
            }
        }
        return state;
    }


    /**
     * Adds one frame-scaled step to idleTimer and shows layerUnits once the total reaches 15. The
     * timer is cleared only when a touch starts or a hold completes.
     */
    private void updateHoldTimer()
    {
        this.idleTimer += TimeScale.scaleInt(GameLoop.getFps());
        if (this.idleTimer >= 15.0f) {
            this.game.layerUnits.setVisible(true);
        }
    }


    /**
     * True only when layerUnits is active and the touch lands inside it; in that case mode 3 is
     * queued as a side effect.
     */
    private boolean tryOpenMenu(TouchPoint tp)
    {
        if (this.game.layerUnits.isActive()) {
            if (this.game.layerUnits.hitTest((int) tp.posX, (int) tp.posY)) {
                this.pendingMode = 3;
                return true;
            }
            return false;
        }
        return false;
    }


    /**
     * Runs the mode 3 hold on the unit layer. It counts while the finger stays on layerUnits,
     * reports bit 4 at 60 units, and on release reports a bit chosen by setting 1.
     */
    private int processTouchPress(TouchPoint tp, TouchPoint tp2)
    {
        int state = 0;
        boolean touchedR = false;
        GameState4 data = GameState4.getInstance();
        // Release ends the hold. If it lands inside layerUnits, setting 1 picks the bit: 0 gives
        // 1024, 1 gives 2048, 2 gives 8, and any other value gives nothing. Mode 0 is queued
        // either way.
        if ((((tp.isReleased()) || (tp.isFree())))) {
            if (this.game.layerUnits.hitTest((int) tp.posX, (int) tp.posY)) {
                switch (data.getSetting(1)) {
                    case 0:
                        state |= 1024;
                        break;
                    case 1:
                        state |= 2048;
                        break;
                    case 2:
                        state |= 8;
                }
            }
            this.pendingMode = 0;
            return state;
        }
        Profile gs = data.player;
        float delta = TimeScale.scaleInt(GameLoop.getFps());
        boolean oldState0 = gs.hidden;
        // With the hidden option both touches must stay on the unit layer
        if (((tp.isActive()) || (tp.isHeld())) && (this.game.layerUnits.hitTest((int) tp.posX, (int) tp.posY))) {
            if (gs.hidden) {
                // Touch 1 only counts when it is also active or held and also inside layerUnits;
                // only then does the timer advance.
                touchedR = tp2.isActive() || tp2.isHeld();
                if (touchedR) {
                    touchedR = this.game.layerUnits.hitTest((int) tp2.posX, (int) tp2.posY);
                    if (touchedR) {
                        this.holdTimer += delta;
                    }
                }
            } else {
                this.holdTimer += delta;
            }
        }
        // A completed hold also clears idleTimer and hides the layer, so mode 0 must count 15 idle
        // units again before layerUnits shows.
        if (this.holdTimer >= 60.0f) {
            state |= 4;
            this.holdTimer = 0;
            this.idleTimer = 0;
            this.pendingMode = 0;
            this.game.layerUnits.setVisible(false);
        }
        // Set on every frame of the hold, including the one that completes it.
        state |= flagLeft();
        return state;
    }


    /**
     * Tracks a drag relative to dragOrigin. It returns flagLeft while the button is pressed or the
     * swipe is long enough, plus the press bit of the direction the finger points. holdMode picks
     * the release mask: 5 in mode 1, 4 in mode 2.
     */
    private int processDrag(TouchPoint tp, TouchPoint tp2, boolean holdMode)
    {
        int state = 0;
        GameState4 data = GameState4.getInstance();
        float x = UiLayoutTable.markers[0].origin.posX;
        float y = UiLayoutTable.markers[0].origin.posY;
        boolean checkTouch1 = this.fingerFree;
        int relMask = 0;
        if (holdMode) {
            relMask = 5;
        } else {
            relMask = 4;
        }
        if (CostEstimator.hasLowBit(data.saveData.header.total)) {

            float x2 = UiLayoutTable.markers[1].origin.posX;
        }
        // Released means touch 0 is neither held nor active (or is free) and, when fingerFree is
        // set, touch 1 is the same.
        boolean released = ((!tp.isHeld() && !tp.isActive()) || tp.isFree())
                && (!checkTouch1 || (!tp2.isHeld() && !tp2.isActive()) || tp2.isFree());
        float menuXf = UiLayoutTable.markers[2].origin.posX;
        float menuYf = UiLayoutTable.markers[2].origin.posY;
        // After a release only touch 0's bits decide below. While still touching, relMask becomes
        // 0, so the mask test at the next check cannot match and only a free touch 0 ends the
        // drag.
        if (released) {
            this.pendingMode = 0;
            checkTouch1 = false;
        } else {
            relMask = 0;
        }
        // With relMask 5 this needs bit 0x4 set and bit 0x1 clear; with relMask 4 it needs bit 0x4
        // set. Ending the drag puts the menu back at marker 2 and hides it.
        if ((((tp.state & relMask) == 4) || (tp.isFree()))
                && ((!checkTouch1) || (tp2.isReleased()) || (tp2.isFree()))) {
            this.pendingMode = 0;
            this.game.fieldMenu.setPosition(menuXf, menuYf);
            this.game.fieldMenu.setHighlight(0);
            if (!this.allowsSwipe()) {
                this.game.fieldMenu.setVisible(false);
            }
            this.game.fieldMenu.setVisible(false);
            return state;
        }
        if (this.game.menuButton.isPressed()) {
            state |= flagLeft();
        }
        this.holdTimer += (float) TimeScale.scaleInt(GameLoop.getFps());
        // Once 16 units pass without the menu active, it is moved back to marker 2 with no
        // highlight.
        if ((!this.game.fieldMenu.isActive()) && (this.holdTimer >= 16.0f)) {
            float menuXf2 = UiLayoutTable.markers[2].origin.posX;
            float menuYf2 = UiLayoutTable.markers[2].origin.posY;
            this.game.fieldMenu.setPosition(menuXf2, menuYf2);
            this.game.fieldMenu.setHighlight(0);
        }
        // Returns early unless tp.state shares a bit with the derived mask: 6 when relMask is 0, 2
        // when it is 4, and 3 when it is 5.
        if ((((relMask ^ 0x4) | 0x2) & tp.state) == 0) {
            return state;
        }
        Vec2F loc = new Vec2F(tp.posX - this.dragOrigin.posX, tp.posY - this.dragOrigin.posY);
        float dist = MathUtil2.sqrt(loc.posX * loc.posX + loc.posY * loc.posY);
        // Shift by 45 degrees so each quadrant maps to one direction
        int angle = (int) (MathUtil2.toDegrees(MathUtil2.atan2(loc.posY, loc.posX)) + 45.0f);
        if (angle < 0) {
            angle += 360;
        }
        angle %= 360;
        int idx = angle / 90;

        boolean wasValid = false;
        // Inside 20 units there is no direction. While menuButton is in state 1 directions are also
        // suppressed.
        if ((dist >= 20.0f) && (this.game.menuButton.getState() != 1)) {
            this.game.fieldMenu.setVisible(true);
            wasValid = true;
        }
        else {
            idx = -1;
            this.dragDistance = 0.0f;
            this.game.fieldMenu.setVisible(false);
            wasValid = false;
            dist = 0.0f;
        }
        // The valid ring runs from 20 units out to half the menu width minus 10. For example, an
        // 80-wide menu accepts only distances from 20 to 30.
        if (dist > (float)this.game.fieldMenu.getWidth() / 2.0f - 10.0f) {
            this.game.fieldMenu.setVisible(false);
            wasValid = false;
        }
        if (wasValid) {

            if (dist >= 0.0f) {
                // Pointing in a new direction restarts its distance count.
                if (idx != this.dirIndex) {
                    this.dirIndex = idx;
                    this.dragDistance = 0;
                }
                if (dist >= 0.0f) {
                    // In the allowsSwipe case the distance is absolute from dragOrigin. Otherwise
                    // the distance accumulates and dragOrigin follows the finger, so each frame
                    // measures only fresh movement.
                    if (this.allowsSwipe()) {
                        this.dragDistance = dist;
                    } else {
                        this.dragDistance += dist;
                        this.dragOrigin.posX = tp.posX;
                        this.dragOrigin.posY = tp.posY;
                    }
                }
            } else {
                this.dirIndex = -1;
                this.dragDistance = 0;
            }
            // flagLeft needs canSelect as well as enough distance; when allowsSwipe holds, any
            // distance in the valid ring is enough.
            float threshold = this.allowsSwipe() ? 0.0f : 40.0f;
            if ((this.dragDistance >= threshold)
                    && (this.canSelect())) {
                state |= flagLeft();
            }
            // Shows the menu at marker 2 with the direction's highlight and returns that
            // direction's press bit.
            if ((this.dragDistance >= 0.0f) && (this.dirIndex >= 0)) {

                this.game.fieldMenu.setPosition(menuXf, menuYf);
                this.game.fieldMenu.setVisible(true);
                this.game.fieldMenu.setHighlight(releaseMasks[this.dirIndex]);

                state |= pressMasks[this.dirIndex];

                return state;
            }
        } else {
            this.dirIndex = -1;
            this.dragDistance = 0;
        }
        // No direction this frame, so the highlight is cleared.
        this.game.fieldMenu.setHighlight(0);
        return state;
    }


    /**
     * True only when the finger ended between 20 units from dragOrigin and half the menu width
     * minus 10. Below 20 it also zeroes dragDistance.
     */
    private boolean isDragFinished(TouchPoint tp)
    {
        boolean state = true;
        Vec2F v;

        v = new Vec2F(tp.posX - this.dragOrigin.posX, tp.posY - this.dragOrigin.posY);
        float dist = MathUtil2.sqrt(v.posX * v.posX + v.posY * v.posY);
        if (dist >= 20.0f) {
            if (dist > (float)this.game.fieldMenu.getWidth() / 2.0f - 10.0f) {
                state = false;
            }
            return state;
        }
        this.dragDistance = 0.0f;
        dist = 0.0f;
        state = false;
        if (dist > (float)this.game.fieldMenu.getWidth() / 2.0f - 10.0f) {
            state = false;
        }
        return state;
    }


    /**
     * Handles the touch during opcode 102. In mode 0 at status step 3 it forwards the touch to
     * selectSprite. In mode 5 it returns to mode 0 once heldItem's animation has stopped.
     * Otherwise it does nothing and returns 0.
     */
    private int handleActionD(TouchPoint tp)
    {
        int state = 0;
        boolean atSelectStep = false;
        switch (this.mode) {
            default: {
                return 0;
            }
            case 0: {
                atSelectStep = this.game.sceneState.status.step == 3;
                if (!atSelectStep) {
                    return 0;
                }
                state |= this.selectSprite(tp);
                return state;
            }
            case 5: {
                if (this.isHeldItemActive() == 0) {
                    this.mode = 0;
                }
                return 0;

            }
        }

    }


    /**
     * Same rule as handleActionD, used for opcode 99.
     */
    private int handleActionC(TouchPoint tp)
    {
        if (this.mode != 0) {
            if (this.mode == 5) {
                if (this.isHeldItemActive() == 0) {
                    this.mode = 0;
                }
            }
            return 0;
        }
        int state = 0;

        if (this.game.sceneState.status.step == 3) {
            return state |= this.selectSprite(tp);
        }
        return 0;


    }


    /**
     * Same rule as handleActionD, used for opcode 207.
     */
    private int handleActionF(TouchPoint tp)
    {
        if (this.mode != 0) {
            if (this.mode == 5) {
                if (this.isHeldItemActive() == 0) {
                    this.mode = 0;
                }
            }
            return 0;
        }
        int state = 0;
        boolean atSelectStep = this.game.sceneState.status.step == 3;
        if (atSelectStep) {
            return state |= this.selectSprite(tp);
        }
        return 0;


    }


    /**
     * Same rule as handleActionD, used for opcode 195.
     */
    private int handleActionE(TouchPoint tp)
    {
        if (this.mode != 0) {
            if (this.mode == 5) {
                if (this.isHeldItemActive() == 0) {
                    this.mode = 0;
                }
            }
            return 0;
        }
        int state = 0;
        boolean atSelectStep = this.game.sceneState.status.step == 3;
        if (atSelectStep) {
            return state |= this.selectSprite(tp);
        }
        return 0;


    }


    /**
     * Same rule as handleActionD, used for opcode 177 with sub-command 19.
     */
    private int handleActionG(TouchPoint tp)
    {
        if (this.mode != 0) {
            if (this.mode == 5) {
                if (this.isHeldItemActive() == 0) {
                    this.mode = 0;
                }
            }
            return 0;
        }
        int state = 0;
        boolean atSelectStep = this.game.sceneState.status.step == 3;
        if (atSelectStep) {
            return state |= this.selectSprite(tp);
        }
        return 0;


    }


    /**
     * Moves the slot selection from touch 0's state bits: 0x4 commits on the slot under the
     * finger, 0x1 picks a first slot, and 0x2 slides the pick to another slot. It always returns
     * 0, so its results are hitType, mode, the widgets' targets and a sound.
     */
    private int selectSprite(TouchPoint tp)
    {
        int code = -1;
        if ((tp.state & 0x4) != 0) {
            int explore = this.selectedGroup;
            // Only groups 0 and 1 exist, so any other selectedGroup leaves the selection as it is.
            if ((explore >= 0) && (explore <= 1)) {
                if (this.selectedIndex != -1) {
                    ContainerNode group = this.slotGroups[explore - 0];
                    int loads = group.getChildCount();
                    int p = 0;
                    // Finds the first active child under the finger; p equals the child count when
                    // none is hit.
                    while (p < loads) {
                        SceneNode subInfo = group.getChild(p);
                        if ((!subInfo.isActive()) || (!subInfo.hitTest((int)tp.posX, (int)tp.posY))) {
                            p++;
                            continue;
                        }
                        // Committing on a 0..5 widget sets its target to 1, keeps it in heldItem
                        // and enters mode 5. The opcode handlers then wait until isRunning turns
                        // false.
                        this.hitType = subInfo.getRotation();
                        switch (this.hitType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5: {
                                CursorWidgetHolder wig = (CursorWidgetHolder) subInfo;
                                if (wig.getTarget() != 1) {
                                    wig.setTarget(1);
                                    wig.start();
                                }
                                this.heldItem = wig;
                                this.mode = 5;
                            }
                        }

                        break;
                    }
                    // The previously selected slot loses its highlight unless it was released on
                    if (this.selectedIndex != p) {
                        SceneNode subInfo = group.getChild(this.selectedIndex);
                        int type = subInfo.getRotation();
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5: {
                                CursorWidgetHolder wig = (CursorWidgetHolder) subInfo;
                                if (wig.getTarget() != 2) {
                                    wig.setTarget(2);
                                    wig.start();
                                }
                            }
                        }
                    }
                }
                // A release always drops the selection, hit or not.
                this.selectedIndex = -1;
                this.selectedGroup = -1;
            }
        } else if ((tp.state & 0x1) != 0) {
            // A new pick starts only while no group is selected.
            if (this.selectedGroup == -1) {
                int p = 0;
                for (int explore = 0; explore < 2; explore++) {
                    ContainerNode group = this.slotGroups[explore - 0];
                    int loads = group.getChildCount();
                    for (int i = 0; i < loads; i++) {
                        SceneNode subInfo = group.getChild(i);
                        if ((subInfo.isActive()) && (subInfo.hitTest((int)tp.posX, (int)tp.posY))) {
                            // The slot is taken when nothing is picked yet or it is the slot
                            // already stored. It gets target 0 and sound code 100.
                            if ((this.selectedIndex == -1) || (this.selectedIndex == i)) {
                                p = i;
                                this.selectedIndex = p;
                                this.selectedGroup = (explore - 0);
                                this.hitType = subInfo.getRotation();
                                switch (this.hitType) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5: {
                                        CursorWidgetHolder wig = (CursorWidgetHolder) subInfo;
                                        if (wig.getTarget() != 0) {
                                            wig.setTarget(0);
                                            wig.start();
                                        }
                                        code = 100;
                                    }
                                }

                                // The break leaves only the inner loop, so pushing explore to the
                                // array length also ends the outer one.
                                explore = this.slotGroups.length;
                                break;
                            }
                            // Reached when the finger is on a slot other than the stored
                            // selectedIndex. That stored slot goes back to target 2 and the scan
                            // of this group stops.
                            SceneNode subInfo2 = group.getChild(this.selectedIndex);
                            int type = subInfo2.getRotation();
                            switch (type) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5: {
                                    CursorWidgetHolder wig = (CursorWidgetHolder) subInfo2;
                                    if (wig.getTarget() != 2) {
                                        wig.setTarget(2);
                                        wig.start();
                                    }
                                }
                            }

                            break;
                        }
                    }
                }
            }
        } else if ((tp.state & 0x2) != 0) {
            int explore = this.selectedGroup;
            if ((explore >= 0) && (explore <= 1)) {
                // p remembers the slot picked before the finger moved, for the check after the
                // loop.
                int p = this.selectedIndex;
                ContainerNode group = this.slotGroups[explore - 0];
                int loads = group.getChildCount();

                int i = 0;
                while (i < loads) {
                    SceneNode subInfo = group.getChild(i);
                    if ((!subInfo.isActive()) || (!subInfo.hitTest((int)tp.posX, (int)tp.posY))) {
                        i++;
                        continue;
                    }
                    // Moving onto a different slot sends the old one back to target 2 with sound
                    // 100; staying on the same slot plays nothing.
                    if (this.selectedIndex != i) {
                        SceneNode subInfo2 = group.getChild(this.selectedIndex);
                        int type = subInfo2.getRotation();
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5: {
                                CursorWidgetHolder wig = (CursorWidgetHolder) subInfo2;
                                if (wig.getTarget() != 2) {
                                    wig.setTarget(2);
                                    wig.start();
                                }
                                code = 100;
                                break;
                            }
                            default: {
                                code = -1;

                                break;
                            }
                        }
                    } else {
                        code = -1;
                    }
                    // The slot under the finger becomes the pick; sound 100 plays only when its
                    // target actually changes to 0.
                    this.selectedIndex = i;
                    this.hitType = subInfo.getRotation();
                    switch (this.hitType) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5: {
                            CursorWidgetHolder wig = (CursorWidgetHolder) subInfo;
                            if (wig.getTarget() != 0) {
                                wig.setTarget(0);
                                wig.start();
                                code = 100;
                            }
                            break;
                        }
                    }

                    break;
                }
                // Also covers the finger leaving every slot (i reaches the count): the old slot
                // gets target 2, while selectedIndex still names it.
                if (p != i) {
                    SceneNode subInfo3 = group.getChild(p);
                    int type2 = subInfo3.getRotation();
                    switch (type2) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5: {
                            CursorWidgetHolder wig = (CursorWidgetHolder) subInfo3;
                            if (wig.getTarget() != 2) {
                                wig.setTarget(2);
                                wig.start();
                            }
                        }
                    }
                }
            }
        }
        // Only code 100 is ever set, so a sound plays only when some slot changed state.
        if (code != -1) {

            Engine.getInstance().playSound(code);
        }
        return 0;


    }


    /**
     * True when the cell the party faces holds something to examine. The party's pixel position is
     * divided by 16 to get a cell, and offsets[dir] gives the faced cell.
     */
    private boolean isValidTarget()
    {

        GameState4 data = GameState4.getInstance();
        int dir = data.inventory.header.stats.count;
        int px = data.inventory.header.stats.pos.first / 16;
        // For example, a position of (616, 208) gives cell (38, 13), the cell named in the map 31
        // case below.
        int py = data.inventory.header.stats.pos.second / 16;
        int tRect = this.game.camera.getAttributes(this.game.camera.getCell(px, py));
        int vx = px + offsets[dir].first;
        int vy = py + offsets[dir].second;
        int tRect2 = this.game.camera.getAttributes(this.game.camera.getCell(vx, vy));
        // Passability masks are skipped when the party rides (version non-zero), on maps 231, 218
        // and 239, and on map 31 at cell (38, 13) facing direction 1.
        if (((data.inventory.version == 0) && (this.game.camera.getMapId() != 231) && (this.game.camera.getMapId() != 218)
                && (this.game.camera.getMapId() != 239) && ((this.game.camera.getMapId() != 31) || (px != 38) || (py != 13) || (dir != 1)))) {
            // maskTableA is tested against the current cell and maskTableB against the faced cell,
            // both indexed by direction. isExceptionTile can waive the first test.
            if (((maskTableA[dir] & tRect) != 0) && (!this.game.isExceptionTile(px, py, true))) {
                return false;
            }
            if ((maskTableB[dir] & tRect2) != 0) {
                return false;
            }
        }
        // With a mark on the faced cell the result rests on the mark alone: vx 2 with vy 5 passes,
        // and vx 2 with another vy passes only when vz's script starts with opcode 42.
        MapMark mapEvt = this.game.findMark(vx, vy, 2);
        if ((mapEvt != null) && (mapEvt.extent.vx == 2)) {
            if (5 == mapEvt.extent.vy) {
                return true;
            }
            ByteView t = buildSpriteForId(mapEvt.extent.vz);
            if (t == null) {
                return false;
            }
            int idx = t.getOffset();
            // An offset outside the table means no readable script, so the target is rejected
            // before decoding.
            if ((idx < 0) || (idx >= t.getLength())) {
                return false;
            }
            ScriptCommand func = new ScriptCommand(t);
            if (func.getOpcode() != 42) {
                return false;
            }
            return true;
        } else {
            // With no mark, an entry on the faced cell rejects the target, and so does a default
            // index on maps that inRange places between 135 and 211.
            if (this.game.findEntry(vx, vy) != null) {
                return false;
            }
            if (MathUtils.inRange(this.game.camera.getMapId(), 135, 211)) {
                int defIdx = this.game.getDefaultIndex(vx, vy);
                if (defIdx >= 0) {
                    return false;
                }
            }
            Avatar avatar = this.game.findActor(vx, vy);
            if (avatar != null) {
                // An actor qualifies when spriteId has bits 0x2 and 0x20 set and 0x4 clear, and
                // isPlaceable and canPlaceAt both accept it.
                if ((2 & avatar.spriteId) != 0) {
                    if ((avatar.spriteId & 0x4) == 0) {
                        if ((avatar.spriteId & 0x20) != 0) {
                            if (isPlaceable(avatar.velocity)) {
                                if (canPlaceAt(this.game, this.game.camera, avatar)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;

    }


    /**
     * False on map 0, and on maps above 211 when player flag 0x100 is set; otherwise true only
     * while the party is on foot (version 0).
     */
    private boolean canCastNow()
    {
        boolean state = false;
        boolean checkFinger = false;
        int lvlInfo = this.game.camera.getMapId();
        GameState4 data = GameState4.getInstance();
        int ftype = data.inventory.version;
        if (lvlInfo == 0) {
            return state;
        }
        checkFinger = true;
        // Map ids up to 211 always pass to the on-foot check; above 211 the player's 0x100 flag
        // blocks it.
        if (lvlInfo <= 211) {
            checkFinger = true;
        } else if ((data.player.flags & 0x100) != 0) {
            checkFinger = false;
        }
        if (!checkFinger) {
            return checkFinger;
        }
        if (ftype == 0) {
            state = true;
        }
        return state;

    }


    static boolean canPlaceAt(FieldMapScene layer, Camera camera, Avatar ai)
    {

        return true;
    }


    /**
     * Picks a table by id range: 9000 and up map, 8000..8999 event, 5000..7999 item, 4000..4499
     * enemy. Each entry is 4 bytes, so 8012 moves 48 bytes into the event table. Other ids return
     * null.
     */
    static ByteView buildSpriteForId(int spriteid)
    {
        int type = 0;
        ByteView m = null;
        if (spriteid >= 9000) {
            type = 9000;
            m = new ByteView(DataTables.mapTable);
            m.advance((spriteid - type)*4);
        }
        else if (spriteid >= 8000) {
            type = 8000;
            m = new ByteView(DataTables.eventTable);
            m.advance((spriteid - type)*4);
        }
        else if (spriteid >= 5000) {
            type = 5000;
            m = new ByteView(DataTables.itemTable);
            m.advance((spriteid - type)*4);
        } else if ((spriteid >= 4000) && (spriteid < 4500)) {
            type = 4000;
            m = new ByteView(DataTables.enemyTable);
            m.advance((spriteid - type)*4);
        }
        if (m != null) {
            // The entry's little-endian int is turned by DataTables.toOffset into the view's
            // offset.
            m.setOffset(DataTables.toOffset(m.getIntLE(0)));
        }
        return m;
    }


    /**
     * Accepts vy 5 outright, or vy 4 whose vz names a table entry. vz at or above 20000 has 20000
     * removed first, so 25010 resolves as 5010 in the item table.
     */
    static boolean isPlaceable(ShortTriple itemInfo) {
        switch (itemInfo.vy) {
            case 5:

                return true;
            case 4:
                if (itemInfo.vz < 20000) {
                    ByteView stMap = buildSpriteForId(itemInfo.vz);
                    if (stMap != null) {
                        return true;
                    }
                } else {
                    ByteView stMap = buildSpriteForId(itemInfo.vz - 20000);
                    if (stMap != null) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }

    }


    private boolean allowsSwipe()
    {
        return true;
    }


    /**
     * Adds sprite widgets to the slot groups at layout positions picked by level. Child order in a
     * group is the index selectSprite uses, while each widget's rotation stays its sprites index.
     * Levels outside 0..4 add nothing.
     */
    public void loadLevel(int level)
    {
        Vec4 brect;
        switch (level) {
            case 0: {
                for (int i = 0; i < 2; i++) {
                    CursorWidgetHolder wig = this.sprites[i];
                    brect = UiLayoutTable.sprites[i + 0].bounds;
                    this.slotGroups[0].addChild(wig);
                    wig.setVisible(true);
                    wig.attach();
                    wig.setActive(true);
                    wig.setPosition(brect.first, brect.second);
                    wig.setSize((int) brect.third, (int) brect.fourth);
                }
                return;
            }
            case 1: {
                int stCount = 0;

                GameState4 data = GameState4.getInstance();
                // Counts save slots 0..3 whose flagL has bit 1 set; that many widgets get slots.
                // For example, two flagged slots place widgets 0 and 1 at layout entries 2 and 3.
                for (int i = 0; i < 4; i++) {
                    if ((data.saveData.states[i].flagL & 1) != 0) {
                        stCount++;
                    }
                }
                for (int i = 0; i < stCount; i++) {
                    CursorWidgetHolder wig = this.sprites[i];
                    brect = UiLayoutTable.sprites[i + 2].bounds;
                    this.slotGroups[0].addChild(wig);
                    wig.setVisible(true);
                    wig.attach();
                    wig.setActive(true);
                    wig.setPosition(brect.first, brect.second);
                    wig.setSize((int) brect.third, (int) brect.fourth);
                }
                // Widget 5 always goes alone into group 1, with layout entry 20 here and entry 21
                // for level 3.
                for (int i = 5; i < 6; i++) {
                    CursorWidgetHolder wig = this.sprites[i];
                    brect = UiLayoutTable.sprites[i - 5 + 20].bounds;
                    this.slotGroups[1].addChild(wig);
                    wig.setVisible(true);
                    wig.attach();
                    wig.setActive(true);
                    wig.setPosition(brect.first, brect.second);
                    wig.setSize((int) brect.third, (int) brect.fourth);
                }
                return;
            }
            case 2: {
                for (int i = 0; i < 5; i++) {
                    CursorWidgetHolder wig = this.sprites[i];
                    brect = UiLayoutTable.sprites[i + 5].bounds;
                    this.slotGroups[0].addChild(wig);
                    wig.setVisible(true);
                    wig.attach();
                    wig.setActive(true);
                    wig.setPosition(brect.first, brect.second);
                    wig.setSize((int) brect.third, (int) brect.fourth);
                }

                return;
            }
            case 3: {
                for (int i = 0; i < 2; i++) {
                    CursorWidgetHolder wig = this.sprites[i];
                    brect = UiLayoutTable.sprites[i + 0].bounds;
                    this.slotGroups[0].addChild(wig);
                    wig.setVisible(true);
                    wig.attach();
                    wig.setActive(true);
                    wig.setPosition(brect.first, brect.second);
                    wig.setSize((int) brect.third, (int) brect.fourth);
                }
                for (int i = 5; i < 6; i++) {
                    CursorWidgetHolder wig = this.sprites[i];
                    brect = UiLayoutTable.sprites[i - 5 + 21].bounds;
                    this.slotGroups[1].addChild(wig);
                    wig.setVisible(true);
                    wig.attach();
                    wig.setActive(true);
                    wig.setPosition(brect.first, brect.second);
                    wig.setSize((int) brect.third, (int) brect.fourth);
                }
                return;
            }
            case 4: {
                for (int i = 0; i < 5; i++) {
                    CursorWidgetHolder wig = this.sprites[i];
                    brect = UiLayoutTable.sprites[i + 10].bounds;
                    this.slotGroups[0].addChild(wig);
                    wig.setVisible(true);
                    wig.attach();
                    wig.setActive(true);
                    wig.setPosition(brect.first, brect.second);
                    wig.setSize((int) brect.third, (int) brect.fourth);
                }
            }
        }
    }


    /**
     * Takes every widget out of its group before releasing both groups.
     */
    public void clearSlots()
    {
        this.detachSprites();

        for (int i = 0; i < this.slotGroups.length; i++) {
            this.slotGroups[i].release();
        }
    }


    public void setInputPhase(int phase)
    {
        this.inputPhase = phase;
    }


    /**
     * Returns to idle mode with cleared timers, vectors and selection. heldItem, hitType and
     * paused are kept; clearSelection drops heldItem.
     */
    public void resetState()
    {
        this.mode = 0;
        this.pendingMode = -1;
        this.holdTimer = 0;
        this.dirIndex = -1;
        this.dragDistance = 0;
        this.selectedIndex = -1;
        this.selectedGroup = -1;
        this.touchStart.posX = 0;
        this.touchStart.posY = 0;
        this.dragOrigin.posX = 0;
        this.dragOrigin.posY = 0;
        this.swipeState.x = 0;
        this.swipeState.y = 0;
        this.swipeState.z = 0;
        this.idleTimer = 0;
    }


    public void setLevel(int l)
    {
        this.level = l;
    }


    /**
     * Gives every widget the renderer as listener and frame 21. It places layerUnits from
     * rects[0], or rects[1] for map ids 212..241, and lays out menuButton from the button image.
     */
    public void refreshBoard()
    {
        Vec4 pos;
        int caseId = this.game.camera.getMapId();

        for (int i = 0; i < 6; i++) {
            CursorWidgetHolder sprite = this.sprites[i];
            sprite.setListener(Engine.getInstance().getRenderer());
            sprite.setFrame(21);
        }
        pos = UiLayoutTable.rects[0].bounds;
        this.game.layerUnits.setPosition(pos.first, pos.second);
        if ((caseId > 211) && (caseId < 242)) {

            pos = UiLayoutTable.rects[1].bounds;
            this.game.layerUnits.setPosition(pos.first, pos.second);
        }
        Vec4 t4 = Viewport.buttonImage.hitArea;
        Vec4 t3 = Viewport.buttonImage.frame;
        this.game.menuButton.setPosition(t3.first, t3.second);
        // The hit area is stored relative to the frame; a frame at (10, 20) with a hit area at
        // (14, 26) gives an offset of (4, 6).
        this.game.menuButton.setHitArea((int) (t4.first - t3.first), (int) (t4.second - t3.second), 0, 0);
        this.game.menuButton.setSize((int) t4.third, (int) t4.fourth);
    }


    /**
     * State bits of touch 0 as read by the last update.
     */
    public int getInputCode()
    {
        return this.mainTouch.state;
    }


    /**
     * Undoes every layout loadLevel can produce: widgets 0..4 leave group 0 and widget 5 leaves
     * group 1. Each is hidden, deactivated, detached and started back toward target 2.
     */
    public void detachSprites()
    {
        for (int i = 0; i < 5; i++) {
            CursorWidgetHolder wig = this.sprites[i];
            this.slotGroups[0].removeChild(wig);
            wig.setVisible(false);
            wig.setActive(false);
            wig.detach();
            wig.setTarget(2);
            wig.start();
        }
        for (int i = 5; i < 6; i++) {
            CursorWidgetHolder wig = this.sprites[i];
            this.slotGroups[1].removeChild(wig);
            wig.setVisible(false);
            wig.setActive(false);
            wig.detach();
            wig.setTarget(2);
            wig.start();
        }

    }


    public int getHitType()
    {
        return this.hitType;
    }


    public void resetHitType()
    {
        this.hitType = -1;
    }


    public void clearSelection()
    {
        this.selectedIndex = -1;
        this.selectedGroup = -1;
        this.mode = 0;
        this.heldItem = null;
    }


    /**
     * Returns an int, 1 while heldItem exists and is running and 0 otherwise; the opcode handlers
     * leave mode 5 on 0.
     */
    public int isHeldItemActive()
    {
        return ((this.heldItem != null) && (this.heldItem.isRunning())) ? 1 : 0;
    }


    public int getResultCode()
    {
        return this.resultCode;
    }


    public int getInputPhase()
    {
        return this.inputPhase;
    }


    public int getLevel()
    {
        return this.level;
    }


    public boolean canSelect()
    {
        return CostEstimator.hasLowFlag(GameState4.getInstance().saveData.header.total);
    }


    public boolean isStuck()
    {
        return false;
    }


    public boolean isPaused()
    {
        return this.paused;
    }


    public void setPaused(boolean pause)
    {
        this.paused = pause;
    }


    public void beginSuspendSave()
    {
        int lvlInfo = this.game.camera.getMapId();
        InterruptionSaveManager saveManager = Engine.getInstance().getInterruptionSaveManager();
        // Starts a suspend save only on map ids up to 211 or from 244 to 248.
        if (((lvlInfo <= 211) || ((lvlInfo >= 244) && (lvlInfo <= 248)))) {
            saveManager.beginSave(0);
        }
    }



    /**
     * Releases menuButton only from state 1, the same state in which processDrag suppresses
     * directions.
     */
    private void releaseHold()
    {
        if (this.game.menuButton.getState() == 1) {
            this.game.menuButton.release();
        }
    }


    /**
     * Always clears the button's pressed flag first. It then presses the button only when touch
     * bit 0x1 is set, the button is active and the touch lands on it.
     */
    private void handleTouchUp(TouchPoint tp)
    {
        this.game.menuButton.clearPressed();
        if (((tp.state & 0x1) != 0) && (this.game.menuButton.isActive())) {
            if (this.game.menuButton.hitTest((int) tp.posX, (int) tp.posY)) {
                this.game.menuButton.press();
            }
        }
    }


    /**
     * Result bit 0x2: the button was pressed, a swipe went far enough, or a hold is in progress.
     */
    static int flagLeft() {
        return 0x2;
    }

    /**
     * Result bit 0x1: a plain tap.
     */
    static int flagRight() {
        return 0x1;
    }
}
