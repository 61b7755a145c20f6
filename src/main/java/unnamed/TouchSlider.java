package unnamed;

/**
 * Touch/drag behavior helper for {@link SliderWidget}.
 * <p>
 * Responds to pointer flags and converts drag position to slider tail offset.
 */
public class TouchSlider extends SliderWidget {
    private Offset4 touchStart = new Offset4();
    private Offset4 dragStart = new Offset4();
    private Rect6 hitBox = new Rect6();
    private Rect6 thumbBox = new Rect6();
    private int holdFrames = 0;
    /**
     * This field points at this widget and is never reassigned here, so every slider != null
     * branch runs.
     */
    private SliderWidget slider = this;

    /**
     * -1 means idle and 0 means the thumb is being dragged; only state 0 lets move events
     * reposition the tail.
     */
    private int dragState = -1;
    private boolean dragging = false;

    public TouchSlider() {
        touchStart.x = 0.0f;
        touchStart.y = 0.0f;
        dragStart.x = 0.0f;
        dragStart.y = 0.0f;
        hitBox.x = 0.0f;
        hitBox.y = 0.0f;
        hitBox.width = 0.0f;
        hitBox.height = 0.0f;
        thumbBox.x = 0.0f;
        thumbBox.y = 0.0f;
        // The thumb box is measured relative to the tail offset, not the widget origin.
        thumbBox.width = 20.0f;
        thumbBox.height = 34.0f;
    }

    /**
     * Handles repeated stepping while the hit box beside the thumb is held.
     *
     * @param x touch x.
     * @param y touch y.
     * @param refresh whether to stop repeating when no step zone is hit.
     * @return hit area code.
     */
    private int handleState(int x, int y, boolean refresh) {
        int s = hitZone(this.thumbBox, x, y, this.hitBox);
        int hit_area = 1;

        if (2 == s) {
            this.stepBackward();
        } else if (3 == s) {
            this.stepForward();
        } else if (refresh) {
            dragging = false;
        }
        // Step hits are reported as 1, the same as a thumb hit.
        if ( (2 == s)
                || (3 == s) ) {
            hit_area = 1;
        } else {
            hit_area = s;
        }
        return hit_area;
    }

    /**
     * Applies recognized touch flags and performs drag/hold step behaviors.
     *
     * @param x pointer x.
     * @param y pointer y.
     * @param flags touch flags.
     * @return consumed flag.
     */
    public int handleTouch(int x, int y, int flags) {
        // An inactive slider consumes no touch.
        if (!isActive()) {
            return 0;
        }

        int consumed = 0;

        // Flag 4 wins over all other flags: it ends any drag or hold and clears both saved points.
        if ((flags & 4) != 0) {
            this.dragState = -1;
            touchStart.x = 0.0f;
            touchStart.y = 0.0f;
            dragStart.x = 0.0f;
            dragStart.y = 0.0f;
            dragging = false;
        } else if ((flags & 1) != 0) {
            // A press is classified only while no drag is in progress.
            if (this.dragState == -1) {
                int hit_area = this.hitZone(this.thumbBox, (float)x, (float)y, this.hitBox);

                if (1 == hit_area) {
                    this.dragState = 0;
                    this.touchStart.x = (float)x;
                    this.touchStart.y = (float)y;
                    // The tail offset is saved at press time so move events add the touch delta to
                    // it rather than to the current offset.
                    this.getTailPosition(this.dragStart);
                } else if (2 != hit_area
                        && 3 != hit_area) {
                    consumed = hit_area;
                } else if (!this.dragging) {
                    this.dragging = true;
                    // The first step fires immediately; repeats then wait for the countdown below.
                    this.holdFrames = 3;
                    consumed = this.handleState(x, y, false);
                }
            }
        } else if (this.dragging) {
            // Without flag 4096, calls count holdFrames down from 3, so a step fires every fourth
            // call; with flag 4096 it steps on every call.
            holdDelay: {
                if ((flags & 4096) == 0) {
                    int hold_frames = holdFrames;
                    if (hold_frames > 0) {
                        holdFrames = hold_frames - 1;
                        break holdDelay;
                    }
                }
                // Passing true ends the hold once the pointer is outside both step zones.
                consumed = handleState(x, y, true);
                this.holdFrames = 3;
            }
        } else if ( ((flags & 2) != 0)
                && (this.dragState == 0) ) {
            Offset4 offset = new Offset4();

            offset.x = 0.0f;
            // Only y follows the drag. Example: tail at 30 pressed at y 100 and moved to y 125
            // gives 55 before snapTo clamps it.
            offset.y = dragStart.y + (y - touchStart.y);
            consumed = snapTo(offset.x, offset.y);
        }
        return consumed;
    }

    /**
     * Classifies touch position against thumb and hit-box regions.
     *
     * @param thumb thumb rectangle.
     * @param x pointer x.
     * @param y pointer y.
     * @param hitbox hit-box rectangle.
     * @return 0 none, 1 thumb, 2 before thumb, 3 after thumb.
     */
    public int hitZone(Rect6 thumb, float x, float y, Rect6 hitbox) {
        // The thumb is tested first, so the hit box only classifies points outside the thumb.
        boolean inside_thumb = hitsThumb(thumb, x, y);
        int hit_zone = inside_thumb ? 1 : 0;

        if (!inside_thumb
                && slider != null) {
            float hit_ax = x;
            float hit_ay = y;

            // Mode 0 swaps the pointer axes so the tests run in the widget's own layout axes.
            if (0 == this.slider.getMode()) {
                hit_ax = y;
                hit_ay = x;
            }
            Offset4 origin = this.slider.getPosition();
            float rel_x = hit_ax - origin.x;
            float rel_y = hit_ay - origin.y;
            Rect6 zone_rect = new Rect6();

            zone_rect.x = hitbox.x;
            zone_rect.y = hitbox.y;
            zone_rect.width = hitbox.width;
            zone_rect.height = hitbox.height;
            // Hit-box edges are inclusive.
            if ( (zone_rect.x <= rel_x)
                    && (zone_rect.x + zone_rect.width >= rel_x)
                    && (zone_rect.y <= rel_y)
                    && (zone_rect.y + zone_rect.height >= rel_y) ) {
                Offset4 tail_pos = new Offset4();

                slider.getTailPosition(tail_pos);
                float thumb_top = tail_pos.y + thumb.y;
                float thumb_bottom = thumb_top + thumb.height;

                if (rel_y <= thumb_top) {
                    return 2;
                } else if (rel_y >= thumb_bottom) {
                    return 3;
                } else {
                    return 1;
                }
            }
        }
        return hit_zone;
    }

    /**
     * Tests touch point hit against thumb and hit-box.
     *
     * @param x pointer x.
     * @param y pointer y.
     * @return true when the point lies in either region.
     */
    @Override
    public boolean hitTest(int x, int y) {
        return this.hitZone(this.thumbBox, (float)x, (float)y, this.hitBox) != 0;
    }

    /**
     * Returns whether a point intersects the thumb segment.
     *
     * @param region thumb rectangle relative to the tail position.
     * @param x absolute x.
     * @param y absolute y.
     * @return true when inside thumb area.
     */
    public boolean hitsThumb(Rect6 region, float x, float y) {
        if (slider != null) {
            float hit_ax = x;
            float hit_ay = y;

            if (0 == slider.getMode()) {
                hit_ax = y;
                hit_ay = x;
            }
            Offset4 origin = this.slider.getPosition();
            Offset4 tail_pos = new Offset4();
            Rect6 zone_rect = new Rect6();
            float rel_x = hit_ax - origin.x;
            float rel_y = hit_ay - origin.y;

            this.slider.getTailPosition(tail_pos);
            zone_rect.x = tail_pos.x + region.x;
            zone_rect.y = tail_pos.y + region.y;
            zone_rect.width = region.width;
            zone_rect.height = region.height;
            if ( (zone_rect.x <= rel_x)
                    && (zone_rect.x + zone_rect.width >= rel_x)
                    && (zone_rect.y <= rel_y)
                    && (zone_rect.y + zone_rect.height >= rel_y) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves tail to the slider step position corresponding to {@code index}.
     *
     * @param index target logical item index.
     */
    public void scrollToIndex(int index) {
        if (slider != null) {
            int[] min = new int[1];
            int[] max = new int[1];
            Offset4 position = new Offset4();
            float position_y = 0.0f;
            // Travel is the track length minus the tail length, so the tail at the last index ends
            // flush with the track end.
            float total_track = slider.getTotalLength() - slider.getTailSize();

            slider.getRange(min, max);
            slider.getTailPosition(position);
            // Example: track 200, tail 40 and max 5 give steps of 40, so index 3 puts the tail at
            // 120. If max is 1 or less the tail goes to 0, and index is not clamped here.
            if (max[0] > 1) {
                position_y = total_track / (float)(max[0] - 1) * (float)index;
            }
            position.y = position_y;
            slider.setSelected(index);
            slider.setTailPosition(position.x, position.y);
        }
    }

    /**
     * Configures touch hit zone around current widget.
     *
     * @param x local x.
     * @param y local y.
     * @param width hit-box width.
     * @param height hit-box height.
     */
    public void setHitBox(int x, int y, int width, int height) {
        this.hitBox.x = (float)x;
        this.hitBox.y = (float)y;
        this.hitBox.width = (float)width;
        this.hitBox.height = (float)height;
    }

    /**
     * Moves the tail to the given offset, clamped to the track, and updates selected step.
     *
     * @param x tail x.
     * @param y tail y.
     * @return 1 when selection changed, 0 when unchanged or without slider.
     */
    public int snapTo(float x, float y) {
        int snapped = 0;

        if (slider != null) {
            int[] min = new int[1];
            int[] max = new int[1];
            Offset4 position = new Offset4();
            float total_length = slider.getTotalLength();
            float tail_size = slider.getTailSize();
            int old_slot = 0;
            int next_slot = 0;
            float move_x = x;
            float move_y = y;
            float offset_span = 0.0f;

            slider.getRange(min, max);
            slider.getTailPosition(position);
            old_slot = slider.getSelected();
            if (0 == slider.getMode()) {
                move_x = y;
                move_y = x;
            }
            position.x = move_x;
            position.y = move_y;
            // At or below 0 the minimum index is selected; at or beyond the travel, max - 1 is
            // selected.
            if (position.y <= 0.0f) {
                next_slot = min[0];
                position.y = 0.0f;
            } else if (position.y >= total_length - tail_size) {
                offset_span = total_length - tail_size;
                position.y = offset_span;
                if (max[0] > 1) {
                    next_slot = max[0] - 1;
                } else {
                    next_slot = 0;
                }
            } else if (max[0] > 1) {
                offset_span = (total_length - tail_size) / (float)(max[0] - 1);
                // Example: travel 160 and max 5 give steps of 40, so y 95 selects slot 2 after
                // truncation.
                next_slot = (int)(position.y / offset_span);
            } else {
                next_slot = 0;
            }
            slider.setSelected(next_slot);
            slider.setTailPosition(position.x, position.y);
            // Returns 1 only when the selected index changes, so a drag within one step returns 0.
            if (old_slot != next_slot) {
                snapped = 1;
            }
        }
        return snapped;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void render() {
        super.render();
    }

    /**
     * Moves the tail one step backward, clamped to minimum selectable index.
     */
    public void stepBackward() {
        if (slider != null) {
            int[] min = new int[1];
            int[] max = new int[1];
            int selected_slot = slider.getSelected();
            int past_step = 0;

            slider.getRange(min, max);
            past_step = selected_slot - 1;
            // Stepping back never goes below the minimum index.
            if (past_step >= min[0]) {
                scrollToIndex(past_step);
            } else {
                scrollToIndex(min[0]);
            }
        }
    }

    /**
     * Moves the tail one step forward, clamped to maximum visual step.
     */
    public void stepForward() {
        if (slider != null) {
            int[] min = new int[1];
            int[] max = new int[1];
            int selected_slot = slider.getSelected();
            int next_step = 0;

            slider.getRange(min, max);
            next_step = selected_slot + 1;
            // max is treated as a count, so the last reachable index is max - 1.
            if (next_step <= max[0] - 1) {
                scrollToIndex(next_step);
            } else {
                scrollToIndex(max[0] - 1);
            }
        }
    }

    /**
     * Resets tail to minimum step.
     */
    public void scrollToStart() {
        if (slider != null) {
            int[] min = new int[1];
            slider.getRange(min, new int[1]);

            scrollToIndex(min[0]);
        }
    }
}
