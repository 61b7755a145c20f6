package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.press;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.touch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlbumDeckScene;
import unnamed.AlbumView;
import unnamed.AnnouncementScene;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.CardHomeScene;
import unnamed.CardInfoScene;
import unnamed.CardListItem;
import unnamed.CardMenu;
import unnamed.ModalDialog;
import unnamed.MiniCard;
import unnamed.NodeList2;
import unnamed.SingleHomeScene;
import unnamed.Sprite;
import unnamed.Task;
import unnamed.TextRenderer2;
import unnamed.TripleTriadScene;
import unnamed.Vec3;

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

    /**
     * A returning player (the tutorial done at the server) signs in by taps and opens the album from the
     * card home; the sort button, a key, an order and enter of the sort dialog, a card, its page's
     * arrows and close are tapped where they are shown.
     */
    @Test
    public void theAlbumIsSortedByTappedKeysAndACardsPageIsPagedByItsArrowsAndClosed() throws Exception {
        // The player owns 100001010 and 100001012 (album number 10, levels 1 and 3).
        TripleTriadScene root = CardCollectionJobsTest.returning(player -> {
            player.cards.put(100001010, 1);
            player.cards.put(100001012, 1);
        });
        CardMenu cards = album(root);
        // One entry per album number (100001010 to 100001012 share number 10, 409002001 has 11).
        NodeList2 list = ReflectionHelpers.getField(cards, "cardList");
        assertEquals(11, list.size());

        // The sort button opens the dialog; number (1), descending (6) and enter (8) refill the grid in that order.
        press(ReflectionHelpers.<Button2[]>getField(cards, "footerButtons")[0]);
        ModalDialog sort = ReflectionHelpers.getField(cards, "sortMenu");
        untilState(sort, 2, 100);
        Button2[] keys = ReflectionHelpers.getField(sort, "buttonCtrls");
        press(keys[1]);
        press(keys[6]);
        press(keys[8]);
        untilState(cards, 2, 100);
        assertTrue(sort.isIdle());
        int[] order = new int[list.size()];
        for (int i = 0; i < order.length; i++)
            order[i] = ((CardListItem) list.get(i)).getKey();
        assertArrayEquals(new int[] {409002001, 100001010, 100001009, 100001008, 100001007, 100001006, 100001005, 100001004, 100001003, 100001002, 100001001}, order);
        AlbumView[] slots = ReflectionHelpers.getField(cards, "cardSlots");
        assertEquals(100001010, slots[9].getSelected());
        facesUp(slots);
        // Two different cards (409002001 and 100001010) show two different pictures.
        byte[][] pictures = new byte[2][];
        for (AlbumView slot : slots)
            if (slot.getSelected() == 409002001 || slot.getSelected() == 100001010)
                pictures[slot.getSelected() == 409002001 ? 0 : 1] = picture(ReflectionHelpers.<MiniCard>getField(slot, "f_root").getImagePath());
        assertFalse(java.util.Arrays.equals(pictures[0], pictures[1]));

        // A tap on the second card (slot 9) opens its page, which holds levels 1 to 3 of number 10:
        // 100001010 and 100001012 owned, 100001011 not.
        Vec3 at = slots[9].getFocusPosition();
        touch(at.x, at.y);
        CardInfoScene info = ReflectionHelpers.getField(cards, "albumList");
        untilState(info, 2, 100);
        assertEquals(3, cards.getLayer());
        assertEquals(100001010, (int) ReflectionHelpers.<Integer>getField(info, "cardId"));
        TextRenderer2[] texts = ReflectionHelpers.getField(info, "textBoxes");
        assertEquals(TripleTriadScene.cardDatabase.findCard(100001010).name.getValue(), String.valueOf(ReflectionHelpers.<Object>getField(texts[0], "text")));
        assertArrayEquals(new boolean[] {true, false, true}, ReflectionHelpers.<boolean[]>getField(info, "ownedFlags"));
        assertTrue(TripleTriadScene.saveData.purchaseDates.getValue(100001010) > 0);
        // The right arrow pages past the card not owned to 100001012 (and shows itself disabled, no
        // owned card lies beyond), the left one back; close returns to the grid.
        Button2[] buttons = ReflectionHelpers.getField(info, "buttonBehaviors");
        press(buttons[2]);
        assertEquals(100001012, (int) ReflectionHelpers.<Integer>getField(info, "cardId"));
        assertEquals(Button2.State.INVALID, buttons[2].getState());
        // The page keeps the name it opened with, which all three levels of number 10 share.
        assertEquals(TripleTriadScene.cardDatabase.findCard(100001012).name.getValue(), String.valueOf(ReflectionHelpers.<Object>getField(texts[0], "text")));
        press(buttons[1]);
        assertEquals(100001010, (int) ReflectionHelpers.<Integer>getField(info, "cardId"));
        press(buttons[0]);
        untilState(cards, 2, 100);
        assertTrue(info.isIdle());
    }

    /** A page paged by its arrow to another owned card loads that card's picture and shows its face. */
    @Test
    public void aPagePagedByItsArrowShowsTheFaceOfTheCardItReaches() throws Exception {
        CardMenu cards = album(CardCollectionJobsTest.returning(player -> {
            player.cards.put(100001010, 1);
            player.cards.put(100001012, 1);
        }));
        for (AlbumView slot : ReflectionHelpers.<AlbumView[]>getField(cards, "cardSlots"))
            if (slot.getSelected() == 100001010)
                touch(slot.getFocusPosition().x, slot.getFocusPosition().y);
        CardInfoScene info = ReflectionHelpers.getField(cards, "albumList");
        untilState(info, 2, 100);
        press(ReflectionHelpers.<Button2[]>getField(info, "buttonBehaviors")[2]);
        frames(60);
        assertEquals(100001012, (int) ReflectionHelpers.<Integer>getField(info, "cardId"));
        unnamed.TriadCard face = ReflectionHelpers.getField(info, "cardModel");
        assertTrue(face.isFaceUp() && AppController.resourceManager.hasTexture(face.getImagePath()));
    }

    /** The page of 100001001 (a site and an app link), opened from the album by a tap: each link's button tapped sends its view intent. */
    @Test
    public void aCardsSiteAndAppButtonsOpenItsLinks() throws Exception {
        CardMenu cards = album(CardCollectionJobsTest.returning(player -> { }));
        for (AlbumView slot : ReflectionHelpers.<AlbumView[]>getField(cards, "cardSlots"))
            if (slot.getSelected() == 100001001)
                touch(slot.getFocusPosition().x, slot.getFocusPosition().y);
        CardInfoScene info = ReflectionHelpers.getField(cards, "albumList");
        untilState(info, 2, 100);
        Button2[] buttons = ReflectionHelpers.getField(info, "buttonBehaviors");
        ShadowActivity game = shadowOf(CardGameStartTest.current.game.get());
        press(buttons[3]);
        untilState(info, 2, 100);
        Intent site = game.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://example.com/cards/1001", site.getDataString());
        press(buttons[4]);
        untilState(info, 2, 100);
        assertEquals("https://example.com/apps/cards", game.getNextStartedActivity().getDataString());
    }

    /** The footer's card tab, then the card home's album button; the album's grid once it takes taps. */
    static CardMenu album(TripleTriadScene root) throws Exception {
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[2]);
        Task home = CardMenuJobsTest.untilPage(root, CardHomeScene.class, 2);
        press(ReflectionHelpers.<Button2[]>getField(home, "collisions")[0]);
        Task album = CardMenuJobsTest.untilPage(root, AlbumDeckScene.class, 2);
        CardMenu cards = ReflectionHelpers.getField(album, "deckView");
        untilState(cards, 2, 300);
        return cards;
    }

    /** Each slot of an owned card shows its small face (once the faces the grid asked for have loaded): turned up, its face layer drawn from the card's image. */
    static void facesUp(AlbumView[] slots) throws Exception {
        java.util.List<MiniCard> owned = new java.util.ArrayList<>();
        for (AlbumView slot : slots)
            if (slot.getSelected() > 0 && TripleTriadScene.saveData.cardCounts.get(slot.getSelected()) > 0)
                owned.add(ReflectionHelpers.getField(slot, "f_root"));
        for (int i = 0; i < 100 && !owned.stream().allMatch(MiniCard::isFaceUp); i++)
            frames(1);
        assertTrue(owned.size() > 0);
        for (MiniCard card : owned)
            faceUp(card);
    }

    static void faceUp(MiniCard card) {
        assertTrue(card.isFaceUp());
        Sprite face = ReflectionHelpers.<Sprite[]>getField(card, "layers")[0];
        assertEquals(card.getImagePath(), ReflectionHelpers.getField(face, "tag"));
        // Drawn textured: texture 0 holds the face's ETC1 picture (a .png alone leaves it at -1), at its size.
        assertNotEquals(-1, ReflectionHelpers.<int[]>getField(face, "textureIds")[0]);
        assertEquals(108f, ReflectionHelpers.<unnamed.Vec2>getField(face, "textureSize").x, 0f);
    }

    /** The ETC1 picture (.pkm) the game loaded for a .png name, as the assets hold it. */
    static byte[] picture(String png) throws Exception {
        String pkm = png.substring(0, png.lastIndexOf('.')) + ".pkm";
        assertNotNull(AppController.resourceManager.findTexture(pkm, true));
        try (java.io.InputStream in = CardGameStartTest.current.game.get().getAssets().open("Data/Raw/" + pkm)) {
            return in.readAllBytes();
        }
    }
}
