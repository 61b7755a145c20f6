/*
 * Base for dialogs whose Task layer serves as the phase. showTextAnimated sets the text and enters
 * opening (1). onUpdate dispatches each layer to a handler, and those handlers move to running (2)
 * and, after close(), through finished (4) back to idle (0). All subclasses share the background,
 * the dim frame overlay, titleText and choice. Subclasses must call init() before using any
 * sprite.
 */
package unnamed;

public abstract class ModalDialog extends Task {
    /**
     * Layer 0 is idle, 1 opening and 2 running. onUpdate also handles 3 (closing) and 4
     * (finished).
     */
    protected static final int DIALOGPHASE_CLOSED = 0, DIALOGPHASE_OPENING = 1, DIALOGPHASE_RUNNING = 2;
    protected static MathUtil.Easing subEase;
    protected static MathUtil.Easing addEase;
    protected ButtonGroup sound;
    protected AnimationAsset background;
    protected Sprite frame;
    protected TextRenderer2 titleText;
    protected boolean isAnimating;
    protected boolean animate;
    protected int choice;
    protected int pendingChoice;
    protected boolean soundEnabled;

    static {
        ModalDialog.subEase = MathUtil.Easing.SUB;
        ModalDialog.addEase = MathUtil.Easing.ADD;
    }

    public ModalDialog() {
        this.sound = null;
        this.background = null;
        this.frame = null;
        this.titleText = null;
        this.isAnimating = false;
        this.animate = false;
        this.choice = -1;
        this.pendingChoice = -1;
        this.soundEnabled = true;
        this.setTag("Dialog");
    }

    public boolean isRunning() {
        return this.getLayer() == DIALOGPHASE_RUNNING;
    }

    /**
     * Lifts the input block that showTextAnimated set and jumps to phase 4 for the shrink. Scene
     * input is locked here only when soundEnabled is set and the tutorial helper reports flag 23.
     */
    public void close() {
        AppController.getListener().setBlocked(false, Task.GroupId.ID_5);
        if (this.soundEnabled && TripleTriadScene.tutorialHelper.hasFlag(23)) {
            TripleTriadScene.setInputLocked(true);
        }
        this.setLayerNow(4);
    }

    public boolean isFinished() {
        return this.getLayer() == 4;
    }

    public boolean isIdle() {
        return this.getLayer() == DIALOGPHASE_CLOSED;
    }

    public int getChoice() {
        return this.choice;
    }

    /**
     * A choice counts only while running, so a value left over after closing is not reported.
     */
    public boolean hasChoice() {
        return this.choice != -1 && this.getLayer() == DIALOGPHASE_RUNNING;
    }

    /**
     * background, frame and titleText stay null until this runs. Subclasses call it from onAttach
     * before touching them.
     */
    public void init() {
        this.background = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        this.frame = AppController.graphicRenderer.addImage(new Sprite());
        this.titleText = AppController.graphicRenderer.addShape(new TextRenderer2());
        this.sound = (ButtonGroup) this.attach(new ButtonGroup());
        this.background.hide();
        this.frame.hide();
        this.titleText.hide();
        this.background.setPosition(0.0f, 0.0f, -100.0f);
        Vec2 size = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
        logInfo("f_baseSprite:Size( %d, %d )", (int) size.x, (int) size.y);
        // Makes the frame square on the longer view side. For example, a 1280×720 view gives
        // 1280×1280, so the dim overlay still covers the view after a rotation.
        if (size.x > size.y) {
            size.y = size.x;
        } else {
            size.x = size.y;
        }
        this.frame.loadTexture(null, 0, 0, (int) size.x, (int) size.y, Sprite.Anchor.CENTER);
        this.frame.setPosition(0.0f, 0.0f, -99.9f);
        this.frame.setColor(0, 0, 0);
        this.frame.setAlpha(0.75f);
        this.titleText.setPosition(0.0f, 0.0f, -0.1f);
        this.titleText.setHeight(28);
        this.handleEvent(IconTable.IconId.ID_01);
        this.resize();
    }

    public void resize() {
        Vec2 size = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
        this.frame.setSizeKeepPivot(-1, -1);
        if (size.x > size.y) {
            size.y = size.x;
        } else {
            size.x = size.y;
        }
        this.frame.setSizeKeepPivot((int) size.x, (int) size.y);
    }

    @Override
    public void onAttach() {
    }

    public void setPosition(float x, float y, float z) {
        this.background.setPosition(x, y, z);
        // The frame follows the background's depth at z + 0.1. The title text ends at the fixed z
        // of -0.1.
        this.frame.setPosition(0.0f, 0.0f, z + 0.1f);
        this.titleText.setPosition(0.0f, 0.0f, 0.0f);
        this.titleText.setPosition(0.0f, 0.0f, -0.1f);
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public void setButtonLabel(int dummy, String se) {
    }

    public void setButtonImage(int dummy, String dummsy2, String dummy3) {
    }

    public void handleEvent(IconTable.IconId id) {
        this.setTextFont(IconTable.colors[id.ordinal()]);
    }

    public void setTextFont(RgbColor color) {
        this.titleText.setColor(color);
    }

    public void showText(String text, String path, TextRenderer2.Alignment hAlign) {
        this.showTextAligned(text, path, hAlign, TextRenderer2.Anchor.CENTER);
    }

    public void showTextAligned(String text, String path, TextRenderer2.Alignment hAlign, TextRenderer2.Anchor vAlign) {
        this.showTextAnimated(text, path, hAlign, vAlign, true);
    }

    /**
     * Opens the dialog. It blocks input group ID_5 until close(), unlocks scene input, clears
     * choice and enters phase 1. A dialog still in group ID_0 is first moved to ID_8.
     */
    public void showTextAnimated(String text, String path, TextRenderer2.Alignment hAlign, TextRenderer2.Anchor vAlign, boolean animate) {
        if (this.getGroup() == GroupId.ID_0) {
            this.setGroup(GroupId.ID_8);
        }
        AppController.getListener().setBlocked(true, Task.GroupId.ID_5);
        TripleTriadScene.setInputLocked(false);
        this.choice = -1;
        this.animate = animate;
        this.setTextWithSheet(text, path, hAlign, vAlign);
        this.setLayerNow(1);
    }

    @Override
    public void onUpdate() {
        // Layer 0 matches no case, so an idle dialog does nothing on update.
        switch (this.getLayer()) {
            case DIALOGPHASE_OPENING: {
                this.updateOpening();
                break;
            }
            case DIALOGPHASE_RUNNING: {
                this.updateRunning();
                break;
            }
            case 3: {
                this.updateClosing();
                break;
            }
            case 4: {
                this.updateFinished();
                break;
            }
        }
    }

    public void setText(String text, String path) {
        this.showText(text, path, TextRenderer2.Alignment.CENTER);
    }

    /**
     * With a path, text is a key looked up in that sheet. A failed lookup returns early and leaves
     * the previous text shown. Null text clears the title.
     */
    public void setTextWithSheet(String text, String path, TextRenderer2.Alignment hAlign, TextRenderer2.Anchor vAlign) {
        this.titleText.getSlot(hAlign);
        if (text == null) {
            this.titleText.setText("", vAlign);
        } else {
            if (path != null) {
                FilePath counter = TripleTriadScene.cardDatabase.getText(path, text);
                if (counter == null) {
                    return;
                }
                text = counter.getValue();
            }
            this.titleText.setText(text, vAlign);
        }
    }

    public void setSystemText(String str) {
        this.setText(str, "TripleTriad/Sheets/system_text.bin");
    }

    public void setTextSheet(String str, String path) {
        this.setTextWithSheet(str, path, TextRenderer2.Alignment.CENTER, TextRenderer2.Anchor.CENTER);
    }

    @Override
    public void onViewRotationEnd() {
        this.resize();
    }

    public void setCenteredText(String text) {
        this.setTextWithSheet(text, "TripleTriad/Sheets/system_text.bin", TextRenderer2.Alignment.CENTER, TextRenderer2.Anchor.CENTER);
    }

    @Override
    public void onStart() {
        this.setGroup(GroupId.ID_8);
    }

    public void setTextColor(int size) {
        this.titleText.setFontSize(size);
    }

    public void loadBackground(String path) {
        this.background.loadTextureAuto(path);
        this.background.setPosition(0.0f, 0.0f, -100.0f);
    }

    /**
     * Grows from half to full size in 5 steps, and fades the frame to 0.75 when animate is set.
     * Running starts only once the background animation stops.
     */
    protected void updateOpening() {
        if (this.getElapsed() == 0) {
            this.show();
            this.background.setScale(0.5f, 0.5f, 1.0f);
            this.background.drawRotated(1.0f, 1.0f, 1.0f, 5, ModalDialog.subEase);
            if (this.animate) {
                this.frame.show();
                this.frame.setAlpha(0.0f);
                this.frame.draw(0.75f, 5);
            }
        } else if (!this.background.isAnimating()) {
            this.setLayerNow(2);
        }
    }

    protected abstract void updateRunning();

    protected abstract void updateClosing();

    /**
     * Shrinks back to half size, then locks scene input, hides everything and returns to idle.
     */
    protected void updateFinished() {
        if (this.getElapsed() == 0) {
            this.background.drawRotated(0.5f, 0.5f, 1.0f, 5);
            if (this.animate) {
                this.frame.draw(0.0f, 5, ModalDialog.addEase);
            }
        } else if (!this.background.isAnimating()) {
            TripleTriadScene.setInputLocked(true);
            this.hide();
            this.setLayerNow(0);
        }
    }

    public boolean isBackgroundVisible() {
        return this.background.isVisible();
    }

    public void show() {
        this.background.show();
        this.titleText.show();
    }

    /**
     * Hides the frame as well, while show() leaves the frame to updateOpening.
     */
    public void hide() {
        this.background.hide();
        this.frame.hide();
        this.titleText.hide();
    }
}
