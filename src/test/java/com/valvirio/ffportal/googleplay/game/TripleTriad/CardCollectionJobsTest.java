package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.last;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlbumView;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.ModalDialog;
import unnamed.MailHomeScene;
import unnamed.NodeList2;
import unnamed.CardCreateScene;
import unnamed.CardGameServer;
import unnamed.PlayerData;
import unnamed.Task;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;
import unnamed.Vec3;

/** The menu's collection jobs against the server stand-in: mail, card creation, deck edit. */
@RunWith(RobolectricTestRunner.class)
public class CardCollectionJobsTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.networkBusy = false;
        CardGameStartTest.stopAll();
    }

    /** Signs in, opens the menu (root layer 3) and waits until it has loaded. */
    static TripleTriadMenuScene menu() throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        for (int id = 1; id <= 3; id++)
            TripleTriadScene.saveData.achievementDates.putValue(id, 1L);
        // A player past the tutorial (its flags all set).
        TripleTriadScene.saveData.tutorialFlags[0] = -1;
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        root.setLayerNow(3);
        frames(1);
        TripleTriadMenuScene menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        for (int i = 0; i < 600 && menu.getLayer() == 0; i++)
            frames(1);
        return menu;
    }

    /** Puts the menu in the state, as its button does, and returns the page it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Task> T open(TripleTriadMenuScene menu, int state) throws Exception {
        menu.setLayerNow(state);
        Task page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            frames(1);
            page = ReflectionHelpers.getField(menu, "currentPage");
        }
        return (T) page;
    }

    /** The player's answer to the scene's dialog once it runs. */
    static void choose(Task scene, String field, int choice) throws Exception {
        frames(1);
        ModalDialog dialog = ReflectionHelpers.getField(scene, field);
        for (int i = 0; i < 100 && !(dialog.getLayer() == 2 && dialog.getElapsed() > 0); i++)
            frames(1);
        dialog.setChoice(choice);
    }

    static void untilState(Task scene, int state, int max) throws Exception {
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, max, start) && scene.getLayer() != state; i++)
            frames(1);
        assertEquals(scene.getClass().getSimpleName(), state, scene.getLayer());
    }

    @Test
    public void mailIsListedAndReceivedOneByOneOrAllAtOnce() throws Exception {
        TripleTriadMenuScene menu = menu();
        CardGameServer.Player p = CardGameStartTest.server.getPlayer("player-1");
        long now = System.currentTimeMillis() / 1000;
        p.addMail(1, "gil", 900000101, 300, now);
        p.addMail(2, "crystal", 900000201, 2, now);
        p.addMail(3, "old card", 100001012, 1, now - 8 * 86400);
        PlayerData data = TripleTriadScene.saveData;
        int gil = data.spareCount, lives = data.lifeCount, serverLives = p.lifeCount;
        // The footer's mail button (menu state 10) opens the mail box, which lists the server's mail.
        MailHomeScene mail = open(menu, 10);
        untilState(mail, 4, 300);
        NodeList2 mails = ReflectionHelpers.getField(mail, "mails");
        assertEquals(3, mails.size());
        // A tap on a slot's button opens its mail; a tap on "receive" takes its gil.
        int[] slots = ReflectionHelpers.getField(mail, "slotIndexes");
        Button2[] buttons = ReflectionHelpers.getField(mail, "buttons");
        int slot = 0;
        while (ReflectionHelpers.<Integer>getField(mails.get(slots[slot]), "attachedItemId") != 900000101)
            slot++;
        CardGameStartTest.press(buttons[slot + 2]);
        untilState(mail, 6, 100);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(mail, "dialog"), "buttons");
        untilState(mail, 11, 300);
        assertEquals(gil + 300, data.spareCount);
        assertEquals("R", p.mails.get(1L).optString("status"));
        frames(1);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(mail, "dialog"), "buttons");
        untilState(mail, 4, 300);
        // "Receive all" sends the two left; the server refuses the expired one, so the crystals
        // are taken and the expired dialog (12) is shown.
        CardGameStartTest.press(buttons[1]);
        untilState(mail, 12, 300);
        assertEquals(lives + 2, data.lifeCount);
        // The server holds what was received: gil as free coins, crystals as lives.
        assertEquals(300, p.freeCoins);
        assertEquals(serverLives + 2, p.lifeCount);
        assertEquals(0, data.cardCounts.get(100001012));
        assertEquals("N", p.mails.get(3L).optString("status"));
    }

    /**
     * A returning player past the tutorial, whose record at the server the given code sets up, signs
     * in by taps (the terms and the title); the news and the notice are closed by taps, and the menu
     * shows the single page.
     */
    static TripleTriadScene returning(java.util.function.Consumer<CardGameServer.Player> record) throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        player.tutorialMain = 3;
        player.tutorialSub = new String(new char[64]).replace('\0', '1');
        player.cards.put(409002001, 1);
        player.achievements.put(409002001, 1L);
        player.opponents.put(1, new long[] { 1, 1 });
        player.gameRules.put("FULL_OPEN", new long[] { 1, 0, 0 });
        record.accept(player);
        CardSingleBattleTest.signInAgain(true);
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        Task menu = null;
        for (int i = 0; i < 1500 && menu == null; i++, menu = ReflectionHelpers.getField(root, "tripleTriadMenu"))
            frames(1);
        Task news = CardInfoPagesTest.page(menu, "subWindow", unnamed.AnnouncementScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(news, "buttonStates")[0]);
        // The single page shows the notice of the opponent the win opened, closed by a tap on its OK.
        Task home = CardMenuJobsTest.untilPage(root, unnamed.SingleHomeScene.class, 23);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(home, "dialog"), "buttons");
        CardMenuJobsTest.untilPage(root, unnamed.SingleHomeScene.class, 20);
        return root;
    }

    /**
     * The creation page's list (the cards three copies of which make the next frame) is sorted by
     * taps on the sort dialog's key, order and enter; the dialog opened again and closed after
     * another order's tap leaves the list as it was.
     */
    @Test
    public void theCreationListIsSortedByTappedKeysAndCloseKeepsTheOrder() throws Exception {
        TripleTriadScene root = returning(p -> {
            p.cards.put(100001010, 3);
            p.cards.put(100001011, 3);
        });
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[2]);
        Task home = CardMenuJobsTest.untilPage(root, unnamed.CardHomeScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "collisions")[2]);
        unnamed.CardMenu cards = ReflectionHelpers.getField(CardMenuJobsTest.untilPage(root, CardCreateScene.class, 4), "controller");
        untilState(cards, 2, 300);
        assertArrayEquals(new int[] {100001010, 100001011}, CardDeckJobTest.keys(cards));
        // Rarity (3), descending (6) and enter (8): 100001011 (frame 2) before 100001010 (frame 1).
        int[] byRarity = {100001011, 100001010};
        CardDeckJobTest.sort(cards, 3, 6, 8);
        assertArrayEquals(byRarity, CardDeckJobTest.keys(cards));
        // Ascending (5), then close (7): the order stays, and so does the stored one.
        CardDeckJobTest.sort(cards, 5, 7);
        assertArrayEquals(byRarity, CardDeckJobTest.keys(cards));
        assertEquals(6, TripleTriadScene.cardIndex);
    }

    /** A tap on the card where the creation grid shows it; the pair's dialog then opens (state 7). */
    private static void pick(CardCreateScene scene, int cardId) throws Exception {
        AlbumView[] slots = ReflectionHelpers.getField(ReflectionHelpers.getField(scene, "controller"), "cardSlots");
        int slot = 0;
        while (slots[slot].getSelected() != cardId)
            slot++;
        Vec3 at = slots[slot].getFocusPosition();
        CardGameStartTest.touch(at.x, at.y);
        untilState(scene, 7, 300);
    }

    @Test
    public void aCardIsCreatedByTapsWithYesWithinTheCapOf99AndNoDeclines() throws Exception {
        // 120 copies of 100001010 at the server; 100001011, the next frame of its album number, costs 3 of them.
        TripleTriadScene root = returning(p -> p.cards.put(100001010, 120));
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        // The footer's card tab, then the card home's creation button.
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[2]);
        Task home = CardMenuJobsTest.untilPage(root, unnamed.CardHomeScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "collisions")[2]);
        CardCreateScene scene = (CardCreateScene) CardMenuJobsTest.untilPage(root, CardCreateScene.class, 4);
        // A tap on 100001010 opens the pair; No (the third button) declines it: nothing is made.
        Button2[] yesNo = ReflectionHelpers.getField(scene, "handCards");
        pick(scene, 100001010);
        CardGameStartTest.press(yesNo[2]);
        untilState(scene, 4, 100);
        assertEquals(120, TripleTriadScene.saveData.cardCounts.get(100001010));
        assertEquals(0, TripleTriadScene.saveData.cardCounts.get(100001011));
        // Again, and Yes; the effect plays, the server makes the card and the OK closes its report.
        pick(scene, 100001010);
        CardGameStartTest.press(yesNo[1]);
        untilState(scene, 15, 600);
        frames(1);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(scene, "okDialog"), "buttons");
        untilState(scene, 4, 300);
        // Counts over 99 pay from 99: 96 left, one 100001011 made, on both sides.
        assertEquals(96, TripleTriadScene.saveData.cardCounts.get(100001010));
        assertEquals(1, TripleTriadScene.saveData.cardCounts.get(100001011));
        assertEquals(96, (int) CardGameStartTest.server.getPlayer("player-1").cards.get(100001010));
        assertEquals(1, (int) CardGameStartTest.server.getPlayer("player-1").cards.get(100001011));
    }

}
