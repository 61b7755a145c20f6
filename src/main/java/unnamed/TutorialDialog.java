/*
 * Modal dialog that walks through every tutorial message sharing the target's id and group, one
 * step at a time from step 1 up to the highest stepCount found. showTutorial builds one of two
 * layouts. The default helper type advances on any touch, while other types show a help page with
 * back, forward and close buttons, an optional image and a current/total page counter.
 * updateOpening, updateRunning and updateFinished move the dialog on through setLayerNow.
 * updateRunning sets choice to 0 when the user confirms the last step or presses close.
 */
package unnamed;

public class TutorialDialog extends ModalDialog {
    /**
     * Three sprites reused by both layouts. In the default layout, slot 0 is the cursor and slot 2
     * the touch prompt. In the help layout, slot 1 is the left arrow, slot 0 the right arrow and
     * slot 2 the close button. They are created in onAttach, so showTutorial must come after it.
     */
    private AnimationAsset[] buttonEffects = new AnimationAsset[3];
    /**
     * Page counter digits for the help layout: slots 0 and 1 are the current step's ones and tens,
     * slots 2 and 3 the total's ones and tens, and slot 4 the slash. A value of -1 is passed where
     * no digit is wanted.
     */
    private AnimationAsset[] numberEffects = new AnimationAsset[5];
    private GraphicsSprite pageEffect = null;
    private TextRenderer2 textBox = null;
    /**
     * Close, back and forward, in that order. They are created only in the help layout, so the
     * update methods use a null buttons[0] to tell that the default layout is active.
     */
    private Button2[] buttons = new Button2[3];
    
    private String text = "";
    
    private CardData.Message2 target = null;
    /**
     * Highest stepCount among the matching messages, at least 1. It stays -1 until showTutorial
     * runs with a target.
     */
    private int targetStep = -1;
    private int currentStep = -1;
    
    /**
     * Gate for all input handling in updateRunning, toggled by enableInput and disableInput.
     */
    private boolean accepting = true;
    /**
     * Only governs the sound on the final confirmation in the default layout; advancing a step
     * there always plays the sound.
     */
    private boolean playSe = true;
    /**
     * When set, the help layout disables all three buttons on the first running frame and keeps
     * the close sprite hidden after opening.
     */
    private boolean instant = false;
    
    public TutorialDialog() {
        setTag("TutorialDialog");
    }
    
    // Left alignment is only kept for Japanese text
    private TextRenderer2.Alignment adjustAlign(TextRenderer2.Alignment align) {
        if (AppController.deviceInfo.getLanguage() == DeviceInfo.Language.JAPANESE) return align;
        // For any other language, the left-aligned values are swapped for centred ones; values not
        // listed pass through unchanged.
        switch (align) {
            case LEFT:
                return TextRenderer2.Alignment.CENTER;
            case LEFT_TOP:
                return TextRenderer2.Alignment.TOP;
            default:
                return align;
        }
    }
    
    public void enableInput() {
        accepting = true;
    }
    
    public void disableInput() {
        accepting = false;
    }
    
    @Override
    public void onAttach() {
        init();
        
        // The button sprites are added with this dialog as owner and shown before any texture is
        // loaded; showTutorial fills them in later.
        for (int i = 0; i < 3; ++i) {
            buttonEffects[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset(), this);
            buttonEffects[i].show();
        }
    }
    
    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
    }
    
    @Override
    public void setButtonLabel(int i, String s) {
        text = new String(s);
    }
    
    public void showTutorial(CardData.Message2 target, boolean playSe, boolean instant) {
        this.playSe = playSe;
        this.instant = instant;
        
        if (target != null) {
            NodeList2 messages = TripleTriadScene.cardDatabase.getTutorials();
            int count = messages.size();
            // Scans all tutorials for the target's id and group and keeps the largest stepCount.
            // For example, matching steps 1, 2 and 4 give a targetStep of 4; with no match it
            // stays 1.
            int maxStep = 1;
            for (int i = 0; i < count; ++i) {
                CardData.Message2 tutorial = (CardData.Message2)messages.get(i);
                if (tutorial.id == target.id && tutorial.group == target.group) {
                    if (maxStep < tutorial.stepCount) maxStep = tutorial.stepCount;
                }
            }
            this.target = target;
            targetStep = maxStep;
            currentStep = 1;
            setTextSheet(target.text.getValue(), null);
            
            // Default layout: no buttons or counter are built, so buttons[0] stays null and
            // updateRunning advances on any touch.
            if (target.helperType == TutorialHelper.HelperType.DEFAULT) {
                loadBackground("ssa/tutorial/lyt_dialog_tutorial.ssa");
                setPosition(0, 0, -300);
                handleEvent(IconTable.IconId.ID_06);
                
                buttonEffects[0].loadTextureAuto("ssa/tutorial/tutorial_cursor.ssa");
                buttonEffects[0].playAnimation(background, "hook_cursor");
                buttonEffects[0].setPosition(0, 0, -0.1f);
                buttonEffects[0].setFlipMode(AnimationSprite.PlayMode.LOOP);
                
                buttonEffects[2].loadTextureAuto("ssa/tutorial/tutorial_font_touch.ssa");
                buttonEffects[2].playAnimation(background, "hook_font_touch");
                buttonEffects[2].setPosition(0, 0, -0.1f);
                buttonEffects[2].setFlipMode(AnimationSprite.PlayMode.LOOP);
                
                titleText.playAnimation(background, "textbox");
                titleText.setHeight(26);
            } else {
                // Help layout: the page image, a separate body text box, three buttons in group
                // ID_7 and the page counter are all built here.
                loadBackground("ssa/help/lyt_dialog_help.ssa");
                setPosition(0, 0, -300);
                
                Vec2 hook = background.getContentSize("textbox_3");
                titleText.setFixedSize(hook.x, hook.y);
                titleText.getSlot(adjustAlign(TextRenderer2.Alignment.LEFT_TOP));
                titleText.setHeight(26);
                
                pageEffect = (GraphicsSprite)AppController.graphicRenderer.addImage(new GraphicsSprite(), this);
                pageEffect.show();
                // With an image path, the title uses the textbox_3 hook it was just sized to;
                // without one, it uses textbox_2.
                if (target.imagePath != null && target.imagePath.getValue().length() > 0) {
                    pageEffect.hide();
                    pageEffect.loadTextureAuto("<LANGUAGE>/" + target.imagePath.getValue());
                    pageEffect.playAnimation(background, "hook_image");
                    pageEffect.setPosition(0, 0, -1);
                    
                    titleText.playAnimation(background, "textbox_3");
                } else {
                    titleText.playAnimation(background, "textbox_2");
                }
                
                textBox = AppController.graphicRenderer.addShape(new TextRenderer2(), this);
                textBox.setText(target.text.getValue(), TextRenderer2.Anchor.CENTER);
                textBox.playAnimation(background, "textbox_1");
                hook = background.getContentSize("textbox_1");
                textBox.setFixedSize(hook.x, hook.y);
                textBox.getSlot(TextRenderer2.Alignment.CENTER);
                textBox.setHeight(28);
                
                handleEvent(IconTable.IconId.ID_01);
                textBox.setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
                
                for (int i = 0; i < 3; ++i) {
                    buttons[i] = (Button2)attach(new Button2());
                    buttons[i].setGroup(Task.GroupId.ID_7);
                    buttons[i].enable();
                }
                
                buttonEffects[1].loadTextureAuto("ssa/help/help_button_l_arrow.ssa");
                buttonEffects[0].loadTextureAuto("ssa/help/help_button_r_arrow.ssa");
                
                buttonEffects[1].playAnimation(background, "hook_button_1");
                buttonEffects[0].playAnimation(background, "hook_button_2");
                
                buttonEffects[1].setFlipMode(AnimationSprite.PlayMode.LOOP);
                buttonEffects[0].setFlipMode(AnimationSprite.PlayMode.LOOP);
                
                buttons[1].setSprite(buttonEffects[1]);
                buttons[2].setSprite(buttonEffects[0]);
                
                // Back starts as INVALID because this is step 1, and forward is also INVALID when
                // the tutorial has a single step.
                buttons[1].setState(Button2.State.INVALID);
                if (currentStep == targetStep) {
                    buttons[2].setState(Button2.State.INVALID);
                }
                
                buttonEffects[2].loadTextureAuto("ssa/common/common_button_close_l.ssa");
                buttonEffects[2].playAnimation(background, "hook_button_3");
                buttonEffects[2].setPosition(0, 0, -0.1f);
                buttons[0].setSprite(buttonEffects[2]);
                
                for (int i = 0; i < 5; ++i) {
                    if (numberEffects[i] == null) {
                        numberEffects[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset(), this);
                    }
                    numberEffects[i].loadTextureAuto("ssa/common/common_number_brown0.ssa");
                    numberEffects[i].hidePart("icon_slash");
                    numberEffects[i].hidePart("icon_x");
                    numberEffects[i].hidePart("icon_percent");
                }
                
                numberEffects[0].showNumber(currentStep % 10);
                numberEffects[1].showNumber(-1);
                numberEffects[2].showNumber(targetStep % 10);
                // The total's tens digit is hidden below 10. For example, a targetStep of 12 shows
                // 2 and 1, and a targetStep of 7 shows 7 and -1.
                numberEffects[3].showNumber((targetStep / 10 == 0) ? -1 : targetStep / 10);
                numberEffects[4].showNumber(-1);
                numberEffects[4].showPart("icon_slash");
                
                numberEffects[0].playAnimation(background, "number_1");
                numberEffects[1].playAnimation(background, "number_2");
                numberEffects[2].playAnimation(background, "number_3");
                numberEffects[3].playAnimation(background, "number_4");
                numberEffects[4].playAnimation(background, "number_slash");
            }
            // A null target builds nothing and leaves the layer unchanged.
            setLayerNow(1);
        }
    }
    
    @Override
    public void onDestroy() {
        for (int i = 0; i < 3; ++i) {
            AppController.graphicRenderer.removeSprite(buttonEffects[i]);
        }
        if (pageEffect != null) {
            AppController.graphicRenderer.removeImage(pageEffect);
        }
    }
    
    @Override
    protected void updateOpening() {
        // The first opening frame shows the dialog and starts the background at half scale. Once
        // that animation ends, all three button sprites are hidden and the layer moves to 2.
        if (getElapsed() == 0) {
            show();
            background.setScale(0.5f, 0.5f, 1);
            background.drawRotated(1, 1, 1, 5, subEase);
        } else if (!background.isAnimating()) {
            for (int i = 0; i < 3; ++i) {
                buttonEffects[i].hide();
            }
            // The close sprite reappears only in the help layout, when more steps remain and input
            // is not instant.
            if (buttons[0] != null && (!instant) && (currentStep != targetStep)) {
                buttonEffects[2].show();
            }
            setLayerNow(2);
        }
    }
    
    @Override
    protected void updateRunning() {
        // On the first running frame, choice is reset. In the help layout, buttons are disabled
        // according to instant mode and to whether the last step is already showing.
        if (getElapsed() == 0) {
            choice = -1;
            if (buttons[0] != null) {
                if (instant) {
                    buttons[0].disable();
                    buttons[1].disable();
                    buttons[2].disable();
                } else if (currentStep == targetStep) {
                    buttons[0].disable();
                } else {
                    buttons[1].disable();
                    buttons[2].disable();
                }
            }
        }
        
        if (accepting) {
            if (buttons[0] != null) {
                boolean step = false;
                if (buttons[2].isDecided()) {
                    ++currentStep;
                    step = true;
                } else if (buttons[1].isDecided()) {
                    --currentStep;
                    step = true;
                }
                // After a step change, each position (last, first or middle) gets its own set of
                // states and enable calls. Reaching the last step also hides the close sprite and
                // reattaches it to the close button.
                if (step) { // current step changed
                    if (currentStep == targetStep) { // last step
                        buttonEffects[2].hide();
                        buttons[0].setSprite(buttonEffects[2]);
                        buttons[0].disable();
                        buttons[2].setState(Button2.State.INVALID);
                        buttons[1].setState(Button2.State.DEFAULT);
                        buttons[2].enable();
                        buttons[1].disable();
                    } else if (currentStep == 1) { // first step
                        buttons[1].setState(Button2.State.INVALID);
                        buttons[2].setState(Button2.State.DEFAULT);
                        buttons[1].enable();
                        buttons[2].disable();
                    } else {
                        buttons[1].setState(Button2.State.DEFAULT);
                        buttons[2].setState(Button2.State.DEFAULT);
                        buttons[1].disable();
                        buttons[2].disable();
                    }
                    
                    // The current step's tens digit is hidden below 10: step 9 shows 9 and -1, and
                    // step 10 shows 0 and 1.
                    numberEffects[0].showNumber(currentStep % 10);
                    numberEffects[1].showNumber((currentStep / 10 == 0) ? -1 : currentStep / 10);
                    
                    NodeList2 messages = TripleTriadScene.cardDatabase.getTutorials();
                    int count = messages.size();
                    for (int i = 0; i < count; ++i) {
                        CardData.Message2 item = (CardData.Message2)messages.get(i);
                        // Only the message whose stepCount equals currentStep is applied. If none
                        // matches, the previous text and image stay on screen.
                        if (item.id == target.id && item.group == target.group && item.stepCount == currentStep) {
                            if (item.text != null) {
                                textBox.setText(item.text.getValue());
                                textBox.getSlot(TextRenderer2.Alignment.CENTER);
                                textBox.setHeight(28);
                            }
                            if (item.imagePath != null && item.imagePath.getValue().length() > 0) {
                                pageEffect.hide();
                                pageEffect.loadTextureAuto("<LANGUAGE>/" + item.imagePath.getValue());
                                pageEffect.playAnimation(background, "hook_image");
                                pageEffect.setPosition(0, 0, -1);
                                titleText.playAnimation(background, "textbox_3");
                            } else {
                                pageEffect.show();
                                titleText.playAnimation(background, "textbox_2");
                            }
                            
                            setTextSheet(item.text.getValue(), null);
                            titleText.getSlot(adjustAlign(TextRenderer2.Alignment.LEFT_TOP));

                            break;
                        }
                    }
                }
                if (buttons[0].isDecided()) {
                    buttons[0].enable();
                    choice = 0;
                }
            } else if (AppController.inputManager.touchInput.isAnyBegan()) {
                if (currentStep != targetStep) {
                    AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
                    ++currentStep;
                    NodeList2 messages = TripleTriadScene.cardDatabase.getTutorials();
                    int count = messages.size();
                    for (int i = 0; i < count; ++i) {
                        CardData.Message2 item = (CardData.Message2)messages.get(i);
                        if (item.id == target.id && item.group == target.group && item.stepCount == currentStep) {
                            setTextSheet(item.text.getValue(), null);
                            break;
                        }
                    }
                } else {
                    choice = 0;
                    if (playSe) {
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
                    }
                }
            }
        }
    }
    
    @Override
    protected void updateClosing() {
        setLayerNow(2);
    }
    
    @Override
    protected void updateFinished() {
        // The first finishing frame runs drawRotated with 0.5 values and addEase and shows the
        // button sprites. Once the animation ends, the dialog hides and returns to layer 0.
        if (getElapsed() == 0) {
            background.drawRotated(0.5f, 0.5f, 1.0f, 5, addEase);
            for (int i = 0; i < 3; ++i) {
                buttonEffects[i].show();
            }
        } else if (!background.isAnimating()) {
            hide();
            setLayerNow(0);
        }
    }
	
	public void hideArrows() {
		for (int i = 0; i < 3; ++i) {
			buttonEffects[i].hide();
		}
	}
	
	public void showArrows() {
		for (int i = 0; i < 3; ++i) {
			buttonEffects[i].show();
		}
	}
    
    @Override
    public void show() {
        // Showing the dialog calls hide on the page image and body text, and hiding the dialog
        // calls show on them.
        super.show();
        if (pageEffect != null) pageEffect.hide();
        if (textBox != null) textBox.hide();
    }
    
    @Override
    public void hide() {
        super.hide();
        if (pageEffect != null) pageEffect.show();
        if (textBox != null) textBox.show();
    }
    
    public boolean isComplete() {
        // True only once the last step is showing and the layer is 2, which updateOpening sets
        // after the opening animation.
        return (currentStep == targetStep && getLayer() == 2);
    }
}
