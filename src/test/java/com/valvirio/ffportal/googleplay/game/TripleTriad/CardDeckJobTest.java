package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.menu;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.open;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlbumView;
import unnamed.AnimationAsset;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardMenu;
import unnamed.CardGameServer;
import unnamed.DeckScene;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;
import unnamed.Vec2;
import unnamed.Vec3;

/** The deck edit: five decks of five cards, checked on leaving and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class CardDeckJobTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.networkBusy = false;
        CardGameStartTest.stopAll();
    }

    @Test
    public void aDeckWithTwiceTheSameCardIsRefusedAndAMendedOneIsSent() throws Exception {
        TripleTriadMenuScene menu = menu();
        // The footer's deck button (menu state 9) opens the deck editor at deck 1.
        DeckScene scene = open(menu, 9);
        untilState(scene, 4, 300);
        int[][] decks = TripleTriadScene.saveData.deckCards;
        // Deck 2 gets 100001001 twice (two copies owned): a tap on back (button 2) is refused with code 4.
        TripleTriadScene.saveData.cardCounts.put(100001001, 2);
        decks[1] = new int[] {100001001, 100001001, 100001002, 100001003, 100001004};
        Button2[] buttons = ReflectionHelpers.getField(scene, "buttons");
        CardGameStartTest.press(buttons[2]);
        untilState(scene, 16, 100);
        assertEquals(4, (int) ReflectionHelpers.<Integer>getField(scene, "messageCode"));
        // A tap on the refusal's OK closes it (and lifts its block on the editor's buttons).
        unnamed.Task dialog = ReflectionHelpers.getField(scene, "dialog");
        untilState(dialog, 2, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(dialog, "buttons")[0]);
        untilState(scene, 4, 100);
        // Mended, the back button sends the two decks that hold cards and leaves.
        decks[1][1] = 100001005;
        CardGameStartTest.press(buttons[2]);
        for (int i = 0; i < 600 && !scene.isExited(); i++)
            frames(1);
        CardGameServer.Player p = CardGameStartTest.server.getPlayer("player-1");
        assertArrayEquals(new int[] {100001001, 100001002, 100001003, 100001004, 100001005}, p.decks[0]);
        assertArrayEquals(new int[] {100001001, 100001005, 100001002, 100001003, 100001004}, p.decks[1]);
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1}, p.decks[2]);
    }

    @Test
    public void aListCardDraggedOntoTheThirdSlotTakesItsPlace() throws Exception {
        TripleTriadMenuScene menu = menu();
        TripleTriadScene.saveData.cardCounts.put(100001006, 1);
        DeckScene scene = open(menu, 9);
        untilState(scene, 4, 300);
        CardMenu list = ReflectionHelpers.getField(scene, "deckController");
        untilState(list, 2, 300);
        // Once the list has slid in, the list's card 100001006 is held for a few frames, which lifts it.
        frames(15);
        drag(scene, 100001006, "hook_deck_card_3");
        assertArrayEquals(new int[] {100001001, 100001002, 100001006, 100001004, 100001005}, TripleTriadScene.saveData.deckCards[0]);
    }

    /**
     * A returning player signs in by taps and opens the deck editor from the card home, which shows
     * the faces of its list and of the deck's five cards; the list's sort button, a key, an order and
     * enter of the sort dialog are tapped where they are shown, and the dialog opened again and closed after another order's tap leaves the list as it was.
     */
    @Test
    public void theDeckListShowsItsFacesAndIsSortedByTappedKeysAndCloseKeepsTheOrder() throws Exception {
        TripleTriadScene root = CardCollectionJobsTest.returning(p -> {});
        unnamed.Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        // The footer's card tab opens the card home, its deck button the deck editor.
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[2]);
        unnamed.Task home = CardMenuJobsTest.untilPage(root, unnamed.CardHomeScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "collisions")[1]);
        DeckScene scene = (DeckScene) CardMenuJobsTest.untilPage(root, DeckScene.class, 4);
        CardMenu cards = ReflectionHelpers.getField(scene, "deckController");
        untilState(cards, 2, 300);
        CardAlbumTest.facesUp(ReflectionHelpers.getField(cards, "cardSlots"));
        for (unnamed.TriadCard card : ReflectionHelpers.<unnamed.TriadCard[]>getField(scene, "cardSprites"))
            CardAlbumTest.faceUp((unnamed.MiniCard) card);
        assertArrayEquals(new int[] {100001001, 100001002, 100001003, 100001004, 100001005, 409002001}, keys(cards));
        // Power (4), descending (6) and enter (8): 409002001, the strongest, comes first.
        int[] byPower = {409002001, 100001001, 100001002, 100001003, 100001004, 100001005};
        sort(cards, 4, 6, 8);
        assertArrayEquals(byPower, keys(cards));
        // Ascending (5), then close (7): the order stays, and so does the stored one.
        sort(cards, 5, 7);
        assertArrayEquals(byPower, keys(cards));
        assertEquals(6, TripleTriadScene.handIndex);
        // Series (2) and enter (8), descending kept: 409002001 (series 20) under a header row, then a padded row and
        // series 10's header row and cards; each header row's first slot shows its series' logo and text pictures.
        sort(cards, 2, 8);
        AlbumView[] slots = ReflectionHelpers.getField(cards, "cardSlots");
        String grid = "";
        for (int i = 8; i < 25; i++)
            grid += slots[i].isHookShown() ? "-" : slots[i].getSelected() + " ";
        assertEquals("----409002001 -------100001001 100001002 100001003 100001004 100001005 ", grid);
        for (int i = 8; i < 24; i += 8) {
            unnamed.Sprite[] labels = ReflectionHelpers.getField(slots[i], "f_NONE");
            assertEquals("TripleTriad/Graphics/<LANGUAGE>/series/series_text_" + (i == 8 ? 20 : 10) + ".png", ReflectionHelpers.getField(labels[1], "tag"));
            unnamed.Vec2 logo = ReflectionHelpers.getField(labels[2], "textureSize"), text = ReflectionHelpers.getField(labels[1], "textureSize");
            assertEquals("96 42 328 42", (int) logo.x + " " + (int) logo.y + " " + (int) text.x + " " + (int) text.y);
        }
    }

    /** The card ids in the list's order. */
    static int[] keys(CardMenu cards) {
        unnamed.NodeList2 list = ReflectionHelpers.getField(cards, "cardList");
        int[] keys = new int[list.size()];
        for (int i = 0; i < keys.length; i++)
            keys[i] = ((unnamed.CardListItem) list.get(i)).getKey();
        return keys;
    }

    /** Taps on the list's sort button, then on the sort dialog's buttons; until it has closed and the list takes taps. */
    static void sort(CardMenu cards, int... taps) throws Exception {
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(cards, "footerButtons")[0]);
        unnamed.ModalDialog sort = ReflectionHelpers.getField(cards, "sortMenu");
        untilState(sort, 2, 100);
        for (int b : taps)
            CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(sort, "buttonCtrls")[b]);
        untilState(cards, 2, 100);
        assertEquals(true, sort.isIdle());
    }

    /** The list's card held until it lifts, then moved by the same touch onto the deck's slot (its hook) and released. */
    static void drag(DeckScene scene, int cardId, String hook) throws Exception {
        CardMenu list = ReflectionHelpers.getField(scene, "deckController");
        AlbumView slot = null;
        for (AlbumView s : ReflectionHelpers.<AlbumView[]>getField(list, "cardSlots"))
            if (s.getSelected() == cardId)
                slot = s;
        Vec2 size = AppController.graphicRenderer.pipeline.getScreenSize();
        float d = AppController.graphicRenderer.pipeline.getDensity();
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
            slot.getFocusPosition().x / d + size.x / 2, size.y / 2 - slot.getFocusPosition().y / d, 0);
        AppController.inputManager.touchInput.onTouchEvent(touch);
        frames(8);
        assertEquals(cardId, (int) ReflectionHelpers.<Integer>getField(scene, "placedCardId"));
        // The same touch (the platform reuses its event) moves so that the card, drawn 60 above the
        // finger, lies on the slot, and is released there.
        Vec3 at = ReflectionHelpers.<AnimationAsset[]>getField(scene, "sprites")[0].getScreenPosition(hook);
        touch.setAction(MotionEvent.ACTION_MOVE);
        touch.setLocation(at.x / d + size.x / 2, size.y / 2 - (at.y - 60) / d);
        AppController.inputManager.touchInput.onTouchEvent(touch);
        frames(2);
        touch.setAction(MotionEvent.ACTION_UP);
        AppController.inputManager.touchInput.onTouchEvent(touch);
        frames(3);
    }
}
