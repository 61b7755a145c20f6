/*
 * Runs the name entry dialog: an input button, a close button, an enter button, four text boxes
 * and one frame sprite. The calls must come in order. onAttach creates the objects, initLayout
 * loads the layout and texts and leaves everything hidden, setPhase sets which buttons are usable,
 * and setNameText writes the current name. Each running frame, updateRunning turns button presses,
 * or a tap that starts and ends on the background's collision area, into choice. It also enables
 * or disables the buttons again from mode and phase. enableEnter and disableEnter alone control
 * the enter button.
 */
package unnamed;

public class NameChangeDialog
extends ModalDialog {
    private AnimationAsset[] buttonViews = new AnimationAsset[3];
    /**
     * Holds one sprite; it is created in onAttach and only shown and hidden afterwards.
     */
    private AnimationAsset[] frameViews = new AnimationAsset[1];
    private Button2[] buttons = new Button2[3];
    private TextRenderer2[] textBoxes = new TextRenderer2[4];
    /**
     * When 0, updateRunning disables every button each frame; the constructor sets it to -1.
     */
    private int mode;
    /**
     * In TITLE phase the close button (index 1) is disabled and hidden.
     */
    private NameInputScene.Mode phase;
    /**
     * True from a touch that begins on the background collision until the next touch end, so a tap
     * counts only if it starts on the target.
     */
    private boolean pressed;

    public NameChangeDialog() {
        this.mode = -1;
        this.phase = NameInputScene.Mode.TITLE;
        this.pressed = false;
        this.setTag("NameChangeDialog");
        this.mode = -1;
    }

    @Override
    public void onAttach() {
        this.logInfo("OnAwake", new Object[0]);
        this.init();
        int n = 0;
        while (n < 1) {
            this.frameViews[n] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            ++n;
        }
        for (int i = 0; i < 3; ++i) {
            this.buttons[i] = (Button2) this.attach(new Button2());
            this.buttons[i].setGroup(Task.GroupId.ID_8);
            this.buttonViews[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }
        int textIndex = 0;
        while (textIndex < 4) {
            this.textBoxes[textIndex] = AppController.graphicRenderer.addShape(new TextRenderer2());
            this.textBoxes[textIndex].hide();
            ++textIndex;
        }
        this.pressed = false;
    }

    @Override
    public void setChoice(int choice) {
        this.choice = choice;
    }

    /**
     * First enables all three buttons, then turns close off again for TITLE, so a mode switch in
     * either direction leaves the right set enabled.
     */
    public void setPhase(NameInputScene.Mode mode) {
        this.phase = mode;
        for (int i = 0; i < 3; ++i) {
            this.buttons[i].enable();
        }
        if (this.phase == NameInputScene.Mode.TITLE) {
            this.buttons[1].disable();
            this.buttonViews[1].hide();
        }
    }

    public void setNameText(String name) {
        // Text box 2 is bound to "textbox_3" in initLayout and holds the name being entered.
        this.textBoxes[2].setText(name, TextRenderer2.Anchor.CENTER);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void updateOpening() {
        // Cleared on every opening frame, so a touch begun while the dialog animates in cannot
        // complete a tap.
        this.pressed = false;
        if (this.getElapsed() == 0) {
            this.show();
            this.background.setScale(0.5f, 0.5f, 1.0f);
            // Unlike the other dialogs, the background also starts nearly transparent.
            this.background.setAlpha(0.1f);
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
    public void updateRunning() {
        this.buttonViews[0].show();
        // Every decided button is checked without stopping, so the highest decided index wins.
        for (int i = 0; i < 3; ++i) {
            if (!this.buttons[i].isDecided()) continue;
            this.choice = i;
        }
        // a press that starts and ends on the background collision counts as choice 0
        if (AppController.inputManager.touchInput.isAnyBegan() && this.background.hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision")) {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
            this.pressed = true;
        }
        // Any touch end clears pressed, so dragging off the collision area before lifting cancels
        // the tap.
        if (AppController.inputManager.touchInput.isAnyEnded()) {
            if (this.pressed && this.background.hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision")) {
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
                this.choice = 0;
            }
            this.pressed = false;
        }
        if (this.mode == 0) {
            for (int i = 0; i < 3; ++i) {
                this.buttons[i].disable();
            }
            return;
        }
        // Re-enables input (0) and close (1) each frame but skips enter (2), whose state belongs
        // to enableEnter and disableEnter.
        int n = 0;
        while (n < 3) {
            if (2 != n) {
                this.buttons[n].enable();
            }
            ++n;
        }
        // Re-disables close in TITLE phase, because the loop above has just enabled it.
        if (this.phase == NameInputScene.Mode.TITLE) {
            this.buttons[1].disable();
        }
    }

    @Override
    public void updateClosing() {
        this.setLayerNow(2);
    }

    @Override
    public void updateFinished() {
        if (this.getElapsed() == 0) {
            this.background.drawRotated(0.5f, 0.5f, 1.0f, 5, this.addEase);
            if (this.animate) {
                this.frame.draw(0.0f, 5, this.addEase);
            }
            return;
        }
        if (this.background.isAnimating()) return;
        this.hide();
        // Also hides the background, which initLayout hid too.
        this.background.hide();
        this.setLayerNow(0);
    }

    public void initLayout() {
        super.loadBackground(NameInputScene.animationPaths[13]);
        this.background.restart();
        this.buttonViews[1].loadTextureAuto(NameInputScene.animationPaths[9]);
        this.buttonViews[1].show();
        this.buttonViews[2].loadTextureAuto(NameInputScene.animationPaths[8]);
        this.buttonViews[2].show();
        this.buttonViews[0].loadTextureAuto(NameInputScene.animationPaths[7]);
        this.buttonViews[0].show();
        int n = 0;
        while (n < 4) {
            this.textBoxes[n].show();
            ++n;
        }
        // Slot mapping by hook: view 1 is close, view 2 is enter and view 0 is the input button.
        this.buttonViews[1].playAnimation(this.background, "hook_button_close");
        this.buttonViews[2].playAnimation(this.background, "hook_button_enter");
        this.buttonViews[0].playAnimation(this.background, "hook_button_input");
        this.textBoxes[0].playAnimation(this.background, "textbox_1");
        this.textBoxes[1].playAnimation(this.background, "textbox_2");
        this.textBoxes[2].playAnimation(this.background, "textbox_3");
        this.textBoxes[3].playAnimation(this.background, "textbox_4");
        this.buttons[0].setSprite(this.buttonViews[0]);
        this.buttons[1].setSprite(this.buttonViews[1]);
        this.buttons[2].setSprite(this.buttonViews[2]);
        this.textBoxes[0].setFixedSize(this.background.getContentSize("textbox_1").x, this.background.getContentSize("textbox_1").y);
        this.textBoxes[1].setFixedSize(this.background.getContentSize("textbox_2").x, this.background.getContentSize("textbox_2").y);
        this.textBoxes[2].setFixedSize(this.background.getContentSize("textbox_3").x, this.background.getContentSize("textbox_3").y);
        this.textBoxes[3].setFixedSize(this.background.getContentSize("textbox_4").x, this.background.getContentSize("textbox_4").y);
        this.textBoxes[1].getSlot(TextRenderer2.Alignment.CENTER);
        this.textBoxes[2].getSlot(TextRenderer2.Alignment.CENTER);
        // Japanese text in the header and footer boxes is laid out from the top left; other
        // languages are centered.
        if (AppController.deviceInfo.getLanguage() != DeviceInfo.Language.JAPANESE) {
            this.textBoxes[0].getSlot(TextRenderer2.Alignment.CENTER);
            this.textBoxes[3].getSlot(TextRenderer2.Alignment.CENTER);
        } else {
            this.textBoxes[0].getSlot(TextRenderer2.Alignment.LEFT_TOP);
            this.textBoxes[3].getSlot(TextRenderer2.Alignment.LEFT_TOP);
        }
        // A header or footer whose lookup returns null is skipped, and the box keeps its earlier
        // text.
        FilePath headerText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0102001".toCharArray());
        if (headerText != null) {
            this.textBoxes[0].setTextFrom(headerText, TextRenderer2.Anchor.CENTER);
        }
        FilePath footerText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0102002".toCharArray());
        if (footerText != null) {
            this.textBoxes[3].setTextFrom(footerText, TextRenderer2.Anchor.CENTER);
        }
        FilePath labelText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0102005".toCharArray());
        this.textBoxes[0].setHeight(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);
        this.textBoxes[0].setHeight(28);
        this.textBoxes[3].setHeight(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);
        this.textBoxes[3].setHeight(28);
        this.textBoxes[1].setTextFrom(labelText, TextRenderer2.Anchor.CENTER);
        this.textBoxes[1].setHeight(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);
        this.textBoxes[1].setHeight(24);
        this.textBoxes[2].setHeight(IconTable.icons[IconTable.IconId.ID_06.ordinal()]);
        this.textBoxes[2].setHeight(24);
        // All button sprites get a z offset of -10, and then the input button's offset is set
        // again to -20.
        int viewIndex = 0;
        while (viewIndex < 3) {
            this.buttonViews[viewIndex].setOffset(0.0f, 0.0f, -10.0f);
            ++viewIndex;
        }
        this.buttonViews[0].setOffset(0.0f, 0.0f, -20.0f);
        int textIndex = 0;
        while (textIndex < 4) {
            // Every text box is set to z -30, a larger negative value than any button offset.
            this.textBoxes[textIndex].setPosition(0.0f, 0.0f, -30.0f);
            ++textIndex;
        }
        // Leaves the dialog hidden after the layout is built; the opening phase shows it.
        this.hide();
        this.background.hide();
    }

    /**
     * Changes both the state and the confirm state to INVALID along with disabling; enableEnter
     * sets both back to DEFAULT.
     */
    public void disableEnter() {
        this.buttons[2].disable();
        this.buttons[2].setState(Button2.State.INVALID);
        this.buttons[2].setConfirmState(Button2.State.INVALID);
    }

    @Override
    public void show() {
        super.show();
        for (int i = 0; i < 3; ++i) {
            this.buttonViews[i].show();
        }
        // Keeps the close button hidden in TITLE phase even though the loop above showed it.
        if (this.phase == NameInputScene.Mode.TITLE) {
            this.buttonViews[1].hide();
        }
        int n = 0;
        while (n < 1) {
            this.frameViews[n].show();
            ++n;
        }
        int textIndex = 0;
        while (textIndex < 4) {
            this.textBoxes[textIndex].show();
            ++textIndex;
        }
    }

    @Override
    public void hide() {
        super.hide();
        for (int i = 0; i < 3; ++i) {
            this.buttonViews[i].hide();
        }
        int n = 0;
        while (n < 1) {
            this.frameViews[n].hide();
            ++n;
        }
        int textIndex = 0;
        while (textIndex < 4) {
            this.textBoxes[textIndex].hide();
            ++textIndex;
        }
    }

    public void enableEnter() {
        this.buttons[2].enable();
        this.buttons[2].setState(Button2.State.DEFAULT);
        this.buttons[2].setConfirmState(Button2.State.DEFAULT);
    }
}
