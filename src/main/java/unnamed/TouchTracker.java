/*
 * Keeps four TrackedTouch slots. The Android event handlers fill them, and update, called once per
 * frame, steps each slot through a small state machine and copies it into its linked TouchPoint. A
 * handler writes an event code into a slot and clears ready; update reports the state and then
 * sets ready again. So a slot accepts a new down or move only after its last event was reported.
 * Positions are mapped into a 480 by 320 space centred on the screen. holdFrames and releaseFrames
 * control the hold countdown and the repeat interval.
 */
package unnamed;

import android.view.MotionEvent;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class TouchTracker  {
    /**
     * Four slots. A slot with state 0 is free, and pointerId -1 marks a slot cleared by reset or
     * update.
     */
    public TrackedTouch[] trackedTouches;
    /**
     * Four output points. A slot links one of these on a down event, and a point whose state is 0
     * counts as free for the next link.
     */
    public TouchPoint[] touchPoints;
    public Mat4 transform = new Mat4();
    public Offset4 pointerState = new Offset4();
    /**
     * Frames a held touch waits before its first repeat. It is also the timeout a cleared slot
     * restarts with. reset sets 30.
     */
    public int holdFrames;
    /**
     * Frames between later repeats once the first repeat has fired. reset sets 6.
     */
    public int releaseFrames;

    public TouchTracker(){
        this.trackedTouches = new TrackedTouch[4];
        this.touchPoints = new TouchPoint[4];

        for(int i = 0; i < 4; i ++){
            this.touchPoints[i] = new TouchPoint();
            this.trackedTouches[i] = new TrackedTouch();
        }
        // reset supplies the starting values: ids -1, timeouts 30 and ready true.
        this.reset();
    }

    /**
     * Linear search of the four slots. Free slots carry id -1, so the non-negative ids from
     * pointerId never match them.
     */
    private TrackedTouch findTrackedTouch(int id){
        int i = 0;
        do {
            TrackedTouch trackedTouch = this.trackedTouches[i];

            if(trackedTouch.pointerId == id){
                return trackedTouch;
            }

        } while (++i < 4);

        return null;
    }

    private TrackedTouch findFreeTrackedTouch(){
        int i = 0;
        do {
            TrackedTouch trackedTouch = this.trackedTouches[i];
            if(trackedTouch.state == 0){
                return trackedTouch;
            }
        }while (++i < 4);

        return null;
    }

    /**
     * Returns null when all four points are in use. onTouchDown then leaves the slot unlinked, so
     * its state reaches no TouchPoint.
     */
    private TouchPoint findFreePoint() {
        int i = 0;
        do {
            TouchPoint item = this.touchPoints[i];
            if(item.state == 0){
                return item;
            }
        }while (++i < 4);

        return null;
    }

    // Only single-pointer input is handled: the index is used as the id.
    private int pointerId(MotionEvent event, int i){
        return i;
    }

    // Only single-pointer input is handled.
    private int pointerCount(MotionEvent event){
        return 1;
    }

    /**
     * Maps a screen x into a 480-unit logical width centred on screen. For example, with screen
     * width 1280 and main.getScale() 2.5, the width is 1200 and the offset 40, so a touch at 640
     * gives 600*480/1200 = 240. Touches in the side margins give values below 0 or above 480.
     */
    private float scaledX(MotionEvent event, int i) {
        int width = ((int)(main.getScale() * 480.0F));
        int offset = (GlRenderer.getScreenWidth() - width) / 2;
        return ((event.getX() - offset) * 480.0F / width);
    }

    /**
     * Same mapping for y against a 320-unit height. The margin offset uses integer division.
     */
    private float scaledY(MotionEvent event, int i) {
        int height = ((int)(main.getScale() * 320.0F));
        int offset = (GlRenderer.getScreenHeight() - height) / 2;
        return ((event.getY() - offset) * 320.0F / height);
    }

    /**
     * Stores touchPoints[i] in inOut[0] and returns it. For i of 4 or more, inOut[0] is returned
     * as the caller passed it. A negative i throws ArrayIndexOutOfBoundsException.
     */
    public TouchPoint getPoint(TouchPoint[] inOut, int i) {
        if (4 > i) {
            inOut[0] = touchPoints[i];
        }
        return inOut[0];
    }

    /**
     * Returns every slot and point to the free state and restores the default frame counts. Slot
     * timeouts get the literal 30, not the holdFrames value in effect before the call.
     */
    public void reset(){
        for (int i = 0; i < 4; ++i) {
            TrackedTouch item = this.trackedTouches[i];
            item.posX = 0.0f;
            item.posY = 0.0f;
            item.tapCount = 0;
            item.moveCount = 0;
            item.pointerId = -1;
            item.state = 0x0;
            item.ready = true;
            item.timeout = 0x1e;
            item.point = null;
        }
        for (int i = 0; i < 4; ++i) {
            TouchPoint item = this.touchPoints[i];
            item.posX = 0.0f;
            item.posY = 0.0f;
            item.tapCount = 0;
            item.moveCount = 0;
            item.state = 0x0;
        }
        this.holdFrames = 0x1e;
        this.releaseFrames = 0x6;
    }

    /**
     * framesSinceLastUpdate is subtracted from hold timeouts, so passing 2 counts down twice as
     * fast. For a plain press, down sets 0x10000001 and the updates report 0x1, then 0x2 each
     * frame. After an up, the slot reports 0x4 once and then 0.
     */
    public void update(int framesSinceLastUpdate){
        for (int trackedIndex = 0; trackedIndex < 4; ++trackedIndex) {
            TrackedTouch touch = this.trackedTouches[trackedIndex];
            TouchPoint out = touch.point;
            int updatedState = touch.state;
            // A ready slot that still holds a state gets one more step here. A ready slot with
            // state 0 is skipped entirely, and its point is not written.
            if (touch.ready && touch.state != 0x0) {
                touch.ready = false;
            }

            if (!touch.ready) {
                updatedState = touch.state;
                // At most one branch runs per update, in this priority order. The up bit
                // 0x40000000 and the cancel bit 0x80000000 are stripped first, so 0x4 or 0x8 is
                // reported for one frame before a later update clears the slot.
                if ((0xc0000000 & updatedState) != 0x0) {
                    // Clearing bits
                    updatedState = (touch.state &= ~(0xc0000000));
                }
                else if ((updatedState & 0xc) != 0x0) {
                    // Clearing all state
                    touch.posX = 0.0f;
                    // out was read before this clear, so the linked point still receives state 0
                    // this frame and then counts as free for findFreePoint.
                    touch.posY = 0.0f;
                    touch.tapCount = 0;
                    touch.moveCount = 0;
                    touch.pointerId = -1;
                    touch.state = 0x0;
                    touch.timeout = this.holdFrames;
                    touch.point = null;
                    updatedState = touch.state;
                }
                else if ((0x10000000 & updatedState) != 0x0) {
                    // The 0x10000000 bit from a down is dropped on the first update, so a down is
                    // first reported as 0x1.
                    updatedState = (touch.state &= ~(0x10000000));
                }
                else if ((updatedState & 1) != 0x0) {
                    // A down reported once as 0x1 turns into the held state 0x2 on the next
                    // update.
                    touch.state &= ~1;
                    touch.state |= 2;
                    updatedState = touch.state;
                }
                else if ((updatedState & 2) != 0x0) {
                    // With holdFrames 30, releaseFrames 6 and one frame per update, the first
                    // repeat comes on the 30th update in state 0x2 and then every 6th update.
                    touch.timeout -= framesSinceLastUpdate;
                    if (0 >= touch.timeout) {
                        touch.timeout = this.releaseFrames;
                        // Flag a repeat on the reported state
                        updatedState = (updatedState | 0x1000);
                    }
                }
                // 0x1000 goes only into the reported copy. touch.state keeps 0x2, so the repeat
                // flag lasts one frame.
                if (out != null) {
                    out.posX = touch.posX;
                    out.posY = touch.posY;
                    out.tapCount = touch.tapCount;
                    out.moveCount = touch.moveCount;
                    out.state = updatedState;
                }
                // After reporting exactly 0x4, the slot stays not ready. A down or move arriving
                // before the next update is dropped, while an up or cancel is merged into the
                // state.
                if (updatedState != 0x4) {
                    touch.ready = true;
                }
            }
        }
    }

    /**
     * Values are stored as given. A holdFrames of 0 or less makes a repeat fire on the first
     * countdown update.
     */
    public void setSize(int holdFrames, int releaseFrames){
        this.holdFrames = holdFrames;
        this.releaseFrames = releaseFrames;
    }

    /**
     * Accepts only ACTION_DOWN (0). An unknown id claims a free slot, and a known ready slot is
     * restarted with state 0x10000001 and a timeout of holdFrames. A known slot that is not ready
     * keeps its state, so this down is lost. With all four slots busy, the pointer is skipped.
     */
    public void onTouchDown(MotionEvent event){
        synchronized (event){
            if(event.getAction() == 0){
                int count = this.pointerCount(event);
                int i = 0;

                if(count <= 0){
                    return;
                }

                do {
                    TrackedTouch newTouch = null;
                    TrackedTouch otherTouch = this.findTrackedTouch(this.pointerId(event, i));
                    if(otherTouch == null){
                        newTouch = this.findFreeTrackedTouch();
                        if(newTouch == null){
                            // continue in a do-while jumps to the loop test, so i still advances.
                            continue;
                        }
                        newTouch.posX = this.scaledX(event, i);
                        newTouch.posY = this.scaledY(event, i);
                        newTouch.tapCount = 0x1;
                        newTouch.moveCount = 0x0;
                        newTouch.pointerId = this.pointerId(event, i);
                        newTouch.state = 0x10000001;
                        newTouch.ready = false;
                        newTouch.timeout = this.holdFrames;
                        // A slot keeps its linked point across restarts; only an unlinked slot
                        // takes a free one.
                        if(newTouch.point == null){
                            newTouch.point = this.findFreePoint();
                        }
                    }
                    else if(otherTouch.ready){
                        otherTouch.posX = this.scaledX(event, i);
                        otherTouch.posY = this.scaledY(event, i);
                        otherTouch.tapCount = 0x1;
                        otherTouch.moveCount = 0x0;
                        otherTouch.pointerId = this.pointerId(event, i);
                        otherTouch.state = 0x10000001;
                        otherTouch.ready = false;
                        otherTouch.timeout = this.holdFrames;
                        if(otherTouch.point == null){
                            otherTouch.point = this.findFreePoint();
                        }
                    }

                }while (++i < count);
            }
        }
    }

    /**
     * Accepts only ACTION_MOVE (2). It writes 0x2 without a marker bit, so the next update treats
     * the slot as held and counts down the timeout it already has. A slot claimed here gets no
     * point and no new timeout.
     */
    public void onTouchMove(MotionEvent event){
        synchronized (event){
            if(event.getAction() == 0x2){
                int count = this.pointerCount(event);
                int i = 0;
                if(count <= 0){
                    return;
                }

                do {
                    TrackedTouch newTrackedTouch = null;
                    TrackedTouch trackedTouch = this.findTrackedTouch(this.pointerId(event, i));
                    if(trackedTouch == null){
                        newTrackedTouch = this.findFreeTrackedTouch();
                        if(newTrackedTouch == null){
                            continue;
                        }
                        newTrackedTouch.posX = this.scaledX(event, i);
                        newTrackedTouch.posY = this.scaledY(event, i);
                        newTrackedTouch.tapCount = 0x1;
                        newTrackedTouch.moveCount = 0x0;
                        newTrackedTouch.pointerId = this.pointerId(event, i);
                        newTrackedTouch.state = 0x2;
                        trackedTouch = newTrackedTouch;
                    }
                    else if(trackedTouch.ready){
                        trackedTouch.posX = this.scaledX(event, i);;
                        trackedTouch.posY = this.scaledY(event, i);;
                        trackedTouch.tapCount = 0x1;
                        trackedTouch.moveCount = 0x0;
                        trackedTouch.pointerId = this.pointerId(event, i);
                        trackedTouch.state = 0x2;
                    }
                    else{
                        // A slot that is not ready ignores the move and keeps its pending state.
                        continue;
                    }
                    trackedTouch.ready = false;
                }while (++i < count);
            }
        }
    }

    /**
     * Accepts only ACTION_UP (1). An up that reaches a slot that is not ready is merged with OR
     * rather than dropped. For example, if a tap's up arrives before any update, 0x10000001 |
     * 0x40000004 = 0x50000005. The next update strips 0x40000000 and reports 0x10000005, and the
     * update after that clears the slot.
     */
    public void onTouchUp(MotionEvent event){
        synchronized (event){
            if(event.getAction() == 0x1){
                int count = this.pointerCount(event);
                int i = 0;
                if(count <= 0){
                    return;
                }

                do {
                    TrackedTouch newTrackedTouch;
                    TrackedTouch trackedTouch = this.findTrackedTouch(this.pointerId(event, i));
                    if(trackedTouch == null){
                        newTrackedTouch = this.findFreeTrackedTouch();
                        if(newTrackedTouch == null){
                            continue;
                        }
                        newTrackedTouch.posX = this.scaledX(event, i);
                        newTrackedTouch.posY = this.scaledY(event, i);
                        newTrackedTouch.tapCount = 0x1;
                        newTrackedTouch.moveCount = 0x0;
                        newTrackedTouch.pointerId = this.pointerId(event, i);
                        // A slot claimed here has no linked point, so this up is copied to no
                        // TouchPoint.
                        newTrackedTouch.state = 0x40000004;
                        trackedTouch = newTrackedTouch;
                    }
                    else if(trackedTouch.ready){
                        trackedTouch.posX = this.scaledX(event, i);
                        trackedTouch.posY = this.scaledY(event, i);
                        trackedTouch.tapCount = 0x1;
                        trackedTouch.moveCount = 0x0;
                        trackedTouch.pointerId = this.pointerId(event, i);
                        trackedTouch.state = 0x40000004;
                    }
                    else{
                        trackedTouch.state |= 0x40000004;
                        continue;
                    }
                    trackedTouch.ready = false;
                }while(++i < count );
            }
        }
    }

    /**
     * Handles ACTION_CANCEL (3) the same way onTouchUp handles an up, but with code 0x80000008.
     * Once update strips the high bit, the slot reports 0x8 for one frame. It then becomes ready
     * again, since that is not 0x4, and is cleared on the following update.
     */
    public void onTouchCancel(MotionEvent event){
        synchronized (event){
            if(event.getAction() == 0x3){
                int count = this.pointerCount(event);
                int i = 0;
                if(count <= 0){
                    return;
                }

                do{
                    TrackedTouch newTrackedTouch;
                    TrackedTouch trackedTouch = this.findTrackedTouch(this.pointerId(event, i));
                    if(trackedTouch == null){
                        newTrackedTouch = this.findFreeTrackedTouch();
                        if (newTrackedTouch == null) {
                            continue;
                        }
                        newTrackedTouch.posX = this.scaledX(event, i);
                        newTrackedTouch.posY = this.scaledY(event, i);
                        newTrackedTouch.tapCount = 0x1;
                        newTrackedTouch.moveCount = 0x0;
                        newTrackedTouch.pointerId = this.pointerId(event, i);
                        newTrackedTouch.state = 0x80000008;
                        trackedTouch = newTrackedTouch;
                    }
                    else if(trackedTouch.ready){
                        trackedTouch.posX = this.scaledX(event, i);;
                        trackedTouch.posY = this.scaledY(event, i);;
                        trackedTouch.tapCount = 0x1;
                        trackedTouch.moveCount = 0x0;
                        trackedTouch.pointerId = this.pointerId(event, i);
                        trackedTouch.state = 0x80000008;
                    }
                    else {
                        trackedTouch.state |= 0x80000008;
                        continue;
                    }
                    trackedTouch.ready = false;
                }while(++i < count);
            }
        }
    }
}
