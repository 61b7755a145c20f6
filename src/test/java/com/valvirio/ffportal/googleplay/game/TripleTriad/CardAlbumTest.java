package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.menu;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlbumDeckScene;
import unnamed.AlbumView;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardHomeScene;
import unnamed.CardInfoScene;
import unnamed.CardListItem;
import unnamed.CardMenu;
import unnamed.Dialog2;
import unnamed.NodeList2;
import unnamed.Task;
import unnamed.TextRenderer2;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;
import unnamed.Vec2;

/** The album from the card home: its list, the sort dialog's order and a card's information dialog. */
@RunWith(RobolectricTestRunner.class)
public class CardAlbumTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.networkBusy = false;
        CardGameStartTest.stopAll();
    }

    /** Frames until the menu's open page is of the class. */
    @SuppressWarnings("unchecked")
    static <T extends Task> T page(TripleTriadMenuScene menu, Class<T> type) throws Exception {
        Task page = null;
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 300, start) && !type.isInstance(page); i++) {
            frames(1);
            page = ReflectionHelpers.getField(menu, "currentPage");
        }
        return (T) page;
    }

    @Test
    public void theAlbumListsOneCardPerNumberSortsItAndOpensACard() throws Exception {
        TripleTriadMenuScene menu = menu();
        // The start-up news was shown; the player owns 100001010 and 100001012 (album number 10, levels 1 and 3).
        TripleTriadScene.networkBusy = true;
        TripleTriadScene.saveData.cardCounts.put(100001010, 1);
        TripleTriadScene.saveData.cardCounts.put(100001012, 1);
        untilState(menu, 6, 600);
        for (int i = 0; i < 300 && !TripleTriadScene.inputLocked; i++)
            frames(1);
        // The footer's card button opens the card home; its album button the album.
        Button2[] footer = ReflectionHelpers.getField(menu, "buttons");
        footer[2].decide();
        CardHomeScene home = page(menu, CardHomeScene.class);
        untilState(home, 2, 300);
        Button2[] homeButtons = ReflectionHelpers.getField(home, "collisions");
        homeButtons[0].decide();
        AlbumDeckScene album = page(menu, AlbumDeckScene.class);
        CardMenu cards = ReflectionHelpers.getField(album, "deckView");
        untilState(cards, 2, 300);
        // One entry per album number (100001010 to 100001012 share number 10, 409002001 has 11), newest first by default.
        NodeList2 list = ReflectionHelpers.getField(cards, "cardList");
        assertEquals(11, list.size());

        // Sort: number (1), descending (6), enter (8); the grid is refilled in that order.
        Button2[] sortButton = ReflectionHelpers.getField(cards, "footerButtons");
        sortButton[0].decide();
        Dialog2 sort = ReflectionHelpers.getField(cards, "sortMenu");
        for (int i = 0; i < 100 && !sort.isRunning(); i++)
            frames(1);
        Button2[] sortButtons = ReflectionHelpers.getField(sort, "buttonCtrls");
        sortButtons[1].decide();
        sortButtons[6].decide();
        frames(1);
        sortButtons[8].decide();
        frames(1);
        untilState(cards, 2, 100);
        assertTrue(sort.isIdle());
        int[] keys = new int[list.size()];
        for (int i = 0; i < keys.length; i++)
            keys[i] = ((CardListItem) list.get(i)).getKey();
        assertArrayEquals(new int[] {409002001, 100001010, 100001009, 100001008, 100001007, 100001006, 100001005, 100001004, 100001003, 100001002, 100001001}, keys);
        AlbumView[] slots = ReflectionHelpers.getField(cards, "cardSlots");
        assertEquals(100001010, slots[9].getSelected());

        // A press on the second card (slot 9, index 1) touches it; its release picks it, and the
        // next frame without a touch opens its information dialog.
        Vec2 size = AppController.viewManager.pipeline.getScreenSize();
        float d = AppController.viewManager.pipeline.getDensity();
        float x = slots[9].getFocusPosition().x / d + size.x / 2, y = size.y / 2 - slots[9].getFocusPosition().y / d;
        AppController.imageCache.touchInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(2);
        assertTrue(slots[9].isSceneActive());
        AppController.imageCache.touchInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        CardInfoScene info = ReflectionHelpers.getField(cards, "albumList");
        for (int i = 0; i < 100 && !info.isRunning(); i++)
            frames(1);
        assertEquals(3, cards.getLayer());
        assertEquals(100001010, (int) ReflectionHelpers.<Integer>getField(info, "cardId"));
        TextRenderer2[] texts = ReflectionHelpers.getField(info, "textBoxes");
        assertEquals(TripleTriadScene.cardDatabase.findCard(100001010).name.getValue(), String.valueOf(ReflectionHelpers.<Object>getField(texts[0], "text")));
        // The page holds levels 1 to 3 of number 10: 100001010 and 100001012 owned, 100001011 not.
        assertArrayEquals(new boolean[] {true, false, true}, ReflectionHelpers.<boolean[]>getField(info, "ownedFlags"));
        assertTrue(TripleTriadScene.saveData.purchaseDates.getValue(100001010) > 0);
    }
}
