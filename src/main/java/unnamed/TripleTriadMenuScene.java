/*
 * Runs the card game's home menu as a state machine keyed by layer number. Each frame, onUpdate
 * calls one handler for the current layer, then updateButtonSelection drives the five footer
 * buttons and the header choices. Start-up goes through loading, fade-in, a message-exists check
 * that sets the badge, an optional start-up announcement, a date check, an optional reward event,
 * an achievement check and an unlock dialog, then reaches the home page on layer 6 or 7. Each page
 * layer attaches one child page; when that page exits, its exit code goes to goToState. goToState
 * maps the code to a layer, steps back through a five-entry selection history, detours through the
 * date check after a change of day, or fades out on layer 33 and terminates. State is shared
 * through static fields of TripleTriadScene, mainly the footer input flag, the stored month and
 * day, the session cards and rewardPending.
 */
package unnamed;

import java.util.Calendar;

/**
 * Layer numbers are shared by onUpdate, goToState, isTransitionBlocked, popSelectionHistory and
 * updateButtonSelection, and also by the codes passed to currentPage.open. Renumbering a handler
 * means changing all of these places together.
 */
public class TripleTriadMenuScene extends MenuTask {

    /**
     * Child page attached by the current page layer. It is null until a page layer's later frames
     * attach one, and null again after that page exits. updateButtonSelection hides the footer
     * whenever it is null. goToState's default case reads its exit code, so page layers clear it
     * only after goToState returns.
     */
    private MenuTask currentPage;
    /**
     * Wraps frames[0], the footer frame, with its decided, select and touched sound names set to
     * null. It is handed out by getFocusButton and is not among the five footer buttons.
     */
    private Button2 focusButton;
    /**
     * Index 0 to 4 of the footer button that refreshButtons highlights and that the
     * duplicate-SELECT repair in updateButtonSelection keeps. Footer root layers set it (6 gives
     * 0, 7 gives 1, 8 gives 2, 10 gives 3, 11 gives 4), and so do both shops, layer 28 and the
     * header back path.
     */
    private int selectedIndex;
    /**
     * The exit code the menu leaves with after layer 33, or the exit code replayed after the card
     * game update.
     */
    private int pendingState;
    /**
     * True while the footer is in its shown state. refreshButtons returns early when it is true
     * and then sets it; hideButtons returns early when it is false and then clears it, so each
     * does its work once per change. selectButton acts only while it is false and invalidateButton
     * only while it is true.
     */
    private boolean inputLocked;
    /**
     * Answer of the message-exists request made on layer 2; a failed request leaves it false. It
     * decides whether badge frame 6 is shown.
     */
    private boolean hasSelection;
    /**
     * Eight sprites created in onStart. Index 0 is the footer, 1 to 5 are the footer button
     * animations hooked onto it, 6 is the badge and 7 is the background that layout loads.
     */
    private AnimationAsset[] frames;
    /**
     * Footer buttons over frames 1 to 5. When button i is decided, updateButtonSelection passes
     * its own code to currentPage.open.
     */
    private Button2[] buttons;
    /**
     * Up to five layers visited since the last footer root, oldest first, ended by -1 when not
     * full. Sub-page layers push onto it, footer root layers reset it, and goToState code 4 pops
     * it.
     */
    private int[] selectionHistory;
    /**
     * Header scene attached when loading ends, and null during layer 0. hideButtons and
     * refreshButtons use it only after their inputLocked checks, which keeps those calls off it
     * before it exists.
     */
    private HeaderScene menu;
    private Task pendingPopup;
    /**
     * Written only by setMode and read only by getMode.
     */
    private int mode;
    /**
     * OK dialog shared by layers 27 and 28, non-null while one is open. Layer 27 uses its null
     * state to tell that no dialog has been opened yet.
     */
    private OKDialog dialog;
    /**
     * Read by refreshButtons to keep footer button 2 usable at some tutorial stages. Layers 8 and
     * 9 clear it on their first frame.
     */
    public boolean keepDialogOpen;
    /**
     * Start-up announcement attached on layer 3. Layer 3 polls it until it exits, then sets it
     * back to null.
     */
    private Task subWindow;
    /**
     * Static result of the last isTransitionBlocked call, shared by every instance. Target layers
     * without a case in that switch leave the old value in place.
     */
    private static boolean transitionBlocked;
    /**
     * Set when goToState detours to layer 4 on a change of date. It makes layer 4 replay
     * pendingState through goToState instead of continuing start-up.
     */
    private boolean waitingForReturn;
    /**
     * Animation files queued on layer 0 from TripleTriad/Animations/. The array ends with a null
     * entry, and so does commonPngPaths.
     */
    private static final String[] commonSsaPaths = {
            "ssa/rule/lyt_dialog_rule_bg.ssa",
            "ssa/common/lyt_window_common_header_h.ssa",
            "ssa/common/lyt_window_common_header_v.ssa",
            "ssa/common/lyt_window_common_footer.ssa",
            "ssa/common/avatar.ssa",
            "ssa/common/common_button_plus.ssa",
            "ssa/common/common_icon_crystal_01.ssa",
            "ssa/common/common_icon_crystal_02.ssa",
            "ssa/common/common_number_brown0.ssa",
            "ssa/common/common_button_single.ssa",
            "ssa/common/common_button_multi.ssa",
            "ssa/common/common_button_card.ssa",
            "ssa/common/common_button_mail.ssa",
            "ssa/common/common_button_menu.ssa",
            "ssa/common/common_button_plus.ssa",
            "ssa/common/common_bg_1_h.ssa",
            "ssa/common/common_bg_1_v.ssa",
            "ssa/common/common_button_l_arrow.ssa",
            "ssa/common/common_button_r_arrow.ssa",
            "ssa/common/common_button_next.ssa",
            "ssa/common/common_button_back.ssa",
            "ssa/common/common_button_cancel.ssa",
            "ssa/common/common_button_enter.ssa",
            "ssa/common/eff_crystal_bloom.ssa",
            "ssa/common/common_number_ocher0.ssa",
            "ssa/common/common_number_ocher0.ssa",
            "ssa/common/common_icon_badge.ssa",
            null
    };

    /**
     * Textures queued together with the animations. Paths holding <LANGUAGE> are passed to the
     * loader exactly as written.
     */
    private static final String[] commonPngPaths = {
            "<LANGUAGE>/common/ui_00.png",
            "common/common/bg_base.png",
            "<LANGUAGE>/common/ui_footer.png",
            "common/common/ui_header.png",
            "common/common/number.png",
            null
    };

    /**
     * Only sets the task tag and allocates arrays. The frames stay null until onStart calls
     * createButtonFrames. Every history slot starts at -1, so the first push lands in slot 0.
     */
    public TripleTriadMenuScene() {
        this.setTag("Home");
        this.frames = new AnimationAsset[8];
        this.menu = null;
        this.pendingPopup = null;
        this.mode = 0;
        this.dialog = null;
        this.keepDialogOpen = false;
        this.buttons = new Button2[5];
        this.selectionHistory = new int[5];
        for (int i = 0; i < 5; ++i) {
            this.selectionHistory[i] = -1;
        }
        this.subWindow = null;
        this.waitingForReturn = false;
    }

    /**
     * Used for the TOP and BOTTOM sides. It puts footer frame 0 at z -50, marks its top and bottom
     * edges, loads common_bg_1_v into background frame 7 at z 100, then loads the footer animation
     * into frame 0.
     */
    private void setupTopBarAnimation() {
        this.frames[0].setPosition(0.0f, 0.0f, -50.0f);
        this.frames[0].setEdge(Sprite.Edge.TOP);
        this.frames[0].setEdge(Sprite.Edge.BOTTOM);
        this.frames[7].loadTextureAuto("ssa/common/common_bg_1_v.ssa");
        this.frames[7].setPosition(0.0f, 0.0f, 100.0f);
        this.frames[0].load("ssa/common/lyt_window_common_footer.ssa", "TripleTriad/Animations/");
    }

    /**
     * Used for the LEFT and RIGHT sides. It works like setupTopBarAnimation but loads
     * common_bg_1_h into frame 7 and leaves frame 0's position as it was.
     */
    private void setupSideBarAnimation() {
        this.frames[7].loadTextureAuto("ssa/common/common_bg_1_h.ssa");
        this.frames[7].setPosition(0.0f, 0.0f, 100.0f);
        this.frames[0].setEdge(Sprite.Edge.TOP);
        this.frames[0].setEdge(Sprite.Edge.BOTTOM);
        this.frames[0].load("ssa/common/lyt_window_common_footer.ssa", "TripleTriad/Animations/");
    }

    /**
     * Layer 0. The first frame queues everything the menu draws. Each later frame checks the
     * loader; once it is idle, the header is attached, updateTouchState loads and hooks the button
     * frames, createButtons wraps those frames in buttons, and layer 1 follows. createButtons
     * comes after updateTouchState, so the buttons wrap frames that already hold their animations.
     */
    private void stateLoad() {
        if (this.getElapsed() == 0) {
            // load files associated with menus
            AppController.resourceLoader.queuePngs(commonPngPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(commonSsaPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePng("2998010.png", "TripleTriad/Graphics/common/Avatar/");
        } else if (!AppController.resourceLoader.isBusy()) {
            // updateButtonSelection also runs on every frame of this layer. With currentPage null
            // it only calls hideButtons, which returns before reaching the still-null menu because
            // onAttach left inputLocked false.
            this.menu = (HeaderScene) this.attach(new HeaderScene());
            this.updateTouchState();
            this.createButtons();
            this.setLayerNow(1);
        }
    }

    /**
     * Layer 1. The footer frame starts 100 below its resting y while the black layer fades out.
     * Once the fade ends it is drawn at y 0 and layer 2 starts.
     */
    private void stateFadeIn() {
        if (this.getElapsed() == 0) {
            this.frames[0].setPosition(0.0f, -100.0f, -50.0f);
            this.frames[0].setEdge(Sprite.Edge.BOTTOM);
            TripleTriadScene.blackLayer.fadeOutBlack();
            TripleTriadScene.informationBar.hideWindows();
        } else {
            if (TripleTriadScene.blackLayer.isFading()) {
                return;
            }
            this.frames[0].draw(0.0f, 0.0f, -50.0f, 5);
            TripleTriadScene.setInputLocked(false);
            TripleTriadScene.informationBar.clearText();
            // With inputLocked true, the next updateButtonSelection, which still has no page, runs
            // hideButtons in full: header input is turned off and all five buttons become INVALID.
            this.inputLocked = true;
            this.setLayerNow(2);
        }
    }

    /**
     * Layer 2. It asks the server whether a message exists and waits while the network manager is
     * busy. It then shows or hides badge frame 6 by the answer and moves to layer 3. A failed
     * request counts as no message.
     */
    private void stateSwitchToggle() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.networkManager.requestMessageExists();
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            boolean hasSelection = false;
            if (TripleTriadScene.networkManager.isSuccess()) {
                // The response object goes through sendRequest, and only its exists field is read
                // afterwards.
                MessageApiMessages.MessageExistsMessages.MessageExistsResponse response = new MessageApiMessages.MessageExistsMessages.MessageExistsResponse();
                TripleTriadScene.networkManager.sendRequest(response);
                hasSelection = response.exists;
            }
            this.hasSelection = hasSelection;
            if (!this.hasSelection) {
                this.frames[6].hide();
            } else {
                this.frames[6].show();
            }
            this.setLayerNow(3);
        }
    }

    /**
     * Layer 3. On its first frame, news is turned on when it is off and the stored counter differs
     * from today's date key. The start-up announcement opens only if networkBusy is false, news is
     * on and tutorial flag 23 is set. Opening it raises networkBusy, so this check cannot open a
     * second one while that flag stays up, and it hides the footer. Otherwise layer 4 follows at
     * once.
     */
    private void stateSaveCheck() {
        if (this.getElapsed() == 0) {
            if (!TripleTriadScene.settings.isNews()) {
                int currentDate = TripleTriadScene.getCurrentDateKey();
                if (TripleTriadScene.settings.getExtraCounter() != currentDate) {
                    TripleTriadScene.settings.enableNews();
                }
            }
            if (!TripleTriadScene.networkBusy && TripleTriadScene.settings.isNews() && TripleTriadScene.tutorialHelper.hasFlag(23)) {
                this.subWindow = (AnnouncementScene) this.attach(new AnnouncementScene(AnnouncementScene.Mode.START_UP, -251.0f));
                TripleTriadScene.networkBusy = true;
                this.hideButtons();
            } else {
                this.setLayerNow(4);
            }
        } else if (this.subWindow.isExited()) {
            this.setLayerNow(4);
            this.subWindow = null;
            this.menu.enableInput();
        }
    }

    /**
     * Layer 4. It detects a change of date since the month and day stored in
     * TripleTriadScene.pendingStage and pendingCard. With no change it leaves on the first frame:
     * to layer 27 when session cards exist or a reward is pending and flag 23 is set, otherwise to
     * layer 5. After a change it stays, requests the daily bonus on the second frame and waits for
     * the network. It then either replays the state goToState put off or makes the same choice
     * between layers 5 and 27.
     */
    private void stateDailyCheck() {
        if (this.getElapsed() == 0) {
            Calendar calendar = Calendar.getInstance();
            // elapsedSeconds holds seconds, so it is scaled to milliseconds. Calendar fields 1, 2
            // and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
            calendar.setTimeInMillis(TripleTriadScene.elapsedSeconds * 1000L);
            calendar.get(1);
            int month = calendar.get(2);
            int day = calendar.get(5);

            boolean isNewDay = false;

            // A change is ignored only when both stored values are -1. If either holds a value, a
            // different month or day makes this a new day.
            if (TripleTriadScene.pendingStage != -1 || TripleTriadScene.pendingCard != -1) {
                if (TripleTriadScene.pendingCard != day || TripleTriadScene.pendingStage != month) {
                    isNewDay = true;
                }
            }

            // on a new day the next frames refresh the card game first
            if (!isNewDay) {
                // This is the same test tryStartEvent uses. Layer 27 shows the reward dialogs
                // first, then goes on to layer 5 when its previous layer is 4.
                if ((TripleTriadScene.sessionCards.size() <= 0 && !TripleTriadScene.rewardPending) || !TripleTriadScene.tutorialHelper.hasFlag(23)) {
                    this.setLayerNow(5);
                } else {
                    this.setLayerNow(27);
                }
            }

            // Both values are stored on every first frame, new day or not. goToState's date check
            // therefore matches today once this layer has run.
            TripleTriadScene.pendingStage = month;
            TripleTriadScene.pendingCard = day;
        } else if (this.getElapsed() == 1) {
            // The layer is still 4 at this point only on a new day, because the first frame
            // switched layers otherwise.
            TripleTriadScene.networkManager.requestDailyBonus();
        } else if (!TripleTriadScene.networkManager.isBusy()) {
            // The replay goes through goToState again. The month and day stored on the first frame
            // now match, so pendingState is mapped to a layer instead of detouring back here. The
            // flag is cleared after the call.
            if (this.waitingForReturn) {
                this.goToState(this.pendingState);
                this.waitingForReturn = false;
            } else if ((TripleTriadScene.sessionCards.size() <= 0 && !TripleTriadScene.rewardPending) || !TripleTriadScene.tutorialHelper.hasFlag(23)) {
                this.setLayerNow(5);
            } else {
                this.setLayerNow(27);
            }
        }
    }

    /**
     * Layer 5. It starts the achievement check and moves to layer 28 once the achievement manager
     * is no longer busy.
     */
    private void stateWaitNetwork() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.achievementManager.beginCheck();
        } else if (!TripleTriadScene.achievementManager.isBusy()) {
            this.setLayerNow(28);
        }
    }

    /**
     * Layer 28. It compares the unlock level from getMaxAvailableCount with the level stored in
     * TripleTriadScene.lastResult. If a level was stored (not -1), it differs and flag 23 is set,
     * the unlock jingle plays, the effect pitch drops and a small OK dialog opens. Otherwise the
     * home page follows at once. The new level is stored either way, so lastResult 1 with level 2
     * opens the dialog once, while lastResult -1 only records 2.
     */
    private void stateRewardDialog() {
        if (this.getElapsed() == 0) {
            int newTurns = TripleTriadScene.lastResult;
            int maxTurns = this.getMaxAvailableCount();
            if (TripleTriadScene.lastResult != -1 && TripleTriadScene.lastResult != maxTurns && TripleTriadScene.tutorialHelper.hasFlag(23)) {
                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.JINGLE_UNLOCK));
                // The pitch becomes 30% of the BGM volume fraction while the jingle plays. Volume
                // 80 gives 0.8 × 0.3 = 0.24, and the idle branch below puts it back to 0.8.
                AppController.audioManager.setEffectPitch(TripleTriadScene.settings.getBgmVolume() / 100.0f * 0.3f);
                this.dialog = (OKDialog) this.attach(new OKDialog());
                this.dialog.setDialogSize(CommonDialog.Size.SMALL);
                this.dialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
                this.dialog.setSystemText("dialog_0502001");
            } else {
                this.selectedIndex = 0;
                // Either multiplayer mode opens on layer 7 with button 1 highlighted; every other
                // mode opens on layer 6 with button 0.
                if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH || TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
                    this.selectedIndex = 1;
                    this.setLayerNow(7);
                } else {
                    this.setLayerNow(6);
                }
            }
            TripleTriadScene.lastResult = maxTurns;
        } else if (this.dialog.isIdle()) {
            AppController.audioManager.setEffectPitch(TripleTriadScene.settings.getBgmVolume() / 100.0f * 1.0f);
            this.dialog.exit();
            this.dialog = null;
            this.selectedIndex = 0;
            this.setLayerNow(6);
        } else {
            // The first choice made on a dialog that is not finished closes it. Later frames wait
            // until it reports idle.
            if (!this.dialog.hasChoice() || this.dialog.isFinished()) {
                return;
            }
            this.dialog.close();
        }
    }

    /**
     * Layer 6, the page behind footer button 0. The first frame resets the history to this layer
     * and shows the header panel, narrow textbox and message. It also resets the information bar
     * and enables header input. Later frames attach SingleHomeScene once and pass its exit code to
     * goToState when it exits.
     */
    private void stateSystemInfo() {
        if (this.getElapsed() == 0) {
            this.selectedIndex = 0;
            this.resetSelectionHistory();
            this.menu.showPanel();
            this.menu.showNarrowTextbox();
            this.menu.showMessage("system_0201001");
            TripleTriadScene.informationBar.reset();
            TripleTriadScene.informationBar.replaceText("information_0201001");
            this.menu.enableInput();
        } else {
            // No page is attached while the header still reports its visible state.
            if (this.menu.isVisibleState()) {
                return;
            }

            // currentPage takes the value of scene after the branch: the new page when one is
            // attached, null after an exit. goToState runs before that assignment, so its default
            // case still sees the page. A page that is still running returns before the
            // assignment.
            SingleHomeScene scene = null;

            if (this.currentPage == null) {
                scene = (SingleHomeScene) this.attach(new SingleHomeScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
            }

            this.currentPage = scene;
        }
    }

    /**
     * Layer 7, the page behind footer button 1. It follows the shape of layer 6 with
     * MultiHomeScene, except that header input is not enabled here. The page is attached and then
     * checked for exit in the same pass.
     */
    private void stateSystemInfoAlt() {
        if (this.getElapsed() == 0) {
            this.selectedIndex = 1;
            this.resetSelectionHistory();
            this.menu.showPanel();
            this.menu.showNarrowTextbox();
            this.menu.showMessage("system_0301001");
            TripleTriadScene.informationBar.reset();
            TripleTriadScene.informationBar.replaceText("information_0301001");
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            if (this.currentPage == null) {
                this.currentPage = (MultiHomeScene) this.attach(new MultiHomeScene());
            }
            if (this.currentPage.isExited()) {
                this.goToState(this.currentPage.getExitCode());
                this.currentPage = null;
            }
        }
    }

    /**
     * Layer 8, the page behind footer button 2. It also clears keepDialogOpen, which
     * refreshButtons reads for button 2 during the tutorial.
     */
    private void stateCardHome() {
        if (this.getElapsed() == 0) {
            this.selectedIndex = 2;
            this.keepDialogOpen = false;
            this.resetSelectionHistory();
            this.menu.showPanel();
            this.menu.showNarrowTextbox();
            this.menu.showMessage("system_0501001");
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            CardHomeScene scene = null;

            if (this.currentPage == null) {
                scene = (CardHomeScene) this.attach(new CardHomeScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
            }

            this.currentPage = scene;
        }
    }

    /**
     * Layer 9, a sub-page reached by code 13. It pushes itself on the history so that back returns
     * to the page before it. It hides the header panel instead of showing a message.
     */
    private void stateDeck() {
        if (this.getElapsed() == 0) {
            this.keepDialogOpen = false;
            this.pushSelectionHistory();
            this.menu.hidePanel();
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            DeckScene scene = null;

            if (this.currentPage == null) {
                scene = (DeckScene) this.attach(new DeckScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
            }

            this.currentPage = scene;
        }
    }

    /**
     * Layer 10, the page behind footer button 3. It resets the history like the other footer roots
     * but hides the header panel.
     */
    private void stateMailHome() {
        if (this.getElapsed() == 0) {
            this.selectedIndex = 3;
            this.resetSelectionHistory();
            this.menu.hidePanel();
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            MailHomeScene scene = null;

            if (this.currentPage == null) {
                scene = (MailHomeScene) this.attach(new MailHomeScene());
            } else if (this.currentPage.isExited()) {
                this.goToState(this.currentPage.getExitCode());
                scene = null;
            } else {
                return;
            }

            this.currentPage = scene;
        }
    }

    /**
     * Layer 11, the page behind footer button 4. isTransitionBlocked lets layers 17 to 24 and 26
     * be entered only from here.
     */
    private void stateMainMenu() {
        if (this.getElapsed() == 0) {
            this.selectedIndex = 4;
            this.resetSelectionHistory();
            this.menu.showPanel();
            this.menu.showNarrowTextbox();
            this.menu.showMessage("system_1001001");
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            MainMenuScene scene = null;

            if (this.currentPage == null) {
                scene = (MainMenuScene) this.attach(new MainMenuScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
            }

            this.currentPage = scene;
        }
    }

    /**
     * Layer 13, reached by code 11. The wide textbox is used once tutorial flag 0 is set, the
     * narrow one before that.
     */
    private void stateRuleSetting() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.showPanel();
            if (TripleTriadScene.tutorialHelper.hasFlag(0)) {
                this.menu.showWideTextbox();
            } else {
                this.menu.showNarrowTextbox();
            }
            this.menu.showMessage("system_0202001");
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            RuleSettingScene scene = null;

            if (this.currentPage == null) {
                scene = (RuleSettingScene) this.attach(new RuleSettingScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
            }

            this.currentPage = scene;
        }
    }

    /**
     * Layer 14, reached by code 12. It pushes itself on the history only when tutorial flag 0 is
     * set. The deck-select page is created in one mode, and setGroup is then given that same mode.
     */
    private void stateBattleMenu() {
        if (this.getElapsed() == 0) {
            this.menu.showPanel();
            if (TripleTriadScene.tutorialHelper.hasFlag(0)) {
                this.pushSelectionHistory();
                this.menu.showWideTextbox();
            } else {
                this.menu.showNarrowTextbox();
            }
            this.menu.showMessage("system_0205001");
        } else if (!this.menu.isVisibleState()) {
            if (this.currentPage == null) {
                DeckSelectScene.Mode mode = DeckSelectScene.Mode.BATTLE;
                // Only a Bluetooth host gets NEXT; a game-service host and every guest get BATTLE.
                if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH && TripleTriadScene.playerSide == TripleTriadScene.PlayerSide.HOST) {
                    mode = DeckSelectScene.Mode.NEXT;
                }
                this.currentPage = (DeckSelectScene) this.attach(new DeckSelectScene(mode));
                ((DeckSelectScene) this.currentPage).setGroup(mode);
            } else if (this.currentPage.isExited()) {
                this.goToState(this.currentPage.getExitCode());
                this.currentPage = null;
            }
        }
    }

    /**
     * Layer 15, the target of codes 14, 15 and 16. It pushes itself on the history and runs
     * MatchingScene under a wide textbox.
     */
    private void stateMatching() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.showPanel();
            this.menu.showMessage("system_0306001");
            this.menu.showWideTextbox();
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            MatchingScene matching = null;

            if (this.currentPage == null) {
                matching = (MatchingScene) this.attach(new MatchingScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
            }
            this.currentPage = matching;
        }
    }

    private void stateUnused1() {
    }

    private void stateUnused2() {
    }

    private void stateUnused3() {
    }

    /**
     * Layer 32 switches to layer 7 on its first frame.
     */
    private void stateExit() {
        this.setLayerNow(7);
    }

    /**
     * Layer 33 fades to black, then leaves the menu with pendingState as set by goToState (the
     * root's codes: 0 battle, 1 title, 2 quit).
     */
    private void stateSubState() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.blackLayer.fadeInBlack();
        } else if (!TripleTriadScene.blackLayer.isFading()) {
            this.terminate(this.pendingState);
        }
    }

    /**
     * Layer 16. Unlike the other page layers, it attaches HostSelectScene on its first frame
     * without waiting for the header, and it does not touch the panel. Later frames only poll the
     * page for exit.
     */
    private void stateItemList() {
        if (this.getElapsed() == 0) {
            this.menu.showMessage("system_0303001");
            this.menu.showWideTextbox();
            this.pushSelectionHistory();
            this.currentPage = (HostSelectScene) this.attach(new HostSelectScene());
        } else {
            if (!this.currentPage.isExited()) {
                return;
            }
            this.goToState(this.currentPage.getExitCode());
            this.currentPage = null;
        }
    }

    /**
     * Layer 12, reached by code 8. It hides the header panel and runs AlbumDeckScene as a
     * sub-page.
     */
    private void stateAlbumDeck() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.hidePanel();
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            AlbumDeckScene albumDeck;
            if (this.currentPage == null) {
                albumDeck = (AlbumDeckScene) this.attach(new AlbumDeckScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
                albumDeck = null;
            }
            this.currentPage = albumDeck;
        }
    }

    /**
     * Layer 17, reached by code 19. It opens the announcement page in MENU mode, while layer 3
     * uses START_UP.
     */
    private void stateSettingsMenu() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.showPanel();
            this.menu.showWideTextbox();
            this.menu.showMessage("system_0701001");
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            AnnouncementScene scene;
            if (this.currentPage == null) {
                scene = (AnnouncementScene) this.attach(new AnnouncementScene(AnnouncementScene.Mode.MENU, 1.0f));
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
                scene = null;
            }
            this.currentPage = scene;
        }
    }

    /**
     * Layer 19, reached by code 20. When the name page exits, the header title text is refreshed
     * before goToState moves on.
     */
    private void stateNameInput() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.showPanel();
            this.menu.showWideTextbox();
            this.menu.showMessage("system_1101001");
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            NameInputScene scene;
            if (this.currentPage == null) {
                scene = (NameInputScene) this.attach(new NameInputScene(NameInputScene.Mode.SETTING));
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.menu.refreshTitleText();
                this.goToState(this.currentPage.getExitCode());
                scene = null;
            }
            this.currentPage = scene;
        }
    }

    /**
     * Layer 18, reached by code 18, which maps to itself. It runs AchievementBoardPage under the
     * wide textbox.
     */
    private void stateAchievementBoard() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.showPanel();
            this.menu.showWideTextbox();
            this.menu.showMessage("system_1201001");
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            AchievementBoardPage scene;
            if (this.currentPage == null) {
                scene = (AchievementBoardPage) this.attach(new AchievementBoardPage());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
                scene = null;
            }
            this.currentPage = scene;
        }
    }

    /**
     * Layer 20, reached by code 21. It shows the panel and wide textbox without a message and
     * opens ShopScene in its default mode.
     */
    private void stateShop() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.showPanel();
            this.menu.showWideTextbox();
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            ShopScene shopScene;
            if (this.currentPage == null) {
                shopScene = (ShopScene) this.attach(new ShopScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
                shopScene = null;
            }
            this.currentPage = shopScene;
        }
    }

    /**
     * Layer 22, reached by code 23, which header button 1 sends. Footer button 4 stays the
     * selected one.
     */
    private void stateCrystalShop() {
        if (this.getElapsed() == 0) {
            this.selectedIndex = 4;
            this.pushSelectionHistory();
            this.menu.showPanel();
            this.menu.showWideTextbox();
            this.menu.showMessage("system_0901001");
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            ShopScene shopScene;
            if (this.currentPage == null) {
                shopScene = (ShopScene) this.attach(new ShopScene(ShopScene.ShopMode.CRYSTAL));
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
                shopScene = null;
            }
            this.currentPage = shopScene;
        }
    }

    /**
     * Layer 21, reached by code 22, which header button 2 sends. Footer button 4 stays the
     * selected one.
     */
    private void stateGilShop() {
        if (this.getElapsed() == 0) {
            this.selectedIndex = 4;
            this.pushSelectionHistory();
            this.menu.showPanel();
            this.menu.showWideTextbox();
            this.menu.showMessage("system_0801001");
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            ShopScene shopScene;
            if (this.currentPage == null) {
                shopScene = (ShopScene) this.attach(new ShopScene(ShopScene.ShopMode.GIL));
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
                shopScene = null;
            }
            this.currentPage = shopScene;
        }
    }

    /**
     * Layer 23, reached by code 24. It hides the panel and turns off header input and the footer
     * while the policy page runs. Header input comes back before goToState, so the next page
     * starts with it on.
     */
    private void statePolicy() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.hidePanel();
            this.menu.disableInput();
            this.hideButtons();
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            UserPolicyScene userPolicyScene;
            if (this.currentPage == null) {
                userPolicyScene = (UserPolicyScene) this.attach(new UserPolicyScene(UserPolicyScene.Mode.POLICY));
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.menu.enableInput();
                this.goToState(this.currentPage.getExitCode());
                userPolicyScene = null;
            }
            this.currentPage = userPolicyScene;
        }
    }

    /**
     * Layer 24, reached by code 25. It runs HelpScene with the panel, message and wide textbox.
     */
    private void stateHelp() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.showPanel();
            this.menu.showMessage("system_1301001");
            this.menu.showWideTextbox();
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            HelpScene helpScene;
            if (this.currentPage == null) {
                helpScene = (HelpScene) this.attach(new HelpScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
                helpScene = null;
            }
            this.currentPage = helpScene;
        }
    }

    /**
     * Layer 25, reached by code 27. isTransitionBlocked allows it only from layer 8.
     */
    private void stateCardCreate() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.hidePanel();
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            CardCreateScene infoScene;
            if (this.currentPage == null) {
                infoScene = (CardCreateScene) this.attach(new CardCreateScene());
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.goToState(this.currentPage.getExitCode());
                infoScene = null;
            }
            this.currentPage = infoScene;
        }
    }

    /**
     * Layer 26, reached by code 26. It works like layer 23 but opens UserPolicyScene in LAW mode.
     */
    private void stateLaw() {
        if (this.getElapsed() == 0) {
            this.pushSelectionHistory();
            this.menu.hidePanel();
            this.menu.disableInput();
            this.hideButtons();
        } else {
            if (this.menu.isVisibleState()) {
                return;
            }

            UserPolicyScene userPolicyScene;
            if (this.currentPage == null) {
                userPolicyScene = (UserPolicyScene) this.attach(new UserPolicyScene(UserPolicyScene.Mode.LAW));
            } else if (!this.currentPage.isExited()) {
                return;
            } else {
                this.menu.enableInput();
                this.goToState(this.currentPage.getExitCode());
                userPolicyScene = null;
            }
            this.currentPage = userPolicyScene;
        }
    }

    /**
     * Layer 27. It shows up to two OK dialogs in turn: a reward notice when rewardPending is set,
     * then a daily-bonus message built from sessionCards[0]. With no reward pending, only the
     * bonus message appears. Nothing runs while the network manager or tutorial helper is busy.
     * While a dialog is open, the parent's group ID_5 is blocked and footer input is off; the last
     * dialog's clean-up undoes both.
     */
    private void stateRewardEvent() {
        if (!TripleTriadScene.networkManager.isBusy() && !TripleTriadScene.tutorialHelper.isAwaitingResponse()) {
            if (this.dialog == null) {
                if (TripleTriadScene.rewardPending) {
                    this.dialog = (OKDialog) this.attach(new OKDialog());
                    AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));
                    this.dialog.setSystemText("dialog_9801004");
                } else {
                    FilePath text;
                    // The bonus entry's type depends on the game mode: BattleResultResponse items
                    // for a multiplayer guest, BattleResultNoHostResponse items for any other
                    // multiplayer side, BattleResultSyncResponse items otherwise. A null entry
                    // skips the dialog and goes to layer 5.
                    if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH || TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
                        if (TripleTriadScene.playerSide == TripleTriadScene.PlayerSide.GUEST) {
                            BattleMessages.BattleResultMessages.BattleResultResponse.DailyBonusItem bonusItem = (BattleMessages.BattleResultMessages.BattleResultResponse.DailyBonusItem) TripleTriadScene.sessionCards.get(0);
                            if (bonusItem == null) {
                                this.setLayerNow(5);
                                return;
                            }
                            String itemCount = String.valueOf(bonusItem.itemCount);
                            FilePath rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801003");
                            // Text 9801003 is used for a count below 2 and 9801005 from 2 up.
                            // {PP_NUM} is replaced by the count, so itemCount 3 picks 9801005 and
                            // puts 3 in place of {PP_NUM}.
                            if (bonusItem.itemCount >= 2) {
                                rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801005");
                            }
                            text = new FilePath(rawText);
                            text.replace("{PP_NUM}", new FilePath(itemCount));
                            this.dialog = (OKDialog) this.attach(new OKDialog());
                        } else {
                            BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse.DailyBonusNoHostItem bonusItem = (BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse.DailyBonusNoHostItem) TripleTriadScene.sessionCards.get(0);
                            if (bonusItem == null) {
                                this.setLayerNow(5);
                                return;
                            }
                            String itemCount = String.valueOf(bonusItem.itemCount);
                            FilePath rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801003");
                            if (bonusItem.itemCount >= 2) {
                                rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801005");
                            }
                            text = new FilePath(rawText);
                            text.replace("{PP_NUM}", new FilePath(itemCount));
                            this.dialog = (OKDialog) this.attach(new OKDialog());
                        }
                    } else {
                        BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncResponse.DailyBonusSyncItem bonusItem = (BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncResponse.DailyBonusSyncItem) TripleTriadScene.sessionCards.get(0);
                        if (bonusItem == null) {
                            this.setLayerNow(5);
                            return;
                        }
                        String itemCount = String.valueOf(bonusItem.itemCount);
                        FilePath rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801003");
                        if (bonusItem.itemCount >= 2) {
                            rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801005");
                        }
                        text = new FilePath(rawText);
                        text.replace("{PP_NUM}", new FilePath(itemCount));
                        this.dialog = (OKDialog) this.attach(new OKDialog());
                    }
                    this.dialog.setText(text.getValue(), null);
                }
                ((TripleTriadScene) this.getParent()).setBlocked(true, Task.GroupId.ID_5);
                TripleTriadScene.setInputLocked(false);
            } else if (this.dialog.hasChoice()) {
                this.dialog.close();
            } else if (this.dialog.isIdle()) {
                this.dialog.exit();
                this.dialog = null;
                // The reward notice leads on to the bonus message. rewardPending is cleared, a new
                // dialog is attached and the method returns, so the next idle dialog reaches the
                // clean-up below with rewardPending false. A null entry sends the clean-up to run
                // at once.
                if (TripleTriadScene.rewardPending) {
                    this.showBadge();
                    TripleTriadScene.rewardPending = false;
                    if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH || TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
                        if (TripleTriadScene.playerSide == TripleTriadScene.PlayerSide.GUEST) {
                            BattleMessages.BattleResultMessages.BattleResultResponse.DailyBonusItem bonusItem = (BattleMessages.BattleResultMessages.BattleResultResponse.DailyBonusItem) TripleTriadScene.sessionCards.get(0);
                            if (bonusItem != null) {
                                String itemCount = String.valueOf(bonusItem.itemCount);
                                FilePath rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801003");
                                if (bonusItem.itemCount >= 2) {
                                    rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801005");
                                }
                                FilePath text = new FilePath(rawText);
                                text.replace("{PP_NUM}", new FilePath(itemCount));
                                this.dialog = (OKDialog) this.attach(new OKDialog());
                                this.dialog.setText(text.getValue(), null);
                                return;
                            }
                        } else {
                            BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse.DailyBonusNoHostItem bonusItem = (BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse.DailyBonusNoHostItem) TripleTriadScene.sessionCards.get(0);
                            if (bonusItem != null) {
                                String itemCount = String.valueOf(bonusItem.itemCount);
                                FilePath rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801003");
                                if (bonusItem.itemCount >= 2) {
                                    rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801005");
                                }
                                FilePath text = new FilePath(rawText);
                                text.replace("{PP_NUM}", new FilePath(itemCount));
                                this.dialog = (OKDialog) this.attach(new OKDialog());
                                this.dialog.setText(text.getValue(), null);
                                return;
                            }
                        }
                    } else {
                        BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncResponse.DailyBonusSyncItem bonusItem = (BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncResponse.DailyBonusSyncItem) TripleTriadScene.sessionCards.get(0);
                        if (bonusItem != null) {
                            String itemCount = String.valueOf(bonusItem.itemCount);
                            FilePath rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801003");
                            if (bonusItem.itemCount >= 2) {
                                rawText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_9801005");
                            }
                            FilePath text = new FilePath(rawText);
                            text.replace("{PP_NUM}", new FilePath(itemCount));
                            this.dialog = (OKDialog) this.attach(new OKDialog());
                            this.dialog.setText(text.getValue(), null);
                            return;
                        }
                    }
                }
                // Clean-up after the last dialog. It releases the session cards and clears
                // rewardPending, the two inputs to the layer-27 test in tryStartEvent and layer 4.
                // It then lifts the ID_5 block and turns footer input back on.
                TripleTriadScene.sessionCards.releaseAll();
                TripleTriadScene.rewardPending = false;
                TripleTriadScene parentScene = (TripleTriadScene) this.getParent();
                parentScene.setBlocked(false, Task.GroupId.ID_5);
                TripleTriadScene.setInputLocked(true);
                // Coming from layer 4 means start-up, which continues at layer 5; otherwise
                // restoreLayer chooses the layer to resume.
                if (this.getPrevLayer() == 4) {
                    this.setLayerNow(5);
                } else {
                    this.restoreLayer();
                }
            }
        }
    }

    /**
     * Decides whether entering layer from prevLayer falls outside the allowed flow, stores the
     * answer in transitionBlocked and returns it. For example, layer 13 from 7 gives false and
     * from 11 gives true. Layer 6 is allowed only from 13 or 16 in SINGLE mode, and layer 7 only
     * from those in any other mode. Layer 10 is always blocked. goToState calls it right after
     * each setLayerNow.
     */
    private static boolean isTransitionBlocked(int layer, int prevLayer) {
        switch (layer) {
            case 6:
                transitionBlocked = (prevLayer != 13 && prevLayer != 16) || TripleTriadScene.gameMode != TripleTriadScene.GameMode.SINGLE;
                break;
            case 7:
                transitionBlocked = (prevLayer != 13 && prevLayer != 16) || TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE;
                break;
            case 8:
                transitionBlocked = prevLayer != 9 && prevLayer != 12 && prevLayer != 25;
                break;
            case 9:
            case 12:
            case 25:
                transitionBlocked = prevLayer != 8;
                break;
            case 10:
                transitionBlocked = true;
                break;
            case 11:
                transitionBlocked = prevLayer != 17 && prevLayer != 19 && prevLayer != 18 && prevLayer != 20
                        && prevLayer != 21 && prevLayer != 22 && prevLayer != 23 && prevLayer != 24;
                break;
            case 13:
                transitionBlocked = prevLayer != 6 && prevLayer != 7 && prevLayer != 14;
                break;
            case 14:
                transitionBlocked = prevLayer != 13 && prevLayer != 16 && prevLayer != 15;
                break;
            case 15:
                transitionBlocked = prevLayer != 14 && prevLayer != 16;
                break;
            case 16:
                transitionBlocked = prevLayer != 7 && prevLayer != 14;
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
                transitionBlocked = prevLayer != 11;
                break;
            default:
                break;
        }
        return transitionBlocked;
    }

    /**
     * Runs after every layer handler. With no page attached, the footer is hidden. While neither
     * the network manager nor the loader is busy, the global TripleTriadScene.inputLocked flag
     * rules: off hides the footer, on refreshes it and acts on at most one decided footer button
     * or header choice. While either is busy and flag 23 is set, the buttons are only disabled and
     * stray highlights cleared.
     */
    private void updateButtonSelection() {
        if (this.currentPage == null) {
            this.hideButtons();
            return;
        }
        if (!TripleTriadScene.networkManager.isBusy() && !AppController.resourceLoader.isBusy()) {
            if (!TripleTriadScene.inputLocked) {
                this.hideButtons();
                return;
            }
            for (int i = 0; i < 5; ++i) {
                this.buttons[i].enable();
            }
            // refreshButtons returns at once unless hideButtons has cleared inputLocked since its
            // last run.
            this.refreshButtons();
            // Each footer button is ignored while its own page is showing: button 0 on layer 6, 1
            // on 7, 2 on 8, 3 on 10, 4 on 11. The codes given to open (5, 6, 7, 9 and 10) are the
            // ones goToState turns into exactly those layers. Footer input is turned off first, so
            // the footer hides on the next frame.
            if (this.buttons[0].isDecided() && this.getLayer() != 6) {
                TripleTriadScene.setInputLocked(false);
                this.buttons[this.selectedIndex].setState(Button2.State.DEFAULT);
                this.hideButtons();
                this.currentPage.open(5);
            } else if (this.buttons[1].isDecided() && this.getLayer() != 7) {
                TripleTriadScene.setInputLocked(false);
                this.buttons[this.selectedIndex].setState(Button2.State.DEFAULT);
                this.hideButtons();
                this.currentPage.open(6);
            } else if (this.buttons[2].isDecided() && this.getLayer() != 8) {
                TripleTriadScene.setInputLocked(false);
                // Only the card button also resets the tutorial helper before leaving.
                TripleTriadScene.tutorialHelper.resetHelper();
                this.buttons[this.selectedIndex].setState(Button2.State.DEFAULT);
                this.hideButtons();
                this.currentPage.open(7);
            } else if (this.buttons[3].isDecided() && this.getLayer() != 10) {
                TripleTriadScene.setInputLocked(false);
                this.buttons[this.selectedIndex].setState(Button2.State.DEFAULT);
                this.hideButtons();
                this.currentPage.open(9);
            } else if (this.buttons[4].isDecided() && this.getLayer() != 11) {
                TripleTriadScene.setInputLocked(false);
                this.buttons[this.selectedIndex].setState(Button2.State.DEFAULT);
                this.hideButtons();
                this.currentPage.open(10);
            } else {
                // Header choices are read only on a frame when no footer button was decided.
                HeaderScene.HeaderChoice pressed = this.menu.updateTouchState();
                if (pressed != HeaderScene.HeaderChoice.NONE) {
                    if (!TripleTriadScene.inputLocked) {
                        this.menu.resetSelection();
                        return;
                    }
                    switch (pressed) {
                        // BACK sends code 4, which goToState resolves through popSelectionHistory.
                        // The highlight then moves to the footer button that matches the previous
                        // layer.
                        case BACK: {
                            TripleTriadScene.setInputLocked(false);
                            TripleTriadScene.informationBar.goBack();
                            this.buttons[this.selectedIndex].setState(Button2.State.DEFAULT);
                            this.currentPage.open(4);
                            // highlight the footer button of the screen we return to
                            switch (this.getPrevLayer()) {
                                case 6:
                                    this.selectedIndex = 0;
                                    break;
                                case 7:
                                    this.selectedIndex = 1;
                                    break;
                                case 8:
                                    this.selectedIndex = 2;
                                    break;
                                case 10:
                                    this.selectedIndex = 3;
                                    break;
                                case 11:
                                    this.selectedIndex = 4;
                                    break;
                                default:
                                    break;
                            }
                            // When the previous layer is not a footer root, selectedIndex keeps
                            // its value and that button is highlighted again.
                            this.buttons[this.selectedIndex].setState(Button2.State.SELECT);
                            break;
                        }
                        case BUTTON_1: {
                            // Header button 1 sends code 23, which leads to layer 22, and button 2
                            // sends code 22, which leads to layer 21. Each is ignored while its
                            // target layer is already showing.
                            if (this.getLayer() != 22) {
                                TripleTriadScene.setInputLocked(false);
                                this.currentPage.open(23);
                            }
                            break;
                        }
                        case BUTTON_2: {
                            if (this.getLayer() != 21) {
                                TripleTriadScene.setInputLocked(false);
                                this.currentPage.open(22);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Any choice other than NONE is reset after the switch, whether or not it was
                    // acted on.
                    this.menu.resetSelection();
                }
            }
            // More than one button in SELECT is repaired by setting every button except
            // selectedIndex back to DEFAULT. For example, SELECT on buttons 2 and 4 with
            // selectedIndex 4 resets button 2.
            int selectedCount = 0;
            for (int i = 0; i < 5; ++i) {
                if (this.buttons[i].getState() == Button2.State.SELECT) {
                    selectedCount++;
                }
            }
            if (selectedCount > 1) {
                for (int i = 0; i < 5; ++i) {
                    if (i != this.selectedIndex) {
                        this.buttons[i].setState(Button2.State.DEFAULT);
                    }
                }
            }
            return;
        }
        // Busy path: buttons are disabled, but the selected one keeps its highlight while the
        // others lose SELECT and SELECT_TOUCHED. Before flag 23 is set, nothing changes here.
        if (TripleTriadScene.tutorialHelper.hasFlag(23)) {
            for (int i = 0; i < 5; ++i) {
                this.buttons[i].disable();
                if (i != this.selectedIndex && (this.buttons[i].getState() == Button2.State.SELECT || this.buttons[i].getState() == Button2.State.SELECT_TOUCHED)) {
                    this.buttons[i].setState(Button2.State.DEFAULT);
                }
            }
        }
    }

    /**
     * Records the current layer in the history. Scanning from slot 0, the first -1 slot takes the
     * layer and the slot after it becomes the new end. If the layer is already present, everything
     * after it is cut, so revisiting a layer unwinds the trail. For example, [6, 13, -1] on layer
     * 14 becomes [6, 13, 14, -1], and pushing on layer 13 afterwards gives [6, 13, -1, -1, -1].
     */
    private void pushSelectionHistory() {
        for (int i = 0; i < 5; ++i) {
            if (this.selectionHistory[i] == -1) {
                this.selectionHistory[i] = this.getLayer();
                if (i < 4) {
                    this.selectionHistory[i + 1] = -1;
                }
                return;
            }
            if (this.selectionHistory[i] == this.getLayer()) {
                for (int j = i + 1; j < 5; ++j) {
                    this.selectionHistory[j] = -1;
                }
                return;
            }
        }
        // history is full: drop the oldest entry and append the current layer
        for (int i = 0; i < 4; ++i) {
            this.selectionHistory[i] = this.selectionHistory[i + 1];
        }
        this.selectionHistory[4] = this.getLayer();
    }

    /**
     * Makes the current layer the only entry. Slots 2 to 4 keep old values, but the push scan
     * stops at the -1 in slot 1.
     */
    private void resetSelectionHistory() {
        this.selectionHistory[0] = this.getLayer();
        this.selectionHistory[1] = -1;
    }

    /**
     * Returns the layer to go back to and removes the current one. If the current layer sits at
     * slot i above 0, slot i becomes -1 and slot i - 1 is returned, so [6, 13, 14, -1] on layer 14
     * returns 13 and leaves [6, 13, -1]. At slot 0 the history is left as it is and getPrevLayer
     * is returned. The scan checks all five slots, past any -1.
     */
    private int popSelectionHistory() {
        for (int i = 0; i < 5; ++i) {
            if (this.selectionHistory[i] == this.getLayer()) {
                if (i == 0) {
                    return this.getPrevLayer();
                }
                int previous = this.selectionHistory[i - 1];
                this.selectionHistory[i] = -1;
                return previous;
            }
        }
        // When the current layer is not found, slot 4 is returned and cleared; it holds -1 unless
        // it was filled earlier.
        int last = this.selectionHistory[4];
        this.selectionHistory[4] = -1;
        return last;
    }

    /**
     * Returns 0 until flag 3 is set, and at least 1 after it. The walk stops at the first
     * multi_rule_open_info entry whose requiredWins exceeds the saved multiplayer win count, so the
     * table must be sorted by requiredWins; the last id above 1 before that point wins. With
     * (wins 1, id 1), (wins 5, id 2), (wins 10, id 3) and 7 wins, the result is 2. An empty table
     * gives 1.
     */
    private int getMaxAvailableCount() {
        NodeList2 unlockTable = TripleTriadScene.cardDatabase.getMultiRuleOpens();
        if (!TripleTriadScene.tutorialHelper.hasFlag(3)) {
            return 0;
        }
        int count = 1;
        for (int i = 0; i < unlockTable.size(); ++i) {
            CardData.LevelEntry entry = (CardData.LevelEntry) unlockTable.get(i);
            if (entry.requiredWins > TripleTriadScene.saveData.multiWinCount) {
                break;
            }
            if (entry.id > 1) {
                count = entry.id;
            }
        }
        return count;
    }

    /**
     * Called from onStart. It registers eight AnimationAsset sprites with the renderer and keeps
     * them in frames. layout, updateTouchState, createButtons and the badge methods all index into
     * this array.
     */
    private void createButtonFrames() {
        for (int i = 0; i < 8; ++i) {
            this.frames[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }
    }

    /**
     * Attaches buttons 0 to 4 over frames 1 to 5 and the focus button over footer frame 0, each
     * hit-tested on its "collision" part. Only the focus button has its four sound names set to
     * null.
     */
    private void createButtons() {
        this.buttons[0] = (Button2) this.attach(new Button2(this.frames[1], "collision"));
        this.buttons[1] = (Button2) this.attach(new Button2(this.frames[2], "collision"));
        this.buttons[2] = (Button2) this.attach(new Button2(this.frames[3], "collision"));
        this.buttons[3] = (Button2) this.attach(new Button2(this.frames[4], "collision"));
        this.buttons[4] = (Button2) this.attach(new Button2(this.frames[5], "collision"));
        this.focusButton = (Button2) this.attach(new Button2(this.frames[0], "collision"));
        this.focusButton.setSeName(Button2.State.DECIDED, null);
        this.focusButton.setSeName(Button2.State.SELECT, null);
        this.focusButton.setSeName(Button2.State.SELECT_TOUCHED, null);
        this.focusButton.setSeName(Button2.State.DEFAULT_TOUCHED, null);
    }

    /**
     * Turns a page exit code into the next layer. It first turns footer input off and sets
     * inputLocked, so the next updateButtonSelection hides the buttons in full. If the stored
     * month and day differ from today, the code waits in pendingState while layer 4 runs the daily
     * check, which calls back here. Otherwise code 4 goes back through the history, while code 3,
     * and any unlisted code with a page open, fade out through layer 33. Every other code maps
     * through the table.
     */
    private void goToState(int newState) {
        TripleTriadScene.setInputLocked(false);
        this.inputLocked = true;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TripleTriadScene.elapsedSeconds * 1000L);
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);

        boolean isNewDay = false;

        // No -1 guard here: a month or day of -1 never equals today's values, so it also counts as
        // a change.
        if (TripleTriadScene.pendingStage != month || TripleTriadScene.pendingCard != day) {
            isNewDay = true;
        }

        if (!isNewDay) {
            TripleTriadScene.pendingStage = month;
            TripleTriadScene.pendingCard = day;
            int nextState = 0;
            switch (newState) {
                // Code 3 leaves through the fade-out layer 33 with pendingState 0, so the menu
                // leaves with 0 after the fade.
                case 3: {
                    this.pendingState = 0;
                    this.setLayerNow(33);
                    this.isTransitionBlocked(this.getLayer(), this.getPrevLayer());
                    return;
                }
                // Back: the layer before the current one in the history, or getPrevLayer when the
                // current layer is the first entry.
                case 4: {
                    nextState = this.popSelectionHistory();
                    break;
                }
                // Any unlisted code fades out through layer 33 and leaves with the page's own exit
                // code, not newState.
                default: {
                    Task page = this.currentPage;
                    if (page != null) {
                        this.pendingState = page.getExitCode();
                        this.setLayerNow(33);
                        this.isTransitionBlocked(this.getLayer(), this.getPrevLayer());
                        return;
                    }
                }
                // without an open page this falls through to case 5
                case 5: {
                    this.setLayerNow(6);
                    this.isTransitionBlocked(this.getLayer(), this.getPrevLayer());
                    return;
                }
                // The table is not a fixed offset. Codes 6, 7, 9 and 10 step up by one, 8 goes to
                // 12, 11 to 13, 12 to 14 and 13 to 9. Codes 17 and 20 to 25 step down by one, 19
                // and 27 by two, and 18 and 26 map to themselves.
                case 6: {
                    nextState = 7;
                    break;
                }
                case 7: {
                    nextState = 8;
                    break;
                }
                case 8: {
                    nextState = 12;
                    break;
                }
                case 9: {
                    nextState = 10;
                    break;
                }
                case 10: {
                    nextState = 11;
                    break;
                }
                case 11: {
                    nextState = 13;
                    break;
                }
                case 12: {
                    nextState = 14;
                    break;
                }
                case 13: {
                    nextState = 9;
                    break;
                }
                // Codes 14 to 16 all lead to layer 15.
                case 14:
                case 15:
                case 16: {
                    this.setLayerNow(15);
                    this.isTransitionBlocked(this.getLayer(), this.getPrevLayer());
                    return;
                }
                case 17: {
                    nextState = 16;
                    break;
                }
                case 18: {
                    nextState = 18;
                    break;
                }
                case 19: {
                    nextState = 17;
                    break;
                }
                case 20: {
                    nextState = 19;
                    break;
                }
                case 21: {
                    nextState = 20;
                    break;
                }
                case 22: {
                    nextState = 21;
                    break;
                }
                case 23: {
                    nextState = 22;
                    break;
                }
                case 24: {
                    nextState = 23;
                    break;
                }
                case 25: {
                    nextState = 24;
                    break;
                }
                case 26: {
                    nextState = 26;
                    break;
                }
                case 27: {
                    nextState = 25;
                    break;
                }
            }
            // The call records whether this move falls outside the allowed flow; its result stays
            // in the static field.
            this.setLayerNow(nextState);
            this.isTransitionBlocked(this.getLayer(), this.getPrevLayer());
        } else {
            // a new day runs the daily check before the requested state
            this.pendingState = newState;
            // After its bonus request, layer 4 sees this flag and replays pendingState through
            // goToState. The month and day it stores meanwhile make that second call skip this
            // branch.
            this.waitingForReturn = true;
            this.setLayerNow(4);
        }
    }

    /**
     * Y position of frame 3, the card button animation hooked onto the footer.
     */
    public float getFrameOffsetY() {
        return this.frames[3].getPosition().y;
    }

    /**
     * Hides badge frame 6, which layer 2 shows when a message exists.
     */
    public void hideBadge() {
        this.frames[6].hide();
    }

    /**
     * Shows badge frame 6; layer 27 calls it when a pending reward is acknowledged.
     */
    public void showBadge() {
        this.frames[6].show();
    }

    /**
     * Enters layer 27 under the same test layer 4 uses: session cards or a pending reward, plus
     * tutorial flag 23. Returns whether it switched.
     */
    public boolean tryStartEvent() {
        if ((TripleTriadScene.sessionCards.size() > 0 || TripleTriadScene.rewardPending) && TripleTriadScene.tutorialHelper.hasFlag(23)) {
            this.setLayerNow(27);
            return true;
        }
        return false;
    }

    public Button2 getFocusButton() {
        return this.focusButton;
    }

    /**
     * Only when some touch began, ended or is active does this report true, and then only for a
     * touch on the footer frame's collision part, on any footer button, or on the header. Only the
     * primary position is hit-tested against the footer frame.
     */
    public boolean hasTouchInput() {
        if (AppController.inputManager.touchInput.isAnyBegan() || AppController.inputManager.touchInput.isAnyEnded() || AppController.inputManager.touchInput.isAnyActive()) {
            if (this.frames[0].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision")) {
                return true;
            }
            for (int i = 0; i < 5; ++i) {
                if (this.buttons[i].isTouched()) {
                    return true;
                }
            }
            return this.menu.isCollidingWithPointer();
        }
        return false;
    }

    /**
     * Starts at layer 0 with no page and footer input off. Because transitionBlocked is static,
     * setting it to true here affects every instance.
     */
    @Override
    public void onAttach() {
        this.logInfo("Awake");
        this.currentPage = null;
        this.inputLocked = false;
        TripleTriadMenuScene.transitionBlocked = true;
        TripleTriadScene.setInputLocked(false);
        this.setLayerNow(0);
    }

    /**
     * Reloads the footer and background for the screen side; any other side changes nothing.
     * updateTouchState and onViewRotationEnd call it with the renderer's current side.
     */
    @Override
    public void layout(DisplayManager.Side side) {
        switch (side) {
            case TOP:
            case BOTTOM: {
                this.setupTopBarAnimation();
                break;
            }
            case LEFT:
            case RIGHT: {
                this.setupSideBarAnimation();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Dispatches on the current layer. Layers 29 to 31 do nothing, and button handling follows
     * the handler every frame.
     */
    @Override
    public void onUpdate() {
        switch (this.getLayer()) {
            case 0: {
                this.stateLoad();
                break;
            }
            case 1: {
                this.stateFadeIn();
                break;
            }
            case 2: {
                this.stateSwitchToggle();
                break;
            }
            case 3: {
                this.stateSaveCheck();
                break;
            }
            case 4: {
                this.stateDailyCheck();
                break;
            }
            case 5: {
                this.stateWaitNetwork();
                break;
            }
            case 6: {
                this.stateSystemInfo();
                break;
            }
            case 7: {
                this.stateSystemInfoAlt();
                break;
            }
            case 8: {
                this.stateCardHome();
                break;
            }
            case 9: {
                this.stateDeck();
                break;
            }
            case 10: {
                this.stateMailHome();
                break;
            }
            case 11: {
                this.stateMainMenu();
                break;
            }
            case 12: {
                this.stateAlbumDeck();
                break;
            }
            case 13: {
                this.stateRuleSetting();
                break;
            }
            case 14: {
                this.stateBattleMenu();
                break;
            }
            case 15: {
                this.stateMatching();
                break;
            }
            case 16: {
                this.stateItemList();
                break;
            }
            case 17: {
                this.stateSettingsMenu();
                break;
            }
            case 18: {
                this.stateAchievementBoard();
                break;
            }
            case 19: {
                this.stateNameInput();
                break;
            }
            case 20: {
                this.stateShop();
                break;
            }
            case 21: {
                this.stateGilShop();
                break;
            }
            case 22: {
                this.stateCrystalShop();
                break;
            }
            case 23: {
                this.statePolicy();
                break;
            }
            case 24: {
                this.stateHelp();
                break;
            }
            case 25: {
                this.stateCardCreate();
                break;
            }
            case 26: {
                this.stateLaw();
                break;
            }
            case 27: {
                this.stateRewardEvent();
                break;
            }
            case 28: {
                this.stateRewardDialog();
                break;
            }
            case 29: {
                this.stateUnused1();
                break;
            }
            case 30: {
                this.stateUnused2();
                break;
            }
            case 31: {
                this.stateUnused3();
                break;
            }
            case 32: {
                this.stateExit();
                break;
            }
            case 33: {
                this.stateSubState();
                break;
            }
            default:
                break;
        }
        // Runs after the handler on every layer, including layers 0 to 5, before any page exists.
        this.updateButtonSelection();
    }

    /**
     * Acts only while inputLocked is false, that is, between hideButtons and the next
     * refreshButtons. Once flag 23 is set, all buttons are first reset to DEFAULT. Whichever
     * branch runs, the chosen button ends enabled, in state DEFAULT, with rest state SELECT and
     * confirm state SELECT.
     */
    public void selectButton(int index) {
        if (this.inputLocked) {
            return;
        }
        if (TripleTriadScene.tutorialHelper.hasFlag(23)) {
            for (int i = 0; i < 5; ++i) {
                this.buttons[i].enable();
                this.buttons[i].setRestState(Button2.State.DEFAULT);
                this.buttons[i].setConfirmState(Button2.State.DEFAULT);
                this.buttons[i].setState(Button2.State.DEFAULT);
            }
        }
        if (index != 0 || this.getLayer() != 6) {
            boolean needsSelect = index == 2 & this.getLayer() == 8;
            if (needsSelect) {
                this.buttons[index].setState(Button2.State.SELECT);
                this.buttons[index].setConfirmState(Button2.State.SELECT);
            } else {
                this.buttons[index].setState(Button2.State.DEFAULT);
                this.buttons[index].setConfirmState(Button2.State.SELECT);
            }
        } else {
            this.buttons[index].setState(Button2.State.SELECT);
            this.buttons[index].setConfirmState(Button2.State.SELECT);
        }
        this.buttons[index].setRestState(Button2.State.SELECT);
        this.buttons[index].enable();
        this.buttons[index].setState(Button2.State.DEFAULT);
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Acts only while the footer is shown (inputLocked true). It turns header input off and greys
     * out one button. inputLocked stays true, so a later hideButtons still runs in full.
     */
    public void invalidateButton(int index) {
        if (!this.inputLocked) {
            return;
        }

        this.menu.disableInput();
        this.buttons[index].setState(Button2.State.INVALID);
        this.buttons[index].disable();
    }

    /**
     * Re-runs layout for the new side; updateTouchState is not run again.
     */
    @Override
    public void onViewRotationEnd() {
        this.layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Creates the eight frames that layout, updateTouchState and createButtons read later.
     */
    @Override
    public void onStart() {
        this.logInfo("OnStart");
        this.createButtonFrames();
    }

    /**
     * The layout call first loads the footer into frame 0, whose hook parts the other frames
     * attach to. Frames 1 to 5 then load the five footer button animations at z -1, each parented
     * to its own hook. Frame 6 loads the badge, is parented to hook_icon_badge at z -2, and stays
     * hidden until layer 2 decides.
     */
    public void updateTouchState() {
        this.layout(AppController.graphicRenderer.pipeline.currentSide());
        this.frames[1].setPosition(0.0f, 0.0f, -1.0f);
        this.frames[1].load("ssa/common/common_button_single.ssa", "TripleTriad/Animations/");
        this.frames[1].setParent(this.frames[0], "hook_button_single");
        this.frames[2].setPosition(0.0f, 0.0f, -1.0f);
        this.frames[2].load("ssa/common/common_button_multi.ssa", "TripleTriad/Animations/");
        this.frames[2].setParent(this.frames[0], "hook_button_multi");
        this.frames[3].setPosition(0.0f, 0.0f, -1.0f);
        this.frames[3].load("ssa/common/common_button_card.ssa", "TripleTriad/Animations/");
        this.frames[3].setParent(this.frames[0], "hook_button_card");
        this.frames[4].setPosition(0.0f, 0.0f, -1.0f);
        this.frames[4].load("ssa/common/common_button_mail.ssa", "TripleTriad/Animations/");
        this.frames[4].setParent(this.frames[0], "hook_button_mail");
        this.frames[5].setPosition(0.0f, 0.0f, -1.0f);
        this.frames[5].load("ssa/common/common_button_menu.ssa", "TripleTriad/Animations/");
        this.frames[5].setParent(this.frames[0], "hook_button_menu");
        this.frames[6].loadTextureAuto("ssa/common/common_icon_badge.ssa");
        this.frames[0].showPart("hook_icon_badge");
        this.frames[6].setPosition(0.0f, 0.0f, -2.0f);
        this.frames[6].setParent(this.frames[0], "hook_icon_badge");
        this.frames[6].hide();
    }

    /**
     * Re-shows the footer once per hideButtons. It enables header input and resets every button to
     * DEFAULT, then applies limits by tutorial flag. Without flag 0, or with 0 but not 1, all five
     * are INVALID. With 0 and 1 but not 2, every button except 2 is INVALID, and button 2 stays
     * usable only while keepDialogOpen is set. With flag 2, the rules below choose between all
     * INVALID and highlighting the selected button.
     */
    public void refreshButtons() {
        if (this.inputLocked) {
            return;
        }
        this.menu.enableInput();
        this.inputLocked = true;
        for (int i = 0; i < 5; ++i) {
            this.buttons[i].enable();
            this.buttons[i].setRestState(Button2.State.DEFAULT);
            this.buttons[i].setConfirmState(Button2.State.DEFAULT);
            this.buttons[i].setState(Button2.State.DEFAULT);
        }
        if (!TripleTriadScene.tutorialHelper.hasFlag(0)) {
            for (int i = 0; i < 5; ++i) {
                this.buttons[i].disable();
                this.buttons[i].setState(Button2.State.INVALID);
            }
        } else if (TripleTriadScene.tutorialHelper.hasFlag(0) && !TripleTriadScene.tutorialHelper.hasFlag(1)) {
            this.buttons[3].disable();
            this.buttons[3].setState(Button2.State.INVALID);
            this.buttons[4].disable();
            this.buttons[4].setState(Button2.State.INVALID);
            this.buttons[1].disable();
            this.buttons[1].setState(Button2.State.INVALID);
            this.buttons[0].disable();
            this.buttons[0].setState(Button2.State.INVALID);
            this.buttons[2].disable();
            this.buttons[2].setState(Button2.State.INVALID);
        } else if (!TripleTriadScene.tutorialHelper.hasFlag(1) || TripleTriadScene.tutorialHelper.hasFlag(2)) {
            if (TripleTriadScene.tutorialHelper.hasFlag(2) && !TripleTriadScene.tutorialHelper.hasFlag(3)) {
                for (int i = 0; i < 5; ++i) {
                    this.buttons[i].disable();
                    this.buttons[i].setState(Button2.State.INVALID);
                }
            } else if (!TripleTriadScene.tutorialHelper.hasFlag(3) || TripleTriadScene.tutorialHelper.hasFlag(7)) {
                if (this.selectedIndex != -1) {
                    this.buttons[this.selectedIndex].setState(Button2.State.SELECT);
                    this.buttons[this.selectedIndex].select();
                    this.buttons[this.selectedIndex].setRestState(Button2.State.SELECT);
                }
            } else {
                // The count stored under 409002001 is read before the buttons are greyed out. It
                // matters only on layer 6, where a positive count together with keepDialogOpen
                // brings back button 2.
                long bannerCount = TripleTriadScene.saveData.cardCounts.getValue(409002001);
                for (int i = 0; i < 5; ++i) {
                    this.buttons[i].disable();
                    this.buttons[i].setState(Button2.State.INVALID);
                }
                if (this.getLayer() == 6 && bannerCount > 0L) {
                    // Returning here leaves button 2 INVALID as well.
                    if (!this.keepDialogOpen) {
                        return;
                    }
                    this.buttons[2].enable();
                    this.buttons[2].setState(Button2.State.DEFAULT);
                }
            }
        } else {
            this.buttons[3].disable();
            this.buttons[3].setState(Button2.State.INVALID);
            this.buttons[4].disable();
            this.buttons[4].setState(Button2.State.INVALID);
            this.buttons[1].disable();
            this.buttons[1].setState(Button2.State.INVALID);
            this.buttons[0].disable();
            this.buttons[0].setState(Button2.State.INVALID);
            // With keepDialogOpen set, button 2 keeps the enabled DEFAULT state given at the top
            // of the method.
            if (this.keepDialogOpen) {
                return;
            }
            this.buttons[2].disable();
            this.buttons[2].setState(Button2.State.INVALID);
        }
    }

    /**
     * Runs once per show. It returns at once when inputLocked is already false, otherwise turns
     * header input off, greys out all five buttons and clears the flag so refreshButtons can run
     * again.
     */
    public void hideButtons() {
        if (!this.inputLocked) {
            return;
        }
        this.menu.disableInput();
        this.inputLocked = false;
        for (int i = 0; i < 5; ++i) {
            this.buttons[i].disable();
            this.buttons[i].setState(Button2.State.INVALID);
        }
    }

    public void showPanel() {
        this.menu.showPanel();
    }

    public HeaderScene getMenu() {
        return this.menu;
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public void onViewRotationBegin() {
    }
}
