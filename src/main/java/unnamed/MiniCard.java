/*
 * Drives one small card sprite on the board: onAttach builds a root sprite with three child layers
 * and a Button2 for touch, and later calls change what those sprites show. setId pulls offsets,
 * rarity, image file and frame from the card database, and applyFlipState turns the stored
 * faceDown, rarity, trade rule and owner into visible layers. A turn is requested through
 * flipToOwnerAnimated and then stepped by updateFlip, which adds 30 degrees per call, swaps faces
 * partway and pulses the scale. Slots 0 to 4 of effectIds each hold at most one hud effect id,
 * with -1 for an empty slot.
 */
package unnamed;

/**
 * Small board card built from a root sprite and three child layers: 0 holds the face image, 1 the
 * rarity badge, and 2 is toggled by setReverseAnimation and shown while face down. Methods that
 * use root or layers without a null check need onAttach() to have run first.
 */
public class MiniCard extends TriadCard {
    protected String iconPath = "";
    private final int[] cardBounds = new int[]{0, 380, 108, 132, 108, 380, 108, 132};
    private final int[] cornerBounds = new int[]{904, 0, 120, 148, 904, 148, 120, 148, 904, 296, 120, 148, 904, 444, 120, 148, 904, 592, 120, 148, 904, 740, 120, 148};
    private final int[] starBounds = new int[]{0, 0, 2, 2, 0, 0, 48, 48, 48, 0, 48, 48, 96, 0, 48, 48, 144, 0, 48, 48, 192, 0, 48, 48, 0, 48, 48, 48, 48, 48, 48, 48, 96, 48, 48, 48, 144, 48, 48, 48, 192, 48, 48, 48};
    /**
     * Badge regions read by updateTradeAnimation, four ints per frame: region origin x, origin y,
     * width, height. Frame 3, for example, starts at index 12 and gives origin (0, 192) and size
     * 96 x 96.
     */
    private final int[] rarityFrames = new int[]{96, 192, 96, 96, 0, 96, 96, 96, 96, 96, 96, 96, 0, 192, 96, 96, 96, 192, 96, 96};
    public static final int[] FRAME_OFFSETS = new int[]{0, 0, 256, 316, 0, 0, 288, 352, 0, 0, 48, 48, 0, 0, 48, 48, 0, 0, 48, 48, 0, 0, 48, 48, 0, 103, 82, 82, 0, 0, 256, 316};

    public MiniCard() {
        this.setTag("MiniCard");
        // onAttach reads this path when it loads layers 1 and 2, so a subclass must set it before
        // onAttach runs.
        this.iconPath = "TripleTriad/Animations/<LANGUAGE>/card/icon.png";
    }

    protected Sprite[] layers;
    protected Sprite root;

    @Override
    public Rect4 getTotalOffset() {
        return this.totalOffset;
    }

    @Override
    public int getOffsetSum() {
        // The cast truncates the float sum. After updateTotalOffset each side lies in 1 to 10, so
        // the result is 4 to 40; sides 2, 3.5, 1 and 1 sum to 7.5 and return 7.
        return (int) (this.totalOffset.top + this.totalOffset.bottom + this.totalOffset.left + this.totalOffset.right);
    }

    @Override
    public CardOwner getOwner() {
        return this.owner;
    }

    @Override
    public String getImagePath() {
        return this.imagePath;
    }

    @Override
    public Vec3 getPosition() {
        // Reads from root, so this and setPosition throw a NullPointerException before onAttach.
        return this.root.getPosition();
    }

    @Override
    public boolean isAnimating() {
        // Answers from root.isTransparent(); isAnimationActive is the method that asks
        // root.isAnimating().
        return this.root.isTransparent();
    }

    @Override
    public void stopAnimation() {
        this.root.onReset();
    }

    @Override
    public Vec3 getRestPosition() {
        return this.root.getWorldPosition();
    }

    @Override
    public Vec3 getTargetPosition() {
        // Returns root's scale vector, the same value updateFlip captures as baseScale.
        return this.root.getScale();
    }

    @Override
    public boolean isAnimationActive() {
        return this.root.isAnimating();
    }

    @Override
    public void resetAnimation() {
        this.root.onRelease();
    }

    @Override
    public Vec3 getCurrentPosition() {
        return this.root.getCombinedScale();
    }

    @Override
    public boolean isDefaultTouched() {
        // This is false until onAttach() has added the Button2.
        return this.collisionGroup != null && this.collisionGroup.getState() == Button2.State.DEFAULT_TOUCHED;
    }

    @Override
    public void setSelected() {
        // Selection shows or hides the whole root, not just a highlight. Before onAttach() only the
        // flag changes.
        this.selected = true;
        if (this.root != null) {
            this.root.show();
        }
    }

    @Override
    public void clearSelected() {
        this.selected = false;
        if (this.root != null) {
            this.root.hide();
        }
    }

    @Override
    public boolean isFaceUp() {
        return !this.faceDown;
    }

    @Override
    public void startHoverEffect() {
        // Slot 0 of effectIds holds the shine effect, and -1 means none. Any live effect in
        // the slot is destroyed first, so each card runs at most one.
        if (this.effectIds[0] != -1) {
            // The stored id may no longer be on hudLayer, so stopById runs only when hasId still
            // finds it; the slot is cleared either way.
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[0])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[0]);
            }
            this.effectIds[0] = -1;
        }
        Vec3 pos = this.root.getPosition();
        // Moves the effect 0.01 along -z from the card root, further than any child layer, whose
        // offsets are -0.001 to -0.003.
        pos.z -= 0.01f;
        // The returned id is what isHoverEffectActive and the next startHoverEffect look up.
        this.effectIds[0] = TripleTriadScene.hudLayer.add(new CardShineEffect(GraphicRenderer.SlotType.NONE, pos, this, null), this);
    }

    @Override
    public boolean isHoverEffectActive() {
        // A stored id can outlive its effect, so hudLayer decides whether it is still live.
        if (this.effectIds[0] == -1) {
            return false;
        }
        return TripleTriadScene.hudLayer.hasId(this.effectIds[0]);
    }

    @Override
    public void onAttach() {
        // Root is a 108 x 132 sprite with no texture; the card face comes from layer 0, which gets
        // its image only when applyFlipState runs face up.
        this.root = AppController.graphicRenderer.addImage(new Sprite());
        this.root.loadTexture(null, 0, 0, 108, 132, Sprite.Anchor.CENTER);
        this.layers = new Sprite[3];
        for (int i = 0; i < 3; i++) {
            this.layers[i] = AppController.graphicRenderer.addImage(new Sprite());
        }
        // The badge starts as a 2 x 2 region; updateTradeAnimation later sets a 96 x 96 region,
        // which the 0.415 scale draws at about 39.8 units.
        this.layers[1].loadTexture(this.iconPath, 0, 0, 2, 2, Sprite.Anchor.CENTER);
        this.layers[1].setScale(0.415f, 0.415f, 1.0f);
        // Layer 2 takes a 108 x 132 region of the icon texture, the same size as root, and is the
        // layer setReverseAnimation toggles.
        this.layers[2].loadTexture(this.iconPath, 404, 317, 108, 132, Sprite.Anchor.CENTER);
        // The z offsets -0.001, -0.002 and -0.003 give the three layers distinct depths in index
        // order.
        this.layers[0].setOffset(0.0f, 0.0f, -0.001f);
        this.layers[1].setOffset(33.614998f, -45.649998f, -0.002f);
        this.layers[2].setOffset(0.0f, 0.0f, -0.003f);
        for (int i = 0; i < 3; i++) {
            this.layers[i].setParent(this.root);
        }
        // The Button2 is built on root and stored in collisionGroup; isDefaultTouched, bindSounds
        // and unbindSounds have nothing to work on until this line has run.
        this.collisionGroup = (Button2) this.attach(new Button2(this.root));
        // With an owner other than BLUE or RED this hides root at once, and the card stays hidden
        // until setSelected shows it.
        this.setOwnerSprite(this.owner);
        this.setCounters(this.totalOffset);
        this.broadcast(this.frame);
        this.setLayerNow(0);
    }

    @Override
    public void setPosition(float x, float y, float z) {
        Vec3 pos = this.getPosition();
        // Skips the root call when nothing changed; the comparison is exact, so any float
        // difference, however small, moves root.
        if (pos.x != x || pos.y != y || pos.z != z) {
            this.root.setPosition(x, y, z);
        }
    }

    @Override
    public void draw(float x, float y, float z, int duration) {
        this.root.draw(x, y, z, duration);
    }

    @Override
    public void draw(float x, float y, float z, int duration, MathUtil.Easing easing) {
        this.root.draw(x, y, z, duration, easing);
    }

    /**
     * Unlike draw, this takes a delay, passed to root.moveTo as its last argument.
     */
    public void moveTo(float x, float y, float z, int duration, MathUtil.Easing easing, int delay) {
        this.root.moveTo(x, y, z, duration, easing, delay);
    }

    @Override
    public void setId(int cardId) {
        // A repeated id returns early, so the database lookup and the setters below run only on a
        // change.
        if (this.id == cardId) {
            return;
        }
        if (this.id != cardId) {
            this.id = cardId;
        }
        // -1 means no card: counters are set to zero, while offsets, rarity, image path and frame
        // keep their old values.
        if (this.id == -1) {
            this.setCounters(new Rect4(0.0f, 0.0f, 0.0f, 0.0f));
        } else {
            // The lookup uses getId(), which applies the id mask, while this.id keeps the raw
            // value; masks set by setIdMask only take part in lookups made after them.
            CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(this.getId());
            // The record's offsets become baseOffset and are summed and clamped with extraOffset;
            // its image file becomes a Card_S path through setImagePath.
            this.setBaseOffset(card.offsets);
            this.setRarity(card.rarity);
            this.setImagePath(card.imageFile.getValue());
            this.handleEvent(card.frame);
        }
    }

    @Override
    void setIdMask(int idMaskX, int idMaskW) {
        // -1 in either value turns masking off in getId.
        this.idMaskX = idMaskX;
        this.idMaskW = idMaskW;
    }

    @Override
    public void setBaseOffset(Rect4 offset) {
        // Fields are copied one by one, so later edits to the caller's Rect4 do not reach the
        // card; totalOffset is recomputed at once.
        this.baseOffset.bottom = offset.bottom;
        this.baseOffset.left = offset.left;
        this.baseOffset.right = offset.right;
        this.baseOffset.top = offset.top;
        this.updateTotalOffset();
    }

    @Override
    public void setPositionFrom(Vec3 position) {
        this.setPosition(position.x, position.y, position.z);
    }

    @Override
    public void setPositionAtLayer(Vec3 position, int duration) {
        this.draw(position.x, position.y, position.z, duration);
    }

    @Override
    public void setPositionAtLayerEased(Vec3 position, int duration, MathUtil.Easing easing) {
        this.draw(position.x, position.y, position.z, duration, easing);
    }

    @Override
    public void setTypeId(CardOwner owner) {
        this.owner = owner;
    }

    @Override
    public void setGroup(TradeRule tradeRule) {
        this.tradeRule = tradeRule;
    }

    @Override
    public void handleEvent(FrameLevel frame) {
        this.frame = frame;
    }

    @Override
    public void setRarity(Rarity rarity) {
        this.rarity = rarity;
    }

    // Picks the rarity badge frame from rarityFrames; frame 0 hides the badge.
    @Override
    public void updateTradeAnimation(Rarity rarity, TradeRule mode) {
        int frameIndex;
        switch (rarity) {
            case EXTRA:
                switch (mode) {
                    case FORCE_HAVE:
                        frameIndex = 1;
                        break;
                    case FORCE_NOT_HAVE:
                        frameIndex = 2;
                        break;
                    case PLAYER_DATA:
                        // Under PLAYER_DATA the badge follows the save data: a card with a count
                        // above 0, or id -1, gets frame 1, and a count of 0 or less gets frame 2.
                        // A count of 0 gives base 8 and a 96 x 96 region at (96, 96).
                        if (this.getId() != -1 && TripleTriadScene.saveData.cardCounts.get(this.getId()) <= 0L) {
                            frameIndex = 2;
                        } else {
                            frameIndex = 1;
                        }
                        break;
                    default:
                        frameIndex = 0;
                        break;
                }
                break;
            case EXTRA_RARE:
                frameIndex = 3;
                break;
            case SUPER_RARE:
                frameIndex = 4;
                break;
            default:
                frameIndex = 0;
                break;
        }
        if (frameIndex == 0) {
            this.layers[1].hide();
        } else {
            this.layers[1].show();
        }
        // SUPER_RARE is frame 4, so base is 16 and the badge gets origin (96, 192) and size 96 x
        // 96; this needs layers, so onAttach must have run.
        int base = frameIndex * 4;
        this.layers[1].setRegionOrigin(this.rarityFrames[base], this.rarityFrames[base + 1]);
        this.layers[1].setSize(this.rarityFrames[base + 2], this.rarityFrames[base + 3]);
    }

    @Override
    public void setReverseAnimation(boolean visible) {
        // Before onAttach() this does nothing.
        if (this.root != null) {
            if (visible) {
                this.layers[2].show();
            } else {
                this.layers[2].hide();
            }
        }
    }

    public boolean contains(float x, float y) {
        // Both hit tests return false before onAttach instead of touching a null root.
        if (this.root != null) {
            return this.root.containsPoint(x, y);
        }
        return false;
    }

    @Override
    public boolean collidesWith(Vec2 point) {
        if (this.root != null) {
            return this.root.containsPoint(point);
        }
        return false;
    }

    @Override
    public boolean flipTo(FlipState state) {
        // flipTo keeps the current owner, since NONE is never applied, and asks for the reverse
        // sound.
        return this.flipToOwnerAnimated(state, CardOwner.NONE, true);
    }

    @Override
    public boolean flipToOwner(FlipState state, CardOwner nextOwner) {
        return this.flipToOwnerAnimated(state, nextOwner, true);
    }

    @Override
    public boolean flipToOwnerAnimated(FlipState state, CardOwner nextOwner, boolean reverse) {
        // result stays true for animated states; only an immediate SURFACE flip whose image
        // texture is not loaded returns false.
        boolean result = true;
        switch (state) {
            case BACK:
                this.faceDown = true;
                // NONE means keep the current owner.
                if (nextOwner != CardOwner.NONE) {
                    this.setTypeId(nextOwner);
                }
                result = this.applyFlipState();
                break;
            case SURFACE:
                this.faceDown = false;
                if (nextOwner != CardOwner.NONE) {
                    this.setTypeId(nextOwner);
                }
                result = this.applyFlipState();
                break;
            default:
                // Animated states change nothing visible now: they store the target state, the
                // owner to apply when the face appears and the sound flag, all read by updateFlip,
                // then call setLayerNow(1).
                this.flipState = state;
                this.flipOwner = nextOwner;
                this.playReverseSound = reverse;
                this.setLayerNow(1);
                break;
        }
        return result;
    }

    @Override
    public void startSelectEffect() {
        // Slot 1 holds the select cursor. Like every slot, a live effect in it is stopped before a
        // new one starts.
        if (this.effectIds[1] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[1])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[1]);
            }
            this.effectIds[1] = -1;
        }
        Vec3 pos = this.root.getPosition();
        pos.z -= 0.01f;
        this.effectIds[1] = TripleTriadScene.hudLayer.add(new PlayCardCursorLoopEffect(GraphicRenderer.SlotType.NONE, pos, this, null), this);
    }

    @Override
    public void stopSelectEffect() {
        // Stopping only clears the slot; on an empty slot it does nothing.
        if (this.effectIds[1] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[1])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[1]);
            }
            this.effectIds[1] = -1;
        }
    }

    @Override
    public void startFlipEffect() {
        // Slot 2 holds the grayout loop, started and stopped with the same replace-then-clear
        // pattern as slots 0 and 1.
        if (this.effectIds[2] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[2])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[2]);
            }
            this.effectIds[2] = -1;
        }
        Vec3 pos = this.root.getPosition();
        pos.z -= 0.01f;
        this.effectIds[2] = TripleTriadScene.hudLayer.add(new CardGrayoutLoopEffect(GraphicRenderer.SlotType.NONE, pos, this, null), this);
    }

    @Override
    public void stopFlipEffect() {
        if (this.effectIds[2] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[2])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[2]);
            }
            this.effectIds[2] = -1;
        }
    }

    @Override
    public void startDropEffect() {
        // Slot 3 holds the whiteout loop.
        if (this.effectIds[3] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[3])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[3]);
            }
            this.effectIds[3] = -1;
        }
        Vec3 pos = this.root.getPosition();
        pos.z -= 0.01f;
        this.effectIds[3] = TripleTriadScene.hudLayer.add(new CardWhiteoutLoopEffect(GraphicRenderer.SlotType.NONE, pos, this, null), this);
    }

    @Override
    public void stopDropEffect() {
        if (this.effectIds[3] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[3])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[3]);
            }
            this.effectIds[3] = -1;
        }
    }

    @Override
    public void startGlowEffect() {
        // Slot 4 holds the redout loop.
        if (this.effectIds[4] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[4])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[4]);
            }
            this.effectIds[4] = -1;
        }
        Vec3 pos = this.root.getPosition();
        pos.z -= 0.01f;
        this.effectIds[4] = TripleTriadScene.hudLayer.add(new CardRedoutLoopEffect(GraphicRenderer.SlotType.NONE, pos, this, null), this);
    }

    @Override
    public void stopGlowEffect() {
        if (this.effectIds[4] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[4])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[4]);
            }
            this.effectIds[4] = -1;
        }
    }

    @Override
    public void bindSounds() {
        // Before onAttach there is no Button2 and nothing is bound; onAttach does not call this
        // itself, so it has to be called again afterwards.
        if (this.collisionGroup != null) {
            // Both touched states share the select sound; only DECIDED plays the decide sound.
            this.collisionGroup.setSeName(Button2.State.DEFAULT_TOUCHED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
            this.collisionGroup.setSeName(Button2.State.SELECT_TOUCHED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
            this.collisionGroup.setSeName(Button2.State.DECIDED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        }
    }

    @Override
    public void unbindSounds() {
        if (this.collisionGroup != null) {
            // null clears the sound for each of the three states.
            this.collisionGroup.setSeName(Button2.State.DEFAULT_TOUCHED, null);
            this.collisionGroup.setSeName(Button2.State.SELECT_TOUCHED, null);
            this.collisionGroup.setSeName(Button2.State.DECIDED, null);
        }
    }

    @Override
    public float getDefaultScale() {
        return 0.83f;
    }

    @Override
    public void setScale(float x, float y, float z) {
        this.root.setScale(x, y, z);
    }

    @Override
    public void setScaleEased(float x, float y, float z, int index, MathUtil.Easing easing) {
        // index goes to scaleTo in the position where moveTo takes its duration, and 0 where
        // moveTo takes its delay.
        this.root.scaleTo(x, y, z, index, easing, 0);
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setExtraOffset(Rect4 offset) {
        // Copied field by field like setBaseOffset, then summed and clamped again.
        this.extraOffset.top = offset.top;
        this.extraOffset.left = offset.left;
        this.extraOffset.right = offset.right;
        this.extraOffset.bottom = offset.bottom;
        this.updateTotalOffset();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void setOwnerSprite(CardOwner owner) {
        // BLUE and RED leave root as it is; this method never shows root, only setSelected does.
        switch (owner) {
            case BLUE:
                break;
            case RED:
                break;
            default:
                this.root.hide();
                break;
        }
    }

    @Override
    public void updateFlip() {
        // offset stays 0, so on a face-up BACK turn rot drops by 180 only from 90 degrees on.
        byte offset = 0;
        // On the first frame: rotation is reset, baseScale is captured only if root is not already
        // animating, and scaleEnabled records whether it was. SURFACE turns pulse the scale only when
        // scaleEnabled is true.
        if (this.getElapsed() == 0) {
            this.root.setRotation(0.0f, 0.0f, 0.0f);
            if (!this.root.isAnimating()) {
                this.scaleEnabled = true;
                this.baseScale = this.root.getScale();
            } else this.scaleEnabled = false;
            // wasFaceDown freezes the starting face, since flipTo changes faceDown partway through
            // the turn.
            this.wasFaceDown = this.faceDown;
            this.angle = 0;
            // playReverseSound comes from the reverse argument of flipToOwnerAnimated; flipTo and
            // flipToOwner always pass true.
            if (this.playReverseSound) {
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_REVERSE));
            }
        }
        // Each call adds 30 degrees, so a half turn takes 6 calls and a full turn 12.
        this.angle += 30;
        switch (this.flipState) {
            case BACK_ROTATE_TOP:
            case BACK_ROTATE_BOTTOM:
            case BACK_ROTATE_LEFT:
            case BACK_ROTATE_RIGHT: {
                // From face up, the card shows its back between 90 and 180 and ends at 180 with
                // rotation restored, and scale too when baseScale was captured.
                if (!this.wasFaceDown) {
                    if (angle >= 90 && angle <= 180 && !this.faceDown) {
                        // flipTo(BACK) runs applyFlipState at once, so the back layer appears on
                        // the call that reaches 90.
                        this.flipTo(FlipState.BACK);
                    }
                    if (angle >= 180) {
                        this.angle = 0;
                        if (scaleEnabled) {
                            this.root.setScale(baseScale);
                        }
                        this.root.setRotation(0.0f, 0.0f, 0.0f);
                        this.setLayerNow(0);
                        return;
                    }
                    if (scaleEnabled) {
                        // With baseScale.x = 1: 60 gives 1 + 60/90 x 0.5 = 1.333, 90 gives the
                        // peak 1.5, and 120 gives 1.5 - 30/90 x 0.5 = 1.333.
                        float scale = baseScale.x;
                        if (angle >= 90 && angle <= 180) {
                            scale = baseScale.x + baseScale.x / 2.0f - this.angle % 90 / 90.0f * (baseScale.x / 2.0f);
                        } else if (angle < 90) {
                            scale = baseScale.x + this.angle % 90 / 90.0f * (baseScale.x / 2.0f);
                        }
                        // This case checks the scaleEnabled flag and also whether root is animating
                        // now, and skips setting the scale while it is.
                        if (!this.root.isAnimating()) {
                            logInfo("scale(%f)", Float.valueOf(scale));
                            this.root.setScale(scale, scale, 1.0f);
                        }
                    }
                }
                float rot = this.angle;
                if (!this.wasFaceDown) {
                    // Past 90 the angle is shifted by -180: 120 becomes -60, so root's rotation
                    // runs 30, 60, -90, -60, -30 before the reset at 180.
                    rot -= rot >= 90.0f ? 180 : offset;
                }
                switch (this.flipState) {
                    case BACK_ROTATE_TOP:
                    case BACK_ROTATE_BOTTOM:
                        this.root.setRotation(rot, 0.0f, 0.0f);
                        break;
                    case BACK_ROTATE_LEFT:
                    case BACK_ROTATE_RIGHT:
                        this.root.setRotation(0.0f, rot, 0.0f);
                        break;
                }
                break;
            }
            case SURFACE_ROTATE_TOP:
            case SURFACE_ROTATE_BOTTOM:
            case SURFACE_ROTATE_LEFT:
            case SURFACE_ROTATE_RIGHT: {
                if (!this.wasFaceDown) {
                    // A face-up card shows its back halfway through a full turn.
                    if (angle >= 90 && angle <= 270) {
                        if (!this.faceDown) {
                            this.flipTo(FlipState.BACK);
                        }
                    } else if (this.faceDown) {
                        // At 300 and 330 the card is still face down, so flipOwner is applied if
                        // set and the face is shown again before the turn ends.
                        if (this.flipOwner != CardOwner.NONE) {
                            this.setTypeId(this.flipOwner);
                        }
                        this.flipTo(FlipState.SURFACE);
                    }
                    // At 360 the turn ends after 12 calls; both branches reset rotation and call
                    // setLayerNow(0), and only scaleEnabled restores baseScale.
                    if (angle >= 360) {
                        this.angle = 0;
                        if (scaleEnabled) {
                            this.root.setScale(baseScale);
                            this.root.setRotation(0.0f, 0.0f, 0.0f);
                            this.setLayerNow(0);
                            return;
                        }
                        this.root.setRotation(0.0f, 0.0f, 0.0f);
                        this.setLayerNow(0);
                        return;
                    }
                    if (scaleEnabled) {
                        float scale = baseScale.x;
                        // Here the pulse spans 180 degrees: with baseScale.x = 1, 90 gives 1.25,
                        // 180 the peak 1.5, and 270 gives 1.25 again.
                        if (angle >= 180 && angle < 360) {
                            scale = baseScale.x + baseScale.x / 2.0f - this.angle % 180 / 180.0f * (baseScale.x / 2.0f);
                        } else if (angle < 180) {
                            scale = baseScale.x + this.angle % 180 / 180.0f * (baseScale.x / 2.0f);
                        }
                        logInfo("scale(%f)", Float.valueOf(scale));
                        this.root.setScale(scale, scale, 1.0f);
                    }
                } else {
                    // A turn that starts face down is only half a turn: on the call that reaches
                    // 90 flipOwner is applied and the face shows, and at 180 it ends.
                    if (angle >= 90 && angle <= 180) {
                        if (this.faceDown) {
                            if (this.flipOwner != CardOwner.NONE) {
                                this.setTypeId(this.flipOwner);
                            }
                            this.flipTo(FlipState.SURFACE);
                        }
                    } else if (!this.faceDown) {
                        // Outside 90 to 180 a card that is already face up ends the turn at once,
                        // with the same reset as at 180.
                        this.angle = 0;
                        if (scaleEnabled) {
                            this.root.setScale(baseScale);
                            this.root.setRotation(0.0f, 0.0f, 0.0f);
                            this.setLayerNow(0);
                            return;
                        }
                        this.root.setRotation(0.0f, 0.0f, 0.0f);
                        this.setLayerNow(0);
                        return;
                    }
                    if (angle >= 180) {
                        this.angle = 0;
                        if (scaleEnabled) {
                            this.root.setScale(baseScale);
                            this.root.setRotation(0.0f, 0.0f, 0.0f);
                            this.setLayerNow(0);
                            return;
                        }
                        this.root.setRotation(0.0f, 0.0f, 0.0f);
                        this.setLayerNow(0);
                        return;
                    }
                    if (scaleEnabled) {
                        float scale = baseScale.x;
                        if (angle >= 90 && angle < 180) {
                            scale = baseScale.x + baseScale.x / 2.0f - this.angle % 90 / 90.0f * (baseScale.x / 2.0f);
                        } else if (angle < 90) {
                            scale = baseScale.x + this.angle % 90 / 90.0f * (baseScale.x / 2.0f);
                        }
                        logInfo("scale(%f)", Float.valueOf(scale));
                        this.root.setScale(scale, scale, 1.0f);
                    }
                }
                float rot = this.angle;
                if (this.wasFaceDown) {
                    // A turn that started face down is shifted by -180 from 90 on, so its rotation
                    // runs 30, 60, -90, -60, -30; one that started face up spins 30 to 330
                    // unshifted.
                    rot -= rot >= 90.0f ? 180 : 0;
                }
                switch (this.flipState) {
                    case SURFACE_ROTATE_TOP:
                    case SURFACE_ROTATE_BOTTOM:
                        this.root.setRotation(rot, 0.0f, 0.0f);
                        break;
                    case SURFACE_ROTATE_LEFT:
                    case SURFACE_ROTATE_RIGHT:
                        this.root.setRotation(0.0f, rot, 0.0f);
                        break;
                }
                break;
            }
        }
    }

    @Override
    public void broadcast(FrameLevel frameLevel) {

    }

    @Override
    public void setImagePath(String name) {
        // Only the file name comes from the card record; a name of a.png gives
        // TripleTriad/Graphics/common/Card_S/a.png.
        this.imagePath = "TripleTriad/Graphics/common/Card_S/" + name;
    }

    @Override
    public void setCounters(Rect4 counters) {

    }

    @Override
    public boolean applyFlipState() {
        // Face down: layer 2 is shown, counters are zeroed and the frame cleared with NONE; the
        // badge and owner visibility are refreshed on both paths.
        if (this.faceDown) {
            this.setReverseAnimation(true);
            this.setCounters(new Rect4(0.0f, 0.0f, 0.0f, 0.0f));
            this.broadcast(FrameLevel.NONE);
            this.updateTradeAnimation(this.rarity, this.tradeRule);
            this.setOwnerSprite(this.owner);
        } else {
            // Returns false before touching any sprite, while faceDown has already been cleared by
            // the caller.
            if (!AppController.resourceManager.hasTexture(this.getImagePath())) {
                return false;
            }
            // Layer 0 is reloaded from imagePath on every face-up apply, at the same 108 x 132
            // size as root.
            this.layers[0].loadTexture(this.getImagePath(), 0, 0, 108, 132, Sprite.Anchor.CENTER);
            this.layers[0].show();
            this.setReverseAnimation(false);
            this.updateTradeAnimation(this.rarity, this.tradeRule);
            this.setOwnerSprite(this.owner);
            this.setCounters(this.totalOffset);
            this.broadcast(this.frame);
        }
        return true;
    }

    @Override
    public Sprite getModel() {
        return this.root;
    }

    // The root has no layout of its own: it follows the given layout, set on its hook part.
    @Override
    public void attachEffectNamed(AnimationSprite attachment, String name, String flag) {
        Vec3 hook = attachment.getBasePosition(name);
        // Only the hook's x and y become root's offset; its z offset is set to 0.
        this.root.setParent(attachment);
        this.root.setOffset(hook.x, hook.y, 0.0f);
    }

    // The stored id is masked when both masks are set.
    @Override
    public int getId() {
        if (this.idMaskX != -1 && this.idMaskW != -1) {
            // Example: id 10, idMaskX 5 and idMaskW 3 give (10 ^ 5) - (3 ^ 5) = 15 - 6 = 9.
            return (this.id ^ this.idMaskX) - (this.idMaskW ^ this.idMaskX);
        }
        return this.id;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void updateTotalOffset() {
        // Each side is base plus extra, then clamped to 1 to 10: base 9 and extra 3 give 10, base
        // 0 and extra -2 give 1.
        this.totalOffset.bottom = this.baseOffset.bottom + this.extraOffset.bottom;
        this.totalOffset.left = this.baseOffset.left + this.extraOffset.left;
        this.totalOffset.right = this.baseOffset.right + this.extraOffset.right;
        this.totalOffset.top = this.baseOffset.top + this.extraOffset.top;
        if (this.totalOffset.bottom < 1.0f) this.totalOffset.bottom = 1.0f;
        if (this.totalOffset.left < 1.0f) this.totalOffset.left = 1.0f;
        if (this.totalOffset.right < 1.0f) this.totalOffset.right = 1.0f;
        if (this.totalOffset.top < 1.0f) this.totalOffset.top = 1.0f;
        if (this.totalOffset.bottom > 10.0f) this.totalOffset.bottom = 10.0f;
        if (this.totalOffset.left > 10.0f) this.totalOffset.left = 10.0f;
        if (this.totalOffset.right > 10.0f) this.totalOffset.right = 10.0f;
        if (this.totalOffset.top > 10.0f) this.totalOffset.top = 10.0f;
    }
}
