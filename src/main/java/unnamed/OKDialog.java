/*
 * Shows a message with an OK button and an optional close button, and can page through a
 * multi-step tutorial. onAttach picks the small size, which loads the layout and hooks, then sets
 * button images, the text box and sounds. showItem finds the tutorial entries for a category and
 * item, shows step 1 and records the highest step count. Each OK press in updateRunning moves to
 * the next step until the last one, and then sets choice 0. Close sets choice 1, and any choice
 * leads to setLayerNow(3).
 */
package unnamed;

public class OKDialog
extends CommonDialog {
    private static final String[] hookNames = new String[]{"hook_button_1", "hook_button_close"};
    protected AnimationAsset[] buttonViews = new AnimationAsset[2];
    protected Button2[] buttons = new Button2[2];
    /**
     * A category of -1 means no tutorial paging, so the first OK press closes the dialog.
     */
    private int category = -1;
    private int itemId = -1;
    private int maxLevel = -1;
    private int level = -1;
    private boolean active = true;

    public OKDialog() {
        this.setTag("OKDialog");
    }

    public void deactivate() {
        this.active = false;
    }

    @Override
    public void onAttach() {
        this.init();
        for (int i = 0; i < 2; ++i) {
            this.buttonViews[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.buttonViews[i].hide();
            this.buttons[i] = (Button2) this.attach(new Button2());
            this.buttons[i].setGroup(Task.GroupId.ID_7);
        }
        // Must come before the button images are set, because it loads the background whose hooks
        // the button sprites follow.
        this.setDialogSize(CommonDialog.Size.SMALL);
        this.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
        this.setButtonImage(1, "ssa/common/common_button_close.ssa", "collision");
        this.setTextBoxAnchor(CommonDialog.Position.CENTER);
        this.setButtonLabel(0, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        this.setButtonLabel(1, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
        this.setPosition(0.0f, 0.0f, -260.0f);
    }

    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
    }

    @Override
    public void setChoice(int choice) {
        this.choice = choice;
    }

    public void showItem(int category, int itemId) {
        this.category = category;
        this.itemId = itemId;
        NodeList2 messages = TripleTriadScene.cardDatabase.getTutorials();
        // Starts at 1, so an item with no matching entries gives maxLevel 1 and closes on the
        // first OK.
        int highestLevel = 1;
        int count = messages.size();
        int index = 0;
        while (index < count) {
            CardData.Message2 message = (CardData.Message2)messages.get(index);
            if (message.id == category && message.group == itemId) {
                // Only step 1 sets the opening text; if there is no step-1 entry, the text box
                // keeps what it already had.
                if (message.stepCount == 1) {
                    this.setTextSheet(message.text.getValue(), null);
                }
                // Example: entries with steps 1, 2 and 3 give maxLevel 3, so OK shows steps 2 and
                // 3 and the third press sets choice 0.
                if (highestLevel < message.stepCount) {
                    highestLevel = message.stepCount;
                }
            }
            ++index;
        }
        this.maxLevel = highestLevel;
        this.level = 1;
        this.setLayerNow(1);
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

    public void setTextBoxAnchor(CommonDialog.Position position) {
        int sizeIndex = this.size.ordinal();
        // textBoxNames is indexed by dialog size and then by text position, and the title uses
        // that part's size as its fixed bounds.
        Vec2 boxSize = this.background.getContentSize(textBoxNames[sizeIndex][position.ordinal()]);
        this.titleText.playAnimation(this.background, textBoxNames[sizeIndex][position.ordinal()]);
        this.titleText.setPosition(0.0f, 0.0f, -0.1f);
        this.titleText.setFixedSize(boxSize.x, boxSize.y);
    }

    public void setDialogSize(CommonDialog.Size size) {
        this.size = size;
        // Size NONE loads no layout and no hooks, and only records the size.
        if (size != CommonDialog.Size.NONE) {
            String layout = frameSprites[size.ordinal()];
            String[] hooks = hookNames;
            this.setMessage(layout, hooks[0], hooks[1]);
        }
    }

    @Override
    public void showTextAnimated(String text, String subText, TextRenderer2.Alignment alignment, TextRenderer2.Anchor anchor, boolean flag) {
        super.showTextAnimated(text, subText, alignment, anchor, flag);
    }

    public void setMessage(String layout, String firstHook, String secondHook) {
        super.loadBackground(layout);
        this.setButtonHook(0, firstHook);
        this.setButtonHook(1, secondHook);
        this.setPosition(0.0f, 0.0f, -260.0f);
    }

    public void setButtonHook(int index, String hook) {
        this.buttonViews[index].playAnimation(this.background, hook);
        this.buttonViews[index].setPosition(0.0f, 0.0f, -0.1f);
    }

    @Override
    protected void updateOpening() {
        if (this.getElapsed() == 0) {
            this.show();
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
        if (this.getElapsed() == 0) {
            this.choice = -1;
        }
        if (this.buttons[0].isDecided()) {
            if (this.category != -1) {
                int current = this.level;
                if (current != this.maxLevel) {
                    // advance to the next page of the message
                    this.level = current + 1;
                    NodeList2 messages = TripleTriadScene.cardDatabase.getTutorials();
                    int count = messages.size();
                    int index = 0;
                    while (index < count) {
                        CardData.Message2 message = (CardData.Message2)messages.get(index);
                        if (message.id == this.category && message.group == this.itemId && message.stepCount == this.level) {
                            // Resets the OK button so it can be decided again for the next page;
                            // choice stays -1, so the dialog keeps running.
                            this.buttons[0].setState(Button2.State.DEFAULT);
                            this.setTextSheet(message.text.getValue(), null);
                            break;
                        }
                        ++index;
                    }
                } else {
                    this.choice = 0;
                }
            } else {
                this.choice = 0;
            }
        } else if (this.buttons[1].isDecided()) {
            this.choice = 1;
        }
        // Any result other than -1 ends running by calling setLayerNow(3).
        if (this.choice == -1) return;
        this.setLayerNow(3);
    }

    @Override
    protected void updateClosing() {
        this.setLayerNow(2);
    }

    @Override
    protected void updateFinished() {
        if (this.getElapsed() == 0) {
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

    /**
     * The close sprite is not touched by show or hide; only this method and hideCloseButton change
     * its visibility.
     */
    public void showCloseButton() {
        this.buttonViews[1].show();
    }

    public void hideCloseButton() {
        this.buttonViews[1].hide();
    }

    @Override
    public void show() {
        super.show();
        this.buttonViews[0].show();
    }

    @Override
    public void hide() {
        super.hide();
        this.buttonViews[0].hide();
    }

    public void activate() {
        this.active = true;
    }
}
