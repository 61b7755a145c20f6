/*
 * Models a single card as a Task. It keeps the card's id, owner, rarity, frame level, trade rule
 * and side offsets, and mirrors them onto an AnimationAsset that onAttach creates. Task layers
 * drive its behaviour: layer 0 is idle, and layer 1 runs updateFlip, which turns the card in 30
 * degree steps and swaps its side midway by calling flipTo. applyFlipState pushes the whole
 * face-down or face-up state into the model's parts. Effects are added to the shared hudLayer and
 * tracked by handle in effectIds. The constructor and resetState work without a model, but most
 * other methods dereference model or collisionGroup and so must wait for onAttach.
 */
package unnamed;

/**
 * Runs as a Task, so onUpdate is called each update and getLayer chooses between idle and flip
 * handling.
 */
public class TriadCard extends Task {
    /**
     * setOwnerSprite maps BLUE and RED to card frames 2 and 3; every other value, NUM and NONE
     * included, gives frame 0. NONE passed to the flip methods keeps the current owner.
     */
    public static enum CardOwner {
        BLUE,
        RED,
        NUM,
        NONE
    }

    /**
     * broadcast sends the ordinal as the frame of the "frame" part, so LEVEL_1 shows frame 0 and
     * NONE shows frame 6; reordering these entries changes what is shown.
     */
    public static enum FrameLevel {
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5,
        NUM,
        NONE
    }

    /**
     * updateTradeAnimation maps EXTRA, EXTRA_RARE and SUPER_RARE to trade frames; FREE, NUM and
     * NONE show frame 0.
     */
    public static enum Rarity {
        FREE,
        EXTRA,
        EXTRA_RARE,
        SUPER_RARE,
        NUM,
        NONE
    }

    /**
     * Only consulted for EXTRA cards: FORCE_HAVE and FORCE_NOT_HAVE fix the trade frame, while
     * PLAYER_DATA reads the saved card count.
     */
    public static enum TradeRule {
        PLAYER_DATA,
        FORCE_HAVE,
        FORCE_NOT_HAVE,
        NONE
    }

    public static enum LinkType {
        RELATED_SITE,
        DOWNLOAD_PAGE,
        NUM,
        NONE
    }

    public static enum Border {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        NUM,
        NONE
    }

    public static enum Edge {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    /**
     * The eight ROTATE values start an animated turn in updateFlip, and SURFACE and BACK are
     * applied at once. SURFACE_ROTATE turns face up to face up over 360 degrees, or face down to
     * face up over 180. BACK_ROTATE turns face up to face down over 180.
     */
    public static enum FlipState {
        SURFACE_ROTATE_LEFT,
        SURFACE_ROTATE_TOP,
        SURFACE_ROTATE_RIGHT,
        SURFACE_ROTATE_BOTTOM,
        BACK_ROTATE_LEFT,
        BACK_ROTATE_TOP,
        BACK_ROTATE_RIGHT,
        BACK_ROTATE_BOTTOM,
        SURFACE,
        BACK,
        NUM,
        NONE
    }

    /**
     * Created in onAttach around the model's collision part and null before that, so
     * isDefaultTouched and the sound binders need an attached card.
     */
    protected Button2 collisionGroup;
    protected int index;
    /**
     * Raw id; getId returns it masked once setIdMask has set both mask values.
     */
    protected int id;
    protected Rarity rarity;
    protected FrameLevel frame;
    protected CardOwner owner;
    /**
     * Owner applied when a rotation reaches the face-up point; NONE keeps the current owner.
     */
    protected CardOwner flipOwner;
    /**
     * Degrees turned so far in the current flip, advanced by 30 each update and reset to 0 when
     * the turn ends.
     */
    protected int angle;
    protected boolean selected;
    /**
     * isFaceUp is its inverse, and applyFlipState picks the back or front parts from it.
     */
    protected boolean faceDown;
    protected FlipState flipState;
    protected String imagePath;
    /**
     * Captured when a flip starts with scaleEnabled; it is the base of the scale pulse and is
     * restored when the flip ends.
     */
    protected Vec3 baseScale;
    /**
     * faceDown as it was when the flip started; it decides which branch of updateFlip runs even
     * after faceDown changes midway.
     */
    protected boolean wasFaceDown;
    protected TradeRule tradeRule;
    /**
     * When true, the first update of a flip plays the card reverse sound.
     */
    protected boolean playReverseSound;
    /**
     * Set per flip: false if the model was already animating when the flip began, which skips both
     * the scale pulse and the restore of baseScale.
     */
    protected boolean scaleEnabled;
    // Effect handles (hover, select, flip, drop, glow); -1 when none is running
    protected int[] effectIds = new int[5];
    /**
     * baseOffset holds the card record's side values and extraOffset an added adjustment;
     * totalOffset is their clamped sum, recomputed whenever either setter runs.
     */
    protected Rect4 baseOffset;
    protected Rect4 extraOffset;
    protected Rect4 totalOffset;
    protected AnimationAsset model;
    /**
     * Both stay -1 until setIdMask runs; getId uses the raw id while either is -1.
     */
    protected int idMaskW;
    protected int idMaskX;

    public TriadCard() {
        this.setTag("Card");
        this.baseOffset = new Rect4();
        this.extraOffset = new Rect4();
        this.totalOffset = new Rect4();
        this.model = null;
        // Every effect slot starts at -1, so the first start call of each effect skips the stop
        // step.
        for (int i = 0; i < 5; i++) {
            this.effectIds[i] = -1;
        }
        this.idMaskW = this.idMaskX = -1;
        // resetState runs while model is still null. Its only model call, the part texture clear, is guarded.
        this.resetState();
    }

    /**
     * Restores the default card state: face down, no id or index, zero offsets, FrameLevel.NONE,
     * no owner, FREE rarity and the PLAYER_DATA trade rule. Apart from clearing the hook texture,
     * it only stores values; nothing reaches the model's frames until applyFlipState or onAttach
     * runs.
     */
    public void resetState() {
        if (this.model != null) {
            this.model.loadPartTexture((String) null, "hook");
        }
        this.playReverseSound = true;
        this.faceDown = true;
        this.scaleEnabled = true;
        this.id = -1;
        this.setIndex(-1);
        // Zero offsets clamp to 1 on each side of totalOffset, so a reset card's total is 1,1,1,1
        // with a sum of 4.
        this.setBaseOffset(new Rect4(0.0f, 0.0f, 0.0f, 0.0f));
        this.setExtraOffset(new Rect4(0.0f, 0.0f, 0.0f, 0.0f));
        this.handleEvent(FrameLevel.NONE);
        this.setTypeId(CardOwner.NONE);
        this.setRarity(Rarity.FREE);
        this.setGroup(TradeRule.PLAYER_DATA);
        this.flipOwner = CardOwner.NONE;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setTypeId(CardOwner typeId) {
        this.owner = typeId;
    }

    public CardOwner getOwner() {
        return this.owner;
    }

    /**
     * Each side is truncated to an int and shown as the frame of one number part: left on num_0,
     * top on num_1, right on num_2, bottom on num_3. A side of 7.9 shows frame 7. Needs the model,
     * so it is only valid after onAttach.
     */
    public void setCounters(Rect4 offset) {
        this.model.setFrame(((int) offset.left), "num_0");
        this.model.setFrame(((int) offset.top), "num_1");
        this.model.setFrame(((int) offset.right), "num_2");
        this.model.setFrame(((int) offset.bottom), "num_3");
    }

    /**
     * Copies the four fields rather than keeping the argument, so later changes to the caller's
     * Rect4 do not leak in; the total is recomputed straight away.
     */
    public void setExtraOffset(Rect4 offset) {
        this.extraOffset.top = offset.top;
        this.extraOffset.left = offset.left;
        this.extraOffset.right = offset.right;
        this.extraOffset.bottom = offset.bottom;
        this.updateTotalOffset();
    }

    public void setBaseOffset(Rect4 offset) {
        this.baseOffset.top = offset.top;
        this.baseOffset.left = offset.left;
        this.baseOffset.right = offset.right;
        this.baseOffset.bottom = offset.bottom;
        this.updateTotalOffset();
    }

    public Rect4 getTotalOffset() {
        return this.totalOffset;
    }

    /**
     * Adds the four clamped sides and truncates. Because each side is 1..10, the sum is 4..40; for
     * example, sides of 3, 5, 2 and 9 give 19.
     */
    public int getOffsetSum() {
        return ((int) (this.totalOffset.top + this.totalOffset.bottom + this.totalOffset.left + this.totalOffset.right));
    }

    public void setRarity(Rarity rarity) {
        this.rarity = rarity;
    }

    public void setGroup(TradeRule group) {
        this.tradeRule = group;
    }

    /**
     * Only stores the level; broadcast or applyFlipState pushes it to the model.
     */
    public void handleEvent(FrameLevel frame) {
        this.frame = frame;
    }

    /**
     * Shows the level's ordinal on the "frame" part. applyFlipState passes NONE for a face-down
     * card.
     */
    public void broadcast(FrameLevel frame) {
        this.model.setFrame(frame.ordinal(), "frame");
    }

    public void setOwnerSprite(CardOwner typeId) {
        switch (typeId) {
            case BLUE: 
                this.model.setFrame(2, "card");
                break;
            case RED: 
                this.model.setFrame(3, "card");
                break;
            default: 
                this.model.setFrame(0, "card");
                break;
        }
    }

    /**
     * Returns early when given the current raw id, so repeated calls do not reload the record. For
     * -1 the counters on the model are zeroed, which needs onAttach to have run, and rarity,
     * offsets and frame keep their values. Any other id loads the record for getId(), so with a
     * mask set the lookup uses the masked value. The record's rarity, offsets, image file and
     * frame level are then copied in. Nothing else is redrawn until applyFlipState runs.
     */
    public void setId(int id) {
        if (this.id == id) {
            return;
        }

        if (this.id != id) {
            this.id = id;
        }

        if (this.id == -1) {
            this.setCounters(new Rect4(0f, 0f, 0f, 0f));
        }
        else {
            CardData.CardRecord record = TripleTriadScene.cardDatabase.findCard(this.getId());
            this.setRarity(record.rarity);
            this.setBaseOffset(record.offsets);
            this.setImagePath(record.imageFile.getValue());
            this.handleEvent(record.frame);
        }
    }

    // The stored id is masked while both mask values are set
    public int getId() {
        if ((this.idMaskX == -1) || (this.idMaskW == -1)) {
            return this.id;
        }

        // With idMaskX 5, idMaskW 3 and a stored id of 12: 12^5 is 9 and 5^3 is 6, so the result
        // is 9-6 = 3.
        return (this.id ^ this.idMaskX) - (this.idMaskX ^ this.idMaskW);
    }

    /**
     * Package-private; a mask of -1 on either side turns masking off in getId.
     */
    void setIdMask(int x, int w) {
        this.idMaskX = x;
        this.idMaskW = w;
    }

    /**
     * Stores the full path under the large card folder; applyFlipState checks the resource manager
     * for exactly this path before showing the face.
     */
    public void setImagePath(String path) {
        this.imagePath = "TripleTriad/Graphics/common/Card_L/" + path;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public float getDefaultScale() {
        return 1f;
    }

    public Sprite getModel() {
        return this.model;
    }

    public Vec3 getPosition() {
        return this.model.getPosition();
    }

    /**
     * Reports model.isTransparent(), not the model's own isAnimating; isAnimationActive returns
     * that one.
     */
    public boolean isAnimating() {
        return this.model.isTransparent();
    }

    public void stopAnimation() {
        this.model.onReset();
    }

    public Vec3 getRestPosition() {
        return this.model.getWorldPosition();
    }

    /**
     * Returns the model's getScale value.
     */
    public Vec3 getTargetPosition() {
        return this.model.getScale();
    }

    public boolean isAnimationActive() {
        return this.model.isAnimating();
    }

    public void resetAnimation() {
        this.model.onRelease();
    }

    /**
     * Returns the model's absolute scale.
     */
    public Vec3 getCurrentPosition() {
        return this.model.getAbsoluteScale();
    }

    public void attachEffect(AnimationSprite attachment, String name) {
        this.attachEffectNamed(attachment, name, null);
    }

    public void attachEffectNamed(AnimationSprite attachment, String name, String flag) {
        this.model.setParent(attachment, name, flag);
    }

    /**
     * Calls model.setPosition only when at least one coordinate differs from the current position,
     * so repeated calls with the same values leave the model untouched.
     */
    public void setPosition(float x, float y, float z) {
        Vec3 position = this.getPosition();

        if ((position.x != x) || (position.y != y) || (position.z != z)) {
            this.model.setPosition(x, y, z);
        }
    }

    public void draw(float x, float y, float z, int duration) {
        this.model.draw(x, y, z, duration);
    }

    public void draw(float x, float y, float z, int duration, MathUtil.Easing easing) {
        this.model.draw(x, y, z, duration, easing);
    }

    public void moveBy(float x, float y, float z, int duration, MathUtil.Easing easing, int delay) {
        this.model.moveBy(x, y, z, duration, easing, delay);
    }

    public void setPositionFrom(Vec3 v) {
        this.setPosition(v.x, v.y, v.z);
    }

    /**
     * Unlike setPositionFrom, this goes through draw with a duration rather than through the
     * immediate setPosition.
     */
    public void setPositionAtLayer(Vec3 v, int duration) {
        this.draw(v.x, v.y, v.z, duration);
    }

    public void setPositionAtLayerEased(Vec3 v, int duration, MathUtil.Easing easing) {
        this.draw(v.x, v.y, v.z, duration, easing);
    }

    public void setScale(float x, float y, float z) {
        this.model.setScale(x, y, z);
    }

    /**
     * Passes a delay of 0 to scaleTo.
     */
    public void setScaleEased(float x, float y, float z, int duration, MathUtil.Easing easing) {
        this.model.scaleTo(x, y, z, duration, easing, 0);
    }

    /**
     * Compares the collision button's state, so it needs collisionGroup from onAttach.
     */
    public boolean isDefaultTouched() {
        return this.collisionGroup.getState() == Button2.State.DEFAULT_TOUCHED;
    }

    /**
     * Hit-tests the point against the model's "collision" part.
     */
    public boolean collidesWith(Vec2 point) {
        return this.model.hitTest(point, "collision");
    }

    /**
     * The flag is kept even without a model, so onAttach can show or hide the model to match it.
     */
    public void setSelected() {
        this.selected = true;

        if (this.model != null) {
            this.model.show();
        }
    }

    public void clearSelected() {
        this.selected = false;

        if (this.model != null) {
            this.model.hide();
        }
    }

    public boolean isFaceUp() {
        // XOR with true inverts faceDown.
        return this.faceDown ^ true;
    }

    /**
     * Frame 1 on the "reverse" part for the back and 0 for the front; does nothing before
     * onAttach.
     */
    public void setReverseAnimation(boolean mode) {
        if (this.model != null) {
            this.model.setFrame((mode ? 1 : 0), "reverse");
        }
    }

    public boolean flipTo(FlipState flipState) {
        return this.flipToOwnerAnimated(flipState, CardOwner.NONE, true);
    }

    public boolean flipToOwner(FlipState flipState, CardOwner owner) {
        return this.flipToOwnerAnimated(flipState, owner, true);
    }

    /**
     * SURFACE and BACK set faceDown at once, apply an owner other than NONE and return
     * applyFlipState's result. That result is false when the face texture is not loaded, and
     * faceDown has already changed by then. Any other value, NUM and NONE included, starts a turn:
     * the state, owner and sound flag are stored, the task moves to layer 1, and true is returned
     * before anything is drawn.
     */
    public boolean flipToOwnerAnimated(FlipState flipState, CardOwner owner, boolean playReverseSound) {
        switch (flipState) {
            case SURFACE: {
                this.faceDown = false;

                if (owner != CardOwner.NONE) {
                    this.setTypeId(owner);
                }

                break;
            }
            case BACK: {
                this.faceDown = true;

                if (owner != CardOwner.NONE) {
                    this.setTypeId(owner);
                }

                break;
            }
            default: {
                // Rotations are played over several updates
                this.flipState = flipState;
                this.flipOwner = owner;
                this.playReverseSound = playReverseSound;
                // Layer 1 makes onUpdate call updateFlip, which sets layer 0 again when the turn
                // ends.
                this.setLayerNow(1);
                return true;
            }
        }

        return this.applyFlipState();
    }

    /**
     * Stops any hover effect still running in slot 0 before adding a new one. The new effect is
     * placed 0.01 lower on z than the card.
     */
    public void startHoverEffect() {
        if (this.effectIds[0] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[0])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[0]);
            }

            this.effectIds[0] = -1;
        }

        Vec3 position = this.model.getPosition();
        position.z -= 0.01f;
        // add returns the handle that is kept in slot 0 for later hasId and stopById calls.
        this.effectIds[0] = TripleTriadScene.hudLayer.add(new CardShineEffect(GraphicRenderer.SlotType.NONE, position, this, null), this);
    }

    /**
     * A stored handle can outlive its effect, so the hudLayer is asked instead of relying on the
     * slot alone.
     */
    public boolean isHoverEffectActive() {
        if (this.effectIds[0] == -1) {
            return false;
        }

        return TripleTriadScene.hudLayer.hasId(this.effectIds[0]);
    }

    /**
     * Follows the same pattern as the hover effect but uses slot 1, and a running effect is reset
     * before it is stopped.
     */
    public void startSelectEffect() {
        if (this.effectIds[1] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[1])) {
                TripleTriadScene.hudLayer.resetById(this.effectIds[1]);
                TripleTriadScene.hudLayer.stopById(this.effectIds[1]);
            }

            this.effectIds[1] = -1;
        }

        Vec3 position = this.model.getPosition();
        position.z -= 0.01f;
        this.effectIds[1] = TripleTriadScene.hudLayer.add(new PlayCardCursorLoopEffect(GraphicRenderer.SlotType.NONE, position, this, null), this);
    }

    /**
     * Clears slot 1 even if the hudLayer no longer knows the handle.
     */
    public void stopSelectEffect() {
        if (this.effectIds[1] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[1])) {
                TripleTriadScene.hudLayer.resetById(this.effectIds[1]);
                TripleTriadScene.hudLayer.stopById(this.effectIds[1]);
            }

            this.effectIds[1] = -1;
        }
    }

    /**
     * Slot 2 holds a grayout loop effect; start replaces any running one and stop clears the slot.
     */
    public void startFlipEffect() {
        if (this.effectIds[2] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[2])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[2]);
            }

            this.effectIds[2] = -1;
        }

        Vec3 position = this.model.getPosition();
        position.z -= 0.01f;
        this.effectIds[2] = TripleTriadScene.hudLayer.add(new CardGrayoutLoopEffect(GraphicRenderer.SlotType.NONE, position, this, null), this);
    }

    public void stopFlipEffect() {
        if (this.effectIds[2] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[2])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[2]);
            }

            this.effectIds[2] = -1;
        }
    }

    /**
     * Slot 3 holds a whiteout loop effect, handled like slot 2.
     */
    public void startDropEffect() {
        if (this.effectIds[3] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[3])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[3]);
            }

            this.effectIds[3] = -1;
        }

        Vec3 position = this.model.getPosition();
        position.z -= 0.01f;
        this.effectIds[3] = TripleTriadScene.hudLayer.add(new CardWhiteoutLoopEffect(GraphicRenderer.SlotType.NONE, position, this, null), this);
    }

    public void stopDropEffect() {
        if (this.effectIds[3] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[3])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[3]);
            }

            this.effectIds[3] = -1;
        }
    }

    /**
     * Slot 4 holds a redout loop effect, handled like slot 2.
     */
    public void startGlowEffect() {
        if (this.effectIds[4] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[4])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[4]);
            }

            this.effectIds[4] = -1;
        }

        Vec3 position = this.model.getPosition();
        position.z -= 0.01f;
        this.effectIds[4] = TripleTriadScene.hudLayer.add(new CardRedoutLoopEffect(GraphicRenderer.SlotType.NONE, position, this, null), this);
    }

    public void stopGlowEffect() {
        if (this.effectIds[4] != -1) {
            if (TripleTriadScene.hudLayer.hasId(this.effectIds[4])) {
                TripleTriadScene.hudLayer.stopById(this.effectIds[4]);
            }

            this.effectIds[4] = -1;
        }
    }

    // Frame of the "trade" part: 0 none, 1 owned extra, 2 missing extra, 3 extra rare, 4 super rare
    public void updateTradeAnimation(Rarity rarity, TradeRule tradeRule) {
        int frameIndex;

        switch (rarity) {
            case EXTRA: {
                switch (tradeRule) {
                    case FORCE_HAVE: {
                        frameIndex = 1;
                        break;
                    }
                    case FORCE_NOT_HAVE: {
                        frameIndex = 2;
                        break;
                    }
                    case PLAYER_DATA: {
                        // With PLAYER_DATA, a card with id -1 shows frame 1. Otherwise a saved
                        // count of 0 or less shows frame 2, and a count of 1 or more shows frame
                        // 1.
                        if (this.getId() != -1 && TripleTriadScene.saveData.cardCounts.getValue(this.getId()) <= 0L) {
                            frameIndex = 2;
                        }
                        else {
                            frameIndex = 1;
                        }

                        break;
                    }
                    default: {
                        frameIndex = 0;
                        break;
                    }
                }

                break;
            }
            case EXTRA_RARE: {
                frameIndex = 3;
                break;
            }
            case SUPER_RARE: {
                frameIndex = 4;
                break;
            }
            default: {
                frameIndex = 0;
                break;
            }
        }

        this.model.setFrame(frameIndex, "trade");
    }

    /**
     * Both touched states play the select sound and DECIDED plays the decide sound; unbindSounds
     * clears the same three states with null.
     */
    public void bindSounds() {
        this.collisionGroup.setSeName(Button2.State.DEFAULT_TOUCHED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
        this.collisionGroup.setSeName(Button2.State.SELECT_TOUCHED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
        this.collisionGroup.setSeName(Button2.State.DECIDED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
    }

    public void unbindSounds() {
        this.collisionGroup.setSeName(Button2.State.DEFAULT_TOUCHED, null);
        this.collisionGroup.setSeName(Button2.State.SELECT_TOUCHED, null);
        this.collisionGroup.setSeName(Button2.State.DECIDED, null);
    }

    /**
     * Layer 0 is the idle layer and layer 1 the flip layer, matching onUpdate.
     */
    public boolean isIdle() {
        return this.getLayer() == 0 ? true : false;
    }

    public boolean isFlipping() {
        return this.getLayer() == 1 ? true : false;
    }

    // Sums both offsets and clamps each side to 1..10
    public void updateTotalOffset() {
        // Example: base top 9 plus extra 3 gives 12, which is stored as 10; base left 0 plus extra
        // -2 gives -2, which is stored as 1.
        this.totalOffset.top = this.baseOffset.top + this.extraOffset.top;
        this.totalOffset.left = this.baseOffset.left + this.extraOffset.left;
        this.totalOffset.right = this.baseOffset.right + this.extraOffset.right;
        this.totalOffset.bottom = this.baseOffset.bottom + this.extraOffset.bottom;

        if (this.totalOffset.top < 1f) {
            this.totalOffset.top = 1f;
        }

        if (this.totalOffset.left < 1f) {
            this.totalOffset.left = 1f;
        }

        if (this.totalOffset.right < 1f) {
            this.totalOffset.right = 1f;
        }

        if (this.totalOffset.bottom < 1f) {
            this.totalOffset.bottom = 1f;
        }

        if (this.totalOffset.top > 10f) {
            this.totalOffset.top = 10f;
        }

        if (this.totalOffset.left > 10f) {
            this.totalOffset.left = 10f;
        }

        if (this.totalOffset.right > 10f) {
            this.totalOffset.right = 10f;
        }

        if (this.totalOffset.bottom > 10f) {
            this.totalOffset.bottom = 10f;
        }
    }

    /**
     * Face down: the back frame goes on "reverse", all counters are 0, FrameLevel.NONE is shown
     * and the hook texture is cleared, while trade and owner frames are still set. Face up:
     * returns false without touching the model if imagePath has no loaded texture. Otherwise it
     * clears and then loads the hook texture from imagePath and shows the card's counters and
     * frame level. Returns true in every other case.
     */
    public boolean applyFlipState() {
        if (this.faceDown) {
            this.setReverseAnimation(true);
            this.setCounters(new Rect4(0f, 0f, 0f, 0f));
            this.broadcast(FrameLevel.NONE);
            this.updateTradeAnimation(this.rarity, this.tradeRule);
            this.setOwnerSprite(this.owner);
            this.model.loadPartTexture((String) null, "hook");
        }
        else {
            if (!AppController.resourceManager.hasTexture(this.getImagePath())) {
                return false;
            }

            this.model.loadPartTexture((String) null, "hook");
            this.model.loadPartTexture(this.getImagePath(), "hook");
            this.setReverseAnimation(false);
            this.updateTradeAnimation(this.rarity, this.tradeRule);
            this.setOwnerSprite(this.owner);
            this.setCounters(this.totalOffset);
            this.broadcast(this.frame);
        }

        return true;
    }

    /**
     * Layer 0 does nothing each update; the card stays still until a rotation moves it to layer 1.
     */
    public void updateIdle() {
    }

    // Turns the card 30 degrees per update and pulses its scale while turning
    public void updateFlip() {
        int elapsed = this.getElapsed();

        // On the first update of a turn, the rotation is reset and the scale pulse is enabled only
        // if the model is not animating. The face side is recorded, the angle is zeroed, and the
        // reverse sound plays if requested.
        if (elapsed == 0) {
            this.model.setRotation(0f, 0f, 0f);

            if (!this.model.isAnimating()) {
                this.scaleEnabled = true;
                this.baseScale = this.model.getScale();
            }
            else {
                this.scaleEnabled = false;
            }

            this.wasFaceDown = this.faceDown;
            this.angle = 0;

            if (this.playReverseSound) {
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_REVERSE));
            }
        }

        this.angle += 30;
        float rotation;

        switch (this.flipState) {
            case SURFACE_ROTATE_TOP: 
            case SURFACE_ROTATE_BOTTOM: 
            case SURFACE_ROTATE_LEFT: 
            case SURFACE_ROTATE_RIGHT: {
                float scale;

                // Starting face up, the turn takes twelve updates. At 30 and 60 the face shows,
                // and from 90 to 270 the back shows. At 300 and 330 the face shows again with
                // flipOwner applied, and at 360 the turn ends.
                if (!this.wasFaceDown) {
                    if (this.angle >= 90 && this.angle <= 270) {
                        if (!this.faceDown) {
                            this.flipTo(FlipState.BACK);
                        }
                    }
                    else if (this.faceDown) {
                        if (this.flipOwner != CardOwner.NONE) {
                            this.setTypeId(this.flipOwner);
                        }

                        this.flipTo(FlipState.SURFACE);
                    }

                    if (this.angle >= 360) {
                        this.angle = 0;

                        if (this.scaleEnabled) {
                            this.model.setScale(this.baseScale);
                        }

                        this.model.setRotation(0f, 0f, 0f);
                        this.setLayerNow(0);
                        return;
                    }

                    if (this.scaleEnabled) {
                        if (this.angle >= 180 && this.angle < 360) {
                            // The scale grows and then shrinks over the full turn. With
                            // baseScale.x 1, angle 30 gives about 1.083, 150 about 1.417 and 180
                            // gives 1.5, and 330 falls back to about 1.083.
                            scale = this.baseScale.x + this.baseScale.x / 2f - this.angle % 180 / 180f * (this.baseScale.x / 2f);
                        }
                        else {
                            scale = this.baseScale.x + this.angle % 180 / 180f * (this.baseScale.x / 2f);
                        }

                        this.logInfo("scale(%f)", new Object[]{scale});
                        this.model.setScale(scale, scale, 1f);
                    }
                }
                else {
                    // Starting face down, the turn is half as long. At 90 the face is shown with
                    // flipOwner applied, and at 180 the turn ends, six updates in all. If the card
                    // is already face up before 90, the turn ends at once.
                    if (this.angle >= 90 && this.angle <= 180) {
                        if (this.faceDown) {
                            if (this.flipOwner != CardOwner.NONE) {
                                this.setTypeId(this.flipOwner);
                            }

                            this.flipTo(FlipState.SURFACE);
                        }
                    }
                    else if (!this.faceDown) {
                        this.angle = 0;

                        if (this.scaleEnabled) {
                            this.model.setScale(this.baseScale);
                        }

                        this.model.setRotation(0f, 0f, 0f);
                        this.setLayerNow(0);
                        return;
                    }

                    if (this.angle >= 180) {
                        this.angle = 0;

                        if (this.scaleEnabled) {
                            this.model.setScale(this.baseScale);
                        }

                        this.model.setRotation(0f, 0f, 0f);
                        this.setLayerNow(0);
                        return;
                    }

                    if (this.scaleEnabled) {
                        if (this.angle >= 90 && this.angle < 180) {
                            // Here the peak is at 90. With baseScale.x 1, angle 30 gives about
                            // 1.167, 90 gives 1.5 and 150 about 1.167.
                            scale = this.baseScale.x + this.baseScale.x / 2f - this.angle % 90 / 90f * (this.baseScale.x / 2f);
                        }
                        else {
                            scale = this.baseScale.x + this.angle % 90 / 90f * (this.baseScale.x / 2f);
                        }

                        this.logInfo("scale(%f)", new Object[]{scale});
                        this.model.setScale(scale, scale, 1f);
                    }
                }

                rotation = this.angle;

                // For a turn that started face down, angles from 90 on are shifted back by 180, so
                // 120 is drawn as -60 and the rotation reaches 0 at 180.
                if (this.wasFaceDown) {
                    rotation -= rotation >= 90f ? 180 : 0;
                }

                // TOP and BOTTOM turn about x and LEFT and RIGHT about y; both members of a pair
                // turn the same way.
                switch (this.flipState) {
                    case SURFACE_ROTATE_TOP: 
                    case SURFACE_ROTATE_BOTTOM: {
                        this.model.setRotation(rotation, 0f, 0f);
                        return;
                    }
                    case SURFACE_ROTATE_LEFT: 
                    case SURFACE_ROTATE_RIGHT: {
                        this.model.setRotation(0f, rotation, 0f);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case BACK_ROTATE_TOP: 
            case BACK_ROTATE_BOTTOM: 
            case BACK_ROTATE_LEFT: 
            case BACK_ROTATE_RIGHT: {
                // Only a turn that starts face up changes side or ends here. At 90 the back is
                // shown and at 180 the turn ends, six updates in all.
                if (!this.wasFaceDown) {
                    if (this.angle >= 90 && this.angle <= 180 && !this.faceDown) {
                        this.flipTo(FlipState.BACK);
                    }

                    if (this.angle >= 180) {
                        this.angle = 0;

                        if (this.scaleEnabled) {
                            this.model.setScale(this.baseScale);
                        }

                        this.model.setRotation(0f, 0f, 0f);
                        this.setLayerNow(0);
                        return;
                    }

                    float scale;

                    // The 0 for a disabled pulse is never applied, because the setScale below also
                    // checks scaleEnabled; the model's isAnimating is rechecked on each update.
                    if (!this.scaleEnabled) {
                        scale = 0f;
                    }
                    else if (this.angle >= 90) {
                        scale = this.baseScale.x + this.baseScale.x / 2f - this.angle % 90 / 90f * (this.baseScale.x / 2f);
                    }
                    else {
                        scale = this.baseScale.x + this.angle % 90 / 90f * (this.baseScale.x / 2f);
                    }

                    if (this.scaleEnabled && !this.model.isAnimating()) {
                        this.logInfo("scale(%f)", new Object[]{Float.valueOf(scale)});
                        this.model.setScale(scale, scale, 1f);
                    }
                }

                rotation = this.angle;

                // Here the shift applies to turns that started face up, so past 90 the card is
                // drawn from -90 back toward 0.
                if (!this.wasFaceDown) {
                    rotation -= rotation >= 90f ? 180 : 0;
                }

                switch (this.flipState) {
                    case BACK_ROTATE_TOP: 
                    case BACK_ROTATE_BOTTOM: {
                        this.model.setRotation(rotation, 0f, 0f);
                        return;
                    }
                    case BACK_ROTATE_LEFT: 
                    case BACK_ROTATE_RIGHT: {
                        this.model.setRotation(0f, rotation, 0f);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void onLateUpdate() {
    }

    @Override  // unnamed.Task
    public void onStart() {
    }

    @Override  // unnamed.Task
    public void onDestroy() {
    }

    @Override  // unnamed.Task
    public void onUpdate() {
        // getLayer picks the handler; layers other than 0 and 1 do nothing.
        switch (this.getLayer()) {
            case 0: {
                this.updateIdle();
                break;
            }
            case 1: {
                this.updateFlip();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Builds the model and its collision button, then replays the state stored while unattached:
     * selection visibility, owner frame, counters from totalOffset and the frame level. It does
     * not call applyFlipState, so the reverse, trade and hook parts are set only by later calls.
     * It ends in layer 0.
     */
    @Override  // unnamed.Task
    public void onAttach() {
        this.model = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        this.model.loadTextureAuto("ssa/card/card_l.ssa");
        AppController.deviceInfo.getLanguage();
        // The same icon sheet textures all four number parts and the reverse and trade parts.
        this.model.loadPartTexture("TripleTriad/Animations/<LANGUAGE>/card/icon.png", "num_0");
        this.model.loadPartTexture("TripleTriad/Animations/<LANGUAGE>/card/icon.png", "num_1");
        this.model.loadPartTexture("TripleTriad/Animations/<LANGUAGE>/card/icon.png", "num_2");
        this.model.loadPartTexture("TripleTriad/Animations/<LANGUAGE>/card/icon.png", "num_3");
        this.model.loadPartTexture("TripleTriad/Animations/<LANGUAGE>/card/icon.png", "reverse");
        this.model.loadPartTexture("TripleTriad/Animations/<LANGUAGE>/card/icon.png", "trade");
        // collisionGroup wraps the model's "collision" part, the same part that collidesWith
        // hit-tests.
        this.collisionGroup = (Button2) attach(new Button2(this.model, "collision"));

        if (this.selected) {
            this.model.show();
        }
        else {
            this.model.hide();
        }

        this.setOwnerSprite(this.owner);
        this.setCounters(this.totalOffset);
        this.broadcast(this.frame);
        this.setLayerNow(0);
    }
}
