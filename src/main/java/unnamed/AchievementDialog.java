/*
 * Shows a modal reward popup for one achievement and steps it through opening, running, closing
 * and finish phases chosen by the dialog's layer number. The constructor queues every image and
 * animation file. onAttach creates the sprites, card views, text boxes and a dimming overlay, and
 * onUpdate binds them to the layout's hook points once the loader is idle. A caller then picks an
 * achievement with showAchievement, which queues the reward art and fills the text, and
 * updateRunning polls each frame until that art is on screen. The finish phase plays a card effect
 * for card rewards, can show a follow-up message, then sets finished and layer 0.
 */
package unnamed;

public class AchievementDialog extends ModalDialog {
    /**
     * Images queued by loadResources under the animations folder. This list, like the two below,
     * ends in a null entry.
     */
    private static final String[] IMAGE_PATHS = {
            "<LANGUAGE>/achievement/ui_00.png",
            "common/common/number.png",
            "common/common/bg_base.png",
            "<LANGUAGE>/shop/ui_00.png",
            "<LANGUAGE>/common/ui_00.png",
            null
    };
    /**
     * setupLayout reads entries 0, 3, 4 and 10 by position, so inserting or reordering entries
     * changes which layouts it loads. The five effect layouts are loaded again by literal path in
     * showAchievement, chosen by the card's frame level.
     */
    private static final String[] ANIMATION_PATHS = {
            "ssa/common/lyt_dialog_common_l_1.ssa",
            "ssa/achievement/achievement_icon_gauge.ssa",
            "ssa/achievement/achievement_icon_rate_gem.ssa",
            "ssa/shop/shop_icon_item.ssa",
            "ssa/common/common_button_enter.ssa",
            "ssa/result/eff_get_card1.ssa",
            "ssa/result/eff_get_card2.ssa",
            "ssa/result/eff_get_card3.ssa",
            "ssa/result/eff_get_card4.ssa",
            "ssa/result/eff_get_card5.ssa",
            "ssa/result/lyt_dialog_result_card_check.ssa",
            null
    };
    /**
     * Queued under the achievement graphics folder when the dialog is built, so they start loading
     * before any achievement is shown.
     */
    private static final String[] ACHIEVEMENT_GRAPHICS = {
            "qst010000.png",
            "qst020000.png",
            "qst040000.png",
            "qst050000.png",
            "qst060000.png",
            "qst070000.png",
            "qst080000.png",
            "qst090000.png",
            "qst100000.png",
            "qst110000.png",
            null
    };
    /**
     * Slot 0 gets the item icon layout and slot 1 the card-check layout, both loaded in
     * setupLayout.
     */
    private AnimationAsset[] cardSprites = new AnimationAsset[2];
    private AnimationAsset[] buttonSprites = new AnimationAsset[1];
    /**
     * Plays the card reward effect at depth -310. secondaryMenu's model is attached to this
     * sprite's hook, so that card view follows the effect.
     */
    private AnimationAsset effectSprite = null;
    private GraphicsSprite achievementIcon = null;
    /**
     * Square black overlay at 0.75 alpha that is faded in while opening and faded out during the
     * finish phase.
     */
    private Sprite background2 = null;
    private TextRenderer2[] textBoxes = new TextRenderer2[2];
    private Button2[] enterButton = new Button2[1];
    /**
     * cardMenu shows the reward card inside the dialog, and secondaryMenu is a second view of the
     * same card driven by the effect sprite.
     */
    private TriadCard cardMenu = null;
    private TriadCard secondaryMenu = null;
    private OKDialog messageBox = null;
    private Sprite rewardImage = null;
    /**
     * -1 means no achievement has been chosen, and updateRunning does nothing until
     * showAchievement sets it.
     */
    private int achievementIndex = 0;
    private int frameCount = 0;
    /**
     * 0 is a card reward, and 1 and 2 are image rewards. show and hide use it to pick which reward
     * view to toggle. It keeps the value from the last showAchievement call.
     */
    private int rewardType = 0;
    /**
     * Counts frames spent in the follow-up message phase. The message text is built only while it
     * is 0.
     */
    private int textFrames = 0;
    /**
     * Cleared whenever new reward art is requested. updateRunning sets it once the art is on
     * screen and then stops polling.
     */
    private boolean rewardReady = false;
    /**
     * Latched true by the enter button and cleared during the finish phase.
     */
    private boolean buttonPressed = false;
    private boolean initialized = false;
    private boolean finished = false;
    /**
     * Set on the first opening frame and cleared in the finish phase once the effect is over. The
     * message and finish step waits for it to clear.
     */
    private boolean entering = false;
    /**
     * When true, playSequence reports done at once. showAchievement sets it for reward types 1 and
     * 2, so only card rewards run the frame-timed effect.
     */
    private boolean rewardSoundPlayed = false;
    /**
     * Set from showAchievement's showMessage argument and cleared when the follow-up message is
     * dismissed.
     */
    private boolean textPending = false;

    /**
     * Queues all assets right away, so they are available once onUpdate sees the loader idle and
     * calls setupLayout. The sprites themselves are created later, in onAttach.
     */
    public AchievementDialog() {
        setTag("AchievementDialog");
        achievementIndex = -1;
        rewardReady = false;
        buttonPressed = false;
        initialized = false;
        finished = false;
        textFrames = 0;
        loadResources();
    }

    /**
     * Binds every view to named hook points of the dialog layout, sets depth offsets and text box
     * sizes, and then hides everything until updateOpening shows it. onAttach must have run first,
     * because this method dereferences the sprites, text boxes and card views created there.
     */
    private void setupLayout() {
        background.loadTextureAuto(ANIMATION_PATHS[0]);
        background.dump();
        cardSprites[0].loadTextureAuto(ANIMATION_PATHS[3]);
        cardSprites[1].loadTextureAuto(ANIMATION_PATHS[10]);
        cardSprites[1].setPosition(0.0f, 0.0f, 0.0f);
        buttonSprites[0].loadTextureAuto(ANIMATION_PATHS[4]);
        enterButton[0].setSprite(buttonSprites[0]);
        // These hook names must exist in the dialog layout loaded at the top of this method.
        cardSprites[0].playAnimation(background, "hook_card");
        buttonSprites[0].playAnimation(background, "hook_button_1");
        textBoxes[0].playAnimation(background, "textbox_1");
        textBoxes[1].playAnimation(background, "textbox_3");
        // Assumes the card's model is an AnimationSprite, and the cast throws otherwise.
        AnimationSprite cardModel = (AnimationSprite) cardMenu.getModel();
        cardModel.playAnimation(background, "hook_card");
        rewardImage.playAnimation(background, "hook_card");
        super.setPosition(0.0f, 0.0f, -300.0f);
        achievementIcon.playAnimation(background, "hook_achievement");
        for (int i = 0; i < 1; i++) {
            buttonSprites[i].setPosition(0.0f, 0.0f, -1.0f);
        }
        for (int i = 0; i < 2; i++) {
            textBoxes[i].setPosition(0.0f, 0.0f, -2.0f);
        }
        rewardImage.setOffset(0.0f, 0.0f, -2.0f);
        cardModel.setOffset(0.0f, 0.0f, -2.0f);
        // Text box 0 gets the fixed title text here. Text box 1 gets only its size and font here,
        // and showAchievement fills its text.
        textBoxes[0].setFixedSize(background.getContentSize("textbox_1").x, background.getContentSize("textbox_1").y);
        textBoxes[0].setHeight(28);
        textBoxes[0].setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
        FilePath title = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0406001".toCharArray());
        textBoxes[0].setTextFrom(title, TextRenderer2.Anchor.CENTER);
        textBoxes[0].getSlot(TextRenderer2.Alignment.CENTER);
        textBoxes[1].setFixedSize(background.getContentSize("textbox_3").x, background.getContentSize("textbox_3").y);
        textBoxes[1].setHeight(28);
        textBoxes[1].setFontSize(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);
        textBoxes[1].getSlot(TextRenderer2.Alignment.CENTER);
        effectSprite.setPosition(0.0f, 0.0f, -310.0f);
        AnimationSprite secondaryModel = (AnimationSprite) secondaryMenu.getModel();
        secondaryModel.playAnimation(effectSprite, "hook");
        // The dialog starts hidden, and updateOpening shows it.
        hide();
    }

    // Advances the card effect by one frame and plays its sound cues; true once it is done.
    boolean playSequence() {
        // Set for image rewards, where there is no effect to play, so this reports done
        // immediately without counting frames.
        if (rewardSoundPlayed) {
            return true;
        }
        // frameCount is reset to 0 on the first finish frame, so case 1 runs on the first call
        // after the dialog stops animating.
        frameCount++;
        // Sound cues fire at fixed call counts: 2, 16 and 69. updateFinished keeps calling this
        // every frame after it reports done, so the call-69 cue still plays if the finish phase
        // lasts that long.
        switch (frameCount) {
            case 1:
                secondaryMenu.clearSelected();
                effectSprite.show();
                effectSprite.play(AnimationSprite.PlayMode.ONCE, -1, 0, -1);
                break;
            case 2:
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));
                break;
            case 16:
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE2));
                break;
            case 69:
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_HAVE));
                break;
        }
        // Done only when the effect has stopped and more than 30 calls have passed. For example,
        // an effect that ends on call 12 still reports not done until call 31.
        return !effectSprite.isPlaying() && frameCount > 30;
    }

    /**
     * Set in updateFinished, together with layer 0, after any follow-up message is dismissed and
     * the message box is idle.
     */
    public boolean isCompleted() {
        return finished;
    }

    /**
     * Creates the views and registers them with the renderer, hidden. It also attaches the message
     * box, the button and both card views as child tasks. Both card views start selected and with
     * their sounds unbound.
     */
    @Override
    public void onAttach() {
        init();
        messageBox = (OKDialog) attach(new OKDialog());
        // The message box stays inactive until showAchievement asks for a follow-up message.
        messageBox.deactivate();
        messageBox.setTextColor(14);
        rewardImage = AppController.graphicRenderer.addImage(new Sprite());
        for (int i = 0; i < 2; i++) {
            cardSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            cardSprites[i].hide();
        }
        for (int i = 0; i < 1; i++) {
            buttonSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            buttonSprites[i].hide();
            enterButton[i] = (Button2) attach(new Button2());
            enterButton[i].setGroup(Task.GroupId.ID_8);
        }
        for (int i = 0; i < 2; i++) {
            textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
            textBoxes[i].hide();
        }
        cardMenu = (TriadCard) attach(new TriadCard());
        cardMenu.setSelected();
        cardMenu.unbindSounds();
        achievementIcon = (GraphicsSprite) AppController.graphicRenderer.addImage(new GraphicsSprite());
        secondaryMenu = (TriadCard) attach(new TriadCard());
        secondaryMenu.setSelected();
        secondaryMenu.unbindSounds();
        effectSprite = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        effectSprite.hide();
        effectSprite.setFrame(0);
        finished = false;
        background2 = AppController.graphicRenderer.addImage(new Sprite());
        // The overlay is a square whose side is the longer screen side, so it covers the view in
        // either orientation. For a 1280 by 720 view, it is 1280 by 1280, centred.
        Vec2 screenSize = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
        float size = screenSize.x > screenSize.y ? screenSize.x : screenSize.y;
        background2.loadTexture(null, 0, 0, (int) size, (int) size, Sprite.Anchor.CENTER);
        background2.hide();
        background2.setColor(0, 0, 0);
        background2.setAlpha(0.75f);
        background2.setPosition(0.0f, 0.0f, -281.0f);
    }

    /**
     * Dispatches on the layer number: 1 opening, 2 running, 3 closing (which returns to 2) and 4
     * finish. Any other value, including the 0 set when done, does nothing.
     */
    @Override
    public void onUpdate() {
        switch (getLayer()) {
            case 1:
                updateOpening();
                break;
            case 2:
                updateRunning();
                break;
            case 3:
                updateClosing();
                break;
            case 4:
                updateFinished();
                break;
        }
        // setupLayout runs once, after the state handler, on the first update where the loader
        // is no longer busy. It needs the views created in onAttach to already exist.
        if (!initialized && !AppController.resourceLoader.isBusy()) {
            setupLayout();
            initialized = true;
        }
    }

    /**
     * Sets the achievement to display, queues its reward art, fills text box 1 and loads its icon.
     * updateRunning puts the art on screen later, once it is available. When showMessage is true,
     * the message box is activated now and its text is shown in the finish phase. For an unknown
     * index, the text and icon stay unchanged.
     */
    public void showAchievement(int index, boolean showMessage) {
        achievementIndex = index;
        textPending = showMessage;
        if (textPending) {
            messageBox.setPosition(0.0f, 0.0f, -300.0f);
            messageBox.activate();
        }
        CardData.AchievementData achievement = TripleTriadScene.cardDatabase.findAchievement(index);
        if (achievement != null) {
            TripleTriadScene.cardDatabase.findCard(achievement.rewardId);
            rewardType = achievement.rewardType;
            String text;
            TextRenderer2 textBox;
            switch (rewardType) {
                case 0: {
                    CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(achievement.rewardId);
                    // Queues the large card image. updateRunning then retries the card views each
                    // frame until both accept the card face up.
                    AppController.resourceLoader.queuePng(card.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
                    rewardReady = false;
                    AnimationAsset sprite;
                    String effectPath;
                    // The frame level picks the effect layout. Any other level leaves whatever effect was
                    // loaded before.
                    switch (card.frame) {
                        case LEVEL_1:
                            sprite = effectSprite;
                            effectPath = "ssa/result/eff_get_card1.ssa";
                            sprite.loadTextureAuto(effectPath);
                            break;
                        case LEVEL_2:
                            sprite = effectSprite;
                            effectPath = "ssa/result/eff_get_card2.ssa";
                            sprite.loadTextureAuto(effectPath);
                            break;
                        case LEVEL_3:
                            sprite = effectSprite;
                            effectPath = "ssa/result/eff_get_card3.ssa";
                            sprite.loadTextureAuto(effectPath);
                            break;
                        case LEVEL_4:
                            sprite = effectSprite;
                            effectPath = "ssa/result/eff_get_card4.ssa";
                            sprite.loadTextureAuto(effectPath);
                            break;
                        case LEVEL_5:
                            sprite = effectSprite;
                            effectPath = "ssa/result/eff_get_card5.ssa";
                            sprite.loadTextureAuto(effectPath);
                            break;
                        default:
                            break;
                    }
                    // The placeholders in the template are replaced with the achievement title and
                    // the card name.
                    text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0406002".toCharArray()).getValue()
                            .replace("{ACHIEVEMENT_NAME}", achievement.title.getValue())
                            .replace("{CARD_NAME_1}", card.name.getValue());
                    textBox = textBoxes[1];
                    textBox.setText(text, TextRenderer2.Anchor.CENTER);
                    break;
                }
                case 1: {
                    rewardReady = false;
                    // Image rewards use the icon path plus "_a.png". updateRunning builds the same
                    // full path to check whether the texture has loaded, so the two must stay in
                    // step.
                    String imagePath = achievement.iconPath + "_a.png";
                    AppController.resourceLoader.queuePng(imagePath, "TripleTriad/Graphics/common/Achievement/Reward/");
                    // This makes playSequence skip the card effect in the finish phase.
                    rewardSoundPlayed = true;
                    text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0406005".toCharArray()).getValue()
                            .replace("{ACHIEVEMENT_NAME}", achievement.title.getValue())
                            .replace("{ITEM_NUM}", "" + achievement.rewardCount);
                    textBox = textBoxes[1];
                    textBox.setText(text, TextRenderer2.Anchor.CENTER);
                    break;
                }
                case 2: {
                    rewardReady = false;
                    String imagePath = achievement.iconPath + "_a.png";
                    AppController.resourceLoader.queuePng(imagePath, "TripleTriad/Graphics/common/Achievement/Reward/");
                    rewardSoundPlayed = true;
                    // A count of exactly 1 selects one item name entry, and any other count
                    // selects the other. Both use the same message template.
                    if (achievement.rewardCount == 1) {
                        FilePath message = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0406003".toCharArray());
                        FilePath itemName = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/shop_text.bin", "item_name_900000201".toCharArray());
                        text = message.getValue()
                                .replace("{ACHIEVEMENT_NAME}", achievement.title.getValue())
                                .replace("{ITEM_NUM}", "" + achievement.rewardCount)
                                .replace("{ITEM_NAME}", itemName.getValue());
                        textBox = textBoxes[1];
                        textBox.setText(text, TextRenderer2.Anchor.CENTER);
                        break;
                    } else {
                        FilePath message = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0406003".toCharArray());
                        FilePath itemName = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/shop_text.bin", "item_name_900000202".toCharArray());
                        text = message.getValue()
                                .replace("{ACHIEVEMENT_NAME}", achievement.title.getValue())
                                .replace("{ITEM_NUM}", "" + achievement.rewardCount)
                                .replace("{ITEM_NAME}", itemName.getValue());
                        textBox = textBoxes[1];
                        textBox.setText(text, TextRenderer2.Anchor.CENTER);
                    }
                    break;
                }
                default:
                    break;
            }
            String iconPath = "common/Achievement/" + achievement.iconFile.getValue();
            // The icon is loaded at 164 by 164, centred.
            achievementIcon.loadTexture(iconPath, 0, 0, 164, 164, Sprite.Anchor.CENTER);
            // The card starts face down, and updateRunning turns it face up once the card can be
            // shown.
            cardMenu.flipTo(TriadCard.FlipState.BACK);
        }
    }

    /**
     * The first frame shows the dialog, starts the layout animating from half scale toward 1.0
     * over 5 steps, and fades the overlay from 0 to 0.75. When the layout stops animating, the
     * state moves to layer 2.
     */
    @Override
    public void updateOpening() {
        if (getElapsed() == 0) {
            entering = true;
            buttonPressed = false;
            rewardReady = false;
            show();
            background.setScale(0.5f, 0.5f, 1.0f);
            background.drawRotated(1.0f, 1.0f, 1.0f, 5, subEase);
            background2.show();
            background2.setAlpha(0.0f);
            background2.draw(0.75f, 5, subEase);
        } else if (!background.isAnimating()) {
            setLayerNow(2);
        }
    }

    /**
     * Latches the enter button. While the reward is not ready, it retries each frame to put the
     * reward on screen. With no achievement chosen, or an unknown index, nothing else happens.
     */
    @Override
    public void updateRunning() {
        if (enterButton[0].isDecided()) {
            buttonPressed = true;
        }
        if (achievementIndex != -1) {
            if (!rewardReady) {
                CardData.AchievementData achievement = TripleTriadScene.cardDatabase.findAchievement(achievementIndex);
                if (achievement != null) {
                    String path;
                    switch (achievement.rewardType) {
                        case 0:
                            // Card reward: both views must accept the card face up. If either
                            // applyFlipState call returns false, that view is turned back,
                            // rewardReady stays false, and the whole attempt repeats on the next
                            // frame.
                            cardMenu.flipToOwner(TriadCard.FlipState.SURFACE, TriadCard.CardOwner.BLUE);
                            cardMenu.setId(achievement.rewardId);
                            if (cardMenu.applyFlipState()) {
                                secondaryMenu.flipToOwner(TriadCard.FlipState.SURFACE, TriadCard.CardOwner.BLUE);
                                secondaryMenu.setId(achievement.rewardId);
                                secondaryMenu.clearSelected();
                                if (secondaryMenu.applyFlipState()) {
                                    secondaryMenu.setSelected();
                                    break;
                                }
                                secondaryMenu.flipTo(TriadCard.FlipState.BACK);
                                return;
                            }
                            cardMenu.flipTo(TriadCard.FlipState.BACK);
                            return;
                        case 1:
                            cardMenu.setSelected();
                            // Image reward: waits until the texture queued by showAchievement is
                            // in the resource manager, then shows it at 160 by 180.
                            path = "TripleTriad/Graphics/common/Achievement/Reward/" + achievement.iconPath + "_a.png";
                            if (AppController.resourceManager.hasTexture(path)) {
                                rewardImage.loadTexture(path, 0, 0, 160, 180, Sprite.Anchor.CENTER);
                                rewardImage.show();
                                break;
                            } else {
                                return;
                            }
                        case 2:
                            cardMenu.setSelected();
                            path = "TripleTriad/Graphics/common/Achievement/Reward/" + achievement.iconPath + "_a.png";
                            if (AppController.resourceManager.hasTexture(path)) {
                                rewardImage.loadTexture(path, 0, 0, 160, 180, Sprite.Anchor.CENTER);
                                rewardImage.show();
                                break;
                            } else {
                                return;
                            }
                        default:
                            return;
                    }
                    // Reached only after a successful branch, and stops further polling.
                    rewardReady = true;
                    return;
                }
            }
        }
    }

    /**
     * Returns straight to the running state.
     */
    @Override
    public void updateClosing() {
        setLayerNow(2);
    }

    /**
     * The first frame resets the effect counter and animates the layout back toward half scale,
     * and image rewards also start the overlay fade here. Once the layout stops animating, each
     * frame runs playSequence, clears entering after it reports done, shows any follow-up message
     * and finally marks the dialog finished.
     */
    @Override
    public void updateFinished() {
        if (getElapsed() == 0) {
            frameCount = 0;
            background.drawRotated(0.5f, 0.5f, 1.0f, 5, addEase);
            if (rewardSoundPlayed) {
                background2.draw(0.0f, 5, addEase);
            }
        } else if (!background.isAnimating()) {
            // While the card effect is still running, the dialog views are hidden every frame and
            // the button latch is cleared.
            if (playSequence()) {
                if (rewardSoundPlayed) {
                    hide();
                    buttonPressed = false;
                }
                // For card rewards, the overlay fade waits until the effect is over. entering is
                // cleared only once.
                if (entering) {
                    if (!rewardSoundPlayed) {
                        background2.draw(0.0f, 5, addEase);
                    }
                    entering = false;
                }
            } else {
                hide();
                buttonPressed = false;
            }
            // The message or finish step waits until entering is cleared and the overlay is no
            // longer persistent.
            if (!entering && !background2.isPersistent()) {
                if (textPending) {
                    // The text is built only on the first message frame. Card rewards (type 0) get
                    // no text here.
                    if (textFrames == 0) {
                        CardData.AchievementData achievement = TripleTriadScene.cardDatabase.findAchievement(achievementIndex);
                        String text;
                        switch (achievement.rewardType) {
                            case 1:
                                text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0406006").getValue()
                                        .replace("{ITEM_NUM}", "" + achievement.rewardCount);
                                messageBox.showTextAligned(text, null, TextRenderer2.Alignment.CENTER, TextRenderer2.Anchor.CENTER);
                                break;
                            case 2:
                                FilePath message;
                                DataManager database;
                                String itemKey;
                                if (achievement.rewardCount == 1) {
                                    message = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0406004");
                                    database = TripleTriadScene.cardDatabase;
                                    itemKey = "item_name_900000201";
                                } else {
                                    message = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0406004");
                                    database = TripleTriadScene.cardDatabase;
                                    itemKey = "item_name_900000202";
                                }
                                FilePath itemName = database.getText("TripleTriad/Sheets/shop_text.bin", itemKey);
                                text = message.getValue()
                                        .replace("{ITEM_NAME}", itemName.getValue());
                                messageBox.showTextAligned(text, null, TextRenderer2.Alignment.CENTER, TextRenderer2.Anchor.CENTER);
                                break;
                            default:
                                break;
                        }
                    }
                    textFrames++;
                    // A choice of 0 dismisses the message, and the next frame moves on to the idle
                    // check.
                    if (messageBox.getChoice() == 0) {
                        messageBox.deactivate();
                        textPending = false;
                    }
                } else if (messageBox.isIdle()) {
                    finished = true;
                    setLayerNow(0);
                }
            }
        }
    }

    /**
     * Stays true from the frame the enter button is decided until the finish phase clears it.
     */
    public boolean isButtonPressed() {
        return buttonPressed;
    }

    /**
     * Queues all three lists with their folder prefixes. setupLayout runs only after the loader's
     * busy flag clears.
     */
    public void loadResources() {
        AppController.resourceLoader.queuePngs(IMAGE_PATHS, "TripleTriad/Animations/");
        AppController.resourceLoader.queueSsas(ANIMATION_PATHS, "TripleTriad/Animations/");
        AppController.resourceLoader.queuePngs(ACHIEVEMENT_GRAPHICS, "TripleTriad/Graphics/common/Achievement/");
    }

    /**
     * Shows the dialog's views. For card rewards, clearSelected is called on cardMenu instead of
     * showing the reward image, and hide reverses each step.
     */
    @Override
    public void show() {
        super.show();
        switch (rewardType) {
            case 0:
                cardMenu.clearSelected();
                break;
            case 1:
            case 2:
                rewardImage.show();
                break;
        }
        achievementIcon.show();
        for (int i = 0; i < 2; i++) {
            textBoxes[i].show();
        }
        buttonSprites[0].show();
    }

    /**
     * Mirror of show: card rewards call setSelected on cardMenu, and image rewards hide the reward
     * image.
     */
    @Override
    public void hide() {
        super.hide();
        switch (rewardType) {
            case 0:
                cardMenu.setSelected();
                break;
            case 1:
            case 2:
                rewardImage.hide();
                break;
        }
        achievementIcon.hide();
        for (int i = 0; i < 2; i++) {
            textBoxes[i].hide();
        }
        buttonSprites[0].hide();
    }

    /**
     * True once setupLayout has run. Before that, the views are not bound to the layout.
     */
    public boolean isInitialized() {
        return initialized;
    }
}
