package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AnimationSprite;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.SingleHomeScene;
import unnamed.Task;
import unnamed.TripleTriadScene;
import unnamed.Vec3;

/** The menu hub (the root's layer 3): header, mail badge, life refill and the daily reward. */
@RunWith(RobolectricTestRunner.class)
public class CardMenuJobsTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        TripleTriadScene.networkBusy = false;
        CardGameStartTest.stopAll();
    }

    /** Signs in and opens the menu. */
    static TripleTriadScene menu() throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", CardGameStartTest.last(until("TitleScene (state 34)", 1500)));
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        root.setLayerNow(3);
        frames(1);
        return root;
    }

    /** Frames until the scene is in the state, at most max. */
    static void untilState(Task scene, int state, int max) throws Exception {
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, max, start) && scene.getLayer() != state; i++)
            frames(1);
        assertEquals(state, scene.getLayer());
    }

    @Test
    public void theMenuShowsTheMailBadgeRefillsLivesAndAsksForTheDailyReward() throws Exception {
        TripleTriadScene root = menu();
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        player.addMail(7L, "hello", 0, 0, System.currentTimeMillis() / 1000);
        // The tutorial is done; 2 lives, the first spent 3700 s ago (1800 s a life): 2 come back.
        java.util.Arrays.fill(TripleTriadScene.saveData.tutorialFlags, -1);
        TripleTriadScene.saveData.lifeCount = 2;
        TripleTriadScene.saveData.lastLifeRefillDt = TripleTriadScene.elapsedSeconds - 3700;
        // The start-up news was shown already; the last visit was on another day.
        TripleTriadScene.networkBusy = true;
        TripleTriadScene.pendingStage = 0;
        TripleTriadScene.pendingCard = 0;
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        untilState(menu, 6, 600);
        assertTrue(ReflectionHelpers.<Boolean>getField(menu, "hasSelection"));
        assertEquals(4, TripleTriadScene.saveData.lifeCount);
        assertEquals(TripleTriadScene.elapsedSeconds - 100, TripleTriadScene.saveData.lastLifeRefillDt, 5.0);
        assertTrue(player.mails.values().stream().anyMatch(m -> "daily_bonus".equals(m.optString("title"))));
    }

    @Test
    public void onlyUnlockedRulesAndTradeRulesCanBeChosenAndTheChoiceSetsTheirBits() throws Exception {
        TripleTriadScene root = menu();
        // The tutorial is done and its reward item taken (else the rules' reward tutorial opens).
        java.util.Arrays.fill(TripleTriadScene.saveData.tutorialFlags, -1);
        TripleTriadScene.saveData.cardCounts.put(409002001, 1);
        // Online, trade rule 1 (two cards) is unlocked and was the last choice; 2 (three cards) is
        // locked.
        unnamed.PlayerData.DateInfo twoCards = new unnamed.PlayerData.DateInfo();
        twoCards.id = 1;
        twoCards.registDate = TripleTriadScene.elapsedSeconds;
        TripleTriadScene.saveData.multiTradeRules.add(twoCards);
        TripleTriadScene.setFlagBitExtra(1);
        TripleTriadScene.networkBusy = true;
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        untilState(menu, 6, 600);
        // An online match opens the rule setting (menu layer 13); a new player has only Open (0).
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.MULTI_GAMESERVICE;
        menu.setLayerNow(13);
        Task rules = untilPage(root, unnamed.RuleSettingScene.class, 9);
        // Taps: the first change button opens the rule panel (12); Open, then Same (2, locked).
        Button2[] buttons = ReflectionHelpers.getField(rules, "ruleButtons");
        CardGameStartTest.press(buttons[0]);
        untilState(rules, 12, 100);
        AnimationSprite[] panels = ReflectionHelpers.getField(rules, "widgets");
        for (String rule : new String[] { "collision_01", "collision_03" })
            tap(panels[15], rule);
        boolean[] chosen = ReflectionHelpers.getField(rules, "ruleSelected");
        assertTrue(chosen[0]);
        assertTrue(!chosen[2]);
        // Enter takes the choice and cancel closes the panel.
        CardGameStartTest.press(buttons[5]);
        CardGameStartTest.press(buttons[6]);
        untilState(rules, 9, 100);
        // The trade panel (14), which no shown button opens and whose layout the scene does not
        // load, opens on the last choice; a release on three cards is refused (the cursor goes back
        // to it), on one card taken; enter keeps it and close goes back to the main panel, where a
        // tap on next (2) commits rules and trade rule.
        rules.setLayerNow(14);
        untilState(rules, 15, 100);
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(rules, "selectedSlot"));
        release(rules, "tradeCursorIndex", 2);
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(rules, "tradeCursorIndex"));
        release(rules, "tradeCursorIndex", 0);
        buttons[7].decide();
        frames(1);
        buttons[8].decide();
        untilState(rules, 9, 100);
        CardGameStartTest.press(buttons[2]);
        assertTrue(TripleTriadScene.isFlagBitSet(0));
        assertTrue(!TripleTriadScene.isFlagBitSet(2));
        assertTrue(TripleTriadScene.isFlagBitExtraSet(0));
        assertTrue(!TripleTriadScene.isFlagBitExtraSet(1) && !TripleTriadScene.isFlagBitExtraSet(2));
    }

    @Test
    public void theMenuTheSinglePlayPageTheRulesTheDeckChoiceAndADialogAnswerTouches() throws Exception {
        // A player without lives on the single-battle screen; each step below is a tap where the
        // button is shown, dispatched to the game's view.
        TripleTriadScene root = CardSingleBattleTest.singlePage(0);
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        Button2[] footer = ReflectionHelpers.getField(menu, "buttons");
        // The footer's card tab opens the card home (menu state 8), whose album button opens the album
        // (12); the footer's single tab then the single play (6).
        CardGameStartTest.press(footer[2]);
        Task cards = untilPage(root, unnamed.CardHomeScene.class, 2);
        assertEquals(8, menu.getLayer());
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(cards, "collisions")[0]);
        untilPage(root, unnamed.AlbumDeckScene.class, 2);
        assertEquals(12, menu.getLayer());
        CardGameStartTest.press(footer[0]);
        Task home = untilPage(root, SingleHomeScene.class, 20);
        // A tap on the first opponent picks it; "next" leaves for the rule settings (menu state 13).
        Vec3 opponent = ReflectionHelpers.<AnimationSprite[]>getField(home, "sprites")[23].getScreenPosition("collision");
        CardGameStartTest.touch(opponent.x, opponent.y);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "buttons")[0]);
        Task rules = untilPage(root, unnamed.RuleSettingScene.class, 9);
        assertEquals(1, TripleTriadScene.saveData.unusedDeckSlot);
        // The rules' first help button opens the rules' help, whose close button returns to them.
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(rules, "ruleButtons")[3]);
        untilState(rules, 17, 100);
        Task help = ReflectionHelpers.getField(rules, "tradeDialog");
        untilState(help, 1, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(help, "buttons")[0]);
        untilPage(root, unnamed.RuleSettingScene.class, 9);
        // "next" on the rule settings leads to the deck choice, whose "fight" asks for lives (its state 7).
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(rules, "ruleButtons")[2]);
        Task deck = untilPage(root, unnamed.DeckSelectScene.class, 4);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(deck, "cardSlots")[3]);
        untilState(deck, 7, 100);
        // The dialog's "yes" leaves for the crystal shop (menu state 22).
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(deck, "yesNoDialog"), "buttons");
        untilState(menu, 22, 300);
    }

    @Test
    public void theMenuTabTheShopDialogAndTheHeadersPlusTakeTouches() throws Exception {
        TripleTriadScene root = CardSingleBattleTest.singlePage(5);
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        // Taps on the footer's menu tab and the menu page's shop button open the shop dialog; its
        // close button returns to the menu page.
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[4]);
        Task page = untilPage(root, unnamed.MainMenuScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "menuItems")[3]);
        untilState(page, 3, 100);
        Task shop = ReflectionHelpers.getField(page, "choiceDialog");
        untilState(shop, 2, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(shop, "buttons")[2]);
        untilPage(root, unnamed.MainMenuScene.class, 2);
        // The header's second plus button leads to the gil shop (menu state 21).
        Task header = ReflectionHelpers.getField(menu, "menu");
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(header, "buttonCollisions")[1]);
        untilState(menu, 21, 300);
    }

    /** Frames until the menu shows a page of the type for 5 frames in the state, as untilState waits; the page. */
    static Task untilPage(TripleTriadScene root, Class<?> type, int state) throws Exception {
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 300, start) && !(type.isInstance(CardTutorialTest.page(root)) && CardTutorialTest.page(root).getLayer() == state && CardTutorialTest.page(root).getElapsed() >= 5); i++)
            frames(1);
        assertEquals(state, CardTutorialTest.page(root).getLayer());
        return CardTutorialTest.page(root);
    }

    /** A touch on the panel whose release lands on the given entry (the field the hit test sets). */
    private static void release(Task rules, String cursor, int entry) throws Exception {
        AppController.inputManager.touchInput.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        frames(2);
        ReflectionHelpers.setField(rules, cursor, entry);
        AppController.inputManager.touchInput.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        frames(2);
    }

    /** A tap on the part of a layout where it is shown. */
    private static void tap(AnimationSprite layout, String part) throws Exception {
        Vec3 at = layout.getScreenPosition(part);
        CardGameStartTest.touch(at.x, at.y);
    }
}
