package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AchievementDialog;
import unnamed.AppController;
import unnamed.AlbumView;
import unnamed.AnimationSprite;
import unnamed.Button2;
import unnamed.CardBattleScene;
import unnamed.CardGameServer;
import unnamed.CardHomeScene;
import unnamed.DeckScene;
import unnamed.DeckSelectScene;
import unnamed.NameInputScene;
import unnamed.ResultScene;
import unnamed.RuleSettingScene;
import unnamed.SingleHomeScene;
import unnamed.Task;
import unnamed.TripleTriadScene;
import unnamed.TutorialBattleScene;
import unnamed.TutorialHelper;
import unnamed.Vec3;

/**
 * A new player's tutorial: its pages on the single-battle screen (the tutorial_info rows the code
 * asks for), the rule settings, the deck choice, the scripted battle, its result and the steps after
 * it, with their calls to the game server.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTutorialTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        TripleTriadScene.networkBusy = false;
        TripleTriadScene.lastSelection = -1;
        CardGameStartTest.stopAll();
    }

    /** The page the root's menu shows, or null. */
    static Task page(TripleTriadScene root) {
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        return menu == null ? null : ReflectionHelpers.getField(menu, "currentPage");
    }

    /** The card picked after the tutorial battle, and how many of it the server held before. */
    static int picked, held;

    /**
     * Frames as the player goes on, by touch where each thing is shown: a page is closed with a tap,
     * the pointed-at opponent tapped, the one usable button pressed, the pointed-at card dragged into
     * the deck, the first hand card dragged to the slot the script leaves free, the first shown card
     * of the result tapped and taken, and the achievement dialog and the notices of opened rules and
     * opponents closed; until done, at most max frames.
     */
    static void playOn(TripleTriadScene root, java.util.function.BooleanSupplier done, int max) throws Exception {
        TutorialHelper helper = TripleTriadScene.tutorialHelper;
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            Task page = page(root);
            CardBattleScene battle = ReflectionHelpers.getField(root, "duelScene");
            ResultScene result = ReflectionHelpers.getField(root, "resultScene");
            AchievementDialog award = ReflectionHelpers.getField(TripleTriadScene.achievementManager, "popup");
            Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
            // The menu's notice of newly opened rules (state 28), the single-battle screen's of a newly opened opponent (23).
            unnamed.ModalDialog notice = menu != null && menu.getLayer() == 28 ? ReflectionHelpers.getField(menu, "dialog")
                : page instanceof SingleHomeScene && page.getLayer() == 23 ? ReflectionHelpers.getField(page, "dialog") : null;
            if (helper.getLayer() == 1 && helper.isHelperReady() && i % 20 == 0)
                CardGameStartTest.touch(0, 0);
            else if (page instanceof SingleHomeScene && page.getLayer() == 20 && page.getElapsed() >= 5 && i % 50 == 25 && (helper.hasFlag(1) && !helper.hasFlag(2) || helper.hasFlag(3) && !helper.hasFlag(7))
                    && ReflectionHelpers.<Button2[]>getField(menu, "buttons")[2].isInteractable())
                // Steps 2 and 7 point at the card tab, which takes input (at step 7 only with item 409002001 held).
                CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[2]);
            else if (page instanceof SingleHomeScene && page.getLayer() == 20 && page.getElapsed() >= 5 && i % 50 == 25 && (!helper.hasFlag(0) || !helper.isActive())) {
                // The pointed-at opponent (the first, from step 3 on the second) is tapped and the next button pressed.
                Vec3 opponent = ReflectionHelpers.<AnimationSprite[]>getField(page, "sprites")[23 + (helper.hasFlag(2) ? 1 : 0)].getScreenPosition("collision");
                CardGameStartTest.touch(opponent.x, opponent.y);
                CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "buttons")[0]);
            } else if (page instanceof CardHomeScene && page.getLayer() == 2 && page.getElapsed() >= 5 && i % 50 == 25)
                CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "collisions")[1]);
            else if (page instanceof DeckScene && page.getLayer() == 4 && page.getElapsed() > 30 && !helper.isActive()
                    && (!helper.hasFlag(2) || helper.hasFlag(3) && !helper.hasFlag(7))
                    && (Integer) ReflectionHelpers.getField(page, "placedCardId") == -1 && i % 50 == 25) {
                // The card the step's cursor points at is dragged onto the first slot (step 2) or the fifth (step 7).
                AlbumView[] list = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "deckController"), "cardSlots");
                CardDeckJobTest.drag((DeckScene) page, list[ReflectionHelpers.<Integer>getField(page, "targetCardIndex") + 8].getSelected(),
                    helper.hasFlag(2) ? "hook_deck_card_5" : "hook_deck_card_1");
            } else if (page instanceof RuleSettingScene && page.getLayer() == 9 && page.getElapsed() >= 5 && !helper.isActive())
                CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "ruleButtons")[2]);
            else if (page instanceof DeckSelectScene && page.getLayer() == 4 && page.getElapsed() >= 5 && !helper.isActive())
                CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "cardSlots")[3]);
            else if (battle != null && battle.getLayer() == 10 && battle.getElapsed() > 0 && (Integer) ReflectionHelpers.getField(battle, "pickedHandIndex") == -1)
                CardSingleBattleTest.dragFirst(battle);
            else if (result != null && result.getLayer() == 4 && result.getElapsed() == 5 && (Integer) ReflectionHelpers.getField(result, "step") == -1) {
                picked = ReflectionHelpers.<int[]>getField(result, "cardIds")[0];
                held = CardGameStartTest.server.getPlayer("player-1").cards.getOrDefault(picked, 0);
                CardSingleBattleTest.take(result, 0);
            } else if (notice != null && notice.getLayer() == 2 && notice.getElapsed() > 0)
                CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(notice, "buttons")[0]);
            else if (award != null && award.isRunning() && i % 20 == 0)
                CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(award, "enterButton")[0]);
            frames(1);
        }
    }

    /**
     * The game is started; a new player agrees to the terms (by touch), taps the title and gives its name
     * (typed on the keyboard; the name box, enter, yes and the message's OK tapped), and the game signs it in.
     */
    static TripleTriadScene newPlayer() throws Exception {
        NameInputScene input = typeName("Ann");
        CardMenuJobsTest.untilState(input, 8, 100);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(input, "confirmBox"), "buttons");
        CardMenuJobsTest.untilState(input, 10, 300);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(input, "messageBox"), "buttons");
        return (TripleTriadScene) AppController.getListener();
    }

    /** The game is started; a new player agrees to the terms, taps the title, types the name on the keyboard (the name box tapped) and taps enter. */
    static NameInputScene typeName(String typed) throws Exception {
        launch();
        CardSingleBattleTest.signIn(true);
        Task title = ReflectionHelpers.getField(AppController.getListener(), "titleScene");
        CardMenuJobsTest.untilState(title, 26, 300);
        frames(1);
        NameInputScene input = ReflectionHelpers.getField(title, "titleWindow");
        CardMenuJobsTest.untilState(input, 6, 300);
        unnamed.ModalDialog name = ReflectionHelpers.getField(input, "nameBox");
        CardSingleBattleTest.pressWhenOpen(name, "buttons");
        frames(2);
        EditText keys = ReflectionHelpers.getField(AppController.inputManager.keyInput, "editText");
        keys.setText(typed);
        keys.onEditorAction(EditorInfo.IME_ACTION_DONE);
        CardMenuJobsTest.untilState(input, 3, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(name, "buttons")[2]);
        return input;
    }

    @Test
    public void aNameWithAnEmojiIsRefusedWithTheBadCharacterMessage() throws Exception {
        NameInputScene input = typeName("Tomo\uD83D\uDE00");
        // The emoji is a bad character: the message says so (state 8), no name is confirmed or sent.
        CardMenuJobsTest.untilState(input, 8, 100);
        unnamed.ModalDialog message = ReflectionHelpers.getField(input, "messageBox");
        assertEquals("That name has characters that can't be used.",
            String.valueOf(ReflectionHelpers.<Object>getField(ReflectionHelpers.getField(message, "titleText"), "text")));
        // Its OK returns to the name box.
        CardSingleBattleTest.pressWhenOpen(message, "buttons");
        CardMenuJobsTest.untilState(input, 6, 100);
        assertEquals("", CardGameStartTest.server.getPlayer("player-1").name);
    }

    /** A new player signs in; the menu leads it through the tutorial battle to its result, whose pick closes step 0 on the server. */
    static TripleTriadScene tutorialBattle() throws Exception {
        TripleTriadScene root = newPlayer();
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        playOn(root, () -> player.tutorialMain == 1 && !TripleTriadScene.tutorialHelper.isAwaitingResponse(), 4000);
        assertEquals(1, player.tutorialMain);
        return root;
    }

    @Test
    public void aNewPlayerIsLedThroughTheTutorialBattleAndItsStepsReachTheServer() throws Exception {
        // No tutorial flag is set: the menu opens the single-battle screen at tutorial step 0.
        TripleTriadScene root = newPlayer();
        for (int i = 0; i < 1500 && !(page(root) instanceof SingleHomeScene); i++)
            frames(1);
        TutorialHelper helper = TripleTriadScene.tutorialHelper;
        int closed = 0;
        for (int i = 0, was = 0; i < 600 && closed < 3; i++) {
            if (helper.getLayer() == 1 && helper.isHelperReady() && i % 20 == 0)
                CardGameStartTest.touch(0, 0);
            frames(1);
            closed += helper.getLayer() == 2 && was != 2 ? 1 : 0;
            was = helper.getLayer();
        }
        // Pages 0 and 1 closed on a tap; the hint 0/14 stays open (no close on a tap) over the
        // opponent choice.
        assertEquals(2, closed);
        assertEquals(1, helper.getLayer());
        assertEquals(0, ReflectionHelpers.<Integer>getField(helper, "stepId").intValue());
        assertEquals(6, ReflectionHelpers.<Integer>getField(helper, "flags").intValue());
        // The pointed-at opponent is tapped and the next button pressed.
        Task home = ReflectionHelpers.getField(ReflectionHelpers.getField(root, "tripleTriadMenu"), "currentPage");
        Vec3 opponent = ReflectionHelpers.<AnimationSprite[]>getField(home, "sprites")[23].getScreenPosition("collision");
        CardGameStartTest.touch(opponent.x, opponent.y);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "buttons")[0]);
        // Step 0 is not done: the pick starts the tutorial battle, here and on a resume.
        assertEquals(26, home.getLayer());
        assertEquals(TripleTriadScene.GameMode.TUTORIAL, TripleTriadScene.gameMode);
        assertEquals(TripleTriadScene.GameMode.TUTORIAL, TripleTriadScene.settings.getGameMode());
        // The screen slides out and the menu goes on to the rule settings (its state 13).
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        for (int i = 0; i < 100 && !(ReflectionHelpers.getField(menu, "currentPage") instanceof RuleSettingScene); i++)
            frames(1);
        assertTrue(home.isExited());
        assertEquals(13, menu.getLayer());
        assertTrue(ReflectionHelpers.getField(menu, "currentPage") instanceof RuleSettingScene);

        // Rule settings (page 0/2, only "next" works) and deck choice (page 0/3 deals the tutorial
        // deck, only "fight" works): the menu leaves with code 0 and the root starts the tutorial battle.
        playOn(root, () -> ReflectionHelpers.getField(root, "duelScene") instanceof TutorialBattleScene, 600);
        assertArrayEquals(new int[] { 100001001, 100001002, 100001003, 100001004, 100001005 }, TripleTriadScene.saveData.deckCards[0]);
        // The scripted battle ends in the result; the picked card closes step 0 on the server.
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        playOn(root, () -> player.tutorialMain == 1 && !helper.isAwaitingResponse(), 2500);
        assertEquals(5, root.getLayer());
        assertTrue(player.tutorialSub.startsWith("10"));
        assertEquals(held + 1, (int) player.cards.get(picked));
        // Back in the menu, step 1 takes the server's initial cards as deck 0 and saves it; step 2
        // then points at the card tab (state 20).
        playOn(root, () -> page(root) != null && page(root).getLayer() == 20, 1500);
        assertEquals(2, player.tutorialMain);
        assertTrue(player.tutorialSub.startsWith("11"));
        assertArrayEquals(new int[] { 100001001, 100001002, 100001003, 100001004, 100001005 }, TripleTriadScene.saveData.deckCards[0]);
        assertArrayEquals(player.decks[0], TripleTriadScene.saveData.deckCards[0]);
        // Step 2: the card tab, the deck button and the guided drag of the card taken after the
        // battle (the one owned card outside deck 0) onto the first slot; its last page closes the step.
        playOn(root, () -> helper.hasFlag(2) && !helper.isAwaitingResponse(), 1500);
        assertEquals(picked, TripleTriadScene.saveData.deckCards[0][0]);
        assertTrue(player.tutorialSub.startsWith("111"));
        // Step 3: its page points at the second opponent (NPC 2, opened by the tutorial battle); the
        // rule settings' reward pages set Open (NPC 2's preset rule, unlocked by the tutorial battle's
        // win) and close the step, and the deck choice starts the battle against NPC 2.
        playOn(root, () -> ReflectionHelpers.getField(root, "duelScene") instanceof unnamed.SingleGameScene, 1500);
        assertTrue(player.tutorialSub.startsWith("1111"));
        assertEquals(2, TripleTriadScene.saveData.unusedDeckSlot);
        assertTrue(TripleTriadScene.isFlagBitSet(0));
        // The battle is played to its result, reported to the server as the player's second single battle.
        playOn(root, () -> player.matches == 2 && root.getLayer() == 3, 3000);
        assertEquals(2, player.matches);
        assertEquals(2, player.opponentId);
        // That battle played Open: achievement 409002001 clears, and its reward, the extra-class card
        // 409002001, opens step 7: the card tab, the deck editor's pages and the guided drag of that
        // card onto the fifth slot. Steps 8, 22, 23 and 25 follow on the single-battle screen.
        playOn(root, () -> helper.hasFlag(25) && !helper.isAwaitingResponse() && page(root).getLayer() == 20, 4000);
        assertTrue(helper.hasFlag(25));
        assertTrue(TripleTriadScene.saveData.achievementDates.getValue(409002001) > 0);
        assertEquals(1, (int) player.cards.get(409002001));
        assertEquals(409002001, TripleTriadScene.saveData.deckCards[0][4]);
        assertEquals(409002001, player.decks[0][4]);
        for (int step : new int[] { 7, 8, 22, 23, 25 })
            assertEquals("step " + step, '1', player.tutorialSub.charAt(step));
        // The tutorial's end: the notices of opened opponents closed, the single-battle screen takes
        // the player's choice (state 20).
        assertEquals(20, page(root).getLayer());
    }

    @Test
    public void aHintWithNoDialogClosesWhenThePointedAtOpponentIsTapped() throws Exception {
        TripleTriadScene root = newPlayer();
        for (int i = 0; i < 1500 && !(page(root) instanceof SingleHomeScene); i++)
            frames(1);
        // tutorial_info gives the hint 0/14 over the opponent choice the helper type NONE: a pointer, no dialog.
        unnamed.NodeList2 rows = TripleTriadScene.cardDatabase.getTutorials();
        for (int i = 0; i < rows.size(); i++) {
            unnamed.CardData.Message2 row = (unnamed.CardData.Message2) rows.get(i);
            if (row.id == 0 && row.group == 14)
                row.helperType = TutorialHelper.HelperType.NONE;
        }
        // Pages 0 and 1 are closed with a tap; the hint then stands without a dialog.
        TutorialHelper helper = TripleTriadScene.tutorialHelper;
        for (int i = 0; i < 600 && !(helper.getLayer() == 1 && ReflectionHelpers.<Integer>getField(helper, "flags") == 6); i++) {
            if (helper.getLayer() == 1 && helper.isHelperReady() && i % 20 == 0)
                CardGameStartTest.touch(0, 0);
            frames(1);
        }
        assertEquals(TutorialHelper.HelperType.NONE, ReflectionHelpers.getField(helper, "helperType"));
        // The pointed-at opponent is tapped, which closes the hint, and the next button pressed.
        Task home = page(root);
        Vec3 opponent = ReflectionHelpers.<AnimationSprite[]>getField(home, "sprites")[23].getScreenPosition("collision");
        CardGameStartTest.touch(opponent.x, opponent.y);
        frames(5);
        assertEquals(0, helper.getLayer());
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "buttons")[0]);
        assertEquals(26, home.getLayer());
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        for (int i = 0; i < 100 && !(ReflectionHelpers.getField(menu, "currentPage") instanceof RuleSettingScene); i++)
            frames(1);
        assertTrue(ReflectionHelpers.getField(menu, "currentPage") instanceof RuleSettingScene);
    }

    @Test
    public void theGuidedFirstMoveKeepsItsSlotHighlightWhileTheCardIsHeldOverAClosedSlot() throws Exception {
        TripleTriadScene root = newPlayer();
        // The menu leads to the tutorial battle; its first move is the guided one (phase 5), slot 4 the only open slot.
        playOn(root, () -> ReflectionHelpers.getField(root, "duelScene") instanceof TutorialBattleScene
            && ReflectionHelpers.<CardBattleScene>getField(root, "duelScene").getLayer() == 10
            && ReflectionHelpers.<CardBattleScene>getField(root, "duelScene").getElapsed() > 0
            && ReflectionHelpers.<Integer>getField(ReflectionHelpers.getField(root, "duelScene"), "phase") == 5, 3000);
        CardBattleScene battle = ReflectionHelpers.getField(root, "duelScene");
        // The first hand card is pressed and carried over slot 0, which the script keeps closed, and held there.
        Vec3 from = CardSingleBattleTest.hand(battle, CardBattleScene.Side.PLAYER, 0).getPosition();
        Vec3 to = ReflectionHelpers.<AnimationSprite[]>getField(battle, "sprites")[5].getBasePosition("hook_center_card_1");
        android.view.MotionEvent touch = CardSingleBattleTest.finger(null, android.view.MotionEvent.ACTION_DOWN, from.x, from.y);
        frames(3);
        CardSingleBattleTest.finger(touch, android.view.MotionEvent.ACTION_MOVE, to.x, to.y - 60);
        frames(1);
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(battle, "pickedHandIndex"));
        int highlight = ReflectionHelpers.getField(battle, "fieldCursorEffectId");
        frames(10);
        // The highlight of slot 4 is the same looping effect all along, not made anew each frame.
        assertEquals(highlight, (int) ReflectionHelpers.<Integer>getField(battle, "fieldCursorEffectId"));
        assertTrue(TripleTriadScene.hudLayer.findById(highlight) != null);
        CardSingleBattleTest.finger(touch, android.view.MotionEvent.ACTION_UP, to.x, to.y - 60);
        frames(2);
    }

    @Test
    public void aNewlyUnlockedRuleShowsItsPagesOnceAndTheServerKeepsThatItWasSeen() throws Exception {
        TripleTriadScene root = CardMenuJobsTest.menu();
        // Tutorial steps 0 to 3 are done and their reward item taken; Same (rule 1) was unlocked.
        TripleTriadScene.saveData.tutorialFlags[0] = 15;
        TripleTriadScene.saveData.cardCounts.put(409002001, 1);
        unnamed.PlayerData.DateInfo same = new unnamed.PlayerData.DateInfo();
        same.id = 1;
        same.registDate = TripleTriadScene.elapsedSeconds;
        TripleTriadScene.saveData.singleGameRules.add(same);
        TripleTriadScene.networkBusy = true;
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        CardMenuJobsTest.untilState(menu, 6, 600);
        menu.setLayerNow(13);
        // The rule settings show the rule's pages 12/0 and 12/1; their close marks step 12 and
        // sends the seen steps (TutorialHelper layer 4).
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        TutorialHelper helper = TripleTriadScene.tutorialHelper;
        playOn(root, () -> player.tutorialSub.length() > 12 && !helper.isAwaitingResponse(), 1500);
        assertEquals("1111000000001", player.tutorialSub.substring(0, 13));
        assertEquals(15 | 1 << 12, TripleTriadScene.saveData.tutorialFlags[0]);
        // No other rule waits: the settings' main panel (state 9) takes the player's choice.
        assertEquals(9, page(root).getLayer());
    }
}
