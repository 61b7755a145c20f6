/*
 * Runs the deck selection screen as a frame-driven state machine. onStart picks the starting deck
 * and the rarity limit, and onUpdate dispatches on the current layer. Each handler does its setup
 * when getElapsed() is 0, polls on later frames, and moves on with setLayerNow. The arrow buttons
 * cycle through five saved decks, and a confirm press checks the deck for empty, unowned, repeated
 * and extra-rarity cards before going on. Game mode, player side, tutorial flags and remaining
 * lives then decide between a life check, a Bluetooth lock-number prompt or a yes/no dialog, and
 * the scene ends through terminate with a result code, often after the layout slides out in state
 * 12. step (the last pressed button) and pendingResult (the code for terminate) are shared with
 * open, and deck contents, card counts and settings live in the shared TripleTriadScene state.
 */
package unnamed;

import unnamed.Button2.State;
import unnamed.CardData.CardRecord;
import unnamed.DeviceInfo.Language;
import unnamed.BluetoothMessenger.Role;
import unnamed.TextRenderer2.Anchor;
import unnamed.TriadCard.CardOwner;
import unnamed.TriadCard.FlipState;
import unnamed.TripleTriadScene.GameMode;
import unnamed.TripleTriadScene.PlayerSide;
import unnamed.TripleTriadScene.MatchPurpose;
import unnamed.TutorialHelper.CursorState;

public class DeckSelectScene extends MenuTask {
    /**
     * Animation sheets queued by updateLoad before layout, setupButtons and setupTradeText load
     * them onto sprites; like languageTexturePaths, the list ends with a null entry.
     */
    private static final String[] deckSheetPaths = new String[]{
            "ssa/deck/lyt_scene_deck_select_v.ssa",
            "ssa/deck/lyt_scene_deck_select_h.ssa",
            "ssa/deck/lyt_dialog_deck_opponent_lock.ssa",
            "ssa/common/lyt_dialog_common_s_1.ssa",
            "ssa/common/common_button_close.ssa",
            "ssa/common/common_button_next.ssa",
            "ssa/common/common_button_fight1.ssa",
            "ssa/common/common_button_fight2.ssa",
            "ssa/common/common_button_change.ssa",
            "ssa/common/common_button_input.ssa",
            "ssa/common/common_button_change.ssa",
            "ssa/common/common_button_l_arrow.ssa",
            "ssa/common/common_button_r_arrow.ssa",
            "ssa/common/common_frame_lock.ssa",
            "ssa/deck/deck_attention.ssa",
            "ssa/deck/deck_icon_attention.ssa",
            null
    };

    /**
     * Per-language texture sheets, queued in updateLoad under the animations folder with the
     * "<LANGUAGE>" token passed through as written.
     */
    private static final String[] languageTexturePaths = new String[]{
            "<LANGUAGE>/deck/ui_00.png",
            "<LANGUAGE>/common/ui_00.png",
            null
    };


    /**
     * Slot roles as used below: 0 the screen layout, 1 and 2 the left and right arrows, 3 the
     * change button, 4 to 8 the page digits and slash, 9 the fight button, 10 the next button, 11
     * the trade-rule attention panel, and 12 and 13 its two icons.
     */
    private AnimationAsset[] sprites = new AnimationAsset[14];
    /**
     * Index of the button last reported as decided in updateSelection: 0 change, 1 left arrow, 2
     * right arrow, 3 fight, 4 next. handleDeckInput and open both branch on it.
     */
    private int step;
    /**
     * Set only while state 7 is showing; it is nulled once a choice has been handled.
     */
    private YesNoDialog yesNoDialog;
    private TextRenderer2[] textBoxes = new TextRenderer2[1];
    /**
     * One card widget per deck slot, hooked in layout to "hook_deck_card_1" through
     * "hook_deck_card_5" on the layout sprite.
     */
    private TriadCard[] deckCards = new TriadCard[5];
    /**
     * Read by setupButtons to decide whether the fight button sprite (BATTLE) or the next button
     * sprite (NEXT) gets a sheet.
     */
    private Mode mode;
    /**
     * Filled from the database in onStart only when still null.
     */
    private NodeList2 cardPool;
    /**
     * One-based deck index that the arrows keep between 1 and 5; save data rows are addressed as
     * deckNumber - 1.
     */
    private int deckNumber;
    /**
     * Shared by states 9, 10, 11 and 13. Each creates the dialog on entry and nulls it once the
     * dialog is idle, so only one of these states holds it at a time.
     */
    private OKDialog okDialog;
    /**
     * Stays alive while state 14 runs the keyboard, so that state 8 can resume the same dialog; it
     * is nulled once a choice has been handled.
     */
    private LockInputDialog inputDialog;
    /**
     * Number typed by a Bluetooth guest, compared against matchPlayer.lockNumber.
     */
    private int pageNumber;
    /**
     * Buttons indexed as described for step; setupButtons binds a sprite to each one.
     */
    private Button2[] cardSlots = new Button2[5];
    /**
     * Result code passed to terminate when the slide-out of state 12 ends; open and several
     * handlers set it before switching to state 12.
     */
    private int pendingResult;
    /**
     * Highest count of extra-rarity cards a deck may hold, from findMaxStars; checkDeckRule
     * reports EXTRA_MUCH above it.
     */
    private int extraLimit;
    /**
     * Outcome of the last checkDeckRule call; updateRuleDialog chooses its message from it.
     */
    private Rule rule;
    /**
     * Latch for states 2 and 3: the tutorial is shown once after loading, and the closing branch
     * runs only after that.
     */
    private boolean assetsReady;
    /**
     * Set on the first onUpdate after sceneStarted, so that layout runs only once at that point.
     */
    private boolean sceneReady;
    /**
     * Set when the slide-in of state 1 ends; until then onViewRotationEnd ignores rotations.
     */
    private boolean sceneStarted;

    /**
     * Defaults to BATTLE, which gives the confirm spot the fight button rather than the next
     * button.
     */
    public DeckSelectScene() {
        this(Mode.BATTLE);
    }

    public DeckSelectScene(Mode mode1) {
        this.setTag("DeckSelect");
        this.mode = mode1;

        for (int i = 0; i < 14; ++i) {
            this.sprites[i] = null;
        }

        this.cardPool = null;
        this.pageNumber = 0;
        this.pendingResult = -1;
        this.sceneReady = false;
        this.sceneStarted = false;
    }

    /**
     * State 5 does its work only on the first frame and acts on the button recorded in step. The
     * arrow cases redraw the deck and return to state 4. The change, fight and next cases save the
     * shown deck before moving on, either to another state or through open.
     */
    private void handleDeckInput() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.tutorialHelper.clearDelay();
            int next;
            switch (this.step) {
                case 0:
                    // The change button stores the shown deck as the last selection, zero-based,
                    // and leaves with result 13 after the slide-out.
                    TripleTriadScene.settings.setLastSelectedDeckNo(this.deckNumber - 1);
                    TripleTriadScene.settings.save();
                    this.pendingResult = 13;
                    next = 12;
                    break;
                case 1:
                    // The arrows wrap around the five decks: left from deck 1 gives 5, and right
                    // from deck 5 gives 1.
                    --this.deckNumber;
                    if (this.deckNumber < 1) {
                        this.deckNumber = 5;
                    }

                    this.showDeck(this.deckNumber);
                    // Re-entering state 4 repeats its first-frame work, which applies
                    // updateCardMarks to the newly shown deck.
                    this.setLayerNow(4);
                    return;
                case 2:
                    ++this.deckNumber;
                    if (this.deckNumber > 5) {
                        this.deckNumber = 1;
                    }

                    this.showDeck(this.deckNumber);
                    this.setLayerNow(4);
                    return;
                case 3:
                    // The fight button is switched off, and the shown deck becomes both the active
                    // deck in save data and the remembered selection.
                    this.cardSlots[3].disable();
                    TripleTriadScene.saveData.activeDeckNo = this.deckNumber - 1;
                    TripleTriadScene.settings.setLastSelectedDeckNo(this.deckNumber - 1);
                    TripleTriadScene.settings.save();
                    // A Bluetooth guest whose match lockNumber is -1 goes straight through open.
                    // Any other lock number sends the guest to the number prompt in state 8 first.
                    if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH && TripleTriadScene.playerSide == PlayerSide.GUEST) {
                        if (TripleTriadScene.matchPlayer.lockNumber == -1) {
                            this.open(-1);
                        } else {
                            this.setLayerNow(8);
                        }

                        return;
                    }

                    // When tutorial flag 0 is set, a battle needs a life. With lives left, a
                    // game-service match continues at once and other modes go to state 6. With
                    // none, state 7 offers a yes/no choice if flag 23 is set, and state 13 shows a
                    // notice otherwise. Without flag 0 the deck is used directly through open.
                    if (TripleTriadScene.tutorialHelper.hasFlag(0)) {
                        if (TripleTriadScene.saveData.lifeCount > 0) {
                            if (TripleTriadScene.gameMode == GameMode.MULTI_GAMESERVICE) {
                                this.open(-1);
                                return;
                            }

                            next = 6;
                            break;
                        }

                        if (TripleTriadScene.tutorialHelper.hasFlag(23)) {
                            next = 7;
                            break;
                        }

                        this.setLayerNow(13);
                        return;
                    }

                    this.open(-1);
                    return;
                case 4:
                    // The next button saves the deck the same way the fight button does, but skips
                    // the lock and life checks.
                    this.cardSlots[4].disable();
                    TripleTriadScene.saveData.activeDeckNo = this.deckNumber - 1;
                    TripleTriadScene.settings.setLastSelectedDeckNo(this.deckNumber - 1);
                    TripleTriadScene.settings.save();
                    this.open(-1);
                    return;
                default:
                    return;
            }

            this.setLayerNow(next);
        }
    }

    /**
     * State 12: on its first frame input is locked and the layout animates toward x equal to minus
     * the view width, mirroring the slide-in of state 1. When the animation stops, the scene ends
     * with pendingResult.
     */
    private void updateFadeOut() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.setInputLocked(true);
            Vec2 position = this.sprites[0].getMain().computeViewSize();
            this.sprites[0].draw(-position.x, 0.0F, 0.0F, 5, MathUtil.Easing.ADD);
        } else if (!this.sprites[0].isAnimating()) {
            this.terminate(this.pendingResult);
        }
    }

    /**
     * State 7: the yes/no dialog is created on entry and polled afterwards. Choice 0 leaves with
     * result 23 after the slide-out, and choice 1 returns to deck selection.
     */
    private void updateYesNoDialog() {
        if (this.getElapsed() == 0) {
            this.yesNoDialog = (YesNoDialog) this.attach(new YesNoDialog());
            this.yesNoDialog.setSize(CommonDialog.Size.SMALL);
            this.yesNoDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            this.yesNoDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            this.yesNoDialog.setSystemText("dialog_0205001");
        } else if (this.yesNoDialog.isIdle()) {
            int next = 0;
            switch (this.yesNoDialog.getChoice()) {
                case 0:
                    this.pendingResult = 23;
                    next = 12;
                    this.setLayerNow(next);
                    break;
                case 1:
                    next = 4;
                    this.setLayerNow(next);
                    break;
            }

            this.yesNoDialog.hide();
            this.yesNoDialog = null;
        } else if (this.yesNoDialog.hasChoice() && !this.yesNoDialog.isFinished()) {
            this.yesNoDialog.close();
        }
    }

    /**
     * State 13: the notice shown when no lives remain and flag 23 is unset; after OK the player is
     * back at deck selection.
     */
    private void updateOkDialog() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog) this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0205003");
        } else if (this.okDialog.isIdle()) {
            this.setLayerNow(4);
            this.okDialog.hide();
            this.okDialog = null;
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }
    }

    /**
     * State 6 locks input and closes the parent menu unless this is a Bluetooth guest, and spends a
     * life in single play; after 20 frames it proceeds through open(-1). The parent must be a
     * TripleTriadMenuScene.
     */
    private void updateHostWait() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.setInputLocked(true);
            if (TripleTriadScene.gameMode != GameMode.MULTI_BLUETOOTH || TripleTriadScene.playerSide != PlayerSide.GUEST) {
                ((TripleTriadMenuScene) this.getParent()).hideButtons();
            }
            // A battle against the CPU spends a life: the header shows its crystal go.
            if (TripleTriadScene.gameMode == GameMode.SINGLE) {
                ((TripleTriadMenuScene) this.getParent()).getMenu().decrementLife();
            }
        }

        // Elapsed frames count from entry into state 6, so open runs only once, on the twentieth
        // frame after entry.
        if (this.getElapsed() == 20) {
            this.open(-1);
        }
    }

    /**
     * State 8: the lock-number prompt for a Bluetooth guest. The early return keeps the dialog
     * that state 14 left behind, so a return from the keyboard shows the same dialog with the
     * newly typed number. After state 9 the field is null, so a fresh dialog is built.
     */
    private void updateInputDialog() {
        if (this.getElapsed() == 0) {
            if (this.inputDialog != null) {
                return;
            }

            this.inputDialog = (LockInputDialog) this.attach(new LockInputDialog());
            this.inputDialog.setupDialog("ssa/common/lyt_dialog_common_s_1.ssa", "hook_button_1", "hook_button_input");
            this.inputDialog.setButtonImage(1, "ssa/common/common_button_input.ssa", "collision");
            this.inputDialog.setButtonImage(0, "ssa/common/common_button_next.ssa", "collision");
            this.inputDialog.setSystemText("system_0305001");
            if (AppController.deviceInfo.getLanguage() == Language.ENGLISH) {
                this.inputDialog.setTextColor(11);
            }

            // Shows the last typed number, which is 0 until the player types one.
            this.inputDialog.setNumberText(this.pageNumber);
        } else if (this.inputDialog.isIdle()) {
            int choice = this.inputDialog.getChoice();
            int next;
            switch (choice) {
                case 0:
                    // Choice 0 is the button given the next sheet. If the keyboard is still open,
                    // it is dismissed before the number is checked.
                    if (AppController.inputManager.keyInput.isEditing()) {
                        AppController.inputManager.keyInput.hideTextInput();
                    }

                    // The entered number must equal matchPlayer.lockNumber to proceed. Any other value
                    // shows the error dialog, which comes back to state 8 with a fresh dialog.
                    if (this.pageNumber == TripleTriadScene.matchPlayer.lockNumber) {
                        this.open(-1);
                    } else {
                        next = 9;
                        this.setLayerNow(next);
                    }
                    break;
                // Choice 2 returns to deck selection without checking the number.
                case 2:
                    next = 4;
                    this.setLayerNow(next);
            }

            this.inputDialog.hide();
            this.inputDialog = null;
        } else if (!AppController.inputManager.keyInput.isEditing() && this.inputDialog.hasChoice() && !this.inputDialog.isFinished()) {
            // Any choice other than 0 or 2, such as the button given the input sheet at index 1,
            // opens the keyboard instead of closing the dialog. The dialog is reset before state
            // 14 takes over.
            if (this.inputDialog.getChoice() != 0 && this.inputDialog.getChoice() != 2) {
                // Zero-pad the number to three digits for the keyboard prompt
                String text;
                // For example, 7 becomes "007", 42 becomes "042", and 512 stays "512".
                if (this.pageNumber < 10) {
                    text = "00" + this.pageNumber;
                } else if (this.pageNumber < 100) {
                    text = "0" + this.pageNumber;
                } else {
                    text = "" + this.pageNumber;
                }

                this.inputDialog.reset();
                AppController.inputManager.keyInput.showTextInput(text);
                this.setLayerNow(14);
            } else {
                this.inputDialog.close();
            }
        }

    }

    /**
     * State 14 waits until the keyboard has closed and then parses its text. Anything
     * Integer.valueOf rejects, such as empty or non-digit text, becomes 0. It then returns to
     * state 8, whose first frame keeps the existing dialog instead of building a new one.
     */
    private void readInputNumber() {
        if (!AppController.inputManager.keyInput.isEditing()) {
            FilePath filePath = AppController.inputManager.keyInput.getInputText();
            String text = filePath.getValue();

            try {
                this.pageNumber = Integer.valueOf(text);
            } catch (Exception e) {
                this.pageNumber = 0;
            }

            this.inputDialog.setNumberText(this.pageNumber);
            this.inputDialog.reset();
            this.setLayerNow(8);
        }
    }

    /**
     * State 9: the wrong-number notice. After OK it returns to state 8, which builds a new input
     * dialog still showing the last typed number.
     */
    private void updateResultDialog() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog) this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0305001");
        } else if (this.okDialog.isIdle()) {
            this.okDialog.hide();
            this.okDialog = null;
            this.setLayerNow(8);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }

    }

    /**
     * State 10 explains why checkDeckRule failed. Only SAME_CARD has its own message; UNDER_5,
     * CANT_USE and EXTRA_MUCH share the second one. Afterwards the player is back at selection.
     */
    private void updateRuleDialog() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog) this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            switch (this.rule) {
                case SAME_CARD:
                    this.okDialog.setSystemText("dialog_0205004");
                    break;
                default:
                    this.okDialog.setSystemText("system_0205002");
            }
        }  else if (this.okDialog.isIdle()) {
            this.okDialog.hide();
            this.okDialog = null;
            this.setLayerNow(4);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }

    }

    /**
     * State 11: after OK the scene slides out and ends with result 6.
     */
    private void updateRuleWarning() {
        if (this.getElapsed() == 0) {
            this.okDialog = (OKDialog) this.attach(new OKDialog());
            this.okDialog.setDialogSize(CommonDialog.Size.SMALL);
            this.okDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            this.okDialog.setSystemText("dialog_0303005");
        } else if (this.okDialog.isIdle()) {
            this.okDialog.hide();
            this.okDialog = null;
            this.pendingResult = 6;
            this.setLayerNow(12);
        } else if (this.okDialog.hasChoice() && !this.okDialog.isFinished()) {
            this.okDialog.close();
        }

    }

    /**
     * Portrait layout sheet; layout uses it for the TOP and BOTTOM sides.
     */
    private void layoutVertical() {
        this.sprites[0].loadTextureAuto("ssa/deck/lyt_scene_deck_select_v.ssa");
        this.sprites[0].setPosition(0.0F, 0.0F, 0.0F);
    }

    /**
     * Landscape layout sheet; layout uses it for the LEFT and RIGHT sides.
     */
    private void layoutHorizontal() {
        this.sprites[0].loadTextureAuto("ssa/deck/lyt_scene_deck_select_h.ssa");
        this.sprites[0].setPosition(0.0F, 0.0F, 0.0F);
    }

    /**
     * Binds the button sprites. layout runs first, so sprites[0] already holds the current
     * orientation's sheet before the arrow, change and confirm sprites are hooked onto it. mode
     * decides whether sprite 9 or sprite 10 gets a sheet, yet both sprites are bound to buttons 3
     * and 4.
     */
    private void setupButtons() {
        this.layout(AppController.graphicRenderer.pipeline.currentSide());
        this.sprites[1].loadTextureAuto("ssa/common/common_button_l_arrow.ssa");
        this.sprites[1].setFlipMode(AnimationSprite.PlayMode.LOOP);
        this.sprites[1].setParent(this.sprites[0], "hook_button_l_arrow");
        this.sprites[2].loadTextureAuto("ssa/common/common_button_r_arrow.ssa");
        this.sprites[2].setFlipMode(AnimationSprite.PlayMode.LOOP);
        this.sprites[2].setParent(this.sprites[0], "hook_button_r_arrow");
        this.sprites[3].loadTextureAuto("ssa/common/common_button_change.ssa");
        this.sprites[3].setParent(this.sprites[0], "hook_button_change");
        if (this.mode == Mode.BATTLE) {
            // Tutorial flag 0 chooses between the two fight button sheets.
            if (TripleTriadScene.tutorialHelper.hasFlag(0)) {
                this.sprites[9].loadTextureAuto("ssa/common/common_button_fight1.ssa");
            } else {
                this.sprites[9].loadTextureAuto("ssa/common/common_button_fight2.ssa");
            }

            this.sprites[9].setParent(this.sprites[0], "hook_button_fight");
        } else {
            this.sprites[10].loadTextureAuto("ssa/common/common_button_next.ssa");
            this.sprites[10].setParent(this.sprites[0], "hook_button_fight");
        }

        // The button-to-sprite mapping matches step: 0 change, 1 left arrow, 2 right arrow, 3
        // fight, 4 next.
        this.cardSlots[0].setSprite(this.sprites[3]);
        this.cardSlots[3].setSprite(this.sprites[9]);
        this.cardSlots[4].setSprite(this.sprites[10]);
        this.cardSlots[1].setSprite(this.sprites[1]);
        this.cardSlots[2].setSprite(this.sprites[2]);
    }

    /**
     * Walks the multi-rule unlock list and returns the itemId of the last reached entry whose id
     * is above 1, starting from 1. It stops at the first entry whose requiredWins exceeds
     * multiWinCount and looks no further. Example: entries (0 wins, id 2), (10, id 3) and (30, id
     * 4) with 15 wins give 3.
     */
    private int findMaxStars() {
        NodeList2 cards = TripleTriadScene.cardDatabase.getMultiRuleOpens();
        int max = 1;

        for(int i = 0; i < cards.size(); ++i) {
            CardData.LevelEntry entry = (CardData.LevelEntry)cards.get(i);
            if (entry.requiredWins > TripleTriadScene.saveData.multiWinCount) {
                break;
            }

            if (entry.itemId > 1) {
                max = entry.itemId;
            }
        }

        return max;
    }

    // Validates the current deck: five usable cards, no duplicates, extra-rarity limit
    private void checkDeckRule() {
        // While flag 0 is unset the deck is not checked at all and the rule stays NONE.
        this.rule = Rule.NONE;
        if (!TripleTriadScene.tutorialHelper.hasFlag(0)) {
            return;
        }

        int extra = 0;
        nextCard:
        for(int i = 0; i < 5; ++i) {
            int id = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][i];
            if (id <= 0) {
                this.rule = Rule.UNDER_5;
                return;
            }

            CardRecord record = TripleTriadScene.cardDatabase.findCard(id);
            if (record == null) {
                this.rule = Rule.UNDER_5;
                return;
            }

            // A card with an owned count of zero gives CANT_USE. The break leaves the loop but
            // still reaches the extra check below, so an excess counted by then replaces it with
            // EXTRA_MUCH.
            if (TripleTriadScene.saveData.cardCounts.get(id) == 0) {
                this.rule = Rule.CANT_USE;
                break;
            }

            // EXTRA and EXTRA_RARE cards count in every mode, and SUPER_RARE cards count only
            // outside single play. Example in a match: one EXTRA_RARE and two SUPER_RARE cards
            // count 3.
            if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                ++extra;
            }

            if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                ++extra;
            }

            // Compares this slot's record id with every other slot; any match ends the check with
            // SAME_CARD. Once j passes 4, the labelled continue moves on to the next slot; apart
            // from the return, that is the only way out of this loop.
            int j = 0;

            while(true) {
                if (j >= 5) {
                    continue nextCard;
                }

                if (i != j) {
                    int k = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][j];
                    CardRecord record2 = TripleTriadScene.cardDatabase.findCard(k);
                    if (record2 != null && record2.id == record.id) {
                        this.rule = Rule.SAME_CARD;
                        return;
                    }
                }

                ++j;
            }
        }

        // Example: with extraLimit 2, three counted cards give EXTRA_MUCH, while exactly 2 passes.
        if (extra > this.extraLimit) {
            this.rule = Rule.EXTRA_MUCH;
        }

    }

    /**
     * Builds the attention panel: sprite 11 hooked to the layout at z -3 with icons 12 and 13 on
     * it, and a centred text box in its "textbox_1" part. The text is the system_0205004 template
     * with {TRADE_RULE} and {CARD_NUM} filled in from the active trade rule.
     */
    private void setupTradeText() {
        FilePath filePath = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0205004");
        FilePath filePath2 = new FilePath(filePath);
        this.sprites[11].loadTextureAuto("ssa/deck/deck_attention.ssa");
        this.sprites[11].setPosition(0.0F, 0.0F, -3.0F);
        this.sprites[11].setParent(this.sprites[0], "hook_attention");
        this.sprites[11].show();
        this.sprites[12].loadTextureAuto("ssa/deck/deck_icon_attention.ssa");
        this.sprites[12].setParent(this.sprites[11], "hook_icon_attention_1");
        this.sprites[12].show();
        this.sprites[13].loadTextureAuto("ssa/deck/deck_icon_attention.ssa");
        this.sprites[13].setParent(this.sprites[11], "hook_icon_attention_2");
        this.sprites[13].show();
        CardData.RuleData entry = null;
        String count = null;
        // A multiplayer guest reads matchPlayer.tradeRule, with bit 2 taking priority over bit 4. Host
        // and single play read the extra flag bits, bit 1 before bit 2.
        if (TripleTriadScene.gameMode != GameMode.SINGLE && TripleTriadScene.playerSide != PlayerSide.HOST) {
            if ((TripleTriadScene.matchPlayer.tradeRule & 2) == 0) {
                if ((TripleTriadScene.matchPlayer.tradeRule & 4) != 0) {
                    entry = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, 2);
                    count = "2";
                }
            } else {
                entry = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, 1);
                count = "3";
            }
        } else if (TripleTriadScene.isFlagBitExtraSet(1)) {
            entry = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, 1);
            count = "3";
        } else if (TripleTriadScene.isFlagBitExtraSet(2)) {
            entry = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, 2);
            count = "2";
        }

        // A placeholder stays in the text when no rule matched or findRule returned null.
        if (entry != null) {
            filePath2.replace("{TRADE_RULE}", new FilePath(entry.name.getValue()));
        }

        if (count != null) {
            filePath2.replace("{CARD_NUM}", new FilePath(count));
        }

        this.textBoxes[0].playAnimation(this.sprites[11], "textbox_1");
        this.textBoxes[0].setFontSize(IconTable.icons[5]);
        this.textBoxes[0].setHeight(22);
        this.textBoxes[0].setText(filePath2.getValue(), Anchor.CENTER);
        this.textBoxes[0].show();
    }

    /**
     * Hides the panel that setupTradeText shows; updateCardMarks calls it when the deck is back
     * within the trade limit.
     */
    private void hideAttention() {
        this.sprites[11].hide();
        this.sprites[12].hide();
        this.sprites[13].hide();
        this.textBoxes[0].hide();
    }

    // Under a trade rule, too many extra-rarity cards disable the confirm buttons and highlight those cards
    private void updateCardMarks() {
        int i;
        int deckId;
        int j;
        CardRecord record;
        // Same branch order as setupTradeText: a guest in a multiplayer match follows
        // matchPlayer.tradeRule, and everyone else follows the extra flag bits. When no flag applies,
        // nothing here runs and button states and glows stay as they were.
        if (TripleTriadScene.gameMode != GameMode.SINGLE && TripleTriadScene.playerSide != PlayerSide.HOST) {
            // Thresholds: in this branch bit 2 blocks at 4 or more counted cards, and otherwise
            // bit 4 blocks at 3 or more. The host and single play use extra flag bit 1 at 4 and
            // bit 2 at 3. Example under bit 4 in a match: two EXTRA cards and one SUPER_RARE count
            // 3, so the deck is blocked.
            if ((TripleTriadScene.matchPlayer.tradeRule & 2) == 0) {
                if ((TripleTriadScene.matchPlayer.tradeRule & 4) != 0) {
                    byte extra = 0;

                    // Counting matches checkDeckRule, except that unknown ids (null records) add
                    // nothing.
                    for(i = 0; i < 5; ++i) {
                        deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][i];
                        record = TripleTriadScene.cardDatabase.findCard(deckId);
                        if (record != null) {
                            if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                                ++extra;
                            }

                            if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                                ++extra;
                            }
                        }
                    }

                    // Over the limit: the attention panel is shown, both confirm buttons become
                    // INVALID, and every counted card glows.
                    if (extra >= 3) {
                        this.setupTradeText();
                        this.cardSlots[3].setState(Button2.State.INVALID);
                        this.cardSlots[4].setState(Button2.State.INVALID);

                        for(j = 0; j < 5; ++j) {
                            deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][j];
                            record = TripleTriadScene.cardDatabase.findCard(deckId);
                            if (record != null) {
                                if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                                    this.deckCards[j].startGlowEffect();
                                }

                                if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                                    this.deckCards[j].startGlowEffect();
                                }
                            }
                        }
                    } else {
                        // Within the limit: the panel is hidden, both confirm buttons return to
                        // DEFAULT, and the glow stops on the same cards.
                        this.hideAttention();
                        this.cardSlots[3].setState(Button2.State.DEFAULT);
                        this.cardSlots[4].setState(Button2.State.DEFAULT);

                        for(j = 0; j < 5; ++j) {
                            deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][j];
                            record = TripleTriadScene.cardDatabase.findCard(deckId);
                            if (record != null) {
                                if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                                    this.deckCards[j].stopGlowEffect();
                                }

                                if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                                    this.deckCards[j].stopGlowEffect();
                                }
                            }
                        }
                    }
                }
            } else {
                // Bit 2 case: counted the same way but blocking only from 4 cards, so a deck with
                // three counted cards still passes.
                byte extra1 = 0;

                for(i = 0; i < 5; ++i) {
                    deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][i];
                    record = TripleTriadScene.cardDatabase.findCard(deckId);
                    if (record != null) {
                        if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                            ++extra1;
                        }

                        if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                            ++extra1;
                        }
                    }
                }

                if (extra1 >= 4) {
                    this.setupTradeText();
                    this.cardSlots[3].setState(Button2.State.INVALID);
                    this.cardSlots[4].setState(Button2.State.INVALID);

                    for(j = 0; j < 5; ++j) {
                        deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][j];
                        record = TripleTriadScene.cardDatabase.findCard(deckId);
                        if (record != null) {
                            if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                                this.deckCards[j].startGlowEffect();
                            }

                            if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                                this.deckCards[j].startGlowEffect();
                            }
                        }
                    }
                } else {
                    for(j = 0; j < 5; ++j) {
                        deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][j];
                        record = TripleTriadScene.cardDatabase.findCard(deckId);
                        if (record != null) {
                            if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                                this.deckCards[j].stopGlowEffect();
                            }

                            if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                                this.deckCards[j].stopGlowEffect();
                            }
                        }
                    }

                    this.hideAttention();
                    this.cardSlots[3].setState(Button2.State.DEFAULT);
                    this.cardSlots[4].setState(Button2.State.DEFAULT);
                }
            }
        } else if (TripleTriadScene.isFlagBitExtraSet(1)) {
            byte extra2 = 0;

            for(i = 0; i < 5; ++i) {
                deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][i];
                record = TripleTriadScene.cardDatabase.findCard(deckId);
                if (record != null) {
                    if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                        ++extra2;
                    }

                    if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                        ++extra2;
                    }
                }
            }

            if (extra2 >= 4) {
                this.setupTradeText();
                this.cardSlots[3].setState(Button2.State.INVALID);
                this.cardSlots[4].setState(Button2.State.INVALID);

                for(j = 0; j < 5; ++j) {
                    deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][j];
                    record = TripleTriadScene.cardDatabase.findCard(deckId);
                    if (record != null) {
                        if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                            this.deckCards[j].startGlowEffect();
                        }

                        if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                            this.deckCards[j].startGlowEffect();
                        }
                    }
                }
            } else {
                for(j = 0; j < 5; ++j) {
                    deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][j];
                    record = TripleTriadScene.cardDatabase.findCard(deckId);
                    if (record != null) {
                        if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                            this.deckCards[j].stopGlowEffect();
                        }

                        if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                            this.deckCards[j].stopGlowEffect();
                        }
                    }
                }

                this.hideAttention();
                this.cardSlots[3].setState(Button2.State.DEFAULT);
                this.cardSlots[4].setState(Button2.State.DEFAULT);
            }
        } else if (TripleTriadScene.isFlagBitExtraSet(2)) {
            byte extra3 = 0;

            for(i = 0; i < 5; ++i) {
                deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][i];
                record = TripleTriadScene.cardDatabase.findCard(deckId);
                if (record != null) {
                    if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                        ++extra3;
                    }

                    if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                        ++extra3;
                    }
                }
            }

            if (extra3 >= 3) {
                this.setupTradeText();
                this.cardSlots[3].setState(Button2.State.INVALID);
                this.cardSlots[4].setState(Button2.State.INVALID);

                for(j = 0; j < 5; ++j) {
                    deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][j];
                    record = TripleTriadScene.cardDatabase.findCard(deckId);
                    if (record != null) {
                        if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                            this.deckCards[j].startGlowEffect();
                        }

                        if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                            this.deckCards[j].startGlowEffect();
                        }
                    }
                }
            } else {
                this.hideAttention();
                this.cardSlots[3].setState(Button2.State.DEFAULT);
                this.cardSlots[4].setState(Button2.State.DEFAULT);

                for(j = 0; j < 5; ++j) {
                    deckId = TripleTriadScene.saveData.deckCards[this.deckNumber - 1][j];
                    record = TripleTriadScene.cardDatabase.findCard(deckId);
                    if (record != null) {
                        if (record.rarity == TriadCard.Rarity.EXTRA || record.rarity == TriadCard.Rarity.EXTRA_RARE) {
                            this.deckCards[j].stopGlowEffect();
                        }

                        if (TripleTriadScene.gameMode != GameMode.SINGLE && record.rarity == TriadCard.Rarity.SUPER_RARE) {
                            this.deckCards[j].stopGlowEffect();
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows the deck number as two digit sprites and, once tutorial flag 0 is set, the cards of
     * that deck. Numbers above 5 change nothing. Deck 3 gives tens 0, which stays hidden, and ones
     * 3. Filled slots lose any glow here, so updateCardMarks must run afterwards to restore it, as
     * state 4's first frame and onViewRotationEnd do.
     */
    private void showDeck(int number) {
        if (number <= 5) {
            this.sprites[4].showNumber(number / 10);
            this.sprites[5].showNumber(number % 10);
            if (number >= 10) {
                this.sprites[4].show();
            } else {
                this.sprites[4].hide();
            }

            // While flag 0 is unset only the number changes; the card widgets keep whatever state
            // 2 put on them.
            if (!TripleTriadScene.tutorialHelper.hasFlag(0)) {
                return;
            }

            for(int i = 0; i < 5; ++i) {
                int cardId = TripleTriadScene.saveData.deckCards[number - 1][i];
                CardRecord record = TripleTriadScene.cardDatabase.findCard(cardId);
                // A slot is shown only with both a known record and a positive id; otherwise it is
                // shown as empty.
                if (record != null && cardId > 0) {
                    this.deckCards[i].setId(cardId);
                    this.deckCards[i].setTypeId(CardOwner.BLUE);
                    this.deckCards[i].flipTo(FlipState.SURFACE);
                    // Filled slots end at scale 0.996 even though layout has just set 1.2, because
                    // showDeck runs after the scaling in layout.
                    this.deckCards[i].setScale(0.996F, 0.996F, 1.0F);
                    this.deckCards[i].stopGlowEffect();
                    this.deckCards[i].setSelected();
                } else {
                    this.deckCards[i].clearSelected();
                }
            }

        }
    }

    /**
     * Creates the 14 sprites, 5 buttons, 1 text box and 5 cards that every other method indexes by
     * fixed slot. Sprites and the text box go to the renderer, while buttons and cards are
     * attached to this scene.
     */
    private void createWidgets() {
        int i;
        for(i = 0; i < 14; ++i) {
            this.sprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }

        for(i = 0; i < 5; ++i) {
            this.cardSlots[i] = (Button2) this.attach(new Button2());
        }

        for(i = 0; i < 1; ++i) {
            this.textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
        }

        for(i = 0; i < 5; ++i) {
            this.deckCards[i] = (TriadCard) this.attach(new TriadCard());
            this.deckCards[i].setOwnerSprite(TriadCard.CardOwner.BLUE);
            this.deckCards[i].clearSelected();
        }

    }

    /**
     * State 0 queues on its first frame every layout sheet and the large image of every card in
     * all five decks, plus the tutorial sheets while flag 6 is unset. Once the loader is idle, it
     * sets up the buttons and the deck, hides the layout and deselects the cards, ready for the
     * slide-in.
     */
    private void updateLoad() {
        int i;
        int cardId;
        int j;
        CardRecord record;
        if (this.getElapsed() == 0) {
            AppController.resourceLoader.queuePngs(languageTexturePaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(deckSheetPaths, "TripleTriad/Animations/");

            for(i = 0; i < 5; ++i) {
                for(j = 0; j < 5; ++j) {
                    cardId = TripleTriadScene.saveData.deckCards[i][j];
                    record = TripleTriadScene.cardDatabase.findCard(cardId);
                    if (record != null) {
                        // Unknown ids are skipped, so empty slots queue nothing.
                        AppController.resourceLoader.queuePng(record.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
                    }
                }
            }

            if (!TripleTriadScene.tutorialHelper.hasFlag(6)) {
                AppController.resourceLoader.queueSsas(SingleHomeScene.tutorialAssetPaths, "TripleTriad/Animations/");
                AppController.resourceLoader.queuePngs(SingleHomeScene.tutorialImagePaths, "TripleTriad/Animations/");
            }
        } else if (!AppController.resourceLoader.isBusy()) {
            this.setupButtons();
            this.showDeck(this.deckNumber);
            this.sprites[0].hide();

            for(i = 0; i < 5; ++i) {
                this.deckCards[i].clearSelected();
            }

            this.setLayerNow(1);
        }

    }

    /**
     * State 1 places the layout at x equal to the view width and animates it back to 0. Cards in
     * filled slots are marked selected unless flag 0 is unset. When the slide ends, the
     * flag-0-unset path disables every button and goes to state 2. The other path goes to state 4,
     * with only the fight button enabled while flag 23 is unset.
     */
    private void updateTransition() {
        int i;
        if (this.getElapsed() == 0) {
            TripleTriadScene.informationBar.pushTextWithAnimation("information_0205001");
            Vec2 position = this.sprites[0].getMain().computeViewSize();
            this.sprites[0].setPosition(position.x, 0.0F, 0.0F);

            for(i = 0; i < 5; ++i) {
                this.deckCards[i].getPosition();
                if (TripleTriadScene.saveData.deckCards[this.deckNumber - 1][i] > 0) {
                    this.deckCards[i].setSelected();
                }
            }

            if (!TripleTriadScene.tutorialHelper.hasFlag(0)) {
                for(i = 0; i < 5; ++i) {
                    this.deckCards[i].clearSelected();
                }
            }

            this.sprites[0].show();
            this.sprites[0].draw(0.0F, 0.0F, 0.0F, 5, MathUtil.Easing.SUB);
        } else if (!this.sprites[0].isAnimating()) {
            this.layout(AppController.graphicRenderer.pipeline.currentSide());
            // From here onUpdate runs its one-time layout, and onViewRotationEnd starts reacting
            // to rotations.
            this.sceneStarted = true;
            int next;
            if (!TripleTriadScene.tutorialHelper.hasFlag(0)) {
                for(i = 0; i < 5; ++i) {
                    this.cardSlots[i].disable();
                    this.cardSlots[i].setState(Button2.State.INVALID);
                }

                for(i = 0; i < 5; ++i) {
                    this.deckCards[i].clearSelected();
                }

                next = 2;
            } else {
                if (!TripleTriadScene.tutorialHelper.hasFlag(23)) {
                    for(i = 0; i < 5; ++i) {
                        this.cardSlots[i].disable();
                        this.cardSlots[i].setState(Button2.State.INVALID);
                    }

                    this.cardSlots[3].enable();
                    this.cardSlots[3].setState(Button2.State.DEFAULT);
                }

                // Locking and then unlocking leaves input unlocked on entry to selection.
                TripleTriadScene.setInputLocked(true);
                TripleTriadScene.setInputLocked(false);
                next = 4;
            }

            this.setLayerNow(next);
        }

    }

    /**
     * State 2, the tutorial deck. The first frame sets the owned count of each tutorial card to 1,
     * stores the current elapsedSeconds as its obtain time, writes the cards into deck 1 and
     * queues their images. After loading, showTutorial(0, 3) is called once. When the helper is no
     * longer active, the cards are shown face up, the mode becomes TUTORIAL, and the fight button
     * is enabled.
     */
    private void updateDeckDeal() {
        int i;
        int l;
        if (this.getElapsed() == 0) {
            this.assetsReady = false;
            NodeList2 k = TripleTriadScene.cardDatabase.getTutorialDecks();

            for(l = 0; l < k.size(); ++l) {
                CardData.DeckEntry j = (CardData.DeckEntry)k.get(l);

                for(i = 0; i < 5; ++i) {
                    int cardId = j.cardIds[i];
                    // Each tutorial deck entry writes slot by slot into deck 1, so with several
                    // entries the last one fills the deck.
                    TripleTriadScene.saveData.cardCounts.put(j.cardIds[i], 1);
                    TripleTriadScene.saveData.cardGetDates.putValue(j.cardIds[i], TripleTriadScene.elapsedSeconds);
                    TripleTriadScene.saveData.deckCards[0][i] = cardId;
                    CardRecord record = TripleTriadScene.cardDatabase.findCard(cardId);
                    AppController.resourceLoader.queuePng(record.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
                }
            }
        } else if (!AppController.resourceLoader.isBusy() && !this.assetsReady) {
            this.assetsReady = true;
            TripleTriadScene.tutorialHelper.showTutorial(0, 3);
            TripleTriadScene.tutorialHelper.onHelperMoved(0.0F, 0.0F, -53.0F);
        } else if (this.assetsReady && !TripleTriadScene.tutorialHelper.isActive()) {
            NodeList2 k = TripleTriadScene.cardDatabase.getTutorialDecks();

            for(l = 0; l < k.size(); ++l) {
                CardData.DeckEntry j = (CardData.DeckEntry)k.get(l);

                for(i = 0; i < 5; ++i) {
                    int cardId = j.cardIds[i];
                    this.deckCards[i].setId(cardId);
                    Rect4 rect = new Rect4();
                    rect.top = 3.0F;
                    rect.left = 3.0F;
                    rect.right = 3.0F;
                    rect.bottom = 3.0F;
                    this.deckCards[i].setBaseOffset(rect);
                    this.deckCards[i].flipTo(FlipState.SURFACE);
                    this.deckCards[i].setSelected();
                    this.deckCards[i].setScale(0.96F, 0.96F, 1.0F);
                }
            }

            TripleTriadScene.gameMode = GameMode.TUTORIAL;
            this.cardSlots[3].enable();
            this.cardSlots[3].setState(Button2.State.DEFAULT);
            this.setLayerNow(4);
        }

    }

    /**
     * State 3 loads the tutorial sheets and calls showTutorial(4, 0) once. When the helper is no
     * longer active, it enables the fight button, unloads those sheets and hides the helper before
     * returning to selection.
     */
    private void updateDeckClear() {
        if (this.getElapsed() == 0) {
            this.assetsReady = false;
            AppController.resourceLoader.queueSsas(SingleHomeScene.tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(SingleHomeScene.tutorialImagePaths, "TripleTriad/Animations/");
        } else if (!AppController.resourceLoader.isBusy() && !this.assetsReady) {
            this.assetsReady = true;
            TripleTriadScene.tutorialHelper.showTutorial(4, 0);
            TripleTriadScene.tutorialHelper.onHelperMoved(0.0F, 0.0F, -53.0F);
        } else if (this.assetsReady && !TripleTriadScene.tutorialHelper.isActive()) {
            this.cardSlots[3].enable();
            this.cardSlots[3].setState(Button2.State.DEFAULT);
            AppController.resourceLoader.unloadSsas(SingleHomeScene.tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.unloadPngs(SingleHomeScene.tutorialImagePaths, "TripleTriad/Animations/");
            TripleTriadScene.tutorialHelper.hideTutorial();
            this.setLayerNow(4);
        }

    }

    /**
     * State 4: on entry both confirm buttons are enabled, and updateCardMarks may set them to
     * INVALID again. While flag 0 is unset, or flag 3 is set and flag 7 is not, a pointer cursor
     * is placed 100 units above the fight button at z -250. After that, each frame polls the five
     * buttons.
     */
    private void updateSelection() {
        int frame = this.getElapsed();
        if (frame == 0) {
            this.cardSlots[3].enable();
            this.cardSlots[4].enable();
            this.updateCardMarks();
            if (!TripleTriadScene.tutorialHelper.hasFlag(0)) {
                TripleTriadScene.tutorialHelper.setTypeId(CursorState.POINTER);
                TripleTriadScene.tutorialHelper.restartCursor();
                Vec3 cursor = this.sprites[9].getWorldPosition();
                cursor.y += 100.0F;
                cursor.z = -250.0F;
                TripleTriadScene.tutorialHelper.setCursorPosition(cursor);
            } else if (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)) {
                TripleTriadScene.tutorialHelper.setTypeId(CursorState.POINTER);
                TripleTriadScene.tutorialHelper.restartCursor();
                Vec3 world = this.sprites[9].getWorldPosition();
                world.y += 100.0F;
                world.z = -250.0F;
                TripleTriadScene.tutorialHelper.setCursorPosition(world);
            }
        }

        // The tutorial pointer keeps following the fight button
        if (!TripleTriadScene.tutorialHelper.hasFlag(0)) {
            Vec3 cursor = this.sprites[9].getWorldPosition();
            cursor.y += 100.0F;
            cursor.z = -250.0F;
            TripleTriadScene.tutorialHelper.setCursorPosition(cursor);
        } else if (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)) {
            Vec3 world = this.sprites[9].getWorldPosition();
            world.y += 100.0F;
            world.z = -250.0F;
            TripleTriadScene.tutorialHelper.setCursorPosition(world);
        }

        // A confirm press checks the deck first: NONE leads to state 5 and any other rule to state
        // 10. Change and arrow presses go to state 5 without the check, and because the loop
        // continues, a later decided button in the same frame overwrites step.
        for (int i = 0; i < 5; ++i) {
            if (this.cardSlots[i].isDecided()) {
                this.step = i;
                if (i == 4 || i == 3) {
                    TripleTriadScene.setInputLocked(false);
                    this.checkDeckRule();
                    if (this.rule == Rule.NONE) {
                        this.setLayerNow(5);
                    } else {
                        this.setLayerNow(10);
                    }
                    return;
                }

                this.setLayerNow(5);
            }
        }
    }

    @Override
    public void onAttach() {
        this.logInfo("OnAwake",new Object[0]);
    }

    /**
     * Ends the scene. A result of -1 continues with the chosen deck, and step and game mode decide
     * between terminate at once or the slide-out with pendingResult. Any other result is kept as
     * pendingResult and the scene slides out with it; a Bluetooth guest first disconnects and is
     * set back to the guest role.
     */
    @Override
    public void open(int result) {
        this.pendingResult = result;
        if (result == -1) {
            int next;
            switch (this.step) {
                case 0:
                    next = 13;
                    // resumeState switches at once, while setLayerNow(12) first slides the layout
                    // out and resumes pendingResult afterwards.
                    this.terminate(next);
                    break;
                case 1:
                case 2:
                // The arrow steps do nothing here; handleDeckInput never passes them to open.
                default:
                    break;
                // Fight button: a Bluetooth host ends at once with 14 and a guest slides out with
                // 16. A game-service match ends at once with 15, and any other mode ends at once
                // with 0.
                case 3:
                    switch (TripleTriadScene.gameMode) {
                        case MULTI_BLUETOOTH:
                            if (TripleTriadScene.playerSide == PlayerSide.HOST) {
                                next = 14;
                                this.terminate(next);
                            } else {
                                this.pendingResult = 16;
                                this.setLayerNow(12);
                            }
                            break;
                        case MULTI_GAMESERVICE:
                            next = 15;
                            this.terminate(next);
                            break;
                        default:
                            this.terminate(0);
                    }
                    break;
                // Next button: this path always slides out first, with 15 for game service, 0 for
                // single play and 16 for any other mode.
                case 4:
                    switch (TripleTriadScene.gameMode) {
                        case MULTI_GAMESERVICE:
                            this.pendingResult = 15;
                            this.setLayerNow(12);
                            break;
                        case SINGLE:
                            this.pendingResult = 0;
                            this.setLayerNow(12);
                            break;
                        default:
                            this.pendingResult = 16;
                            this.setLayerNow(12);
                            break;
                    }
            }
        } else {
            if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH && TripleTriadScene.playerSide == PlayerSide.GUEST) {
                this.logInfo("CancelConnectPlayer( %s )", new Object[]{TripleTriadScene.matchPlayer.playerName});
                TripleTriadScene.bluetoothMessenger.disconnect();
                TripleTriadScene.bluetoothMessenger.setRole(Role.GUEST);
            }

            this.active = true;
            this.setLayerNow(12);
        }
    }

    /**
     * Rebuilds the parts that depend on orientation. It picks the portrait or landscape sheet,
     * reloads the number sprites, re-hooks and rescales the deck cards, and redraws the deck.
     * setupButtons, the one-time step in onUpdate and onViewRotationEnd all call it.
     */
    @Override
    public void layout(DisplayManager.Side side) {
        switch (side) {
            case TOP:
            case BOTTOM:
                this.layoutVertical();
                break;
            case LEFT:
            case RIGHT:
                this.layoutHorizontal();
        }

        int j;
        // Sprites 4 to 8 share one digit sheet. Sprite 6 hides all ten digits and shows only the
        // slash, while the others hide the slash and show a digit.
        for(j = 4; j <= 8; ++j) {
            this.sprites[j].loadTextureAuto("ssa/common/common_number_brown0.ssa");
            this.sprites[j].hidePart("icon_x");
            this.sprites[j].hidePart("icon_percent");
            int i;
            String part;
            if (j == 6) {
                for(i = 0; i < 10; ++i) {
                    part = "number_" + i;
                    this.sprites[j].hidePart(part);
                }
            } else {
                this.sprites[j].hidePart("icon_slash");
            }
        }

        // The left number is the deck shown, in sprites 4 (tens) and 5 (ones). On the right,
        // sprite 7 shows a fixed 5, the number of decks the arrows cycle through, and sprite 8 is
        // hidden.
        this.sprites[4].setParent(this.sprites[0], "hook_number_page1_0x");
        this.sprites[5].setParent(this.sprites[0], "hook_number_page1_x0");
        this.sprites[6].setParent(this.sprites[0], "hook_icon_slash");
        this.sprites[7].setParent(this.sprites[0], "hook_number_page2_0x");
        this.sprites[8].setParent(this.sprites[0], "hook_number_page2_x0");
        this.sprites[7].showNumber(5);
        this.sprites[8].hide();

        for(j = 0; j < 5; ++j) {
            String hook = "hook_deck_card_" + (j + 1);
            this.deckCards[j].setPosition(0.0F, 0.0F, -1.0F);
            this.deckCards[j].attachEffect(this.sprites[0], hook);
            // Cards are scaled 0.96 while flag 0 is unset and 1.2 otherwise.
            if (!TripleTriadScene.tutorialHelper.hasFlag(0)) {
                this.deckCards[j].setScale(0.96F, 0.96F, 1.0F);
            } else {
                this.deckCards[j].setScale(1.2F, 1.2F, 1.0F);
            }
        }

        this.showDeck(this.deckNumber);
    }

    /**
     * Changes which confirm sprite setupButtons loads; setupButtons runs only from state 0, so the
     * change takes effect only before loading finishes.
     */
    public void setGroup(Mode mode1) {
        this.mode = mode1;
    }

    @Override
    public void onUpdate() {

        if (this.sceneStarted && !this.sceneReady) {
            this.sceneReady = true;
            this.layout(AppController.graphicRenderer.pipeline.currentSide());
        }

        // Layers are the states passed to setLayerNow: 0 load, 1 slide-in, 2 and 3 tutorial steps,
        // 4 selection, 5 button action, 6 life spend, 7 to 11 and 13 dialogs, 12 slide-out, 14
        // keyboard.
        switch (this.getLayer()) {
            case 0:
                this.updateLoad();
                break;
            case 1:
                this.updateTransition();
                break;
            case 2:
                this.updateDeckDeal();
                break;
            case 3:
                this.updateDeckClear();
                break;
            case 4:
                this.updateSelection();
                break;
            case 5:
                this.handleDeckInput();
                break;
            case 6:
                this.updateHostWait();
                break;
            case 7:
                this.updateYesNoDialog();
                break;
            case 8:
                this.updateInputDialog();
                break;
            case 9:
                this.updateResultDialog();
                break;
            case 10:
                this.updateRuleDialog();
                break;
            case 11:
                this.updateRuleWarning();
                break;
            case 12:
                this.updateFadeOut();
                break;
            case 13:
                this.updateOkDialog();
                break;
            case 14:
                this.readInputNumber();
        }

    }

    @Override
    public void onDestroy() {
    }

    /**
     * Ignored before the slide-in ends. layout calls showDeck, which stops every card glow, so
     * updateCardMarks runs afterwards to restore the trade-rule marks.
     */
    @Override
    public void onViewRotationEnd() {
        if (this.sceneStarted) {
            this.layout(AppController.graphicRenderer.pipeline.currentSide());
            this.updateCardMarks();
        }

    }

    /**
     * Sets the starting deck, the extra-rarity limit and the widgets used by state 0 and every
     * later state. The saved zero-based index becomes one-based, and anything at or below 1
     * becomes deck 1: a saved -1 gives 0, which then becomes 1.
     */
    @Override
    public void onStart() {
        if (this.cardPool == null) {
            this.cardPool = TripleTriadScene.cardDatabase.getCards();
        }

        this.deckNumber = TripleTriadScene.settings.getLastSelectedDeckNo() + 1;
        if (this.deckNumber <= 1) {
            this.deckNumber = 1;
        }

        // extraLimit is taken from the win count once per onStart and is not recomputed later.
        this.extraLimit = this.findMaxStars();
        this.createWidgets();
    }

    @Override
    public void onViewRotationBegin() {
    }

    /**
     * Results of checkDeckRule. NONE passes; UNDER_5 marks an empty or unknown slot, CANT_USE a
     * card with zero owned, SAME_CARD a repeated card, and EXTRA_MUCH more extra-rarity cards than
     * extraLimit.
     */
    public static enum Rule {
        NONE,
        EXTRA_MUCH,
        CANT_USE,
        UNDER_5,
        SAME_CARD,
        NUM;

    }

    /**
     * BATTLE puts the fight button sprite on button 3, and NEXT puts the next button sprite on
     * button 4.
     */
    public static enum Mode {
        BATTLE,
        NEXT;

    }
}
