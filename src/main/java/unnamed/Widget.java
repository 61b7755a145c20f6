/*
 * Models a rectangular touch target whose state lives in one bitmask. The touch handlers set and
 * clear flag bits from a touch's position and state bits, update() turns the flags into eight
 * per-vertex colors with a stepped alpha fade, and draw() sends those colors with the bounds as
 * two eight-vertex strips. update must run between a handler and draw for a change to show.
 * Touches just outside the bounds count only when the owning WidgetList reports this widget's
 * ownerId as its previous one. While EXTRA_FLAG_MASK is set, every handler clears most flag bits
 * and returns false, and draw returns at once.
 */
package unnamed;

public class Widget extends EventSource implements Releasable {
    /**
     * All eight entries are equal, so every vertex, and with it the whole widget, gets one color.
     */
    public static final int[] normalColors =
    {16777096, 16777096, 16777096, 16777096, 16777096, 16777096, 16777096, 16777096};
    /**
     * Entries 0, 1, 6 and 7 differ from entries 2 to 5. Those middle entries are the ones fadeStep
     * changes and the ones draw places on the midlines, so the midlines get a different color from
     * the edges.
     */
    public static final int[] highlightColors =
    {150994824, 150994824, 1157627784, 1157627784, 1157627784, 1157627784, 150994824,
     150994824};
    /**
     * While this bit is set, every handler returns false after clearing flags and draw skips the
     * widget. No method here sets or clears it on its own.
     */
    static final int EXTRA_FLAG_MASK = 268435456;
    static final int HIGHLIGHT_BORDER_FLAG_MASK = 2;
    static final int NORMAL_BORDER_FLAG_MASK = 1;
    static final int MOTION_FLAG_MASK = 4;
    /**
     * In update, this bit selects highlightColors for types other than 3, 5 and 6. In handleUp, it
     * marks the first of two qualifying releases.
     */
    static final int WIDTH_EXPAND_FLAG_MASK = 32;
    /**
     * Starts the three-step fade run by update, which clears it when done and sets STATE_FLAG_MASK
     * instead.
     */
    static final int HEIGHT_COMPRESS_FLAG_MASK = 64;
    static final int STATE_FLAG_MASK = 128;
    /**
     * Set to -1 by the no-argument constructor. It is compared with owner.getPrevious() to decide
     * whether touches in the margin count.
     */
    protected int ownerId;
    protected int type;
    /**
     * Bitmask built from the *_FLAG_MASK constants. The handlers write it, and update and draw
     * read it.
     */
    protected int flags;
    /**
     * Derived from type by computeMode, which only the slot constructor calls; it stays 0 after
     * the no-argument constructor.
     */
    protected int mode;
    /**
     * Counts qualifying releases in handleUp. It is reset to 0 on the second release, or on a
     * release outside the margin while WIDTH_EXPAND_FLAG_MASK is clear.
     */
    protected int clickCount;
    /**
     * Position in update's fade sequence, from 0 to 2. A value above 2 matches no case, so the
     * sequence would never finish.
     */
    protected int stepCount;
    protected boolean enabled;
    protected Rect2 bounds;
    protected WidgetList owner;
    /**
     * Eight packed colors with alpha in the top byte, one per strip vertex. update and fadeStep
     * write them; draw reads them.
     */
    protected int vertexColors[];
    /**
     * Last touch positions recorded by handleMove: startPoint for state bit 1, lastPoint for bit 2
     * and dragPoint for bit 4.
     */
    protected Point5 startPoint;
    protected Point5 lastPoint;
    protected Point5 dragPoint;

    /**
     * Gives a zero-size widget with no owner and type 0. computeMode is not called, so mode stays
     * 0.
     */
    public Widget() {
        this.bounds = new Rect2();
        this.vertexColors = new int[8];
        this.startPoint = new Point5(0, 0);
        this.lastPoint = new Point5(0, 0);
        this.dragPoint = new Point5(0, 0);
        this.ownerId = -1;
        this.type = 0;
        this.flags = 0;
        this.mode = 0;
        this.clickCount = 0;
        this.stepCount = 0;
        this.owner = null;
        this.enabled = false;
    }

    /**
     * bounds holds the same Rect2 object as slot.rect, so later changes to either are visible
     * through both.
     */
    public Widget(int ownerId, Slot2 slot) {
        this.vertexColors = new int[8];
        this.startPoint = new Point5(0, 0);
        this.lastPoint = new Point5(0, 0);
        this.dragPoint = new Point5(0, 0);
        this.ownerId = ownerId;
        this.type = 0;
        this.flags = 0;
        this.mode = 0;
        this.clickCount = 0;
        this.stepCount = 0;
        this.owner = null;
        this.enabled = false;
        this.bounds = slot.rect;
        // type must be set before computeMode, which reads it; the earlier assignment of 0 is
        // overwritten here.
        this.type = slot.state;
        this.computeMode();
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    /**
     * Replaces every bit at once, including EXTRA_FLAG_MASK, without any of the clearing the
     * handlers do.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setOwner(WidgetList owner) {
        this.owner = owner;
    }

    /**
     * A null queue is a no-op. Otherwise this widget's listeners are registered with the queue
     * under index; notifySecondary is the detachRenderer counterpart.
     */
    public void notifyPrimary(RenderQueue particles, int index) {
        if (particles == null) {
            return;
        }
        particles.attachRenderer(index, this.getListeners());
    }

    /**
     * Edges are inclusive, so a widget at x 40 with width 100 accepts x from 40 to 140, which is
     * 101 columns.
     */
    protected boolean isInside(int x, int y) {
        return x >= this.bounds.x && x <= this.bounds.x + this.bounds.width && y >=
        this.bounds.y && y <= this.bounds.y + this.bounds.height;
    }

    /**
     * Bit 4 of touch.state wins over bit 1, which wins over bit 2. Inside the bounds, bit 4 clears
     * the highlight bits and starts update's fade through HEIGHT_COMPRESS_FLAG_MASK. Bit 1 sets
     * the normal border and WIDTH_EXPAND, and bit 2 sets the highlight border and WIDTH_EXPAND.
     * The result is true exactly when one of these three bits is set.
     */
    public boolean handleDown(TouchPoint touch) {
        if ((this.flags & EXTRA_FLAG_MASK) != 0) {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(HEIGHT_COMPRESS_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.removeFlags(MOTION_FLAG_MASK);
            return false;
        }
        int x = (int)touch.posX;
        int y = (int)touch.posY;
        int state = touch.state;
        if (!this.isInside(x, y)) {
            // Outside the bounds, a bit-4 touch within 20 pixels still counts when this widget was
            // the owner's previous one. owner is dereferenced first, so setOwner must have been
            // called before any touch lands outside the bounds.
            if (this.owner.getPrevious() == this.ownerId && this.isInsideMargin(x, y) &&
                (state & 4) != 0) {
                this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
                this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
                this.addFlags(HEIGHT_COMPRESS_FLAG_MASK);
                this.addFlags(MOTION_FLAG_MASK);
                return true;
            }
            // A plain miss leaves the border bits and MOTION_FLAG_MASK as they are.
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            return false;
        }
        int flags;
        if ((state & 4) != 0) {
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.addFlags(HEIGHT_COMPRESS_FLAG_MASK);
            this.addFlags(MOTION_FLAG_MASK);
            flags = 0;
        } else if ((state & 1) != 0) {
            this.addFlags(NORMAL_BORDER_FLAG_MASK);
            this.addFlags(WIDTH_EXPAND_FLAG_MASK);
            flags = 1;
        } else if ((state & 2) != 0) {
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.addFlags(WIDTH_EXPAND_FLAG_MASK);
            this.addFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            flags = 2;
        } else {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(HEIGHT_COMPRESS_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.removeFlags(MOTION_FLAG_MASK);
            flags = 4;
        }
        // flags here is a local result code, not the field. Codes 0, 1 and 2 mean a state bit
        // matched and return true; code 4 means none did.
        if (flags == 0) return true;
        if (flags == 1) return true;
        if (flags == 2) return true;
        return false;
    }

    @Override
    public boolean isSame(Releasable other) {
        return false;
    }

    // Steps the alpha of the middle vertex colors; true once any of them hit the limit.
    protected boolean fadeStep(short direction) {
        boolean complete;
        switch (direction) {
            case 0: {
                complete = false;
                for (int i = 2; i < 6; ++i) {
                    // The signed shift sign-extends, so an alpha byte of 0x80 or more arrives
                    // negative. For example, 0xFF gives -1, and -1 + 149 = 148 reaches the clamp.
                    // By contrast, 0x80 gives -128 + 149 = 21, which stays below 106 and is stored
                    // as alpha 21.
                    int alpha = (this.vertexColors[i] & 0xFF000000) >> 24;
                    // Any alpha byte below 0x80 ends at 149 or more, so it always reaches the
                    // clamp to 255 in one call.
                    if ((alpha += 149) >= 106) {
                        alpha = 255;
                        complete = true;
                    }
                    // & binds tighter than |, so the low 24 color bits are kept and only the alpha
                    // byte is replaced.
                    this.vertexColors[i] = alpha << 24 | this.vertexColors[i] & 0xFFFFFF;
                }
                // The flag is checked only after the loop, so all four middle entries are updated
                // even when the first one completes.
                if (complete) {
                    return true;
                }
                break;
            }
            case 1: {
                complete = false;
                for (int i = 2; i < 6; ++i) {
                    int alpha = (this.vertexColors[i] & 0xFF000000) >> 24;
                    // The shifted value is at most 127, so alpha minus 149 is at most -22 and this
                    // branch is always taken. One call therefore sets every middle alpha to 0 and
                    // returns true.
                    if ((alpha -= 149) <= 149) {
                        alpha = 0;
                        complete = true;
                    }
                    this.vertexColors[i] = alpha << 24 | this.vertexColors[i] & 0xFFFFFF;
                }
                if (complete) {
                    return true;
                }
                break;
            }
        }
        // Also reached for a direction other than 0 or 1, which changes nothing.
        return false;
    }

    @Override
    public void update() {
        // The path is chosen from this snapshot, so the removeFlags calls below do not change
        // which branch runs on this call.
        int flags = this.flags;
        // The fade sequence advances one step per call. Step 0 loads highlightColors, step 1
        // repeats fadeStep(0) until it reports completion, and step 2 resets the step, ends the
        // sequence and sets STATE_FLAG_MASK. The whole sequence takes at least three calls.
        if ((flags & HEIGHT_COMPRESS_FLAG_MASK) != 0) {
            // Cleared on every step so that, once the sequence ends, the next call takes the
            // normal-colors path unless a handler sets it again.
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            int step = this.stepCount;
            switch (step) {
                case 0:
                    MemoryFill.copyInto(this.vertexColors, highlightColors);
                    this.incrementStep();
                    break;
                case 1: {
                    if (!this.fadeStep((short)0)) break;
                    this.incrementStep();
                    break;
                }
                case 2: {
                    this.stepCount = 0;
                    this.removeFlags(HEIGHT_COMPRESS_FLAG_MASK);
                    this.addFlags(STATE_FLAG_MASK);
                }
            }
        } else {
            if ((flags & WIDTH_EXPAND_FLAG_MASK) != 0) {
                int type = this.type;
                // Outside the fade sequence, types 3, 5 and 6 keep whatever vertexColors already
                // hold. All other types have their colors rewritten on every call.
                if (type == 6 || type == 3 || type == 5) {
                    return;
                }
                MemoryFill.copyInto(this.vertexColors, highlightColors);
                return;
            }
            int type = this.type;
            if (type == 6 || type == 3 || type == 5) {
                return;
            }
            // This also overwrites the faded alpha, so for these types the result of the sequence
            // lasts only until the next update call.
            MemoryFill.copyInto(this.vertexColors, normalColors);
        }
    }

    public int getType() {
        return this.type;
    }

    /**
     * OR-ing in a mask that is already set changes nothing, so handlers apply masks without
     * checking first.
     */
    public void addFlags(int mask) {
        this.flags = mask | this.flags;
    }

    public void notifySecondary(RenderQueue particles, int index) {
        if (particles == null) {
            return;
        }
        particles.detachRenderer(index, this.getListeners());
    }

    /**
     * Same inclusive test, widened by 20 pixels on every side: x 40 with width 100 accepts x from
     * 20 to 160.
     */
    protected boolean isInsideMargin(int x, int y) {
        return x >= this.bounds.x - 20 && x <= this.bounds.x + this.bounds.width + 20 && y
        >= this.bounds.y - 20 && y <= this.bounds.y + this.bounds.height + 20;
    }

    /**
     * Only bit 4 of touch.state counts here. Each qualifying release inside the bounds, or inside
     * the margin when this was the owner's previous widget, bumps clickCount. The first release
     * sets WIDTH_EXPAND. The second swaps it for HEIGHT_COMPRESS, which starts update's fade, and
     * resets the count, so releases alternate between those two outcomes.
     */
    public boolean handleUp(TouchPoint touch) {
        // Unlike handleDown, this early exit leaves HEIGHT_COMPRESS_FLAG_MASK set, so a fade
        // already running keeps going in update.
        if ((this.flags & EXTRA_FLAG_MASK) != 0) {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.removeFlags(MOTION_FLAG_MASK);
            return false;
        }
        int x = (int)touch.posX;
        int y = (int)touch.posY;
        int state = touch.state;
        if (!this.isInside(x, y)) {
            if (this.owner.getPrevious() == this.ownerId && this.isInsideMargin(x, y) &&
                (state & 4) != 0) {
                this.incrementClicks();
                // A count above 2, reachable only through setClickCount, matches neither case and
                // keeps growing without a reset.
                switch (this.clickCount) {
                    case 1: {
                        this.addFlags(WIDTH_EXPAND_FLAG_MASK);
                        break;
                    }
                    case 2: {
                        this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
                        this.addFlags(HEIGHT_COMPRESS_FLAG_MASK);
                        this.clickCount = 0;
                        break;
                    }
                }
                this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
                this.addFlags(MOTION_FLAG_MASK);
                return true;
            }
            // An armed first release, with WIDTH_EXPAND set, survives a release elsewhere. Only
            // when that bit is clear is the count reset and STATE cleared.
            if ((this.flags & WIDTH_EXPAND_FLAG_MASK) == 0) {
                this.clickCount = 0;
                this.removeFlags(STATE_FLAG_MASK);
                this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            }
            return false;
        }
        // Inside the bounds, a release without bit 4 changes no flags at all.
        if ((state & 4) == 0) {
            return false;
        }
        this.incrementClicks();
        switch (this.clickCount) {
            case 1: {
                this.addFlags(WIDTH_EXPAND_FLAG_MASK);
                break;
            }
            case 2: {
                this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
                this.addFlags(HEIGHT_COMPRESS_FLAG_MASK);
                this.clickCount = 0;
                break;
            }
        }
        this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
        this.addFlags(MOTION_FLAG_MASK);
        return true;
    }

    public Rect2 getBounds() {
        return this.bounds;
    }

    /**
     * AND-ing with the complement clears only the bits in mask; clearing a bit that is already
     * clear changes nothing.
     */
    public void removeFlags(int mask) {
        this.flags = ~mask & this.flags;
    }

    /**
     * Uses the exact bounds with no margin, unlike the outside-touch path of the handlers.
     */
    public boolean hitTest(int x, int y) {
        if (this.isInside(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Same priority and return value as handleDown, except that a bit-4 touch sets STATE_FLAG_MASK
     * directly instead of HEIGHT_COMPRESS, so no fade sequence runs.
     */
    public boolean handlePress(TouchPoint touch) {
        if ((this.flags & EXTRA_FLAG_MASK) != 0) {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.removeFlags(MOTION_FLAG_MASK);
            return false;
        }
        int x = (int)touch.posX;
        int y = (int)touch.posY;
        int state = touch.state;
        if (!this.isInside(x, y)) {
            if (this.owner.getPrevious() == this.ownerId && this.isInsideMargin(x, y) &&
                (state & 4) != 0) {
                this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
                this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
                this.addFlags(STATE_FLAG_MASK);
                this.addFlags(MOTION_FLAG_MASK);
                return true;
            }
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            return false;
        }
        int released;
        if ((state & 4) != 0) {
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.addFlags(STATE_FLAG_MASK);
            this.addFlags(MOTION_FLAG_MASK);
            released = 0;
        } else if ((state & 1) != 0) {
            this.addFlags(NORMAL_BORDER_FLAG_MASK);
            this.addFlags(WIDTH_EXPAND_FLAG_MASK);
            released = 1;
        } else if ((state & 2) != 0) {
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.addFlags(WIDTH_EXPAND_FLAG_MASK);
            this.addFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            released = 2;
        } else {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.removeFlags(MOTION_FLAG_MASK);
            released = 4;
        }
        if (released == 0) return true;
        if (released == 1) return true;
        if (released == 2) return true;
        return false;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * There is no margin case here: any touch outside the bounds clears STATE and WIDTH_EXPAND and
     * returns false.
     */
    public boolean handleDrag(TouchPoint touch) {
        if ((this.flags & EXTRA_FLAG_MASK) != 0) {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.removeFlags(MOTION_FLAG_MASK);
            return false;
        }
        int x = (int)touch.posX;
        int y = (int)touch.posY;
        int state = touch.state;
        if (!this.isInside(x, y)) {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            return false;
        }
        // Bit 1 or bit 4096 selects the normal border plus STATE. Bit 2 swaps the borders but
        // leaves STATE and WIDTH_EXPAND as they are. Bit 4 alone is not tested, so it falls
        // through to the reset below.
        if ((state & 1) != 0 || (state & 4096) != 0) {
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.addFlags(STATE_FLAG_MASK);
            this.addFlags(NORMAL_BORDER_FLAG_MASK);
            return true;
        }
        if ((state & 2) != 0) {
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.addFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            return true;
        }
        this.removeFlags(STATE_FLAG_MASK);
        this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
        this.removeFlags(NORMAL_BORDER_FLAG_MASK);
        this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
        this.removeFlags(MOTION_FLAG_MASK);
        return false;
    }

    public int getClickCount() {
        return this.clickCount;
    }

    /**
     * Makes the same flag changes as handlePress and also stores the touch coordinates, truncated
     * to int, in the Point5 picked by the matched bit.
     */
    public boolean handleMove(TouchPoint touch) {
        if ((this.flags & EXTRA_FLAG_MASK) != 0) {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.removeFlags(MOTION_FLAG_MASK);
            return false;
        }
        int x = (int)touch.posX;
        int y = (int)touch.posY;
        int state = touch.state;
        if (!this.isInside(x, y)) {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            return false;
        }
        int released;
        // Stays null only in the no-match branch, which returns before point is used.
        Point5 point = null;
        if ((state & 4) != 0) {
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.addFlags(STATE_FLAG_MASK);
            this.addFlags(MOTION_FLAG_MASK);
            point = this.dragPoint;
            released = 0;
        } else if ((state & 1) != 0) {
            this.addFlags(NORMAL_BORDER_FLAG_MASK);
            this.addFlags(WIDTH_EXPAND_FLAG_MASK);
            point = this.startPoint;
            released = 1;
        } else if ((state & 2) != 0) {
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.addFlags(WIDTH_EXPAND_FLAG_MASK);
            this.addFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            point = this.lastPoint;
            released = 2;
        } else {
            this.removeFlags(STATE_FLAG_MASK);
            this.removeFlags(WIDTH_EXPAND_FLAG_MASK);
            this.removeFlags(NORMAL_BORDER_FLAG_MASK);
            this.removeFlags(HIGHLIGHT_BORDER_FLAG_MASK);
            this.removeFlags(MOTION_FLAG_MASK);
            released = 4;
        }
        // The three branches make the same assignment; each writes into the point chosen above.
        if (released == 0) {
            point.posX = x;
            point.posY = y;
        } else if (released == 1) {
            point.posX = x;
            point.posY = y;
        } else if (released == 2) {
            point.posX = x;
            point.posY = y;
        } else {
            return false;
        }
        return true;
    }

    public void incrementClicks() {
        ++this.clickCount;
    }

    public void incrementStep() {
        ++this.stepCount;
    }

    /**
     * Types 1, 3 and 4 give mode 1, type 2 gives mode 2, and any other value gives 0. For example,
     * a slot state of 5 yields mode 0.
     */
    protected void computeMode() {
        switch (this.type) {
            case 1:
            case 3:
            case 4: {
                this.mode = 1;
                break;
            }
            case 2: {
                this.mode = 2;
                break;
            }
            default: {
                this.mode = 0;
            }
        }
    }

    // Draws the widget as two strips: one split horizontally, one split vertically.
    @Override
    public void draw() {
        Record8Buffer vertices1;
        if ((this.flags & EXTRA_FLAG_MASK) != 0) {
            return;
        }
        // Each call allocates two new buffers of size 64, one per strip. Each buffer holds eight
        // vertices, each with a color set by setValue and x and y set by setCode and setLevel.
        GlRenderer.disable(3553);
        (vertices1 = new Record8Buffer(GlRenderer.allocateBuffer(64))).setValue(0, this.vertexColors[0]);
        vertices1.setCode(0, (short)this.bounds.x);
        vertices1.setLevel(0, (short)this.bounds.y);
        vertices1.setValue(1, this.vertexColors[1]);
        vertices1.setCode(1, (short)(this.bounds.x + this.bounds.width));
        vertices1.setLevel(1, (short)this.bounds.y);
        vertices1.setValue(2, this.vertexColors[2]);
        vertices1.setCode(2, (short)this.bounds.x);
        // The midpoint is computed in float and truncated by the short cast: y 58 with height 54
        // gives 85. Coordinates outside the short range wrap.
        vertices1.setLevel(2, (short)(this.bounds.y + this.bounds.height * 0.5f));
        vertices1.setValue(3, this.vertexColors[3]);
        vertices1.setCode(3, (short)(this.bounds.x + this.bounds.width));
        vertices1.setLevel(3, (short)(this.bounds.y + this.bounds.height * 0.5f));
        vertices1.setValue(4, this.vertexColors[4]);
        vertices1.setCode(4, (short)this.bounds.x);
        vertices1.setLevel(4, (short)(this.bounds.y + this.bounds.height * 0.5f));
        vertices1.setValue(5, this.vertexColors[5]);
        vertices1.setCode(5, (short)(this.bounds.x + this.bounds.width));
        vertices1.setLevel(5, (short)(this.bounds.y + this.bounds.height * 0.5f));
        vertices1.setValue(6, this.vertexColors[6]);
        vertices1.setCode(6, (short)this.bounds.x);
        vertices1.setLevel(6, (short)(this.bounds.y + this.bounds.height));
        vertices1.setValue(7, this.vertexColors[7]);
        vertices1.setCode(7, (short)(this.bounds.x + this.bounds.width));
        vertices1.setLevel(7, (short)(this.bounds.y + this.bounds.height));
        // Both strips are drawn with the same primitive and format arguments and a count of eight
        // vertices.
        GlRenderer.drawArrays(5, 10486044, 8, vertices1);
        // The second strip uses the color indices in the same order, but it pairs top and bottom
        // at the left edge, twice at the vertical midline, and at the right edge. Colors 2 to 5
        // therefore lie on the vertical midline.
        Record8Buffer vertices2 = new Record8Buffer(GlRenderer.allocateBuffer(64));
        vertices2.setValue(0, this.vertexColors[0]);
        vertices2.setCode(0, (short)this.bounds.x);
        vertices2.setLevel(0, (short)this.bounds.y);
        vertices2.setValue(1, this.vertexColors[1]);
        vertices2.setCode(1, (short)this.bounds.x);
        vertices2.setLevel(1, (short)(this.bounds.y + this.bounds.height));
        vertices2.setValue(2, this.vertexColors[2]);
        vertices2.setCode(2, (short)(this.bounds.x + this.bounds.width * 0.5f));
        vertices2.setLevel(2, (short)this.bounds.y);
        vertices2.setValue(3, this.vertexColors[3]);
        vertices2.setCode(3, (short)(this.bounds.x + this.bounds.width * 0.5f));
        vertices2.setLevel(3, (short)(this.bounds.y + this.bounds.height));
        vertices2.setValue(4, this.vertexColors[4]);
        vertices2.setCode(4, (short)(this.bounds.x + this.bounds.width * 0.5f));
        vertices2.setLevel(4, (short)this.bounds.y);
        vertices2.setValue(5, this.vertexColors[5]);
        vertices2.setCode(5, (short)(this.bounds.x + this.bounds.width * 0.5f));
        vertices2.setLevel(5, (short)(this.bounds.y + this.bounds.height));
        vertices2.setValue(6, this.vertexColors[6]);
        vertices2.setCode(6, (short)(this.bounds.x + this.bounds.width));
        vertices2.setLevel(6, (short)this.bounds.y);
        vertices2.setValue(7, this.vertexColors[7]);
        vertices2.setCode(7, (short)(this.bounds.x + this.bounds.width));
        vertices2.setLevel(7, (short)(this.bounds.y + this.bounds.height));
        GlRenderer.drawArrays(5, 10486044, 8, vertices2);
    }

    /**
     * The vertex buffers are created inside each draw call and are not kept in fields, so nothing
     * is held here.
     */
    public void release() {
    }

}
