/*
 * Runs a modal dialog with three buttons. onAttach creates one sprite and one Button2 per slot and
 * gives each slot a sound. setContent then loads the layout and ties each sprite to a named hook,
 * so it must follow onAttach. The base class calls the update methods each frame: opening animates
 * in, running polls the buttons into choice, and finished animates out, hides everything and calls
 * setLayerNow(0). show and hide keep the button sprites' visibility in step with the dialog.
 */
package unnamed;

public class ChoiceDialog
extends CommonDialog {
    private static final String[] hookNames = new String[]{"hook_button_1", "hook_button_2", "hook_button_close"};
    /**
     * Parallel arrays: buttonViews[i] is the sprite that buttons[i] draws and hit-tests, and slot
     * 2 is the close slot.
     */
    protected AnimationAsset[] buttonViews = new AnimationAsset[3];
    protected Button2[] buttons = new Button2[3];

    public ChoiceDialog() {
        this.setTag("CrystalBuyDialog");
    }

    @Override
    public void onAttach() {
        this.init();
        for (int i = 0; i < 3; ++i) {
            this.buttonViews[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.buttonViews[i].hide();
            this.buttons[i] = (Button2) this.attach(new Button2());
            this.buttons[i].setGroup(Task.GroupId.ID_8);
        }
        // Slots 0 and 1 play the decide sound and slot 2 plays the cancel sound, which matches two
        // choices plus a close button.
        this.setButtonLabel(0, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        this.setButtonLabel(1, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        this.setButtonLabel(2, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
    }

    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
    }

    @Override
    public void setChoice(int choice) {
        this.choice = choice;
    }

    @Override
    public void setButtonLabel(int index, String sePath) {
        this.buttons[index].setSeName(Button2.State.DECIDED, sePath);
    }

    @Override
    public void setButtonImage(int index, String path, String collision) {
        this.buttonViews[index].loadTextureAuto(path);
        this.buttons[index].setSpriteAndCollision(this.buttonViews[index], collision);
    }

    /**
     * Needs onAttach to have run first, because setButtonHook uses buttonViews, which is filled
     * there.
     */
    public void setContent(String layout, String firstHook, String secondHook, String closeHook) {
        super.loadBackground(layout);
        this.setPosition(0.0f, 0.0f, -260.0f);
        // The title text is fixed to the size of the layout's "textbox" part, so long text stays
        // inside the box.
        Vec2 boxSize = this.background.getContentSize("textbox");
        this.titleText.setFixedSize(boxSize.x, boxSize.y);
        this.setButtonHook(0, firstHook);
        this.setButtonHook(1, secondHook);
        this.setButtonHook(2, closeHook);
    }

    public void setButtonHook(int index, String hook) {
        this.background.getScreenPosition(hook);
        // The sprite follows the hook's animation inside the background layout, which places each
        // button on the layout.
        this.buttonViews[index].playAnimation(this.background, hook);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected void updateOpening() {
        // Elapsed 0 is the first frame of this phase, so the animations start exactly once; later
        // frames only wait until the background stops animating.
        if (this.getElapsed() == 0) {
            this.show();
            // The background starts at half scale and grows to full size; the frame fades from
            // alpha 0 to 0.75, and only when animate is set.
            this.background.setScale(0.5f, 0.5f, 1.0f);
            this.background.drawRotated(1.0f, 1.0f, 1.0f, 5, this.subEase);
            if (this.animate) {
                this.frame.show();
                this.frame.setAlpha(0.0f);
                this.frame.draw(0.75f, 5, this.subEase);
            }
            return;
        }
        if (this.background.isAnimating()) return;
        this.setLayerNow(2);
    }

    @Override
    protected void updateRunning() {
        // Clears the previous result when running starts, so a result from an earlier opening is
        // not reported again.
        if (this.getElapsed() == 0) {
            this.choice = -1;
        }
        // Buttons are checked in the order 0, 1, 2 and the first decided one wins; with none
        // decided, choice stays -1.
        if (this.buttons[0].isDecided()) {
            this.choice = 0;
            return;
        }
        if (this.buttons[1].isDecided()) {
            this.choice = 1;
            return;
        }
        if (!this.buttons[2].isDecided()) return;
        this.choice = 2;
    }

    @Override
    protected void updateClosing() {
        this.setLayerNow(2);
    }

    @Override
    protected void updateFinished() {
        if (this.getElapsed() == 0) {
            // The reverse of opening: the background shrinks back to half scale and the frame
            // fades to alpha 0, then later frames wait for the animation before hiding.
            this.background.drawRotated(0.5f, 0.5f, 1.0f, 5, this.addEase);
            if (this.animate) {
                this.frame.draw(0.0f, 5, this.addEase);
            }
            return;
        }
        if (this.background.isAnimating()) return;
        this.hide();
        this.setLayerNow(0);
    }

    @Override
    public void show() {
        super.show();
        for (int i = 0; i < 3; ++i) {
            this.buttonViews[i].show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        for (int i = 0; i < 3; ++i) {
            this.buttonViews[i].hide();
        }
    }
}
