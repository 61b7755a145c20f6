/*
 * Drives a guest-side Bluetooth lobby screen. It scans for nearby hosts and lists each one as a
 * scrollable row. The player taps a row and confirms, the code connects and asks for the host's
 * profile, and a detail panel then lets the player join, cancel or open rule help. onUpdate sends
 * each frame to one method per layer number; those methods usually build their widgets when
 * getElapsed() is zero, poll on later calls and move on with setLayerNow. The layer methods share
 * selectedIndex, the slots list and the dialog fields, so any layer that reads
 * slots.get(selectedIndex) relies on an earlier layer having set it. onStart must create the
 * sprites and buttons before layer 0 finishes preloading, because setupButtons uses them.
 */
package unnamed;

/**
 * Runs as a MenuTask whose layer number selects the current step; onUpdate holds the mapping from
 * layers 0 to 17 to methods.
 */
public class HostSelectScene extends MenuTask
{    
    /**
     * Counts scan polls since the device count last changed; updateRemoteList ends the scan once
     * it passes 150 with hosts found or 600 with none.
     */
    private int waitFrames;
    /**
     * Layer that cancelConnection moves to after disconnecting. The value -1 means terminate with
     * the stored exit code instead, as set by open.
     */
    private int nextState;
    /**
     * Index into slots of the row being acted on, or -1 for none. A touch landing on a row in
     * updateScroll sets it, and each later layer that fetches the slot reads it.
     */
    private int selectedIndex;
    /**
     * Id of the HideMenuEffect that showSlotViews adds to hudLayer, kept so the effect can be
     * stopped later; updateLayout treats 0 as no effect running.
     */
    private int loadingIconId;
    private boolean isDragging;

    /**
     * Largest allowed scroll offset, recomputed by updateScrollRange from the row count and the
     * screen size; updateScroll pulls offsets outside 0..maxScroll back into range.
     */
    private float maxScroll;
    /**
     * Touch y at the DOWN event, compared with the release y to tell a tap (under 10 px) from a
     * drag.
     */
    private float dragStartY;
    /**
     * Touch y from the previous frame of the drag, so each HOLD frame yields a per-frame delta.
     */
    private float touchStartY;
    /**
     * Added to every row's y position in updateScroll and addSlot.
     */
    private float scrollOffset;
    /**
     * Pixels the list moves per frame. It is set from the drag delta, then decayed and edge-damped
     * on frames without a DOWN or HOLD touch.
     */
    private float scrollVelocity;

    /**
     * Set to 1 when the player accepts a host in handleActionButtons; updateLayout then terminates
     * with code 12 when its elapsed count reaches 5.
     */
    private int joinState;
    /**
     * Timestamp in seconds that checkTimeout measures its 30-second limit from; tryConnectSelected
     * resets it when an attempt starts.
     */
    private long lastSearchTime;
    /**
     * Set by checkTimeout once the limit passes; tryConnectSelected then disconnects and goes to
     * the failure dialog.
     */
    private boolean timedOut;

    /**
     * Caps the devices requested from the session and the rows built; also sets the size of the
     * valid-flag array in updateRemoteList.
     */
    private static final int kMaxRemoteSlots = 50;

    /**
     * Layout files queued in preloadAssets under TripleTriad/Animations/. Like the two lists
     * below, it ends with a null entry.
     */
    private static final String[] hostSceneAssets = 
    {
        "ssa/multi/lyt_scene_multi_matchup_host.ssa",
        "ssa/multi/multi_item_user_frame.ssa",
        "ssa/multi/multi_item_user_frame2.ssa",
        "ssa/multi/lyt_scene_multi_user_detail_v.ssa",
        "ssa/multi/lyt_scene_multi_user_detail_h.ssa",
        "ssa/common/common_button_help.ssa",
        "ssa/rule/lyt_dialog_rule_header.ssa",
        "ssa/common/common_button_close.ssa",
        "ssa/rule/lyt_dialog_rule_description.ssa",
        "ssa/rule/lyt_dialog_rule_bg.ssa",
        "ssa/common/common_button_reconnect.ssa",
        "ssa/multi/multi_button_update.ssa",
        "ssa/multi/multi_header_shadow.ssa",
        null
    };

    /**
     * Images whose paths hold a <LANGUAGE> placeholder, queued as PNGs from the same Animations
     * root.
     */
    private static final String[] languageAssets = 
    {
        "<LANGUAGE>/multi/ui_00.png",
        "<LANGUAGE>/rule/ui_00.png",
        null
    };

    /**
     * Scroll bar pieces, queued from TripleTriad/Graphics/ before the ScrollBar task is attached.
     */
    private static final String[] scrollBarAssets = 
    {
        "common/ScrollBar/scrollbar01_bg_end.png",
        "common/ScrollBar/scrollbar01_bg.png",
        "common/ScrollBar/scrollbar01_knob_end.png",
        "common/ScrollBar/scrollbar01_knob.png",
        null
    };

    private PlayerProfile[] userPool;
    /**
     * Attached in preloadAssets, so updateScrollRange and the dialog layers may only touch it
     * after layer 0 has completed.
     */
    private ScrollBar scrollBar;
    /**
     * One OK dialog field shared by layers 3, 11, 14, 16 and 17. Each creates it on entry and
     * nulls it after exit.
     */
    private OKDialog messageDialog;
    /**
     * Yes/no dialog used only by layer 13.
     */
    private YesNoDialog confirmDialog;
    /**
     * Help dialog shown by layers 9 and 10, polled with isExited on each later call.
     */
    private RuleHelpDialog subScene;
    /**
     * Device array fetched from the messenger once a scan finishes; addRemoteSlot takes its
     * entries by index.
     */
    private BluetoothService.PeerDevice[] remoteList;

    /**
     * True while maxScroll is above zero and the bar is shown; updateScroll only moves the bar
     * when this is set.
     */
    private boolean scrollBarVisible;
    /**
     * Makes tryConnectSelected send the HOST_INFO_REQUEST only once per attempt, even though it
     * polls every frame.
     */
    private boolean hasSentInfoRequest;
    /**
     * Whether the last device count seen during a scan was non-zero; this picks the 150-poll or
     * the 600-poll wait.
     */
    private boolean hasOpponents;
    /**
     * Set when the scan wait expires; until then updateRemoteList only polls the device count.
     */
    private boolean searchFinished;
    /**
     * Device count from the latest scan poll, capped to kMaxRemoteSlots before rows are built.
     */
    private int remoteCount;
    
    /**
     * Index 0 is the update (rescan) button. refreshUserDetail binds 1 to enter, 2 to cancel, and
     * 3 and 4 to the two help buttons.
     */
    private Button2[] buttons;
    /**
     * Scene sprites: 0 main layout, 1 update button, 2 header shadow, 3 detail panel, 4 user
     * frame, 5 to 19 stat digits, 20 avatar, 22 and 23 help, 24 enter, 25 cancel.
     */
    private AnimationAsset[] cells;
    /**
     * Index 0 draws the selected host's name in the detail panel.
     */
    private TextRenderer2[] headers;

    /**
     * Rows as HostSlot tasks in screen order; a row's position in this list sets its y in
     * updateScroll.
     */
    private NodeList2 slots;

    /**
     * Only sizes the arrays and seeds state; onStart later creates the sprites, buttons and text
     * shapes through updateTouchState.
     */
    public HostSelectScene()
    {
        cells = new AnimationAsset[26];
        buttons = new Button2[5];
        headers = new TextRenderer2[2];

        setTag("HostSelect");

        for (int i = 0; i < 26; i++)
        {
            cells[i] = null;
        }

        slots = new NodeList2();

        userPool = new PlayerProfile[50];
        remoteList = new BluetoothService.PeerDevice[50];

        for (int i = 0; i < 50; i++)
        {
            userPool[i] = new PlayerProfile();
        }

        scrollBarVisible = false;
        remoteCount = 0;
        // Seeds the timeout clock; tryConnectSelected resets it at each connection attempt.
        lastSearchTime = TimeUtil.nowSeconds();
        timedOut = false;
    }

    /**
     * Layer 5, the list browsing loop. Each frame turns touch events into scroll velocity, applies
     * edge resistance, repositions the rows and records which row a new touch hits. It leaves for
     * layer 6 on a tap on a row, or for layer 2 when the update button is pressed.
     */
    private void updateScroll()
    {
        // Entry call: re-enables the update button, stops the detail-panel effect and clears any
        // leftover drag, velocity or selection.
        if (getElapsed() == 0)
        {
            buttons[0].enable();
            buttons[0].setState(Button2.State.DEFAULT);

            TripleTriadScene.hudLayer.stopById(loadingIconId);
            TripleTriadScene.setInputLocked(true);

            selectedIndex = -1;
            isDragging = false;
            scrollVelocity = 0.0f;
            return;
        }

        MenuTask.TouchState touchState = getTouchState();

        // Drag start: the per-frame reference and the tap reference both take the touch y.
        if (touchState == MenuTask.TouchState.DOWN)
        {
            isDragging = true;
            touchStartY = AppController.inputManager.touchInput.getPrimaryPosition().y;
            dragStartY = touchStartY;
        }
        else if (touchState == MenuTask.TouchState.HOLD)
        {
            // Velocity is the finger's movement since the last frame; a move from y 400 to 412
            // gives 12. The offset itself advances further down.
            scrollVelocity = AppController.inputManager.touchInput.getPrimaryPosition().y - touchStartY;
            touchStartY = AppController.inputManager.touchInput.getPrimaryPosition().y;
            isDragging = true;
        }
        else
        {
            // Release: the last movement is added to the offset here, and the damped velocity is
            // added again below.
            if (touchState == MenuTask.TouchState.UP)
            {
                isDragging = false;
                float finalY = AppController.inputManager.touchInput.getPrimaryPosition().y;
                scrollVelocity = finalY - touchStartY;

                scrollOffset += scrollVelocity;

                // A tap needs a row hit during this touch, under 10 px of motion both in the last
                // frame and from DOWN to release, and an idle network. Example: DOWN at 500 and UP
                // at 506 with a last delta of 3 is a tap; UP at 520 is not.
                if (selectedIndex != -1 && MathUtil.abs((double) scrollVelocity) < 10.0 &&
                    MathUtil.abs((double) (dragStartY - finalY)) < 10.0 && !TripleTriadScene.networkManager.isBusy())
                {
                    buttons[0].disable();
                    buttons[0].setState(Button2.State.INVALID);
                    AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
                    setLayerNow(6);
                    return;
                }
            }
            else if (touchState == MenuTask.TouchState.CANCEL)
            {
                isDragging = false;
                scrollVelocity = AppController.inputManager.touchInput.getPrimaryPosition().y - touchStartY;
                scrollOffset += scrollVelocity;
            }

            // Signed distance back into range: positive when the offset is below 0, negative when
            // it is above maxScroll, else 0. ScrollList.decay gets it along with the velocity.
            float boundaryLimit = 0.0f;
            if (scrollOffset < 0.0f)
            {
                boundaryLimit = -scrollOffset;
            }
            if (scrollOffset > maxScroll)
            {
                boundaryLimit = maxScroll - scrollOffset;
            }
            scrollVelocity = ScrollList.decay(scrollVelocity, boundaryLimit);

            // Reached on non-tap releases, cancels and idle frames. Clearing selectedIndex here
            // means only a row hit during the current touch can make a tap.
            isDragging = false;
            selectedIndex = -1;
        }

        float predictedOffset = scrollOffset + scrollVelocity;

        // Slow down movement past either end, speed up movement back into range
        if (predictedOffset < 0.0f)
        {
            // Example: at offset 0 with velocity -20, the predicted offset is -20, so velocity
            // becomes -4. At offset -30 with velocity 2 it becomes 12, pulling the list back
            // faster.
            if (scrollVelocity < 0.0f)
            {
                scrollVelocity /= 5.0f;
            }
            else
            {
                scrollVelocity *= 6.0f;
            }
        }
        else if (predictedOffset > maxScroll)
        {
            if (scrollVelocity > 0.0f)
            {
                scrollVelocity /= 5.0f;
            }
            else
            {
                scrollVelocity *= 6.0f;
            }
        }

        // Applied after the edge scaling; on a release frame this is the second addition of the
        // velocity.
        scrollOffset += scrollVelocity;
        
        // The bar is only driven after updateScrollRange has found a positive range.
        if (scrollBarVisible)
        {
            scrollBar.setScrollPosition(scrollOffset);
        }

        Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();

        for (int i = 0; i < slots.size(); i++)
        {
            HostSlot slot = (HostSlot) slots.get(i);
            if (slot != null)
            {
                // Row i sits at y = height/2 - 318 - i*172 + scrollOffset. For a screen height of
                // 1136 that puts row 0 at 250 and row 1 at 78 before the offset is added.
                float startY = screenSize.y / 2.0f;
                slot.views[0].setPosition(
                    0.0f,
                    startY - 318.0f - i * 172.0f + scrollOffset,
                    -1.0f
                );
            }
        }

        // Runs after the touch-state branches, so a row hit on the DOWN frame survives into HOLD
        // and UP, which do not reset selectedIndex. If several rows are hit, the highest index
        // wins.
        for (int i = 0; i < slots.size(); i++)
        {
            HostSlot slot = (HostSlot) slots.get(i);
            if (slot != null && AppController.inputManager.touchInput.isAnyBegan())
            {
                if (slot.views[0].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision"))
                {
                    selectedIndex = i;
                }
            }
        }

        // Update button: starts a rescan as guest in layer 2.
        if (buttons[0].isDecided())
        {
            buttons[0].disable();
            buttons[0].setState(Button2.State.INVALID);
            TripleTriadScene.bluetoothMessenger.setRole(BluetoothMessenger.Role.GUEST);
            TripleTriadScene.disableAutoStart();
            setLayerNow(2);
        }
    }

    /**
     * Layer 6, entered after a tap: disables the update button and, if a row is selected, opens
     * the confirm dialog in layer 13. With no selection it stays here.
     */
    private void updateIdle()
    {
        if (getElapsed() == 0)
        {
            buttons[0].disable();
            buttons[0].setState(Button2.State.INVALID);

            if (selectedIndex != -1)
            {
                setLayerNow(13);
            }
        }
    }

    /**
     * Layer 13 asks whether to connect to the selected host. YES leads to layer 8, NO clears the
     * selection and returns to the list in layer 5.
     */
    private void updateConfirmDialog()
    {
        if (getElapsed() != 0)
        {
            if (confirmDialog.isIdle())
            {
                switch (confirmDialog.getChoice())
                {
                    case 0:
                        // YES
                        TripleTriadScene.setInputLocked(false);
                        TripleTriadScene.networkManager.disableErrorCheck();
                        TripleTriadScene.disableAutoStart();
                        setLayerNow(8);
                        break;
                    case 1:
                        // NO
                        selectedIndex = -1;
                        setLayerNow(5);
                        break;
                }
                confirmDialog.exit();
                confirmDialog = null;
            }
            else if (confirmDialog.hasChoice() && !confirmDialog.isFinished()) 
            {
                confirmDialog.close();

                if (confirmDialog.getChoice() == 0)
                {
                    // YES
                    TripleTriadScene.setInputLocked(false);
                    TripleTriadScene.networkManager.disableErrorCheck();
                    TripleTriadScene.disableAutoStart();
                }
            }
        }
        else
        {
            TripleTriadScene.setInputLocked(false);

            confirmDialog = (YesNoDialog) attach(new YesNoDialog());
            confirmDialog.setSize(CommonDialog.Size.SMALL);
            
            // Button 0 gives choice 0 (YES) and button 1 gives choice 1 (NO), as the switch above
            // expects.
            confirmDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            confirmDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            
            HostSlot slot = (HostSlot) slots.get(selectedIndex);
            
            confirmDialog.setSystemText("dialog_0303006");
        }
    }

    /**
     * Layer 8 connects to the selected host and waits for its profile. The entry call sends the
     * connect request and starts the 30-second clock. Each later call sends one info request once
     * the device is connected, looks for a HOST_CONNECT_SUCCESS reply in matchingManager, and
     * moves to layer 7 on a reply or to layer 14 on timeout.
     */
    private void tryConnectSelected()
    {
        int elapsed = getElapsed();
        boolean handled = false;

        if (elapsed == 0)
        {
            TripleTriadScene.setInputLocked(false);

            // A busy network ends the scene with code 0 instead of starting a second connection.
            if (TripleTriadScene.networkManager.isBusy())
            {
                terminate(0);
                return;
            }

            HostSlot slot = (HostSlot) slots.get(selectedIndex);

            if (slot != null)
            {
                TripleTriadScene.matchingManager.setTypeId(MatchingManager.Mode.BLUETOOTH);
                TripleTriadScene.bluetoothMessenger.sendPlayerMessage(slot.remote.address, (PlayerProfile) null);
                timedOut = false;
                TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);
                TripleTriadScene.loadingWindow.resetFrames();
                TripleTriadScene.loadingWindow.hideLabel();
                hasSentInfoRequest = false;
            }

            // The timer restarts even when the slot lookup returned null.
            lastSearchTime = TimeUtil.nowSeconds();
        }
        else
        {
            HostSlot slot = (HostSlot) slots.get(selectedIndex);

            // Until the messenger lists the host as connected, only the timeout can end the wait.
            if (TripleTriadScene.bluetoothMessenger.hasDevice(slot.remote.address))
            {
                if (!hasSentInfoRequest)
                {
                    // The request's peerId is the id returned by readMessage, and matchingId
                    // carries the message kind as an enum ordinal.
                    PlayerProfile info = new PlayerProfile();
                    info.peerId = new String();
                    String localId = TripleTriadScene.bluetoothMessenger.readMessage(info.peerId);
                    info.peerId = localId;
                    info.matchingId = MatchingScene.MessageType.HOST_INFO_REQUEST.ordinal();
                    TripleTriadScene.bluetoothMessenger.sendTo(unnamed.Messenger.DataType.PLAYER, 
                        info, slot.remote.address);
                    hasSentInfoRequest = true;
                }

                // The lookup key is the HOST_CONNECT_SUCCESS ordinal, not the host address.
                PlayerProfile response = TripleTriadScene.matchingManager.findPlayerById(
                    MatchingScene.MessageType.HOST_CONNECT_SUCCESS.ordinal());

                if (response != null)
                {
                    handled = true;
                    if (TripleTriadScene.loadingWindow.isShown())
                    {
                        TripleTriadScene.loadingWindow.dismiss();
                    }

                    slot.remoteInfo = response;
                    // The reply's peerId is replaced with the Bluetooth address, which the detail
                    // panel's join path copies into the shared player info.
                    slot.remoteInfo.peerId = slot.remote.address;
                    TripleTriadScene.matchingManager.addPlayerCopy(response);
                    // Session state is checked before and after re-enabling auto start and error
                    // checks, which were turned off when YES was chosen.
                    TripleTriadScene.networkManager.checkSessionState();
                    TripleTriadScene.enableAutoStart();
                    TripleTriadScene.networkManager.enableErrorCheck();
                    TripleTriadScene.networkManager.checkSessionState();
                    setLayerNow(7);
                }
                else if (timedOut)
                {
                    handled = true;
                    if (TripleTriadScene.loadingWindow.isShown())
                    {
                        TripleTriadScene.loadingWindow.dismiss();
                    }

                    // Timed out while connected: drop the link before showing the failure dialog
                    // in layer 14.
                    TripleTriadScene.bluetoothMessenger.disconnect(slot.remote.address);
                    TripleTriadScene.networkManager.checkSessionState();
                    TripleTriadScene.enableAutoStart();
                    TripleTriadScene.networkManager.enableErrorCheck();
                    TripleTriadScene.networkManager.checkSessionState();
                    setLayerNow(14);
                }
            }
            else if (timedOut)
            {
                handled = true;
                if (TripleTriadScene.loadingWindow.isShown())
                {
                    TripleTriadScene.loadingWindow.dismiss();
                }

                TripleTriadScene.bluetoothMessenger.disconnect(slot.remote.address);
                TripleTriadScene.networkManager.checkSessionState();
                TripleTriadScene.enableAutoStart();
                TripleTriadScene.networkManager.enableErrorCheck();
                TripleTriadScene.networkManager.checkSessionState();
                setLayerNow(14);
            }

            // Still waiting: show the loading window again if it is not shown, then test the
            // 30-second limit.
            if (!handled)
            {
                if (!TripleTriadScene.loadingWindow.isShown())
                {
                    TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);
                    TripleTriadScene.loadingWindow.resetFrames();
                    TripleTriadScene.loadingWindow.hideLabel();
                }

                checkTimeout();
            }
        }
    }
    
    /**
     * Layer 14 shows an OK dialog after a failed connection. Dismissing it resets matchingManager
     * and restarts the scan in layer 2.
     */
    private void updateMessageDialog()
    {
        if (getElapsed() != 0)
        {
            if (messageDialog.isIdle())
            {
                messageDialog.exit();
                messageDialog = null;
                TripleTriadScene.bluetoothMessenger.setRole(BluetoothMessenger.Role.GUEST);
                TripleTriadScene.matchingManager.reset();
                setLayerNow(2);
            }
            else if (messageDialog.hasChoice() && !messageDialog.isFinished()) 
            {
                TripleTriadScene.networkManager.disableErrorCheck();
                TripleTriadScene.disableAutoStart();
                messageDialog.close();
            }
        }
        else
        {
            messageDialog = (OKDialog) attach(new OKDialog());
            messageDialog.setDialogSize(CommonDialog.Size.SMALL);
            messageDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            messageDialog.setSystemText("dialog_0303004");
        }
    }

    /**
     * Layer 15 drops the link to the selected host. Then it ends the scene when nextState is -1
     * (set by open), or goes to nextState: 5 after the cancel button, 17 after a language
     * mismatch.
     */
    private void cancelConnection()
    {
        HostSlot slot = (HostSlot) slots.get(selectedIndex);
        TripleTriadScene.bluetoothMessenger.disconnect(slot.remote.address);
        selectedIndex = -1;
        
        if (nextState == -1)
        {
            TripleTriadScene.bluetoothMessenger.setRole(BluetoothMessenger.Role.GUEST);
            // getExitCode returns the code that open stored with setExitCode.
            terminate(getExitCode());
        }
        else
        {
            setLayerNow(nextState);
        }
    }

    /**
     * Layer 12, after the player joins. Entry calls draw on each row frame with 5 and ADD easing,
     * offset by the user frame's negated x, and stops the panel effect. When the elapsed count
     * reaches 5 and joinState is 1, it terminates with code 12.
     */
    private void updateLayout()
    {
        if (getElapsed() == 0)
        {
            Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();
            Vec3 offset = cells[4].getPosition();

            for (int i = 0; i < slots.size(); i++)
            {
                HostSlot slot = (HostSlot) slots.get(i);
                if (slot != null)
                {
                    AnimationAsset frameAnim = slot.views[0];
                    float startY = screenSize.y / 2.0f;
                    frameAnim.draw(
                        -offset.x,
                        scrollOffset + (startY - 318.0f - i * 172.0f),
                        -1.0f,
                        5,
                        MathUtil.Easing.ADD
                    );
                }
            }

            // Zeroing the id records that no effect is running.
            if (loadingIconId != 0)
            {
                TripleTriadScene.hudLayer.stopById(loadingIconId);
                loadingIconId = 0;
            }
        }

        switch (getElapsed())
        {
            case 5:
                if (joinState == 1)
                {
                    TripleTriadScene.hudLayer.stopById(loadingIconId);
                    terminate(12);
                }
                break;
        }
    }
    
    /**
     * Layer 7, the host detail panel. Entry rejects a host whose profile language differs from the
     * device's: it sends a cancel and routes through layer 15 to the notice in layer 17. Otherwise
     * entry shows the panel. Later calls poll buttons 1 to 4: join, cancel, rule help and trade
     * help.
     */
    private void handleActionButtons()
    {
        if (getElapsed() == 0)
        {
            HostSlot slot = (HostSlot) slots.get(selectedIndex);

            if (slot != null && slot.remoteInfo != null &&
                slot.remoteInfo.language != AppController.deviceInfo.getLanguage().ordinal())
            {
                TripleTriadScene.informationBar.hideWindows();
                hideSlotViews();

                PlayerProfile request = new PlayerProfile();
                request.peerId = new String();
                String localId = TripleTriadScene.bluetoothMessenger.readMessage(request.peerId);
                request.peerId = localId;
                request.matchingId = MatchingScene.MessageType.GUEST_CONNECT_CANCEL.ordinal();
                TripleTriadScene.bluetoothMessenger.sendTo(unnamed.Messenger.DataType.PLAYER, request, slot.remote.address);
                nextState = 17;
                setLayerNow(15);
                return;
            }

            TripleTriadScene.informationBar.pushTextWithAnimation("information_0304001");
            TripleTriadScene.setInputLocked(false);
            showSlotViews();
        }

        // Join: the host profile is copied into the shared scene, then its rules are checked
        // before the match starts.
        if (buttons[1].isDecided())
        {
            hideSlotViews();
            TripleTriadScene.informationBar.hideWindows();
            HostSlot slot = (HostSlot) slots.get(selectedIndex);

            if (slot != null && slot.remoteInfo != null)
            {
                slot.remoteInfo.peerId = slot.remote.address;
                TripleTriadScene.copyPlayerInfo(slot.remoteInfo);

                // Any requested game rule whose Bluetooth stage is not cleared blocks the join;
                // layer 11 shows a notice and returns to the list.
                if (hasBlockedRule(slot.remoteInfo.gameRule))
                {
                    setLayerNow(11);
                    return;
                }

                // The host's battleId is stored as TripleTriadScene.startTime before layer 12 ends
                // the scene with code 12.
                TripleTriadScene.startTime = slot.remoteInfo.battleId;
                joinState = 1;
                setLayerNow(12);
            }
            else
            {
                selectedIndex = -1;
                setLayerNow(5);
            }
        }
        else if (buttons[2].isDecided())
        {
            TripleTriadScene.informationBar.hideWindows();
            hideSlotViews();
            HostSlot slot = (HostSlot) slots.get(selectedIndex);

            if (slot != null)
            {
                PlayerProfile msg = new PlayerProfile();
                msg.peerId = new String();
                String localId = TripleTriadScene.bluetoothMessenger.readMessage(msg.peerId);
                msg.peerId = localId;
                msg.matchingId = MatchingScene.MessageType.GUEST_CONNECT_CANCEL.ordinal();
                TripleTriadScene.bluetoothMessenger.sendTo(unnamed.Messenger.DataType.PLAYER, msg, slot.remote.address);
            }
            else
            {
                selectedIndex = -1;
            }
            // cancelConnection reads this after the disconnect.
            nextState = 5;
            setLayerNow(15);
        }
        else if (buttons[3].isDecided())
        {
            setLayerNow(9);
        }
        else if (buttons[4].isDecided())
        {
            setLayerNow(10);
        }
    }

    /**
     * Layer 3, shown when a scan finds no hosts or the app is suspended mid-scan. It offers
     * reconnect (rescan in layer 2) or close (terminate with code 4). The entry call only unlocks
     * input; the dialog is built on the second call.
     */
    private void updateReconnectDialog()
    {
        if (getElapsed() != 0)
        {
            if (getElapsed() == 1)
            {
                TripleTriadScene.loadingWindow.dismiss();
                scrollBar.hide();
                messageDialog = (OKDialog) attach(new OKDialog());
                messageDialog.setDialogSize(CommonDialog.Size.SMALL);
                messageDialog.setButtonImage(0, "ssa/common/common_button_reconnect.ssa", "collision");
                messageDialog.showCloseButton();
                messageDialog.setSystemText("dialog_0303001");
                return;
            }

            // Choice 0 is the reconnect button set above; choice 1 is the close button added by
            // showCloseButton.
            if (messageDialog.isIdle())
            {
                switch (messageDialog.getChoice())
                {
                    case 0:
                        // Reconnect button
                        TripleTriadScene.bluetoothMessenger.setRole(BluetoothMessenger.Role.GUEST);
                        TripleTriadScene.disableAutoStart();
                        setLayerNow(2);
                        break;
                    case 1:
                        // CloseButton
                        TripleTriadScene.bluetoothMessenger.setRole(BluetoothMessenger.Role.GUEST);
                        TripleTriadScene.enableAutoStart();
                        TripleTriadScene.networkManager.checkSessionState();
                        terminate(4);
                        break;
                }
                messageDialog.exit();
                messageDialog = null;
            }
            else if (messageDialog.hasChoice() && !messageDialog.isFinished()) 
            {
                messageDialog.close();
            }
            else
            {
                // Dialog still open with no choice yet: leave input as it is.
                return;
            }
        }
        // Reached on the entry call and on calls where the dialog closes or exits.
        TripleTriadScene.setInputLocked(false);
    }

    /**
     * Layer 17 shows an OK notice for a host whose language differs, reached through layer 15. The
     * dialog appears on the second call, and dismissing it returns to the list in layer 5.
     */
    private void updateRuleScene()
    {
        if (getElapsed() != 0)
        {
            if (getElapsed() == 1)
            {
                TripleTriadScene.loadingWindow.dismiss();
                scrollBar.hide();
                messageDialog = (OKDialog) attach(new OKDialog());
                messageDialog.setDialogSize(CommonDialog.Size.SMALL);
                messageDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
                messageDialog.setSystemText("dialog_0306006");
            }
            else if (messageDialog.isIdle())
            {
                messageDialog.exit();
                messageDialog = null;
                setLayerNow(5);
            }
            else if (messageDialog.hasChoice() && !messageDialog.isFinished()) 
            {
                messageDialog.close();
            }
        }
    }

    /**
     * Layer 9 opens the rule help dialog. All five buttons are disabled while it is up and
     * re-enabled before returning to the detail panel in layer 7.
     */
    private void updateTradeScene()
    {
        int elapsed = getElapsed();
        if (elapsed == 0)
        {
            for (int i = 0; i < 5; i++)
            {
                buttons[i].disable();
            }
            TripleTriadScene.hudLayer.stopById(loadingIconId);
            subScene = (RuleHelpDialog) attach(new RuleHelpDialog(RuleHelpDialog.Mode.RULE));
        }
        else if (subScene.isExited())
        {
            for (int i = 0; i < 5; i++)
            {
                buttons[i].enable();
            }
            subScene = null;
            setLayerNow(7);
        }
    }

    /**
     * Layer 10 opens the trade help dialog and returns to layer 7 when it exits. Unlike layer 9,
     * it leaves the buttons enabled.
     */
    private void updateTradeSceneSecond()
    {
        int elapsed = getElapsed();
        if (elapsed == 0)
        {
            TripleTriadScene.hudLayer.stopById(loadingIconId);
            subScene = (RuleHelpDialog) attach(new RuleHelpDialog(RuleHelpDialog.Mode.TRADE));
        }
        else if (subScene.isExited())
        {
            subScene = null;
            setLayerNow(7);
        }
    }

    /**
     * Places the scene sprites for a tall screen. cells[1] must already hold the update button
     * texture from setupButtons. The detail panel is loaded and filled only while layer 7 is
     * active.
     */
    private void applyPortraitLayout()
    {
        cells[0].loadTextureAuto("ssa/multi/lyt_scene_multi_matchup_host.ssa");
        cells[0].setPosition(0.0f, 0.0f, 0.0f);

        cells[1].setEdge(Sprite.Edge.BOTTOM);
        cells[1].setEdge(Sprite.Edge.TOP);
        cells[1].setPosition(246.0f, -214.0f, -45.0f);
        cells[1].show();

        cells[2].loadTextureAuto("ssa/multi/multi_header_shadow.ssa");
        cells[2].setEdge(Sprite.Edge.BOTTOM);
        cells[2].setEdge(Sprite.Edge.TOP);
        cells[2].setPosition(0.0f, 0.0f, -44.0f);

        if (getLayer() == 7)
        {
            cells[3].loadTextureAuto("ssa/multi/lyt_scene_multi_user_detail_v.ssa");
            cells[3].setPosition(0.0f, 0.0f, -252.0f);
            refreshUserDetail();
        }
    }

    /**
     * Landscape counterpart: the same sprites at wider positions, with the horizontal detail panel
     * layout.
     */
    private void applyLandscapeLayout()
    {
        cells[0].loadTextureAuto("ssa/multi/lyt_scene_multi_matchup_host.ssa");
        cells[0].setPosition(0.0f, 0.0f, 0.0f);

        cells[1].setEdge(Sprite.Edge.BOTTOM);
        cells[1].setEdge(Sprite.Edge.TOP);
        cells[1].setPosition(400.0f, -175.0f, -45.0f);

        cells[2].loadTextureAuto("ssa/multi/multi_header_shadow.ssa");
        cells[2].setEdge(Sprite.Edge.BOTTOM);
        cells[2].setEdge(Sprite.Edge.TOP);
        cells[2].setPosition(0.0f, 30.0f, -44.0f);

        if (getLayer() == 7)
        {
            cells[3].loadTextureAuto("ssa/multi/lyt_scene_multi_user_detail_h.ssa");
            cells[3].setPosition(0.0f, 0.0f, -252.0f);
            refreshUserDetail();
        }
    }

    /**
     * Binds the update button sprite and lays the scene out for the side the display is turning
     * to. The button stays invalid until updateScroll enables it on its entry call.
     */
    private void setupButtons()
    {
        cells[1].loadTextureAuto("ssa/multi/multi_button_update.ssa");
        buttons[0].setSprite(cells[1]);
        DisplayManager.Side side = AppController.graphicRenderer.pipeline.getNextSide();
        layout(side);
        buttons[0].setState(Button2.State.INVALID);
    }

    /**
     * Shows the detail panel: starts a HideMenuEffect behind it, shows sprites 3 to 25, then lays
     * the scene out again and refreshes the panel.
     */
    private void showSlotViews()
    {
        Vec3 position = new Vec3();
        position.y = 0.0f;
        position.x = 0.0f;
        position.z = -249.0f;

        // The returned id is kept so updateScroll, updateLayout and the help layers can stop the
        // effect.
        loadingIconId = TripleTriadScene.hudLayer.add(
            new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, position, 0.75f, 1)
        );

        for (int i = 3; i < 26; i++)
        {
            cells[i].show();
        }

        setupButtons();
        refreshUserDetail();
    }

    /**
     * Hides detail panel sprites 3 to 25; sprites 0 to 2 (main layout, update button, header
     * shadow) are left untouched.
     */
    private void hideSlotViews()
    {
        for (int i = 3; i < 26; i++)
        {
            cells[i].hide();
        }
    }

    /**
     * Fills the detail panel for the selected row: user frame, buttons, avatar, up to three game
     * rule icons and one trade rule icon, three stat counters and the name. Buttons 1 to 4 take
     * their sprites and collision from the panel cells bound here.
     */
    private void refreshUserDetail()
    {
        HostSlot slot = (HostSlot) slots.get(selectedIndex);
        PlayerProfile remoteInfo = null;
        int score = 0;

        if (slot != null)
        {
            remoteInfo = slot.remoteInfo;

            if (slot.remoteInfo == null)
            {
                remoteInfo.playerName = "CHALLENGER";
            }
        }

        cells[4].loadTextureAuto("ssa/multi/multi_item_user_frame.ssa");
        // The panel's own placeholder part is hidden, and the user frame sprite is parented onto
        // that hook instead.
        cells[3].hidePart("hook_item_user");
        cells[4].setPosition(0.0f, 0.0f, -0.5f);
        cells[4].setParent(cells[3], "hook_item_user");

        if (remoteInfo == null || remoteInfo.lockNumber == -1)
        {
            cells[4].hidePart("icon_lock");
        }

        cells[24].loadTextureAuto("ssa/common/common_button_enter.ssa");
        cells[24].setParent(cells[3], "hook_button_enter");

        cells[25].loadTextureAuto("ssa/common/common_button_cancel.ssa");
        cells[25].setParent(cells[3], "hook_button_cancel");        

        cells[20].loadTextureAuto("ssa/common/avatar.ssa");
        cells[20].setParent(cells[4], "hook_icon_avatar");
        cells[20].setPosition(0.0f, 0.0f, 1.0f);
        cells[20].loadPartTexture("TripleTriad/Graphics/common/Avatar/2999010.png", "hook");

        cells[22].loadTextureAuto("ssa/common/common_button_help.ssa");
        cells[22].setParent(cells[3], "hook_button_help1");
        
        cells[23].loadTextureAuto("ssa/common/common_button_help.ssa");
        cells[23].setParent(cells[3], "hook_button_help2");

        buttons[1].setSpriteAndCollision(cells[24], "collision");
        buttons[2].setSpriteAndCollision(cells[25], "collision");
        buttons[3].setSpriteAndCollision(cells[22], "collision");
        buttons[4].setSpriteAndCollision(cells[23], "collision");

        cells[3].hidePart("shadow");

        // Game rules are bits 0 to 8 of gameRule, and a bit also set in hideGameRule is skipped.
        // The first three shown fill hook_icon_rule_special_1 to _3. For example, gameRule 0b1011
        // with hideGameRule 0b10 gives icons for rules 0 and 3 only.
        if (slot != null && remoteInfo != null)
        {
            for (int k = 0; k < 9; k++)
            {
                if (isBitSet(remoteInfo.gameRule, k) && (remoteInfo.hideGameRule & (1 << k)) == 0)
                {
                    String texturePath = "TripleTriad/Graphics/<LANGUAGE>/" +
                        TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, k).smallIcon.getValue();
                    score++;
                    String hookPart = "hook_icon_rule_special_" + score;
                    cells[3].loadPartTexture(texturePath, hookPart);
                    if (score >= 3)
                    {
                        break;
                    }
                }
            }

            // Only the lowest set bit among trade rules 0 to 2 gets an icon.
            for (int k = 0; k < 3; k++)
            {
                if (hasBit(remoteInfo.tradeRule, k))
                {
                    String texturePath = "TripleTriad/Graphics/<LANGUAGE>/" +
                        TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, k).smallIcon.getValue();
                    cells[3].loadPartTexture(texturePath, "hook_icon_rule_trade");
                    break;
                }
            }
        }

        // Fifteen digit sprites, five per counter: 5 to 9 for wins, 10 to 14 for draws, 15 to 19
        // for the win streak. Each is hooked to the user frame by name.
        for (int k = 5; k <= 19; k++)
        {
            cells[k].loadTextureAuto("ssa/common/common_number_brown0.ssa");
            cells[k].setPosition(0.0f, 0.0f, -0.1f);
            cells[k].playAnimation(cells[4], MatchingScene.hookNumberNames[k - 5]);
            cells[k].hidePart("icon_slash");
            cells[k].hidePart("icon_percent");
            cells[k].hidePart("icon_x");
        }

        int realWin = (remoteInfo != null) ? remoteInfo.winCount : 0;
        int realDraw = (remoteInfo != null) ? remoteInfo.drawCount : 0;
        int realCWin = (remoteInfo != null) ? remoteInfo.continuousWinCount : 0;
        logInfo("realWin  = %d", new Object[] { realWin });
        logInfo("realDraw = %d", new Object[] { realDraw });
        logInfo("realCWin = %d", new Object[] { realCWin });

        // Counters are capped at 9999 before their digits are split out.
        int win = (realWin > 9999) ? 9999 : realWin;
        int draw = (realDraw > 9999) ? 9999 : realDraw;
        int cwin = (realCWin > 9999) ? 9999 : realCWin;

        // Digits are read from padded starting at the ten-thousands place. Each sprite after the
        // first is hidden when win has fewer digits than its position, so win 42 keeps cells 5 and
        // 6. With the 9999 cap, the win < 10000 test always holds, so the fifth sprite is always
        // hidden.
        int padded = SingleHomeScene.placeValueFor(win) * win;
        logInfo("win = %d", new Object[] { padded });
        cells[5].showNumber(padded / 10000);
        cells[6].showNumber(padded % 10000 / 1000);
        if (win < 10) cells[6].hide();
        cells[7].showNumber(padded % 1000 / 100);
        if (win < 100) cells[7].hide();
        cells[8].showNumber(padded % 100 / 10);
        if (win < 1000) cells[8].hide();
        cells[9].showNumber(padded % 10);
        if (win < 10000) cells[9].hide();

        padded = SingleHomeScene.placeValueFor(draw) * draw;
        logInfo("draw = %d", new Object[] { padded });
        cells[10].showNumber(padded / 10000);
        cells[11].showNumber(padded % 10000 / 1000);
        if (draw < 10) cells[11].hide();
        cells[12].showNumber(padded % 1000 / 100);
        if (draw < 100) cells[12].hide();
        cells[13].showNumber(padded % 100 / 10);
        if (draw < 1000) cells[13].hide();
        cells[14].showNumber(padded % 10);
        if (draw < 10000) cells[14].hide();

        padded = SingleHomeScene.placeValueFor(cwin) * cwin;
        logInfo("cwin = %d", new Object[] { padded });
        cells[15].showNumber(padded / 10000);
        cells[16].showNumber(padded % 10000 / 1000);
        if (cwin < 10) cells[16].hide();
        cells[17].showNumber(padded % 1000 / 100);
        if (cwin < 100) cells[17].hide();
        cells[18].showNumber(padded % 100 / 10);
        if (cwin < 1000) cells[18].hide();
        cells[19].showNumber(padded % 10);
        if (cwin < 10000) cells[19].hide();

        // Names over 10 characters become their first 9 characters plus two dots.
        String displayName = remoteInfo.playerName;

        if (textLength(displayName) > 10)
        {
            displayName = truncateName(displayName);
        }

        // headers[0] is attached to the user frame's textbox_1 hook.
        headers[0].setHeight(24);
        headers[0].show();
        headers[0].setPosition(0.0f, 0.0f, -1.0f);
        headers[0].playAnimation(cells[4], "textbox_1");

        if (remoteInfo != null)
        {
            headers[0].setText(displayName, TextRenderer2.Anchor.CENTER);
        }
        else
        {
            headers[0].setText("CHALLENGER");
        }
        headers[0].addStyle(IconTable.styles[1]);
    }

    /**
     * Builds one list row for a discovered device: 17 sprites and one text shape registered with
     * the renderer, the frame and digits set up by addSlot, a fixed avatar, and the device name.
     * Sprites 2 to 16 are then hidden, so a row shows only its frame, avatar and name.
     */
    private void addRemoteSlot(int index, BluetoothService.PeerDevice remote)
    {
        HostSlot slot = new HostSlot();
        slot.remote = remote;

        for (int i = 0; i < 17; i++)
        {
            slot.views[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }
        for (int i = 0; i < 1; i++)
        {
            slot.headerViews[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
        }

        addSlot(index, slot);

        slot.views[1].loadTextureAuto("ssa/common/avatar.ssa");
        slot.views[1].setPosition(0.0f, 0.0f, 1.0f);
        slot.views[1].setParent(slot.views[0], "hook_icon_avatar");
        slot.views[1].loadPartTexture("TripleTriad/Graphics/common/Avatar/2999010.png", "hook");
        slot.views[2].hide();
        slot.views[3].hide();
        slot.views[4].hide();
        slot.views[5].hide();
        slot.views[6].hide();
        slot.views[7].hide();
        slot.views[8].hide();
        slot.views[9].hide();
        slot.views[10].hide();
        slot.views[11].hide();
        slot.views[12].hide();
        slot.views[13].hide();
        slot.views[14].hide();
        slot.views[15].hide();
        slot.views[16].hide();

        // The Bluetooth device name is the row's only label, truncated the same way as profile
        // names.
        String displayName = slot.remote.device.getName();
        String truncated = textLength(displayName) > 10 ? truncateName(displayName) : displayName;
        slot.headerViews[0].getSlot(TextRenderer2.Alignment.TOP);
        slot.headerViews[0].setText(truncated, TextRenderer2.Anchor.CENTER);
        slot.headerViews[0].addStyle(IconTable.styles[1]);
        slot.headerViews[0].setHeight(24);

        // Rows are appended, so list order follows device order, with dropped entries skipped.
        slots.add(slot);
    }

    /**
     * Loads the row frame and places it with the same y formula as updateScroll, using the given
     * index. It then hooks digit sprites 2 to 11 and the name text onto the frame.
     */
    private void addSlot(int index, HostSlot slot)
    {
        Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();
        slot.views[0].loadTextureAuto("ssa/multi/multi_item_user_frame2.ssa");
        // index is the device's position in the scan result, which can be larger than the row's
        // list position when entries were dropped. updateScroll repositions rows by list position
        // on its next call.
        slot.views[0].setPosition(0.0f, screenSize.y / 2.0f - 318.0f - index * 172.0f + scrollOffset, -1.0f);

        // The lock icon stays visible only for a profile whose lockNumber is not -1; rows built by
        // addRemoteSlot have no profile yet.
        if (slot.remoteInfo == null)
        {
            slot.views[0].hidePart("icon_lock");
        }
        else if (slot.remoteInfo.lockNumber == -1)
        {
            slot.views[0].hidePart("icon_lock");
        }

        for (int i = 2; i <= 11; i++)
        {
            slot.views[i].loadTextureAuto("ssa/common/common_number_brown0.ssa");
            slot.views[i].playAnimation(slot.views[0], MatchingScene.hookNumberNames[i - 2]);
            slot.views[i].hidePart("icon_slash");
            slot.views[i].hidePart("icon_percent");
            slot.views[i].hidePart("icon_x");
        }

        slot.headerViews[0].playAnimation(slot.views[0], "textbox_1");
    }

    private boolean isBitSet(int value, int bit)
    {
        // True when bit number bit of value is set; value 5 with bit 2 gives true.
        return ((value & (1 << bit)) != 0);
    }

    /**
     * Layer 11 shows an OK notice when the host's rules include one not yet cleared; dismissing it
     * returns to the list.
     */
    private void resetPendingDialog()
    {
        if (getElapsed() != 0)
        {
            if (messageDialog.isIdle()) 
            {
                messageDialog.exit();
                messageDialog = null;
                setLayerNow(5);
            }
            else if (messageDialog.hasChoice() && !messageDialog.isFinished()) 
            {
                messageDialog.close();
            }
        }
        else
        {
            messageDialog = (OKDialog) attach(new OKDialog());
            messageDialog.setDialogSize(CommonDialog.Size.SMALL);
            messageDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            messageDialog.setSystemText("dialog_0303005");
        }
    }

    /**
     * Recomputes maxScroll from the row count and the current screen shape, then shows or hides
     * the scroll bar.
     */
    private void updateScrollRange()
    {
        if (slots.size() == 0)
        {
            scrollBarVisible = false;
            if (scrollBar != null)
            {
                scrollBar.hide();
            }
            return;
        }

        Vec2 screenSize = AppController.graphicRenderer.pipeline.getScreenSize();
        int visibleSlots;
        int screenHeight;

        // A screen wider than tall counts as landscape, where two rows fit; portrait fits four.
        // The extra term is the gap between a reference height (640 plus 50, or 1136) and the real
        // height.
        if (screenSize.x > screenSize.y)
        {
            visibleSlots = 2;
            screenHeight = 640 - (int) screenSize.y + 50;
        }
        else
        {
            visibleSlots = 4;
            screenHeight = 1136 - (int) screenSize.y;
        }

        // Portrait example at height 1136 with 6 rows: (6 + 1 - 4) * 172 + 0 = 516. With 2 rows
        // the result is -172, clamped to 0, and the bar hides.
        maxScroll = (slots.size() + 1 - visibleSlots) * 172.0f + screenHeight;

        if (maxScroll < 0.0f)
        {
            maxScroll = 0.0f;
        }

        if (maxScroll > 0.0f)
        {
            Vec2 size = AppController.graphicRenderer.pipeline.getScreenSize();
            float scrollBarHeight = size.y - 400.0f;
            // Passes the screen height minus 400, and that height plus maxScroll; at height 1136
            // with maxScroll 516 these are 736 and 1252.
            scrollBar.layout(
                15,
                (int) scrollBarHeight,
                (int) size.x / 2 - 5,
                0.0f,
                -245.0f,
                scrollBarHeight + maxScroll,
                0.0f
            );
            scrollBar.setScrollPosition(scrollOffset);
            scrollBarVisible = true;
            scrollBar.show();
        }
        else
        {
            scrollBarVisible = false;
            scrollBar.hide();
        }
    }

    private void checkTimeout()
    {
        // Sets timedOut once more than 30 seconds separate now from lastSearchTime. It never
        // clears the flag; tryConnectSelected resets it on entry.
        long currentTime = TimeUtil.nowSeconds();
        if ((int) TimeUtil.difference(currentTime, lastSearchTime) > 30)
        {
            timedOut = true;
        }
    }

    public static int textLength(String text)
    {
        // String.length counts UTF-16 chars, so a surrogate pair counts as two.
        return text.length();
    }
    
    private boolean hasBit(int value, int bit)
    {
        return ((value & (1 << bit)) != 0);
    }

    public static String truncateName(String name)
    {
        // Keeps the first 9 chars and appends two dots, so the 11-char name ABCDEFGHIJK becomes
        // ABCDEFGHI..; callers only pass names longer than 10.
        return name.substring(0, 9) + "..";
    }

    /**
     * Creates the scene's 26 sprites, 5 buttons and 2 text shapes. onStart calls it, and it must
     * run before preloadAssets reaches setupButtons.
     */
    private void updateTouchState()
    {
        int i = 0;

        while (i < 26)
        {
            cells[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
            i++;
        }
        i = 0;

        while (i < 5)
        {
            buttons[i] = (Button2) attach(new Button2());
            i++;
        }
        i = 0;

        while (i < 2)
        {
            headers[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
            i++;
        }
    }
    
    /**
     * Layer 0. The entry call queues the layouts, images and every rule's small and large icon.
     * Later calls wait until the loader is idle and the elapsed count is over 10, then wire the
     * update button, attach the hidden scroll bar and start the scan in layer 2.
     */
    private void preloadAssets()
    {
        int elapsed = getElapsed();
        int i = 0;

        if (elapsed == 0)
        {
            AppController.resourceLoader.queuePngs(languageAssets, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(hostSceneAssets, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(scrollBarAssets, "TripleTriad/Graphics/");

            NodeList2 cards = TripleTriadScene.cardDatabase.getRules();
            for (; i < cards.size(); i++)
            {
                CardData.RuleData card = (CardData.RuleData) cards.get(i);

                if (card != null)
                {
                    // Rule icons are queued for every rule, so refreshUserDetail can use any
                    // rule's small icon later.
                    AppController.resourceLoader.queuePng(card.smallIcon.getValue(), "TripleTriad/Graphics/<LANGUAGE>/");
                    AppController.resourceLoader.queuePng(card.largeIcon.getValue(), "TripleTriad/Graphics/<LANGUAGE>/");
                }
            }
            return;
        }

        if (!AppController.resourceLoader.isBusy() && getElapsed() > 10)
        {
            setupButtons();
            TripleTriadScene.setInputLocked(false);
            scrollBar = (ScrollBar) attach(new ScrollBar());
            scrollBar.hide();
            TripleTriadScene.disableAutoStart();
            setLayerNow(2);
            return;
        }
    }

    private void updateIdle2()
    {
        
    }
    
    /**
     * Layer 2, the host scan. The entry call starts a guest session, and the second call clears
     * the old rows. Later calls poll the device count until the wait ends, then build rows and go
     * to layer 4, or go to layer 3 when none were found. If the messenger is not ready on entry or
     * during polling, it goes to the disconnect dialog in layer 16.
     */
    private void updateRemoteList()
    {
        int elapsed = getElapsed();
        int i = 0;

        if (elapsed == 0)
        {
            if (TripleTriadScene.bluetoothMessenger.isReady())
            {
                TripleTriadScene.disableAutoStart();
                TripleTriadScene.networkManager.disableErrorCheck();

                // Row sprites are released before the session restarts; the rows themselves are
                // cleared on the next call.
                for (int j = 0; j < this.slots.size(); j++)
                {
                    HostSlot slot = (HostSlot) this.slots.get(j);
                    slot.releaseViews();
                }

                TripleTriadScene.setInputLocked(false);

                if (TripleTriadScene.networkManager.isBusy())
                {
                    TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);
                    TripleTriadScene.loadingWindow.resetFrames();
                    TripleTriadScene.loadingWindow.hideLabel();
                }

                FilePath systemText = TripleTriadScene.cardDatabase.getText(
                    "TripleTriad/Sheets/system_text.bin", 
                    "system_0101003"
                );
                TripleTriadScene.loadingWindow.onLoaded(systemText);

                // The counters are reset only if the session starts; the wait loop below relies on
                // them starting at zero.
                if (TripleTriadScene.bluetoothMessenger.startSession(BluetoothMessenger.Role.GUEST, null, kMaxRemoteSlots))
                {
                    if (remoteCount > 0)
                    {
                        for (int j = 0; j < remoteCount; j++)
                        {
                            if (remoteList[j] != null)
                            {
                                remoteList[j] = null;
                            }
                        }
                    }

                    remoteCount = 0;
                    waitFrames = 0; 
                    hasOpponents = false;
                    searchFinished = false;
                }
                return;
            }
        }
        else
        {
            if (getElapsed() == 1)
            {
                if (TripleTriadScene.bluetoothMessenger.isReady())
                {
                    slots.releaseAll();
                    slots.compact();
                }
                return;
            }
            
            if (TripleTriadScene.bluetoothMessenger.isReady())
            {
                if (!searchFinished)
                {
                    if (!TripleTriadScene.loadingWindow.isShown())
                    {
                        TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);
                        TripleTriadScene.loadingWindow.resetFrames();
                        TripleTriadScene.loadingWindow.hideLabel();
                    }

                    // Any change in the count restarts the wait, so the scan ends only after the
                    // count has been stable for the whole wait.
                    int newCount = TripleTriadScene.bluetoothMessenger.getDevices().size();
                    if (remoteCount != newCount)
                    {
                        remoteCount = newCount;
                        waitFrames = 0;

                        if (remoteCount == 0)
                        {
                            hasOpponents = false;
                        }
                        else
                        {
                            hasOpponents = true;
                        }
                    }

                    // Keep searching for a while; shorter once some device has been found
                    if (hasOpponents) 
                    {
                        // Post-increment: the check passes on the 151st poll after the last count
                        // change, or on the 601st when no devices are seen.
                        if (waitFrames++ >= 150)
                        {
                            searchFinished = true;
                        }
                    }
                    else if (waitFrames++ >= 600)
                    {
                        searchFinished = true;
                    }
                    return;
                }

                boolean hasRemotes = (remoteCount > 0);
                // Local variable, separate from the nextState field that cancelConnection reads.
                int nextState;

                if (hasRemotes)
                {
                    TripleTriadScene.loadingWindow.dismiss();
                    
                    if (remoteCount > kMaxRemoteSlots)
                    {
                        remoteCount = kMaxRemoteSlots;
                    }

                    // Only the first remoteCount entries of this array are examined below.
                    this.remoteList = TripleTriadScene.bluetoothMessenger.getDevices().toArray(new BluetoothService.PeerDevice[0]);

                    // valid[j] starts true for each index below remoteCount and false above it.
                    boolean[] valid = new boolean[kMaxRemoteSlots];
                    for (int j = 0; j < kMaxRemoteSlots; j++)
                    {
                        if (j < remoteCount)
                        {
                            valid[j] = true;
                        }
                        else
                        {
                            valid[j] = false;
                        }
                    }

                    // Drop empty, own, nameless and duplicate entries
                    for (int j = 0; j < remoteCount; j++)
                    {
                        if (remoteList[j] == null || !valid[j])
                        {
                            continue;
                        }

                        // The id returned by readMessage is compared with each address, to drop
                        // the entry matching it.
                        String localId = new String();
                        localId = TripleTriadScene.bluetoothMessenger.readMessage(localId);

                        if (remoteList[j].address.isEmpty())
                        {
                            valid[j] = false;
                        }
                        else if (remoteList[j].address.equals(localId))
                        {
                            valid[j] = false;
                        }
                        else if (remoteList[j].device == null)
                        {
                            valid[j] = false;
                        }
                        else if (remoteList[j].device.getName() == null || remoteList[j].device.getName().isEmpty())
                        {
                            valid[j] = false;
                        }
                        else
                        {
                            // Later entries sharing this address are dropped, so the first
                            // occurrence wins; addresses A, B, A keep indices 0 and 1.
                            for (int k = j + 1; k < remoteCount; k++)
                            {
                                if (remoteList[k] == null || !valid[k])
                                {
                                    continue;
                                }

                                if (remoteList[k].address.isEmpty())
                                {
                                    valid[k] = false;
                                }
                                else if (remoteList[j].address.equals(remoteList[k].address))
                                {
                                    valid[k] = false;
                                }
                            }
                        }
                    }

                    // Old rows release their sprites and exit as tasks before the list is emptied
                    // and compacted.
                    int slotCount = slots.size();
                    for (int j = 0; j < slotCount; j++)
                    {
                        HostSlot slot = (HostSlot) slots.get(j);
                        if (slot != null)
                        {
                            slot.releaseViews();
                            slot.exit();
                        }
                    }

                    slots.releaseAll();
                    slots.compact();

                    for (; i < remoteCount; i++)
                    {
                        if (valid[i])
                        {
                            addRemoteSlot(i, remoteList[i]);
                        }
                    }

                    // Auto start and error checks, off during the scan, are turned back on around
                    // session checks before the list is shown.
                    TripleTriadScene.enableAutoStart();
                    TripleTriadScene.networkManager.checkSessionState();
                    TripleTriadScene.networkManager.enableErrorCheck();
                    TripleTriadScene.networkManager.checkSessionState();
                    nextState = 4;
                }
                else
                {
                    // No hosts found: return to the guest role and show the reconnect dialog in
                    // layer 3.
                    TripleTriadScene.loadingWindow.dismiss();
                    TripleTriadScene.bluetoothMessenger.setRole(BluetoothMessenger.Role.GUEST);
                    TripleTriadScene.enableAutoStart();
                    TripleTriadScene.networkManager.checkSessionState();
                    TripleTriadScene.networkManager.enableErrorCheck();
                    TripleTriadScene.networkManager.checkSessionState();
                    nextState = 3;
                }
                setLayerNow(nextState);
                return;
            }
        }
        // Reached when the messenger is not ready, either on entry or on any poll after the second
        // call.
        TripleTriadScene.loadingWindow.dismiss();
        TripleTriadScene.bluetoothMessenger.setRole(BluetoothMessenger.Role.GUEST);
        selectedIndex = -1;
        TripleTriadScene.enableAutoStart();
        TripleTriadScene.networkManager.checkSessionState();
        TripleTriadScene.networkManager.enableErrorCheck();
        TripleTriadScene.networkManager.checkSessionState();
        setLayerNow(16);
    }

    /**
     * Layer 16 shows an OK notice for a lost Bluetooth link. Dismissing it calls open(6): with no
     * selection that passes 6 to MenuTask.open, and with a selection it goes through layer 15 and
     * terminates with exit code 6.
     */
    private void updateDisconnectDialog()
    {
        if (getElapsed() != 0)
        {
            if (messageDialog.isIdle())
            {
                messageDialog.exit();
                messageDialog = null;
                open(6);
            }
            else if (messageDialog.hasChoice() && !messageDialog.isFinished()) 
            {
                messageDialog.close();
            }
        }
        else
        {
            messageDialog = (OKDialog) attach(new OKDialog());
            messageDialog.setDialogSize(CommonDialog.Size.SMALL);
            messageDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            messageDialog.setSystemText("dialog_0301001");
        }
    }
    
    private void resetScroll()
    {
        // Layer 4 runs after rows are built: it shows the list hint, moves on to layer 5 and
        // resets scrolling to the top. The (n - 4) * 172 value only remains when there are no
        // rows, since updateScrollRange otherwise replaces it.
        TripleTriadScene.informationBar.pushTextWithAnimation("information_0303001");
        setLayerNow(5);
        scrollOffset = 0.0f;
        maxScroll = (slots.size() - 4) * 172;

        if (maxScroll < 0.0f)
        {
            maxScroll = 0.0f;
        }

        updateScrollRange();
    }

    @Override
    public void onAttach()
    {
        // Keeps auto start and error checks off from attachment onward; updateRemoteList turns
        // them back on after the scan.
        logInfo("OnAwake", new Object[0]);
        TripleTriadScene.disableAutoStart();
        TripleTriadScene.networkManager.disableErrorCheck();
    }

    @Override
    public void open(int state)
    {
        // Closes the scene with the given state. With no row selected it defers to MenuTask.open.
        // Otherwise it sends the host GUEST_CONNECT_CANCEL, stores state as the exit code and lets
        // layer 15 disconnect and terminate.
        int index = selectedIndex;
        if (index == -1)
        {
            super.open(state);
            TripleTriadScene.bluetoothMessenger.setRole(BluetoothMessenger.Role.GUEST);
        }
        else
        {
            HostSlot slot = (HostSlot) slots.get(index);

            if (slot != null && slot.remote != null)
            {
                if (slot.remote.address != null && !slot.remote.address.isEmpty())
                {
                    PlayerProfile msg = new PlayerProfile();
                    msg.peerId = new String();
                    String localId = TripleTriadScene.bluetoothMessenger.readMessage(msg.peerId);
                    msg.peerId = localId;
                    msg.matchingId = MatchingScene.MessageType.GUEST_CONNECT_CANCEL.ordinal();
                    TripleTriadScene.bluetoothMessenger.sendTo(unnamed.Messenger.DataType.PLAYER, msg, slot.remote.address);
                }
            }
            setLayerNow(15);
            nextState = -1;
            setExitCode(state);
        }
    }

    @Override
    public void layout(DisplayManager.Side side)
    {
        // Top and bottom sides use the portrait layout; left and right use the landscape one.
        switch(side)
        {
            case TOP:
            case BOTTOM:
                applyPortraitLayout();
                break;
            case LEFT:
            case RIGHT:
                applyLandscapeLayout();
                break;
        }
    }

    @Override
    public void onUpdate()
    {
        // Runs the base update, then the method for the current layer. Flow: 0 preload, 2 scan, 4
        // and 5 list, 6 and 13 confirm, 8 connect, 7 detail panel, 9 and 10 help, 12 join, 15
        // disconnect; 3, 11, 14, 16 and 17 are dialogs.
        super.onUpdate();

        int state = getLayer();
        switch (state)
        {
            case 0:
                preloadAssets();
                break;
            case 1:
                updateIdle2();
                break;
            case 2:
                updateRemoteList();
                break;
            case 3:
                updateReconnectDialog();
                break;
            case 4:
                resetScroll();
                break;
            case 5:
                updateScroll();
                break;
            case 6:
                updateIdle();
                break;
            case 7:
                handleActionButtons();
                break;
            case 8:
                tryConnectSelected();
                break;
            case 9:
                updateTradeScene();
                break;
            case 10:
                updateTradeSceneSecond();
                break;
            case 11:
                resetPendingDialog();
                break;
            case 12:
                updateLayout();
                break;
            case 13:
                updateConfirmDialog();
                break;
            case 14:
                updateMessageDialog();
                break;
            case 15:
                cancelConnection();
                break;
            case 16:
                updateDisconnectDialog();
                break;
            case 17:
                updateRuleScene();
                break;
        }
    }

    public boolean hasBlockedRule(int rules)
    {
        // True if any of bits 0 to 8 in rules names a rule whose Bluetooth stage is not cleared;
        // rules 0b100 checks only rule 2.
        for (int i = 0; i < 9; i++)
        {
            if ((rules & (1 << i)) != 0)
            {
                if (!TripleTriadScene.isStageCleared(TripleTriadScene.GameMode.MULTI_BLUETOOTH, i))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy()
    {
        // Drops the profile pool, then releases every row's sprites and exits its task before the
        // list is emptied.
        for (int i = 0; i < 50; i++)
        {
            userPool[i] = null;
        }
        userPool = null;

        if (slots != null)
        {
            int slotCount = slots.size();
            for (int j = 0; j < slotCount; j++)
            {
                HostSlot slot = (HostSlot) slots.get(j);
                if (slot != null)
                {
                    slot.releaseViews();
                    slot.exit();
                }
            }
            slots.releaseAll();
        }
    }

    @Override
    public void onViewRotationEnd()
    {
        // Lays the scene out for the new side and recomputes the scroll range, since the visible
        // row count and maxScroll depend on orientation.
        DisplayManager.Side side = AppController.graphicRenderer.pipeline.getNextSide();
        layout(side);
        updateScrollRange();
    }

    @Override
    public void onStart()
    {
        updateTouchState();
    }

    @Override
    public boolean isCancelable()
    {
        // Delegates to the parent menu scene; the cast throws ClassCastException if the parent is
        // not a TripleTriadMenuScene.
        return ((TripleTriadMenuScene) getParent()).hasTouchInput();
    }

    @Override
    public void onViewRotationBegin()
    {
        
    }

    @Override
    public void onSuspend()
    {
        // Suspending during the scan abandons it and shows the reconnect dialog in layer 3.
        if (getLayer() == 2)
        {
            TripleTriadScene.bluetoothMessenger.setRole(BluetoothMessenger.Role.GUEST);
            setLayerNow(3);
        }
    }

    /**
     * One list row: the discovered device, the host profile once a HOST_CONNECT_SUCCESS reply
     * arrives, 17 sprites (0 frame, 1 avatar, 2 to 11 digits) and one name text.
     */
    public class HostSlot extends Task
    {
        public PlayerProfile remoteInfo;
        public BluetoothService.PeerDevice remote;
        public AnimationAsset[] views = new AnimationAsset[17];
        public TextRenderer2[] headerViews = new TextRenderer2[1];

        public void releaseViews()
        {
            // Removes each sprite from the renderer and nulls its entry, so a second call skips
            // the entries already released.
            for (int i = 0; i < 17; i++)
            {
                if (views[i] != null)
                {
                    AppController.graphicRenderer.removeSprite(views[i], true);
                    views[i] = null;
                }
            }
        }
    }
}
