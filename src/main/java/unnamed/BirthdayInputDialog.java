/*
 * Builds and runs a modal dialog made of a loaded background layout, three buttons and six text
 * labels, and reports the picked action through the inherited choice field. onAttach must run
 * first, because it creates the hidden sprites, buttons and labels that setup later fills with
 * textures and hangs on named hooks of the background. On each running frame, either a tap on the
 * background's collision part or a decided button becomes a choice. Any choice other than -1 makes
 * updateRunning call setLayerNow(3), and updateClosing then calls setLayerNow(2). After setup,
 * setScoreText and setCountText rewrite the two value labels.
 */
package unnamed;

public class BirthdayInputDialog extends CommonDialog {
    protected AnimationAsset[] frameAnimations;
    protected Button2[] buttons;
    protected AnimationAsset[] buttonAnimations;
    protected TextRenderer2[] textLabels;
    /**
     * Set when a touch begins inside the background's collision part, so that a touch ending there
     * can only pick choice 0 if it also began there.
     */
    private boolean wasSelected;

    public BirthdayInputDialog() {
        // The array sizes fix the valid indexes: 0 to 2 for frames and buttons, 0 to 3 for button
        // sprites, 0 to 5 for labels. onAttach fills every slot.
        this.frameAnimations = new AnimationAsset[3];
        this.buttons = new Button2[3];
        this.buttonAnimations = new AnimationAsset[4];
        this.textLabels = new TextRenderer2[6];
        this.setTag("BirthdayInputDialog");
        this.wasSelected = false;
    }

    @Override
    public void onAttach() {
        // init runs before any sprite is added. The loops below fill the arrays that every other
        // method indexes, so calling setup, show or hide before onAttach would hit null slots.
        this.init();

        int i;
        for (i = 0; i < 3; ++i) {
            this.frameAnimations[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.frameAnimations[i].hide();
            this.buttons[i] = (Button2) this.attach(new Button2());
            this.buttons[i].setGroup(Task.GroupId.ID_8);
        }

        for (i = 0; i < 4; ++i) {
            this.buttonAnimations[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.buttonAnimations[i].hide();
        }

        for (i = 0; i < 6; ++i) {
            this.textLabels[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
        }

        // Despite its name, setButtonLabel sets the sound a button plays on reaching DECIDED.
        // Buttons 0 and 2 get the decide sound and button 1 gets the cancel sound.
        this.setButtonLabel(0, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        this.setButtonLabel(2, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        this.setButtonLabel(1, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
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
    public void setButtonLabel(int index, String label) {
        // The string is stored as the DECIDED-state sound name, not as visible text.
        this.buttons[index].setSeName(Button2.State.DECIDED, label);
    }

    @Override
    public void setButtonImage(int index, String imageName, String hookName) {
        // Loads the texture into the frame sprite with the same index, then binds that sprite as
        // the button's sprite and collision at hookName. The index must be 0 to 2.
        this.frameAnimations[index].loadTextureAuto(imageName);
        this.buttons[index].setSpriteAndCollision(this.frameAnimations[index], hookName);
    }

    public void setup(String composerPath, String textLeft, String textRight) {
        // The background must be loaded first, because every sprite and label below is parented to
        // one of its hooks.
        super.loadBackground(composerPath);
        this.setPosition(0.0F, 0.0F, -260.0F);

        // Japanese layout swaps the positions of the two input fields.
        boolean isJapanese;
        if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE) {
            isJapanese = true;
        } else {
            isJapanese = false;
        }

        // Button sprites map as follows: buttonAnimations[2] (close) goes to buttons[1], [3]
        // (enter) to buttons[2], and [1] (input) to buttons[0]. Each sits at z -1 relative to its
        // hook.
        this.buttonAnimations[2].loadTextureAuto("ssa/common/common_button_close.ssa");
        this.buttonAnimations[2].setPosition(0.0F, 0.0F, -1.0F);
        this.buttonAnimations[2].setParent(this.background, "hook_button_close");
        this.buttons[1].setSprite(this.buttonAnimations[2]);

        this.buttonAnimations[3].loadTextureAuto("ssa/common/common_button_enter.ssa");
        this.buttonAnimations[3].setPosition(0.0F, 0.0F, -1.0F);
        this.buttonAnimations[3].setParent(this.background, "hook_button_enter");
        this.buttons[2].setSprite(this.buttonAnimations[3]);

        this.buttonAnimations[1].loadTextureAuto("ssa/common/common_button_input.ssa");
        this.buttonAnimations[1].setPosition(0.0F, 0.0F, -1.0F);
        this.buttonAnimations[1].setParent(this.background, "hook_button_input");
        this.buttons[0].setSprite(this.buttonAnimations[1]);

        // Labels 0 and 5 show two dialog lines at height 28. Labels 1 and 2 are the two field
        // captions at height 24, placed on textbox_3 or textbox_4 depending on language.
        FilePath filePath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0801007");
        this.textLabels[0].playAnimation(this.background, "textbox_1");
        this.textLabels[0].addStyle(IconTable.styles[1]);
        this.textLabels[0].setText(filePath.getValue(), TextRenderer2.Anchor.CENTER);
        this.textLabels[0].setHeight(28);

        filePath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0801008");
        this.textLabels[5].playAnimation(this.background, "textbox_2");
        this.textLabels[5].setText(filePath.getValue(), TextRenderer2.Anchor.CENTER);
        this.textLabels[5].addStyle(IconTable.styles[0]);
        this.textLabels[5].setHeight(28);

        filePath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0801004");
        this.textLabels[1].playAnimation(this.background, isJapanese ? "textbox_3" : "textbox_4");
        this.textLabels[1].setText(filePath.getValue(), TextRenderer2.Anchor.CENTER);
        this.textLabels[1].addStyle(IconTable.styles[0]);
        this.textLabels[1].setHeight(24);

        filePath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0801005");
        this.textLabels[2].playAnimation(this.background, isJapanese ? "textbox_4" : "textbox_3");
        this.textLabels[2].setText(filePath.getValue(), TextRenderer2.Anchor.CENTER);
        this.textLabels[2].addStyle(IconTable.styles[0]);
        this.textLabels[2].setHeight(24);

        // Labels 3 and 4 hold the values and start as a single space. Caption 1 and value 3 move
        // together: to textbox_3 and textbox_5 in Japanese, otherwise to textbox_4 and textbox_6.
        this.textLabels[3].playAnimation(this.background, isJapanese ? "textbox_5" : "textbox_6");
        this.textLabels[3].setText(" ", TextRenderer2.Anchor.CENTER);
        this.textLabels[3].addStyle(IconTable.styles[1]);
        this.textLabels[3].setHeight(24);

        this.textLabels[4].playAnimation(this.background, isJapanese ? "textbox_6" : "textbox_5");
        this.textLabels[4].setText(" ", TextRenderer2.Anchor.CENTER);
        this.textLabels[4].addStyle(IconTable.styles[1]);
        this.textLabels[4].setHeight(24);
    }

    public void setScoreText(int score) {
        // Writes the decimal form of score into label 3, so 7 shows as "7" and -7 keeps its minus
        // sign.
        String scoreStr = "" + score;
        this.textLabels[3].setText(scoreStr, TextRenderer2.Anchor.CENTER);
    }

    @Override
    public void onDestroy() {
    }

    public void setCountText(int count) {
        // Works like setScoreText, but for label 4, the value that moves with caption label 2.
        String countStr = "" + count;
        this.textLabels[4].setText(countStr, TextRenderer2.Anchor.CENTER);
    }

    @Override
    protected void updateRunning() {
        // The first running frame clears any earlier choice, so a value left over from a previous
        // run cannot end this state at once.
        if (this.getElapsed() == 0) {
            this.choice = -1;
        }

        // A touch must both begin and end inside the collision part to count. The begin plays the
        // select sound and arms wasSelected; the end plays the decide sound and sets choice 0.
        // wasSelected is cleared on that end whether or not the touch landed inside.
        if (AppController.inputManager.touchInput.isAnyBegan()) {
            if (this.background.hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision")) {
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
                this.wasSelected = true;
            }
        } else if (AppController.inputManager.touchInput.isAnyEnded() && this.wasSelected) {
            if (this.background.hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision")) {
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
                this.choice = 0;
            }

            this.wasSelected = false;
        }

        // Button checks run after the touch logic and override it, in the order 1, 2, 0. If button
        // 1 is decided on the same frame a tap ends, choice ends up as 1.
        if (this.buttons[1].isDecided()) {
            this.choice = 1;
        } else if (this.buttons[2].isDecided()) {
            this.choice = 2;
        } else if (this.buttons[0].isDecided()) {
            this.choice = 0;
        }

        // -1 means nothing has been picked yet; any other value ends this state.
        if (this.choice != -1) {
            this.setLayerNow(3);
        }

    }

    @Override
    protected void updateClosing() {
        // Closing runs no animation and moves straight on.
        this.setLayerNow(2);
    }

    public void resetSelection() {
        // Puts choice back to -1, the same no-choice value updateRunning sets on its first frame.
        this.choice = -1;
    }

    @Override
    public void show() {
        super.show();
        int i

                ;
        for (i = 0; i < 3; ++i) {
            // Shows the frame and button sprites that onAttach created hidden. These loops do not
            // touch the text labels.
            this.frameAnimations[i].show();
        }

        for (i = 0; i < 4; ++i) {
            this.buttonAnimations[i].show();
        }

    }

    @Override
    public void hide() {
        super.hide();
        int i

                ;
        for (i = 0; i < 3; ++i) {
            this.frameAnimations[i].hide();
        }

        for (i = 0; i < 4; ++i) {
            this.buttonAnimations[i].hide();
        }

    }
}
