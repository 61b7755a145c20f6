/*
 * Runs a deck editor as a per-frame state machine: onUpdate dispatches on getLayer() to one
 * handler per state, each handler does its setup when getElapsed() is 0 and moves on with
 * setLayerNow. The five decks of five card ids live in TripleTriadScene.saveData.deckCards and are
 * edited in place by dragging cards between the CardMenu list and the deck slot hooks of the
 * layout sprite. savedBoard holds the decks as they were when the scene was built, so validateDeck
 * can put incomplete ones back. Leaving goes through validation (state 14), a message dialog (16)
 * or a per-deck network save (17), then a slide-out (18) that ends in MenuTask.open. Tutorial
 * chains for helper steps 2 and 7 branch off the entry and editing states and share waitingFlag
 * and the tutorial cursor.
 */
package unnamed;

public class DeckScene extends MenuTask {
    /**
     * Layout and button animations queued in one batch by loadDeckScreen; each of the three path
     * tables ends with null, as handed to the resource loader's batch calls.
     */
    private static final String[] deckSsaPaths = {"ssa/deck/lyt_dialog_deck_sort1.ssa",
            "ssa/deck/lyt_scene_deck_formation_v.ssa", "ssa/deck/lyt_scene_deck_formation_h.ssa",
            "ssa/deck/lyt_scene_deck_formation_cardlist_base_v.ssa", "ssa/deck/lyt_scene_deck_formation_cardlist_v.ssa",
            "ssa/deck/lyt_scene_deck_formation_cardlist_h.ssa", "ssa/deck/lyt_scene_deck_series_bar.ssa",
            "ssa/deck/lyt_window_deck_footer.ssa", "ssa/common/lyt_window_common_titlebar.ssa",
            "ssa/deck/deck_button_change.ssa", "ssa/play/play_player_card.ssa", "ssa/common/common_button_change.ssa",
            "ssa/common/common_button_back.ssa", "ssa/common/common_number_black0.ssa", "ssa/play/eff_card_c_gray.ssa",
            "ssa/deck/lyt_dialog_deck_sort1.ssa", "ssa/deck/lyt_dialog_deck_sort2.ssa",
            "ssa/common/lyt_dialog_common_l_1.ssa", "ssa/deck/deck_button_get.ssa", "ssa/deck/deck_button_number.ssa",
            "ssa/deck/deck_button_series.ssa", "ssa/deck/deck_button_rarity.ssa", "ssa/deck/deck_button_power.ssa",
            "ssa/deck/deck_button_ascending.ssa", "ssa/deck/deck_button_descending.ssa", "ssa/deck/deck_exframe.ssa",
            "ssa/deck/deck_card_number.ssa", "ssa/deck/eff_exframe.ssa", "ssa/play/eff_card_c_gray.ssa",
            "ssa/deck/deck_button_enter.ssa", "ssa/deck/deck_button_change.ssa", "ssa/deck/deck_excard_restriction.ssa",
            null};
    /**
     * Textures queued with deckSsaPaths under the Animations folder; the scroll bar textures below
     * go under the Graphics folder instead.
     */
    private static final String[] deckTexturePaths = {"common/play/eff_play_01.png", "<LANGUAGE>/deck/ui_00.png",
            "<LANGUAGE>/deck/ui_01.png", "common/deck/ex_frame.png", null};
    private static final String[] scrollBarTexturePaths = {"common/ScrollBar/scrollbar01_bg_end.png",
            "common/ScrollBar/scrollbar01_bg.png", "common/ScrollBar/scrollbar01_knob_end.png",
            "common/ScrollBar/scrollbar01_knob.png", null};
    /**
     * Deck slot (0 to 4) the held card was lifted from, or -1 when the held card came from the
     * list or nothing is held.
     */
    private int pickedSlot;
    private int hoveredSlot;
    /**
     * Frame counter for the 80-frame tutorial cursor cycle in handleCardDrag; reset on each entry
     * into the editing state.
     */
    private int idleFrames;
    /**
     * Card id the list reported as pressed on the previous frame, compared each frame to count an
     * unbroken hold.
     */
    private int lastHoverIndex;
    /**
     * Frames the same list card has stayed pressed: at 1 the select sound plays, at 5 the card is
     * picked up.
     */
    private int hoverCount;
    /**
     * List slot the tutorial cursor starts from, set by openSortMenu or openCardSelection.
     */
    private int targetCardIndex;
    /**
     * Last pressed button: 0 previous deck, 1 next deck, 2 confirm; the dialog state also reads it
     * to choose between editing and closing.
     */
    private int buttonIndex;
    /**
     * Id of the card being dragged, or -1 when nothing is held.
     */
    private int placedCardId;
    private int savedIndex;
    /**
     * Deck (0 to 4) being edited and shown; validateDeck may move it to a deck it flags with code
     * 4.
     */
    private int deckIndex;
    /**
     * State applied on the second frame of handleMenuButtonPress.
     */
    private int nextState;
    private CardMenu deckController;
    private OKDialog dialog;
    /**
     * Deck being sent by the network save of state 17.
     */
    private int deckIterator;
    /**
     * Result of validateDeck, 0 when no problem was found; chooses the dialog text in state 16.
     */
    private int messageCode;
    /**
     * Number of trailing deck slots that may hold EXTRA, EXTRA_RARE or SUPER_RARE cards, from
     * computeMaxExtraCards.
     */
    private int extraCardLimit;
    /**
     * Shared by the tutorial states: false until their tutorial step is shown, then true while
     * they wait for it to close.
     */
    private boolean waitingFlag;
    /**
     * Index roles: 0 deck layout, 1 and 2 arrows, 3 back button, 4 title bar, 5 card list layout,
     * 6 to 10 number parts, 11 to 15 one ex-frame or restriction marker per slot.
     */
    private AnimationAsset[] sprites;
    private Button2[] buttons;
    /**
     * Ex-frame animation created by playSpawnEffect and parented to the fifth deck hook.
     */
    private AnimationAsset exFrameEffect;
    private AnimationAsset[] extraSprites;
    private TextRenderer2[] textBoxes;
    private MiniCard[] cardObjects;
    /**
     * One card object per deck slot, hung on hooks 1 to 5 by layout.
     */
    private TriadCard[] cardSprites;
    /**
     * Card object that follows the touch while a card is held.
     */
    private TriadCard dragCard;
    /**
     * Row per deck, column per slot, the same shape as saveData.deckCards.
     */
    private int savedBoard[][];
    private NodeList2 cardList;
    /**
     * HUD effect id from playSpawnEffect; 0 when none is running.
     */
    private int effectHandle;
    /**
     * Set once loading ends; layout returns early until then.
     */
    private boolean sceneReady;
    /**
     * One-shot guard for the layout call at the top of onUpdate.
     */
    private boolean hintShown;
    /**
     * Set when the entry slide ends; from then on rotations relayout the scene.
     */
    private boolean menuOpened;
    /**
     * Index handed to MenuTask.open when the exit finishes.
     */
    private int selectedIndex;

    /**
     * Sizes every array and snapshots the decks; the render objects themselves are created later
     * by onStart through updateTouchState, so the arrays hold nulls until then.
     */
    public DeckScene() {
        savedBoard = new int[5][5];
        exFrameEffect = null;
        cardList = null;
        sprites = new AnimationAsset[17];
        buttons = new Button2[3];
        extraSprites = new AnimationAsset[4];
        textBoxes = new TextRenderer2[1];
        cardObjects = new MiniCard[24];
        cardSprites = new TriadCard[5];
        dragCard = null;
        effectHandle = 0;
        sceneReady = false;
        hintShown = false;
        menuOpened = false;
        setTag("DeckSetting");
        for (int i = 0; i < 17; i++) {
            sprites[i] = null;
        }
        for (int i = 0; i < 1; i++) {
            textBoxes[i] = null;
        }
        cardList = null;
        sceneReady = false;
        AppController.graphicRenderer.pipeline.refreshSide();
        effectHandle = 0;
        // keep a copy of the decks so incomplete ones can be restored
        for (int k = 0; k < 5; ) {
            for (int col = 0; col < 5; col++) {
                savedBoard[k][col] = TripleTriadScene.saveData.deckCards[k][col];
            }
            k++;
        }
        menuOpened = false;
        hintShown = false;
        selectedIndex = -1;
    }

    /**
     * State 9: clears waitingFlag on the first frame, shows tutorial step 7,2 on frame 5, and once
     * no tutorial is active moves to the spawn effect of state 11. Frames 1 to 4 fall through
     * because waitingFlag is still false.
     */
    private void waitForSubscreen() {
        if (getElapsed() == 0) {
            waitingFlag = false;
        } else if (getElapsed() == 5) {
            waitingFlag = true;
            TripleTriadScene.tutorialHelper.showTutorial(7, 2);
        } else if (waitingFlag && !TripleTriadScene.tutorialHelper.isActive()) {
            setLayerNow(11);
        }
    }

    /**
     * State 11: on its first frame starts a HUD effect and the ex-frame animation on the fifth
     * deck hook, moves the fifth card sprite to z -253.5 and plays the create sound. Frame 40
     * shows the first ex-frame sprite. When the ex-frame animation stops, the card takes the z of
     * the fourth card sprite again, the HUD effect is stopped and the state moves to 10.
     */
    private void playSpawnEffect() {
        if (getElapsed() == 0) {
            Vec3 effectPos = new Vec3();
            effectPos.x = 0.0f;
            effectPos.y = 0.0f;
            effectPos.z = -251.0f;
            // The handle is kept so the effect can be stopped below or in onDestroy; it is cleared
            // to 0 after stopping so it is never stopped twice.
            effectHandle = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, effectPos,
                    0.75f, 1));
            sprites[0].getScreenPosition("hook_deck_card_5");
            exFrameEffect =
                    (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            exFrameEffect.loadTextureAuto("ssa/deck/eff_exframe.ssa");
            exFrameEffect.setParent(sprites[0], "hook_deck_card_5");
            exFrameEffect.setPosition(0.0f, 0.0f, -260.0f);
            exFrameEffect.restart();
            Vec3 vec3 = cardSprites[4].getPosition();
            vec3.z = -253.5f;
            cardSprites[4].setPositionFrom(vec3);
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE2));
        }
        if (getElapsed() == 40) {
            sprites[11].show();
        }
        if (!exFrameEffect.isPlaying()) {
            Vec3 vec3 = cardSprites[4].getPosition();
            vec3.z = cardSprites[3].getPosition().z;
            cardSprites[4].setPositionFrom(vec3);
            if (effectHandle != 0) {
                TripleTriadScene.hudLayer.stopById(effectHandle);
                effectHandle = 0;
            }
            exFrameEffect.hide();
            setLayerNow(10);
        }
    }

    /**
     * State 10: shows tutorial step 7,3 on frame 5 and returns to editing (state 4) once it
     * closes, where the extra-card cursor of handleCardDrag takes over.
     */
    private void waitForDeckReturn() {
        if (getElapsed() == 0) {
            waitingFlag = false;
        }
        if (getElapsed() == 5) {
            waitingFlag = true;
            TripleTriadScene.tutorialHelper.showTutorial(7, 3);
        } else if (waitingFlag && !TripleTriadScene.tutorialHelper.isActive()) {
            setLayerNow(4);
        }
    }

    /**
     * State 12: shows step 7,4 on the first frame the loader is idle. If the loader is still busy
     * through frame 10, waitingFlag is set there without showing the step, and the state moves on
     * as soon as no tutorial is active.
     */
    private void finishCardPicking() {
        if (getElapsed() == 0) {
            waitingFlag = false;
        }
        if (getElapsed() == 10) {
            waitingFlag = true;
        } else if (!AppController.resourceLoader.isBusy() && waitingFlag == false) {
            waitingFlag = true;
            TripleTriadScene.tutorialHelper.showTutorial(7, 4);
        } else if (waitingFlag && !TripleTriadScene.tutorialHelper.isActive()) {
            // The three buttons are locked before the tutorial ends, so nothing can be pressed
            // while state 13 waits to leave.
            for (int i = 0; i < 3; i++) {
                buttons[i].disable();
                buttons[i].setState(Button2.State.INVALID);
            }
            TripleTriadScene.tutorialHelper.endTutorial(true);
            setLayerNow(13);
        }
    }

    /**
     * Leaves through open(5) once the tutorial is idle.
     */
    private void waitForTransition() {
        if (!TripleTriadScene.tutorialHelper.isAwaitingResponse()) {
            open(5);
        }
    }

    /**
     * State 4, the editor itself, run every frame. It has two modes keyed on placedCardId: -1
     * means nothing is held and a touch may pick a card from a deck slot or the list; any other
     * value is the held card, which follows the touch until release drops it on a slot hook.
     * Button presses, the list controller's layer 4 and a visible parent menu take precedence over
     * the drag logic.
     */
    private void handleCardDrag() {
        // First-frame reset, run on every entry into state 4, including returns from the tutorial
        // and dialog states.
        if (getElapsed() == 0) {
            selectedIndex = -1;
            deckController.focusScroll(0.0f);
            lastHoverIndex = 0;
            hoverCount = 0;
            idleFrames = 0;
            pickedSlot = -1;
            hoveredSlot = -1;
            // Shows the ex-frame marker for each of the extraCardLimit extra slots.
            for (int i = 0; i < extraCardLimit; i++) {
                sprites[i + 11].show();
            }
            // Flag 7 enables the three buttons and calls setInputLocked(true); without it
            // setInputLocked(false) is called and the buttons keep the state earlier states gave
            // them.
            if (TripleTriadScene.tutorialHelper.hasFlag(7)) {
                deckController.updateTouchState();
                TripleTriadScene.setInputLocked(true);
                for (int i = 0; i < 3; i++) {
                    buttons[i].enable();
                    buttons[i].setState(Button2.State.DEFAULT);
                }
            } else {
                TripleTriadScene.setInputLocked(false);
            }
            deckController.updateTouchState();
            placedCardId = -1;
            // && binds tighter than ||, so the cursor restarts for !flag2 || (flag3 && !flag7):
            // the first-deck tutorial or the extra-card tutorial.
            if (!TripleTriadScene.tutorialHelper.hasFlag(2) || TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)) {
                TripleTriadScene.tutorialHelper.setTypeId(TutorialHelper.CursorState.RELEASE);
                TripleTriadScene.tutorialHelper.restartCursor();
            }
        }
        // tutorial cursor: drag a card from the list into the first slot
        if (!TripleTriadScene.tutorialHelper.hasFlag(2)) {
            Vec3 vec3 = deckController.getSlotPosition(targetCardIndex);
            deckController.disableDrag();
            vec3.z = -255.0f;
            if (placedCardId != -1) {
                TripleTriadScene.tutorialHelper.clearDelay();
            } else {
                TripleTriadScene.tutorialHelper.restartCursor();
            }
            // idleFrames drives an 80-frame cursor cycle: frames 0 to 19 hold the cursor on the
            // target list card, frame 20 starts a 20-frame move to the first deck hook, and frames
            // 61 to 79 clear the delay. Example: idleFrames 100 gives 100 % 80 = 20, so the move
            // starts again.
            idleFrames++;
            int i = idleFrames;
            if (i % 80 < 20) {
                if (placedCardId == -1) {
                    TripleTriadScene.tutorialHelper.restartCursor();
                }
                TripleTriadScene.tutorialHelper.setCursorPosition(vec3);
            } else if (i % 80 == 20) {
                Vec3 hookPos = sprites[0].getScreenPosition("hook_deck_card_1");
                hookPos.z = -255.0f;
                TripleTriadScene.tutorialHelper.moveCursor(hookPos, 20);
            } else if (i % 80 > 60) {
                TripleTriadScene.tutorialHelper.clearDelay();
            }
        }
        // tutorial cursor: drag an extra card into the last slot
        if (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)) {
            Vec3 vec3 = deckController.getSlotPosition(targetCardIndex);
            deckController.disableDrag();
            // Same 80-frame cycle, but the cursor ends on the fifth hook, the only slot open to an
            // extra-class card when extraCardLimit is 1.
            vec3.z = -250.0f;
            if (placedCardId != -1) {
                TripleTriadScene.tutorialHelper.clearDelay();
            } else {
                TripleTriadScene.tutorialHelper.restartCursor();
            }
            idleFrames++;
            int i = idleFrames;
            if (i % 80 < 20) {
                if (placedCardId == -1) {
                    TripleTriadScene.tutorialHelper.restartCursor();
                }
                TripleTriadScene.tutorialHelper.setCursorPosition(vec3);
            } else if (i % 80 == 20) {
                Vec3 hookPos = sprites[0].getScreenPosition("hook_deck_card_5");
                hookPos.z = -255.0f;
                TripleTriadScene.tutorialHelper.moveCursor(hookPos, 20);
            } else if (i % 80 > 60) {
                TripleTriadScene.tutorialHelper.clearDelay();
            }
        }

        // A decided button hands buttonIndex to handleMenuButtonPress through state 5.
        for (int i = 0; i < 3; i++) {
            if (buttons[i].isDecided()) {
                buttonIndex = i;
                setLayerNow(5);
                break;
            }
        }

        // While the list controller sits in its layer 4, editing hands over to state 15, which
        // waits for the controller to leave that layer.
        if ((deckController.getLayer() == 4)) {
            setLayerNow(15);
            return;
        }
        // While the parent menu is visible no pickup starts; a held deck card is written back into
        // the slot it came from and the drag card is hidden. A held list card is just dropped.
        if (((TripleTriadMenuScene) getParent()).getMenu().isVisibleState()) {
            if (placedCardId != -1) {
                if (pickedSlot != -1) {
                    TripleTriadScene.saveData.deckCards[deckIndex][pickedSlot] = placedCardId;
                    refreshDeckCards(deckIndex);
                    pickedSlot = -1;
                }
                placedCardId = -1;
                dragCard.getModel().hide();
            }
            return;
        }
        // Pickups only start while the list is nearly still: a scroll velocity under 3 and no
        // fling.
        if (placedCardId == -1) {
            deckController.updateTouchState();
            if (deckController.getScrollVelocity() < 3.0f && !deckController.isFlinging()) {
                // pick up a card that is already in the deck
                if (TripleTriadScene.tutorialHelper.hasFlag(7)) {
                    // Only with flag 7: a touch that begins on a filled slot lifts that card,
                    // clears its slot to 0 at once and records pickedSlot, so a later drop can
                    // swap it or put it back.
                    for (int slot = 0; slot < 5; slot++) {
                        if (AppController.inputManager.touchInput.isAnyBegan()
                                && cardSprites[slot].collidesWith(AppController.inputManager.touchInput.getPrimaryPosition())) {
                            int cardId = TripleTriadScene.saveData.deckCards[deckIndex][slot];
                            // Empty slots (0 or -1) do not break the scan; the break only follows
                            // a filled slot.
                            if (cardId > 0) {
                                CardData.CardRecord cardRecord = TripleTriadScene.cardDatabase.findCard(cardId);
                                if (cardRecord != null) {
                                    placedCardId = cardRecord.id;
                                    Vec2 vec = AppController.inputManager.touchInput.getPrimaryPosition();
                                    dragCard.getModel().show();
                                    dragCard.setId(placedCardId);
                                    dragCard.flipTo(TriadCard.FlipState.SURFACE);
                                    dragCard.setPosition(vec.x, vec.y, -270.0f);
                                    deckController.disableDrag();
                                    pickedSlot = slot;
                                    TripleTriadScene.saveData.deckCards[deckIndex][slot] = 0;
                                    refreshDeckCards(deckIndex);
                                }
                                break;
                            }
                        }
                    }
                }
                // A deck pickup on this frame skips the list pickup below.
                if (placedCardId != -1) {
                    return;
                }
                // No touch at all resets the hold count, so the hold must be unbroken.
                if (!AppController.inputManager.touchInput.isAnyBegan() && !AppController.inputManager.touchInput.isAnyActive()) {
                    hoverCount = 0;
                    return;
                }
                // pick up a card from the list after holding it for a few frames
                int touchedId = deckController.findPressedCard();
                // Holding card 12 from lastHoverIndex 0: the first frame resets hoverCount to 0,
                // the second makes it 1 and plays the select sound, the sixth makes it 5 and picks
                // the card, so a pickup needs six frames on the same card.
                if (touchedId == lastHoverIndex) {
                    hoverCount++;
                    if (hoverCount >= 5 && touchedId != -1) {
                        CardData.CardRecord cardRecord = TripleTriadScene.cardDatabase.findCard(lastHoverIndex);
                        // In the extra-card tutorial (flag 3 without flag 7) a card of FREE rarity
                        // is checked as id -1 instead of its own id.
                        if (canPlaceCard(TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)
                                && cardRecord.rarity == TriadCard.Rarity.FREE ? -1 : touchedId)) {
                            placedCardId = lastHoverIndex;
                            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
                        }
                    } else if (hoverCount == 1 && canPlaceCard(touchedId)) {
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT));
                    }
                } else {
                    hoverCount = 0;
                }
                // Stored for the next frame's comparison with touchedId.
                lastHoverIndex = deckController.findPressedCard();
                // A touch on the layout's collision area cancels this frame's pickup and restarts
                // the hold count.
                if ((AppController.inputManager.touchInput.isAnyBegan() || AppController.inputManager.touchInput.isAnyActive())
                        && sprites[0].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision")) {
                    placedCardId = -1;
                    lastHoverIndex = 0;
                    hoverCount = 0;
                }
                if (placedCardId != -1) {
                    CardData.CardRecord cardRecord = TripleTriadScene.cardDatabase.findCard(placedCardId);
                    // The extra-card tutorial accepts only EXTRA, EXTRA_RARE and SUPER_RARE cards;
                    // any other pickup is dropped before the drag card shows.
                    if (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)
                            && cardRecord.rarity != TriadCard.Rarity.EXTRA
                            && cardRecord.rarity != TriadCard.Rarity.EXTRA_RARE
                            && cardRecord.rarity != TriadCard.Rarity.SUPER_RARE) {
                        placedCardId = -1;
                    }
                    // The drag card is drawn at the touch with +60 in y and 1.2 scale; the release
                    // test adds the same 60 back.
                    if (canPlaceCard(placedCardId)) {
                        Vec2 vec2 = AppController.inputManager.touchInput.getPrimaryPosition();
                        dragCard.getModel().show();
                        dragCard.setId(placedCardId);
                        dragCard.flipTo(TriadCard.FlipState.SURFACE);
                        dragCard.setPosition(vec2.x, vec2.y + 60.0f, -270.0f);
                        dragCard.setScale(1.2f, 1.2f, 1.0f);
                        deckController.disableDrag();
                    } else {
                        placedCardId = -1;
                    }
                }
                // Restriction markers on slots extraCardLimit to 4 are hidden whenever nothing is
                // held.
                for (int slot = extraCardLimit; slot < 5; slot++) {
                    sprites[slot + 11].hide();
                }
            }
        } else {
            if (!AppController.inputManager.touchInput.isAnyActive() && !AppController.inputManager.touchInput.isAnyBegan()) {
                // card released: find the slot it was dropped on
                Vec2 releasePos = AppController.inputManager.touchInput.getPrimaryPosition();
                // The 60 shift makes the hit test use the drawn card, not the finger. Each hook's
                // box is 100 wide and 120 tall around its screen position, hooks 1 to 5 matching
                // slots 0 to 4.
                releasePos.y += 60.0f;
                int i = 0;
                boolean bool;
                // Scans the hooks in order. It ends with bool false when no hook is hit or when
                // the hit hook refuses an extra-class card, and with bool set by the tutorial
                // rules when the card is placed.
                while (true) {
                    if (i < 5) {
                        int next = i + 1;
                        Vec3 hookPos = sprites[0].getScreenPosition("hook_deck_card_" + next);
                        if (!(releasePos.x >= hookPos.x - 50.0f) || !(releasePos.x <= hookPos.x + 50.0f)
                                || !(releasePos.y >= hookPos.y - 60.0f) || !(releasePos.y <= hookPos.y + 60.0f)) {
                            // For each hook the release misses, a card lifted from the deck has
                            // its slot filled with the list card under the release point, if
                            // canPlaceCard allows it. With no list card there, the lifted slot
                            // stays 0, so dragging a deck card off every hook removes it from the
                            // deck.
                            if (pickedSlot != -1) {
                                int droppedId = deckController.hitTestCard(releasePos);
                                logInfo("%d", new Object[]{Integer.valueOf(droppedId)});
                                if (sprites[0].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision")
                                        || !canPlaceCard(droppedId)) {
                                    droppedId = -1;
                                }
                                CardData.CardRecord cardRecord_1 = TripleTriadScene.cardDatabase.findCard(droppedId);
                                if (cardRecord_1 != null) {
                                    if (cardRecord_1.rarity != TriadCard.Rarity.EXTRA
                                            && cardRecord_1.rarity != TriadCard.Rarity.EXTRA_RARE
                                            && cardRecord_1.rarity != TriadCard.Rarity.SUPER_RARE) {
                                        TripleTriadScene.saveData.deckCards[deckIndex][pickedSlot] = droppedId;
                                        refreshDeckCards(deckIndex);
                                        updateCardSounds(droppedId, -1);
                                    } else if (5 - pickedSlot <= extraCardLimit) {
                                        TripleTriadScene.saveData.deckCards[deckIndex][pickedSlot] = droppedId;
                                        refreshDeckCards(deckIndex);
                                        updateCardSounds(droppedId, -1);
                                    }
                                }
                            }
                            i = next;
                            continue;
                        }
                        CardData.CardRecord cardRecord_0 = TripleTriadScene.cardDatabase.findCard(placedCardId);
                        // A normal card fits any slot; an extra-class card needs 5 - i <=
                        // extraCardLimit, so with a limit of 0 no slot takes one, since 5 - i is
                        // at least 1.
                        if (cardRecord_0.rarity != TriadCard.Rarity.EXTRA
                                && cardRecord_0.rarity != TriadCard.Rarity.EXTRA_RARE
                                && cardRecord_0.rarity != TriadCard.Rarity.SUPER_RARE
                                || 5 - i <= extraCardLimit) {
                            // previousId is what the slot held; for a list card its image is
                            // released if no deck still shows it, and the new card's image is
                            // queued.
                            int previousId = TripleTriadScene.saveData.deckCards[deckIndex][i];
                            int newId = TripleTriadScene.saveData.deckCards[deckIndex][i] = placedCardId;
                            if (pickedSlot == -1) {
                                updateCardSounds(newId, previousId);
                            } else {
                                // swap the replaced card back into the slot the dragged card came from
                                CardData.CardRecord cardRecord_2 = TripleTriadScene.cardDatabase.findCard(previousId);
                                // Swap example: deck A,B,C,D,E with B lifted from slot 1 becomes
                                // A,0,C,D,E; a drop on hook 4 writes B into slot 3 and D into slot
                                // 1, giving A,D,C,B,E. The old card goes back only if its id is
                                // above 0 and, when extra-class, pickedSlot is an extra slot.
                                if ((cardRecord_2 == null
                                        || cardRecord_2.rarity != TriadCard.Rarity.EXTRA_RARE
                                        && cardRecord_2.rarity != TriadCard.Rarity.EXTRA
                                        && cardRecord_2.rarity != TriadCard.Rarity.SUPER_RARE
                                        || 5 - pickedSlot <= extraCardLimit) && previousId > 0) {
                                    TripleTriadScene.saveData.deckCards[deckIndex][pickedSlot] = previousId;
                                }
                            }
                            AppController.audioManager.musicChannels.play("TripleTriad/Sounds/SE/se_decide.wav");
                            refreshDeckCards(deckIndex);
                            // bool asks for the tutorial follow-up state: true while flag 2 is
                            // unset, or for an extra-class card placed in the extra-card tutorial.
                            bool = !TripleTriadScene.tutorialHelper.hasFlag(2);
                            if (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)
                                    && (cardRecord_0.rarity == TriadCard.Rarity.EXTRA
                                    || cardRecord_0.rarity == TriadCard.Rarity.EXTRA_RARE
                                    || cardRecord_0.rarity == TriadCard.Rarity.SUPER_RARE)) {
                                bool = true;
                            }
                            break;
                        }
                    }
                    bool = false;
                    break;
                }
                // Releases the held card's image when no slot ended up holding it or a card with
                // the same image, as after a missed drop of a list card.
                updateCardSounds(-1, placedCardId);
                for (int slot = extraCardLimit; slot < 5; slot++) {
                    sprites[slot + 11].hide();
                }
                deckController.updateTouchState();
                dragCard.getModel().hide();
                placedCardId = -1;
                // A tutorial placement moves on to state 12 (flag 3 set) or state 7; otherwise
                // editing continues in state 4.
                if (bool) {
                    if (TripleTriadScene.tutorialHelper.hasFlag(3)) {
                        TripleTriadScene.tutorialHelper.clearDelay();
                        setLayerNow(12);
                    } else {
                        setLayerNow(7);
                    }
                }
                pickedSlot = -1;
                return;
            }
            // Still held: the drag card follows the touch with the same 60 shift, and an
            // extra-class card shows the restriction markers on the slots it may not enter.
            Vec2 vec2_2 = AppController.inputManager.touchInput.getPrimaryPosition();
            dragCard.setPosition(vec2_2.x, vec2_2.y + 60.0f, -270.0f);
            CardData.CardRecord cardRecord = TripleTriadScene.cardDatabase.findCard(placedCardId);
            if (cardRecord != null && (cardRecord.rarity == TriadCard.Rarity.EXTRA
                    || cardRecord.rarity == TriadCard.Rarity.EXTRA_RARE
                    || cardRecord.rarity == TriadCard.Rarity.SUPER_RARE)) {
                for (int slot = extraCardLimit; slot < 5; slot++) {
                    sprites[slot + 11].show();
                }
            }
        }
    }

    /**
     * State 5: acts on buttonIndex on its first frame and applies nextState on its second. Buttons
     * 0 and 1 validate the current deck and, if it passes, step deckIndex down or up with
     * wrap-around (0 goes to 4, 4 goes to 0). Button 2 validates every deck, stores the current
     * deck as the active one and goes to state 14. Any messageCode sends the scene to the dialog
     * of state 16 instead.
     */
    private void handleMenuButtonPress() {
        if (getElapsed() == 0) {
            deckController.disableDrag();
            switch (buttonIndex) {
                case 0:
                    messageCode = 0;
                    validateDeck(deckIndex);

                    if (messageCode != 0) {
                        setLayerNow(16);
                    } else {
                        deckIndex = deckIndex - 1;
                        if (deckIndex < 0) {
                            deckIndex = 4;
                        }
                        refreshDeckCards(deckIndex);
                        nextState = 4;
                    }
                    break;
                case 1:
                    messageCode = 0;
                    validateDeck(deckIndex);

                    if (messageCode != 0) {
                        setLayerNow(16);
                    } else {
                        deckIndex = deckIndex + 1;
                        if (deckIndex >= 5) {
                            deckIndex = 0;
                        }
                        refreshDeckCards(deckIndex);
                        nextState = 4;
                    }
                    break;
                case 2:
                    deckController.disableDrag();
                    messageCode = 0;
                    int i = 0;

                    while (i < 5) {
                        validateDeck(i);
                        i = i + 1;
                    }

                    // every deck empty
                    boolean bVar = true;
                    i = 0;

                    while (true) {
                        if ((i < 5)) {
                            int j = 0;
                            while (j < 5) {
                                if (TripleTriadScene.saveData.deckCards[i][j] > 0) {
                                    bVar = false;
                                    break;
                                }
                                j = j + 1;
                            }
                        } else {
                            break;
                        }
                        if (bVar == false) {
                            break;
                        }
                        i = i + 1;
                    }

                    // All five decks empty is reported as code 2 even when validateDeck flagged
                    // nothing, since it does not flag a deck that is empty now and was empty in
                    // savedBoard.
                    if (bVar) {
                        messageCode = 2;
                    }

                    if (messageCode != 0) {
                        setLayerNow(16);
                    } else {
                        // Settings and save data both get the deck just shown as the active one
                        // before leaving.
                        TripleTriadScene.settings.setLastSelectedDeckNo(deckIndex);
                        TripleTriadScene.saveData.activeDeckNo = deckIndex;
                        TripleTriadScene.settings.save();
                        // selectedIndex -1 falls back to 4 as the index later passed to
                        // MenuTask.open.
                        if (selectedIndex == -1) {
                            selectedIndex = 4;
                        }
                        // State 14 validates all decks again before the network save.
                        nextState = 14;
                    }
                    break;
                default:
                    break;
            }
        }
        // When the first frame already moved to state 16, onUpdate no longer calls this method, so
        // this branch is not reached.
        if (getElapsed() == 1) {
            setLayerNow(nextState);
        }
    }

    /**
     * State 18: hides the ex-frame markers, unlocks input and slides the layout and title bar out
     * by half the view height, the layout moving by the view width instead for LEFT and RIGHT.
     * Once deckController.hasNoOwnedCards() reports true it calls MenuTask.open directly, because
     * this class's open override does nothing in states 14 and above.
     */
    private void playResultEffect() {
        if (getElapsed() == 0) {
            TripleTriadScene.tutorialHelper.clearDelay();
            int i = 0;
            while (i < extraCardLimit) {
                sprites[i + 11].hide();
                i = i + 1;
            }
            TripleTriadScene.setInputLocked(false);
            Vec2 vec2_1 = sprites[0].getMain().computeViewSize();
            sprites[0].draw(0.0f, vec2_1.y * 0.5f, -10.0f, 5, MathUtil.Easing.ADD);
            sprites[4].draw(0.0f, vec2_1.y * 0.5f, -15.0f, 5, MathUtil.Easing.ADD);
            if (AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.TOP ||
                    AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.BOTTOM) {
                sprites[0].draw(0.0f, vec2_1.y * 0.5f, -10.0f, 5, MathUtil.Easing.ADD);
            } else if (AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.LEFT ||
                    AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.RIGHT) {
                sprites[0].draw(-vec2_1.x, 0.0f, -10.0f, 5, MathUtil.Easing.ADD);
            }
        } else if (deckController.hasNoOwnedCards()) {
            super.open(selectedIndex);
        }
    }

    /**
     * State 14: validates all five decks once; any problem opens the dialog (16), otherwise the
     * network save starts at deck 0 (17).
     */
    private void checkDeckComplete() {
        if (getElapsed() == 0) {
            messageCode = 0;
            for (int i = 0; i < 5; i++) {
                validateDeck(i);
            }
            int iVar;
            if (messageCode != 0) {
                iVar = 16;
            } else {
                deckIterator = 0;
                iVar = 17;
            }
            setLayerNow(iVar);
        }
    }

    /**
     * State 16: shows an OK dialog whose text follows messageCode, codes 1 and 3 sharing one text.
     * After the choice it redraws the current deck and closes to state 18, skipping the network
     * save, only when buttonIndex is 2 and messageCode is neither 2 nor 4; every other case
     * returns to editing in state 4.
     */
    private void waitForDeckReady() {
        if (getElapsed() == 0) {
            deckController.disableDrag();
            dialog = (OKDialog) attach(new OKDialog());
            dialog.setDialogSize(CommonDialog.Size.SMALL);
            dialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            switch (messageCode) {
                case 1:
                case 3:
                    dialog.setSystemText("dialog_0502005");
                    break;
                case 2:
                    dialog.setSystemText("dialog_0502003");
                    break;
                case 4:
                    dialog.setSystemText("dialog_0502006");
                    break;
                default:
                    break;
            }
        } else if (dialog.hasChoice()) {
            refreshDeckCards(deckIndex);
            if (buttonIndex != 2 || messageCode == 2 || messageCode == 4) {
                setLayerNow(4);
            } else {
                deckController.startClosing();
                setLayerNow(18);
            }
            // The dialog is closed, exited and dropped so the next entry into this state attaches
            // a new one.
            dialog.close();
            dialog.exit();
            dialog = null;
        } else if (dialog.isIdle() && !dialog.isBackgroundVisible()) {
            dialog.setLayerNow(1);
        }
    }

    /**
     * State 17: sends one DeckSaveRequest per deck, deckIterator stepping from 0 to 4;
     * setElapsed(0) reruns the first-frame branch for the next deck. A deck whose five slots are
     * all 0 or -1 is skipped with no request. After deck 4 the list starts closing and state 18
     * follows; a failed request returns to editing and leaves later decks unsent. Example: with
     * only decks 0 and 3 filled, two requests go out.
     */
    private void syncDeckData() {
        if (getElapsed() == 0) {
            int emptyCount = 0;
            for (int i = 0; i < 5; i++) {
                if (TripleTriadScene.saveData.deckCards[deckIterator][i] == 0 || TripleTriadScene.saveData.deckCards[deckIterator][i] == -1) {
                    emptyCount++;
                }
            }
            // empty decks are not sent
            if (emptyCount == 5) {
                deckIterator++;
                if (deckIterator >= 5) {
                    deckController.startClosing();
                    setLayerNow(18);
                } else {
                    setElapsed(0);
                }
                return;
            }
            DeckMessages.DeckRequests.DeckSaveRequest request = new DeckMessages.DeckRequests.DeckSaveRequest();
            request.deckNo = deckIterator;
            for (int j = 0; j < 5; j++) {
                request.cards[j] = TripleTriadScene.saveData.deckCards[deckIterator][j];
            }
            TripleTriadScene.networkManager.sendRequest(request);
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            if (TripleTriadScene.networkManager.isSuccess()) {
                logInfo("connect end", new Object[0]);
                deckIterator++;
                if (deckIterator >= 5) {
                    deckController.startClosing();
                    setLayerNow(18);
                } else {
                    setElapsed(0);
                }
            } else {
                setLayerNow(4);
            }
        }
    }

    /**
     * State 15: buttons and list dragging stay off while the list controller is in its layer 4;
     * once it leaves, the buttons come back and editing resumes.
     */
    private void waitForDeckDetails() {
        if (getElapsed() == 0) {
            deckController.disableDrag();
            for (int i = 0; i < 3; i++) {
                buttons[i].disable();
            }
        }
        if (!(deckController.getLayer() == 4)) {
            for (int i = 0; i < 3; i++) {
                buttons[i].enable();
            }
            setLayerNow(4);
        }
    }

    /**
     * Layout for the TOP and BOTTOM sides: loads the vertical formation into sprites[0], makes it
     * the list's collision layer, shows the vertical title bar and hangs the back button on it.
     * The list offset is half the layout height minus the information bar, the ui_2 part and the
     * title bar; for example 1280 with 100, 200 and 80 gives 640 - 380 = 260.
     */
    private void layoutVerticalUi() {
        sprites[0].onRelease();
        sprites[0].load("ssa/deck/lyt_scene_deck_formation_v.ssa", "TripleTriad/Animations/");
        sprites[0].restart();
        sprites[0].setPosition(0.0f, 0.0f, -10.0f);
        sprites[0].setEdge(Sprite.Edge.TOP);
        deckController.setCollisionLayer(sprites[0]);
        sprites[5].loadTextureAuto("ssa/deck/lyt_scene_deck_formation_cardlist_v.ssa");
        sprites[5].setPosition(0.0f, 0.0f, -0.5f);
        sprites[4].loadTextureAuto("ssa/common/lyt_window_common_titlebar.ssa");
        sprites[4].setPosition(0.0f, 0.0f, -15.0f);
        sprites[4].setEdge(Sprite.Edge.BOTTOM);
        sprites[4].setEdge(Sprite.Edge.TOP);
        sprites[4].showPart("title_bar_v");
        sprites[4].hidePart("title_bar_h");
        sprites[3].setParent(sprites[4], "hook_button_back_v");
        textBoxes[0].playAnimation(sprites[4], "textbox_1");
        textBoxes[0].addStyle(IconTable.styles[1]);
        FilePath tempFilePath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0502001");
        textBoxes[0].setText(tempFilePath.getValue(), TextRenderer2.Anchor.LEFT);
        float fVar = getLayout().y / 2.0f - (TripleTriadScene.informationBar.getBarY()
                + sprites[0].getContentSize("ui_2").y + sprites[4].getContentSize("title_bar_h").y);
        deckController.setListOffset(fVar);
    }

    /**
     * Layout for the LEFT and RIGHT sides: loads the horizontal formation at z 1 with no edge and
     * shows the horizontal title bar. The list offset subtracts the information bar and twice the
     * title bar height from half the layout height; with 1280, 100 and 80 that is 640 - 260 = 380.
     */
    private void layoutHorizontalUi() {
        sprites[0].load(
                "ssa/deck/lyt_scene_deck_formation_h.ssa",
                "TripleTriad/Animations/");
        sprites[0].restart();
        sprites[0].setPosition(0.0f, 0.0f, 1.0f);
        sprites[0].setEdge(Sprite.Edge.NONE);
        sprites[4].loadTextureAuto("ssa/common/lyt_window_common_titlebar.ssa");
        sprites[4].setPosition(0.0f, 0.0f, -15.0f);
        sprites[4].setEdge(Sprite.Edge.BOTTOM);
        sprites[4].setEdge(Sprite.Edge.TOP);
        sprites[4].showPart("title_bar_h");
        sprites[4].hidePart("title_bar_v");
        sprites[3].setParent(sprites[4], "hook_button_back_h");
        textBoxes[0].playAnimation(sprites[4], "textbox_3");
        FilePath tempFilePath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0502001");
        textBoxes[0].addStyle(IconTable.styles[1]);
        textBoxes[0].setText(tempFilePath.getValue(), TextRenderer2.Anchor.LEFT);
        float fVar = getLayout().y / 2.0f
                - (TripleTriadScene.informationBar.getBarY() + sprites[4].getContentSize("title_bar_h").y * 2.0f);
        deckController.setListOffset(fVar);
    }

    /**
     * The back button is loaded before layout so layout can hang it on a title bar hook. Buttons
     * 0, 1 and 2 take the left arrow, right arrow and back sprite, matching previous deck, next
     * deck and confirm in handleMenuButtonPress.
     */
    private void setupButtonArrows() {
        sprites[3].loadTextureAuto("ssa/common/common_button_back.ssa");
        sprites[3].setPosition(0.0f, 0.0f, -10.0f);
        // The arrows attach to sprites[0], which layout loads, so they are set up
        // after it.
        layout(AppController.graphicRenderer.pipeline.currentSide());
        sprites[2].load(
                "ssa/common/common_button_r_arrow.ssa",
                "TripleTriad/Animations/");
        sprites[2].setFlipMode(AnimationSprite.PlayMode.LOOP);
        sprites[2].setParent(sprites[0], "hook_button_r_arrow");
        sprites[1].load(
                "ssa/common/common_button_l_arrow.ssa",
                "TripleTriad/Animations/");
        sprites[1].setFlipMode(AnimationSprite.PlayMode.LOOP);
        sprites[1].setParent(sprites[0], "hook_button_l_arrow");
        buttons[2].setSprite(sprites[3]);
        buttons[0].setSprite(sprites[1]);
        buttons[1].setSprite(sprites[2]);
    }

    /**
     * Returns how many slots may hold extra-class cards: 0 until tutorial flag 3 is set, then 1,
     * replaced by the itemId of the last reached entry whose itemId exceeds 1. The scan stops at
     * the first entry needing more wins than saveData.multiWinCount. Example: entries (0 wins,
     * item 1), (10, 2), (30, 3) with 15 wins give 2, the third entry stopping the scan.
     */
    private int computeMaxExtraCards() {
        NodeList2 cardList = TripleTriadScene.cardDatabase.getMultiRuleOpens();
        if (!TripleTriadScene.tutorialHelper.hasFlag(3)) {
            return 0;
        }
        int maxExtra = 1;
        for (int idx = 0; idx < cardList.size(); idx++) {
            CardData.LevelEntry node = (CardData.LevelEntry) cardList.get(idx);
            if (node.requiredWins > TripleTriadScene.saveData.multiWinCount) {
                break;
            }
            if (node.itemId > 1) {
                maxExtra = node.itemId;
            }
        }
        return maxExtra;
    }

    /**
     * Keeps small card images loaded for cards a deck shows: the old card's image is unloaded when
     * no slot in any deck holds oldCard or a card with the same image file, and the new card's
     * image is queued. Each side is acted on only when findCard returns a record, so callers pass
     * -1 for the side they do not need: (id, -1) only loads, (-1, id) only releases.
     */
    private void updateCardSounds(int newCard, int oldCard) {
        CardData.CardRecord oldRecord = TripleTriadScene.cardDatabase.findCard(oldCard);
        boolean stillUsed = false;
        if (oldRecord != null) {
            // A slot equal to oldCard counts at once; any other slot counts when its card uses the
            // same image file.
            for (int outer = 0; outer < 5; outer++) {
                for (int inner = 0; inner < 5; inner++) {
                    if (TripleTriadScene.saveData.deckCards[outer][inner] != oldCard) {
                        CardData.CardRecord other = TripleTriadScene.cardDatabase.findCard(TripleTriadScene.saveData.deckCards[outer][inner]);
                        if (other == null || !other.imageFile.matches(oldRecord.imageFile.getValue())) {
                            continue;
                        }
                    }
                    stillUsed = true;
                    break;
                }
            }
        }
        // release the old card's image only when no deck still shows it
        if (!stillUsed) {
            CardData.CardRecord oldCardRecord = TripleTriadScene.cardDatabase.findCard(oldCard);
            if (oldCardRecord != null) {
                AppController.resourceLoader.unloadPng(oldCardRecord.imageFile.getValue(), "TripleTriad/Graphics/common/Card_S/");
            }
        }
        CardData.CardRecord newRecord = TripleTriadScene.cardDatabase.findCard(newCard);
        if (newRecord != null) {
            AppController.resourceLoader.queuePng(newRecord.imageFile.getValue(), "TripleTriad/Graphics/common/Card_S/");
        }
    }

    /**
     * Redraws the deck slots for deckIdx from save data: filled slots show their card at 1.2
     * scale, slots with id 0 or less or no record are hidden. It also gives the deck to the parent
     * menu, updates the deck number and reloads the card list, so it follows every write to
     * deckCards that should show.
     */
    private void refreshDeckCards(int deckIdx) {
        CardData.CardRecord rec;
        float fVar;
        ((TripleTriadMenuScene) getParent()).setMode(deckIdx);
        for (int i = 0; i < 5; i++) {
            int cardId = TripleTriadScene.saveData.deckCards[deckIdx][i];
            rec = TripleTriadScene.cardDatabase.findCard(cardId);
            if (rec == null || cardId <= 0) {
                cardSprites[i].getModel().hide();
            } else {
                cardSprites[i].setId(cardId);
                // Without tutorial flag 1 each card gets a 3-unit extra offset on all four sides.
                if (!TripleTriadScene.tutorialHelper.hasFlag(1)) {
                    Rect4 rect4 = new Rect4();
                    rect4.top = 3.0f;
                    rect4.left = 3.0f;
                    rect4.right = 3.0f;
                    rect4.bottom = 3.0f;
                    cardSprites[i].setExtraOffset(rect4);
                }
                cardSprites[i].setTypeId(TriadCard.CardOwner.BLUE);
                cardSprites[i].flipTo(TriadCard.FlipState.SURFACE);
                cardSprites[i].getModel().show();
                fVar = 1.2f;
                cardSprites[i].setScale(fVar, fVar, fVar);
            }
        }
        // The deck number is deckIdx + 1 split into tens and ones; the tens digit is hidden for
        // decks 1 to 9, so deckIdx 2 shows just 3.
        sprites[6].showNumber((deckIdx + 1) / 10);
        sprites[7].showNumber((deckIdx + 1) % 10);
        if (deckIdx < 9) {
            sprites[6].hide();
        } else {
            sprites[6].show();
        }
        deckController.reloadCardList();
    }

    /**
     * Checks one deck and sets messageCode: 1 for an unknown card, an unowned card or more copies
     * than owned (the slot is cleared); 3 for more extra-class cards than extraCardLimit; 4 when
     * two slots share a sortIndex; 2 for an incomplete deck. Slot values 0 and -1 both count as
     * empty. messageCode is never reset here, so callers reset it first.
     */
    private void validateDeck(int deckIdx) {
        int emptyCount = 0;
        int extraCount = 0;
        for (int x = 0; x < 5; x++) {
            int cardId = TripleTriadScene.saveData.deckCards[deckIdx][x];
            if (cardId != -1 && cardId != 0) {
                int count = TripleTriadScene.saveData.cardCounts.get(cardId);
                CardData.CardRecord rec = TripleTriadScene.cardDatabase.findCard(cardId);
                // An unknown id stops the scan, leaving later slots out of the empty count below.
                if (rec == null) {
                    messageCode = 1;
                    break;
                }
                // An unowned card is cleared but the scan goes on, and that slot is not counted as
                // empty in this call.
                if (count == 0) {
                    TripleTriadScene.saveData.deckCards[deckIdx][x] = 0;
                    refreshDeckCards(deckIdx);
                    messageCode = 1;
                } else {
                    if (rec.rarity == TriadCard.Rarity.EXTRA_RARE || rec.rarity == TriadCard.Rarity.EXTRA
                            || rec.rarity == TriadCard.Rarity.SUPER_RARE) {
                        extraCount++;
                        // Past the limit the slot gets code 3 and skips the copy and sortIndex
                        // checks; with a limit of 1 the second extra-class card triggers it.
                        if (extraCount > extraCardLimit) {
                            messageCode = 3;
                            continue;
                        }
                    }
                    int usedCount = 0;
                    for (int j = 0; j < 5; j++) {
                        if (cardId == TripleTriadScene.saveData.deckCards[deckIdx][j]) {
                            usedCount++;
                        }
                    }
                    // Example: two copies of card 8 with one owned give usedCount 2 > 1, so this
                    // slot is cleared and the scan stops.
                    if (usedCount > count) {
                        TripleTriadScene.saveData.deckCards[deckIdx][x] = 0;
                        messageCode = 1;
                        refreshDeckCards(deckIdx);
                        break;
                    }
                    // Two copies of the same card share a sortIndex, so they also give code 4.
                    // deckIndex is moved to this deck so the editor shows it afterwards.
                    for (int j = 0; j < 5; j++) {
                        if (x != j) {
                            int otherId = TripleTriadScene.saveData.deckCards[deckIdx][j];
                            CardData.CardRecord otherRec = TripleTriadScene.cardDatabase.findCard(otherId);
                            if (otherRec != null && rec.sortIndex == otherRec.sortIndex) {
                                messageCode = 4;
                                refreshDeckCards(deckIdx);
                                deckIndex = deckIdx;
                                break;
                            }
                        }
                    }
                }
            } else {
                emptyCount++;
            }
        }

        // an incomplete deck is put back to how it was when the scene opened
        if (emptyCount > 0 && emptyCount <= 5) {
            // A deck with 1 to 4 empty slots is always flagged and restored; a fully empty deck is
            // restored too but flagged only when its snapshot held a card.
            boolean isShort = emptyCount < 5;

            for (int x = 0; x < 5; x++) {
                if (savedBoard[deckIdx][x] > 0) {
                    isShort = true;
                }
                // Queues the snapshot card's image before writing the card back.
                updateCardSounds(savedBoard[deckIdx][x], -1);
                TripleTriadScene.saveData.deckCards[deckIdx][x] = savedBoard[deckIdx][x];
            }

            if (isShort) {
                messageCode = 2;
            }
        }
    }

    /**
     * True while the player owns more copies of cardId than deck deckIndex already holds: owning 2
     * with 1 in the deck allows another, with 2 it does not. Only the deck being edited is
     * counted.
     */
    private boolean canPlaceCard(int cardId) {
        int used = 0;
        for (int x = 0; x < 5; x++) {
            if (TripleTriadScene.saveData.deckCards[deckIndex][x] == cardId) {
                used++;
            }
        }
        return TripleTriadScene.saveData.cardCounts.get(cardId) > used;
    }

    /**
     * Creates every render object the scene uses: 17 animation sprites, one text box, three
     * buttons, five deck card objects and the drag card, the cards hidden at scale 1. The card
     * objects are attached as MiniCard and stored as TriadCard. Every state handler and layout
     * index into these arrays, so they must exist before those run.
     */
    private void updateTouchState() {
        for (int i = 0; i < 17; i++) {
            sprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }
        for (int i = 0; i < 1; i++) {
            textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
        }
        for (int i = 0; i < 3; i++) {
            buttons[i] = (Button2) attach(new Button2());
        }
        for (int i = 0; i < 5; i++) {
            cardSprites[i] = (MiniCard) attach(new MiniCard());
            cardSprites[i].resetState();
            cardSprites[i].getModel().hide();
            cardSprites[i].setScale(1.0f, 1.0f, 1.0f);
        }
        dragCard = (MiniCard) attach(new MiniCard());
        dragCard.resetState();
        dragCard.getModel().hide();
        dragCard.setScale(1.0f, 1.0f, 1.0f);
        dragCard.flipTo(TriadCard.FlipState.SURFACE);
        dragCard.setTypeId(TriadCard.CardOwner.BLUE);
    }

    /**
     * State 0: its first frame queues the deck layouts, textures and scroll bar images, fills the
     * current deck on a first visit and queues the small image of every card in every deck. Once
     * the loader is idle it builds the UI, sets up the card list and moves to the entry slide of
     * state 1 with layout, title bar and cards hidden.
     */
    private void loadDeckScreen() {
        if (getElapsed() == 0) {
            AppController.resourceLoader.queuePngs(deckTexturePaths,
                    "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(deckSsaPaths,
                    "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(scrollBarTexturePaths,
                    "TripleTriad/Graphics/");
            // first visit: fill the deck with owned cards, leaving out the lowest ranked one
            if (!TripleTriadScene.tutorialHelper.hasFlag(2)) {
                if (TripleTriadScene.saveData.deckCards[deckIndex][0] <= 0) {
                    // The lowest sortIndex is searched over every key in cardCounts, owned or not;
                    // the fill then takes owned cards in key order, up to five. Example: keys 3,
                    // 7, 9 with sortIndex 5, 2, 8 leave out 7 and put 3 and 9 in slots 0 and 1.
                    int[] cardIds = TripleTriadScene.saveData.cardCounts.getKeys();
                    int leastId = -1;
                    int leastScore = 0;
                    for (int i = 0; i < cardIds.length; i++) {
                        int score = TripleTriadScene.cardDatabase.findCard(cardIds[i]).sortIndex;
                        if (leastId == -1 || score < leastScore) {
                            leastId = cardIds[i];
                            leastScore = score;
                        }
                    }
                    int idx = 0;
                    for (int i = 0; i < cardIds.length; i++) {
                        if (cardIds[i] != leastId &&
                                TripleTriadScene.saveData.cardCounts.get(cardIds[i]) > 0) {
                            TripleTriadScene.saveData.deckCards[deckIndex][idx] = cardIds[i];
                            idx++;
                            if (idx == 5) {
                                break;
                            }
                        }
                    }
                }
            }
            for (int j = 0; j < 5; j++) {
                for (int x = 0; x < 5; x++) {
                    int cardId = TripleTriadScene.saveData.deckCards[j][x];
                    CardData.CardRecord rec = TripleTriadScene.cardDatabase.findCard(cardId);
                    if (rec != null) {
                        AppController.resourceLoader.queuePng(rec.imageFile.getValue(),
                                "TripleTriad/Graphics/common/Card_S/");
                    }
                }
            }
        } else if (!AppController.resourceLoader.isBusy()) {
            // sceneReady must be set before setupButtonArrows, which lays out the UI through
            // layout.
            sceneReady = true;
            getLayout();
            setupButtonArrows();
            TripleTriadMenuScene menu = (TripleTriadMenuScene) getParent();
            // The list is wired to the parent menu, initialised and scrolled to 0 before the first
            // redraw.
            deckController.setController(menu);
            deckController.initialize();
            deckController.focusScroll(0.0f);
            refreshDeckCards(deckIndex);
            // Hidden here so enterCardMenu can place and show them for the slide.
            sprites[0].hide();
            sprites[4].hide();
            for (int i = 0; i < extraCardLimit; i++) {
                sprites[i + 11].hide();
            }
            for (int i = 0; i < 5; i++) {
                cardSprites[i].getModel().hide();
            }
            setLayerNow(1);
        }
    }

    /**
     * State 1: slides the title bar from y = half the view height to 0 and the layout in from half
     * the view height (TOP, BOTTOM) or the view width (LEFT, RIGHT), showing only filled slots.
     * When sprites[0] stops animating it sets menuOpened, which makes onUpdate run layout once,
     * and goes to the first-deck tutorial (3) without flag 2, the extra-card tutorial (8) with
     * flag 3 but not flag 7, or editing (4).
     */
    private void enterCardMenu() {
        if (getElapsed() == 0) {
            TripleTriadScene.informationBar.pushTextWithAnimation("information_0502001");
            placedCardId = -1;
            Vec2 vec2_1 = sprites[0].getMain().computeViewSize();
            sprites[0].show();
            Vec3 vec3 = sprites[0].getPosition();
            sprites[4].setPosition(0.0f, vec2_1.y * 0.5f, -15.0f);
            sprites[4].draw(0.0f, 0.0f, -15.0f, 5, MathUtil.Easing.SUB);
            if (AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.TOP ||
                    AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.BOTTOM) {
                sprites[0].setPosition(0.0f, vec2_1.y * 0.5f, vec3.z);
                sprites[0].draw(0.0f, 0.0f, vec3.z, 5, MathUtil.Easing.SUB);
            } else if (AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.LEFT ||
                    AppController.graphicRenderer.pipeline.currentSide() == DisplayManager.Side.RIGHT) {
                sprites[0].setPosition(vec2_1.x, 0.0f, vec3.z);
                sprites[0].draw(0.0f, 0.0f, vec3.z, 5, MathUtil.Easing.SUB);
            }
            sprites[4].show();
            for (int i = 0; i < 5; i++) {
                if (TripleTriadScene.saveData.deckCards[deckIndex][i] > 0) {
                    cardSprites[i].getModel().show();
                }
            }
        } else if (!sprites[0].isAnimating()) {
            menuOpened = true;
            deckController.disableDrag();
            deckController.disableDrag();
            if (!TripleTriadScene.tutorialHelper.hasFlag(2)) {
                for (int i = 0; i < 3; i++) {
                    buttons[i].disable();
                    buttons[i].setState(Button2.State.INVALID);
                }
                setLayerNow(3);
            } else if (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)) {
                for (int i = 0; i < 3; i++) {
                    buttons[i].disable();
                    buttons[i].setState(Button2.State.INVALID);
                }
                setLayerNow(8);
            } else {
                setLayerNow(4);
            }
        }
    }

    /**
     * State 3, the first-deck tutorial: queues the step 2,1 image and the shared tutorial assets,
     * shows step 2,1 once loading ends, and after it closes aims the cursor before entering
     * editing.
     */
    private void openSortMenu() {
        if (getElapsed() == 0) {
            waitingFlag = false;
            if (TripleTriadScene.tutorialHelper.findStepImage(2, 1) != null) {
                AppController.resourceLoader.queuePng(TripleTriadScene.tutorialHelper.findStepImage(2, 1).getValue(),
                        "TripleTriad/Graphics/common/");
            }
            AppController.resourceLoader.queueSsas(SingleHomeScene.tutorialAssetPaths,
                    "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(SingleHomeScene.tutorialImagePaths,
                    "TripleTriad/Animations/");
        } else if (!AppController.resourceLoader.isBusy() && !waitingFlag) {
            waitingFlag = true;
            TripleTriadScene.tutorialHelper.showTutorial(2, 1);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0f, 0.0f, -53.0f);
        } else if (waitingFlag && !TripleTriadScene.tutorialHelper.isActive()) {
            // point the tutorial cursor at the first owned card not yet in the first deck
            int[] cardIds = TripleTriadScene.saveData.cardCounts.getKeys();
            for (int i = 0; i < cardIds.length; i++) {
                if (TripleTriadScene.saveData.cardCounts.get(cardIds[i]) > 0) {
                    int x;
                    for (x = 0; x < 5; x++) {
                        if (TripleTriadScene.saveData.deckCards[0][x] == cardIds[i]) {
                            break;
                        }
                    }
                    // x reaches 5 only when the card sits in no slot of deck 0.
                    if (x == 5) {
                        targetCardIndex = deckController.findSlotForCard(cardIds[i]);
                        break;
                    }
                }
            }
            setLayerNow(4);
        }
    }

    /**
     * Ends tutorial 2 with step 2,2, unloads the tutorial assets and leaves through
     * open(5).
     */
    private void closeSortMenu() {
        if (getElapsed() == 0) {
            TripleTriadScene.tutorialHelper.clearDelay();
            // waitingFlag is set at once, so the next frames only wait for step 2,2 to close.
            waitingFlag = true;
            TripleTriadScene.tutorialHelper.showTutorial(2, 2);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0f, 0.0f, -53.0f);
        } else if (waitingFlag && !TripleTriadScene.tutorialHelper.isActive()) {
            AppController.resourceLoader.unloadSsas(SingleHomeScene.tutorialAssetPaths,
                    "TripleTriad/Animations/");
            AppController.resourceLoader.unloadPngs(SingleHomeScene.tutorialImagePaths,
                    "TripleTriad/Animations/");
            TripleTriadScene.tutorialHelper.hideTutorial();
            open(5);
        }
    }

    /**
     * State 8, the extra-card tutorial: hides the first ex-frame, unloads the step 7,1 to 7,4
     * images and queues the shared tutorial assets; once loaded it selects the parent's button 2
     * and shows step 7,1, and after that step closes it sets the cursor target and goes to state
     * 9.
     */
    private void openCardSelection() {
        if (getElapsed() == 0) {
            sprites[11].hide();
            waitingFlag = false;
            TripleTriadScene.tutorialHelper.unloadStepImage(7, 1);
            TripleTriadScene.tutorialHelper.unloadStepImage(7, 2);
            TripleTriadScene.tutorialHelper.unloadStepImage(7, 3);
            TripleTriadScene.tutorialHelper.unloadStepImage(7, 4);
            AppController.resourceLoader.queueSsas(SingleHomeScene.tutorialAssetPaths,
                    "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(SingleHomeScene.tutorialImagePaths,
                    "TripleTriad/Animations/");
        } else if (!AppController.resourceLoader.isBusy() && !waitingFlag) {
            ((TripleTriadMenuScene) getParent()).selectButton(2);
            waitingFlag = true;
            TripleTriadScene.tutorialHelper.showTutorial(7, 1);
        } else if (waitingFlag && !TripleTriadScene.tutorialHelper.isActive()) {
            int[] cardIds = TripleTriadScene.saveData.cardCounts.getKeys();
            // The cursor target is the first owned extra-class card, looked up once the page
            // is closed and the card list filled (at the state's first frame it was not yet).
            for (int i = 0; i < cardIds.length; i++) {
                if (TripleTriadScene.saveData.cardCounts.get(cardIds[i]) > 0) {
                    CardData.CardRecord rec = TripleTriadScene.cardDatabase.findCard(cardIds[i]);
                    if (rec != null && (rec.rarity == TriadCard.Rarity.EXTRA ||
                            (rec.rarity == TriadCard.Rarity.EXTRA_RARE || rec.rarity == TriadCard.Rarity.SUPER_RARE))) {
                        targetCardIndex = deckController.findSlotForCard(cardIds[i]);
                        break;
                    }
                }
            }
            setLayerNow(9);
        }
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake", new Object[0]);

        deckIndex = 0;
        savedIndex = 0;

        deckController = (CardMenu) attach(new CardMenu(CardHomeScene.CardHomeButton.DECK));

        deckIndex = TripleTriadScene.saveData.activeDeckNo;

        // A saved active deck of -1, or any value above 5, falls back to deck 0.
        if (deckIndex == -1) {
            deckIndex = 0;
        }

        if (deckIndex > 5) {
            deckIndex = 0;
        }

        extraCardLimit = computeMaxExtraCards();

        // extraCardLimit is published in TripleTriadScene.lastResult as soon as it is computed.
        TripleTriadScene.lastResult = extraCardLimit;

        selectedIndex = 4;
        if (TripleTriadScene.tutorialHelper.hasFlag(23)) {
            TripleTriadScene.clearFlagBit(0);
            TripleTriadScene.clearFlagBit(5);
        }
    }

    /**
     * Request to leave the editor. From any state below 14 it stores index for the final
     * MenuTask.open and starts the exit: state 14 (validate, then dialog or save) without tutorial
     * flag 23, or state 5 as a confirm press with it, which also stores the active deck. Calls
     * from states 14 and above change nothing.
     */
    @Override
    public void open(int index) {
        deckController.disableDrag();
        if (getLayer() < 14) {
            if (!TripleTriadScene.tutorialHelper.hasFlag(23)) {
                selectedIndex = index;
                setLayerNow(14);
            } else {
                selectedIndex = index;
                buttonIndex = 2;
                setLayerNow(5);
            }
        }
    }

    /**
     * Rebuilds the layout for a screen side and returns at once before sceneReady. It picks the
     * vertical or horizontal layout, sets up the deck number, hangs the five deck cards on their
     * hooks, gives the extra slots ex-frames and the rest hidden restriction markers, and redraws
     * the current deck.
     */
    @Override
    public void layout(DisplayManager.Side side) {
        if (sceneReady == false) {
            return;
        }
        float fVar;
        // The z shift for the ex-frames is -1 for TOP and BOTTOM and -11 for LEFT and RIGHT,
        // placing them at z -4 or -14.
        switch (side) {
            case TOP:
            case BOTTOM:
                fVar = -1.0f;
                layoutVerticalUi();
                break;
            case LEFT:
            case RIGHT:
                fVar = -11.0f;
                layoutHorizontalUi();
                break;
            default:
                fVar = 0.0f;
                break;
        }

        // Sprites 6 to 10 all load the number animation; sprite 8 keeps only the slash, the others
        // keep the digits.
        for (int i = 6; i <= 10; i++) {
            sprites[i].loadTextureAuto("ssa/common/common_number_brown0.ssa");
            sprites[i].hidePart("icon_percent");
            sprites[i].hidePart("icon_x");
            if (i != 8) {
                sprites[i].hidePart("icon_slash");
            } else {
                for (int j = 0; j < 10; j++) {
                    String tempStr2 = "number_" + j;
                    sprites[i].hidePart(tempStr2);
                }
            }
        }

        sprites[6].setParent(sprites[0], "hook_number_deck1_0x");
        sprites[7].setParent(sprites[0], "hook_number_deck1_x0");
        sprites[8].setParent(sprites[0], "hook_icon_slash");
        sprites[9].setParent(sprites[0], "hook_number_deck2_0x");
        sprites[10].setParent(sprites[0], "hook_number_deck2_x0");
        sprites[10].hide();
        // The second number is fixed at 5 through sprite 9, with sprite 10 hidden.
        sprites[9].showNumber(5);

        for (int i = 0; i < 5; i++) {
            String tempStr = "hook_deck_card_" + (i + 1);
            cardSprites[i].setPosition(0.0f, 0.0f, -2.0f);
            cardSprites[i].attachEffect(sprites[0], tempStr);
        }

        // Ex-frame i + 1 goes on sprite 11 + i; with extraCardLimit 0 none is built.
        for (int i = 0; i < extraCardLimit; i++) {
            String tempStr = "hook_exframe_" + (i + 1);
            sprites[i + 11].loadTextureAuto("ssa/deck/deck_exframe.ssa");
            sprites[i + 11].setPosition(0.0f, 0.0f, -3.0f + fVar);
            sprites[i + 11].setParent(sprites[0], tempStr);
            sprites[i + 11].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }

        // slots beyond the extra card limit get a restriction marker
        for (int slot = extraCardLimit; slot < 5; slot++) {
            // Slot s from extraCardLimit to 4 hangs its marker on hook 5 - s, so with a limit of 1
            // sprites 12 to 15 mark hooks 4, 3, 2 and 1 and hook 5 stays unmarked.
            String tempStr1 = "hook_deck_card_" + (5 - slot);
            sprites[0].getScreenPosition(tempStr1);
            sprites[slot + 11].loadTextureAuto("ssa/deck/deck_excard_restriction.ssa");
            sprites[slot + 11].setPosition(0.0f, 0.0f, -3.0f);
            sprites[slot + 11].setParent(sprites[0], tempStr1);
            sprites[slot + 11].setFlipMode(AnimationSprite.PlayMode.LOOP);
            sprites[slot + 11].hide();
        }

        refreshDeckCards(deckIndex);
    }

    /**
     * Each frame it first runs layout once after the entry slide sets menuOpened, hintShown making
     * it a one-shot, then runs the handler of the current state.
     */
    @Override
    public void onUpdate() {
        boolean boolResult;

        boolResult = menuOpened;
        if ((boolResult) && (hintShown == false)) {
            hintShown = true;
            layout(AppController.graphicRenderer.pipeline.currentSide());
        }

        // Flow: 0 load, 1 slide in, 3 and 7 first-deck tutorial, 8 to 12 extra-card tutorial, 4
        // editing, 5 buttons, 15 list controller wait, then 14 validate, 16 dialog, 17 save, 18
        // slide out. Layers 2 and 6 have no handler.
        switch (getLayer()) {
            case 0:
                loadDeckScreen();
                break;
            case 1:
                enterCardMenu();
                break;
            case 3:
                openSortMenu();
                break;
            case 4:
                handleCardDrag();
                break;
            case 5:
                handleMenuButtonPress();
                break;
            case 7:
                closeSortMenu();
                break;
            case 8:
                openCardSelection();
                break;
            case 9:
                waitForSubscreen();
                break;
            case 10:
                waitForDeckReturn();
                break;
            case 11:
                playSpawnEffect();
                break;
            case 12:
                finishCardPicking();
                break;
            case 13:
                waitForTransition();
                break;
            case 14:
                checkDeckComplete();
                break;
            case 15:
                waitForDeckDetails();
                break;
            case 16:
                waitForDeckReady();
                break;
            case 17:
                syncDeckData();
                break;
            case 18:
                playResultEffect();
                break;
            default:
                break;
        }
    }

    /**
     * Stops a HUD effect still running if the scene ends during the spawn effect of state 11.
     */
    @Override
    public void onDestroy() {
        if (effectHandle != 0) {
            TripleTriadScene.hudLayer.stopById(effectHandle);
            effectHandle = 0;
        }
    }

    /**
     * Relays out only after the entry slide; before that the one-shot layout in onUpdate uses the
     * side current at that time.
     */
    @Override
    public void onViewRotationEnd() {
        if (menuOpened == true) {
            layout(AppController.graphicRenderer.pipeline.currentSide());
        }
    }

    /**
     * Fetches the card list once and creates all sprites, buttons and card objects through
     * updateTouchState.
     */
    @Override
    public void onStart() {
        if (cardList == null) {
            cardList = TripleTriadScene.cardDatabase.getCards();
        }
        updateTouchState();
    }

    /**
     * Clears the tutorial delay as soon as a rotation starts.
     */
    @Override
    public void onViewRotationBegin() {
        TripleTriadScene.tutorialHelper.clearDelay();
    }
}
