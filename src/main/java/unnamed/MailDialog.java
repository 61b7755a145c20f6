/*
 * Shows a yes/no message that may carry a reward picture. onAttach builds a fixed layout with two
 * buttons, a title text and a message text. showMessage fills in the texts, blocks input group
 * ID_5, stores the reward kind and calls setLayerNow(1). On the first opening frame, updateOpening
 * creates a card image or a gift icon for the reward type, then holds on that frame while the
 * resource loader is busy before animating in. updateRunning records 0 for yes or 1 for no, and
 * updateFinished animates out and hides.
 */
package unnamed;

public class MailDialog
extends ModalDialog {
    /**
     * Set once applyFlipState reports success, so the card is not flipped again on later openings.
     */
    private boolean cardReady;
    private TriadCard card;
    private AnimationAsset giftIcon;
    /**
     * The id passed to showMessage; it picks both the reward type and, for cards, the card record.
     */
    private int rewardKind;
    private TextRenderer2 messageText;
    protected AnimationAsset[] buttonViews = new AnimationAsset[2];
    protected Button2[] buttons = new Button2[2];

    public MailDialog() {
        this.setTag("MailDialog");
    }

    @Override
    public void onAttach() {
        this.init();
        for (int i = 0; i < 2; ++i) {
            this.buttonViews[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.buttonViews[i].hide();
            this.buttons[i] = (Button2) this.attach(new Button2());
            this.buttons[i].setGroup(Task.GroupId.ID_8);
        }
        this.loadBackground("ssa/common/lyt_dialog_common_l_1.ssa");
        this.buttonViews[0].loadTextureAuto("ssa/common/common_button_yes.ssa");
        // The yes button sits on "hook_button_2" and the no button on "hook_button_3" of the
        // common large layout.
        this.buttonViews[0].playAnimation(this.background, "hook_button_2");
        this.buttons[0].setSpriteAndCollision(this.buttonViews[0], "collision");
        this.buttonViews[1].loadTextureAuto("ssa/common/common_button_no.ssa");
        this.buttonViews[1].playAnimation(this.background, "hook_button_3");
        this.buttons[1].setSpriteAndCollision(this.buttonViews[1], "collision");
        Vec2 titleSize = this.background.getContentSize("textbox_3");
        this.titleText.playAnimation(this.background, "textbox_3");
        this.titleText.setPosition(0.0f, 0.0f, -0.1f);
        this.titleText.setFixedSize(titleSize.x, titleSize.y);
        this.titleText.setHeight(28);
        this.titleText.addStyle(IconTable.styles[IconTable.IconId.ID_01.ordinal()]);
        this.titleText.hide();
        this.messageText = AppController.graphicRenderer.addShape(new TextRenderer2());
        Vec2 messageSize = this.background.getContentSize("textbox_1");
        this.messageText.playAnimation(this.background, "textbox_1");
        this.messageText.setPosition(0.0f, 0.0f, -0.1f);
        this.messageText.setFixedSize(messageSize.x, messageSize.y);
        this.messageText.setHeight(28);
        this.messageText.addStyle(IconTable.styles[IconTable.IconId.ID_02.ordinal()]);
        this.messageText.hide();
        this.buttons[0].setSeName(Button2.State.DECIDED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        this.buttons[1].setSeName(Button2.State.DECIDED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
        // card and giftIcon are created on demand in updateOpening; null means the picture has not
        // been built yet.
        this.card = null;
        this.giftIcon = null;
        this.cardReady = false;
    }

    public void showMessage(String message, String title, int rewardKind) {
        AppController.getListener().setBlocked(true, Task.GroupId.ID_5);
        // Keeps the scene's input-lock flag in soundEnabled before clearing the lock, so the
        // dialog itself can take input.
        this.soundEnabled = TripleTriadScene.inputLocked;
        TripleTriadScene.setInputLocked(false);
        this.titleText.getSlot(TextRenderer2.Alignment.CENTER);
        this.titleText.setText(title, TextRenderer2.Anchor.CENTER);
        this.messageText.getSlot(TextRenderer2.Alignment.CENTER);
        this.messageText.setText(message, TextRenderer2.Anchor.CENTER);
        // Read in updateOpening to decide which picture to build.
        this.rewardKind = rewardKind;
        this.setLayerNow(1);
    }

    @Override
    protected void updateOpening() {
        TripleTriadScene.RewardType rewardType;
        if (this.getElapsed() == 0) {
            rewardType = TripleTriadScene.getRewardType(this.rewardKind);
            // The label lets the inner switch on GIL leave the outer switch directly.
            rewardSwitch : switch (rewardType) {
                case CARD: {
                    // Built only once, so later openings reuse the first card even if rewardKind
                    // has changed.
                    if (this.card != null) break;
                    CardData.CardRecord cardRecord = TripleTriadScene.cardDatabase.findCard(this.rewardKind);
                    // With no matching card record, no card is made and the dialog opens with text
                    // only.
                    if (cardRecord == null) break;
                    // Queues the large card PNG; the isBusy check below keeps this frame from
                    // going on until the load finishes.
                    AppController.resourceLoader.queuePng(cardRecord.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
                    this.card = (TriadCard) this.attach(new TriadCard());
                    this.card.setId(this.rewardKind);
                    this.card.attachEffect(this.background, "hook_card");
                    this.card.setPosition(0.0f, 0.0f, -10.0f);
                    break;
                }
                // Gil and crystal rewards share one gift sprite and differ only in which part is
                // shown.
                case GIL: 
                case CRYSTAL: {
                    if (this.giftIcon != null) break;
                    this.giftIcon = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
                    this.giftIcon.loadTextureAuto("ssa/achievement/achievement_icon_gift.ssa");
                    this.giftIcon.playAnimation(this.background, "hook_card");
                    this.giftIcon.setPosition(0.0f, 0.0f, -0.1f);
                    switch (rewardType) {
                        case GIL: {
                            this.giftIcon.showPart("icon_gil");
                            // Leaves the labeled outer switch; the crystal case ends the same way
                            // by falling out of both switches.
                            break rewardSwitch;
                        }
                        case CRYSTAL: {
                            this.giftIcon.showPart("icon_crystal");
                        }
                    }
                }
            }
            // stay on the first frame until the card image has loaded
            if (AppController.resourceLoader.isBusy()) {
                // Resetting elapsed to 0 makes the next frame run this branch again; the null
                // checks above stop the card or icon being created twice.
                this.setElapsed(0);
                return;
            }
            this.show();
            // Turns the card face up before it is first shown.
            if (this.card != null && !this.cardReady) {
                this.card.flipTo(TriadCard.FlipState.SURFACE);
                this.cardReady = this.card.applyFlipState();
            }
            this.background.setScale(0.5f, 0.5f, 1.0f);
            this.background.drawRotated(1.0f, 1.0f, 1.0f, 5, this.subEase);
            this.frame.show();
            this.frame.setAlpha(0.0f);
            this.frame.draw(0.75f, 5, this.subEase);
            return;
        }
        if (this.background.isAnimating()) return;
        this.setLayerNow(2);
    }

    @Override
    protected void updateRunning() {
        if (this.getElapsed() == 0) {
            // Cleared on the first running frame, so only a press made during this showing counts.
            this.choice = -1;
        }
        // There is no early return, so if both buttons are decided in the same frame, choice ends
        // as 1.
        if (this.buttons[0].isDecided()) {
            this.choice = 0;
        }
        if (this.buttons[1].isDecided()) {
            this.choice = 1;
        }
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

    @Override
    public void show() {
        super.show();
        this.buttonViews[0].show();
        this.buttonViews[1].show();
        this.titleText.show();
        this.messageText.show();
        // The card is shown through setSelected rather than a show call, and hide undoes it with
        // clearSelected.
        if (this.card != null) {
            this.card.setSelected();
        }
        if (this.giftIcon != null) {
            this.giftIcon.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        this.buttonViews[0].hide();
        this.buttonViews[1].hide();
        this.titleText.hide();
        this.messageText.hide();
        if (this.card != null) {
            this.card.clearSelected();
        }
        if (this.giftIcon != null) {
            this.giftIcon.hide();
        }
    }
}
