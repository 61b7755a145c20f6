/*
 * Runs the multiplayer home menu as a state machine that advances once per update: onUpdate
 * dispatches on the task's current layer (0 to 15). Each handler does its setup when getElapsed()
 * is 0, then polls sprites, buttons, dialogs or the loader, and calls setLayerNow to pick the next
 * layer. The flow loads assets, slides the main panel in, and offers Bluetooth and online play, a
 * help tutorial, a match-up dialog (recruit or search) and a lock dialog that can attach a
 * three-digit number to a recruited game. Leaving goes through open() or pendingState: layer 13
 * slides the panel out and calls terminate with the stored state. The online path picks an
 * account, builds the online messenger on the main thread through a Handler, connects, and waits
 * up to 60 seconds before offering a retry.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MultiHomeScene extends MenuTask
{
    /**
     * Layout, button and dialog animations, queued as one batch by loadResources on entry to layer
     * 0; the list ends with a null entry. The number font and the help files are not listed here:
     * setupVerticalLayout, setupHorizontalLayout and showHelp load them.
     */
    private static final String[] SSA_PATHS = new String[]
    {
        "ssa/multi/lyt_scene_multi_home_v.ssa",
        "ssa/multi/lyt_scene_multi_home_h.ssa",
        "ssa/multi/multi_button_online.ssa",
        "ssa/multi/multi_button_bluetooth.ssa",
        "ssa/multi/multi_button_recruit.ssa",
        "ssa/multi/multi_button_search.ssa",
        "ssa/common/lyt_dialog_common_l_2.ssa",
        "ssa/multi/lyt_dialog_multi_matchup_mode.ssa",
        "ssa/multi/lyt_dialog_multi_lock_setting.ssa",
        "ssa/common/common_button_close.ssa",
        "ssa/common/common_button_next.ssa",
        "ssa/common/common_button_yes.ssa",
        "ssa/common/common_button_no.ssa",
        "ssa/common/common_button_fight1.ssa",
        "ssa/common/common_button_check.ssa",
        "ssa/common/common_frame_lock.ssa",
        "ssa/multi/lyt_scene_multi_user_detail_v.ssa",
        "ssa/multi/lyt_scene_multi_user_detail_h.ssa",
        "ssa/multi/multi_button_help.ssa",
        null
    };

    /**
     * Textures queued together with SSA_PATHS in the same loader pass; this list is also
     * null-terminated.
     */
    private static final String[] PNG_PATHS = new String[]
    {
        "<LANGUAGE>/common/ui_home.png",
        "<LANGUAGE>/multi/ui_00.png",
        "<LANGUAGE>/rule/ui_00.png",
        null
    };

    /**
     * Chooses which group of buttons enableStepButtons leaves enabled: MULTI for the main menu,
     * MODE for the recruit/search/close dialog and LOCK for the lock dialog. NONE leaves all nine
     * disabled.
     */
    enum MenuStep
    {
        MULTI,
        MODE,
        LOCK,
        NONE
    }

    /**
     * Sprite slots, fixed by index: 0 is the main panel, 1 to 3 the help, online and Bluetooth
     * buttons, 4 to 18 three rows of five digits, 19 to 23 the match-up dialog and 24 to 29 the
     * lock dialog. initWidgets creates all 30 before any layer runs.
     */
    private AnimationAsset[] widgets;
    /**
     * Button slots: 0 Bluetooth, 1 help, 2 online, 3 recruit, 4 search, 5 mode-dialog close, 6
     * lock-dialog close, 7 lock-dialog next and 8 the lock check box. These indices are the
     * selectedIndex values that handleMenuSelect, showSetupDialog and hideLockDialog switch on.
     */
    private Button2[] buttons;
    /**
     * Text slots: 1 shows the lock number, 2 the lock dialog's message, and 3 is bound to the lock
     * frame. All start hidden.
     */
    private TextRenderer2[] textBoxes;
    private boolean awake;
    /**
     * Index of the last decided button, kept across layers so that a dialog's closing layer can
     * branch on the choice made in the layer before it.
     */
    private int selectedIndex;
    /**
     * Whether the lock check box is on. It survives reopening the lock dialog, and it decides
     * whether lockNumber or -1 is handed on as TripleTriadScene.selectedCard.
     */
    private boolean lockToggled;
    /**
     * Three-digit lock number, shown zero-padded in textBoxes[1]; a new one is drawn each time the
     * check box is switched on.
     */
    private int lockNumber;
    /**
     * Task state to terminate with once the panel has slid out in layer 13. -1 means none, and
     * layer 13 then routes on selectedIndex instead.
     */
    private int pendingState;
    /**
     * Handle returned by hudLayer.add for the HideMenuEffect behind the mode and lock dialogs. 0
     * means no effect is running, and each stop resets it to 0, so onDestroy does not stop the
     * same effect again.
     */
    private int effectHandle;
    /**
     * Set once the tutorial has been shown, so showHelp switches from waiting for the loader to
     * waiting for the tutorial to close.
     */
    private boolean helpShown;
    /**
     * Becomes true when the intro slide finishes; it gates both relayout on rotation and the
     * one-time relayout in onUpdate.
     */
    private boolean started;
    /**
     * Makes the post-intro relayout in onUpdate run only once.
     */
    private boolean loaded;
    private Handler uiHandler;
    /**
     * Seconds from TimeUtil.nowSeconds(), taken right after connect() is called; the 60-second
     * timeout in waitForConnection is measured from it.
     */
    private long waitStartTime;
    /**
     * Shared by the collision, exit and match yes/no dialogs. Each is created on entry to its own
     * layer and nulled after a choice, so only one exists at a time.
     */
    private YesNoDialog messageDialog;
    /**
     * OK dialog for layer 11, which is reached when bluetoothMessenger.isReady() is false.
     */
    private OKDialog infoDialog;

    /**
     * Sizes the slot arrays and sets the starting state. The sprites, text boxes and buttons
     * themselves are created later, in initWidgets, called from onStart.
     */
    public MultiHomeScene()
    {
        widgets = new AnimationAsset[30];
        buttons = new Button2[9];
        textBoxes = new TextRenderer2[4];
        setTag("MultiHome");

        // Slots stay null until initWidgets runs, so no widget method may be called before
        // onStart.
        for (int i = 0; i < widgets.length; i++)
        {
            widgets[i] = null;
        }

        lockToggled = false;
        // If randomId() returns a non-negative value, the result lies in 1..999. For example, 1998
        // % 999 = 0 gives 1, and 998 gives 999.
        lockNumber = (randomId() % 999) + 1;
        // -1 marks that no exit state is pending.
        pendingState = -1;
        effectHandle = 0;
        started = false;
        loaded = false;

        // Bound to the main looper, so OnlineMessenger.getInstance() runs on the main thread
        // whichever thread posts. The message carries nothing and only triggers creation. The null
        // check keeps an instance that already exists.
        uiHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message message)
            {
                if (TripleTriadScene.onlineMessenger == null)
                {
                    TripleTriadScene.onlineMessenger = OnlineMessenger.getInstance();
                }
            }
        };
    }

    @Override
    public void onAttach()
    {
        logInfo("OnAwake");
        awake = false;
    }

    /**
     * Asks the scene to close with load_state: it stores the state and jumps to layer 13, which
     * slides the panel out and then calls terminate(load_state). Calls made while already on layer
     * 13 or above are ignored; those layers are the exit slide, the connection wait and the exit
     * dialog.
     */
    @Override
    public void open(int load_state)
    {
        if (getLayer() < 13)
        {
            pendingState = load_state;
            setLayerNow(13);
        }
    }

    /**
     * Rebuilds the home panel for the screen side: TOP and BOTTOM use the vertical layout, LEFT
     * and RIGHT the horizontal one, and any other side changes no sprites. The counters are
     * redrawn afterwards, since both layouts reload the digit sprites at slots 4 to 18.
     */
    @Override
    public void layout(DisplayManager.Side side)
    {
        switch (side)
        {
            case TOP:
            case BOTTOM:
            {
                setupVerticalLayout();
                break;
            }
            case LEFT:
            case RIGHT:
            {
                setupHorizontalLayout();
                break;
            }
        }

        updateNumbers();
    }

    /**
     * Hides the six lock-dialog sprites and text boxes 1 to 3, leaving textBoxes[0] as it is. It
     * is called once the lock dialog has finished shrinking.
     */
    private void hideLockWidgets()
    {
        for (int i = 24; i < 30; i++)
        {
            widgets[i].hide();
        }

        for (int i = 1; i <= 3; i++)
        {
            textBoxes[i].hide();
        }
    }

    /**
     * Draws the win, draw and winning-streak counters from the save data into three rows of five
     * digit sprites: 4–8, 9–13 and 14–18. Each value is capped at 9999. The digits are read from
     * place, most significant slot first: place / 10000, then (place % 10000) / 1000, and so on
     * down to place % 10.
     */
    private void updateNumbers()
    {
        int win_count = TripleTriadScene.saveData.multiWinCount;
        int draw_count = TripleTriadScene.saveData.multiDrawCount;
        int loss_count = TripleTriadScene.saveData.multiLoseCount;
        int win_streak = TripleTriadScene.saveData.multiSerialWinCount;

        // Caps the value at four digits; for example, 12345 wins show as 9999.
        if (win_count > 9999)
        {
            win_count = 9999;
        }

        if (draw_count > 9999)
        {
            draw_count = 9999;
        }

        if (win_streak > 9999)
        {
            win_streak = 9999;
        }

        // Victories
        {
            // place is the value multiplied by SingleHomeScene.placeValueFor(value). Slot 4 gets
            // place / 10000, and each later slot gets the next lower decimal digit.
            int place = SingleHomeScene.placeValueFor(win_count) * win_count;
            widgets[4].setFrame(place / 10000);

            // Slots are hidden from the right: a value below 10 keeps only the first slot, below
            // 100 the first two, and so on. For 42 wins, slots 6, 7 and 8 are hidden, and slots 4
            // and 5 are left as they are.
            if (win_count < 10)
            {
                widgets[5].hide();
            }

            widgets[5].setFrame((place % 10000) / 1000);

            if (win_count < 100)
            {
                widgets[6].hide();
            }

            widgets[6].setFrame((place % 1000) / 100);

            if (win_count < 1000)
            {
                widgets[7].hide();
            }

            widgets[7].setFrame((place % 100) / 10);

            // After the 9999 cap this test always holds, so slot 8 is always hidden and at most
            // four digits show.
            if (win_count < 10000)
            {
                widgets[8].hide();
            }

            widgets[8].setFrame((place % 10));
        }

        // Draws
        {
            // Same scheme for draws in slots 9 to 13, except that each frame is set before the
            // matching hide test.
            int place = SingleHomeScene.placeValueFor(draw_count) * draw_count;
            widgets[9].setFrame(place / 10000);
            widgets[10].setFrame((place % 10000) / 1000);

            if (draw_count < 10)
            {
                widgets[10].hide();
            }

            widgets[11].setFrame((place % 1000) / 100);

            if (draw_count < 100)
            {
                widgets[11].hide();
            }

            widgets[12].setFrame((place % 100) / 10);

            if (draw_count < 1000)
            {
                widgets[12].hide();
            }

            widgets[13].setFrame((place % 10));

            if (draw_count < 10000)
            {
                widgets[13].hide();
            }
        }

        // Winning streak
        {
            // Same scheme again for the winning streak, in slots 14 to 18.
            int place = SingleHomeScene.placeValueFor(win_streak) * win_streak;
            widgets[14].setFrame(place / 10000);
            widgets[15].setFrame((place % 10000) / 1000);

            if (win_streak < 10)
            {
                widgets[15].hide();
            }

            widgets[16].setFrame((place % 1000) / 100);

            if (win_streak < 100)
            {
                widgets[16].hide();
            }

            widgets[17].setFrame((place % 100) / 10);

            if (win_streak < 1000)
            {
                widgets[17].hide();
            }

            widgets[18].setFrame((place % 10));

            if (win_streak < 10000)
            {
                widgets[18].hide();
            }
        }
    }

    /**
     * Creates every sprite, text box and button the scene uses, and fills textBoxes[1] with the
     * starting lock number. Sprites and text boxes are added through
     * AppController.graphicRenderer; buttons are attached to this task. This must run before any
     * layer handler does.
     */
    private void initWidgets()
    {
        for (int i = 0; i < 30; i++)
        {
            widgets[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }

        for (int i = 0; i < 4; i++)
        {
            textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
            textBoxes[i].hide();
        }

        for (int i = 0; i < 9; i++)
        {
            buttons[i] = (Button2) attach(new Button2());
        }

        {
            String number_string;

            int number = lockNumber;

            // Zero-pads to three digits: 7 becomes "007", 42 becomes "042" and 512 stays "512".
            if (number < 10)
            {
                number_string = "00" + lockNumber;
            }
            else if (number < 100)
            {
                number_string = "0" + lockNumber;
            }
            else
            {
                number_string = "" + lockNumber;
            }

            textBoxes[1].setText(number_string, TextRenderer2.Anchor.CENTER);
        }

        textBoxes[1].setColor(255, 255, 255);
    }

    /**
     * Layer 0. On entry it queues every PNG and SSA in the two path lists, then polls the loader
     * on each later update. Once the loader is idle, it lays out the panel for the current side,
     * refreshes the counters, hides the main panel and moves to layer 1.
     */
    private void loadResources()
    {
        if (getElapsed() == 0)
        {
            // Load scene textures and animations.

            AppController.resourceLoader.queuePngs(PNG_PATHS, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(SSA_PATHS, "TripleTriad/Animations/");
        }

        if (!AppController.resourceLoader.isBusy())
        {
            updateTouchState();
            updateNumbers();
            // Hidden so that it does not show in its final place before showIntro positions it.
            widgets[0].hide();
            setLayerNow(1);
        }
    }

    /**
     * Layer 1. Places the main panel at an x equal to the view width, shows it, and tweens it to x
     * 0 over 5 steps with SUB easing. When the move tween ends, started is set and the menu on
     * layer 3 takes over.
     */
    private void showIntro()
    {
        if (getElapsed() == 0)
        {
            Vec2 position = widgets[0].getMain().computeViewSize();
            widgets[0].setPosition(position.x, 0.0f, 0.0f);
            widgets[0].show();

            widgets[0].draw(0.0f, 0.0f, 0.0f, 5, MathUtil.Easing.SUB);
        }
        else if (!widgets[0].isMoveTweening(null))
        {
            // Setting started lets onUpdate run its one-time relayout, and lets rotations trigger
            // relayouts from now on.
            started = true;
            setLayerNow(3);
        }
    }

    /**
     * Layer 2, the help tutorial, which runs in three phases across updates. On entry it makes
     * every button INVALID and queues the help and tutorial assets. Once the loader is idle, it
     * shows tutorial step (9, 0) once. Once that tutorial is no longer active, it unloads the same
     * assets and returns to the menu.
     */
    private void showHelp()
    {
        if (getElapsed() == 0)
        {
            for (int i = 0; i < 9; i++)
            {
                buttons[i].setState(Button2.State.INVALID);
            }

            // Reset so that a later visit to help shows the tutorial again.
            helpShown = false;

            // Load the help files we'll need.
            TripleTriadScene.tutorialHelper.loadStepImage(9, 0);

            // The step image is queued only when the helper can find it; the rest of the list is
            // queued in every case.
            if (TripleTriadScene.tutorialHelper.findStepImage(9, 0) != null)
            {
                AppController.resourceLoader.queuePng(TripleTriadScene.tutorialHelper.findStepImage(9, 0).toString(), "TripleTriad/Graphics/");
            }

            AppController.resourceLoader.queueSsa("ssa/help/lyt_dialog_help.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/common/common_button_close_l.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/tutorial/lyt_dialog_tutorial.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queuePng("<LANGUAGE>/tutorial/ui_00.png", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/tutorial/tutorial_cursor_hand_1.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queuePng("common/help/ui_00.png", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/help/help_button_l_arrow.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/help/help_button_r_arrow.ssa", "TripleTriad/Animations/");
        }
        else if (!AppController.resourceLoader.isBusy() && !helpShown)
        {
            helpShown = true;
            TripleTriadScene.tutorialHelper.showTutorial(9, 0, 10, true, null, true, true);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0f, 0.0f, -53.0f);
        }
        else if (helpShown && !TripleTriadScene.tutorialHelper.isActive())
        {
            // Each file queued on entry is unloaded here with the same path and folder, so a file
            // added to the queue list needs a matching unload.
            TripleTriadScene.tutorialHelper.unloadStepImage(9, 0);

            AppController.resourceLoader.unloadSsa("ssa/help/lyt_dialog_help.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.unloadSsa("ssa/common/common_button_close_l.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.unloadSsa("ssa/tutorial/lyt_dialog_tutorial.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.unloadPng("<LANGUAGE>/tutorial/ui_00.png", "TripleTriad/Animations/");
            AppController.resourceLoader.unloadSsa("ssa/tutorial/tutorial_cursor_hand_1.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.unloadPng("common/help/ui_00.png", "TripleTriad/Animations/");
            AppController.resourceLoader.unloadSsa("ssa/help/help_button_l_arrow.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.unloadSsa("ssa/help/help_button_r_arrow.ssa", "TripleTriad/Animations/");

            setLayerNow(3);
        }
    }

    /**
     * Layer 3, the main menu. On entry it resets all buttons to DEFAULT, marks the online button
     * INVALID, locks input and enables only the Bluetooth and help buttons. On each update after
     * that, it checks for a decided button.
     */
    private void showMainMenu()
    {
        if (getElapsed() == 0)
        {
            for (int i = 0; i < 9; i++)
            {
                buttons[i].setState(Button2.State.DEFAULT);
            }

            buttons[2].setState(Button2.State.INVALID);

            TripleTriadScene.setInputLocked(true);

            enableStepButtons(MenuStep.MULTI);
        }

        // Bluetooth and help only record selectedIndex and move to layer 13, which unlocks input
        // and then starts the chosen path.
        if (buttons[0].isDecided()) // Bluetooth
        {
            selectedIndex = 0;
            setLayerNow(13);
        }
        else if (buttons[1].isDecided()) // Help
        {
            selectedIndex = 1;
            setLayerNow(13);
        }
        else if (buttons[2].isDecided()) // Online
        {
            // Ask before connecting when the service isn't connected yet.
            if (TripleTriadScene.onlineMessenger != null && TripleTriadScene.onlineMessenger.isActive())
            {
                selectedIndex = 2;
                setLayerNow(13);
            }
            else
            {
                setLayerNow(10);
            }
        }
    }

    /**
     * Layer 13, the hand-off point. On entry it unlocks input, activates the task and disables
     * every button; when an exit state is pending, it also slides the main panel out to minus the
     * view width over 5 steps. Once the tween has ended, or when elapsed reaches 5, a pending
     * state ends the task; otherwise selectedIndex picks the next layer.
     */
    private void handleMenuSelect()
    {
        if (getElapsed() == 0)
        {
            TripleTriadScene.setInputLocked(false);
            setActive(true);
            enableStepButtons(MenuStep.NONE);

            if (pendingState != -1)
            {
                Vec2 position = widgets[0].getMain().computeViewSize();
                widgets[0].draw(-position.x, 0.0f, 0.0f, 5, MathUtil.Easing.ADD);
            }
        }
        else if (!widgets[0].isMoveTweening(null) || getElapsed() == 5)
        {
            // Exit path used by open() and by the match dialog's Yes: terminate is called with the
            // stored state and nothing else runs. For example, a search with cards calls open(17),
            // arrives here and ends with terminate(17).
            if (pendingState != -1)
            {
                terminate(pendingState);
                return;
            }

            switch (selectedIndex)
            {
                // Bluetooth: records the game mode in both the scene and the settings, then
                // chooses the mode dialog (layer 4) or the info dialog (layer 11).
                case 0: // Bluetooth
                {
                    TripleTriadScene.gameMode = TripleTriadScene.GameMode.MULTI_BLUETOOTH;
                    TripleTriadScene.settings.setGameMode(TripleTriadScene.GameMode.MULTI_BLUETOOTH);

                    // Goes to the mode dialog when bluetoothMessenger reports available, otherwise to
                    // the info dialog on layer 11.
                    if (TripleTriadScene.bluetoothMessenger.isReady())
                    {
                        setLayerNow(4);
                    }
                    else
                    {
                        setLayerNow(11);
                    }

                    break;
                }
                case 1: // Help
                {
                    setLayerNow(2);
                    break;
                }
                case 2: // Online
                {
                    TripleTriadScene.gameMode = TripleTriadScene.GameMode.MULTI_GAMESERVICE;
                    TripleTriadScene.settings.setGameMode(TripleTriadScene.GameMode.MULTI_GAMESERVICE);

                    // Online play skips the mode dialog and ends the task at once with state 11.
                    terminate(11);
                    break;
                }
                // Any other index returns to the menu.
                default:
                {
                    setLayerNow(3);
                    break;
                }
            }
        }
    }

    /**
     * Layer 4. Adds a HideMenuEffect at z -251 and keeps its handle, enables the recruit, search
     * and close buttons, builds the match-up dialog, and grows it from half to full scale over 5
     * steps. When the scale animation ends, layer 5 waits for a choice.
     */
    private void showModeDialog()
    {
        if (getElapsed() == 0)
        {
            Vec3 position = new Vec3();
            position.x = 0.0f;
            position.y = 0.0f;
            position.z = -251.0f;

            effectHandle = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, position, 0.75f, 1));

            enableStepButtons(MenuStep.MODE);

            setupModeLayout();

            widgets[19].setScale(0.5f, 0.5f, 1.0f);
            widgets[19].scaleTo(1.0f, 1.0f, 1.0f, 5, MathUtil.Easing.LINEAR, 0);
        }
        else if (!widgets[19].isAnimating())
        {
            setLayerNow(5);
        }
    }

    /**
     * Layer 5. Scans all nine buttons, and for each decided one stores its index and moves to
     * layer 6, where the dialog closes and the choice is applied. The loop does not stop at the
     * first hit, so when several buttons are decided in the same update, the highest index ends up
     * in selectedIndex.
     */
    private void handleButtonSelection()
    {
        for (int i = 0; i < 9; i++)
        {
            if (buttons[i].isDecided())
            {
                selectedIndex = i;

                // For a search with at least one card, auto start is disabled and the network
                // manager's queue is cleared before the dialog closes.
                if (i == 4 && TripleTriadScene.saveData.totalCardCount != 0)
                {
                    TripleTriadScene.disableAutoStart();
                    TripleTriadScene.networkManager.clearQueue();
                }

                setLayerNow(6);
            }
        }
    }

    /**
     * Layer 6. Shrinks the mode dialog to 0.2 scale over 5 steps and stops its effect. Once the
     * animation ends, it hides the dialog sprites and acts on selectedIndex.
     */
    private void showSetupDialog()
    {
        if (getElapsed() == 0)
        {
            widgets[19].scaleTo(0.2f, 0.2f, 1.0f, 5, MathUtil.Easing.LINEAR, 0);

            if (effectHandle != 0)
            {
                TripleTriadScene.hudLayer.stopById(effectHandle);
                effectHandle = 0;
            }
        }
        else if (!widgets[19].isAnimating())
        {
            hideModeWidgets();

            switch (selectedIndex)
            {
                case 3: // Recruit
                {
                    // With no cards, both recruit and search go to the layer 12 dialog instead of
                    // going on.
                    if (TripleTriadScene.saveData.totalCardCount == 0)
                    {
                        setLayerNow(12);
                        return;
                    }

                    // Recruiting makes this player the host and opens the lock dialog, where a
                    // lock number can be set.
                    TripleTriadScene.playerSide = TripleTriadScene.PlayerSide.HOST;
                    setLayerNow(7);
                    break;
                }
                case 4: // Search
                {
                    // The information text is pushed before the card check, so it appears even
                    // when the search stops at layer 12.
                    TripleTriadScene.informationBar.pushTextWithAnimation("information_0303001");

                    if (TripleTriadScene.saveData.totalCardCount == 0)
                    {
                        setLayerNow(12);
                        return;
                    }

                    TripleTriadScene.playerSide = TripleTriadScene.PlayerSide.GUEST;
                    // Searching skips the lock dialog: open(17) stores 17 and, because this runs
                    // on layer 6, jumps to layer 13 to slide out and terminate.
                    open(17);
                    break;
                }
                case 5: // Close
                {
                    setLayerNow(3);
                    break;
                }
                // Any other index replays the intro from layer 1.
                default:
                {
                    setLayerNow(1);
                    break;
                }
            }
        }
    }

    /**
     * Layer 7, the lock dialog, which is reached only from recruit. On entry it shows the
     * system_0307001 text in textBoxes[2], adds a HideMenuEffect at z -252, enables the close,
     * next and check buttons, builds the dialog, and grows it from half to full scale. When the
     * animation ends, layer 8 waits for input.
     */
    private void showLockDialog()
    {
        if (getElapsed() == 0)
        {
            // Message text of the lock setting dialog.
            String tip_text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0307001").getValue();

            textBoxes[2].show();
            textBoxes[2].setFontSize(24);
            textBoxes[2].addStyle(IconTable.styles[0]);
            textBoxes[2].setText(tip_text, TextRenderer2.Anchor.CENTER);

            Vec3 position = new Vec3();
            position.x = 0.0f;
            position.y = 0.0f;
            position.z = -252.0f;

            effectHandle = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, position, 0.75f, 1));

            enableStepButtons(MenuStep.LOCK);

            setupLockLayout();

            widgets[24].setScale(0.5f, 0.5f, 1.0f);
            widgets[24].scaleTo(1.0f, 1.0f, 1.0f, 5, MathUtil.Easing.LINEAR, 0);
        }
        else if (!widgets[24].isAnimating())
        {
            setLayerNow(8);
        }
    }

    /**
     * Layer 8. The check button (8) toggles the lock without leaving the layer. Close (6) or next
     * (7) stores its index and moves to layer 9, which closes the dialog.
     */
    private void onButtonPressed()
    {
        for (int i = 0; i < 9; i++)
        {
            if (buttons[i].isDecided())
            {
                if (i == 8)
                {
                    // Each switch-on draws a fresh lock number. Switching off keeps the old
                    // number, but with lockToggled false, hideLockDialog passes -1 instead.
                    lockToggled = !lockToggled;

                    if (lockToggled)
                    {
                        String number_string;

                        lockNumber = (randomId() % 999) + 1;
                        int number = lockNumber;

                        if (number < 10)
                        {
                            number_string = "00" + lockNumber;
                        }
                        else if (number < 100)
                        {
                            number_string = "0" + lockNumber;
                        }
                        else
                        {
                            number_string = "" + lockNumber;
                        }

                        textBoxes[1].setText(number_string, TextRenderer2.Anchor.CENTER);

                        // The confirm and rest states are set too, so the box keeps its selected
                        // look after the press; switching off puts all three back to DEFAULT.
                        buttons[8].setState(Button2.State.SELECT);
                        buttons[8].setConfirmState(Button2.State.SELECT);
                        buttons[8].setRestState(Button2.State.SELECT);
                    }
                    else
                    {
                        buttons[8].setState(Button2.State.DEFAULT);
                        buttons[8].setConfirmState(Button2.State.DEFAULT);
                        buttons[8].setRestState(Button2.State.DEFAULT);
                    }
                }
                else
                {
                    // buttons[8] is set from lockToggled before leaving, so its look matches the
                    // toggle while the dialog closes.
                    if (lockToggled)
                    {
                        buttons[8].setState(Button2.State.SELECT);
                    }
                    else
                    {
                        buttons[8].setState(Button2.State.DEFAULT);
                    }

                    selectedIndex = i;
                    setLayerNow(9);
                }
            }
        }
    }

    /**
     * Layer 9. Stops the effect, shrinks the lock dialog to 0.2 scale and sets the check box from
     * lockToggled. When the animation ends, it hides the lock sprites and text; close then returns
     * to the menu, while next ends the scene through open(11).
     */
    private void hideLockDialog()
    {
        if (getElapsed() == 0)
        {
            if (effectHandle != 0)
            {
                TripleTriadScene.hudLayer.stopById(effectHandle);
                effectHandle = 0;
            }

            widgets[24].scaleTo(0.2f, 0.2f, 1.0f, 5, MathUtil.Easing.LINEAR, 0);

            if (lockToggled)
            {
                buttons[8].setState(Button2.State.SELECT);
            }
            else
            {
                buttons[8].setState(Button2.State.DEFAULT);
            }
        }
        else if (!widgets[24].isAnimating())
        {
            hideLockWidgets();

            switch (selectedIndex)
            {
                case 6:
                {
                    setLayerNow(3);
                    break;
                }
                case 7:
                {
                    // The lock number is handed on only when the check box is on; otherwise -1 is
                    // stored. For example, with the lock on and lockNumber 42, 42 is stored.
                    TripleTriadScene.selectedCard = lockToggled ? lockNumber : -1;
                    open(11);
                }
            }
        }
    }

    /**
     * Layer 10, asked before an online connection: Yes disables every button and starts the
     * connection sequence on layer 14, and No returns to the menu. The dialog is attached on entry
     * and shown once it is idle. After a choice it is exited and the field is cleared, so a later
     * visit builds a new one.
     */
    private void showCollisionDialog()
    {
        if (getElapsed() == 0)
        {
            messageDialog = (YesNoDialog) attach(new YesNoDialog());
            messageDialog.setSize(CommonDialog.Size.SMALL);
            messageDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            messageDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            messageDialog.setSystemText("dialog_0301003");
        }
        else
        {
            if (messageDialog.hasChoice())
            {
                switch (messageDialog.getChoice())
                {
                    case 0: // Yes
                    {
                        for (int i = 0; i < 9; i++)
                        {
                            buttons[i].disable();
                        }

                        setLayerNow(14);
                        break;
                    }
                    case 1: // No
                    {
                        setLayerNow(3);
                        break;
                    }
                }

                messageDialog.exit();
                messageDialog = null;
            }
            else if (messageDialog.isIdle())
            {
                messageDialog.show();
            }
        }
    }

    /**
     * Layer 15, reached when connecting takes over 60 seconds: Yes restarts the connection
     * sequence from step 0 on layer 14, and No returns to the menu. It follows the same dialog
     * lifecycle as showCollisionDialog.
     */
    private void showExitDialog()
    {
        if (getElapsed() == 0)
        {
            messageDialog = (YesNoDialog) attach(new YesNoDialog());
            messageDialog.setSize(CommonDialog.Size.SMALL);
            messageDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            messageDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            messageDialog.setSystemText("dialog_9901015");
        }
        else
        {
            if (messageDialog.hasChoice())
            {
                switch (messageDialog.getChoice())
                {
                    case 0: // Yes
                    {
                        setLayerNow(14);
                        break;
                    }
                    case 1: // No
                    {
                        setLayerNow(3);
                        break;
                    }
                }

                messageDialog.exit();
                messageDialog = null;
            }
            else if (messageDialog.isIdle())
            {
                messageDialog.show();
            }
        }
    }

    /**
     * Layer 14, a connection sequence driven by the elapsed counter. Step 0 unlocks input and
     * opens the account picker if the device has no Google account. Step 1 waits for the picker
     * and drops any existing online messenger. Step 2 asks the main-thread handler to create a new
     * messenger. Step 3 waits for it, then connects if an account now exists, or returns to the
     * menu if not. Later steps keep the loading window up until the messenger is active or 60
     * seconds pass.
     */
    private void waitForConnection()
    {
        switch (getElapsed())
        {
            case 0:
            {
                TripleTriadScene.setInputLocked(false);

                if (!DeviceInfo.hasGoogleAccount())
                {
                    AppController.requestAccountPicker();
                }

                break;
            }
            case 1:
            {
                if (AppController.isAccountPickerOpen())
                {
                    // While the picker is open, elapsed is set back to 1, this step's own value,
                    // instead of being left to advance.
                    setElapsed(1);
                }
                else
                {
                    // The messenger is destroyed whether or not an account was picked, so step 2
                    // always builds a fresh one.
                    OnlineMessenger.destroy();
                    TripleTriadScene.onlineMessenger = null;
                }

                break;
            }
            case 2:
            {
                // The handler is posted to only while the field is null, and its handleMessage
                // repeats the same check.
                if (TripleTriadScene.onlineMessenger == null)
                {
                    // Create the table manager on the main thread.
                    Message message = Message.obtain();
                    uiHandler.sendMessage(message);
                }

                break;
            }
            case 3:
            {
                // Creation happens later on the main thread, so this step keeps setting elapsed
                // back to 3 until the field is set.
                if (TripleTriadScene.onlineMessenger == null)
                {
                    setElapsed(3);
                    return;
                }

                // If there is still no account after the picker, the sequence ends without
                // connecting and the menu resumes.
                if (DeviceInfo.hasGoogleAccount())
                {
                    if (!TripleTriadScene.loadingWindow.isShown())
                    {
                        TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
                        TripleTriadScene.loadingWindow.resetFrames();
                        TripleTriadScene.loadingWindow.showLabel();
                    }

                    TripleTriadScene.onlineMessenger.connect();
                    // Starts the timeout clock; the default branch compares against it on each
                    // later update.
                    waitStartTime = TimeUtil.nowSeconds();
                    break;
                }

                setLayerNow(3);
                break;
            }
            default:
            {
                // Shows the loading window again if it is not shown, so it stays up for the whole
                // wait.
                if (!TripleTriadScene.loadingWindow.isShown())
                {
                    TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
                    TripleTriadScene.loadingWindow.resetFrames();
                    TripleTriadScene.loadingWindow.showLabel();
                }

                if (!TripleTriadScene.onlineMessenger.isActive())
                {
                    long time_difference;
                    long current_time = TimeUtil.nowSeconds();

                    // Example: with connect() at 100 seconds and the messenger still inactive at
                    // 161, the difference is 61, which is over 60. The window is then dismissed
                    // and the retry dialog on layer 15 opens; at 160, the wait goes on.
                    time_difference = (int) TimeUtil.difference(current_time, waitStartTime);

                    if (time_difference > 60)
                    {
                        if (TripleTriadScene.loadingWindow.isShown())
                        {
                            TripleTriadScene.loadingWindow.dismiss();
                        }

                        setLayerNow(15);
                    }

                    break;
                }

                if (TripleTriadScene.loadingWindow.isShown())
                {
                    TripleTriadScene.loadingWindow.dismiss();
                }

                // Once connected, the parent is cast to TripleTriadMenuScene and its header's hook
                // flag is cleared; a null parent or header skips that step. The menu then resumes
                // on layer 3 with an active messenger.
                TripleTriadMenuScene menu = (TripleTriadMenuScene) super.getParent();

                if (menu != null)
                {
                    HeaderScene header_scene = menu.getMenu();

                    if (header_scene != null)
                    {
                        header_scene.clearHookFlag();
                    }
                }

                setLayerNow(3);
                break;
            }
        }
    }

    /**
     * Layer 11, shown when Bluetooth is not ready: a single OK dialog, where any answer returns to
     * the menu. The dialog is then closed, exited and its field cleared.
     */
    private void showInfoDialog()
    {
        if (getElapsed() == 0)
        {
            infoDialog = (OKDialog) attach(new OKDialog());
            infoDialog.setDialogSize(CommonDialog.Size.SMALL);
            infoDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            infoDialog.setSystemText("dialog_0301001");
        }
        else
        {
            if (infoDialog.hasChoice())
            {
                setLayerNow(3);
                infoDialog.close();
                infoDialog.exit();
                infoDialog = null;
            }
            else if (infoDialog.isIdle())
            {
                infoDialog.show();
            }
        }
    }

    /**
     * Disables all nine buttons, then enables the group for step. Every call starts from all
     * disabled, so no button stays enabled from an earlier step, and NONE re-enables nothing.
     */
    private void enableStepButtons(MenuStep step)
    {
        // Disable all buttons by default.

        for (int i = 0; i < 9; i++)
        {
            buttons[i].disable();
        }

        switch (step)
        {
            case MULTI:
            {
                buttons[0].enable();
                buttons[1].enable();
                break;
            }
            case MODE:
            {
                buttons[3].enable();
                buttons[4].enable();
                buttons[5].enable();
                break;
            }
            case LOCK:
            {
                buttons[6].enable();
                buttons[8].enable();
                buttons[7].enable();
                break;
            }
        }
    }

    /**
     * Layer 12, reached when recruit or search is chosen with no cards: Yes sets pendingState to
     * 23 and goes to layer 13, which slides the panel out and terminates with 23; No returns to
     * the menu.
     */
    private void showMatchDialog()
    {
        if (getElapsed() == 0)
        {
            messageDialog = (YesNoDialog) attach(new YesNoDialog());
            messageDialog.setSize(CommonDialog.Size.SMALL);
            messageDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            messageDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            messageDialog.setSystemText("dialog_0205001");
        }
        else
        {
            if (messageDialog.hasChoice())
            {
                switch (messageDialog.getChoice())
                {
                    case 0: // Yes
                    {
                        pendingState = 23;
                        setLayerNow(13);
                        break;
                    }
                    case 1: // No
                    {
                        setLayerNow(3);
                        break;
                    }
                }

                messageDialog.exit();
                messageDialog = null;
            }
            else if (messageDialog.isIdle())
            {
                messageDialog.show();
            }
        }
    }

    /**
     * Lays out for the side the render pipeline reports now; through layout, this also redraws the
     * counters.
     */
    private void updateTouchState()
    {
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    /**
     * Called on each update. The one-time relayout runs on the first update after the intro ends.
     * After that, the current layer picks the one handler that runs, and a layer outside 0 to 15
     * does nothing.
     */
    @Override
    public void onUpdate()
    {
        if (started && !loaded)
        {
            loaded = true;
            layout(AppController.graphicRenderer.pipeline.currentSide());
        }

        switch (getLayer())
        {
            case 0:
            {
                loadResources();
                break;
            }
            case 1:
            {
                showIntro();
                break;
            }
            case 2:
            {
                showHelp();
                break;
            }
            case 3:
            {
                showMainMenu();
                break;
            }
            case 4:
            {
                showModeDialog();
                break;
            }
            case 5:
            {
                handleButtonSelection();
                break;
            }
            case 6:
            {
                showSetupDialog();
                break;
            }
            case 7:
            {
                showLockDialog();
                break;
            }
            case 8:
            {
                onButtonPressed();
                break;
            }
            case 9:
            {
                hideLockDialog();
                break;
            }
            case 10:
            {
                showCollisionDialog();
                break;
            }
            case 11:
            {
                showInfoDialog();
                break;
            }
            case 12:
            {
                showMatchDialog();
                break;
            }
            case 13:
            {
                handleMenuSelect();
                break;
            }
            case 14:
            {
                waitForConnection();
                break;
            }
            case 15:
            {
                showExitDialog();
                break;
            }
        }
    }

    /**
     * Stops the HideMenuEffect if the scene is destroyed while the mode or lock dialog is up,
     * since otherwise only those dialogs' closing layers stop it.
     */
    @Override
    public void onDestroy()
    {
        // Remove the effect if it is still active.

        if (effectHandle != 0)
        {
            TripleTriadScene.hudLayer.stopById(effectHandle);
            effectHandle = 0;
        }
    }

    @Override
    public void onViewRotationBegin()
    {
        // unimplemented
    }

    /**
     * Relayout happens only after the intro has finished; a rotation before that is picked up by
     * the one-time relayout in onUpdate.
     */
    @Override
    public void onViewRotationEnd()
    {
        if (started)
        {
            layout(AppController.graphicRenderer.pipeline.currentSide());
        }
    }

    /**
     * Loads the _v home panel, places the help button at a fixed position, and hooks the online
     * and Bluetooth buttons and the fifteen digit sprites onto named hooks of the panel. Each
     * digit sprite loads the number animation and hides its slash, percent and x parts. Buttons 0,
     * 1 and 2 are then bound to the Bluetooth, help and online sprites, and the online button is
     * set INVALID.
     */
    private void setupVerticalLayout()
    {
        widgets[0].loadTextureAuto("ssa/multi/lyt_scene_multi_home_v.ssa");

        widgets[1].loadTextureAuto("ssa/multi/multi_button_help.ssa");
        widgets[1].setPosition(194.0f, -210.0f, -50.0f);
        widgets[1].setEdge(Sprite.Edge.BOTTOM);
        widgets[1].setEdge(Sprite.Edge.TOP);

        widgets[2].loadTextureAuto("ssa/multi/multi_button_online.ssa");
        widgets[2].setParent(widgets[0], "hook_button_online");

        widgets[3].loadTextureAuto("ssa/multi/multi_button_bluetooth.ssa");
        widgets[3].setParent(widgets[0], "hook_button_bluetooth");

        for (int i = 4; i <= 18; i++)
        {
            widgets[i].load("ssa/common/common_number_brown0.ssa", "TripleTriad/Animations/");
            widgets[i].hidePart("icon_slash");
            widgets[i].hidePart("icon_percent");
            widgets[i].hidePart("icon_x");
        }

        // Hook names mark the digit position: 0xxxx is the leftmost of the five slots and xxxx0
        // the rightmost, matching the order in which updateNumbers reads digits.
        widgets[4].setParent(widgets[0], "hook_number_win_0xxxx");
        widgets[5].setParent(widgets[0], "hook_number_win_x0xxx");
        widgets[6].setParent(widgets[0], "hook_number_win_xx0xx");
        widgets[7].setParent(widgets[0], "hook_number_win_xxx0x");
        widgets[8].setParent(widgets[0], "hook_number_win_xxxx0");

        widgets[9].setParent(widgets[0], "hook_number_draw_0xxxx");
        widgets[10].setParent(widgets[0], "hook_number_draw_x0xxx");
        widgets[11].setParent(widgets[0], "hook_number_draw_xx0xx");
        widgets[12].setParent(widgets[0], "hook_number_draw_xxx0x");
        widgets[13].setParent(widgets[0], "hook_number_draw_xxxx0");

        widgets[14].setParent(widgets[0], "hook_number_winningstreak_0xxxx");
        widgets[15].setParent(widgets[0], "hook_number_winningstreak_x0xxx");
        widgets[16].setParent(widgets[0], "hook_number_winningstreak_xx0xx");
        widgets[17].setParent(widgets[0], "hook_number_winningstreak_xxx0x");
        widgets[18].setParent(widgets[0], "hook_number_winningstreak_xxxx0");

        buttons[0].setSprite(widgets[3]);
        buttons[2].setSprite(widgets[2]);
        buttons[1].setSprite(widgets[1]);
        buttons[2].setState(Button2.State.INVALID);
    }

    /**
     * Same as setupVerticalLayout except for the _h panel and the help button's position; keep the
     * two in step when changing either one.
     */
    private void setupHorizontalLayout()
    {
        widgets[0].loadTextureAuto("ssa/multi/lyt_scene_multi_home_h.ssa");

        widgets[1].loadTextureAuto("ssa/multi/multi_button_help.ssa");
        widgets[1].setPosition(34.0f, -174.0f, -50.0f);
        widgets[1].setEdge(Sprite.Edge.BOTTOM);
        widgets[1].setEdge(Sprite.Edge.TOP);

        widgets[2].loadTextureAuto("ssa/multi/multi_button_online.ssa");
        widgets[2].setParent(widgets[0], "hook_button_online");

        widgets[3].loadTextureAuto("ssa/multi/multi_button_bluetooth.ssa");
        widgets[3].setParent(widgets[0], "hook_button_bluetooth");

        for (int i = 4; i <= 18; i++)
        {
            widgets[i].load("ssa/common/common_number_brown0.ssa", "TripleTriad/Animations/");
            widgets[i].hidePart("icon_slash");
            widgets[i].hidePart("icon_percent");
            widgets[i].hidePart("icon_x");
        }

        widgets[4].setParent(widgets[0], "hook_number_win_0xxxx");
        widgets[5].setParent(widgets[0], "hook_number_win_x0xxx");
        widgets[6].setParent(widgets[0], "hook_number_win_xx0xx");
        widgets[7].setParent(widgets[0], "hook_number_win_xxx0x");
        widgets[8].setParent(widgets[0], "hook_number_win_xxxx0");

        widgets[9].setParent(widgets[0], "hook_number_draw_0xxxx");
        widgets[10].setParent(widgets[0], "hook_number_draw_x0xxx");
        widgets[11].setParent(widgets[0], "hook_number_draw_xx0xx");
        widgets[12].setParent(widgets[0], "hook_number_draw_xxx0x");
        widgets[13].setParent(widgets[0], "hook_number_draw_xxxx0");

        widgets[14].setParent(widgets[0], "hook_number_winningstreak_0xxxx");
        widgets[15].setParent(widgets[0], "hook_number_winningstreak_x0xxx");
        widgets[16].setParent(widgets[0], "hook_number_winningstreak_xx0xx");
        widgets[17].setParent(widgets[0], "hook_number_winningstreak_xxx0x");
        widgets[18].setParent(widgets[0], "hook_number_winningstreak_xxxx0");

        buttons[0].setSprite(widgets[3]);
        buttons[2].setSprite(widgets[2]);
        buttons[1].setSprite(widgets[1]);
        buttons[2].setState(Button2.State.INVALID);
    }

    /**
     * Builds the lock dialog at z -255. It shows its sprites and text boxes, and hooks the lock
     * frame, check, close and next sprites onto the dialog. It binds textBoxes 1 and 3 to the
     * frame and textBoxes 2 to the dialog, and binds buttons 8, 6 and 7 to the check, close and
     * next sprites.
     */
    private void setupLockLayout()
    {
        for (int i = 24; i < 30; i++)
        {
            widgets[i].show();
        }

        for (int i = 1; i <= 3; i++)
        {
            textBoxes[i].show();
        }

        widgets[24].loadTextureAuto("ssa/multi/lyt_dialog_multi_lock_setting.ssa");
        widgets[24].setScale(1.0f, 1.0f, 1.0f);
        widgets[24].setPosition(0.0f, 0.0f, -255.0f);

        widgets[26].loadTextureAuto("ssa/common/common_frame_lock.ssa");
        widgets[26].setParent(widgets[24], "hook_frame_lock");

        widgets[27].loadTextureAuto("ssa/common/common_button_check.ssa");
        widgets[27].setParent(widgets[24], "hook_button_check");

        widgets[28].loadTextureAuto("ssa/common/common_button_close.ssa");
        widgets[28].setParent(widgets[24], "hook_button_close");
        widgets[24].hidePart("hook_button_close");

        widgets[29].loadTextureAuto("ssa/common/common_button_next.ssa");
        widgets[29].setParent(widgets[24], "hook_button_next");
        widgets[24].hidePart("hook_button_next");

        textBoxes[3].playAnimation(widgets[26], "textbox_1");
        textBoxes[1].playAnimation(widgets[26], "textbox_2");

        textBoxes[2].playAnimation(widgets[24], "textbox_1");

        {
            Vec3 position;

            // textBoxes[2] is also placed at the screen position of the dialog's textbox_1.
            position = widgets[24].getScreenPosition("textbox_1");
            textBoxes[2].setPosition(position.x, position.y, position.z);
        }

        buttons[8].setSprite(widgets[27]);
        buttons[6].setSprite(widgets[28]);
        buttons[7].setSprite(widgets[29]);

        // When the dialog is reopened with the lock on, the check box shows as selected again.
        if (lockToggled)
        {
            buttons[8].setState(Button2.State.SELECT);
        }

        buttons[8].select();
    }

    /**
     * Builds the match-up dialog at z -253 from sprites 19 to 23. The close button is hooked onto
     * the frame sprite (20) rather than the dialog root, and buttons 3, 4 and 5 are bound to the
     * recruit, search and close sprites.
     */
    private void setupModeLayout()
    {
        for (int i = 19; i < 24; i++)
        {
            widgets[i].show();
        }

        widgets[19].loadTextureAuto("ssa/multi/lyt_dialog_multi_matchup_mode.ssa");
        widgets[19].setPosition(0.0f, 0.0f, -253.0f);
        widgets[19].setScale(1.0f, 1.0f, 1.0f);

        widgets[20].loadTextureAuto("ssa/common/lyt_dialog_common_l_2.ssa");
        widgets[20].setParent(widgets[19], "hook_dialog_l_2");

        widgets[21].loadTextureAuto("ssa/multi/multi_button_recruit.ssa");
        widgets[21].setParent(widgets[19], "hook_button_recruit");

        widgets[22].loadTextureAuto("ssa/multi/multi_button_search.ssa");
        widgets[22].setParent(widgets[19], "hook_button_search");

        widgets[23].loadTextureAuto("ssa/common/common_button_close.ssa");
        widgets[23].setParent(widgets[20], "hook_button_close");

        buttons[3].setSprite(widgets[21]);
        buttons[4].setSprite(widgets[22]);
        buttons[5].setSprite(widgets[23]);
    }

    /**
     * Hides the mode dialog sprites once it has shrunk; setupModeLayout shows them again on the
     * next visit.
     */
    private void hideModeWidgets()
    {
        for (int i = 19; i < 24; i++)
        {
            widgets[i].hide();
        }
    }

    /**
     * The sprites, text boxes and buttons must exist before layer 0 uses them, so initWidgets runs
     * before the first layer is set.
     */
    @Override
    public void onStart()
    {
        initWidgets();
        setLayerNow(0);
    }
}
