/*
 * Runs the card creation screen as a frame-driven state machine. Each update, onUpdate reads the
 * current layer number and calls one state method; that method does its setup on its first frame
 * (elapsed 0), then polls loaders, buttons, touches, dialogs or the network, and moves on with
 * setLayerNow. The main path is: load assets, show the title, optionally run a tutorial, then wait
 * on the card list. A short press on a card picks it as material and finds the card one frame
 * above it in the same sort row. A dialog shows the owned count, computeResultCode decides which
 * warning dialogs come first, an effect plays, and a server request updates the saved counts and
 * deck slots. materialCardId, resultCardId, cardCost and resultCode carry the player's choice from
 * state to state, and state 19 closes the screen by calling terminate with nextState.
 */
package unnamed;

/**
 * The layer number of this MenuTask is the state id that onUpdate dispatches on; numbers 12 and 18
 * have no handler, so the default branch leaves them idle.
 */
public class CardCreateScene extends MenuTask {

    /**
     * Queued as SSA animations from TripleTriad/Animations/ when state 0 starts; like the other
     * two path lists, it ends with a null entry.
     */
    private static final String[] animationPaths = {
            "ssa/card/lyt_dialog_card_create.ssa",
            "ssa/card/card_create_icon_arrow.ssa",
            "ssa/common/common_number_black0.ssa",
            "ssa/common/common_number_red0.ssa",
            "ssa/card/card_create_icon_arrow.ssa",  // duplicate
            "ssa/deck/lyt_dialog_deck_sort1.ssa",
            "ssa/deck/lyt_scene_deck_formation_v.ssa",
            "ssa/deck/lyt_scene_deck_formation_h.ssa",
            "ssa/deck/lyt_scene_deck_formation_cardlist_base_v.ssa",
            "ssa/deck/lyt_scene_deck_formation_cardlist_v.ssa",
            "ssa/deck/lyt_scene_deck_formation_cardlist_h.ssa",
            "ssa/deck/lyt_scene_deck_series_bar.ssa",
            "ssa/deck/lyt_window_deck_footer.ssa",
            "ssa/common/lyt_window_common_titlebar.ssa",
            "ssa/deck/deck_button_change.ssa",
            "ssa/play/play_player_card.ssa",
            "ssa/common/common_button_change.ssa",
            "ssa/common/common_button_back.ssa",
            "ssa/deck/deck_btn_number.ssa",
            "ssa/common/common_number_black0.ssa",  // duplicate
            "ssa/play/eff_card_c_gray.ssa",
            "ssa/deck/lyt_dialog_deck_sort1.ssa",  // duplicate
            "ssa/deck/lyt_dialog_deck_sort2.ssa",
            "ssa/common/lyt_dialog_common_l_1.ssa",
            "ssa/deck/deck_button_get.ssa",
            "ssa/deck/deck_button_number.ssa",
            "ssa/deck/deck_button_series.ssa",
            "ssa/deck/deck_button_rarity.ssa",
            "ssa/deck/deck_button_power.ssa",
            "ssa/deck/deck_button_ascending.ssa",
            "ssa/deck/deck_button_descending.ssa",
            "ssa/card/eff_card_create10.ssa",
            "ssa/deck/deck_card_number.ssa",
            "ssa/deck/deck_button_enter.ssa",
            "ssa/deck/deck_button_change.ssa",  // duplicate
            "ssa/card/card_create_none.ssa",
            null
    };

    /**
     * PNGs queued from TripleTriad/Animations/ in state 0; the <LANGUAGE> segment is passed to the
     * loader as written.
     */
    private static final String[] deckUiPaths = {
            "<LANGUAGE>/deck/ui_00.png",
            "<LANGUAGE>/deck/ui_01.png",
            "common/card/ui_create.png",
            "common/card/ui_create_02.png",
            null
    };

    /**
     * Scroll bar PNGs, queued from TripleTriad/Graphics/ rather than the Animations folder.
     */
    private static final String[] scrollBarPaths = {
            "common/ScrollBar/scrollbar01_bg_end.png",
            "common/ScrollBar/scrollbar01_bg.png",
            "common/ScrollBar/scrollbar01_knob_end.png",
            "common/ScrollBar/scrollbar01_knob.png",
            null
    };

    /**
     * Slots by use: 0 back button, 1 title bar, 2 "no cards" message, 3 creation effect, 4
     * confirmation dialog, 5 arrow icon, 6 yes, 7 no, 8 "x" icon, 9 and 10 the tens and ones of
     * the owned count, 11 and 12 two red result digits, 13 single red result digit.
     */
    private AnimationAsset[] uiElements;   // index 0..13
    private Button2[] handCards;           // back, yes and no buttons
    /**
     * Slot 0 is the title text, 1 the material card name, 2 to 4 the dialog captions, 5 the "no
     * cards" message.
     */
    private TextRenderer2[] textLabels;    // 6 text elements
    /**
     * Written in state 4 (back button) and state 7 (yes or no), then read by states 5 and 8.
     */
    private int selectedIndex;             // chosen button index (0=back, 1=yes, 2=no)
    /**
     * Card list menu attached in onStart; almost every state drives its footer, touch and scroll
     * state through it.
     */
    private CardMenu controller;
    /**
     * Material and result cards shown in the confirmation dialog; created once in createElements
     * and reused for each pick.
     */
    private TriadCard materialNode;
    /**
     * Created in state 13 for the creation animation and exited at its end, so each is valid only
     * while that state runs.
     */
    private TriadCard backNode;
    private TriadCard frontNode;
    private TriadCard resultNode;
    private OKDialog okDialog;
    private YesNoDialog yesNoDialog;
    /**
     * 0 creates at once, 1 shows an info dialog and returns, 2 asks for confirmation, 3 asks a
     * different confirmation, and 4 asks both in turn (state 9, then state 10).
     */
    private int resultCode;                // validation result code
    /**
     * -1 means no card is picked; state 4 sets it from a touch hit test, and it is reset whenever
     * a pick is dropped.
     */
    private int materialCardId;
    private int resultCardId;
    /**
     * Id of the running HUD effect, or -1 after it is stopped; onDestroy uses -1 to know nothing
     * is left to stop.
     */
    private int effectId;
    /**
     * Derived in showResultDisplay as the capped owned count minus 10, floored at 0; it picks
     * whether one or two red digits blink.
     */
    private int resultNumber;              // count left after creating, as displayed
    /**
     * Set by findNextCardId from the result card's flags; the commit step subtracts it from the
     * material count.
     */
    private int cardCost;                  // cost of upgrade
    /**
     * Keeps state 3 from starting the tutorial again on each frame after loading finishes.
     */
    private boolean helpShown;
    /**
     * Y of the touch that began the current press; used to tell a tap from a vertical scroll drag.
     */
    private float dragStartY;
    /**
     * Keeps state 6 from rebuilding the dialog on every frame and holds the exit check until the
     * dialog exists.
     */
    private boolean resultShown;
    /**
     * State handed to terminate once state 19 finishes closing; -1 until open or a back press sets
     * it.
     */
    private int nextState;
    /**
     * Set once assets are loaded; until then layout does nothing, because the sprites it
     * configures have no textures yet.
     */
    private boolean started;

    /**
     * Array sizes must match the fixed loop bounds of 14, 3 and 6 used throughout the class.
     */
    public CardCreateScene() {
        uiElements = new AnimationAsset[14];
        handCards = new Button2[3];
        textLabels = new TextRenderer2[6];
        setTag("CardCreate");
        for (int i = 0; i < 14; i++) {
            uiElements[i] = null;
        }
        nextState = -1;
        started = false;
    }

    /**
     * State 0: queues all screen assets on the first frame, then waits until the loader has
     * nothing left.
     */
    private void stateLoadAssets() {
        if (getElapsed() == 0) {
            AppController.resourceLoader.queuePngs(deckUiPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(animationPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(scrollBarPaths, "TripleTriad/Graphics/");
        }
        if (!AppController.resourceLoader.isBusy()) {
            // started has to be set before updateTouchState, which calls layout, or the title bar
            // would not be set up.
            started = true;
            getLayout();
            updateTouchState();
            controller.initialize();
            // The cast requires this task's parent to be a TripleTriadMenuScene.
            TripleTriadMenuScene menuScene = (TripleTriadMenuScene) getParent();
            controller.setController(menuScene);
            // The title bar stays hidden until state 1 slides it in.
            uiElements[1].hide();
            setLayerNow(1);
        }
    }

    /**
     * State 1: slides the title bar in and posts the information text, then chooses the next
     * state.
     */
    private void stateShowIntro() {
        if (getElapsed() == 0) {
            TripleTriadScene.informationBar.pushTextWithAnimation("information_0506001");
            Vec2 size = uiElements[1].getContentSize("title_bar_v");
            uiElements[1].show();
            // Starts a quarter of the bar's height off its resting spot and animates back to 0;
            // with a bar 80 high it starts at y 20.
            uiElements[1].setPosition(0.0F, size.y * 0.25F, -15.0F);
            uiElements[1].draw(0.0F, 0.0F, -15.0F, 5, MathUtil.Easing.SUB);
        } else if (!uiElements[1].isTransparent()) {
            int nextIndex;
            // Tutorial flag 11 unset sends the player to the help state 3; otherwise an empty card
            // list goes to state 2 and a non-empty one to state 4.
            if (!TripleTriadScene.tutorialHelper.hasFlag(11)) {
                controller.setFooterInvalid();
                nextIndex = 3;
            } else {
                nextIndex = (controller.getCardCount() == 0) ? 2 : 4;
            }
            setLayerNow(nextIndex);
        }
    }

    /**
     * State 2: shows the "no cards" message with only the back button enabled, and leaves through
     * state 19 to state 4 when back is pressed.
     */
    private void stateWaitCardPick() {
        if (getElapsed() == 0) {
            handCards[0].enable();
            controller.setFooterInvalid();
            uiElements[2].show();
            textLabels[5].show();
            TripleTriadScene.setInputLocked(true);
        }
        if (handCards[0].isDecided()) {
            textLabels[5].hide();
            uiElements[2].hide();
            nextState = 4;
            setLayerNow(19);
        }
    }

    /**
     * State 3: loads the tutorial step 11 image and assets, shows the tutorial once, then waits
     * until the player has finished it.
     */
    private void stateShowHelp() {
        if (getElapsed() == 0) {
            helpShown = false;
            TripleTriadScene.tutorialHelper.loadStepImage(11, 0);
            AppController.resourceLoader.queueSsas(SingleHomeScene.tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(SingleHomeScene.tutorialImagePaths, "TripleTriad/Animations/");
        } else if (!AppController.resourceLoader.isBusy() && !helpShown) {
            helpShown = true;
            TripleTriadScene.tutorialHelper.showTutorial(11, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        } else if (helpShown && !TripleTriadScene.tutorialHelper.isActive()) {
            TripleTriadScene.tutorialHelper.showHelper();
            TripleTriadScene.tutorialHelper.unloadStepImage(11, 0);
            // These help and tutorial assets are only queued; the state moves on without waiting
            // for them to load.
            AppController.resourceLoader.queueSsa("ssa/help/lyt_dialog_help.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/common/common_button_close_l.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/tutorial/lyt_dialog_tutorial.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queuePng("<LANGUAGE>/tutorial/ui_00.png", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/tutorial/tutorial_cursor_hand_1.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queuePng("common/help/ui_00.png", "TripleTriad/Animations/");
            setLayerNow((controller.getCardCount() == 0) ? 2 : 4);
        }
    }

    /**
     * State 4: the card list. The back button, the sort menu and a touch on a card each lead to a
     * different state.
     */
    private void stateSelectCard() {
        if (getElapsed() == 0) {
            controller.setFooterDefault();
            for (int i = 0; i < 3; i++) {
                handCards[i].enable();
            }
            TripleTriadScene.setInputLocked(true);
            setActive(false);
            controller.updateTouchState();
            controller.setFooterDefault();
            if (getElapsed() == 0) {
                for (int i = 0; i <= 0; i++) {
                    handCards[i].enable();
                }
            }
        }
        // Opening the sort menu hands control to state 17, which disables the buttons until the
        // menu is closed.
        if (controller.isSortMenuDone()) {
            setLayerNow(17);
            return;
        }
        // While the parent scene reports touch input, this frame skips both the button check and
        // card picking.
        if (((TripleTriadMenuScene) getParent()).hasTouchInput()) {
            return;
        }
        // Only index 0, the back button, is checked here; yes and no are handled in state 7.
        for (int i = 0; i <= 0; i++) {
            if (handCards[i].isDecided()) {
                controller.setFooterInvalid();
                selectedIndex = i;
                setLayerNow(5);
                break;
            }
        }
        // Input tracking
        if (AppController.inputManager.touchInput.isAnyBegan()) {
            dragStartY = AppController.inputManager.touchInput.getPrimaryPosition().y;
        } else if (AppController.inputManager.touchInput.isAnyActive()) {
            if (MathUtil.abs((double)(dragStartY - AppController.inputManager.touchInput.getPrimaryPosition().y)) < 30.0) {
                materialCardId = controller.hitTestCard(AppController.inputManager.touchInput.getStartPosition());
            }
        } else {
            materialCardId = -1;
        }
        // A hit immediately looks up the card one frame higher; if no record is found for that id,
        // or the owned count is below its cost, the pick is dropped and the player stays in this
        // state.
        if (materialCardId != -1) {
            resultCardId = findNextCardId(materialCardId);
            CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(resultCardId);
            if (card == null) {
                materialCardId = -1;
                return;
            }
            // The result card's flags field acts as the cost, the same value findNextCardId stored
            // in cardCost.
            int cost = card.flags;
            if (TripleTriadScene.saveData.cardCounts.get(materialCardId) < cost) {
                materialCardId = -1; // not enough
            } else {
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
                controller.setFooterInvalid();
                setLayerNow(6);
            }
        }
    }

    /**
     * State 5: disables the back button, and if it was the one pressed, closes through state 19
     * with state 4 as the next state.
     */
    private void stateWaitSelected() {
        if (getElapsed() == 0) {
            if (getElapsed() == 0) {
                for (int i = 0; i <= 0; i++) handCards[i].disable();
            }
        }
        if (selectedIndex == 0) {
            nextState = 4;
            setLayerNow(19);
        }
    }

    /**
     * State 6: queues the large images of both cards, then builds the confirmation dialog once
     * loading finishes and waits for its opening animation.
     */
    private void statePlayMaterialAnim() {
        if (getElapsed() == 0) {
            // Reset on entry because the flag still holds true from the previous pick.
            resultShown = false;
            CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(materialCardId);
            if (card != null) {
                AppController.resourceLoader.queuePng(card.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
            }
            CardData.CardRecord resultCard = TripleTriadScene.cardDatabase.findCard(resultCardId);
            if (resultCard != null) {
                AppController.resourceLoader.queuePng(resultCard.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
            }
        } else if (!AppController.resourceLoader.isBusy() && !resultShown) {
            materialNode.setId(materialCardId);
            materialNode.flipTo(TriadCard.FlipState.SURFACE);
            materialNode.setScale(1.0F, 1.0F, 1.0F);
            resultNode.setId(resultCardId);
            resultNode.flipTo(TriadCard.FlipState.SURFACE);
            resultNode.setScale(1.2F, 1.2F, 1.0F);
            // Only yes (1) and no (2) stay enabled while the dialog is open.
            for (int i = 0; i < 3; i++) {
                handCards[i].disable();
            }
            handCards[1].enable();
            handCards[2].enable();
            controller.layoutCards();
            TripleTriadScene.setInputLocked(false);
            controller.disableDrag();
            materialNode.setSelected();
            resultNode.setSelected();
            showResultDisplay();
            uiElements[4].setScale(0.5F, 0.5F, 1.0F);
            uiElements[4].drawRotated(1.0F, 1.0F, 1.0F, 5, MathUtil.Easing.SUB);
            Vec3 pos = new Vec3();
            pos.y = 0.0F;
            pos.x = 0.0F;
            pos.z = -251.0F;
            // Background effect behind the dialog; its id is kept so hideResultDisplay can stop
            // it.
            effectId = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, pos, 0.75F, 1));
            resultShown = true;
        }
        // Checked only after resultShown is true, so it waits for the dialog's own animation
        // rather than for asset loading.
        if (!uiElements[4].isAnimating() && resultShown) {
            uiElements[6].show();
            uiElements[7].show();
            setLayerNow(7);
        }
    }

    /**
     * State 7: waits for yes or no and blinks the result digits in the meantime.
     */
    private void stateBlinkNumbers() {
        // The loop does not break, so if both buttons report decided in the same frame, index 2
        // (no) is the one kept.
        for (int i = 1; i < 3; i++) {
            if (handCards[i].isDecided()) {
                selectedIndex = i;
                setLayerNow(8);
            }
        }
        // Elapsed frames 0 to 9 of each 20-frame cycle show the digits and frames 10 to 19 hide
        // them; at elapsed 47, 47 % 20 = 7, so they are shown.
        boolean blink = (getElapsed() % 20) < 10;
        if (resultNumber >= 10) {
            if (blink) {
                uiElements[11].show();
                uiElements[12].show();
            } else {
                uiElements[11].hide();
                uiElements[12].hide();
            }
        } else {
            if (blink) {
                uiElements[13].show();
            } else {
                uiElements[13].hide();
            }
        }
    }

    /**
     * State 8: shrinks the dialog away, then either validates the creation (yes) or clears the
     * pick and returns to the list (no).
     */
    private void stateHandleSelect() {
        if (getElapsed() == 0) {
            uiElements[4].drawRotated(0.2F, 0.2F, 1.0F, 5, MathUtil.Easing.ADD);
        }
        if (!uiElements[4].isAnimating()) {
            TripleTriadScene.setInputLocked(false);
            hideResultDisplay();
            if (selectedIndex == 1) {
                // resultCode must be computed after the pick is final, since it reads the current
                // counts, cardCost and resultCardId.
                computeResultCode();
                switch (resultCode) {
                    case 0:
                        setLayerNow(13);
                        break;
                    case 1:
                        setLayerNow(11);
                        break;
                    case 2:
                    case 4:
                        setLayerNow(9);
                        break;
                    case 3:
                        setLayerNow(10);
                        break;
                }
            } else {
                materialCardId = -1;
                setLayerNow(4);
            }
        }
    }

    /**
     * State 14: sends the creation request for resultCardId. Once the network is idle, it applies
     * the count changes only if the request succeeded, and goes to state 15 in both cases.
     */
    private void stateCommitCard() {
        if (getElapsed() == 0) {
            CardTargetMessages.TargetCardRequests.TargetCardRequest req =
                    new CardTargetMessages.TargetCardRequests.TargetCardRequest();
            req.targetCardId = resultCardId;
            TripleTriadScene.networkManager.sendRequest(req);
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            if (TripleTriadScene.networkManager.isSuccess()) {
                int oldCount = TripleTriadScene.saveData.cardCounts.get(materialCardId);
                // The material count is capped at 99 before the cost is subtracted; an owned 120
                // with cost 3 is saved as 96.
                if (oldCount > 99) oldCount = 99;
                int newCount = oldCount - cardCost;
                TripleTriadScene.saveData.cardCounts.put(materialCardId, newCount);
                // The result card gains one copy, capped at 99.
                int resultCount = TripleTriadScene.saveData.cardCounts.get(resultCardId) + 1;
                if (resultCount > 99) resultCount = 99;
                TripleTriadScene.saveData.cardCounts.put(resultCardId, resultCount);
                TripleTriadScene.saveData.cardGetDates.putValue(resultCardId, TripleTriadScene.elapsedSeconds);
                controller.reloadCardList();
                // Clears deck slots holding the material beyond the new count, so no deck row uses
                // more copies than are now owned.
                clearCardsInBoard(newCount);
                controller.getCardCount();
            }
            setLayerNow(15);
        }
    }

    /**
     * State 13: plays the creation animation on a fixed frame timeline before the request is sent
     * in state 14. Frame 0 starts the effect and places a face-down card, 55 plays a second sound,
     * 75 adds the result card behind it, 80 flips the material card away, and 95 swaps the
     * highlight.
     */
    private void statePlayCreateEffect() {
        if (getElapsed() == 0) {
            Vec3 pos = new Vec3();
            pos.y = 0.0F;
            pos.x = 0.0F;
            pos.z = -53.0F;
            effectId = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, pos, 0.75F, 1));
            uiElements[3].show();
            uiElements[3].loadTextureAuto("ssa/card/eff_card_create10.ssa");
            uiElements[3].setPosition(0.0F, 0.0F, -55.0F);
            uiElements[3].setFlipMode(AnimationSprite.PlayMode.ONCE);
            CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(materialCardId);
            if (card != null) {
                AppController.resourceLoader.queuePng(card.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
            }
            CardData.CardRecord resultCard = TripleTriadScene.cardDatabase.findCard(resultCardId);
            if (resultCard != null) {
                AppController.resourceLoader.queuePng(resultCard.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
            }
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE));
            // The animation cards are drawn at twice the normal size, apart from the dialog cards,
            // and without their own sounds.
            backNode = (TriadCard) attach(new TriadCard());
            backNode.unbindSounds();
            backNode.flipTo(TriadCard.FlipState.BACK);
            backNode.clearSelected();
            backNode.setScale(2.0F, 2.0F, 1.0F);
            backNode.setPosition(0.0F, 0.0F, -54.5F);
        } else if (getElapsed() == 55) {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE2));
        } else if (getElapsed() == 75) {
            backNode.setId(materialCardId);
            backNode.setSelected();
            frontNode = (TriadCard) attach(new TriadCard());
            frontNode.setScale(2.0F, 2.0F, 1.0F);
            frontNode.unbindSounds();
            frontNode.setId(resultCardId);
            frontNode.setGroup(TriadCard.TradeRule.FORCE_HAVE);
            frontNode.flipTo(TriadCard.FlipState.SURFACE);
            frontNode.setPosition(0.0F, 0.0F, -54.7F);
            frontNode.clearSelected();
        } else if (getElapsed() == 80) {
            backNode.flipTo(TriadCard.FlipState.SURFACE_ROTATE_LEFT);
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE2));
        } else if (getElapsed() == 95) {
            backNode.clearSelected();
            frontNode.setSelected();
        } else if (!uiElements[3].isPlaying()) {
            TripleTriadScene.hudLayer.stopById(effectId);
            effectId = -1;
            CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(materialCardId);
            if (card != null) {
                // Frees the large card textures loaded for the dialog and the animation, since
                // they are only needed on this screen.
                AppController.resourceManager.unloadTexture("TripleTriad/Graphics/common/Card_L/" + card.imageFile.getValue());
            }
            CardData.CardRecord resultCard = TripleTriadScene.cardDatabase.findCard(resultCardId);
            if (resultCard != null) {
                AppController.resourceManager.unloadTexture("TripleTriad/Graphics/common/Card_L/" + resultCard.imageFile.getValue());
            }
            frontNode.exit();
            backNode.exit();
            uiElements[3].hide();
            setLayerNow(14);
        }
    }

    /**
     * State 10: yes/no dialog with text dialog_0507005. Choice 0 (yes) creates the card; choice 1
     * (no) returns to the list.
     */
    private void stateConfirmDialog() {
        if (getElapsed() == 0) {
            yesNoDialog = (YesNoDialog) attach(new YesNoDialog());
            yesNoDialog.setSize(CommonDialog.Size.SMALL);
            yesNoDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            yesNoDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            yesNoDialog.setSystemText("dialog_0507005");
        } else if (yesNoDialog.isIdle()) {
            switch (yesNoDialog.getChoice()) {
                case 0:
                    setLayerNow(13);
                    break;
                case 1:
                    setLayerNow(4);
                    break;
            }
            yesNoDialog.exit();
            yesNoDialog = null;
        } else if (yesNoDialog.hasChoice() && !yesNoDialog.isFinished()) {
            yesNoDialog.close();
        }
    }

    /**
     * State 16: runs the achievement check after a creation, then returns to state 2 if the list
     * is now empty, or state 4 otherwise.
     */
    private void stateWaitOkDialog() {
        if (getElapsed() == 0) {
            TripleTriadScene.achievementManager.beginCheck();
        } else if (!TripleTriadScene.achievementManager.isBusy()) {
            if (controller.getCardCount() == 0) {
                setLayerNow(2);
            } else {
                setLayerNow(4);
            }
        }
    }

    /**
     * State 15: OK dialog with text dialog_0507002 after the request; dismissing it moves to the
     * achievement check.
     */
    private void stateUpdateOkDialog() {
        if (getElapsed() == 0) {
            okDialog = (OKDialog) attach(new OKDialog());
            okDialog.setDialogSize(CommonDialog.Size.SMALL);
            okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            okDialog.setSystemText("dialog_0507002");
        } else if (okDialog.isIdle()) {
            okDialog.exit();
            okDialog = null;
            setLayerNow(16);
        } else if (okDialog.hasChoice() && !okDialog.isFinished()) {
            okDialog.close();
        }
    }

    /**
     * State 17: keeps drag and all three buttons disabled while the sort menu is open, and
     * restores them when it closes.
     */
    private void stateWaitAnimBeforeCreate() {
        if (getElapsed() == 0) {
            controller.disableDrag();
            for (int i = 0; i < 3; i++) {
                handCards[i].disable();
            }
        }
        if (!controller.isSortMenuDone()) {
            for (int i = 0; i < 3; i++) {
                handCards[i].enable();
            }
            setLayerNow(4);
        }
    }

    /**
     * Sets resultCode from the whole collection. The first check gives code 1 if the total number
     * of owned cards after the trade (total minus cost plus one) is below 5. The second check
     * applies the same limit of 5, using a total that leaves out extra-rarity cards and adds the
     * bonus from computeBonus.
     */
    private void computeResultCode() {
        resultCode = 0;
        NodeList2 cards = TripleTriadScene.cardDatabase.getCards();
        int totalCount = 0;
        int extraCount = 0;
        for (int i = 0; i < cards.size(); i++) {
            CardData.CardRecord card = (CardData.CardRecord) cards.get(i);
            if (card != null) {
                int count = TripleTriadScene.saveData.cardCounts.get(card.id);
                totalCount += count;
                if (card.rarity == TriadCard.Rarity.EXTRA || card.rarity == TriadCard.Rarity.EXTRA_RARE) {
                    extraCount += count;
                }
            }
        }
        // subtract cost of material card, add 1 for result card
        int afterCombine = totalCount - cardCost + 1;
        if (afterCombine < 5) {
            resultCode = 1;
            return;
        }
        int bonus = computeBonus();
        CardData.CardRecord resultCard = TripleTriadScene.cardDatabase.findCard(resultCardId);
        // An extra-rarity result makes the subtracted cost 0. For a total of 20, 8 extra cards,
        // cost 3, a normal result and a bonus of 1, the value is 20 - 3 + 1 - 8 + 1 = 11, so the
        // check passes.
        int resultRarity = (resultCard.rarity == TriadCard.Rarity.EXTRA || resultCard.rarity == TriadCard.Rarity.EXTRA_RARE) ? 0 : cardCost;
        int extraAfter = totalCount - resultRarity + 1 - extraCount + bonus;
        if (extraAfter < 5) {
            resultCode = 1;
            return;
        }
        // Code 3 is set when any of the five deck rows holds more copies of the material than will
        // remain. With 4 owned and a cost of 3, 1 remains, so a row holding 2 copies triggers it.
        int remain = TripleTriadScene.saveData.cardCounts.get(materialCardId) - cardCost;
        for (int row = 0; row < 5; row++) {
            int countInRow = 0;
            for (int col = 0; col < 5; col++) {
                if (TripleTriadScene.saveData.deckCards[row][col] == materialCardId) {
                    countInRow++;
                }
            }
            if (remain < countInRow) {
                resultCode = 3;
            }
        }
        // A material card with any side offset equal to 10 turns code 3 into 4, and otherwise sets
        // 2, overriding the earlier 0.
        CardData.CardRecord materialCard = TripleTriadScene.cardDatabase.findCard(materialCardId);
        if (materialCard.offsets.top == 10.0F || materialCard.offsets.left == 10.0F ||
            materialCard.offsets.bottom == 10.0F || materialCard.offsets.right == 10.0F) {
            resultCode = (resultCode == 3) ? 4 : 2;
        }
    }

    /**
     * State 19: hides the message, unlocks input, starts closing the list and slides the title bar
     * out, then terminates with nextState once the controller's hasNoOwnedCards check returns
     * true.
     */
    private void stateWaitTurnEnd() {
        if (getElapsed() == 0) {
            textLabels[5].hide();
            uiElements[2].hide();
            TripleTriadScene.setInputLocked(false);
            controller.startClosing();
            Vec2 size = uiElements[1].getContentSize("title_bar_v");
            uiElements[1].draw(0.0F, size.y * 0.25F, 0.0F, 5);
        } else if (controller.hasNoOwnedCards()) {
            terminate(nextState);
        }
    }

    /**
     * State 9: yes/no dialog with text dialog_0507003. For code 4, yes continues to the second
     * confirmation in state 10; for code 2 it creates directly. No returns to the list.
     */
    private void stateUpdateConfirmDialog() {
        if (getElapsed() == 0) {
            yesNoDialog = (YesNoDialog) attach(new YesNoDialog());
            yesNoDialog.setSize(CommonDialog.Size.SMALL);
            yesNoDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            yesNoDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            yesNoDialog.setSystemText("dialog_0507003");
        } else if (yesNoDialog.isIdle()) {
            switch (yesNoDialog.getChoice()) {
                case 0:
                    setLayerNow((resultCode == 4) ? 10 : 13);
                    break;
                case 1:
                    setLayerNow(4);
                    break;
            }
            yesNoDialog.exit();
            yesNoDialog = null;
        } else if (yesNoDialog.hasChoice() && !yesNoDialog.isFinished()) {
            yesNoDialog.close();
        }
    }

    /**
     * State 11: OK dialog with text dialog_0507004 for code 1; creation is dropped and the list
     * resumes.
     */
    private void stateUpdateInfoDialog() {
        if (getElapsed() == 0) {
            okDialog = (OKDialog) attach(new OKDialog());
            okDialog.setDialogSize(CommonDialog.Size.SMALL);
            okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            okDialog.setSystemText("dialog_0507004");
        } else if (okDialog.isIdle()) {
            okDialog.exit();
            okDialog = null;
            setLayerNow(4);
        } else if (okDialog.hasChoice() && !okDialog.isFinished()) {
            okDialog.close();
        }
    }

    /**
     * Returns the trade count (itemId) of the last reached multi rule entry whose count is above 1,
     * or 1 if there is none. The loop stops at the first entry needing more wins than multiWinCount,
     * so the result depends on list order, and entries after that one are never read.
     */
    private int computeBonus() {
        NodeList2 levels = TripleTriadScene.cardDatabase.getMultiRuleOpens();
        int bonus = 1;
        for (int i = 0; i < levels.size(); i++) {
            CardData.LevelEntry entry = (CardData.LevelEntry) levels.get(i);
            // The loop stops at the first entry whose required wins exceed the saved count. For
            // entries (0 wins, 1), (10, 2), (30, 3) and 15 wins, it reads the first two and
            // returns 2.
            if (entry.requiredWins > TripleTriadScene.saveData.multiWinCount) {
                break;
            }
            if (entry.itemId > 1) {
                bonus = entry.itemId;
            }
        }
        return bonus;
    }

    /**
     * In each of the five rows, the first limit copies of the material are kept and any later ones
     * are set to 0. With limit 1 and copies at columns 0 and 3, column 3 is cleared; a limit of 0
     * clears every copy.
     */
    private void clearCardsInBoard(int limit) {
        for (int row = 0; row < 5; row++) {
            int count = 0;
            for (int col = 0; col < 5; col++) {
                if (TripleTriadScene.saveData.deckCards[row][col] == materialCardId) {
                    count++;
                    if (count > limit) {
                        TripleTriadScene.saveData.deckCards[row][col] = 0;
                    }
                }
            }
        }
    }

    /**
     * The next card shares the material's sortIndex and has a frame ordinal one higher. The first
     * match in list order sets cardCost as a side effect; -1 is returned when the material is
     * unknown or no such card exists.
     */
    private int findNextCardId(int cardId) {
        CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(cardId);
        NodeList2 cards = TripleTriadScene.cardDatabase.getCards();
        int row;
        int column;
        if (card != null) {
            row = card.sortIndex;
            column = card.frame.ordinal();
            for (int i = 0; i < cards.size(); i++) {
                CardData.CardRecord other = (CardData.CardRecord) cards.get(i);
                if (other.sortIndex == row && other.frame.ordinal() == column + 1) {
                    cardCost = other.flags;
                    return other.id;
                }
            }
        }
        return -1;
    }

    /**
     * Lays out the title for the current screen side, and prepares the hidden "no cards" sprite
     * and its centred text, which state 2 shows.
     */
    private void updateTouchState() {
        layout(AppController.graphicRenderer.pipeline.currentSide());
        uiElements[2].loadTextureAuto("ssa/card/card_create_none.ssa");
        uiElements[2].setPosition(0.0F, 0.0F, -260.0F);
        uiElements[2].hide();
        textLabels[5].playAnimation(uiElements[2], "textbox_1");
        textLabels[5].setPosition(0.0F, 0.0F, -1.0F);
        textLabels[5].setColor(IconTable.colors[5]);
        textLabels[5].setHeight(28);
        FilePath systemText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0507007");
        textLabels[5].setText(systemText.getValue(), TextRenderer2.Anchor.CENTER);
    }

    /**
     * Portrait title bar: shows the _v parts, hooks the back button to the vertical hook, and
     * scrolls the list below the bar.
     */
    private void setupTitleVertical() {
        uiElements[1].loadTextureAuto("ssa/common/lyt_window_common_titlebar.ssa");
        uiElements[1].setPosition(0.0F, 0.0F, -15.0F);
        uiElements[1].setEdge(Sprite.Edge.BOTTOM);
        uiElements[1].setEdge(Sprite.Edge.TOP);
        uiElements[1].showPart("title_bar_v");
        uiElements[1].hidePart("title_bar_h");
        uiElements[0].loadTextureAuto("ssa/common/common_button_back.ssa");
        uiElements[0].setPosition(0.0F, 0.0F, -1.0F);
        uiElements[0].setParent(uiElements[1], "hook_button_back_v");
        textLabels[0].show();
        textLabels[0].setPosition(0.0F, 0.0F, -1.0F);
        textLabels[0].playAnimation(uiElements[1], "textbox_1");
        textLabels[0].setColor(IconTable.colors[1]);
        FilePath systemText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0506001");
        textLabels[0].setText(systemText.getValue(), TextRenderer2.Anchor.LEFT);
        // The offset is half the layout height minus (information bar Y plus twice the title bar
        // height); with a height of 1136, a bar Y of 80 and a title height of 100, it is 568 - 280
        // = 288.
        float offset = getLayout().y / 2.0F - (TripleTriadScene.informationBar.getBarY() + uiElements[1].getContentSize("title_bar_v").y * 2.0F);
        controller.focusScroll(offset);
    }

    /**
     * Landscape version of setupTitleVertical, using the _h parts, its hook and textbox_3.
     */
    private void setupTitleHorizontal() {
        uiElements[1].loadTextureAuto("ssa/common/lyt_window_common_titlebar.ssa");
        uiElements[1].setPosition(0.0F, 0.0F, -15.0F);
        uiElements[1].setEdge(Sprite.Edge.BOTTOM);
        uiElements[1].setEdge(Sprite.Edge.TOP);
        uiElements[1].hidePart("title_bar_v");
        uiElements[1].showPart("title_bar_h");
        uiElements[0].loadTextureAuto("ssa/common/common_button_back.ssa");
        uiElements[0].setPosition(0.0F, 0.0F, -1.0F);
        uiElements[0].setParent(uiElements[1], "hook_button_back_h");
        textLabels[0].show();
        textLabels[0].setPosition(0.0F, 0.0F, -1.0F);
        textLabels[0].playAnimation(uiElements[1], "textbox_3");
        textLabels[0].setColor(IconTable.colors[1]);
        FilePath systemText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0506001");
        textLabels[0].setText(systemText.getValue(), TextRenderer2.Anchor.LEFT);
        float offset = getLayout().y / 2.0F - (TripleTriadScene.informationBar.getBarY() + uiElements[1].getContentSize("title_bar_h").y * 2.0F);
        controller.focusScroll(offset);
    }

    /**
     * Builds the confirmation dialog in uiElements[4] and hooks the cards, arrow, buttons and
     * digit sprites to its named hooks; state 6 animates it in afterwards.
     */
    private void showResultDisplay() {
        uiElements[4].show();
        uiElements[4].loadTextureAuto("ssa/card/lyt_dialog_card_create.ssa");
        uiElements[4].setPosition(0.0F, 0.0F, -253.0F);
        uiElements[4].setScale(1.0F, 1.0F, 1.0F);
        materialNode.attachEffect(uiElements[4], "hook_card_material");
        resultNode.attachEffect(uiElements[4], "hook_card_result");
        uiElements[5].show();
        uiElements[5].loadTextureAuto("ssa/card/card_create_icon_arrow.ssa");
        uiElements[5].setFlipMode(AnimationSprite.PlayMode.LOOP);
        uiElements[5].setParent(uiElements[4], "hook_icon_create");
        uiElements[6].loadTextureAuto("ssa/common/common_button_yes.ssa");
        uiElements[6].setParent(uiElements[4], "hook_button_yes");
        uiElements[7].loadTextureAuto("ssa/common/common_button_no.ssa");
        uiElements[7].setParent(uiElements[4], "hook_button_no");
        int count = TripleTriadScene.saveData.cardCounts.get(materialCardId);
        for (int i = 8; i <= 10; i++) {
            uiElements[i].show();
            uiElements[i].loadTextureAuto("ssa/common/common_number_black0.ssa");
            uiElements[i].hidePart("icon_x");
            uiElements[i].hidePart("icon_slash");
            uiElements[i].hidePart("icon_number");
            uiElements[i].showNumber(0);
        }
        uiElements[8].showPart("icon_x");
        uiElements[8].hidePart("number_0");
        uiElements[8].setParent(uiElements[4], "hook_icon_x");
        uiElements[9].setParent(uiElements[4], "hook_number_0x");
        uiElements[10].setParent(uiElements[4], "hook_number_x0");
        // The count is capped at 99 to fit two digits; 37 shows as 3 and 7.
        count = (count > 99) ? 99 : count;
        uiElements[9].showNumber(count / 10);
        uiElements[10].showNumber(count % 10);
        // Continuing the example, 37 gives 27, shown as two red digits in slots 11 and 12. An
        // owned 12 gives 2 in slot 13, and anything up to 10 gives 0.
        resultNumber = count - 10;
        if (resultNumber < 0) resultNumber = 0;
        if (resultNumber >= 10) {
            uiElements[11].loadTextureAuto("ssa/common/common_number_red0.ssa");
            uiElements[11].setParent(uiElements[4], "hook_number_result_0x");
            uiElements[11].showNumber(resultNumber / 10);
            uiElements[11].show();
            uiElements[12].loadTextureAuto("ssa/common/common_number_red0.ssa");
            uiElements[12].setParent(uiElements[4], "hook_number_result_x0");
            uiElements[12].show();
            uiElements[12].showNumber(resultNumber % 10);
            uiElements[13].hide();
        } else {
            uiElements[13].loadTextureAuto("ssa/common/common_number_red0.ssa");
            uiElements[13].showNumber(resultNumber);
            uiElements[13].setPosition(0.0F, 0.0F, -1.0F);
            uiElements[13].setParent(uiElements[4], "hook_number_result_digit_0");
            uiElements[13].show();
            uiElements[11].hide();
            uiElements[12].hide();
        }
        textLabels[1].playAnimation(uiElements[4], "textbox_1");
        textLabels[1].show();
        CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(materialCardId);
        textLabels[1].setText(card.name.getValue());
        textLabels[2].playAnimation(uiElements[4], "textbox_2");
        textLabels[2].show();
        textLabels[3].playAnimation(uiElements[4], "textbox_3");
        textLabels[3].show();
        textLabels[4].playAnimation(uiElements[4], "textbox_4");
        textLabels[4].show();
    }

    /**
     * Hides every dialog sprite (slots 4 to 13) and caption, and stops the background effect
     * started in state 6.
     */
    private void hideResultDisplay() {
        for (int i = 4; i < 14; i++) {
            uiElements[i].hide();
        }
        materialNode.clearSelected();
        resultNode.clearSelected();
        textLabels[4].hide();
        textLabels[1].hide();
        textLabels[2].hide();
        textLabels[3].hide();
        TripleTriadScene.hudLayer.stopById(effectId);
        effectId = -1;
    }

    /**
     * Fills the three arrays that every state and layout call reads, so it has to run before any
     * of them, which onStart does.
     */
    private void createElements() {
        for (int i = 0; i < 14; i++) {
            uiElements[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }
        for (int i = 0; i < 3; i++) {
            handCards[i] = (Button2) attach(new Button2());
        }
        for (int i = 0; i < 6; i++) {
            textLabels[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
            textLabels[i].hide();
        }
        // Placeholder name text, which showResultDisplay replaces with the material card's name.
        textLabels[1].getSlot(TextRenderer2.Alignment.CENTER);
        textLabels[1].setText("カード名", TextRenderer2.Anchor.CENTER);
        textLabels[1].setColor(IconTable.colors[1]);
        FilePath s = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0507003");
        textLabels[2].setText(s.getValue(), TextRenderer2.Anchor.CENTER);
        textLabels[2].getSlot(TextRenderer2.Alignment.CENTER);
        textLabels[2].setColor(IconTable.colors[0]);
        textLabels[2].setHeight(20);
        s = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0507001");
        textLabels[3].setText(s.getValue(), TextRenderer2.Anchor.CENTER);
        textLabels[3].setColor(IconTable.colors[0]);
        s = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0507002");
        textLabels[4].setText(s.getValue(), TextRenderer2.Anchor.LEFT);
        textLabels[4].getSlot(TextRenderer2.Alignment.LEFT);
        textLabels[4].setColor(IconTable.colors[2]);
        textLabels[4].setHeight(20);
        // Button indices line up with selectedIndex: 0 uses the back sprite, 1 the yes sprite
        // (slot 6), 2 the no sprite (slot 7).
        handCards[0].setSprite(uiElements[0]);
        handCards[2].setSprite(uiElements[7]);
        handCards[1].setSprite(uiElements[6]);
        handCards[2].setSeName(Button2.State.DECIDED, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
        materialNode = (TriadCard) attach(new TriadCard());
        resultNode = (TriadCard) attach(new TriadCard());
        materialNode.unbindSounds();
        materialNode.clearSelected();
        resultNode.unbindSounds();
        resultNode.clearSelected();
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake");
    }

    /**
     * Outside entry point that closes the screen straight away; state 19 later terminates with the
     * given state.
     */
    @Override
    public void open(int state) {
        controller.setFooterInvalid();
        nextState = state;
        setLayerNow(19);
    }

    /**
     * Top and bottom sides use the portrait title bar, and left and right the landscape one; it
     * has no effect before assets are loaded.
     */
    @Override
    public void layout(DisplayManager.Side side) {
        if (!started) return;
        switch (side) {
            case TOP:
            case BOTTOM:
                setupTitleVertical();
                break;
            case LEFT:
            case RIGHT:
                setupTitleHorizontal();
                break;
        }
    }

    @Override
    public void onUpdate() {
        int state = getLayer();
        switch (state) {
            case 0: stateLoadAssets(); break;
            case 1: stateShowIntro(); break;
            case 2: stateWaitCardPick(); break;
            case 3: stateShowHelp(); break;
            case 4: stateSelectCard(); break;
            case 5: stateWaitSelected(); break;
            case 6: statePlayMaterialAnim(); break;
            case 7: stateBlinkNumbers(); break;
            case 8: stateHandleSelect(); break;
            case 9: stateUpdateConfirmDialog(); break;
            case 10: stateConfirmDialog(); break;
            case 11: stateUpdateInfoDialog(); break;
            case 13: statePlayCreateEffect(); break;
            case 14: stateCommitCard(); break;
            case 15: stateUpdateOkDialog(); break;
            case 16: stateWaitOkDialog(); break;
            case 17: stateWaitAnimBeforeCreate(); break;
            case 19: stateWaitTurnEnd(); break;
            default: break;
        }
    }

    /**
     * Stops a HUD effect left running if the task ends while the dialog or animation is active.
     */
    @Override
    public void onDestroy() {
        if (effectId != -1) {
            TripleTriadScene.hudLayer.stopById(effectId);
        }
    }

    @Override
    public void onViewRotationEnd() {
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    /**
     * effectId starts at -1 so onDestroy has nothing to stop if no effect was ever added; the
     * controller is attached before createElements and before any state uses it.
     */
    @Override
    public void onStart() {
        effectId = -1;
        controller = (CardMenu) attach(new CardMenu(CardHomeScene.CardHomeButton.CREATE));
        createElements();
    }

    @Override
    public void onViewRotationBegin() {
    }
}
