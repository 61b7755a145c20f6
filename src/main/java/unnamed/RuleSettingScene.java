/*
 * Runs the rule-setting menu as a state machine. onUpdate dispatches on getLayer() to one handler
 * per layer, and each handler moves on with setLayerNow. Layers 0–8 load assets, slide the main
 * layout in and play tutorial steps. Layer 9 is the main menu and 10 routes a decided button.
 * Layers 11–13 and 14–16 open, edit and close the game-rule and trade-rule panels, 17–23 run help
 * and notice dialogs, and 22 slides out and terminates. ruleSelected is the working selection
 * edited on the panel, selectedRuleIndices is the committed one drawn on the main layout, and the
 * next button writes the committed one into TripleTriadScene's flag bits.
 */
package unnamed;

public class RuleSettingScene extends MenuTask {
    /**
     * Queued by updateLoading. Like languageRulePaths and scrollBarPaths, this list ends with a
     * null entry.
     */
    private static final String[] ruleAnimationPaths = {"ssa/rule/lyt_scene_rule_v.ssa", "ssa/rule/lyt_scene_rule_h.ssa",
            "ssa/rule/lyt_dialog_rule_bg.ssa", "ssa/rule/lyt_dialog_rule_description.ssa",
            "ssa/rule/lyt_dialog_rule_header.ssa", "ssa/rule/lyt_scene_rule_special_change_v.ssa",
            "ssa/rule/lyt_scene_rule_special_change_h.ssa", "ssa/rule/lyt_scene_rule_online_v.ssa",
            "ssa/rule/lyt_scene_rule_online_h.ssa", "ssa/rule/rule_icon_lock.ssa",
            "ssa/common/common_icon_new_m.ssa", "ssa/common/common_icon_new_l.ssa",
            "ssa/common/common_button_cancel.ssa", "ssa/common/common_button_enter.ssa",
            "ssa/common/common_button_change.ssa", "ssa/common/common_button_next.ssa",
            "ssa/common/common_button_help.ssa", "ssa/rule/rule_icon_check.ssa",
            "ssa/common/common_icon_badge.ssa", "ssa/common/lyt_window_common_infomation.ssa", null};
    private static final String[] languageRulePaths = {"<LANGUAGE>/rule/ui_00.png", "<LANGUAGE>/rule/ui_01.png", null};
    private static final String[] scrollBarPaths = {"common/ScrollBar/scrollbar01_bg_end.png", "common/ScrollBar/scrollbar01_bg.png",
            "common/ScrollBar/scrollbar01_knob_end.png", "common/ScrollBar/scrollbar01_knob.png", null};
    /**
     * Part hook names on the rule panel widgets[15], indexed by rule number 0–8. updateRuleCursor
     * and refreshRuleIcons use them to set one button's insets.
     */
    private static final String[] hookButtonNames = {"hook_button_fullopen", "hook_button_rndopen", "hook_button_same",
            "hook_button_plus", "hook_button_rnddraw", "hook_button_rev", "hook_button_acekiller",
            "hook_button_rndswap", "hook_button_random"};
    private static final String[] hookButtonOneNames = {"hook_button_one", "hook_button_two", "hook_button_three"};
    /**
     * Set by applyStoredRuleSet when the stored opponent entry has no first-play date. While it is
     * true, main-menu buttons 0 and 1 lead to the fixed-rule dialog (layer 21) instead of opening
     * a panel.
     */
    private boolean specialRuleUnlocked;
    /**
     * Badge flags from hasUnlockedRule and hasUnlockedTrade. layout reads them to decide whether
     * to load widgets[13] and widgets[14].
     */
    private boolean showBadgeOne;
    private boolean showBadgeTwo;
    /**
     * Index 0–4 of the main-menu button that updateMainMenu saw decided. updateSelectRule switches
     * on it.
     */
    private int selectedIndex;
    /**
     * Result code handed to terminate by closeMenu. It is set by open.
     */
    private int pendingResult;
    /**
     * Set to -1 in onAttach and passed to refreshSpecialIcons when the rule panel's enter button
     * is decided.
     */
    private int lastSelectedRule;
    private int hoverIndex;
    /**
     * Committed trade rule, 0–2. The commit writes it into the extra flag bits, and showTradeRule
     * draws it on the main layout.
     */
    private int selectedSlot;
    /**
     * Last trade rule confirmed on the trade panel, or -1 after onAttach and after a touch that
     * missed every trade button.
     */
    private int tradeSelection;
    /**
     * Number of committed rule slots in use: 6 in single play and 3 otherwise, set at the end of
     * onAttach. Every loop over selectedRuleIndices stops here, so slots at or above it stay -1.
     */
    private int maxSelectable;
    /**
     * Rule under the active touch on the rule panel, or -1. It is set while a touch is active and
     * acted on when the touch ends.
     */
    private int focusedRuleIndex;
    /**
     * Trade button last touched on the trade panel. It is reset to selectedSlot when the panel
     * opens and copied into selectedSlot by the enter button.
     */
    private int tradeCursorIndex;
    /**
     * OKDialog of whichever notice layer is running. It is attached on entry and set back to null
     * once it reports idle.
     */
    private OKDialog dialogBox;
    /**
     * Shared by the tutorial layers. It is false on entry and becomes true once showTutorial has
     * been called, so a layer advances only after the helper it started goes inactive.
     */
    private boolean animationStarted;
    /**
     * Tutorial step shown by layers 7 and 8, chosen from the first unlocked rule 1–8 whose
     * tutorial flag is unset. It is -1 when the slide-in finds none.
     */
    private int pendingStep;
    /**
     * Sprites indexed by role: 0 is the main layout, 1–5 its buttons, 6–11 the slot new icons, 12
     * the trade new icon, 13–14 the badges, 15–50 the rule panel and 51–60 the trade panel.
     */
    private AnimationAsset[] widgets = new AnimationAsset[61];
    /**
     * Input buttons. 0 and 1 route to the rule and trade panels, 2 is next, and 3 and 4 are help.
     * 5 and 6 are enter and cancel on the rule panel, and 7 and 8 are enter and cancel on the
     * trade panel.
     */
    private Button2[] ruleButtons = new Button2[11];
    /**
     * Boxes 0 and 1 hold the name and description on the rule panel; boxes 2 and 3 do the same on
     * the trade panel.
     */
    private TextRenderer2[] textBoxes = new TextRenderer2[4];
    /**
     * Committed rule slots in ascending rule order, with -1 marking an empty slot.
     * refreshSpecialIcons rebuilds them from ruleSelected.
     */
    private int[] selectedRuleIndices = new int[6];
    /**
     * Working selection for rules 0–8. The rule panel edits it, and openRuleSelect rebuilds it
     * from selectedRuleIndices each time the panel opens.
     */
    private boolean[] ruleSelected = new boolean[9];
    /**
     * Unlock and new flags for each game rule and each trade rule, filled by loadRuleFlags from
     * save data.
     */
    private boolean[] ruleUnlocked = new boolean[9];
    private boolean[] tradeUnlocked = new boolean[3];
    private boolean[] ruleNew = new boolean[9];
    private boolean[] tradeNew = new boolean[3];
    /**
     * Id of the HideMenuEffect added to the HUD layer while a panel is open, with 0 meaning none.
     * Each path that adds one stops the previous effect first.
     */
    private int backgroundEffectId;
    /**
     * Set when the slide-in ends. onUpdate then runs one extra layout and sets startedHandled, so
     * that layout does not repeat.
     */
    private boolean started;
    private boolean startedHandled;
    /**
     * Help dialog attached by layers 17 and 18. It is reused if still set on entry and cleared
     * when it exits.
     */
    private RuleHelpDialog tradeDialog;
    /**
     * Set in onAttach when a flag bit selects a rule that is still locked. The next button then
     * shows the locked-rule dialog (layer 23) instead of committing.
     */
    private boolean needsRewardPopup;
    /**
     * Rule records from the card database, indexed by rule number. updateLoading and
     * refreshSpecialIcons read them.
     */
    private NodeList2 ruleList;

    /**
     * Sets the tag and resets fields only. Sprites are created later in onStart, and buttons in
     * layer 0.
     */
    public RuleSettingScene() {
        setTag("RuleSetting");
        for (int index = 0; index < 61; index++) {
            widgets[index] = null;
        }
        backgroundEffectId = 0;
        started = false;
        startedHandled = false;
        tradeDialog = null;
        needsRewardPopup = false;
    }

    /**
     * Layer 5 is the last step of the reward tutorial. Its first tick redraws the committed slots
     * and sets flag bit 0. When getElapsed() reaches 3 it shows tutorial (3, 3), and once the
     * helper goes inactive it restores the next button and enters the main menu.
     */
    private void updateItemGetScene() {
        if (getElapsed() == 0) {
            animationStarted = false;
            // refreshSpecialIcons works from ruleSelected; it does not read the flag bit set on
            // the next line.
            refreshSpecialIcons(0);
            TripleTriadScene.setFlagBit(0);
        } else if (getElapsed() == 3) {
            animationStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(3, 3);
            TripleTriadScene.tutorialHelper.onHelperMoved(0.0f, 0.0f, -53.0f);
        } else if (animationStarted && !TripleTriadScene.tutorialHelper.isActive()) {
            TripleTriadScene.tutorialHelper.hideTutorial();
            TripleTriadScene.tutorialHelper.unloadStepImage(3, 2);
            // updateRewardTutorial marked the next button INVALID on entry, so it is restored here
            // before returning to layer 9.
            ruleButtons[2].setState(Button2.State.DEFAULT);
            setLayerNow(9);
        }
    }

    /**
     * Layer 7 first queues the two images of tutorial step pendingStep plus the shared tutorial
     * assets, then waits for the loader. When loading is done it plays the item-get sound and
     * shows (pendingStep, 0). When that helper goes inactive it moves to layer 8, which shows the
     * second image.
     */
    private void updateItemGetCard() {
        if (getElapsed() == 0) {
            TripleTriadScene.setInputLocked(false);
            animationStarted = false;
            // An image that findStepImage does not have is skipped rather than queued.
            if (TripleTriadScene.tutorialHelper.findStepImage(pendingStep, 0) != null) {
                AppController.resourceLoader.queuePng(TripleTriadScene.tutorialHelper.findStepImage(pendingStep, 0).getValue(), "TripleTriad/Graphics/common/");
            }
            if (TripleTriadScene.tutorialHelper.findStepImage(pendingStep, 1) != null) {
                AppController.resourceLoader.queuePng(TripleTriadScene.tutorialHelper.findStepImage(pendingStep, 1).getValue(), "TripleTriad/Graphics/common/");
            }
            TripleTriadScene.tutorialHelper.loadStepImage(pendingStep, 1);
            AppController.resourceLoader.queueSsas(SingleHomeScene.tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(SingleHomeScene.tutorialImagePaths, "TripleTriad/Animations/");
        } else if (AppController.resourceLoader.isBusy() || animationStarted) {
            if (animationStarted && !TripleTriadScene.tutorialHelper.isActive()) {
                TripleTriadScene.setInputLocked(false);
                setLayerNow(8);
            }
        } else {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));
            animationStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(pendingStep, 0);
            TripleTriadScene.tutorialHelper.onHelperMoved(0.0f, 0.0f, -53.0f);
        }
    }

    /**
     * Layer 8 waits until getElapsed() reaches 5, then shows (pendingStep, 1). When the helper
     * finishes, it releases the step image and shared assets and picks the next unseen rule
     * tutorial. Finding one sends control back to layer 7, so layers 7 and 8 alternate until the
     * scan finds nothing and layer 9 is entered.
     */
    private void updateRuleUnlockAnim() {
        if (getElapsed() == 0) {
            animationStarted = false;
        } else if (getElapsed() == 5) {
            animationStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(pendingStep, 1);
            TripleTriadScene.tutorialHelper.onHelperMoved(0.0f, 0.0f, -53.0f);
        } else if (animationStarted && !TripleTriadScene.tutorialHelper.isActive()) {
            // Releases what layer 7 loaded before deciding where to go next.
            TripleTriadScene.tutorialHelper.unloadStepImage(pendingStep, 1);
            AppController.resourceLoader.unloadSsas(SingleHomeScene.tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.unloadPngs(SingleHomeScene.tutorialImagePaths, "TripleTriad/Animations/");
            TripleTriadScene.tutorialHelper.hideTutorial();
            if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0202001");
            } else {
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0202002");
            }
            TripleTriadScene.setInputLocked(true);
            // Show the next unlocked rule whose tutorial has not been seen yet
            if (ruleUnlocked[1] && !TripleTriadScene.tutorialHelper.hasFlag(12)) {
                // Tutorial flags map rules 1–7 to 12–18 and rule 8 to 24; rule 0 has none.
                // Example: rules 1 and 2 already seen, ruleUnlocked[3] true and flag 14 unset
                // gives pendingStep 14.
                pendingStep = 12;
            } else if (ruleUnlocked[2] && !TripleTriadScene.tutorialHelper.hasFlag(13)) {
                pendingStep = 13;
            } else if (ruleUnlocked[3] && !TripleTriadScene.tutorialHelper.hasFlag(14)) {
                pendingStep = 14;
            } else if (ruleUnlocked[4] && !TripleTriadScene.tutorialHelper.hasFlag(15)) {
                pendingStep = 15;
            } else if (ruleUnlocked[5] && !TripleTriadScene.tutorialHelper.hasFlag(16)) {
                pendingStep = 16;
            } else if (ruleUnlocked[6] && !TripleTriadScene.tutorialHelper.hasFlag(17)) {
                pendingStep = 17;
            } else if (ruleUnlocked[7] && !TripleTriadScene.tutorialHelper.hasFlag(18)) {
                pendingStep = 18;
            } else if (ruleUnlocked[8] && !TripleTriadScene.tutorialHelper.hasFlag(24)) {
                pendingStep = 24;
            } else {
                setLayerNow(9);
                return;
            }
            setLayerNow(7);
        }
    }

    /**
     * Layer 9 is the resting state. Its entry step resets the button states. Each tick after that
     * it keeps the tutorial pointer over the next button and polls buttons 0–4. If several report
     * decided on the same tick, the highest index wins, because the loop does not stop at the
     * first.
     */
    private void updateMainMenu() {
        if (getElapsed() == 0) {
            // With tutorial flag 0 set, the input lock call is repeated here. The panels and
            // dialogs also call setInputLocked(true) before returning to this layer.
            if (TripleTriadScene.tutorialHelper.hasFlag(0)) {
                TripleTriadScene.setInputLocked(true);
            }
            setButtonStates(0);
            // Until tutorial flag 7 is set, a pointer cursor is placed 100 units above the next
            // button (widgets[3]) at depth -250.
            if (!TripleTriadScene.tutorialHelper.hasFlag(7)) {
                TripleTriadScene.tutorialHelper.setTypeId(TutorialHelper.CursorState.POINTER);
                TripleTriadScene.tutorialHelper.restartCursor();
                Vec3 cursorPos = widgets[3].getPosition();
                cursorPos.y += 100.0f;
                cursorPos.z = -250.0f;
                TripleTriadScene.tutorialHelper.setCursorPosition(cursorPos);
            } else if (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)) {
                TripleTriadScene.tutorialHelper.setTypeId(TutorialHelper.CursorState.POINTER);
                TripleTriadScene.tutorialHelper.restartCursor();
                Vec3 cursorPos = widgets[3].getPosition();
                cursorPos.y += 100.0f;
                cursorPos.z = -250.0f;
                TripleTriadScene.tutorialHelper.setCursorPosition(cursorPos);
            }
        }
        // Repeated on every tick so the pointer follows widgets[3] if that sprite moves.
        if (!TripleTriadScene.tutorialHelper.hasFlag(7)) {
            Vec3 cursorPos = widgets[3].getPosition();
            cursorPos.y += 100.0f;
            cursorPos.z = -250.0f;
            TripleTriadScene.tutorialHelper.setCursorPosition(cursorPos);
        } else if (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7)) {
            Vec3 cursorPos = widgets[3].getPosition();
            cursorPos.y += 100.0f;
            cursorPos.z = -250.0f;
            TripleTriadScene.tutorialHelper.setCursorPosition(cursorPos);
        }
        for (int i = 0; i < 5; i++) {
            if (ruleButtons[i].isDecided()) {
                selectedIndex = i;
                setLayerNow(10);
            }
        }
    }

    /**
     * Layer 10 routes the decided button and leaves on the same call. Button 0 opens the rule
     * panel (11) and button 1 the trade panel (14), or both show the fixed-rule dialog (21) while
     * specialRuleUnlocked is set. Buttons 3 and 4 open rule and trade help (17, 18). Button 2
     * either shows the locked-rule dialog (23) or commits and closes; any other value returns to
     * 9.
     */
    private void updateSelectRule() {
        TripleTriadScene.tutorialHelper.clearDelay();
        switch (selectedIndex) {
            case 0:
                if (specialRuleUnlocked) {
                    setLayerNow(21);
                    return;
                } else {
                    setLayerNow(11);
                    return;
                }
            case 1:
                if (specialRuleUnlocked) {
                    setLayerNow(21);
                    return;
                } else {
                    setLayerNow(14);
                    return;
                }
            case 2:
                // A selected rule that is still locked blocks the commit; see needsRewardPopup.
                if (needsRewardPopup) {
                    setLayerNow(23);
                    return;
                } else {
                    // The nine rule bits are rebuilt from the committed slots, not from
                    // ruleSelected, so panel toggles never confirmed with enter are not saved.
                    // Exactly one of the three extra bits is then set, for selectedSlot.
                    for (int i = 0; i < 9; i++) {
                        TripleTriadScene.clearFlagBit(i);
                    }
                    for (int i = 0; i < maxSelectable; i++) {
                        if (selectedRuleIndices[i] != -1) {
                            TripleTriadScene.setFlagBit(selectedRuleIndices[i]);
                        }
                    }
                    for (int i = 0; i < 3; i++) {
                        TripleTriadScene.clearFlagBitExtra(i);
                    }
                    TripleTriadScene.setFlagBitExtra(selectedSlot);
                    // open(12) stores 12 as the result and switches to layer 22, which slides the
                    // layout out and terminates with that value.
                    open(12);
                    return;
                }
            case 3:
                setLayerNow(17);
                return;
            case 4:
                setLayerNow(18);
                return;
            default:
                setLayerNow(9);
                return;
        }
    }

    /**
     * Layer 22 animates widgets[0] to x = minus its view width over 5 steps with ADD easing, the
     * mirror of updateSlideIn's start position. It then waits for isTransparent to turn false
     * before locking input and terminating with pendingResult. The log call runs on every tick of
     * this layer.
     */
    private void closeMenu() {
        logInfo("menu close", new Object[0]);
        if (getElapsed() == 0) {
            Vec2 pos = widgets[0].getMain().computeViewSize();
            widgets[0].draw(-pos.x, 0.0f, 0.0f, 5, MathUtil.Easing.ADD);
        } else if (!widgets[0].isTransparent()) {
            TripleTriadScene.setInputLocked(true);
            terminate(pendingResult);
        }
    }

    /**
     * Layer 11 prepares the rule panel and always switches to layer 12 on the same call, so it
     * lasts one tick.
     */
    private void openRuleSelect() {
        if (getElapsed() == 0) {
            // This runs before ruleSelected is rebuilt below. layoutRuleSelect calls
            // showRuleSelect(-1) again at its end, so the panel text ends up matching the rebuilt
            // selection.
            showRuleSelect(-1);
            TripleTriadScene.setInputLocked(false);
            // Rebuilding the working selection from the committed slots drops any toggles left
            // over from an earlier visit that ended with cancel.
            for (int i = 0; i < 9; i++) {
                ruleSelected[i] = false;
            }
            for (int i = 0; i < maxSelectable; i++) {
                if (selectedRuleIndices[i] != -1) {
                    ruleSelected[selectedRuleIndices[i]] = true;
                }
            }
            // Dimming effect at depth -52, beside the panel's -53. Its id is kept so
            // closeRuleSelect or onDestroy can stop it.
            Vec3 position = new Vec3();
            position.y = 0.0f;
            position.x = 0.0f;
            position.z = -52.0f;
            if (backgroundEffectId != 0) {
                TripleTriadScene.hudLayer.stopById(backgroundEffectId);
                backgroundEffectId = 0;
            }
            backgroundEffectId = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, position, 0.75f, 1));
            setButtonStates(1);
            layoutRuleSelect();
            // MULTI_GAMESERVICE gets information_0203002 and every other mode gets 0203001.
            // openTradeSelect tests SINGLE instead, so in MULTI_BLUETOOTH the two panels push
            // different texts.
            if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0203002");
            } else {
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0203001");
            }
        }
        setLayerNow(12);
    }

    /**
     * Layer 12 is the rule panel's input loop. Enter commits the working selection and stays here,
     * and cancel goes to layer 13. A touch that begins or stays active highlights the button under
     * it. A touch that ends toggles the focused rule if it is unlocked.
     */
    private void updateRuleCursor() {
        if (getElapsed() == 0) {
            focusedRuleIndex = -1;
        }
        // refreshSpecialIcons is the commit: it rebuilds selectedRuleIndices from ruleSelected and
        // redraws the slots on the main layout.
        if (ruleButtons[5].isDecided()) {
            refreshSpecialIcons(lastSelectedRule);
        } else if (ruleButtons[6].isDecided()) {
            setLayerNow(13);
        } else if (AppController.inputManager.touchInput.isAnyBegan() || AppController.inputManager.touchInput.isAnyActive()) {
            // In single play rule 5 is skipped and the collision names close up: rules 0–4 use
            // collision_01–05 and rules 6–8 use collision_06–08. In other modes, rule i uses
            // collision_0(i+1).
            int hit = 0;
            for (int i = 0, j = 0; i < 9; i++) {
                if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE && i == 5) continue;
                j++;
                String swapKey = "collision_0" + j;
                // Inset 120 (unselected) or 360 (selected) marks the touched button; the others
                // get 0 or 240. refreshRuleIcons later brings every button back to 0 or 240.
                if (widgets[15].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), swapKey)) {
                    if (ruleSelected[i]) {
                        widgets[15].setInsets(360.0f, 0.0f, 0.0f, 0.0f, hookButtonNames[i]);
                    } else {
                        widgets[15].setInsets(120.0f, 0.0f, 0.0f, 0.0f, hookButtonNames[i]);
                    }
                    focusedRuleIndex = i;
                    hit = 1;
                } else {
                    if (ruleSelected[i]) {
                        widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, hookButtonNames[i]);
                    } else {
                        widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, hookButtonNames[i]);
                    }
                }
            }
            // A touch over no button clears the focus, so lifting the finger there toggles
            // nothing.
            if (hit == 0) {
                focusedRuleIndex = -1;
            }
        } else if (AppController.inputManager.touchInput.isAnyEnded()) {
            if (focusedRuleIndex != -1) {
                // A locked rule only plays the cancel sound, and its selection is left unchanged.
                if (!ruleUnlocked[focusedRuleIndex]) {
                    AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
                } else {
                    if (focusedRuleIndex != -1) {
                        ruleSelected[focusedRuleIndex] = !ruleSelected[focusedRuleIndex];
                        if (ruleSelected[focusedRuleIndex]) {
                            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CURSOR));
                            widgets[focusedRuleIndex + 37].show();
                            showRuleSelect(focusedRuleIndex);
                        } else {
                            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
                            widgets[focusedRuleIndex + 37].hide();
                            showRuleSelect(-1);
                        }
                        // toggleRuleSelection then applies exclusivity and the online limit, which
                        // can deselect other rules. refreshRuleIcons redraws all nine insets from
                        // the result.
                        toggleRuleSelection(focusedRuleIndex);
                        refreshRuleIcons();
                    }
                    focusedRuleIndex = -1;
                }
            }
            // Runs on every touch end, even one over no button, so the online count label follows
            // the working selection.
            updateRuleCountLabel();
        }
    }

    /**
     * Layer 13 takes two ticks. The first disables all buttons, stops the dimming effect and
     * clears the information text. The second hides the panel and returns to layer 9. ruleSelected
     * keeps whatever was toggled, but those edits are dropped when openRuleSelect next rebuilds
     * it.
     */
    private void closeRuleSelect() {
        if (getElapsed() == 0) {
            setButtonStates(-1);
            if (backgroundEffectId != 0) {
                TripleTriadScene.hudLayer.stopById(backgroundEffectId);
                backgroundEffectId = 0;
            }
            TripleTriadScene.informationBar.clearText();
        }
        if (getElapsed() == 1) {
            TripleTriadScene.setInputLocked(true);
            hideRuleSelect();
            setLayerNow(9);
        }
    }

    /**
     * Layer 14's first tick resets the cursor to the committed trade slot, adds the dimming
     * effect, enables buttons 7 and 8 and lays out the trade panel. Later ticks wait until
     * widgets[51] stops animating before entering layer 15.
     */
    private void openTradeSelect() {
        if (getElapsed() == 0) {
            TripleTriadScene.setInputLocked(false);
            tradeCursorIndex = selectedSlot;
            Vec3 position = new Vec3();
            position.y = 0.0f;
            position.x = 0.0f;
            position.z = -52.0f;
            if (backgroundEffectId != 0) {
                TripleTriadScene.hudLayer.stopById(backgroundEffectId);
                backgroundEffectId = 0;
            }
            backgroundEffectId = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, position, 0.75f, 1));
            setButtonStates(2);
            layoutTradeSelect();
            // SINGLE gets information_0203001 and every other mode gets 0203002.
            if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0203001");
            } else {
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0203002");
            }
        } else if (!widgets[51].isAnimating()) {
            setLayerNow(15);
        }
    }

    /**
     * Layer 15 is the trade panel's input loop. A touch moves tradeCursorIndex to the button hit.
     * When the touch ends on an unlocked trade rule, the panel text and highlight follow the
     * cursor. Enter copies the cursor into selectedSlot and redraws the main layout's trade icon
     * while staying here; cancel goes to layer 16 without copying.
     */
    private void updateTradeCursor() {
        if (ruleButtons[7].isDecided()) {
            selectedSlot = tradeCursorIndex;
            showTradeRule(selectedSlot);
        } else if (ruleButtons[8].isDecided()) {
            setLayerNow(16);
        } else if (AppController.inputManager.touchInput.isAnyBegan() || AppController.inputManager.touchInput.isAnyActive()) {
            int i;
            for (i = 0; i < 3; i++) {
                String swapKey = "collision_0" + (i + 1);
                if (widgets[51].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), swapKey)) {
                    tradeCursorIndex = i;
                    break;
                }
            }
            // A touch over none of the three buttons leaves the cursor where it was and only sets
            // tradeSelection to -1.
            if (i == 3) {
                tradeSelection = -1;
            }
        } else if (AppController.inputManager.touchInput.isAnyEnded() && tradeCursorIndex != -1) {
            // A locked trade rule plays the cancel sound and snaps the cursor back to the
            // committed slot.
            if (!tradeUnlocked[tradeCursorIndex]) {
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
                tradeCursorIndex = selectedSlot;
                return;
            }
            showTradeSelect(tradeCursorIndex);
            if (tradeCursorIndex != -1) {
                // The decide sound is skipped while tradeSelection is -1. Example: after a missed
                // touch, the next tap on a button is silent and the tap after it plays the sound.
                if (tradeSelection != -1) {
                    AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
                }
                tradeSelection = tradeCursorIndex;
                refreshTradeCursor();
            }
        }
    }

    /**
     * Layer 16's first tick stops the dimming effect, disables all buttons and clears the text.
     * Later ticks wait for widgets[51] to stop animating, then hide the panel and return to layer
     * 9.
     */
    private void closeTradeSelect() {
        if (getElapsed() == 0) {
            if (backgroundEffectId != 0) {
                TripleTriadScene.hudLayer.stopById(backgroundEffectId);
                backgroundEffectId = 0;
            }
            setButtonStates(-1);
            TripleTriadScene.informationBar.clearText();
        } else if (!widgets[51].isAnimating()) {
            TripleTriadScene.setInputLocked(true);
            hideTradeSelect();
            setLayerNow(9);
        }
    }

    /**
     * Layer 17 disables all eleven buttons and the parent menu's buttons, then attaches a
     * rule-mode RuleHelpDialog. When that dialog reports exited, it re-enables them and returns to
     * layer 9, whose entry step calls setButtonStates(0) to set the final states.
     */
    private void updateRuleHelp() {
        if (getElapsed() == 0) {
            for (int i = 0; i < 11; i++) {
                ruleButtons[i].disable();
            }
            TripleTriadScene.setInputLocked(false);
            ((TripleTriadMenuScene) getParent()).hideButtons();
            // A dialog still referenced on entry is reused rather than attached a second time.
            if (tradeDialog == null) {
                tradeDialog = (RuleHelpDialog) attach(new RuleHelpDialog(RuleHelpDialog.Mode.RULE));
            }
        } else if (tradeDialog.isExited()) {
            for (int i = 0; i < 11; i++) {
                ruleButtons[i].enable();
            }
            ((TripleTriadMenuScene) getParent()).refreshButtons();
            tradeDialog = null;
            TripleTriadScene.setInputLocked(true);
            setLayerNow(9);
        }
    }

    /**
     * Layer 18 follows the same flow as layer 17 with a trade-mode dialog. It also hides the
     * header panel from the parent's getMenu() while the dialog is open and shows it again
     * afterwards.
     */
    private void updateTradeHelp() {
        if (getElapsed() == 0) {
            for (int i = 0; i < 11; i++) {
                ruleButtons[i].disable();
            }
            TripleTriadScene.setInputLocked(false);
            // The cast requires this scene to be attached under a TripleTriadMenuScene.
            TripleTriadMenuScene parent = (TripleTriadMenuScene)getParent();
            HeaderScene headerScene = parent.getMenu();
            parent.hideButtons();
            headerScene.hidePanel();
            if (tradeDialog == null) {
                tradeDialog = (RuleHelpDialog) attach(new RuleHelpDialog(RuleHelpDialog.Mode.TRADE));
            }
        } else if (tradeDialog.isExited()) {
            for (int i = 0; i < 11; i++) {
                ruleButtons[i].enable();
            }
            TripleTriadScene.setInputLocked(true);
            TripleTriadMenuScene parent = (TripleTriadMenuScene)getParent();
            HeaderScene headerScene = parent.getMenu();
            parent.refreshButtons();
            headerScene.showPanel();
            tradeDialog = null;
            setLayerNow(9);
        }
    }

    /**
     * Layer 19 shows a small OK dialog with system_0203003. Once a choice is made and the dialog
     * is not finished, it is asked to close. When it reports idle it is exited and the rule
     * panel's loop (layer 12) resumes.
     */
    private void updateRuleNoticeDialog() {
        if (getElapsed() == 0) {
            dialogBox = (OKDialog) attach(new OKDialog());
            dialogBox.setDialogSize(CommonDialog.Size.SMALL);
            dialogBox.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            dialogBox.setSystemText("system_0203003");
        } else if (dialogBox.isIdle()) {
            dialogBox.exit();
            dialogBox = null;
            setLayerNow(12);
        } else if (dialogBox.hasChoice() && !dialogBox.isFinished()) {
            dialogBox.close();
        }
    }

    /**
     * Layer 20 shows the same dialog as layer 19 but returns to the trade panel's loop (layer 15).
     * It also changes the input lock on entry and on exit.
     */
    private void updateTradeNoticeDialog() {
        if (getElapsed() == 0) {
            TripleTriadScene.setInputLocked(false);
            dialogBox = (OKDialog) attach(new OKDialog());
            dialogBox.setDialogSize(CommonDialog.Size.SMALL);
            dialogBox.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            dialogBox.setSystemText("system_0203003");
        } else if (dialogBox.isIdle()) {
            TripleTriadScene.setInputLocked(true);
            dialogBox.exit();
            dialogBox = null;
            setLayerNow(15);
        } else if (dialogBox.hasChoice() && !dialogBox.isFinished()) {
            dialogBox.close();
        }
    }

    /**
     * Layer 21 is reached from buttons 0 and 1 while specialRuleUnlocked is set. It shows
     * dialog_0202003 and returns to layer 9 without opening a panel.
     */
    private void updateFixedRuleDialog() {
        if (getElapsed() == 0) {
            TripleTriadScene.setInputLocked(false);
            dialogBox = (OKDialog) attach(new OKDialog());
            dialogBox.setDialogSize(CommonDialog.Size.SMALL);
            dialogBox.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            dialogBox.setSystemText("dialog_0202003");
        } else if (dialogBox.isIdle()) {
            TripleTriadScene.setInputLocked(true);
            dialogBox.exit();
            dialogBox = null;
            setLayerNow(9);
        } else if (dialogBox.hasChoice() && !dialogBox.isFinished()) {
            dialogBox.close();
        }
    }

    /**
     * Called from onStart. It registers all 61 sprites and 4 text shapes with the renderer up
     * front; later code only loads, parents, shows and hides them.
     */
    private void createWidgets() {
        for (int i = 0; i < 61; i++) {
            widgets[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }
        for (int i = 0; i < 4; i++) {
            textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
            textBoxes[i].hide();
        }
    }

    /**
     * Called by updateLoading once assets are loaded. setupMainButtons runs right after and binds
     * sprites to these buttons.
     */
    private void createButtons() {
        for (int i = 0; i < 11; i++) {
            ruleButtons[i] = (Button2) attach(new Button2());
        }
    }

    /**
     * Loads the vertical main layout into widgets[0]. Single play uses a different file from the
     * online modes.
     */
    private void setRuleBgVertical() {
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            widgets[0].load("ssa/rule/lyt_scene_rule_v.ssa", "TripleTriad/Animations/");
        } else {
            widgets[0].load("ssa/rule/lyt_scene_rule_online_v.ssa", "TripleTriad/Animations/");
        }
    }

    /**
     * Horizontal counterpart of setRuleBgVertical. Unlike it, this also puts widgets[0] back at
     * the origin.
     */
    private void setRuleBgHorizontal() {
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            widgets[0].load("ssa/rule/lyt_scene_rule_h.ssa", "TripleTriad/Animations/");
        } else {
            widgets[0].load("ssa/rule/lyt_scene_rule_online_h.ssa", "TripleTriad/Animations/");
        }
        widgets[0].setPosition(0.0f, 0.0f, 0.0f);
    }

    /**
     * Runs layout first, so widgets[0] has its file loaded before sprites are parented to its
     * hooks. It then binds buttons 2–4 to the next and help sprites. Button 0 gets the first
     * change sprite only outside single play; in single play both change sprites are hidden.
     */
    private void setupMainButtons() {
        layout(AppController.graphicRenderer.pipeline.currentSide());
        widgets[1].loadTextureAuto("ssa/common/common_button_change.ssa");
        widgets[1].setParent(widgets[0], "hook_button_change1");
        widgets[2].loadTextureAuto("ssa/common/common_button_change.ssa");
        widgets[2].setParent(widgets[0], "hook_button_change2");
        widgets[3].loadTextureAuto("ssa/common/common_button_next.ssa");
        widgets[3].setParent(widgets[0], "hook_button_next");
        widgets[4].loadTextureAuto("ssa/common/common_button_help.ssa");
        widgets[4].setParent(widgets[0], "hook_button_help1");
        widgets[5].loadTextureAuto("ssa/common/common_button_help.ssa");
        widgets[5].setParent(widgets[0], "hook_button_help2");
        ruleButtons[2].setSprite(widgets[3]);
        ruleButtons[3].setSprite(widgets[4]);
        ruleButtons[4].setSprite(widgets[5]);
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            widgets[1].hide();
            widgets[2].hide();
        } else {
            ruleButtons[0].setSprite(widgets[1]);
            widgets[2].hide();
        }
    }

    /**
     * Rebuilds the whole rule panel in widgets[15] from ruleSelected, ruleUnlocked and ruleNew. It
     * runs when the panel opens and from layout while layers 11–13 are active. Each of the nine
     * blocks below sets one rule's button texture, check icon widgets[37+i], lock icon
     * widgets[17+i] and new icon widgets[27+i].
     */
    private void layoutRuleSelect() {
        // Shows every rule-panel sprite first; the per-rule blocks then hide the check icons of
        // unselected rules.
        for (int i = 15; i < 51; i++) {
            widgets[i].show();
        }
        DisplayManager.Side direction = AppController.graphicRenderer.pipeline.currentSide();
        // TOP and BOTTOM load the vertical panel and LEFT and RIGHT the horizontal one; any other
        // side keeps whatever file is loaded.
        switch(direction)
        {
            case TOP:
            case BOTTOM:
                setRuleSelectBgVertical();
                break;
            case LEFT:
            case RIGHT:
                setRuleSelectBgHorizontal();
                break;
            default:
                break;
        }
        ruleButtons[5].setSprite(widgets[46]);
        ruleButtons[6].setSprite(widgets[47]);
        // Each button image comes from the rule's GAME record, under the same graphics directory
        // updateLoading queued it from.
        CardData.RuleData headerCard = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, 0);
        String path = "TripleTriad/Graphics/<LANGUAGE>/" + headerCard.buttonPath.getValue();
        widgets[15].loadPartTexture(path, "hook_button_fullopen");
        widgets[37].show();
        widgets[37].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
        // Check icons sit at (33, -34, -3) relative to the button hook they are parented to.
        widgets[37].setPosition(33.0f, -34.0f, -3.0f);
        widgets[37].setParent(widgets[15], "hook_button_fullopen");
        // Inset 240 draws a selected button and 0 an unselected one, the same values
        // refreshRuleIcons uses.
        if (ruleSelected[0]) {
            widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_fullopen");
            widgets[37].show();
        } else {
            widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_fullopen");
            widgets[37].hide();
        }
        // A locked rule gets the lock sprite with its lock_icon_2 part hidden. Its button texture
        // is replaced with an empty one, overriding the image loaded above.
        if (!ruleUnlocked[0]) {
            widgets[17].show();
            widgets[17].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[17].setParent(widgets[15], "hook_button_fullopen");
            widgets[17].setPosition(0.0f, 0.0f, -1.0f);
            widgets[17].hidePart("lock_icon_2");
            widgets[15].loadPartTexture("", "hook_button_fullopen");
        }
        // New icons use the large variant and loop.
        if (ruleNew[0]) {
            widgets[27].show();
            widgets[27].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            widgets[27].setParent(widgets[15], "hook_icon_new_01");
            widgets[27].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        CardData.RuleData triplePureCard = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, 1);
        String triplePureKey = "TripleTriad/Graphics/<LANGUAGE>/" + triplePureCard.buttonPath.getValue();
        widgets[15].loadPartTexture(triplePureKey, "hook_button_rndopen");
        widgets[38].show();
        widgets[38].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
        widgets[38].setPosition(33.0f, -34.0f, -3.0f);
        widgets[38].setParent(widgets[15], "hook_button_rndopen");
        if (ruleSelected[1]) {
            widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_rndopen");
            widgets[38].show();
        } else {
            widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_rndopen");
            widgets[38].hide();
        }
        if (!ruleUnlocked[1]) {
            widgets[18].show();
            widgets[18].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[18].setParent(widgets[15], "hook_button_rndopen");
            widgets[18].setPosition(0.0f, 0.0f, -1.0f);
            widgets[18].hidePart("lock_icon_2");
            widgets[15].loadPartTexture("", "hook_button_rndopen");
        }
        if (ruleNew[1]) {
            widgets[28].show();
            widgets[28].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            widgets[28].setParent(widgets[15], "hook_icon_new_02");
            widgets[28].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        CardData.RuleData sameCard = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, 2);
        String textureKeySame = "TripleTriad/Graphics/<LANGUAGE>/" + sameCard.buttonPath.getValue();
        widgets[15].loadPartTexture(textureKeySame, "hook_button_same");
        widgets[39].show();
        widgets[39].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
        widgets[39].setPosition(33.0f, -34.0f, -3.0f);
        widgets[39].setParent(widgets[15], "hook_button_same");
        if (ruleSelected[2]) {
            widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_same");
            widgets[39].show();
        } else {
            widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_same");
            widgets[39].hide();
        }
        if (!ruleUnlocked[2]) {
            widgets[19].show();
            widgets[19].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[19].setParent(widgets[15], "hook_button_same");
            widgets[19].setPosition(0.0f, 0.0f, -1.0f);
            widgets[19].hidePart("lock_icon_2");
            widgets[15].loadPartTexture("", "hook_button_same");
        }
        if (ruleNew[2]) {
            widgets[29].show();
            widgets[29].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            widgets[29].setParent(widgets[15], "hook_icon_new_03");
            widgets[29].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        CardData.RuleData plusCard = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, 3);
        String textureKeyPlus = "TripleTriad/Graphics/<LANGUAGE>/" + plusCard.buttonPath.getValue();
        widgets[15].loadPartTexture(textureKeyPlus, "hook_button_plus");
        widgets[40].show();
        widgets[40].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
        widgets[40].setPosition(33.0f, -34.0f, -3.0f);
        widgets[40].setParent(widgets[15], "hook_button_plus");
        if (ruleSelected[3]) {
            widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_plus");
            widgets[40].show();
        } else {
            widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_plus");
            widgets[40].hide();
        }
        if (!ruleUnlocked[3]) {
            widgets[20].show();
            widgets[20].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[20].setParent(widgets[15], "hook_button_plus");
            widgets[20].setPosition(0.0f, 0.0f, -1.0f);
            widgets[20].hidePart("lock_icon_2");
            widgets[15].loadPartTexture("", "hook_button_plus");
        }
        if (ruleNew[3]) {
            widgets[30].show();
            widgets[30].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            widgets[30].setParent(widgets[15], "hook_icon_new_04");
            widgets[30].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        CardData.RuleData elementalCard = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, 4);
        String textureKeyElemental = "TripleTriad/Graphics/<LANGUAGE>/" + elementalCard.buttonPath.getValue();
        widgets[15].loadPartTexture(textureKeyElemental, "hook_button_rnddraw");
        widgets[41].show();
        widgets[41].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
        widgets[41].setPosition(33.0f, -34.0f, -3.0f);
        widgets[41].setParent(widgets[15], "hook_button_rnddraw");
        if (ruleSelected[4]) {
            widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_rnddraw");
            widgets[41].show();
        } else {
            widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_rnddraw");
            widgets[41].hide();
        }
        if (!ruleUnlocked[4]) {
            widgets[21].show();
            widgets[21].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[21].setParent(widgets[15], "hook_button_rnddraw");
            widgets[21].setPosition(0.0f, 0.0f, -1.0f);
            widgets[21].hidePart("lock_icon_2");
            widgets[15].loadPartTexture("", "hook_button_rnddraw");
        }
        if (ruleNew[4]) {
            widgets[31].show();
            widgets[31].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            widgets[31].setParent(widgets[15], "hook_icon_new_05");
            widgets[31].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        CardData.RuleData mysterySwapCard = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, 5);
        String textureKeyMysterySwap = "TripleTriad/Graphics/<LANGUAGE>/" + mysterySwapCard.buttonPath.getValue();
        widgets[15].loadPartTexture(textureKeyMysterySwap, "hook_button_rev");
        widgets[42].show();
        widgets[42].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
        widgets[42].setPosition(33.0f, -34.0f, -3.0f);
        widgets[42].setParent(widgets[15], "hook_button_rev");
        if (ruleSelected[5]) {
            widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_rev");
            widgets[42].show();
        } else {
            widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_rev");
            widgets[42].hide();
        }
        if (!ruleUnlocked[5]) {
            widgets[22].show();
            widgets[22].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[22].setParent(widgets[15], "hook_button_rev");
            widgets[22].setPosition(0.0f, 0.0f, -1.0f);
            widgets[22].hidePart("lock_icon_2");
            widgets[15].loadPartTexture("", "hook_button_rev");
        }
        if (ruleNew[5]) {
            widgets[32].show();
            widgets[32].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            widgets[32].setParent(widgets[15], "hook_icon_new_06");
            widgets[32].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        CardData.RuleData aceCard = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, 6);
        String textureKeyAce = "TripleTriad/Graphics/<LANGUAGE>/" + aceCard.buttonPath.getValue();
        widgets[15].loadPartTexture(textureKeyAce, "hook_button_acekiller");
        widgets[43].show();
        widgets[43].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
        widgets[43].setPosition(33.0f, -34.0f, -3.0f);
        widgets[43].setParent(widgets[15], "hook_button_acekiller");
        if (ruleSelected[6]) {
            widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_acekiller");
            widgets[43].show();
        } else {
            widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_acekiller");
            widgets[43].hide();
        }
        if (!ruleUnlocked[6]) {
            widgets[23].show();
            widgets[23].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[23].setParent(widgets[15], "hook_button_acekiller");
            widgets[23].setPosition(0.0f, 0.0f, -1.0f);
            widgets[23].hidePart("lock_icon_2");
            widgets[15].loadPartTexture("", "hook_button_acekiller");
        }
        // From rule 6 on, single play moves the new-icon hook down by one (rule 6 uses
        // hook_icon_new_06). This matches the collision-name shift that updateRuleCursor applies
        // in single play.
        if (ruleNew[6]) {
            widgets[33].show();
            widgets[33].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
                widgets[33].setParent(widgets[15], "hook_icon_new_06");
            } else {
                widgets[33].setParent(widgets[15], "hook_icon_new_07");
            }
            widgets[33].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        CardData.RuleData mysterySwapCard2 = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, 7);
        String textureKeyMysterySwap2 = "TripleTriad/Graphics/<LANGUAGE>/" + mysterySwapCard2.buttonPath.getValue();
        widgets[15].loadPartTexture(textureKeyMysterySwap2, "hook_button_rndswap");
        widgets[44].show();
        widgets[44].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
        widgets[44].setPosition(33.0f, -34.0f, -3.0f);
        widgets[44].setParent(widgets[15], "hook_button_rndswap");
        if (ruleSelected[7]) {
            widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_rndswap");
            widgets[44].show();
        } else {
            widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_rndswap");
            widgets[44].hide();
        }
        if (!ruleUnlocked[7]) {
            widgets[24].show();
            widgets[24].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[24].setParent(widgets[15], "hook_button_rndswap");
            widgets[24].setPosition(0.0f, 0.0f, -1.0f);
            widgets[24].hidePart("lock_icon_2");
            widgets[15].loadPartTexture("", "hook_button_rndswap");
        }
        if (ruleNew[7]) {
            widgets[34].show();
            widgets[34].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
                widgets[34].setParent(widgets[15], "hook_icon_new_07");
            } else {
                widgets[34].setParent(widgets[15], "hook_icon_new_08");
            }
            widgets[34].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        CardData.RuleData randomCard = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, 8);
        String textureKeyRandom = "TripleTriad/Graphics/<LANGUAGE>/" + randomCard.buttonPath.getValue();
        widgets[15].loadPartTexture(textureKeyRandom, "hook_button_random");
        widgets[45].show();
        widgets[45].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
        widgets[45].setPosition(33.0f, -34.0f, -3.0f);
        widgets[45].setParent(widgets[15], "hook_button_random");
        if (ruleSelected[8]) {
            widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_random");
            widgets[45].show();
        } else {
            widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_random");
            widgets[45].hide();
        }
        if (!ruleUnlocked[8]) {
            widgets[25].show();
            widgets[25].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[25].setParent(widgets[15], "hook_button_random");
            widgets[25].setPosition(0.0f, 0.0f, -1.0f);
            widgets[25].hidePart("lock_icon_2");
            widgets[15].loadPartTexture("", "hook_button_random");
        }
        if (ruleNew[8]) {
            widgets[35].show();
            widgets[35].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
                widgets[35].setParent(widgets[15], "hook_icon_new_08");
            } else {
                widgets[35].setParent(widgets[15], "hook_icon_new_09");
            }
            widgets[35].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        // Cancel and enter sprites, bound to buttons 6 and 5 at the top of this method.
        widgets[47].loadTextureAuto("ssa/common/common_button_cancel.ssa");
        widgets[47].setParent(widgets[15], "hook_button_cancel");
        widgets[46].loadTextureAuto("ssa/common/common_button_enter.ssa");
        widgets[46].setParent(widgets[15], "hook_button_enter");
        // Box 0 starts empty and box 1 shows the system_0203001 prompt. showRuleSelect(-1) below
        // replaces both when a rule is already selected.
        textBoxes[0].show();
        textBoxes[1].show();
        textBoxes[0].playAnimation(widgets[15], "textbox_1");
        textBoxes[0].setPosition(0.0f, 0.0f, -1.0f);
        textBoxes[0].setColor(0, 0, 0);
        String textOne = "";
        textBoxes[0].setText(textOne, TextRenderer2.Anchor.CENTER);
        textBoxes[1].playAnimation(widgets[15], "textbox_2");
        textBoxes[1].setPosition(0.0f, 0.0f, -1.0f);
        textBoxes[1].setColor(0, 0, 0);
        String textTwo = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0203001".toCharArray()).getValue();
        textBoxes[1].setText(textTwo, TextRenderer2.Anchor.CENTER);
        textBoxes[1].setFontSize(20);
        showRuleSelect(-1);
        // Online modes show a count against 3. widgets[48] shows the number of committed slots,
        // widgets[49] shows the slash with its number_3 part hidden, and widgets[50] keeps 3.
        // Example: two committed rules display 2, slash, 3. updateRuleCountLabel later updates
        // widgets[48] from the working selection.
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE || TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH) {
            widgets[15].showPart("shadow");
            int specialCount = 0;
            for (int i3 = 0; i3 < maxSelectable; i3++) {
                if (selectedRuleIndices[i3] != -1) {
                    specialCount++;
                }
            }
            for (int i4 = 0; i4 < 3; i4++) {
                widgets[i4 + 48].loadTextureAuto("ssa/common/common_number_brown0.ssa");
                widgets[i4 + 48].showNumber(3);
                widgets[i4 + 48].hidePart("icon_x");
                widgets[i4 + 48].hidePart("icon_slash");
                widgets[i4 + 48].hidePart("icon_percent");
            }
            widgets[48].showNumber(specialCount);
            widgets[49].showPart("icon_slash");
            widgets[49].hidePart("number_3");
            widgets[48].setParent(widgets[15], "hook_number_limit_0");
            widgets[49].setParent(widgets[15], "hook_icon_slash");
            widgets[50].setParent(widgets[15], "hook_number_select_0");
        } else {
            widgets[15].hidePart("shadow");
        }
    }

    /**
     * Hides the same range 15–50 that layoutRuleSelect shows, plus the panel's two text boxes.
     */
    private void hideRuleSelect() {
        for (int i = 15; i < 51; i++) {
            widgets[i].hide();
        }
        textBoxes[0].hide();
        textBoxes[1].hide();
    }

    /**
     * Rebuilds the trade panel in widgets[51] from tradeUnlocked, tradeNew and tradeCursorIndex.
     * It runs when the panel opens and from layout while layers 14–16 are active. Trade rule 0
     * gets no lock block, since loadRuleFlags unlocks it in every mode.
     */
    private void layoutTradeSelect() {
        for (int i = 51; i < 61; i++) {
            widgets[i].show();
        }
        DisplayManager.Side direction = AppController.graphicRenderer.pipeline.currentSide();
        switch(direction)
        {
            case TOP:
            case BOTTOM:
                setTradeBgVertical();
                break;
            case LEFT:
            case RIGHT:
                setTradeBgHorizontal();
                break;
            default:
                break;
        }
        ruleButtons[7].setSprite(widgets[60]);
        ruleButtons[8].setSprite(widgets[59]);
        widgets[60].loadTextureAuto("ssa/common/common_button_enter.ssa");
        widgets[60].setParent(widgets[51], "hook_button_enter");
        widgets[59].loadTextureAuto("ssa/common/common_button_cancel.ssa");
        widgets[59].setParent(widgets[51], "hook_button_cancel");
        CardData.RuleData tradeCard = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, 0);
        String tradePath = "TripleTriad/Graphics/<LANGUAGE>/" + tradeCard.buttonPath.getValue();
        widgets[51].loadPartTexture(tradePath, "hook_button_one");
        if (tradeNew[0]) {
            widgets[55].show();
            widgets[55].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            widgets[55].setFlipMode(AnimationSprite.PlayMode.LOOP);
            widgets[55].setParent(widgets[15], "hook_icon_new_01");
        }
        CardData.RuleData tradeCard2 = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, 1);
        String tradePath2 = "TripleTriad/Graphics/<LANGUAGE>/" + tradeCard2.buttonPath.getValue();
        widgets[51].loadPartTexture(tradePath2, "hook_button_two");
        if (!tradeUnlocked[1]) {
            widgets[52].show();
            widgets[52].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            // Trade locks hide lock_icon_1, whereas rule locks hide lock_icon_2.
            widgets[52].hidePart("lock_icon_1");
            widgets[52].setParent(widgets[51], "hook_button_two");
            widgets[52].setPosition(0.0f, 0.0f, -1.0f);
            widgets[51].loadPartTexture("", "hook_button_two");
        }
        if (tradeNew[1]) {
            widgets[56].show();
            widgets[56].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            widgets[56].setPosition(0.0f, 0.0f, -1.0f);
            widgets[56].setParent(widgets[51], "hook_icon_new_02");
            widgets[56].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        CardData.RuleData tradeCard3 = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, 2);
        String tradePath3 = "TripleTriad/Graphics/<LANGUAGE>/" + tradeCard3.buttonPath.getValue();
        widgets[51].loadPartTexture(tradePath3, "hook_button_three");
        if (!tradeUnlocked[2]) {
            widgets[53].show();
            widgets[53].loadTextureAuto("ssa/rule/rule_icon_lock.ssa");
            widgets[53].hidePart("lock_icon_1");
            widgets[53].setParent(widgets[51], "hook_button_three");
            widgets[53].setPosition(0.0f, 0.0f, -1.0f);
            widgets[51].loadPartTexture("", "hook_button_three");
        }
        if (tradeNew[2]) {
            widgets[57].show();
            widgets[57].loadTextureAuto("ssa/common/common_icon_new_l.ssa");
            widgets[57].setPosition(0.0f, 0.0f, -1.0f);
            widgets[57].setParent(widgets[51], "hook_icon_new_03");
            widgets[57].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }
        // Places the highlight and check icon on the cursor's button before the text boxes are
        // filled.
        refreshTradeCursor();
        textBoxes[2].show();
        textBoxes[3].show();
        textBoxes[2].playAnimation(widgets[51], "textbox_1");
        textBoxes[2].setPosition(0.0f, 0.0f, -1.0f);
        textBoxes[2].setColor(0, 0, 0);
        String textOne = "";
        textBoxes[2].setText(textOne, TextRenderer2.Anchor.CENTER);
        textBoxes[3].playAnimation(widgets[51], "textbox_2");
        textBoxes[3].setPosition(0.0f, 0.0f, -1.0f);
        textBoxes[3].setColor(0, 0, 0);
        String textTwo = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0203001".toCharArray()).getValue();
        textBoxes[3].setText(textTwo, TextRenderer2.Anchor.CENTER);
        textBoxes[3].setFontSize(20);
        // Replaces the prompt set just above with the cursor rule's name and description, unless
        // its record is missing.
        showTradeSelect(tradeCursorIndex);
    }

    /**
     * Trade panel file for vertical sides; like the horizontal one, it places widgets[51] at depth
     * -53.
     */
    private void setTradeBgVertical() {
        widgets[51].loadTextureAuto("ssa/rule/lyt_scene_rule_trade_change_v.ssa");
        widgets[51].setPosition(0.0f, 0.0f, -53.0f);
    }

    private void setTradeBgHorizontal() {
        widgets[51].loadTextureAuto("ssa/rule/lyt_scene_rule_trade_change_h.ssa");
        widgets[51].setPosition(0.0f, 0.0f, -53.0f);
    }

    private void hideTradeSelect() {
        for (int i = 51; i < 61; i++) {
            widgets[i].hide();
        }
        textBoxes[2].hide();
        textBoxes[3].hide();
    }

    /**
     * In both orientations, single play uses the change2 panel file and other modes the change
     * file. The panel sits at depth -53.
     */
    private void setRuleSelectBgVertical() {
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            widgets[15].loadTextureAuto("ssa/rule/lyt_scene_rule_special_change2_v.ssa");
        } else {
            widgets[15].loadTextureAuto("ssa/rule/lyt_scene_rule_special_change_v.ssa");
        }
        widgets[15].setPosition(0.0f, 0.0f, -53.0f);
    }

    private void setRuleSelectBgHorizontal() {
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            widgets[15].loadTextureAuto("ssa/rule/lyt_scene_rule_special_change2_h.ssa");
        } else {
            widgets[15].loadTextureAuto("ssa/rule/lyt_scene_rule_special_change_h.ssa");
        }
        widgets[15].setPosition(0.0f, 0.0f, -53.0f);
    }

    /**
     * Resets the inset of every rule button to 240 or 0 from ruleSelected, undoing the pressed
     * values 120 and 360 set by updateRuleCursor. Check icons are not touched here.
     */
    private void refreshRuleIcons() {
        for (int index = 0; index < 9; index++) {
            String swapKey = "collision_0" + (index + 1);
            if (ruleSelected[index]) {
                widgets[15].setInsets(240.0f, 0.0f, 0.0f, 0.0f, hookButtonNames[index]);
            } else {
                widgets[15].setInsets(0.0f, 0.0f, 0.0f, 0.0f, hookButtonNames[index]);
            }
        }
    }

    /**
     * Highlights only the cursor's trade button with inset 240, clears the other two and moves the
     * single check icon widgets[54] onto it. A cursor outside 0–2 leaves everything as it was.
     */
    private void refreshTradeCursor() {
        switch (tradeCursorIndex) {
            case 0:
                widgets[51].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_one");
                widgets[51].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_two");
                widgets[51].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_three");
                widgets[54].show();
                widgets[54].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
                widgets[54].setPosition(33.0f, -34.0f, -3.0f);
                widgets[54].setParent(widgets[51], "hook_button_one");
                return;
            case 1:
                widgets[51].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_two");
                widgets[51].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_one");
                widgets[51].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_three");
                widgets[54].show();
                widgets[54].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
                widgets[54].setPosition(33.0f, -34.0f, -3.0f);
                widgets[54].setParent(widgets[51], "hook_button_two");
                return;
            case 2:
                widgets[51].setInsets(240.0f, 0.0f, 0.0f, 0.0f, "hook_button_three");
                widgets[51].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_one");
                widgets[51].setInsets(0.0f, 0.0f, 0.0f, 0.0f, "hook_button_two");
                widgets[54].show();
                widgets[54].loadTextureAuto("ssa/rule/rule_icon_check.ssa");
                widgets[54].setPosition(33.0f, -34.0f, -3.0f);
                widgets[54].setParent(widgets[51], "hook_button_three");
                return;
            default:
                return;
        }
    }

    /**
     * Rebuilds the unlock and new flags from save data for the current mode. A rule is unlocked
     * when isStageCleared reports it. It is new when the first date entry carrying its id has
     * firstPlayDate <= 0. Every mode other than SINGLE reads MULTI_GAMESERVICE progress and the
     * multi lists.
     */
    private void loadRuleFlags() {
        specialRuleUnlocked = false;
        for (int i = 0; i < 9; i++) {
            ruleUnlocked[i] = false;
            ruleNew[i] = false;
        }
        for (int i = 0; i < 3; i++) {
            tradeUnlocked[i] = false;
            tradeNew[i] = false;
        }
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            for (int i = 0; i < 9; i++) {
                if (TripleTriadScene.isStageCleared(TripleTriadScene.GameMode.SINGLE, i)) {
                    ruleUnlocked[i] = true;
                    for (int j = 0; j < TripleTriadScene.saveData.singleGameRules.size(); j++) {
                        PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.singleGameRules.get(j);
                        if (dateInfo != null && dateInfo.id == i) {
                            // The inner loop stops at the first entry with this id, whether or not
                            // that entry is new.
                            if (dateInfo.firstPlayDate <= 0) {
                                ruleNew[i] = true;
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            // Trade rules 1 and 2 depend on isCardUnlocked; trade rule 0 is unlocked
            // unconditionally below.
            for (int i = 1; i < 3; i++) {
                if (TripleTriadScene.isCardUnlocked(TripleTriadScene.GameMode.SINGLE, i)) {
                    tradeUnlocked[i] = true;
                    for (int j = 0; j < TripleTriadScene.saveData.singleTradeRules.size(); j++) {
                        PlayerData.DateInfo dateInfo2 = (PlayerData.DateInfo) TripleTriadScene.saveData.singleTradeRules.get(j);
                        if (dateInfo2 != null && dateInfo2.id == i) {
                            if (dateInfo2.firstPlayDate <= 0) {
                                tradeNew[i] = true;
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            tradeUnlocked[0] = true;
            return;
        }
        // Online play also forces rule 0 unlocked after this loop; single play does not.
        for (int i = 0; i < 9; i++) {
            if (TripleTriadScene.isStageCleared(TripleTriadScene.GameMode.MULTI_GAMESERVICE, i)) {
                ruleUnlocked[i] = true;
                for (int j = 0; j < TripleTriadScene.saveData.multiGameRules.size(); j++) {
                    PlayerData.DateInfo dateInfo3 = (PlayerData.DateInfo) TripleTriadScene.saveData.multiGameRules.get(j);
                    if (dateInfo3 != null && dateInfo3.id == i) {
                        if (dateInfo3.firstPlayDate <= 0) {
                            ruleNew[i] = true;
                            break;
                        }
                        break;
                    }
                }
            }
        }
        ruleUnlocked[0] = true;
        for (int i = 1; i < 3; i++) {
            if (TripleTriadScene.isCardUnlocked(TripleTriadScene.GameMode.MULTI_GAMESERVICE, i)) {
                tradeUnlocked[i] = true;
                for (int j = 0; j < TripleTriadScene.saveData.multiTradeRules.size(); j++) {
                    PlayerData.DateInfo dateInfo4 = (PlayerData.DateInfo) TripleTriadScene.saveData.multiTradeRules.get(j);
                    if (dateInfo4 != null && dateInfo4.id == i) {
                        if (dateInfo4.firstPlayDate <= 0) {
                            tradeNew[i] = true;
                            break;
                        }
                        break;
                    }
                }
            }
        }
        tradeUnlocked[0] = true;
    }

    /**
     * Single play only. It finds the first opponent entry whose id equals saveData.unusedDeckSlot.
     * If that entry's firstPlayDate is <= 0, it sets specialRuleUnlocked and replaces all rule and
     * trade bits with that opponent's conditions. A matching entry with a date, or no match at
     * all, changes nothing.
     */
    private void applyStoredRuleSet() {
        if (TripleTriadScene.gameMode != TripleTriadScene.GameMode.SINGLE) {
            return;
        }
        int index = 0;
        while (true) {
            if (index < TripleTriadScene.saveData.singleOpponents.size()) {
                PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.singleOpponents.get(index);
                if (dateInfo == null || dateInfo.id != TripleTriadScene.saveData.unusedDeckSlot) {
                    index++;
                } else if (dateInfo.firstPlayDate <= 0) {
                    specialRuleUnlocked = true;
                    for (int i = 0; i < 9; i++) {
                        TripleTriadScene.clearFlagBit(i);
                    }
                    for (int i2 = 0; i2 < 3; i2++) {
                        TripleTriadScene.clearFlagBitExtra(i2);
                    }
                    CardData.ConditionData condition31 = TripleTriadScene.cardDatabase.findNpc(TripleTriadScene.saveData.unusedDeckSlot);
                    for (int i5 = 0; i5 < 9; i5++) {
                        // Bit i of flagMask selects rule i, and only bits 0–8 are read. Example:
                        // flagMask 5 (binary 101) sets rule bits 0 and 2.
                        if ((condition31.flagMask & (1 << i5)) != 0) {
                            TripleTriadScene.setFlagBit(i5);
                        }
                    }
                    // rankIndex is used directly as the trade-bit index.
                    TripleTriadScene.setFlagBitExtra(condition31.rankIndex);
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Single play only, called from onAttach when applyStoredRuleSet set nothing. It overwrites
     * the rule and trade bits with the conditions of the NPC whose id equals unusedDeckSlot. The
     * loop does not stop at a match, so with duplicate ids the last one wins; with no match the
     * bits are left alone.
     */
    private void applyCollectedRule() {
        if (TripleTriadScene.gameMode != TripleTriadScene.GameMode.SINGLE) {
            return;
        }
        for (int i = 0; i < TripleTriadScene.cardDatabase.getNpcs().size(); i++) {
            CardData.ConditionData conditionData = (CardData.ConditionData) TripleTriadScene.cardDatabase.getNpcs().get(i);
            if (conditionData.id == TripleTriadScene.saveData.unusedDeckSlot) {
                for (int i2 = 0; i2 < 9; i2++) {
                    TripleTriadScene.clearFlagBit(i2);
                }
                for (int i3 = 0; i3 < 3; i3++) {
                    TripleTriadScene.clearFlagBitExtra(i3);
                }
                for (int i4 = 0; i4 < 9; i4++) {
                    if ((conditionData.flagMask & (1 << i4)) != 0) {
                        TripleTriadScene.setFlagBit(i4);
                    }
                }
                TripleTriadScene.setFlagBitExtra(conditionData.rankIndex);
            }
        }
    }

    /**
     * True when any game-rule date entry of the current mode has firstPlayDate <= 0; null entries
     * are skipped. onAttach uses it for the first badge.
     */
    private boolean hasUnlockedRule() {
        int dateNum = (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE
                ? TripleTriadScene.saveData.singleGameRules : TripleTriadScene.saveData.multiGameRules).size();
        for (int index = 0; index < dateNum; index++) {
            PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE
                    ? TripleTriadScene.saveData.singleGameRules : TripleTriadScene.saveData.multiGameRules).get(index);
            if (dateInfo != null && dateInfo.firstPlayDate <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test on the trade-rule list, except entries with id 0 are ignored. This is consistent
     * with loadRuleFlags never marking trade rule 0 new.
     */
    private boolean hasUnlockedTrade() {
        int dateNum = (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE
                ? TripleTriadScene.saveData.singleTradeRules : TripleTriadScene.saveData.multiTradeRules).size();
        for (int index = 0; index < dateNum; index++) {
            PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE
                    ? TripleTriadScene.saveData.singleTradeRules : TripleTriadScene.saveData.multiTradeRules).get(index);
            if (dateInfo != null && dateInfo.id != 0 && dateInfo.firstPlayDate <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Online only. It counts the working selection and shows the count in widgets[48], the first
     * number of the limit display built by layoutRuleSelect.
     */
    private void updateRuleCountLabel() {
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            return;
        }
        int ruleCount = 0;
        for (int index = 0; index < 9; index++) {
            if (ruleSelected[index]) {
                ruleCount++;
            }
        }
        widgets[48].showNumber(ruleCount);
    }

    /**
     * First disables all eleven buttons and marks them INVALID, then enables the set for
     * menuState: 0 the main-menu buttons, 1 the rule panel's 5–6 and 2 the trade panel's 7–8. Any
     * other value, such as the -1 used by the close layers, leaves everything disabled.
     */
    private void setButtonStates(int menuState) {
        int i;
        int k;
        for (int count = 0; count < 11; count++) {
            ruleButtons[count].disable();
            ruleButtons[count].setState(Button2.State.INVALID);
        }
        switch (menuState) {
            case 0:
                // Before tutorial flag 23, only the next button works. Without flag 8 the two
                // change buttons get state INVALID, even when flag 23 has just enabled them.
                if (TripleTriadScene.tutorialHelper.hasFlag(23)) {
                    for (int index = 0; index < 5; index++) {
                        ruleButtons[index].enable();
                        ruleButtons[index].setState(Button2.State.DEFAULT);
                    }
                } else {
                    ruleButtons[2].enable();
                    ruleButtons[2].setState(Button2.State.DEFAULT);
                }
                if (!TripleTriadScene.tutorialHelper.hasFlag(8)) {
                    ruleButtons[0].setState(Button2.State.INVALID);
                    ruleButtons[1].setState(Button2.State.INVALID);
                    return;
                }
                return;
            case 1:
                // Half-open range [i, k): buttons 5 and 6, or 7 and 8.
                i = 5;
                k = 7;
                break;
            case 2:
                i = 7;
                k = 9;
                break;
            default:
                return;
        }
        while (i < k) {
            ruleButtons[i].enable();
            ruleButtons[i].setState(Button2.State.DEFAULT);
            i++;
        }
    }

    /**
     * Shows trade rule cardSlot on the main layout: its small icon in hook_icon_trade_rule_1, plus
     * widgets[12] while that rule is new. A missing record leaves both untouched.
     */
    private void showTradeRule(int cardSlot) {
        CardData.RuleData card = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, cardSlot);
        if (card == null) {
            return;
        }
        String cardImagePath = "TripleTriad/Graphics/<LANGUAGE>/" + card.smallIcon.getValue();
        if (tradeNew[cardSlot]) {
            widgets[12].show();
        } else {
            widgets[12].hide();
        }
        widgets[0].loadPartTexture(cardImagePath, "hook_icon_trade_rule_1");
    }

    /**
     * Commits the working selection. It clears the first maxSelectable slots, refills them with
     * the selected rules in ascending order until the slots are full, and draws each slot's small
     * icon on widgets[0]. Example with maxSelectable 3 and rules 2, 5, 7 and 8 selected: the slots
     * become 2, 5, 7 and rule 8 is dropped.
     */
    private void refreshSpecialIcons(int menuState) {
        for (int index = 0; index < maxSelectable; index++) {
            selectedRuleIndices[index] = -1;
            widgets[index + 6].hide();
        }
        int count = 0;
        for (int index = 0; index < 9; index++) {
            if (ruleSelected[index]) {
                selectedRuleIndices[count] = index;
                count++;
                if (count >= maxSelectable) {
                    break;
                }
            }
        }
        for (int index = 0; index < maxSelectable; index++) {
            String hookKey = "hook_icon_special_rule_" + (index + 1);
            CardData.RuleData card = (CardData.RuleData) ruleList.get(selectedRuleIndices[index]);
            // An empty slot gets an empty texture. A filled slot shows widgets[6+index] only while
            // its rule is still new.
            if (selectedRuleIndices[index] == -1) {
                widgets[0].loadPartTexture("", hookKey);
            } else if (card != null) {
                if (ruleNew[selectedRuleIndices[index]]) {
                    widgets[index + 6].show();
                }
                String imagePath = "TripleTriad/Graphics/<LANGUAGE>/" + card.smallIcon.getValue();
                widgets[0].loadPartTexture(imagePath, hookKey);
            }
        }
    }

    /**
     * Fills the trade panel's icon, name and description for cardSlot; a missing record leaves the
     * panel as it was.
     */
    private void showTradeSelect(int cardSlot) {
        CardData.RuleData card = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, cardSlot);
        if (card == null) {
            return;
        }
        String imagePath = "TripleTriad/Graphics/<LANGUAGE>/" + card.smallIcon.getValue();
        widgets[51].loadPartTexture(imagePath, "hook_icon_rule_select");
        textBoxes[2].setText(card.name.getValue(), TextRenderer2.Anchor.CENTER);
        textBoxes[3].setFontSize(20);
        textBoxes[3].setText(card.description.getValue(), TextRenderer2.Anchor.CENTER);
    }

    /**
     * With idx -1, the rule panel shows the lowest-numbered selected rule, or the system_0203001
     * prompt with no icon when nothing is selected. Any other idx shows that rule. A missing
     * record returns without changing the panel. Example: with rules 3 and 6 selected, -1 shows
     * rule 3.
     */
    private void showRuleSelect(int idx) {
        if (idx == -1) {
            int ruleIndex = 0;
            while (true) {
                if (ruleIndex >= 9) {
                    break;
                }
                if (ruleSelected[ruleIndex]) {
                    CardData.RuleData card = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, ruleIndex);
                    if (card == null) {
                        return;
                    }
                    String imagePath = "TripleTriad/Graphics/<LANGUAGE>/" + card.smallIcon.getValue();
                    widgets[15].loadPartTexture(imagePath, "hook_icon_rule_select");
                    textBoxes[0].setText(card.name.getValue(), TextRenderer2.Anchor.CENTER);
                    textBoxes[1].setFontSize(20);
                    textBoxes[1].setText(card.description.getValue(), TextRenderer2.Anchor.CENTER);
                    break;
                } else {
                    ruleIndex++;
                }
            }

            // ruleIndex reaches 9 only when the loop found no selected rule.
            if (ruleIndex == 9) {
                textBoxes[0].setText("", TextRenderer2.Anchor.CENTER);
                String idxText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0203001".toCharArray()).getValue();
                widgets[15].loadPartTexture("", "hook_icon_rule_select");
                textBoxes[1].setText(idxText, TextRenderer2.Anchor.CENTER);
                return;
            }
            return;
        }
        CardData.RuleData card2 = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, idx);
        if (card2 == null) {
            return;
        }
        String rulePath = "TripleTriad/Graphics/<LANGUAGE>/" + card2.smallIcon.getValue();
        widgets[15].loadPartTexture(rulePath, "hook_icon_rule_select");
        textBoxes[0].setText(card2.name.getValue(), TextRenderer2.Anchor.CENTER);
        textBoxes[1].setFontSize(20);
        textBoxes[1].setText(card2.description.getValue(), TextRenderer2.Anchor.CENTER);
    }

    /**
     * Applies the selection rules after slot was switched on; switching off returns at once. Rule
     * 8 excludes all others: choosing it clears 0–7, and choosing any other rule clears 8. The
     * pairs 0/1 and 5/6 also exclude each other, and the loop stops at the first partner found.
     * Example: with 0 and 3 selected, choosing 1 clears 8, which is already off, then 0, leaving 1
     * and 3.
     */
    private void toggleRuleSelection(int slot) {
        if (!ruleSelected[slot]) {
            return;
        }
        for (int index = 0; index < 9; index++) {
            if (ruleSelected[index] && index != slot) {
                // Example: choosing 8 with rules 2 and 4 selected clears 0–7 while visiting index
                // 2, so later indices find nothing and only 8 remains.
                if (slot == 8) {
                    for (int j2 = 0; j2 < 8; j2++) {
                        ruleSelected[j2] = false;
                        widgets[j2 + 37].hide();
                    }
                } else {
                    ruleSelected[8] = false;
                    widgets[45].hide();
                }
                // Rules 0/1 and 5/6 exclude each other
                if ((index == 1 && slot == 0) || ((index == 0 && slot == 1) || ((index == 6 && slot == 5) || (index == 5 && slot == 6)))) {
                    widgets[index + 37].hide();
                    ruleSelected[index] = false;
                    ruleSelected[slot] = true;
                    break;
                }
            }
        }
        // Online play keeps at most three rules selected
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH || TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
            // Lower-numbered rules other than slot are dropped first, so slot and the highest
            // others remain. Example: with 2, 3 and 4 selected, choosing 7 gives a count of 4;
            // rule 2 is cleared and 3, 4 and 7 remain.
            int ruleCount = 0;
            for (int index = 0; index < 9; index++) {
                if (ruleSelected[index]) {
                    ruleCount++;
                }
            }
            if (ruleCount > 3) {
                for (int index2 = 0; index2 < 9; index2++) {
                    if (index2 != slot && ruleSelected[index2]) {
                        ruleSelected[index2] = false;
                        widgets[index2 + 37].hide();
                        ruleCount--;
                        if (ruleCount <= 3) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Layer 0's first tick queues the panel animations, language images, scroll-bar images and
     * each rule's icon and button image, and pushes the mode's information text. Later ticks wait
     * until the loader is no longer busy. Then they create the buttons, bind the main-layout
     * buttons and move to the slide-in (layer 1) with widgets[0] hidden.
     */
    private void updateLoading() {
        if (getElapsed() == 0) {
            AppController.resourceLoader.queuePngs(languageRulePaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(ruleAnimationPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(scrollBarPaths, "TripleTriad/Graphics/");
            // Null entries in ruleList are skipped rather than queued.
            for (int i = 0; i < ruleList.size(); i++) {
                CardData.RuleData card = (CardData.RuleData) ruleList.get(i);
                if (card != null) {
                    AppController.resourceLoader.queuePng(card.smallIcon.getValue(), "TripleTriad/Graphics/<LANGUAGE>/");
                    AppController.resourceLoader.queuePng(card.buttonPath.getValue(), "TripleTriad/Graphics/<LANGUAGE>/");
                }
            }
            if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0202001");
            } else {
                TripleTriadScene.informationBar.pushTextWithAnimation("information_0202002");
            }
            return;
        }
        if (!AppController.resourceLoader.isBusy()) {
            createButtons();
            setupMainButtons();
            widgets[0].hide();
            setLayerNow(1);
        }
    }

    /**
     * Layer 1 starts widgets[0] one view width to the right and animates it to x = 0 over 5 steps
     * with SUB easing. When isTransparent turns false, it sets started, lays out again and chooses
     * the next layer from the tutorial flags.
     */
    private void updateSlideIn() {
        if (getElapsed() == 0) {
            widgets[0].show();
            Vec2 initialPos = widgets[0].getMain().computeViewSize();
            widgets[0].setPosition(initialPos.x, 0.0f, 0.0f);
            widgets[0].draw(0.0f, 0.0f, 0.0f, 5, MathUtil.Easing.SUB);
            return;
        }
        if (!widgets[0].isTransparent()) {
            started = true;
            layout(AppController.graphicRenderer.pipeline.currentSide());
            long entryReward = TripleTriadScene.saveData.cardCounts.getValue(409002001);
            // Without tutorial flag 0, only the next button is usable and the first tutorial
            // (layer 2) runs.
            if (!TripleTriadScene.tutorialHelper.hasFlag(0)) {
                for (int i = 0; i < 11; i++) {
                    ruleButtons[i].disable();
                    ruleButtons[i].setState(Button2.State.INVALID);
                }
                ruleButtons[2].enable();
                ruleButtons[2].setState(Button2.State.DEFAULT);
                setLayerNow(2);
            } else if (!TripleTriadScene.tutorialHelper.hasFlag(0) || TripleTriadScene.tutorialHelper.hasFlag(1)) {
                // With flag 3 and a positive entryReward, any unseen rule tutorial plays first
                // (layer 7) with every button disabled; otherwise the main menu starts with input
                // locked.
                if (TripleTriadScene.tutorialHelper.hasFlag(3) && entryReward > 0) {
                    if (!TripleTriadScene.tutorialHelper.hasFlag(8)) {
                        ruleButtons[0].disable();
                        ruleButtons[0].setState(Button2.State.INVALID);
                        ruleButtons[1].disable();
                        ruleButtons[1].setState(Button2.State.INVALID);
                    }
                    pendingStep = -1;
                    if (ruleUnlocked[1] && !TripleTriadScene.tutorialHelper.hasFlag(12)) {
                        pendingStep = 12;
                    } else if (ruleUnlocked[2] && !TripleTriadScene.tutorialHelper.hasFlag(13)) {
                        pendingStep = 13;
                    } else if (ruleUnlocked[3] && !TripleTriadScene.tutorialHelper.hasFlag(14)) {
                        pendingStep = 14;
                    } else if (ruleUnlocked[4] && !TripleTriadScene.tutorialHelper.hasFlag(15)) {
                        pendingStep = 15;
                    } else if (ruleUnlocked[5] && !TripleTriadScene.tutorialHelper.hasFlag(16)) {
                        pendingStep = 16;
                    } else if (ruleUnlocked[6] && !TripleTriadScene.tutorialHelper.hasFlag(17)) {
                        pendingStep = 17;
                    } else if (ruleUnlocked[7] && !TripleTriadScene.tutorialHelper.hasFlag(18)) {
                        pendingStep = 18;
                    } else if (ruleUnlocked[8] && !TripleTriadScene.tutorialHelper.hasFlag(24)) {
                        pendingStep = 24;
                    }
                    if (pendingStep != -1) {
                        for (int i2 = 0; i2 < 11; i2++) {
                            ruleButtons[i2].disable();
                            ruleButtons[i2].setState(Button2.State.INVALID);
                        }
                        setLayerNow(7);
                        return;
                    }
                    TripleTriadScene.setInputLocked(true);
                    setLayerNow(9);
                    return;
                }
                // Flag 1 is set but the flag-3 case did not apply, so the reward tutorial chain
                // starts at layer 3.
                for (int i3 = 0; i3 < 11; i3++) {
                    ruleButtons[i3].disable();
                    ruleButtons[i3].setState(Button2.State.INVALID);
                }
                ruleButtons[2].enable();
                ruleButtons[2].setState(Button2.State.DEFAULT);
                setLayerNow(3);
            } else {
                // Flag 0 is set without flag 1. Only the next button is enabled and the layer does
                // not change, so this block runs again on later ticks.
                for (int i4 = 0; i4 < 11; i4++) {
                    ruleButtons[i4].disable();
                    ruleButtons[i4].setState(Button2.State.INVALID);
                }
                ruleButtons[2].enable();
                ruleButtons[2].setState(Button2.State.DEFAULT);
            }
        }
    }

    /**
     * Layer 2 queues the image for tutorial (0, 3) and the shared tutorial assets, waits for
     * loading and shows tutorial (0, 2). It enters the main menu once the helper is inactive.
     */
    private void updateFirstTutorial() {
        if (getElapsed() == 0) {
            animationStarted = false;
            if (TripleTriadScene.tutorialHelper.findStepImage(0, 3) != null) {
                AppController.resourceLoader.queuePng(TripleTriadScene.tutorialHelper.findStepImage(0, 3).getValue(), "TripleTriad/Graphics/");
            }
            AppController.resourceLoader.queueSsas(SingleHomeScene.tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(SingleHomeScene.tutorialImagePaths, "TripleTriad/Animations/");
            return;
        }
        if (AppController.resourceLoader.isBusy() || animationStarted) {
            if (animationStarted && !TripleTriadScene.tutorialHelper.isActive()) {
                setLayerNow(9);
            }
        } else {
            animationStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(0, 2);
            TripleTriadScene.tutorialHelper.onHelperMoved(0.0f, 0.0f, -53.0f);
        }
    }

    /**
     * Layer 3 starts the reward chain 3, 4, 5, 9. It marks the next button INVALID and queues the
     * three step-3 images and shared assets. Once loading finishes, it plays the item-get sound
     * and shows (3, 1). Layer 5 restores the next button at the end of the chain.
     */
    private void updateRewardTutorial() {
        if (getElapsed() == 0) {
            ruleButtons[2].setState(Button2.State.INVALID);
            animationStarted = false;
            if (TripleTriadScene.tutorialHelper.findStepImage(3, 1) != null) {
                AppController.resourceLoader.queuePng(TripleTriadScene.tutorialHelper.findStepImage(3, 1).getValue(), "TripleTriad/Graphics/common/");
            }
            if (TripleTriadScene.tutorialHelper.findStepImage(3, 2) != null) {
                AppController.resourceLoader.queuePng(TripleTriadScene.tutorialHelper.findStepImage(3, 2).getValue(), "TripleTriad/Graphics/common/");
            }
            if (TripleTriadScene.tutorialHelper.findStepImage(3, 3) != null) {
                AppController.resourceLoader.queuePng(TripleTriadScene.tutorialHelper.findStepImage(3, 3).getValue(), "TripleTriad/Graphics/common/");
            }
            TripleTriadScene.tutorialHelper.loadStepImage(3, 2);
            AppController.resourceLoader.queueSsas(SingleHomeScene.tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(SingleHomeScene.tutorialImagePaths, "TripleTriad/Animations/");
            return;
        }
        if (AppController.resourceLoader.isBusy() || animationStarted) {
            if (animationStarted && !TripleTriadScene.tutorialHelper.isActive()) {
                setLayerNow(4);
            }
        } else {
            // Plays a literal sound path, where layer 7 uses getSoundPath(SE_ITEM_GET).
            AppController.audioManager.musicChannels.play("TripleTriad/Sounds/SE/se_itemget.wav");
            animationStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(3, 1);
            TripleTriadScene.tutorialHelper.onHelperMoved(0.0f, 0.0f, -53.0f);
        }
    }

    /**
     * Layer 4 shows (3, 2) when getElapsed() reaches 3 and moves to layer 5 once the helper goes
     * inactive.
     */
    private void updateRewardTutorialNext() {
        if (getElapsed() == 0) {
            animationStarted = false;
            return;
        }
        if (getElapsed() == 3) {
            animationStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(3, 2);
            TripleTriadScene.tutorialHelper.onHelperMoved(0.0f, 0.0f, -53.0f);
        } else if (animationStarted && !TripleTriadScene.tutorialHelper.isActive()) {
            setLayerNow(5);
        }
    }

    /**
     * Builds the selection state the layers read. Rule records and unlock flags come first, then
     * the rule and trade bits, which the stored opponent may rewrite. The working selection,
     * committed slots and trade slot are derived from those bits.
     */
    @Override
    public void onAttach() {
        logInfo("OnAwake", new Object[0]);
        lastSelectedRule = -1;
        tradeSelection = -1;
        hoverIndex = -1;
        ruleList = TripleTriadScene.cardDatabase.getRules();
        loadRuleFlags();
        for (int i = 0; i < 6; i++) {
            selectedRuleIndices[i] = -1;
        }
        // Between tutorial flags 2 and 3, rule 0 is preselected through its flag bit.
        if (TripleTriadScene.tutorialHelper.hasFlag(2) && !TripleTriadScene.tutorialHelper.hasFlag(3)) {
            TripleTriadScene.setFlagBit(0);
        }
        // The opponent's conditions must be in the flag bits before the loop below reads them.
        applyStoredRuleSet();
        if (!specialRuleUnlocked) {
            applyCollectedRule();
        }
        showBadgeOne = hasUnlockedRule();
        showBadgeTwo = hasUnlockedTrade();
        int specialCount = 0;
        for (int i = 0; i < 9; i++) {
            // Only single play restores the previous selection from the flag bits; online modes
            // start with nothing selected. A set bit for a locked rule is kept but sets
            // needsRewardPopup.
            if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
                if (TripleTriadScene.isFlagBitSet(i)) {
                    if (!ruleUnlocked[i]) {
                        needsRewardPopup = true;
                    }
                    ruleSelected[i] = true;
                    selectedRuleIndices[specialCount] = i;
                    specialCount++;
                } else {
                    ruleSelected[i] = false;
                }
            } else {
                ruleSelected[i] = false;
            }
        }
        // Rule 8 excludes the others here as in toggleRuleSelection: it becomes the only selected
        // and committed rule.
        if (ruleSelected[8]) {
            for (int i2 = 0; i2 < 9; i2++) {
                if (i2 != 8) {
                    ruleSelected[i2] = false;
                }
            }
            for (int i3 = 0; i3 < 6; i3++) {
                selectedRuleIndices[i3] = -1;
            }
            selectedRuleIndices[0] = 8;
        }
        selectedSlot = -1;
        // The committed trade rule is the first extra bit whose rule is unlocked. It falls back to
        // 0, which loadRuleFlags unlocks in every mode.
        for (int i4 = 0; i4 < 3; i4++) {
            if (TripleTriadScene.isFlagBitExtraSet(i4) && tradeUnlocked[i4]) {
                selectedSlot = i4;
                break;
            }
        }
        if (selectedSlot == -1) {
            selectedSlot = 0;
        }
        tradeCursorIndex = selectedSlot;
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            maxSelectable = 6;
        } else {
            maxSelectable = 3;
        }
    }

    @Override
    public void onViewRotationBegin() {
    }

    /**
     * Stores index as the result. Any value other than -1 also sets active and starts the
     * slide-out (layer 22); -1 changes only pendingResult.
     */
    @Override
    public void open(int index) {
        logInfo("closecloseclose", new Object[0]);
        pendingResult = index;
        if (index != -1) {
            active = true;
            setLayerNow(22);
        }
    }

    /**
     * Redraws the main layout for the given side and re-attaches the sprites parented to
     * widgets[0] after the layout file is reloaded. It runs from setupMainButtons, the slide-in,
     * the first onUpdate after started and onViewRotationEnd. It also rebuilds whichever panel the
     * current layer has open.
     */
    @Override
    public void layout(DisplayManager.Side dir) {
        switch (dir)
        {
            case TOP:
            case BOTTOM:
                setRuleBgVertical();
                break;
            case LEFT:
            case RIGHT:
                setRuleBgHorizontal();
                break;
            default:
                break;
        }
        if (showBadgeOne) {
            widgets[13].loadTextureAuto("ssa/common/common_icon_badge.ssa");
            widgets[13].setParent(widgets[0], "hook_icon_badge1");
        }
        if (showBadgeTwo) {
            widgets[14].loadTextureAuto("ssa/common/common_icon_badge.ssa");
            widgets[14].setParent(widgets[0], "hook_icon_badge2");
        }
        // The first badge is hidden in single play, and the second is hidden in every mode, right
        // after they are loaded.
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            widgets[13].hide();
        }
        widgets[14].hide();
        // Slot new icons (medium size) go on hooks hook_icon_new_1 to 6 and start hidden;
        // refreshSpecialIcons shows the ones it needs.
        for (int i2 = 0; i2 < 6; i2++) {
            String hookKey = "hook_icon_new_" + (i2 + 1);
            widgets[i2 + 6].loadTextureAuto("ssa/common/common_icon_new_m.ssa");
            widgets[i2 + 6].setFlipMode(AnimationSprite.PlayMode.LOOP);
            widgets[i2 + 6].setPosition(0.0f, 0.0f, -5.0f);
            widgets[i2 + 6].setParent(widgets[0], hookKey);
            widgets[i2 + 6].hide();
        }
        widgets[12].loadTextureAuto("ssa/common/common_icon_new_m.ssa");
        widgets[12].setFlipMode(AnimationSprite.PlayMode.LOOP);
        widgets[12].setPosition(0.0f, 0.0f, -5.0f);
        // The trade new icon hangs on hook 7 in single play and on hook 4 otherwise, and starts
        // hidden until showTradeRule decides.
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) {
            widgets[12].setParent(widgets[0], "hook_icon_new_7");
        } else {
            widgets[12].setParent(widgets[0], "hook_icon_new_4");
        }
        widgets[12].hide();
        // Redraws the committed slots from selectedRuleIndices. The working selection is set
        // aside meanwhile and restored afterwards.
        boolean[] workingSelection = ruleSelected.clone();
        for (int i = 0; i < 9; i++) {
            ruleSelected[i] = false;
        }
        for (int i = 0; i < maxSelectable; i++) {
            if (selectedRuleIndices[i] != -1) {
                ruleSelected[selectedRuleIndices[i]] = true;
            }
        }
        refreshSpecialIcons(-1);
        ruleSelected = workingSelection;
        showTradeRule(selectedSlot);
        // Layers 11–13 are the rule panel and 14–16 the trade panel.
        if (getLayer() >= 11 && getLayer() <= 13) {
            layoutRuleSelect();
        }
        if (getLayer() >= 14 && getLayer() <= 16) {
            layoutTradeSelect();
        }
    }

    @Override
    public void onViewRotationEnd() {
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    /**
     * setupMainButtons and layout need these sprites, so they are created before layer 0 can
     * finish.
     */
    @Override
    public void onStart() {
        createWidgets();
    }

    /**
     * Runs the one-time layout after the slide-in, then dispatches to the handler for the current
     * layer. Layer 6 has no handler and falls to the default.
     */
    @Override
    public void onUpdate() {
        if (started && !startedHandled) {
            startedHandled = true;
            layout(AppController.graphicRenderer.pipeline.currentSide());
        }
        switch (getLayer()) {
            case 0:
                updateLoading();
                return;
            case 1:
                updateSlideIn();
                return;
            case 2:
                updateFirstTutorial();
                return;
            case 3:
                updateRewardTutorial();
                return;
            case 4:
                updateRewardTutorialNext();
                return;
            case 5:
                updateItemGetScene();
                return;
            case 7:
                updateItemGetCard();
                return;
            case 8:
                updateRuleUnlockAnim();
                return;
            case 9:
                updateMainMenu();
                return;
            case 10:
                updateSelectRule();
                return;
            case 11:
                openRuleSelect();
                return;
            case 12:
                updateRuleCursor();
                return;
            case 13:
                closeRuleSelect();
                return;
            case 14:
                openTradeSelect();
                return;
            case 15:
                updateTradeCursor();
                return;
            case 16:
                closeTradeSelect();
                return;
            case 17:
                updateRuleHelp();
                return;
            case 18:
                updateTradeHelp();
                return;
            case 19:
                updateRuleNoticeDialog();
                return;
            case 20:
                updateTradeNoticeDialog();
                return;
            case 21:
                updateFixedRuleDialog();
                return;
            case 22:
                closeMenu();
                return;
            case 23:
                updateLockedRuleDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Stops a dimming effect still on the HUD layer, for example when the scene ends while a panel
     * is open.
     */
    @Override
    public void onDestroy() {
        if (backgroundEffectId != 0) {
            TripleTriadScene.hudLayer.stopById(backgroundEffectId);
            backgroundEffectId = 0;
        }
    }

    /**
     * Layer 23 is reached from the next button when needsRewardPopup is set. It shows
     * dialog_0202004 and returns to layer 9 without committing.
     */
    void updateLockedRuleDialog() {
        if (getElapsed() == 0) {
            dialogBox = (OKDialog) attach(new OKDialog());
            dialogBox.setDialogSize(CommonDialog.Size.SMALL);
            dialogBox.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            dialogBox.setSystemText("dialog_0202004");
        } else if (dialogBox.isIdle()) {
            dialogBox.exit();
            dialogBox = null;
            setLayerNow(9);
        } else if (dialogBox.hasChoice() && !dialogBox.isFinished()) {
            dialogBox.close();
        }
    }
}
