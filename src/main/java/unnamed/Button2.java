/*
 * A touchable button task that moves a sprite through the State values and plays a sound when the
 * state changes. For an AnimationSprite outside SPRITE mode, applyState shows the part named for
 * the current state and hides the others. In SPRITE mode no parts are touched and hits use
 * containsPoint. On each update, layer 0 runs updateInput, which turns touch begin, drag and
 * release into pressed, cancel or decided states. decide moves the task to layer 1, where
 * finishTransition resets the state fields and returns to layer 0. Four State fields hold the
 * current, confirm, rest and cancel states.
 */
package unnamed;

public class Button2 extends Task {

    /**
     * Part names indexed by State ordinal, seven entries, one for each State before NUM. DEFAULT,
     * DECIDED and CANCEL share one name, so applyState keeps that part visible for any of the
     * three.
     */
    private static final String[] stateNames = new String[] {
        "default", "default_touched", "selected", "selected_touched", "default", "invalid", "default"
    };

    /**
     * DEFAULT means the animation has neither touched part, so touched states reuse the selected
     * part. MULTIPLE means it has at least one touched part. SPRITE means the sprite is never cast
     * to AnimationSprite and no parts are shown or hidden.
     */
    enum ImageKind {
        DEFAULT,
        MULTIPLE,
        SPRITE
    }

    public enum State {
        DEFAULT,
        DEFAULT_TOUCHED,
        SELECT,
        SELECT_TOUCHED,
        DECIDED,
        INVALID,
        CANCEL,
        NUM
    }

    private Sprite sprite;
    /**
     * Current state, returned by getState and changed by setState, decide and finishTransition.
     */
    private State state1;
    /**
     * Confirm state. decide applies its parts, and finishTransition copies it into the cancel
     * state.
     */
    private State state2;
    /**
     * Rest state. A press enters the State whose ordinal is one higher.
     */
    private State state3;
    /**
     * Cancel state, entered when a press is cancelled or released off the button. setState resets
     * it to the rest state whenever the rest state is entered.
     */
    private State state4;
    private ImageKind imageKind;
    private String collisionName;
    /**
     * Sound names by State ordinal. A null or empty entry plays nothing.
     */
    private String[] seNames;
    private boolean enabled;
    /**
     * True only while the touch that began the current gesture hit this button. Release handling
     * uses it to tell its own press from touches elsewhere.
     */
    private boolean wasPressed;
    /**
     * While set, updateInput returns at once, so touches neither press nor release the button.
     */
    private boolean locked;

    @Override
    public void onDestroy() {
    }

    @Override
    public void onAttach() {
        this.setGroup(Task.GroupId.ID_5);
    }

    public void setPosition(final float x, final float y, final float z) {
        if (this.sprite != null) {
            this.sprite.setPosition(x, y, z);
        }
    }

    public void setPosition(final Vec3 vec3) {
        this.setPosition(vec3.x, vec3.y, vec3.z);
    }

    public void setSprite(final Sprite sprite) {
        this.setSpriteAndCollision(sprite, "collision");
    }

    /**
     * Stores the sprite and the collision part name, with null turned into an empty string, then
     * picks imageKind. A sprite that is not an AnimationSprite switches to SPRITE. An
     * AnimationSprite with neither touched part becomes DEFAULT, and one with either becomes
     * MULTIPLE, unless imageKind is already SPRITE, in which case no cast is made. Ends by
     * entering DEFAULT so the parts match the new sprite.
     */
    public void setSpriteAndCollision(final Sprite sprite2, String s) {
        if (sprite2 != null && !(sprite2 instanceof AnimationSprite)) {
            this.imageKind = ImageKind.SPRITE;
        }
        this.sprite = sprite2;
        String s2;
        if (s == null) {
            s2 = "";
        } else {
            s2 = s;
        }
        this.collisionName = s2;
        if (this.sprite != null && this.imageKind != ImageKind.SPRITE) {
            final AnimationSprite animationSprite = (AnimationSprite)this.sprite;
            if (!animationSprite.hasPart(Button2.stateNames[State.DEFAULT_TOUCHED.ordinal()])
                && !animationSprite.hasPart(Button2.stateNames[State.SELECT_TOUCHED.ordinal()])) {
                this.imageKind = ImageKind.DEFAULT;
            } else {
                this.imageKind = ImageKind.MULTIPLE;
            }
        }
        this.setState(State.DEFAULT);
    }

    /**
     * The sound plays only when the state actually changes, so repeating a setState stays silent.
     * Entering the rest state also makes it the cancel state.
     */
    public void setState(final State state2) {
        if (state2 != this.state1 && this.seNames[state2.ordinal()] != null
                && this.seNames[state2.ordinal()].length() > 0) {
            AppController.audioManager.musicChannels.play(this.seNames[state2.ordinal()]);
        }
        this.state1 = state2;
        if (state2 == this.state3) {
            this.state4 = this.state3;
        }
        this.applyState(state2);
    }

    public void setSeName(final State state, final String s) {
        String s2;
        if (s == null) {
            s2 = "";
        } else {
            s2 = s;
        }
        this.seNames[state.ordinal()] = s2;
    }

    public void setLocked(final boolean b) {
        this.locked = b;
    }

    /**
     * Without a sprite there is nothing to hit, so the result is false.
     */
    public boolean hitTest(final float n, final float n2) {
        // As in updateInput, SPRITE buttons test with containsPoint and the others their collision part.
        return this.sprite != null && (this.imageKind == ImageKind.SPRITE ? this.sprite.containsPoint(n, n2) : ((AnimationSprite)this.sprite).hitTest(n, n2, this.collisionName));
    }

    public boolean hitTest(final Vec2 vec2) {
        return this.hitTest(vec2.x, vec2.y);
    }

    /**
     * Layer 1 is entered by decide and lasts until finishTransition sees elapsed time. Other
     * layers do nothing.
     */
    @Override
    public void onUpdate() {
        switch (this.getLayer()) {
            default: {
                break;
            }
            case 0: {
                this.updateInput();
                break;
            }
            case 1: {
                this.finishTransition();
                break;
            }
        }
    }

    /**
     * The cancel state is reset too, so a drag off the button returns to the new rest state.
     */
    public void setRestState(final State state) {
        this.state3 = state;
        this.state4 = this.state3;
    }

    /**
     * Walks all seven part slots. The slot of the given state is shown, and any other slot whose
     * name differs from that state's name is hidden. In DEFAULT mode a touched state shows the
     * selected part and keeps the selected slot from being hidden. Example: DEFAULT_TOUCHED in
     * DEFAULT mode shows selected at slot 1, skips slot 2, and hides default, selected_touched and
     * invalid.
     */
    public void applyState(final State state) {
        if (this.sprite != null && this.imageKind != ImageKind.SPRITE) {
            final AnimationSprite animationSprite = (AnimationSprite)this.sprite;
            for (int i = 0; i < State.NUM.ordinal(); ++i) {
                if (i == state.ordinal()) {
                    String s;
                    if (this.imageKind.equals(ImageKind.DEFAULT)
                        && (state.equals(State.DEFAULT_TOUCHED) || state.equals(State.SELECT_TOUCHED))) {
                        s = Button2.stateNames[State.SELECT.ordinal()];
                    } else {
                        s = Button2.stateNames[i];
                    }
                    animationSprite.showPart(s);
                } else if (!Button2.stateNames[i].equals(Button2.stateNames[state.ordinal()])
                        && (i != State.SELECT.ordinal()
                                || !this.imageKind.equals(ImageKind.DEFAULT)
                                || this.imageKind.equals(ImageKind.DEFAULT)
                                        && !state.equals(State.DEFAULT_TOUCHED)
                                        && !state.equals(State.SELECT_TOUCHED))) {
                    animationSprite.hidePart(Button2.stateNames[i]);
                }
            }
        }
    }

    /**
     * Also becomes the cancel state, so a cancelled press falls back to the confirm state.
     */
    public void setConfirmState(final State state2) {
        this.state2 = state2;
        this.state4 = state2;
    }

    /**
     * Runs only while interactable and unlocked. A new touch clears wasPressed and presses the
     * button if it lands on it. While the touch is held, moving back over the button presses it
     * again. With no touch at all, the button returns to rest. A release of its own press decides
     * only if the state is still a touched one and the touch was not cancelled.
     */
    public void updateInput() {
        if (!this.isInteractable()) {
            return;
        }
        if (this.locked) {
            return;
        }
        if (AppController.inputManager.touchInput.isAnyBegan()) {
            this.wasPressed = false;
            if (this.imageKind == ImageKind.SPRITE
                    ? this.sprite.containsPoint(AppController.inputManager.touchInput.getPrimaryPosition())
                    : ((AnimationSprite)this.sprite).hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), this.collisionName)) {
                this.wasPressed = true;
                // Example: rest DEFAULT, ordinal 0, gives DEFAULT_TOUCHED, ordinal 1. Rest SELECT,
                // ordinal 2, gives SELECT_TOUCHED, ordinal 3.
                this.setState(EnumUtil.getEnumConstant(State.class, this.state3.ordinal() + 1));
            }
        } else if (AppController.inputManager.touchInput.isAnyActive() && this.wasPressed && this.getState() != this.state3) {
            boolean hitTest;
            if (this.imageKind == ImageKind.SPRITE
                    ? this.sprite.containsPoint(AppController.inputManager.touchInput.getPrimaryPosition())
                    : ((AnimationSprite)this.sprite).hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), this.collisionName)) {
                this.setState(EnumUtil.getEnumConstant(State.class, this.state3.ordinal() + 1));
                hitTest = true;
            } else {
                hitTest = false;
            }
            // The pointer left the button while held: fall back to the cancel state
            if (!hitTest && this.state1 != this.state4) {
                this.setState(this.state4);
            }
        }
        // Taken when no touch ended or was cancelled, or when the ending touch did not start on
        // this button.
        if (!AppController.inputManager.touchInput.isAnyEnded() && !AppController.inputManager.touchInput.isAnyCancelled() || !this.wasPressed) {
            if (!AppController.inputManager.touchInput.isAnyBegan() && !AppController.inputManager.touchInput.isAnyActive()) {
                // Only a button whose confirm state equals its rest state snaps back here.
                // Otherwise the current state is left as is.
                if (this.getState() != this.state3 && this.state2 == this.state3) {
                    this.setState(this.state3);
                }
            }
        } else {
            // Touch ended after starting on this button
            this.wasPressed = false;
            // A cancelled touch, or a release after dragging off so the state is no longer a
            // touched one, goes to the cancel state instead of deciding.
            if (AppController.inputManager.touchInput.isAnyCancelled()
                    || this.getState() != State.DEFAULT_TOUCHED && this.getState() != State.SELECT_TOUCHED) {
                this.setState(this.state4);
            } else {
                this.decide();
                this.setLayerNow(1);
            }
        }
    }

    /**
     * Once getElapsed() is above 0, the current state becomes the rest state and the confirm state
     * becomes the cancel state, then input resumes on layer 0. applyState is not called here, so
     * the parts applied by decide stay as they are.
     */
    public void finishTransition() {
        if (this.getElapsed() > 0) {
            this.state1 = this.state3;
            this.state4 = this.state2;
            this.setLayerNow(0);
        }
    }

    /**
     * updateInput casts and hit-tests the sprite only after this check has ruled out a null
     * sprite.
     */
    public boolean isInteractable() {
        return this.sprite != null
                && this.enabled
                && !this.sprite.isTransparent()
                && this.sprite.isReady()
                && this.state1 != State.INVALID;
    }

    public boolean isDecided() {
        return this.state1 == State.DECIDED;
    }

    public boolean isTouched() {
        return this.state1 == State.DEFAULT_TOUCHED || this.state1 == State.SELECT_TOUCHED;
    }

    public State getState() {
        return this.state1;
    }

    public State getRestState() {
        return this.state3;
    }

    public State getCancelState() {
        return this.state4;
    }

    public State getConfirmState() {
        return this.state2;
    }

    /**
     * Sets DECIDED directly rather than through setState, so the rest and cancel states are
     * untouched. The DECIDED sound name is never null after construction, because init stores it
     * through setSeName. The parts shown are those of the confirm state, not of DECIDED.
     */
    public void decide() {
        this.state1 = State.DECIDED;
        if (this.seNames[State.DECIDED.ordinal()].length() > 0) {
            AppController.audioManager.musicChannels.play(this.seNames[State.DECIDED.ordinal()]);
        }
        this.applyState(this.state2);
        this.setLayerNow(1);
    }

    public void select() {
        this.setConfirmState(State.SELECT);
    }

    public Vec3 getBounds() {
        if (this.sprite != null) {
            return this.sprite.getPosition();
        }
        return new Vec3(0.0f, 0.0f, 0.0f);
    }

    public void enable() {
        this.enabled = true;
    }

    public void disable() {
        this.enabled = false;
    }

    /**
     * All four constructors set the same defaults and then call init. Every state field starts at
     * DEFAULT except the cancel state, which is CANCEL and shares the default part name.
     */
    public Button2() {
        this.state1 = State.DEFAULT;
        this.state3 = State.DEFAULT;
        this.state2 = State.DEFAULT;
        this.state4 = State.CANCEL;
        this.imageKind = ImageKind.DEFAULT;
        this.sprite = null;
        this.collisionName = "";
        this.seNames = new String[State.NUM.ordinal()];
        this.enabled = true;
        this.wasPressed = false;
        this.locked = false;
        this.setTag("Button");
        this.init(null, "collision");
    }

    public Button2(final AnimationSprite animationSprite) {
        this.state1 = State.DEFAULT;
        this.state3 = State.DEFAULT;
        this.state2 = State.DEFAULT;
        this.state4 = State.CANCEL;
        this.imageKind = ImageKind.DEFAULT;
        this.sprite = null;
        this.collisionName = "";
        this.seNames = new String[State.NUM.ordinal()];
        this.enabled = true;
        this.wasPressed = false;
        this.locked = false;
        this.setTag("Button");
        this.init(animationSprite, "collision");
    }

    public Button2(final AnimationSprite animationSprite, final String s) {
        this.state1 = State.DEFAULT;
        this.state3 = State.DEFAULT;
        this.state2 = State.DEFAULT;
        this.state4 = State.CANCEL;
        this.imageKind = ImageKind.DEFAULT;
        this.sprite = null;
        this.collisionName = "";
        this.seNames = new String[State.NUM.ordinal()];
        this.enabled = true;
        this.wasPressed = false;
        this.locked = false;
        this.setTag("Button");
        this.init(animationSprite, s);
    }

    /**
     * SPRITE is forced before init, so setSpriteAndCollision never casts this sprite. The null
     * collision name becomes empty.
     */
    public Button2(final Sprite sprite) {
        this.state1 = State.DEFAULT;
        this.state3 = State.DEFAULT;
        this.state2 = State.DEFAULT;
        this.state4 = State.CANCEL;
        this.imageKind = ImageKind.DEFAULT;
        this.sprite = null;
        this.collisionName = "";
        this.seNames = new String[State.NUM.ordinal()];
        this.enabled = true;
        this.wasPressed = false;
        this.locked = false;
        this.setTag("Button");
        this.imageKind = ImageKind.SPRITE;
        this.init(sprite, null);
    }

    /**
     * Installs the sprite, registers the select sound for both touched states and the decide sound
     * for DECIDED, then enters DEFAULT again. The state is already DEFAULT, so no sound plays.
     */
    private void init(Sprite sprite, String s) {
        this.setSpriteAndCollision(sprite, s);
        this.setSeName(State.DEFAULT_TOUCHED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
        this.setSeName(State.SELECT_TOUCHED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
        this.setSeName(State.DECIDED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        this.setState(State.DEFAULT);
    }
}
