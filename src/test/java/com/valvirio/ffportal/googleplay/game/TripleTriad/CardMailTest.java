/*
 * Robolectric tests that add mails for player-1 at the test server, open the menu's mail box and
 * check that receiving them updates both the local save data and the server's player record. The
 * first test takes one card mail by its own receive button and the remaining two with receive all,
 * then confirms in the album that exactly the mailed cards show as owned. The second moves the
 * game clock forward a day and checks that the daily bonus arrives as a single mail and adds one
 * life on both sides. Each test starts the server in setUp, and tearDown clears the shared static
 * state.
 */
package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.menu;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardInfoPagesTest.footer;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardInfoPagesTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlbumDeckScene;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.CardHomeScene;
import unnamed.CardListItem;
import unnamed.CardMenu;
import unnamed.MailHomeScene;
import unnamed.NodeList2;
import unnamed.Task;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;

/** Mail that carries a card, and the day's bonus, from the menu's mail box. */
@RunWith(RobolectricTestRunner.class)
public class CardMailTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The bonus test sets this static to true, so it is cleared here before the next test runs
        // in the same class loader.
        TripleTriadScene.networkBusy = false;
        CardGameStartTest.stopAll();
    }

    /** Taps the receive button of the item's mail, then its dialog's receive and the report's OK. */
    private static void receive(MailHomeScene mail, int itemId) throws Exception {
        // Reads the scene's private lists by reflection, because mails are reached only through
        // the visible slots that slotIndexes maps to entries of mails.
        NodeList2 mails = ReflectionHelpers.getField(mail, "mails");
        int[] slots = ReflectionHelpers.getField(mail, "slotIndexes");
        Button2[] buttons = ReflectionHelpers.getField(mail, "buttons");
        int slot = 0;
        // Precondition: a mail carrying itemId must be listed, because the scan has no upper
        // bound.
        while (ReflectionHelpers.<Integer>getField(mails.get(slots[slot]), "attachedItemId") != itemId)
            slot++;
        // Per-mail receive buttons start at index 2, after the receive-all button at index 1, so
        // slot 0 maps to buttons[2].
        CardGameStartTest.press(buttons[slot + 2]);
        // State 6 is the confirm dialog, 11 the report and 4 the list again; each wait asserts the
        // state it reaches.
        untilState(mail, 6, 100);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(mail, "dialog"), "buttons");
        untilState(mail, 11, 300);
        frames(1);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(mail, "dialog"), "buttons");
        untilState(mail, 4, 300);
    }

    @Test
    public void aCardMailPutsTheCardInTheAlbumAndAtTheServerOneByOneOrAll() throws Exception {
        TripleTriadScene root = CardCollectionJobsTest.returning(player -> { });
        CardGameServer.Player p = CardGameStartTest.server.getPlayer("player-1");
        // Seconds, the unit addMail takes for the mail's time.
        long now = System.currentTimeMillis() / 1000;
        p.addMail(1, "card", 100001008, 1, now);
        // A single mail can carry a count greater than one: this one carries two copies of the
        // card.
        p.addMail(2, "cards", 100001009, 2, now);
        p.addMail(3, "card", 100001006, 1, now);
        // Taps: the footer's mail tab opens the mail box, a mail's receive button takes its card.
        Button2[] footer = ReflectionHelpers.getField(ReflectionHelpers.getField(root, "tripleTriadMenu"), "buttons");
        CardGameStartTest.press(footer[3]);
        MailHomeScene mail = (MailHomeScene) CardMenuJobsTest.untilPage(root, MailHomeScene.class, 4);
        receive(mail, 100001008);
        // The card must be counted in the save data and at the server, so both stores are checked.
        assertEquals(1, TripleTriadScene.saveData.cardCounts.get(100001008));
        assertEquals(1, (int) p.cards.get(100001008));
        // "Receive all" takes the other two.
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(mail, "buttons")[1]);
        // Receive all skips the confirm dialog (state 6) and goes straight to the report in state
        // 11.
        untilState(mail, 11, 300);
        assertEquals(2, TripleTriadScene.saveData.cardCounts.get(100001009));
        assertEquals(2, (int) p.cards.get(100001009));
        assertEquals(1, (int) p.cards.get(100001006));
        frames(1);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(mail, "dialog"), "buttons");
        untilState(mail, 4, 300);

        // The album (the card home's first button) shows the three as owned, 100001007 not.
        CardGameStartTest.press(footer[2]);
        Task home = CardMenuJobsTest.untilPage(root, CardHomeScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "collisions")[0]);
        CardMenu cards = ReflectionHelpers.getField(CardMenuJobsTest.untilPage(root, AlbumDeckScene.class, 2), "deckView");
        untilState(cards, 2, 300);
        NodeList2 list = ReflectionHelpers.getField(cards, "cardList");
        Set<Integer> owned = new HashSet<Integer>();
        // Only visible list items count as owned; 100001007 was never mailed, so its item stays
        // hidden.
        for (int i = 0; i < list.size(); i++)
            if (((CardListItem) list.get(i)).visible)
                owned.add(((CardListItem) list.get(i)).getKey());
        assertTrue(owned.contains(100001006) && owned.contains(100001008) && owned.contains(100001009));
        assertFalse(owned.contains(100001007));
    }

    @Test
    public void theDaysBonusIsMailedOnANewDayAndReceived() throws Exception {
        TripleTriadMenuScene menu = menu();
        CardGameServer.Player p = CardGameStartTest.server.getPlayer("player-1");
        // Set to true before the menu settles into state 6, as CardMenuJobsTest does.
        TripleTriadScene.networkBusy = true;
        untilState(menu, 6, 600);
        // Both counts are recorded first, so the checks compare a gain of one rather than a fixed
        // total.
        int lives = TripleTriadScene.saveData.lifeCount, serverLives = p.lifeCount;
        // The game's clock passes midnight: the next page goes through the day's check, which
        // asks the server for the day's bonus; the mail box then lists it.
        TripleTriadScene.elapsedSeconds += 86400;
        footer(menu, 3);
        MailHomeScene mail = page(menu, "currentPage", MailHomeScene.class, 4);
        // The mail box starts empty, so the daily bonus is its only mail.
        assertEquals(1, ReflectionHelpers.<NodeList2>getField(mail, "mails").size());
        // The bonus is the shop's first item (item_shop_info: a crystal, its stock of 1).
        receive(mail, 900000201);
        assertEquals(lives + 1, TripleTriadScene.saveData.lifeCount);
        assertEquals(serverLives + 1, p.lifeCount);
    }
}
