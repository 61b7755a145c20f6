/*
 * Runs the single-player opponent select screen as a frame-driven state machine: onUpdate
 * dispatches on getLayer() to one step method, and each step moves on with setLayerNow. loadScene
 * queues assets and builds the sprites. routeProgress slides the layout in and picks a tutorial
 * step from the tutorial flags. The tutorial steps show helper dialogs and edit save data, while
 * updateSelection handles difficulty, paging and opponent taps until stepOpenOpponent hands
 * pendingResult to the parent. Most steps do their setup when getElapsed() is 0 and poll
 * afterwards, and onStart must allocate sprites and buttons before any step runs.
 */
package unnamed;

public class SingleHomeScene extends MenuTask
{
    // resources
    private static final String[] sceneAssetPaths =
    {
        "ssa/single/lyt_scene_single_home_v.ssa",
        "ssa/single/lyt_scene_single_home_h.ssa",
        "ssa/single/single_marker_chara.ssa",

        "ssa/single/single_button_hard.ssa",
        "ssa/single/single_button_normal.ssa",
        "ssa/single/single_button_easy.ssa",
        "ssa/single/single_chara_opponent_00.ssa",
        "ssa/single/opponent.ssa",
        "ssa/single/lyt_scene_single_rule_v.ssa",
        "ssa/single/eff_opponent_backlight.ssa",
        "ssa/single/single_opponent_bg.ssa",

        "ssa/result/eff_get_card1.ssa",
        "ssa/result/eff_get_card2.ssa",
        "ssa/result/eff_get_card3.ssa",
        "ssa/common/common_icon_new_m.ssa",
        null
    };
    
    /**
     * Images queued by loadScene together with sceneAssetPaths. The <LANGUAGE> part is passed to
     * the loader as written.
     */
    private static final String[] sceneImagePaths =
    {
        "<LANGUAGE>/single/ui_00.png",
        "<LANGUAGE>/common/ui_home.png",
        "common/play/eff_play_01.png",
        null
    };
    
    /**
     * Dialog, cursor and number animations for the tutorial helper. Every tutorial step queues
     * this list again on entry and waits for the loader to go idle before it shows the helper.
     * Several steps later unload single entries of it by path.
     */
    public static final String[] tutorialAssetPaths =
    {
        "ssa/tutorial/lyt_dialog_tutorial.ssa",
        "ssa/help/lyt_dialog_help.ssa",
        "ssa/tutorial/tutorial_cursor_hand_1.ssa",
        "ssa/tutorial/tutorial_cursor_hand_2.ssa",
        "ssa/tutorial/tutorial_font_touch.ssa",
        "ssa/tutorial/tutorial_cursor.ssa",
        "ssa/tutorial/tutorial_notes_1.ssa",
        "ssa/common/common_button_close_l.ssa",
        "ssa/help/help_button_l_arrow.ssa",
        "ssa/help/help_button_r_arrow.ssa",
        "ssa/common/common_number_brown0.ssa",
        null
    };
    
    /**
     * Images that go with tutorialAssetPaths and are queued at the same points. The language image
     * is unloaded by name when a tutorial step ends.
     */
    public static final String[] tutorialImagePaths =
    {
        "<LANGUAGE>/tutorial/ui_00.png",
        "common/help/ui_00.png",
        null
    };

    
    // instance
    private AnimationAsset[] sprites;
    /**
     * Button roles as wired at the end of updateTouchState: 0 next (sprite 4), 1 previous page
     * (sprite 2), 2 next page (sprite 3), and 3 to 5 easy, normal and hard (sprites 5 to 7).
     */
    private Button2[] buttons;
    /**
     * One flag per visible slot 0 to 4, refilled by refreshPage. True lets a tap highlight that
     * opponent. When it is false, highlightSlot clears the name and the selection instead.
     */
    private boolean[] opponentEnabled;
    /**
     * Per-slot mark set by refreshPage from isAlreadyWon, at the same time as the new icon in
     * sprites 28 to 32 is shown.
     */
    private boolean[] opponentCaptured;
    /**
     * Opponents whose unlock notice is still pending, built by buildAvailableList.
     * stepRewardDialog shows them one at a time, using rewardIndex as the position.
     */
    private NodeList2 rewardList;
    private IconTable.Difficulty difficulty;
    /**
     * Zero-based page within filteredList, five entries per page; the page counter shows pageIndex
     * + 1. The arrow buttons and swipes wrap it at both ends.
     */
    private int pageIndex;
    /**
     * Highlighted slot 0 to 4 on the current page, or -1 for none. highlightSlot writes it.
     */
    private int cursorSlot;
    /**
     * Index into filteredList (pageIndex * 5 + slot) of the chosen opponent, or -1. While it is
     * -1, updateSelection keeps the next button disabled.
     */
    private int selectedIndex;
    /**
     * Enabled entries of opponentList whose iconLevel matches the current difficulty, rebuilt by
     * setDifficulty in list order and read in pages of five.
     */
    private NodeList2 filteredList;
    /**
     * Full NPC list from cardDatabase, assigned on loadScene's first frame. setDifficulty iterates
     * it, so it has to be set before setDifficulty is first called.
     */
    private NodeList2 opponentList;
    /**
     * Number of portraits placed on the current page, 1 to 5. It is kept at least 1 even when the
     * page is empty.
     */
    private int visibleCount;
    private OKDialog dialog;
    private boolean layoutApplied;
    /**
     * Slot under the pointer while a touch is held in updateSelection, or -1. It is acted on when
     * the touch ends.
     */
    private int hoverIndex;
    /**
     * Slot of a locked opponent that was tapped, read by stepOpponentDialog.
     */
    private int selectedOpponent;
    /**
     * Frames a touch has been held in updateSelection. More than 3 frames of holding switches
     * input handling from taps and buttons to swiping.
     */
    private int idleFrames;
    /**
     * When not -1, highlightSlot ignores every other slot. Tutorial steps set it to limit the
     * selection to one slot.
     */
    private int focusSlot;
    /**
     * Shared by all tutorial steps: it is false until the helper has been shown for that step, so
     * the loader-idle branch runs only once.
     */
    private boolean animStarted;
    private int rewardIndex;
    private int pageStart;
    private boolean inputLocked;
    /**
     * CardGetScene attached by stepWaitResult, polled until it exits.
     */
    private CardGetScene resultScene;
    /**
     * Direction of the page slide that stepSlide plays. setTypeId sets it.
     */
    private SlideDirection slideDirection;
    /**
     * Id of the opponent confirmed with the next button. stepOpenOpponent stores it in
     * TripleTriadScene and settings.
     */
    private int selectedCard;
    /**
     * Number of pages in filteredList, rounded up. It is 0 when no opponent has the current
     * difficulty.
     */
    private int pageCount;
    /**
     * Target passed to super.open once the exit slide ends. updateSelection sets it to 11 when an
     * opponent is confirmed.
     */
    private int pendingResult;
    private boolean initialized;
    /**
     * Recomputed on entry to updateSelection from a stored achievement date; true when that date
     * is set. It steers which tutorial cursor branch runs.
     */
    private boolean hasTickets;
    /**
     * Set by routeProgress once the intro slide has finished. onUpdate and onResume only lay the
     * screen out again after that.
     */
    private boolean ready;
    
    
    /**
     * Restores the last page, cursor slot and difficulty from TripleTriadScene statics;
     * highlightSlot writes the first two back whenever a slot is highlighted. Sprites and buttons
     * stay null until onStart, so the constructor may not touch them.
     */
    public SingleHomeScene()
    {
        setTag("SingleHome");
        // Sprite slots: 0 scene layout, 1 opponent background, 2 and 3 page arrows, 4 next button,
        // 5 to 7 difficulty buttons, 8 to 12, 13 to 17 and 18 to 22 the five digits of wins, draws
        // and streak, 23 to 27 opponent portraits, 28 to 32 their new icons, 33 to 37 the page
        // counter, and 38 the selection backlight.
        sprites = new AnimationAsset[39];
        
        for(int i0 = 0; i0 < 39; i0 += 1)
        {
            sprites[i0] = null;
        }
        
        buttons = new Button2[6];
        
        for(int i0 = 0; i0 < 6; i0 += 1)
        {
            buttons[i0] = null;
        }
        
        opponentEnabled = new boolean[5];
        opponentCaptured = new boolean[5];
        pageIndex = TripleTriadScene.lastPageIndex;
        cursorSlot = TripleTriadScene.cursorIndex;
        difficulty = TripleTriadScene.difficulty;
        selectedIndex = -1;
        filteredList = new NodeList2();
        rewardList = new NodeList2();
        filteredList.clear();
        // buildAvailableList reads only save data and cardDatabase, so it can run before any
        // sprite exists.
        buildAvailableList();
        resetDifficulty();
        ready = false;
        layoutApplied = false;
        focusSlot = -1;
    }
    
    
    @Override
    public void onAttach()
    {
        logInfo("OnAwake", new Object[0]);
        TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
    }
    
    
    /**
     * Stores the target and enters state 26, so the exit slide in stepOpenOpponent plays first.
     * That step calls super.open with the stored value, because calling this override again would
     * re-enter state 26.
     */
    @Override
    public void open(int next)
    {
        pendingResult = next;
        setLayerNow(26);
    }
    
    
    /**
     * State 3, the first tutorial step. On entry it clears the selection, disables all six buttons
     * with only the easy button drawn as selected, and queues the story dialog plus the tutorial
     * assets. Once the loader is idle it shows tutorial 0 page 0, and when the helper is no longer
     * active it moves to stepPause.
     */
    private void stepIntro()
    {
        if(getElapsed() == 0)
        {
            cursorSlot = -1;
            selectedIndex = -1;
            
            for(int i0 = 0; i0 < 6; i0 += 1)
            {
                buttons[i0].disable();
                buttons[i0].setState(Button2.State.INVALID);
            }
            
            buttons[3].setState(Button2.State.SELECT);
            animStarted = false;
            // Step image 0 is requested here, before the assets are queued, so it can load in the
            // same loader pass.
            TripleTriadScene.tutorialHelper.loadStepImage(0, 0);
            
            AppController.resourceLoader.queueSsa(
                "ssa/tutorial/lyt_dialog_tutorial_story.ssa",
                "TripleTriad/Animations/"
            );
            
            AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
        }
        else if(!AppController.resourceLoader.isBusy() && !animStarted)
        {
            animStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(0, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        }
        else if(animStarted)
        {
            if(!TripleTriadScene.tutorialHelper.isActive())
            {
                setLayerNow(4);
            }
        }
    }
    
    
    /**
     * State 4. Waits five frames, shows tutorial 0 page 1 on frame 5, and moves to
     * stepTutorialFocus once the helper is no longer active. The elapsed checks make the show call
     * run exactly once.
     */
    private void stepPause()
    {
        if(getElapsed() < 5)
        {
            return;
        }
        
        if(getElapsed() == 5)
        {
            TripleTriadScene.tutorialHelper.showTutorial(0, 1);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        }
        else if(!TripleTriadScene.tutorialHelper.isActive())
        {
            setLayerNow(5);
        }
    }
    
    
    /**
     * State 5. After a five-frame wait it unloads the two cursor animations, reopens the helper as
     * tutorial 0 step 14 aligned to the top, and hands over to updateSelection on the same frame
     * instead of waiting for the helper to close.
     */
    private void stepTutorialFocus()
    {
        if(getElapsed() < 5)
        {
            return;
        }
        
        if(getElapsed() == 5)
        {
            AppController.resourceLoader.unloadSsa(
                "ssa/tutorial/tutorial_font_touch.ssa",
                "TripleTriad/Animations/"
            );
            
            AppController.resourceLoader.unloadSsa(
                "ssa/tutorial/tutorial_cursor.ssa",
                "TripleTriad/Animations/"
            );
            
            TripleTriadScene.tutorialHelper.close();
            TripleTriadScene.tutorialHelper.showTutorial(0, 14, 6, false, null, false);
            TripleTriadScene.tutorialHelper.setAlignment(TutorialHelper.Alignment.TOP);
            setLayerNow(20);
        }
    }
    
    
    /**
     * State 6. On entry it locks the buttons the same way stepIntro does and gives the player the
     * tutorial deck cards. After the assets and step image 1 are loaded it shows tutorial 1. When
     * that closes, it unloads the dialog assets, ends the tutorial and moves to stepApplyDeck.
     */
    private void stepPlaceCards()
    {
        if(getElapsed() == 0)
        {
            cursorSlot = -1;
            selectedIndex = -1;
            
            for(int i0 = 0; i0 < 6; i0 += 1)
            {
                buttons[i0].disable();
                buttons[i0].setState(Button2.State.INVALID);
            }
            
            buttons[3].setState(Button2.State.SELECT);
            NodeList2 cards = TripleTriadScene.cardDatabase.getTutorialDecks();
            
            // For each tutorial deck, cards are granted in order, one copy each, and written to
            // deck 0 at the same position. The deck stops at the first card the player already
            // owns. With two decks of five unowned cards, the second deck's cards end up in deck
            // 0.
            for(int i0 = 0; i0 < cards.size(); i0 += 1)
            {
                CardData.DeckEntry entry = (CardData.DeckEntry)cards.get(i0);
                
                for(int i1 = 0; i1 < 5; i1 += 1)
                {
                    int card = entry.cardIds[i1];
                    
                    if(TripleTriadScene.saveData.cardCounts.get(entry.cardIds[i1]) > 0)
                    {
                        break;
                    }
                    
                    TripleTriadScene.saveData.cardCounts.put(entry.cardIds[i1], 1);
                    TripleTriadScene.saveData.deckCards[0][i1] = entry.cardIds[i1];
                }
            }
            
            // The parent menu redraws its buttons so the new cards show up. keepDialogOpen is
            // cleared here and set again by later tutorial steps.
            TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
            menu.refreshButtons();
            menu.keepDialogOpen = false;
            animStarted = false;
            
            // findStepImage is called twice, once to test for null and once to take the path. A
            // missing step image just skips the queue.
            if(TripleTriadScene.tutorialHelper.findStepImage(1, 0) != null)
            {
                AppController.resourceLoader.queuePng(
                    TripleTriadScene.tutorialHelper.findStepImage(1, 0).getValue(),
                    "TripleTriad/Graphics/"
                );
            }
            
            AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
        }
        else if(!AppController.resourceLoader.isBusy() && !animStarted)
        {
            animStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(1, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        }
        else if(animStarted && !TripleTriadScene.tutorialHelper.isActive())
        {
            // Only these four assets are unloaded; the rest of tutorialAssetPaths stays loaded for
            // later steps.
            AppController.resourceLoader.unloadPng("<LANGUAGE>/tutorial/ui_00.png", null);
            AppController.resourceLoader.unloadSsa("ssa/tutorial/lyt_dialog_tutorial.ssa", null);
            AppController.resourceLoader.unloadSsa("ssa/tutorial/tutorial_font_touch.ssa", null);
            AppController.resourceLoader.unloadSsa("ssa/tutorial/tutorial_cursor.ssa", null);
            TripleTriadScene.tutorialHelper.endTutorial(true);
            setLayerNow(7);
        }
    }
    
    
    /**
     * State 9. It attaches a CardGetScene on entry and returns at once, so resultScene is never
     * polled before it exists. When that scene exits, it goes on to stepSaveDeck.
     */
    private void stepWaitResult()
    {
        if(getElapsed() == 0)
        {
            resultScene = (CardGetScene)attach(new CardGetScene());
            return;
        }
        
        if(resultScene.isExited())
        {
            setLayerNow(8);
        }
    }
    
    
    /**
     * State 7. Polls until the tutorial helper's request is answered. A null result skips the card
     * changes and goes straight to stepWaitResult. Otherwise the starter cards from stepPlaceCards
     * are taken back and replaced with the cards in the response.
     */
    private void stepApplyDeck()
    {
        if(TripleTriadScene.tutorialHelper.isAwaitingResponse())
        {
            return;
        }

        NodeList2 cards = TripleTriadScene.tutorialHelper.getRequestResult();
        
        if(cards == null)
        {
            setLayerNow(9);
            return;
        }

        NodeList2 cardList = TripleTriadScene.cardDatabase.getTutorialDecks();
        
        // Clear the starter cards before applying the ones handed out by the tutorial
        for(int i0 = 0; i0 < cardList.size(); i0 += 1)
        {
            CardData.DeckEntry entry = (CardData.DeckEntry)cardList.get(i0);
            
            for(int i1 = 0; i1 < 5; i1 += 1)
            {
                TripleTriadScene.saveData.cardCounts.put(entry.cardIds[i1], 0);
                TripleTriadScene.saveData.cardGetDates.putValue(entry.cardIds[i1], 0);
                TripleTriadScene.saveData.deckCards[0][i1] = 0;
            }
        }

        // Response entry i is written to deck 0 slot i, so the response order sets the deck order.
        // Counts are added, so a card that appears in two entries adds up.
        for(int i0 = 0; i0 < cards.size(); i0 += 1)
        {
            TutorialMessages.TutorialMainMessages.TutorialResponse.TutorialInitCard init =
            (TutorialMessages.TutorialMainMessages.TutorialResponse.TutorialInitCard)cards.get(i0);
            
            TripleTriadScene.saveData.cardCounts.add(init.cardId, init.count);
            TripleTriadScene.saveData.cardGetDates.putValue(
                init.cardId,
                TripleTriadScene.elapsedSeconds
            );
            
            TripleTriadScene.saveData.deckCards[0][i0] = init.cardId;
        }
        
        setLayerNow(9);
    }
    
    
    /**
     * Sends deck 0 on frame 0, then waits until networkManager reports not busy before moving to state
     * 10.
     */
    private void stepSaveDeck()
    {
        if(getElapsed() == 0)
        {
            DeckMessages.DeckRequests.DeckSaveRequest request = new DeckMessages.DeckRequests.DeckSaveRequest();
            request.deckNo = 0;
            
            // Only the first five slots of deck 0 are sent, matching the five per deck that the
            // tutorial steps fill.
            for(int i0 = 0; i0 < 5; i0 += 1)
            {
                request.cards[i0] = TripleTriadScene.saveData.deckCards[0][i0];
            }
            
            TripleTriadScene.networkManager.sendRequest(request);
        }
        else if(!TripleTriadScene.networkManager.isBusy())
        {
            setLayerNow(10);
        }
    }
    
    
    /**
     * State 10. Like the other tutorial steps it locks the buttons on entry, shows tutorial 2 once
     * the loader is idle, and when the helper closes it unloads the dialog assets. It then asks
     * the parent menu to keep its dialog open and select menu button 2 before returning to
     * updateSelection.
     */
    private void stepSecondTutorial()
    {
        if(getElapsed() == 0)
        {
            cursorSlot = -1;
            selectedIndex = -1;
            // focusSlot 4 limits highlightSlot to the last slot until a later step changes it.
            focusSlot = 4;
            
            for(int i0 = 0; i0 < 6; i0 += 1)
            {
                buttons[i0].disable();
                buttons[i0].setState(Button2.State.INVALID);
            }
            
            buttons[3].setState(Button2.State.SELECT);
            animStarted = false;
            
            if(TripleTriadScene.tutorialHelper.findStepImage(2, 0) != null)
            {
                AppController.resourceLoader.queuePng(
                    TripleTriadScene.tutorialHelper.findStepImage(2, 0).getValue(),
                    "TripleTriad/Graphics/common/"
                );
            }
            
            AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
        }
        else if(!AppController.resourceLoader.isBusy() && !animStarted)
        {
            animStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(2, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        }
        else if(animStarted && !TripleTriadScene.tutorialHelper.isActive())
        {
            AppController.resourceLoader.unloadPng("<LANGUAGE>/tutorial/ui_00.png", null);
            AppController.resourceLoader.unloadSsa("ssa/tutorial/lyt_dialog_tutorial.ssa", null);
            AppController.resourceLoader.unloadSsa("ssa/tutorial/tutorial_font_touch.ssa", null);
            AppController.resourceLoader.unloadSsa("ssa/tutorial/tutorial_cursor.ssa", null);
            
            TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
            menu.keepDialogOpen = true;
            menu.refreshButtons();
            menu.selectButton(2);
            setLayerNow(20);
        }
    }
    
    
    /**
     * State 12. Waits ten frames, then refreshes the parent menu, locks the buttons and loads
     * tutorial 3. When that is shown it plays the unlock jingle. When it closes, it unloads the
     * dialog assets, moves focusSlot to slot 1 and returns to updateSelection.
     */
    private void stepThirdTutorial()
    {
        if(getElapsed() == 0)
        {
            // animStarted is cleared on entry and again on frame 10, so the ten-frame wait cannot
            // leave a stale true from an earlier step.
            animStarted = false;
        }
        
        if(getElapsed() < 10)
        {
            return;
        }
        
        if(getElapsed() == 10)
        {
            TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
            menu.refreshButtons();
            cursorSlot = -1;
            selectedIndex = -1;
            
            for(int i0 = 0; i0 < 6; i0 += 1)
            {
                buttons[i0].disable();
                buttons[i0].setState(Button2.State.INVALID);
            }
            
            buttons[3].setState(Button2.State.SELECT);
            animStarted = false;
            
            if(TripleTriadScene.tutorialHelper.findStepImage(3, 0) != null)
            {
                AppController.resourceLoader.queuePng(
                    TripleTriadScene.tutorialHelper.findStepImage(3, 0).getValue(),
                    "TripleTriad/Graphics/common/"
                );
            }
            
            AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
        }
        else if(!AppController.resourceLoader.isBusy() && !animStarted)
        {
            animStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(3, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
            
            AppController.audioManager.musicChannels.play(
                TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.JINGLE_UNLOCK)
            );
            
            // Passes 30% of the BGM setting to setEffectPitch while the jingle plays; a setting of
            // 80 gives 0.24. The closing branch passes the full fraction, 0.8 in that example.
            AppController.audioManager.setEffectPitch(
                (float)TripleTriadScene.settings.getBgmVolume() / 100.0F * 0.3F
            );
        }
        else if(animStarted && !TripleTriadScene.tutorialHelper.isActive())
        {
            AppController.audioManager.setEffectPitch(
                (float)TripleTriadScene.settings.getBgmVolume() / 100.0F * 1.0F
            );
            
            AppController.resourceLoader.unloadSsa("ssa/tutorial/tutorial_cursor.ssa", null);
            AppController.resourceLoader.unloadPng("<LANGUAGE>/tutorial/ui_00.png", null);
            AppController.resourceLoader.unloadSsa("ssa/tutorial/lyt_dialog_tutorial.ssa", null);
            focusSlot = 1;
            setLayerNow(20);
        }
    }
    
    
    /**
     * State 15. Same pattern as the other tutorial steps with tutorial 7. highlightSlot(-1) on
     * entry puts every slot back to its plain frame and hides the backlight before the helper
     * appears.
     */
    private void stepFourthTutorial()
    {
        if(getElapsed() == 0)
        {
            for(int i0 = 0; i0 < 6; i0 += 1)
            {
                buttons[i0].disable();
                buttons[i0].setState(Button2.State.INVALID);
            }
            
            cursorSlot = -1;
            selectedIndex = -1;
            highlightSlot(cursorSlot);
            buttons[3].setState(Button2.State.SELECT);
            animStarted = false;
            
            if(TripleTriadScene.tutorialHelper.findStepImage(7, 0) != null)
            {
                AppController.resourceLoader.queuePng(
                    TripleTriadScene.tutorialHelper.findStepImage(7, 0).getValue(),
                    "TripleTriad/Graphics/common/"
                );
            }
            
            AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
        }
        else if(!AppController.resourceLoader.isBusy() && !animStarted)
        {
            animStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(7, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        }
        else if(animStarted && !TripleTriadScene.tutorialHelper.isActive())
        {
            // requestAction(-1) is sent only while the saved main tutorial counter is below 3.
            if(TripleTriadScene.saveData.tutorialMain < 3)
            {
                TripleTriadScene.tutorialHelper.requestAction(-1);
            }
            
            TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
            menu.keepDialogOpen = true;
            menu.refreshButtons();
            menu.selectButton(2);
            // Selection is limited to slot 4 again for the next part of the tutorial.
            focusSlot = 4;
            setLayerNow(20);
        }
    }
    
    
    /**
     * State 16. It shows tutorial 8 with the item-get sound once the assets are loaded. It hides
     * the helper without ending the tutorial and moves to stepUnlockA.
     */
    private void stepItemGet()
    {
        if(getElapsed() == 0)
        {
            animStarted = false;
            
            if(TripleTriadScene.tutorialHelper.findStepImage(8, 0) != null)
            {
                AppController.resourceLoader.queuePng(
                    TripleTriadScene.tutorialHelper.findStepImage(8, 0).getValue(),
                    "TripleTriad/Graphics/common/"
                );
            }
            
            AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
        }
        else if(!AppController.resourceLoader.isBusy() && !animStarted)
        {
            animStarted = true;
            
            AppController.audioManager.musicChannels.play(
                TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET)
            );
            
            TripleTriadScene.tutorialHelper.showTutorial(8, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        }
        else if(animStarted && !TripleTriadScene.tutorialHelper.isActive())
        {
            TripleTriadScene.tutorialHelper.hideTutorial();
            setLayerNow(17);
        }
    }
    
    
    /**
     * State 17. It shows tutorial 22, then hides it and moves to stepUnlockB.
     */
    private void stepUnlockA()
    {
        // While a helper request is still pending, the screen drops back to loadScene, which
        // queues assets again and goes through routeProgress. The flags then pick the step again.
        if(TripleTriadScene.tutorialHelper.isAwaitingResponse())
        {
            setLayerNow(0);
            return;
        }
        
        if(getElapsed() == 0)
        {
            animStarted = false;
            AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
        }
        else if(!AppController.resourceLoader.isBusy() && !animStarted)
        {
            animStarted = true;
            TripleTriadScene.tutorialHelper.showTutorial(22, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        }
        else if(animStarted && !TripleTriadScene.tutorialHelper.isActive())
        {
            TripleTriadScene.tutorialHelper.hideTutorial();
            setLayerNow(18);
        }
    }
    
    
    /**
     * State 18. It shows tutorial 23 with the item-get sound, then ends the tutorial. With flag 25
     * it adds multi-play game and trade rule entries with id 0 and goes on to the reward dialog or
     * the selection. Otherwise it goes to stepUnlockC.
     */
    private void stepUnlockB()
    {
        if(TripleTriadScene.tutorialHelper.isAwaitingResponse())
        {
            setLayerNow(0);
            return;
        }
        
        if(getElapsed() == 0)
        {
            animStarted = false;
            AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
        }
        else if(!AppController.resourceLoader.isBusy() && !animStarted)
        {
            animStarted = true;
            
            AppController.audioManager.musicChannels.play(
                TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET)
            );
            
            TripleTriadScene.tutorialHelper.showTutorial(23, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        }
        else if(animStarted && !TripleTriadScene.tutorialHelper.isActive())
        {
            TripleTriadScene.tutorialHelper.endTutorial(true);
            
            if(TripleTriadScene.tutorialHelper.hasFlag(25))
            {
                TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
                menu.showBadge();
                menu.refreshButtons();
                
                // Both entries take the current elapsedSeconds as their registration date; id 0 is
                // used for each.
                PlayerData.DateInfo gameInfo = new PlayerData.DateInfo();
                gameInfo.id = 0;
                gameInfo.registDate = TripleTriadScene.elapsedSeconds;
                TripleTriadScene.saveData.multiGameRules.add(gameInfo);
                
                PlayerData.DateInfo tradeInfo = new PlayerData.DateInfo();
                tradeInfo.id = 0;
                tradeInfo.registDate = TripleTriadScene.elapsedSeconds;
                TripleTriadScene.saveData.multiTradeRules.add(tradeInfo);
                
                if(rewardList.size() > 0)
                {
                    setLayerNow(23);
                    return;
                }
                
                setLayerNow(20);
                
                return;
            }
            
            setLayerNow(19);
        }
    }
    
    
    /**
     * State 19. It shows tutorial 25, then shows the menu badge and hides the helper. It goes to
     * stepRewardDialog when unlock notices are pending, otherwise to updateSelection.
     */
    private void stepUnlockC()
    {
        if(TripleTriadScene.tutorialHelper.isAwaitingResponse())
        {
            setLayerNow(0);
            return;
        }
        
        if(getElapsed() == 0)
        {
            animStarted = false;
            AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
        }
        else if(!AppController.resourceLoader.isBusy() && !animStarted)
        {
            animStarted = true;
            
            TripleTriadScene.tutorialHelper.showTutorial(25, 0);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, 0.0F, -53.0F);
        }
        else if(animStarted && !TripleTriadScene.tutorialHelper.isActive())
        {
            TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
            menu.showBadge();
            TripleTriadScene.tutorialHelper.hideTutorial();
            menu.refreshButtons();
            
            if(rewardList.size() > 0)
            {
                setLayerNow(23);
                return;
            }
            
            setLayerNow(20);
        }
    }
    
    
    /**
     * State 2. On entry it rebuilds the list for the saved difficulty and slides the layout, the
     * portraits and the backlight in from one view width to the right over 5 frames. Once
     * sprites[0].isTransparent() is false it marks the screen ready and chooses the next state
     * from the tutorial flags.
     */
    private void routeProgress()
    {
        if(getElapsed() == 0)
        {
            setDifficulty(difficulty);
            
            if(TripleTriadScene.tutorialHelper.hasFlag(23))
            {
                highlightSlot(cursorSlot);
            }
            
            buttons[1].setState(Button2.State.DEFAULT);
            buttons[2].setState(Button2.State.DEFAULT);
            // computeViewSize gives the layout's view size; its x is the distance the layout is
            // moved off to the right before easing back to 0.
            Vec2 basePos = sprites[0].getMain().computeViewSize();
            sprites[0].setPosition(basePos.x, 0.0F, 0.0F);
            
            // Slide the layout in from the right
            for(int i0 = 0; i0 < visibleCount; i0 += 1)
            {
                // Each portrait is moved right by the same width and drawn back to where
                // refreshPage put it, so the layout and the portraits move as one.
                Vec3 pos = sprites[23 + i0].getPosition();
                sprites[23 + i0].show();
                sprites[23 + i0].setPosition(pos.x + basePos.x, pos.y, pos.z);
                sprites[23 + i0].draw(pos.x, pos.y, pos.z, 5, MathUtil.Easing.SUB);
            }
            
            Vec3 pos = sprites[23 + cursorSlot].getPosition();
            pos.z += 1.0F;
            sprites[38].show();
            sprites[38].setPosition(pos.x + basePos.x, pos.y, pos.z);
            sprites[38].draw(pos.x, pos.y, pos.z, 5, MathUtil.Easing.SUB);
            sprites[0].draw(0.0F, 0.0F, 0.0F, 5, MathUtil.Easing.SUB);
            sprites[0].show();
        }
        else if(!sprites[0].isTransparent())
        {
            ready = true;
            long titleTutorialDate = TripleTriadScene.saveData.achievementDates.getValue(409002001);
            
            // Flag 8 stands in for the achievement date, so the flag-3 branch below can still be
            // taken before that date has been stored.
            if(TripleTriadScene.tutorialHelper.hasFlag(8))
            {
                titleTutorialDate = TripleTriadScene.elapsedSeconds;
            }
            
            // The first missing flag among 0, 1 and 2 picks stepIntro, stepPlaceCards or
            // stepSecondTutorial. With flag 3 and a date, flags 7, 8, 22, 23 and 25 are checked in
            // turn and pick states 15 to 19. Once all of them are set, the screen shows pending
            // rewards or opens the normal selection. Without flag 3 or a date, it goes to
            // stepThirdTutorial.
            if(!TripleTriadScene.tutorialHelper.hasFlag(0))
            {
                setLayerNow(3);
            }
            else if(!TripleTriadScene.tutorialHelper.hasFlag(1))
            {
                setLayerNow(6);
            }
            else if(!TripleTriadScene.tutorialHelper.hasFlag(2))
            {
                setLayerNow(10);
            }
            else if(TripleTriadScene.tutorialHelper.hasFlag(3) && titleTutorialDate > 0L)
            {
                if(!TripleTriadScene.tutorialHelper.hasFlag(7))
                {
                    setLayerNow(15);
                    cursorSlot = -1;
                }
                else if(TripleTriadScene.tutorialHelper.hasFlag(7) && !TripleTriadScene.tutorialHelper.hasFlag(8))
                {
                    setLayerNow(16);
                }
                else if(TripleTriadScene.tutorialHelper.hasFlag(8) && !TripleTriadScene.tutorialHelper.hasFlag(22))
                {
                    setLayerNow(17);
                }
                else if(TripleTriadScene.tutorialHelper.hasFlag(22) && !TripleTriadScene.tutorialHelper.hasFlag(23))
                {
                    setLayerNow(18);
                }
                else if(TripleTriadScene.tutorialHelper.hasFlag(23) && !TripleTriadScene.tutorialHelper.hasFlag(25) && !TripleTriadScene.tutorialHelper.hasFlag(25))
                {
                    highlightSlot(cursorSlot);
                    setLayerNow(19);
                }
                else
                {
                    if(rewardList.size() > 0)
                    {
                        setLayerNow(23);
                    }
                    else
                    {
                        if(TripleTriadScene.tutorialHelper.hasFlag(0))
                        {
                            highlightSlot(cursorSlot);
                        }
                        
                        TripleTriadScene.setInputLocked(true);
                        setLayerNow(20);
                    }
                }
            }
            else
            {
                setLayerNow(12);
            }
        }
    }
    
    
    /**
     * State 20, the interactive selection. On entry it sets up the tutorial cursor and the button
     * states from the tutorial flags. After that, every frame it moves the cursor, handles the
     * next, arrow and difficulty buttons, and turns touches into taps on portraits or page swipes.
     */
    private void updateSelection()
    {
        if(getElapsed() == 0)
        {
            // Coming back from stepSlide (state 21), the highlight and button states are kept,
            // because refreshPage has already redrawn the page.
            if(getPrevLayer() != 21)
            {
                highlightSlot(cursorSlot);
            }
            
            if(TripleTriadScene.saveData.achievementDates.getValue(409002001) > 0L)
            {
                hasTickets = true;
            }
            else
            {
                hasTickets = false;
            }
            
            if(TripleTriadScene.tutorialHelper.hasFlag(0))
            {
                if(TripleTriadScene.tutorialHelper.hasFlag(1) && !TripleTriadScene.tutorialHelper.hasFlag(2))
                {
                    TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
                    sprites[23].setFrame(1);
                    TripleTriadScene.tutorialHelper.setTypeId(TutorialHelper.CursorState.POINTER);
                    TripleTriadScene.tutorialHelper.restartCursor();
                    float tabOffset = menu.getFrameOffsetY();
                    TripleTriadScene.tutorialHelper.setCursorPosition(0.0F, tabOffset + 100.0F, -55.0F);
                    TripleTriadScene.setInputLocked(true);
                }
                else if(TripleTriadScene.tutorialHelper.hasFlag(2) && (!TripleTriadScene.tutorialHelper.hasFlag(3) || !hasTickets))
                {
                    TripleTriadScene.tutorialHelper.setTypeId(TutorialHelper.CursorState.POINTER);
                    TripleTriadScene.tutorialHelper.restartCursor();
                    
                    Vec3 pos = sprites[24].getWorldPosition();
                    pos.y += 100.0F;
                    pos.z = -55.0F;
                    TripleTriadScene.tutorialHelper.setCursorPosition(pos);
                    
                    for(int i0 = 0; i0 < 6; i0 += 1)
                    {
                        buttons[i0].disable();
                        buttons[i0].setState(Button2.State.INVALID);
                    }
                    
                    buttons[0].enable();
                    buttons[0].setState(Button2.State.DEFAULT);
                    buttons[3].setState(Button2.State.SELECT);
                }
                else if(!TripleTriadScene.tutorialHelper.hasFlag(3) || TripleTriadScene.tutorialHelper.hasFlag(7))
                {
                    if(getPrevLayer() != 21)
                    {
                        for(int i0 = 0; i0 <= 2; i0 += 1)
                        {
                            buttons[i0].enable();
                            buttons[i0].setState(Button2.State.DEFAULT);
                        }
                    }
                    
                    setDifficulty(difficulty);
                    TripleTriadScene.setInputLocked(true);
                }
                else
                {
                    TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
                    menu.refreshButtons();
                    menu.selectButton(2);
                    focusSlot = 4;
                    selectedIndex = -1;
                    TripleTriadScene.tutorialHelper.setTypeId(TutorialHelper.CursorState.POINTER);
                    TripleTriadScene.tutorialHelper.restartCursor();
                    float tabOffset = menu.getFrameOffsetY();
                    TripleTriadScene.tutorialHelper.setCursorPosition(0.0F, tabOffset + 100.0F, -55.0F);
                    TripleTriadScene.setInputLocked(true);
                }
            }
            else
            {
                TripleTriadScene.tutorialHelper.setTypeId(TutorialHelper.CursorState.POINTER);
                TripleTriadScene.tutorialHelper.restartCursor();
                
                Vec3 pos = sprites[23].getWorldPosition();
                pos.y += 50.0F;
                pos.z = -250.0F;
                TripleTriadScene.tutorialHelper.setCursorPosition(pos);
                
                for(int i0 = 0; i0 < 6; i0 += 1)
                {
                    buttons[i0].disable();
                    buttons[i0].setState(Button2.State.INVALID);
                }
                
                buttons[3].setState(Button2.State.SELECT);
            }
            
            hoverIndex = -1;
            inputLocked = false;
        }
        
        // The tutorial cursor is positioned again every frame. It follows the first or second
        // portrait until something is selected, then points at the next button (sprite 4).
        Vec3 cursorPos;
        
        if(!TripleTriadScene.tutorialHelper.hasFlag(0))
        {
            if(selectedIndex == -1)
            {
                cursorPos = sprites[23].getWorldPosition();
                cursorPos.y += 140.0F;
            }
            else
            {
                if(TripleTriadScene.tutorialHelper.isActive())
                {
                    TripleTriadScene.tutorialHelper.close();
                }
                
                cursorPos = sprites[4].getWorldPosition();
                cursorPos.y += 100.0F;
            }
            
            cursorPos.z = -250.0F;
            TripleTriadScene.tutorialHelper.setCursorPosition(cursorPos);
        }
        else if(TripleTriadScene.tutorialHelper.hasFlag(1) && !TripleTriadScene.tutorialHelper.hasFlag(2))
        {
            TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
            float tabOffset = menu.getFrameOffsetY();
            TripleTriadScene.tutorialHelper.setCursorPosition(0.0F, tabOffset + 100.0F, -55.0F);
            menu.selectButton(2);
        }
        else if(!TripleTriadScene.tutorialHelper.hasFlag(2) || TripleTriadScene.tutorialHelper.hasFlag(3) && hasTickets)
        {
            if(TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7))
            {
                TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
                float tabOffset = menu.getFrameOffsetY();
                TripleTriadScene.tutorialHelper.setCursorPosition(0.0F, tabOffset + 100.0F, -55.0F);
            }
        }
        else
        {
            if(selectedIndex == -1)
            {
                cursorPos = sprites[24].getWorldPosition();
                cursorPos.y += 140.0F;
            }
            else
            {
                cursorPos = sprites[4].getWorldPosition();
                cursorPos.y += 100.0F;
            }
            
            cursorPos.z = -250.0F;
            TripleTriadScene.tutorialHelper.setCursorPosition(cursorPos);
        }
        
        // While the parent menu is in its layer 27, the cursor still moves but buttons and touches
        // are ignored.
        if(((TripleTriadMenuScene)getParent()).getLayer() == 27)
        {
            return;
        }
        
        // The next button is disabled only while nothing is selected. It is re-enabled only from
        // INVALID, so a pressed or selected state is not reset each frame.
        if(selectedIndex == -1)
        {
            buttons[0].disable();
            buttons[0].setState(Button2.State.INVALID);
        }
        else if(buttons[0].getState() == Button2.State.INVALID)
        {
            buttons[0].setState(Button2.State.DEFAULT);
            buttons[0].enable();
        }
        
        if(buttons[0].isDecided() && selectedIndex != -1)
        {
            TripleTriadScene.tutorialHelper.clearDelay();
            // Until tutorial step 0 is done, the pick starts the tutorial battle.
            TripleTriadScene.gameMode = TripleTriadScene.tutorialHelper.hasFlag(0) ? TripleTriadScene.GameMode.SINGLE : TripleTriadScene.GameMode.TUTORIAL;
            TripleTriadScene.settings.setGameMode(TripleTriadScene.gameMode);
            // pendingResult 11 is what stepOpenOpponent later passes to super.open. The chosen id
            // is also written to save data and selectedCard before the exit slide.
            pendingResult = 11;
            CardData.ConditionData condition = (CardData.ConditionData)filteredList.get(selectedIndex);
            TripleTriadScene.saveData.unusedDeckSlot = condition.id;
            selectedCard = condition.id;
            setLayerNow(26);
        }
        
        // Buttons and taps are handled unless a touch has been held for more than 3 frames; a
        // longer hold goes to the swipe branch below. Each handled button returns, so at most one
        // action runs per frame.
        if(!AppController.inputManager.touchInput.isAnyActive() || idleFrames <= 3)
        {
            if(buttons[1].isDecided())
            {
                // Going back from page 0 wraps to the last page: with pageCount 3 it becomes 2. If
                // pageCount is 0 the index becomes -1.
                pageIndex -= 1;
                
                if(pageIndex < 0)
                {
                    pageIndex = pageCount - 1;
                }
                
                setTypeId(SlideDirection.RIGHT);
                return;
            }
            
            if(buttons[2].isDecided())
            {
                pageIndex += 1;
                
                if(pageIndex >= pageCount)
                {
                    pageIndex = 0;
                }
                
                setTypeId(SlideDirection.LEFT);
                return;
            }
            
            if(buttons[3].isDecided())
            {
                // The difficulty field is set directly as well, but setDifficulty overwrites it,
                // so the value passed to setDifficulty is the one that counts.
                difficulty = IconTable.Difficulty.EASY;
                setDifficulty(IconTable.Difficulty.EASY);
                pageStart = 0;
                refreshPage();
                return;
            }
            
            if(buttons[4].isDecided())
            {
                difficulty = IconTable.Difficulty.NORMAL;
                setDifficulty(IconTable.Difficulty.NORMAL);
                pageStart = 0;
                refreshPage();
                return;
            }
            
            if(buttons[5].isDecided())
            {
                difficulty = IconTable.Difficulty.NORMAL;
                setDifficulty(IconTable.Difficulty.HARD);
                refreshPage();
                return;
            }
            
            // Track which opponent is under the pointer while it is pressed
            if(AppController.inputManager.touchInput.isAnyBegan() || AppController.inputManager.touchInput.isAnyActive())
            {
                // The last portrait hit in slot order wins, and hoverIndex keeps its value across
                // frames while the touch stays down.
                for(int i0 = 0; i0 < visibleCount; i0 += 1)
                {
                    if(sprites[23 + i0].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision"))
                    {
                        hoverIndex = i0;
                    }
                }
                
                idleFrames += 1;
                return;
            }
            
            if(AppController.inputManager.touchInput.isAnyEnded())
            {
                // Between tutorial flags 0 and 1 the released tap is dropped, so no portrait can
                // be picked at that point.
                if(TripleTriadScene.tutorialHelper.hasFlag(0) && !TripleTriadScene.tutorialHelper.hasFlag(1))
                {
                    hoverIndex = -1;
                }
                
                if(hoverIndex != -1)
                {
                    // An enabled portrait is highlighted with the cursor sound. A locked one plays
                    // the select sound and only opens the unlock hint dialog when isPlayable holds
                    // and flag 7 is set.
                    if(opponentEnabled[hoverIndex])
                    {
                        AppController.audioManager.musicChannels.play(
                            TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CURSOR)
                        );
                        
                        highlightSlot(hoverIndex);
                    }
                    else
                    {
                        AppController.audioManager.musicChannels.play(
                            TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SELECT)
                        );
                        
                        if(isPlayable(hoverIndex) && TripleTriadScene.tutorialHelper.hasFlag(7))
                        {
                            selectedOpponent = hoverIndex;
                            setLayerNow(22);
                        }
                    }
                    
                    hoverIndex = -1;
                }
                
                idleFrames = 0;
                return;
            }
            
            idleFrames = 0;
        }
        else
        {
            // Swiping across the opponent row turns the page
            Vec3 showPos = sprites[0].getScreenPosition("hook_chara_opponent_01");
            Vec3 hidePos = sprites[0].getScreenPosition("hook_chara_opponent_05");
            Vec2 touchPos = AppController.inputManager.touchInput.getPrimaryPosition();
            Vec2 touchStart = AppController.inputManager.touchInput.getPrimaryDelta();
            
            // The swipe only counts inside a box running from 50 px left of the first opponent
            // hook to 50 px right of the fifth, and 80 px above and below the first hook. It also
            // needs tutorial flag 8.
            if(!(touchPos.x > showPos.x - 50.0F))
            {
                return;
            }

            if(!(touchPos.x < hidePos.x + 50.0F))
            {
                return;
            }

            if(!(touchPos.y > showPos.y - 80.0F))
            {
                return;
            }

            if(!(touchPos.y < showPos.y + 80.0F))
            {
                return;
            }

            if(!TripleTriadScene.tutorialHelper.hasFlag(8))
            {
                return;
            }
            
            // The pointer position is compared with getPrimaryDelta and needs more than 3 px
            // difference. A pointer further left turns to the next page with a LEFT slide; further
            // right goes to the previous page. The page index wraps like the arrow buttons.
            if(touchPos.x < touchStart.x - 3.0F)
            {
                pageIndex += 1;
                
                if(pageIndex >= pageCount)
                {
                    pageIndex = 0;
                }
                
                setTypeId(SlideDirection.LEFT);
            }
            else if(touchPos.x > touchStart.x + 3.0F)
            {
                pageIndex -= 1;
                
                if(pageIndex < 0)
                {
                    pageIndex = pageCount - 1;
                }
                
                setTypeId(SlideDirection.RIGHT);
            }
        }
        
        // Reached after a swipe check or a frame with no touch change, so a stale hover slot is
        // not reused by the next release.
        hoverIndex = -1;
    }
    
    
    /**
     * State 21. Frames 0 to 5 push every portrait 10 units in the slide direction. Frame 6 redraws
     * the page with refreshPage, then moves the new portraits to the opposite side and eases them
     * back to 0. Frame 12 returns to updateSelection, which skips its re-highlight because the
     * previous layer was 21.
     */
    private void stepSlide()
    {
        if(getElapsed() == 0)
        {
            for(int i0 = 0; i0 < visibleCount; i0 += 1)
            {
                Vec3 pos = sprites[23 + i0].getOffset();
                sprites[23 + i0].setAlpha(1.0F);
                
                if(slideDirection == SlideDirection.LEFT)
                {
                    sprites[23 + i0].setOffsetTween(-10.0F, 0.0F, pos.z, 5, MathUtil.Easing.LINEAR, 0, null);
                }
                else
                {
                    sprites[23 + i0].setOffsetTween(10.0F, 0.0F, pos.z, 5, MathUtil.Easing.LINEAR, 0, null);
                }
            }
        }
        
        if(getElapsed() == 6)
        {
            refreshPage();
            
            for(int i0 = 0; i0 < visibleCount; i0 += 1)
            {
                Vec3 pos = sprites[23 + i0].getOffset();
                
                if(slideDirection == SlideDirection.LEFT)
                {
                    sprites[23 + i0].setOffset(10.0F, 0.0F, pos.z);
                    sprites[23 + i0].setOffsetTween(0.0F, 0.0F, pos.z, 5, MathUtil.Easing.LINEAR, 0, null);
                }
                else
                {
                    sprites[23 + i0].setOffset(-10.0F, 0.0F, pos.z);
                    sprites[23 + i0].setOffsetTween(0.0F, 0.0F, pos.z, 5, MathUtil.Easing.LINEAR, 0, null);
                }
            }
        }
        
        if(getElapsed() == 12)
        {
            setLayerNow(20);
        }
    }
    
    
    /**
     * State 26. The page, the slots and the backlight ease out one screen width to the left over 5
     * frames. When sprites[0] stops, enterScene gets pendingResult. The buttons (group ID_5) are
     * blocked on the first frame and not unblocked here.
     */
    private void stepOpenOpponent()
    {
        if(getElapsed() == 0)
        {
            // Group ID_5 is blocked so no button can react while the screen slides out.
            setBlocked(true, Task.GroupId.ID_5);
            TripleTriadScene.lastSelection = selectedCard;
            TripleTriadScene.settings.setLastUnlockedNpcId(selectedCard);
            Vec2 basePos = sprites[0].getMain().computeViewSize();
            sprites[0].draw(-basePos.x, 0.0F, 0.0F, 5, MathUtil.Easing.ADD);
            
            for(int i0 = 0; i0 < visibleCount; i0 += 1)
            {
                Vec3 pos = sprites[23 + i0].getPosition();
                sprites[23 + i0].draw(
                    -basePos.x + pos.x,
                    pos.y,
                    pos.z,
                    5,
                    MathUtil.Easing.ADD
                );
            }
            
            Vec3 pos = sprites[23 + cursorSlot].getPosition();
            pos.z += 1.0F;
            sprites[38].draw(-basePos.x + pos.x, pos.y, pos.z, 5, MathUtil.Easing.ADD);
            return;
        }
        
        if(!sprites[0].isTransparent())
        {
            super.open(pendingResult);
        }
    }
    
    
    /**
     * State 22. It disables the six buttons and opens a small OK dialog that names the opponent
     * that unlocks the tapped one and its level. When the dialog goes idle it re-enables the
     * buttons and returns to updateSelection. The tutorial cursor keeps being updated while the
     * dialog is up, the same way as in updateSelection.
     */
    private void stepOpponentDialog()
    {
        if(getElapsed() == 0)
        {
            for(int i0 = 0; i0 < 6; i0 += 1)
            {
                buttons[i0].disable();
            }
            
            dialog = (OKDialog)attach(new OKDialog());
            dialog.setDialogSize(CommonDialog.Size.SMALL);
            dialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
            
            String template = TripleTriadScene.cardDatabase.getText(
                "TripleTriad/Sheets/system_text.bin",
                "dialog_0201002".toCharArray()
            ).getValue();
            
            // selectedOpponent is a slot, so it is turned into an index into filteredList: page 2,
            // slot 3 gives 13. The text names the opponent given by unlockedBy, not the
            // tapped one.
            int slot = pageIndex * 5 + selectedOpponent;
            CardData.ConditionData selected = (CardData.ConditionData)filteredList.get(slot);
            CardData.ConditionData master = TripleTriadScene.cardDatabase.findNpc(
                selected.unlockedBy
            );
            
            template = template.replace("{NPC_NAME}", master.name.getValue());
            
            // Each difficulty maps to its own level text key. Any other level leaves the
            // {NPC_LEVEL} placeholder in the text.
            switch(master.iconLevel)
            {
                case EASY:
                    template = template.replace(
                        "{NPC_LEVEL}",
                        TripleTriadScene.cardDatabase.getText(
                            "TripleTriad/Sheets/system_text.bin",
                            "system_0201002".toCharArray()
                        ).getValue()
                    );
                    break;
                case NORMAL:
                    template = template.replace(
                        "{NPC_LEVEL}",
                        TripleTriadScene.cardDatabase.getText(
                            "TripleTriad/Sheets/system_text.bin",
                            "system_0201003".toCharArray()
                        ).getValue()
                    );
                    break;
                case HARD:
                    template = template.replace(
                        "{NPC_LEVEL}",
                        TripleTriadScene.cardDatabase.getText(
                            "TripleTriad/Sheets/system_text.bin",
                            "system_0201004".toCharArray()
                        ).getValue()
                    );
                    break;
                default:
                    break;
            }
            
            dialog.setText(template, (String)null);
        }
        else if(dialog.isIdle())
        {
            for(int i0 = 0; i0 < 6; i0 += 1)
            {
                buttons[i0].enable();
            }
            
            dialog.exit();
            dialog = null;
            setLayerNow(20);
        }
        else if(dialog.isRunning() && dialog.hasChoice())
        {
            dialog.close();
        }
        
        Vec3 cursorPos;
        
        if(!TripleTriadScene.tutorialHelper.hasFlag(0))
        {
            if(selectedIndex == -1)
            {
                cursorPos = sprites[23].getWorldPosition();
                cursorPos.y += 140.0F;
            }
            else
            {
                if(TripleTriadScene.tutorialHelper.isActive())
                {
                    TripleTriadScene.tutorialHelper.close();
                }
                
                cursorPos = sprites[4].getWorldPosition();
                cursorPos.y += 100.0F;
            }
            
            cursorPos.z = -250.0F;
            TripleTriadScene.tutorialHelper.setCursorPosition(cursorPos);
        }
        else if(TripleTriadScene.tutorialHelper.hasFlag(1) && !TripleTriadScene.tutorialHelper.hasFlag(2))
        {
            TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
            float tabOffset = menu.getFrameOffsetY();
            TripleTriadScene.tutorialHelper.setCursorPosition(0.0F, tabOffset + 100.0F, -55.0F);
            menu.selectButton(2);
        }
        else if(!TripleTriadScene.tutorialHelper.hasFlag(2) || TripleTriadScene.tutorialHelper.hasFlag(3) && hasTickets)
        {
            if(TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7))
            {
                TripleTriadMenuScene menu = (TripleTriadMenuScene)getParent();
                float tabOffset = menu.getFrameOffsetY();
                TripleTriadScene.tutorialHelper.setCursorPosition(0.0F, tabOffset + 100.0F, -55.0F);
            }
        }
        else
        {
            if(selectedIndex == -1)
            {
                cursorPos = sprites[24].getWorldPosition();
                cursorPos.y += 140.0F;
            }
            else
            {
                cursorPos = sprites[4].getWorldPosition();
                cursorPos.y += 100.0F;
            }
            
            cursorPos.z = -250.0F;
            TripleTriadScene.tutorialHelper.setCursorPosition(cursorPos);
        }
    }
    
    
    /**
     * State 23. Shows one pending unlock notice, for rewardList[rewardIndex], per pass. It records
     * the notice date, switches to the opponent's difficulty and page, and highlights it. When the
     * dialog ends it moves on to the next notice or saves the dates and returns to
     * updateSelection.
     */
    private void stepRewardDialog()
    {
        // If the parent menu is in layer 27, the notice is put off by going back through
        // loadScene.
        if(((TripleTriadMenuScene)getParent()).getLayer() == 27)
        {
            setLayerNow(0);
            return;
        }
        
        if(getElapsed() == 0)
        {
            // setMusicPitch gets 30% of the SE setting while the jingle plays (80 gives 0.24). The
            // full fraction is passed back when the player answers.
            AppController.audioManager.setMusicPitch(
                (float)TripleTriadScene.settings.getSeVolume() / 100.0F * 0.3F
            );
            
            AppController.audioManager.musicChannels.play(
                TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.JINGLE_UNLOCK)
            );
            
            dialog = (OKDialog)attach(new OKDialog());
            String template = TripleTriadScene.cardDatabase.getText(
                "TripleTriad/Sheets/system_text.bin",
                "dialog_0201001".toCharArray()
            ).getValue();
            
            CardData.ConditionData reward = (CardData.ConditionData)rewardList.get(rewardIndex);
            // The date is written before the dialog is shown, so buildAvailableList will not list
            // this opponent again even if the dialog is cut short.
            TripleTriadScene.saveData.rewardDates.putValue(reward.id, TripleTriadScene.elapsedSeconds);
            CardData.ConditionData master = TripleTriadScene.cardDatabase.findNpc(reward.id);
            
            if(master == null)
            {
                setLayerNow(20);
                return;
            }
            
            difficulty = master.iconLevel;
            setDifficulty(difficulty);
            
            // The opponent's position in the rebuilt list gives its page and slot: position 13
            // gives slot 3 on page 2.
            for(int i0 = 0; i0 < filteredList.size(); i0 += 1)
            {
                CardData.ConditionData entry = (CardData.ConditionData)filteredList.get(i0);
                
                if(entry.id == master.id)
                {
                    cursorSlot = i0 % 5;
                    pageIndex = i0 / 5;
                    break;
                }
            }
            
            highlightSlot(cursorSlot);
            IconTable.Difficulty level = master.iconLevel;
            template = template.replace("{NPC_NAME}", master.name.getValue());
            
            switch(level)
            {
                case EASY:
                    template = template.replace(
                        "{NPC_LEVEL}",
                        TripleTriadScene.cardDatabase.getText(
                            "TripleTriad/Sheets/system_text.bin",
                            "system_0201002".toCharArray()
                        ).getValue()
                    );
                    break;
                case NORMAL:
                    template = template.replace(
                        "{NPC_LEVEL}",
                        TripleTriadScene.cardDatabase.getText(
                            "TripleTriad/Sheets/system_text.bin",
                            "system_0201003".toCharArray()
                        ).getValue()
                    );
                    break;
                case HARD:
                    template = template.replace(
                        "{NPC_LEVEL}",
                        TripleTriadScene.cardDatabase.getText(
                            "TripleTriad/Sheets/system_text.bin",
                            "system_0201004".toCharArray()
                        ).getValue()
                    );
                    break;
                default:
                    break;
            }
            
            dialog.setText(template, (String)null);
            return;
        }
        
        if(dialog.isIdle())
        {
            dialog.exit();
            dialog = null;
            rewardIndex += 1;
            
            // With more notices left, the screen goes back through loadScene and routeProgress;
            // rewardIndex is kept, so the next notice follows. The reward dates are saved only
            // after the last notice.
            if(rewardList.size() <= rewardIndex)
            {
                TripleTriadScene.saveData.saveRewardDates();
                setLayerNow(20);
            }
            else
            {
                setLayerNow(0);
            }
        }
        else if(dialog.isRunning() && dialog.hasChoice())
        {
            AppController.audioManager.setMusicPitch(
                (float)TripleTriadScene.settings.getSeVolume() / 100.0F
            );
            
            dialog.close();
        }
    }
    
    
    /**
     * State 24 runs this every frame; it does nothing.
     */
    private void emptyStateA()
    {
    }
    
    
    /**
     * State 25 runs this every frame; it does nothing.
     */
    private void emptyStateB()
    {
    }
    
    
    /**
     * Writes the saved win, draw and streak counts into their five digit sprites each,
     * left-aligned, with each value capped at 9999.
     */
    private void refreshCounters()
    {
        int win = TripleTriadScene.saveData.singleWinCount;
        int draw = TripleTriadScene.saveData.singleDrawCount;
        int lose = TripleTriadScene.saveData.singleLoseCount;
        int streak = TripleTriadScene.saveData.singleSerialWinCount;
        
        if(win > 9999)
        {
            win = 9999;
        }
        
        if(draw > 9999)
        {
            draw = 9999;
        }
        
        if(streak > 9999)
        {
            streak = 9999;
        }
        
        // placeValueFor shifts the value so its first digit lands in the leftmost sprite: 42 is
        // scaled by 1000 to 42000 and shows 4, 2, 0, 0, 0. The sprites past the value's length
        // (10, 11 and 12 for 42) are then hidden.
        int winScale = placeValueFor(win);
        int winValue = win * winScale;
        
        sprites[8].showNumber(winValue / 10000);
        if(win < 10)
        {
            sprites[9].hide();
        }
        
        sprites[9].showNumber(winValue % 10000 / 1000);
        
        if(win < 100)
        {
            sprites[10].hide();
        }
        
        sprites[10].showNumber(winValue % 1000 / 100);
        
        if(win < 1000)
        {
            sprites[11].hide();
        }
        
        sprites[11].showNumber(winValue % 100 / 10);
        
        if(win < 10000)
        {
            sprites[12].hide();
        }
        
        sprites[12].showNumber(winValue % 10);
        int drawScale = placeValueFor(draw);
        int drawValue = draw * drawScale;
        // Draws and streak use the same scaling. Here each digit's hide follows its showNumber
        // call, and the length test decides which of sprites 14 to 17 and 19 to 22 are hidden.
        sprites[13].showNumber(drawValue / 10000);
        sprites[14].showNumber(drawValue % 10000 / 1000);
        
        if(draw < 10)
        {
            sprites[14].hide();
        }
        
        sprites[15].showNumber(drawValue % 1000 / 100);
        
        if(draw < 100)
        {
            sprites[15].hide();
        }
        
        sprites[16].showNumber(drawValue % 100 / 10);
        
        if(draw < 1000)
        {
            sprites[16].hide();
        }
        
        sprites[17].showNumber(drawValue % 10);
        
        if(draw < 10000)
        {
            sprites[17].hide();
        }
        
        int streakScale = placeValueFor(streak);
        int streakValue = streak * streakScale;
        sprites[18].showNumber(streakValue / 10000);
        sprites[19].showNumber(streakValue % 10000 / 1000);
        
        if(streak < 10)
        {
            sprites[19].hide();
        }
        
        sprites[20].showNumber(streakValue % 1000 / 100);
        
        if(streak < 100)
        {
            sprites[20].hide();
        }
        
        sprites[21].showNumber(streakValue % 100 / 10);
        
        if(streak < 1000)
        {
            sprites[21].hide();
        }
        
        sprites[22].showNumber(streakValue % 10);
        
        if(streak < 10000)
        {
            sprites[22].hide();
        }
    }
    
    
    /**
     * Fills the portrait slots for the current page. It works out how many entries fit, centres
     * them on one of two hook rows, and for each slot sets its frame, its new icon, its portrait
     * image and its screen position. Unused slots are hidden, and the highlight is applied again
     * once tutorial flag 0 is set.
     */
    private void refreshPage()
    {
        int total = filteredList.size();
        pageStart = pageIndex * 5;
        
        // With 12 entries on page 2, pageStart is 10 and only 2 fit, so visibleCount is 2. A full
        // page gives 5.
        if(pageStart + 5 <= total)
        {
            visibleCount = 5;
        }
        else
        {
            visibleCount = total - pageStart;
        }
        
        if(visibleCount < 1)
        {
            visibleCount = 1;
        }
        
        int base;
        boolean isEven;
        
        // Centre the visible opponents on the odd or even hook row
        if(visibleCount % 2 == 0)
        {
            base = (4 - visibleCount + 2) / 2;
            isEven = false;
        }
        else
        {
            base = (5 - visibleCount + 2) / 2;
            isEven = true;
        }
        
        // Page counter: the tens digit (sprite 33) is shown only from page 10 on; page 12 shows 1
        // and 2.
        sprites[33].showNumber((pageIndex + 1) / 10);
        
        if(pageIndex + 1 >= 10)
        {
            sprites[33].show();
        }
        else
        {
            sprites[33].hide();
        }
        
        sprites[34].showNumber((pageIndex + 1) % 10);
        sprites[38].hide();
        
        int cardIndex;
        
        for(int i0 = 0; i0 < visibleCount; i0 += 1)
        {
            sprites[23 + i0].loadTextureAuto("ssa/single/opponent.ssa");
            sprites[23 + i0].setOffset(0.0F, 0.0F, 0.0F);
            sprites[23 + i0].show();
            // Within the page the index stays below total, so the modulo leaves it unchanged.
            cardIndex = (pageStart + i0) % total;
            CardData.ConditionData condition = (CardData.ConditionData)filteredList.get(cardIndex);
            opponentCaptured[i0] = false;
            opponentEnabled[i0] = false;
            sprites[28 + i0].hide();
            
            if(condition != null)
            {
                // The first easy opponent on page 0 is always unlocked. Any other opponent is
                // unlocked only when hasCollected holds. Frame 1 is the unlocked look and frame 2
                // the locked one; highlightSlot uses frame 0 for the selection.
                if(hasCollected(condition.id) || difficulty == IconTable.Difficulty.EASY && pageIndex == 0 && i0 == 0)
                {
                    opponentEnabled[i0] = true;
                    sprites[23 + i0].setFrame(1);
                    
                    if(isAlreadyWon(condition.id))
                    {
                        opponentCaptured[i0] = true;
                        sprites[28 + i0].show();
                    }
                }
                else
                {
                    opponentEnabled[i0] = false;
                    sprites[23 + i0].setFrame(2);
                }
                
                String imageName = "TripleTriad/Graphics/common/Opponent/" +
                                   condition.code.getValue();
                
                sprites[23 + i0].loadPartTexture(imageName, "hook");
                sprites[23 + i0].show();
                String prefix;
                
                if(isEven)
                {
                    prefix = "hook_chara_opponent_0";
                }
                else
                {
                    prefix = "hook_chara_opponent_even_0";
                }
                
                // Hook names end in a slot number, such as hook_chara_opponent_03, and the
                // portrait is lifted 20 units in z above the hook.
                String slot = prefix + (base + i0);
                Vec3 hook = sprites[0].getScreenPosition(slot);
                hook.z += 20.0F;
                sprites[23 + i0].setPosition(hook);
                continue;
            }
            
            sprites[28 + i0].hide();
            sprites[23 + i0].hide();
        }
        
        // Slots past visibleCount are hidden so portraits from a fuller page do not stay on
        // screen.
        for(int i0 = visibleCount; i0 < 5; i0 += 1)
        {
            sprites[28 + i0].hide();
            sprites[23 + i0].hide();
        }
        
        if(TripleTriadScene.tutorialHelper.hasFlag(0))
        {
            highlightSlot(cursorSlot);
        }
    }
    
    
    /**
     * Rebuilds rewardList with opponents whose unlock notice has not been shown yet: enabled, not
     * the last one stored in settings, unlocked via hasCollected, without a first play date in the
     * single-play records, and with no reward date saved. rewardIndex restarts at 0.
     */
    private void buildAvailableList()
    {
        rewardList.clear();
        rewardIndex = 0;
        
        for(int i0 = 0; i0 < TripleTriadScene.cardDatabase.getNpcs().size(); i0 += 1)
        {
            CardData.ConditionData condition =
                (CardData.ConditionData)TripleTriadScene.cardDatabase.getNpcs().get(i0);
            
            if(!condition.enabled)
            {
                continue;
            }
            
            if(TripleTriadScene.settings.getLastUnlockedNpcId() != -1 && TripleTriadScene.settings.getLastUnlockedNpcId() == condition.id)
            {
                continue;
            }
            
            if(!hasCollected(condition.id))
            {
                continue;
            }
            
            boolean hasWin = false;
            PlayerData.DateInfo info;
            
            // Only the first record with a matching id is checked; hasWin is true when it has a
            // first play date.
            for(int i1 = 0; i1 < TripleTriadScene.saveData.singleOpponents.size(); i1 += 1)
            {
                info = (PlayerData.DateInfo)TripleTriadScene.saveData.singleOpponents.get(i1);
                
                if(info == null)
                {
                    continue;
                }
                
                if(info.id == condition.id)
                {
                    if(info.firstPlayDate > 0L)
                    {
                        hasWin = true;
                    }
                    
                    break;
                }
            }
            
            if(!hasWin && TripleTriadScene.saveData.rewardDates.getValue(condition.id) <= 0)
            {
                rewardList.add(condition);
            }
        }
    }
    
    
    /**
     * Makes level the current difficulty, both here and in TripleTriadScene. It marks that
     * difficulty button as selected and disabled, enables the other two, and shows the matching
     * background part. It then rebuilds filteredList from opponentList, counts the pages and
     * redraws the page from pageStart 0.
     */
    private void setDifficulty(IconTable.Difficulty level)
    {
        difficulty = level;
        String[] names =
        {
            "bg_easy",
            "bg_normal",
            "bg_hard"
        };
        
        TripleTriadScene.difficulty = level;
        filteredList.clear();
        IconTable.Difficulty[] levels =
        {
            IconTable.Difficulty.EASY,
            IconTable.Difficulty.NORMAL,
            IconTable.Difficulty.HARD
        };
        
        // levels and names share positions with buttons 3 to 5, so index 0 is easy, 1 normal and 2
        // hard.
        for(int i0 = 0; i0 < 3; i0 += 1)
        {
            if(levels[i0] == level)
            {
                sprites[1].showPart(names[i0]);
                buttons[3 + i0].setState(Button2.State.SELECT);
                buttons[3 + i0].setRestState(Button2.State.SELECT);
                buttons[3 + i0].disable();
                buttons[3 + i0].applyState(Button2.State.SELECT);
            }
            else
            {
                buttons[3 + i0].setState(Button2.State.DEFAULT);
                buttons[3 + i0].setRestState(Button2.State.DEFAULT);
                sprites[1].hidePart(names[i0]);
                buttons[3 + i0].enable();
                buttons[3 + i0].applyState(Button2.State.DEFAULT);
            }
        }
        
        pageStart = 0;
        
        for(int i0 = 0; i0 < opponentList.size(); i0 += 1)
        {
            CardData.ConditionData entry = (CardData.ConditionData)opponentList.get(i0);
            
            if(entry.enabled && entry.iconLevel == level)
            {
                filteredList.add(entry);
            }
        }
        
        // Pages are rounded up: 12 entries make 3 pages, 10 make 2, and 0 make 0.
        pageCount = (filteredList.size() + 4) / 5;
        
        // From 10 pages on, both count digits are used (12 shows 1 and 2); below that only sprite
        // 36 is shown.
        if(pageCount >= 10)
        {
            sprites[36].showNumber(pageCount / 10);
            sprites[37].showNumber(pageCount % 10);
        }
        else
        {
            sprites[36].showNumber(pageCount);
            sprites[37].hide();
        }
        
        refreshPage();
        
        // Until tutorial flag 23 is set, the normal and hard buttons stay INVALID, even though the
        // loop above enabled them.
        if(!TripleTriadScene.tutorialHelper.hasFlag(23))
        {
            buttons[4].setState(Button2.State.INVALID);
            buttons[5].setState(Button2.State.INVALID);
        }
    }
    
    
    private void resetDifficulty()
    {
        difficulty = TripleTriadScene.difficulty;
    }
    
    
    /**
     * Starts a page slide in the given direction. When sprites[23].isTransparent() returns true,
     * nothing happens, and pageIndex stays at the value the caller already moved it to.
     */
    private void setTypeId(SlideDirection direction)
    {
        if(sprites[23].isTransparent())
        {
            return;
        }
        
        slideDirection = direction;
        setLayerNow(21);
    }
    
    
    // Multiplier that shifts a value of up to four digits to the left of a five-digit display
    public static int placeValueFor(int successes)
    {
        // 9999 gives 10, and only values of 10000 or more give 1; refreshCounters caps its inputs
        // at 9999 first.
        if(successes < 10)
        {
            return 10000;
        }
        
        if(successes < 100)
        {
            return 1000;
        }
        
        if(successes < 1000)
        {
            return 100;
        }
        
        if(successes < 10000)
        {
            return 10;
        }
        
        return 1;
    }
    
    
    /**
     * With -1, puts every slot back to its unlocked or locked frame and hides the backlight. With
     * a slot, it clears the highlight on the page, then highlights the slot with frame 0, moves
     * the backlight behind it, and shows the opponent's name image. It also stores the selection
     * in selectedIndex and the slot and page in TripleTriadScene.
     */
    private void highlightSlot(int slot)
    {
        if(slot == -1)
        {
            for(int i0 = 0; i0 < 5; i0 += 1)
            {
                if(opponentEnabled[i0])
                {
                    sprites[23 + i0].setFrame(1);
                    continue;
                }
                
                sprites[23 + i0].setFrame(2);
            }
            
            sprites[38].hide();
        }
        else
        {
            // During tutorial steps that set focusSlot, any other slot is ignored and the current
            // selection is kept.
            if(focusSlot != -1 && focusSlot != slot)
            {
                return;
            }
            
            // Choosing a locked slot clears the name image and the selection, so the next button
            // is disabled on the next selection frame.
            if(!opponentEnabled[slot])
            {
                sprites[0].loadPartTexture("", "hook_opponent_name");
                selectedIndex = -1;
                return;
            }
            
            for(int i0 = 0; i0 < visibleCount; i0 += 1)
            {
                int index = pageIndex * 5 + i0;
                CardData.ConditionData condition = (CardData.ConditionData)filteredList.get(index);
                
                if(condition == null)
                {
                    continue;
                }
                
                if(!condition.enabled)
                {
                    continue;
                }
                
                sprites[23 + i0].setOffset(0.0F, 0.0F, 0.0F);
                
                if(opponentEnabled[i0])
                {
                    sprites[23 + i0].setFrame(1);
                }
                else
                {
                    sprites[23 + i0].setFrame(2);
                }
            }
            
            cursorSlot = slot;
            
            // Fall back to an earlier slot when the page has fewer entries
            for(int i0 = 0; i0 < 5; i0 += 1)
            {
                // If the slot's entry is missing, the next earlier slot is tried: slot 4 on a page
                // of 2 tries 4, 3 and 2 before slot 1 succeeds. cursorSlot keeps the requested
                // slot, while TripleTriadScene.cursorIndex gets the slot that was used.
                selectedIndex = pageIndex * 5 + slot;
                CardData.ConditionData condition =
                    (CardData.ConditionData)filteredList.get(selectedIndex);
                
                if(condition != null)
                {
                    if(!opponentEnabled[slot])
                    {
                        sprites[0].loadPartTexture("", "hook_opponent_name");
                        selectedIndex = -1;
                        return;
                    }
                    
                    // The backlight sits 1 unit further in z than the portrait, and its offset is
                    // -5 against the portrait's -6.
                    sprites[38].loadTextureAuto("ssa/single/eff_opponent_backlight.ssa");
                    sprites[38].setFlipMode(AnimationSprite.PlayMode.LOOP);
                    Vec3 pos = sprites[23 + slot].getPosition();
                    pos.z += 1.0F;
                    sprites[38].setPosition(pos);
                    sprites[23 + slot].setFrame(0);
                    sprites[23 + slot].setOffset(0.0F, 0.0F, -6.0F);
                    sprites[38].setOffset(0.0F, 0.0F, -5.0F);
                    sprites[38].show();
                    String imageName = "TripleTriad/Graphics/<LANGUAGE>/OpponentName/" +
                                       condition.code.getValue();
                    
                    sprites[0].loadPartTexture(imageName, "hook_opponent_name");
                    TripleTriadScene.cursorIndex = slot;
                    TripleTriadScene.lastPageIndex = pageIndex;
                    return;
                }
                
                if(slot > 0)
                {
                    slot -= 1;
                }
            }
        }
    }
    
    
    /**
     * True when the opponent that unlocks this one, given by unlockedBy, has a cleared date
     * in the save data. Disabled opponents never count.
     */
    private boolean hasCollected(int cardId)
    {
        CardData.ConditionData condition = TripleTriadScene.cardDatabase.findNpc(
            cardId
        );
        
        if(!condition.enabled)
        {
            return false;
        }
        
        for(int i0 = 0; i0 < TripleTriadScene.saveData.singleOpponents.size(); i0 += 1)
        {
            PlayerData.DateInfo info =
                (PlayerData.DateInfo)TripleTriadScene.saveData.singleOpponents.get(i0);
            
            if(info == null)
            {
                continue;
            }
            
            if(info.id == condition.unlockedBy && info.firstWinDate > 0L)
            {
                return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * Looks up the first single-play record for cardId and returns true when it has no first play
     * date. If there is no record, hasCollected decides. refreshPage uses the result to show the
     * new icon on unlocked opponents.
     */
    private boolean isAlreadyWon(int cardId)
    {
        for(int i0 = 0; i0 < TripleTriadScene.saveData.singleOpponents.size(); i0 += 1)
        {
            PlayerData.DateInfo info =
                (PlayerData.DateInfo)TripleTriadScene.saveData.singleOpponents.get(i0);
            
            if(info == null)
            {
                continue;
            }
            
            if(info.id == cardId)
            {
                return info.firstPlayDate <= 0L;
            }
        }
        
        return hasCollected(cardId);
    }
    
    
    /**
     * Looks up the entry in the tapped slot and checks hasCollected on the id it is unlocked by,
     * so the test goes one more link back in the unlock chain than refreshPage's test. An empty
     * slot gives false.
     */
    private boolean isPlayable(int slot)
    {
        int index = pageIndex * 5 + slot;
        CardData.ConditionData condition = (CardData.ConditionData)filteredList.get(index);
        
        if(condition == null)
        {
            return false;
        }
        
        if(hasCollected(condition.unlockedBy))
        {
            return true;
        }
        
        return false;
    }
    
    
    @Override
    public void onDestroy()
    {
    }
    
    
    /**
     * Builds the screen once loadScene's assets are loaded. It lays out the scene, loads the
     * arrows, the difficulty and next buttons, the new icons and all the number sprites, and hangs
     * each on a named hook of sprites[0]. Then it writes the counters, applies the difficulty and
     * binds the six buttons to their sprites.
     */
    private void updateTouchState()
    {
        setDifficulty(difficulty);
        layout(AppController.graphicRenderer.pipeline.currentSide());
        sprites[3].load(
            "ssa/common/common_button_r_arrow.ssa",
            "TripleTriad/Animations/"
        );

        sprites[3].setFlipMode(AnimationSprite.PlayMode.LOOP);
        sprites[3].setParent(sprites[0], "hook_button_r_arrow");
        sprites[2].load(
            "ssa/common/common_button_l_arrow.ssa",
            "TripleTriad/Animations/"
        );

        sprites[2].setFlipMode(AnimationSprite.PlayMode.LOOP);
        sprites[2].setParent(sprites[0], "hook_button_l_arrow");
        sprites[5].load(
            "ssa/single/single_button_easy.ssa",
            "TripleTriad/Animations/"
        );

        sprites[5].setParent(sprites[0], "hook_button_easy");
        sprites[6].load(
            "ssa/single/single_button_normal.ssa",
            "TripleTriad/Animations/"
        );

        sprites[6].setParent(sprites[0], "hook_button_normal");
        sprites[7].load(
            "ssa/single/single_button_hard.ssa",
            "TripleTriad/Animations/"
        );

        sprites[7].setParent(sprites[0], "hook_button_hard");
        sprites[4].load(
            "ssa/common/common_button_next.ssa",
            "TripleTriad/Animations/"
        );

        sprites[4].restart();
        sprites[4].setParent(sprites[0], "hook_button_next");

        // The new icons get a starting position here; onUpdate moves them with their portraits
        // every frame from state 2 on.
        for(int i0 = 0; i0 < 5; i0 += 1)
        {
            sprites[28 + i0].setPosition(30.0F, 40.0F, -5.0F);
            sprites[28 + i0].loadTextureAuto("ssa/common/common_icon_new_m.ssa");
            sprites[28 + i0].setFlipMode(AnimationSprite.PlayMode.LOOP);
        }

        // Sprites 8 to 22 are the counter digits. The slash, percent and x parts of the number
        // animation are hidden so only the digit shows.
        for(int i0 = 8; i0 <= 22; i0 += 1)
        {
            sprites[i0].load(
                "ssa/common/common_number_brown0.ssa",
                "TripleTriad/Animations/"
            );

            sprites[i0].hidePart("icon_slash");
            sprites[i0].hidePart("icon_percent");
            sprites[i0].hidePart("icon_x");
            sprites[i0].setPosition(0.0F, 0.0F, -1.0F);
        }

        for(int i0 = 33; i0 <= 37; i0 += 1)
        {
            sprites[i0].load(
                "ssa/common/common_number_brown0.ssa",
                "TripleTriad/Animations/"
            );

            sprites[i0].hidePart("icon_slash");
            sprites[i0].hidePart("icon_percent");
            sprites[i0].hidePart("icon_x");
            sprites[i0].showNumber(0);
        }

        // The middle page sprite (35) shows the slash between the current page and the page count
        // instead of a digit.
        sprites[35].hidePart("number_0");
        sprites[35].showPart("icon_slash");
        sprites[8].setParent(sprites[0], "hook_number_win_0xxxx");
        sprites[9].setParent(sprites[0], "hook_number_win_x0xxx");
        sprites[10].setParent(sprites[0], "hook_number_win_xx0xx");
        sprites[11].setParent(sprites[0], "hook_number_win_xxx0x");
        sprites[12].setParent(sprites[0], "hook_number_win_xxxx0");
        sprites[13].setParent(sprites[0], "hook_number_draw_0xxxx");
        sprites[14].setParent(sprites[0], "hook_number_draw_x0xxx");
        sprites[15].setParent(sprites[0], "hook_number_draw_xx0xx");
        sprites[16].setParent(sprites[0], "hook_number_draw_xxx0x");
        sprites[17].setParent(sprites[0], "hook_number_draw_xxxx0");
        sprites[18].setParent(sprites[0], "hook_number_winningstreak_0xxxx");
        sprites[19].setParent(sprites[0], "hook_number_winningstreak_x0xxx");
        sprites[20].setParent(sprites[0], "hook_number_winningstreak_xx0xx");
        sprites[21].setParent(sprites[0], "hook_number_winningstreak_xxx0x");
        sprites[22].setParent(sprites[0], "hook_number_winningstreak_xxxx0");
        sprites[33].setParent(sprites[0], "hook_number_page_0xxxx");
        sprites[34].setParent(sprites[0], "hook_number_page_x0xxx");
        sprites[35].setParent(sprites[0], "hook_number_page_xx0xx");
        sprites[36].setParent(sprites[0], "hook_number_page_xxx0x");
        sprites[37].setParent(sprites[0], "hook_number_page_xxxx0");
        refreshCounters();
        // setDifficulty is called again now that the page and count digit sprites exist, so the
        // page numbers it writes land on loaded sprites.
        setDifficulty(difficulty);
        buttons[1].setSprite(sprites[2]);
        buttons[2].setSprite(sprites[3]);
        buttons[0].setSprite(sprites[4]);
        buttons[3].setSprite(sprites[5]);
        buttons[4].setSprite(sprites[6]);
        buttons[5].setSprite(sprites[7]);
    }
    
    
    /**
     * Loads the vertical layout used for the TOP and BOTTOM sides and attaches the opponent
     * background to it, 50 units back in z.
     */
    private void layoutTop()
    {
        sprites[0].load(
            "ssa/single/lyt_scene_single_home_v.ssa",
            "TripleTriad/Animations/"
        );

        sprites[0].restart();
        sprites[1].load(
            "ssa/single/single_opponent_bg.ssa",
            "TripleTriad/Animations/"
        );

        sprites[1].restart();
        sprites[1].setPosition(0.0F, 0.0F, 50.0F);
        sprites[1].setParent(sprites[0], "hook_opponent_bg");
    }
    
    
    /**
     * Same as layoutTop but with the horizontal layout, used for the LEFT and RIGHT sides.
     */
    private void layoutSide()
    {
        sprites[0].load(
            "ssa/single/lyt_scene_single_home_h.ssa",
            "TripleTriad/Animations/"
        );

        sprites[0].restart();
        sprites[1].load(
            "ssa/single/single_opponent_bg.ssa",
            "TripleTriad/Animations/"
        );

        sprites[1].restart();
        sprites[1].setPosition(0.0F, 0.0F, 50.0F);
        sprites[1].setParent(sprites[0], "hook_opponent_bg");
    }
    
    
    /**
     * Creates all 39 sprites through the renderer; every later sprites[] access relies on this
     * having run in onStart.
     */
    private void allocSprites()
    {
        for(int i0 = 0; i0 < 39; i0 += 1)
        {
            sprites[i0] = (AnimationAsset)AppController.graphicRenderer.addSprite(
                new AnimationAsset()
            );
        }
    }
    
    
    /**
     * Attaches six buttons as child tasks. While initialized is false, they start disabled, and
     * each state enables the ones it needs.
     */
    private void allocButtons()
    {
        for(int i0 = 0; i0 < 6; i0 += 1)
        {
            buttons[i0] = (Button2)attach(new Button2());
        }
        
        if(!initialized)
        {
            for(int i0 = 0; i0 < 6; i0 += 1)
            {
                buttons[i0].disable();
            }
        }
    }
    
    
    /**
     * State 0. The first frame unlocks input and queues the scene assets and the portrait and name
     * images of the enabled easy opponents. The tutorial set is queued too when tutorial flag 6 is
     * set but flag 7 is not. Once the loader is idle it builds the screen, hides everything so
     * routeProgress can slide it in, and moves to state 2.
     */
    private void loadScene()
    {
        if(getElapsed() == 0)
        {
            TripleTriadScene.setInputLocked(false);
            AppController.resourceLoader.queuePngs(sceneImagePaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(sceneAssetPaths, "TripleTriad/Animations/");
            opponentList = TripleTriadScene.cardDatabase.getNpcs();
            
            for(int i0 = 0; i0 < opponentList.size(); i0 += 1)
            {
                CardData.ConditionData condition =
                    (CardData.ConditionData)opponentList.get(i0);
                
                if(!condition.enabled)
                {
                    continue;
                }
                
                if(condition.iconLevel == IconTable.Difficulty.EASY)
                {
                    // Each easy portrait and name image is queued under two folders with the same
                    // code.
                    AppController.resourceLoader.queuePng(
                        condition.code.getValue(),
                        "TripleTriad/Graphics/common/Opponent/"
                    );
                    
                    AppController.resourceLoader.queuePng(
                        condition.code.getValue(),
                        "TripleTriad/Graphics/<LANGUAGE>/OpponentName/"
                    );
                }
            }
            
            if(TripleTriadScene.tutorialHelper.hasFlag(6) && !TripleTriadScene.tutorialHelper.hasFlag(7))
            {
                AppController.resourceLoader.queueSsas(tutorialAssetPaths, "TripleTriad/Animations/");
                AppController.resourceLoader.queuePngs(tutorialImagePaths, "TripleTriad/Animations/");
                return;
            }
        }
        else if(!AppController.resourceLoader.isBusy())
        {
            updateTouchState();
            sprites[0].hide();
            
            for(int i0 = 0; i0 < visibleCount; i0 += 1)
            {
                sprites[23 + i0].hide();
            }
            
            sprites[38].hide();
            
            for(int i0 = 0; i0 < 5; i0 += 1)
            {
                sprites[28 + i0].hide();
            }
            
            // Nothing is visible at this point; routeProgress shows and slides the parts in on its
            // first frame.
            setLayerNow(2);
        }
    }
    
    
    /**
     * Reloads the layout that fits the screen side and rebuilds the page. Past state 2 it
     * highlights the selected slot again. At state 2 or below it hides the screen and restarts
     * from loadScene, so the intro slide can play again.
     */
    @Override
    public void layout(DisplayManager.Side side)
    {
        switch(side)
        {
            case LEFT:
            case RIGHT:
                layoutSide();
                break;
            
            case TOP:
            case BOTTOM:
                layoutTop();
                break;
            
            default:
                break;
        }
        
        setDifficulty(difficulty);
        
        if(getLayer() > 2)
        {
            if(selectedIndex != -1)
            {
                // selectedIndex % 5 gives the slot of the selection on its page, for example 13
                // gives slot 3.
                highlightSlot(selectedIndex % 5);
            }
        }
        
        if(getLayer() <= 2)
        {
            sprites[0].hide();
            
            for(int i0 = 0; i0 < visibleCount; i0 += 1)
            {
                sprites[23 + i0].hide();
            }
            
            sprites[38].hide();
            setLayerNow(0);
        }
    }
    
    
    /**
     * Lays out once more after routeProgress sets ready, then runs the current state's step.
     * Unknown states fall through to default and do nothing.
     */
    @Override
    public void onUpdate()
    {
        if(ready && !layoutApplied)
        {
            layoutApplied = true;
            layout(AppController.graphicRenderer.pipeline.currentSide());
        }
        
        switch(getLayer())
        {
            case 0:
                loadScene();
                break;
                
            case 2:
                routeProgress();
                break;
                
            case 3:
                stepIntro();
                break;
                
            case 4:
                stepPause();
                break;
                
            case 5:
                stepTutorialFocus();
                break;
                
            case 6:
                stepPlaceCards();
                break;
                
            case 7:
                stepApplyDeck();
                break;
                
            case 8:
                stepSaveDeck();
                break;
                
            case 9:
                stepWaitResult();
                break;
                
            case 10:
                stepSecondTutorial();
                break;
                
            case 12:
                stepThirdTutorial();
                break;
                
            case 15:
                stepFourthTutorial();
                break;
                
            case 16:
                stepItemGet();
                break;
                
            case 17:
                stepUnlockA();
                break;
                
            case 18:
                stepUnlockB();
                break;
                
            case 19:
                stepUnlockC();
                break;
                
            case 20:
                updateSelection();
                break;
                
            case 21:
                stepSlide();
                break;
                
            case 22:
                stepOpponentDialog();
                break;
                
            case 23:
                stepRewardDialog();
                break;
                
            case 24:
                emptyStateA();
                break;
                
            case 25:
                emptyStateB();
                break;
                
            case 26:
                stepOpenOpponent();
                break;
                
            default:
                break;
        }
        
        // Keep the "new" icons attached to their opponents
        if(getLayer() >= 2)
        {
            // Each new icon follows its portrait, 30 units right, 40 up and 15 nearer in z, so it
            // keeps up with slides and layout changes.
            for(int i0 = 0; i0 < 5; i0 += 1)
            {
                Vec3 pos = sprites[23 + i0].getPosition();
                pos.x += 30.0F;
                pos.y += 40.0F;
                pos.z -= 15.0F;
                sprites[28 + i0].setPosition(pos);
            }
        }
    }
    
    
    @Override
    public void onSuspend()
    {
    }
    
    
    /**
     * Before the intro slide has finished, a resume does nothing here; loadScene and routeProgress
     * handle the layout then.
     */
    @Override
    public void onResume()
    {
        if(ready)
        {
            layout(AppController.graphicRenderer.pipeline.currentSide());
        }
    }
    
    
    /**
     * Creates the sprites and buttons that every state uses, so this has to run before the first
     * onUpdate.
     */
    @Override
    public void onStart()
    {
        allocSprites();
        allocButtons();
    }
    
    
    @Override
    protected void finalize()
    {
        filteredList = null;
    }
    
    
    
    /**
     * Direction of a page slide. LEFT is used for the next page and pushes portraits left, RIGHT
     * for the previous page.
     */
    enum SlideDirection
    {
        LEFT,
        RIGHT
    }
}
