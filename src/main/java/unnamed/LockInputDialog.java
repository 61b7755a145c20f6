/*
 * A dialog with next, input and close buttons above a lock frame that shows a zero-padded number.
 * onAttach creates three icon/button pairs, two panel sprites and one number label; setupDialog
 * then loads the lock layout and binds them to its regions. While running, the result goes into
 * choice: 0 for next, 1 for input and 2 for close, with -1 meaning nothing was picked. A tap that
 * both begins and ends inside the background's "collision" region counts as input as well. reset()
 * clears the result so the dialog can be reused.
 */
package unnamed;

public class LockInputDialog extends CommonDialog {

    private static final String[] hookButtonIds = {"hook_button_2", "hook_button_3"};

    /**
     * Index 0 is next, 1 is input and 2 is close, matching the regions they are bound to in
     * setupDialog.
     */
    protected AnimationAsset[] iconSprites = new AnimationAsset[3];
    protected Button2[] buttons = new Button2[3];
    protected AnimationAsset[] panelSprites = new AnimationAsset[2];
    protected TextRenderer2[] textLabels = new TextRenderer2[1];
    /**
     * Set when a touch begins inside the collision region and cleared on any release, so a release
     * counts only if the press also started inside.
     */
    private boolean pressed;

    public LockInputDialog() {
        setTag("LockInputDialog");
        pressed = false;
    }

    @Override
    public void onAttach() {
        init();

        // Initialize button sprites
        for (int i = 0; i < 3; i++) {
            AnimationAsset iconSprite = new AnimationAsset();
            iconSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(iconSprite);
            iconSprites[i].hide();

            Button2 buttonObj = (Button2) attach(new Button2());
            buttons[i] = buttonObj;
            buttons[i].setGroup(Task.GroupId.ID_8);
        }

        // Panel sprites
        for (int i = 0; i < 2; i++) {
            AnimationAsset panelSprite = new AnimationAsset();
            panelSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(panelSprite);
            panelSprites[i].hide();
        }

        // Number label
        for (int i = 0; i < 1; i++) {
            TextRenderer2 spriteWrapper = new TextRenderer2();
            textLabels[i] = AppController.graphicRenderer.addShape(spriteWrapper);
        }

        // Next and input play the decide sound; close plays the cancel sound.
        setButtonLabel(0, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        setButtonLabel(1, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        setButtonLabel(2, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
    }

    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
    }

    // 选择和执行的内容
    @Override
    public void setChoice(int choice) {
        this.choice = choice;
    }

    @Override
    public void setButtonLabel(int buttonId, String label) {
        Button2 btn = buttons[buttonId];
        btn.setSeName(Button2.State.DECIDED, label);
    }

    @Override
    public void setButtonImage(int buttonId, String filename, String region) {
        AnimationAsset sprite = iconSprites[buttonId];
        sprite.loadTextureAuto(filename);
        Button2 button = buttons[buttonId];
        button.setSpriteAndCollision(sprite, region);
    }

    //
    // Lock input dialog
    //
    public void setupDialog(String filename, String param1, String param2) {
        super.loadBackground("ssa/deck/lyt_dialog_deck_opponent_lock.ssa");

        background.loadTextureAuto("ssa/deck/lyt_dialog_deck_opponent_lock.ssa");
        setPosition(0.0f, 0.0f, -260.0f);

        attachIconSprite(0, "hook_button_next");
        attachIconSprite(1, "hook_button_input");

        // Panel 1 is the lock frame. The number label is placed on the frame's own textbox_2, so
        // it follows the frame rather than the background, and it starts as "000".
        panelSprites[1].loadTextureAuto("ssa/common/common_frame_lock.ssa");
        panelSprites[1].playAnimation(background, "hook_frame_lock");
        textLabels[0].playAnimation(panelSprites[1], "textbox_2");
        textLabels[0].setText("000", TextRenderer2.Anchor.LEFT);

        setButtonImage(0, "ssa/common/common_button_next.ssa", "collision");
        setButtonImage(2, "ssa/common/common_button_close.ssa", "collision");
        attachIconSprite(2, "hook_button_close");

        // Hides the layout's textbox part and puts the title text in its place, 40 units up and
        // sized to the region.
        background.hidePart("textbox");
        Vec2 pos = background.getContentSize("textbox");
        titleText.playAnimation(background, "textbox");
        titleText.setPosition(0.0f, 40.0f, -0.1f);
        titleText.setFixedSize(pos.x, pos.y);
    }

    // Zero-padded number display
    public void setNumberText(int index) {
        // -1 hides the number; any other value shows it again.
        if (index == -1) {
            textLabels[0].hide();
            return;
        }
        textLabels[0].show();

        String text;
        // Pads to three characters: 7 gives "007", 42 gives "042" and 123 gives "123". A value of
        // 1000 or more is shown as is.
        if (index < 10) {
            text = "00" + index;
        } else if (index < 100) {
            text = "0" + index;
        } else {
            text = "" + index;
        }
        textLabels[0].setText(text, TextRenderer2.Anchor.CENTER);
    }

    public void attachIconSprite(int buttonId, String region) {
        AnimationAsset sprite;
        if (buttonId == 0) {
            sprite = iconSprites[buttonId];
        } else {
            sprite = iconSprites[buttonId];
        }
        // Binds the chosen icon sprite to the named region of the background, which must already
        // be loaded.
        sprite.playAnimation(background, region);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected void updateOpening() {
        // 加载中的状态
        if (getElapsed() == 0) {
            show();

            background.setScale(0.5f, 0.5f, 1.0f);
            background.drawRotated(1.0f, 1.0f, 1.0f, 5, subEase);
            if (animate) {
                frame.show();
                frame.setAlpha(0.0f);
                frame.draw(0.75f, 5, subEase);
            }
        } else if (!background.isAnimating()) {
            // Exit condition
            setLayerNow(2);
        }
    }

    //
    // Start executing dialog interactions
    //
    @Override
    protected void updateRunning() {

        // This is called on the first update after the dialog appears
        if (getElapsed() == 0) {
            choice = -1;
        }

        // On the frame a touch begins inside the collision region, this plays the select sound and
        // arms pressed. On release, it plays the decide sound and sets choice 1 only if armed and
        // still inside.
        boolean touching = AppController.inputManager.touchInput.isAnyBegan();
        if (touching) {
            if (background.hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision")) {
                AppController.audioManager.musicChannels.play("TripleTriad/Sounds/SE/se_select.wav");
                pressed = true;
            }
        } else if (AppController.inputManager.touchInput.isAnyEnded()) {
            if (pressed && background.hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision")) {
                AppController.audioManager.musicChannels.play("TripleTriad/Sounds/SE/se_decide.wav");
                choice = 1;
            }
            pressed = false;
        }

        // 0: next, 1: input, 2: close
        if (this.buttons[1].isDecided()) {
            choice = 1;
        } else {
            if (this.buttons[0].isDecided()) {
                choice = 0;
            } else if (this.buttons[2].isDecided()) {
                choice = 2;
            }
        }
    }

    @Override
    protected void updateClosing() {
        setLayerNow(2);
    }

    //
    // Closing animation
    //
    @Override
    protected void updateFinished() {
        if (getElapsed() == 0) {
            background.drawRotated(0.5f, 0.5f, 1.0f, 5, addEase);

            if (animate) {
                frame.draw(0.0f, 5, addEase);
            }
        } else if (!background.isAnimating()) {
            hide();
            setLayerNow(0);
        }
    }

    public void reset() {
        // Clears the result so a caller polling choice does not see the previous pick.
        choice = -1;
    }

    @Override
    public void show() {
        super.show();

        // All three icon sprites and both panels are created hidden, so they appear only through
        // this override.
        for (int i = 0; i < 3; i++) {
            AnimationAsset sprite = iconSprites[i];
            sprite.show();
        }

        for (int i = 0; i < 2; i++) {
            AnimationAsset sprite = panelSprites[i];
            sprite.show();
        }
    }

    @Override
    public void hide() {
        super.hide();

        for (int i = 0; i < 3; i++) {
            AnimationAsset sprite = iconSprites[i];
            sprite.hide();
        }

        for (int i = 0; i < 2; i++) {
            AnimationAsset sprite = panelSprites[i];
            sprite.hide();
        }
    }

}
