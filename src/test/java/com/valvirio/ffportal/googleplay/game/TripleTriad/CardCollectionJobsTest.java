package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.last;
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

import unnamed.AppController;
import unnamed.Button2;
import unnamed.Dialog2;
import unnamed.MailHomeScene;
import unnamed.NodeList2;
import unnamed.CardCreateScene;
import unnamed.CardGameServer;
import unnamed.PlayerData;
import unnamed.Task;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;

/** The menu's collection jobs against the server stand-in: mail, card creation, deck edit. */
@RunWith(RobolectricTestRunner.class)
public class CardCollectionJobsTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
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
        TripleTriadMenuScene menu = ReflectionHelpers.getField(root, "battleScene");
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
        Dialog2 dialog = ReflectionHelpers.getField(scene, field);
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
        // A slot's button opens its mail; "receive" (choice 0) takes its gil.
        int[] slots = ReflectionHelpers.getField(mail, "slotIndexes");
        Button2[] buttons = ReflectionHelpers.getField(mail, "buttons");
        int slot = 0;
        while (ReflectionHelpers.<Integer>getField(mails.get(slots[slot]), "attachedItemId") != 900000101)
            slot++;
        buttons[slot + 2].decide();
        untilState(mail, 6, 100);
        choose(mail, "dialog", 0);
        untilState(mail, 11, 300);
        assertEquals(gil + 300, data.spareCount);
        assertEquals("R", p.mails.get(1L).optString("status"));
        choose(mail, "dialog", 0);
        untilState(mail, 4, 300);
        frames(2);
        // "Receive all" sends the two left; the server refuses the expired one, so the crystals
        // are taken and the expired dialog (12) is shown.
        buttons[1].decide();
        untilState(mail, 12, 300);
        assertEquals(lives + 2, data.lifeCount);
        // The server holds what was received: gil as free coins, crystals as lives.
        assertEquals(300, p.freeCoins);
        assertEquals(serverLives + 2, p.lifeCount);
        assertEquals(0, data.cardCounts.get(100001012));
        assertEquals("N", p.mails.get(3L).optString("status"));
    }

    @Test
    public void aCardIsCreatedFromItsCopiesWithinTheCapOf99() throws Exception {
        TripleTriadMenuScene menu = menu();
        // 120 copies of 100001010; 100001011, the next frame of its album number, costs 3 of them.
        CardGameStartTest.server.getPlayer("player-1").cards.put(100001010, 120);
        TripleTriadScene.saveData.cardCounts.put(100001010, 120);
        CardCreateScene scene = open(menu, 25);
        untilState(scene, 4, 300);
        // The player's tap on 100001010 picks it (as stateSelectCard's hit test does) and opens the pair.
        ReflectionHelpers.setField(scene, "materialCardId", 100001010);
        ReflectionHelpers.setField(scene, "resultCardId", ReflectionHelpers.<Integer>callInstanceMethod(scene, "findNextCardId",
            ReflectionHelpers.ClassParameter.from(int.class, 100001010)));
        scene.setLayerNow(6);
        untilState(scene, 7, 100);
        Button2[] yesNo = ReflectionHelpers.getField(scene, "handCards");
        yesNo[1].decide();
        // Yes to each confirmation, then the effect and the server's answer.
        for (int i = 0; i < 600 && scene.getLayer() != 15; i++) {
            frames(1);
            if (scene.getLayer() == 9 || scene.getLayer() == 10)
                choose(scene, "yesNoDialog", 0);
        }
        assertEquals(15, scene.getLayer());
        // Counts over 99 pay from 99: 96 left, one 100001011 made, on both sides.
        assertEquals(96, TripleTriadScene.saveData.cardCounts.get(100001010));
        assertEquals(1, TripleTriadScene.saveData.cardCounts.get(100001011));
        assertEquals(96, (int) CardGameStartTest.server.getPlayer("player-1").cards.get(100001010));
        assertEquals(1, (int) CardGameStartTest.server.getPlayer("player-1").cards.get(100001011));
    }

}
