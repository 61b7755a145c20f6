/*
 * Slides a strip horizontally. The node itself, four forward tiles tied to leftCursor, four back
 * tiles tied to rightCursor and an optional sink rectangle all follow one shared scroll offset.
 * setTarget 1 to 6 aims the offset at a slot's layout and 7 brings it back to 0, choosing a
 * duration from the frame-skip value. advance then adds velocity times unit and re-places
 * everything from that offset.
 */
package unnamed;

public class ScrollingTiles extends Timeline {

    public ScrollingTiles() {
        super(1);
        this.scroll.offset.posX = 0.0f;
        this.scroll.offset.posY = 0.0f;
        this.scroll.velocity.posX = 0.0f;
        this.scroll.velocity.posY = 0.0f;
        for (int i = 0; i < 4; ++i) {
            this.forwardTiles[i] = new ListenerWidget();
            this.backTiles[i] = new ListenerWidget();
        }
        this.resetTiles();
    }

    /**
     * slot must be 0 to 3. The effect's origin supplies only y; x becomes leftCursor plus the
     * current scroll offset, so the tile lines up with the others.
     */
    public void placeTile(int slot, BlockDecoder effect) {
        int[] dx = new int[1];
        int[] dy = new int[1];
        ListenerWidget widget = this.forwardTiles[slot];
        widget.setListener(effect);
        effect.getOrigin(dx, dy);
        dx[0] = (int)(BattleUiData.leftCursor.posX + this.scroll.offset.posX);
        widget.setPosition((float)dx[0], (float)dy[0]);
    }

    public void setSink(Animator sound) {
        this.sink = sound;
        if (this.sink != null) {
            // hitRects[1] shifted by the scroll offset, the same rectangle advance recomputes on
            // every step.
            ShortRect destRect = new ShortRect((short)(int)BattleUiData.hitRects[1].rect.first, (short)(int)BattleUiData.hitRects[1].rect.second, (short)(int)BattleUiData.hitRects[1].rect.third, (short)(int)BattleUiData.hitRects[1].rect.fourth);
            destRect.left = (short)(int)(destRect.left + this.scroll.offset.posX);
            destRect.top = (short)(int)(destRect.top + this.scroll.offset.posY);
            this.sink.setRect(0, 0, destRect);
        }
    }

    @Override
    public void advance(int unit) {
        int target = this.getTarget();
        if (target == -1) {
            return;
        }
        if (!this.isRunning()) {
            return;
        }
        if (this.isHalted()) {
            return;
        }
        super.advance(unit);
        switch (target) {
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: {
                ListenerWidget widget;
                Offset4 position2;
                // The position object is changed in place rather than passed to setPosition.
                Offset4 position = this.getPosition();
                Vec2F vector = new Vec2F(this.scroll.velocity.posX, this.scroll.velocity.posY);
                vector.posX *= (float)unit;
                vector.posY *= (float)unit;
                this.scroll.offset.posX += vector.posX;
                this.scroll.offset.posY += vector.posY;
                position.x += vector.posX;
                position.y += vector.posY;
                if (this.sink != null) {
                    ShortRect destRect = new ShortRect((short)(int)BattleUiData.hitRects[1].rect.first, (short)(int)BattleUiData.hitRects[1].rect.second, (short)(int)BattleUiData.hitRects[1].rect.third, (short)(int)BattleUiData.hitRects[1].rect.fourth);
                    destRect.left = (short)(int)(destRect.left + this.scroll.offset.posX);
                    destRect.top = (short)(int)(destRect.top + this.scroll.offset.posY);
                    this.sink.setRect(0, 0, destRect);
                }
                // Tile x is rebuilt from the cursor and offset rather than incremented, so it
                // cannot drift from the scroll; y stays as placed.
                for (int i = 0; i < 4; ++i) {
                    new Offset4();
                    widget = this.forwardTiles[i];
                    position2 = widget.getPosition();
                    position2.x = BattleUiData.leftCursor.posX + this.scroll.offset.posX;
                    widget.setPosition(position2.x, position2.y);
                    widget = this.backTiles[i];
                    position2 = widget.getPosition();
                    position2.x = BattleUiData.rightCursor.posX + this.scroll.offset.posX;
                    widget.setPosition(position2.x, position2.y);
                }
                break;
            }
        }
    }

    public void placeBackTile(int slot, BlockDecoder effect) {
        int[] dx = new int[1];
        int[] dy = new int[1];
        ListenerWidget widget = this.backTiles[slot];
        widget.setListener(effect);
        effect.getOrigin(dx, dy);
        dx[0] = (int)(BattleUiData.rightCursor.posX + this.scroll.offset.posX);
        widget.setPosition((float)dx[0], (float)dy[0]);
    }

    @Override
    public void setTarget(int index) {
        if (index < 0) {
            return;
        }
        super.setTarget(index);
        switch (index) {
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: {
                // The target is the slot's bounds.first less 2 and less hitRects[1]'s third value:
                // 200 - 2 - 50 gives 148.
                float centerLeft = BattleUiData.slotLayouts[index - 1].bounds.first - 2.0f - BattleUiData.hitRects[1].rect.third;
                int loops = Engine.getInstance().getFrameSkipValue();
                if (loops > 4) {
                    loops = 4;
                }
                // The scroll duration shrinks with the game speed; speed 3 counts as 2.
                this.limit = (int)(16.0f / (float)(loops == 3 ? 2 : loops));
                // Skip values 1, 2, 3 and 4 give limits 16, 8, 8 and 4, so going from offset 0 to
                // 148 with limit 8 takes 18.5 per unit. Velocity is computed from the current
                // offset, so retargeting mid-scroll starts from where the strip is.
                this.scroll.velocity.posX = (centerLeft - this.scroll.offset.posX) / (float)this.limit;
                this.scroll.velocity.posY = 0.0f;
                break;
            }
            case 7: {
                int loops = Engine.getInstance().getFrameSkipValue();
                if (loops > 4) {
                    loops = 4;
                }
                this.limit = (int)(16.0f / (float)(loops == 3 ? 2 : loops));
                // Heads back to offset 0 over the same speed-based duration.
                this.scroll.velocity.posX = (0.0f - this.scroll.offset.posX) / (float)this.limit;
                this.scroll.velocity.posY = 0.0f;
            }
        }
        this.setPosition(0);
    }

    /**
     * Clears every tile's listener; placeTile and placeBackTile give them new ones.
     */
    public void resetTiles() {
        for (int i = 0; i < 4; ++i) {
            this.forwardTiles[i].setListener((BlockDecoder) null);
            this.backTiles[i].setListener((BlockDecoder) null);
        }
    }

    /**
     * These are declared below the constructor, but as instance initializers they are set before
     * its body runs, so the arrays exist when it fills them.
     */
    private Animator sink = null;
    private ListenerWidget[] forwardTiles = new ListenerWidget[4];
    private ListenerWidget[] backTiles = new ListenerWidget[4];
    private ScrollState scroll = new ScrollState();

    /**
     * offset is how far the strip has moved from its rest place; velocity is the change per unit
     * that setTarget sets.
     */
    class ScrollState {
        public Vec2F offset;
        public Vec2F velocity;

        public ScrollState() {
            this.offset = new Vec2F();
            this.velocity = new Vec2F();
        }
    }
}
