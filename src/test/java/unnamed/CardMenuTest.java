package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card grid's list in each mode, and the orders its sort dialog picks. */
@RunWith(RobolectricTestRunner.class)
public class CardMenuTest {
    @After
    public void tearDown() {
        AppController.release(); // the engine's singletons CardDataEngine made, bound to this test's activity
        DataManager.reset();
        PlayerData.reset();
        SaveData2.clearInstance();
    }

    private static PlayerData start() {
        CardDataEngine.start();
        TripleTriadScene.cardDatabase = DataManager.getInstance();
        // The sheets as the start's download leaves them with the loader.
        SheetData cards = new SheetData();
        SheetData texts = new SheetData();
        AppController.dataLoader.loadSheet("TripleTriad/Sheets/card_info.bin", null);
        AppController.dataLoader.loadSheet("TripleTriad/Sheets/card_text.bin", null);
        cards.loadSheet("TripleTriad/Sheets/card_info.bin");
        texts.loadSheet("TripleTriad/Sheets/card_text.bin");
        TripleTriadScene.cardDatabase.loadCards(cards, texts);
        TripleTriadScene.saveData = PlayerData.getInstance();
        TripleTriadScene.settings = SaveData2.getInstance();
        TripleTriadScene.rankingScene = new TutorialHelper();
        return TripleTriadScene.saveData;
    }

    @Test
    public void eachModeListsItsCards() {
        PlayerData player = start();
        player.cardCounts.put(1001, 1);
        player.cardCounts.put(1010, 3);
        player.cardCounts.put(1011, 2);
        // The deck lists owned cards; the album one entry per album number (1010 to 1012 share
        // one); creation the cards owned as often as the next level costs (1011 costs 3).
        int[] expected = { 10, 3, 1 };
        CardHomeScene.CardHomeButton[] modes = CardHomeScene.CardHomeButton.values();
        Task home = new CardHomeScene();
        for (int i = 0; i < modes.length; i++) {
            CardMenu menu = (CardMenu) home.attachTo(new CardMenu(modes[i]), home);
            assertEquals(modes[i].name(), expected[i], menu.getCardCount());
        }
    }

    @Test
    public void newestFirstCountsTheWholeAlbumNumber() {
        PlayerData player = start();
        player.cardGetDates.putValue(1001, 100);
        player.cardGetDates.putValue(1002, 300);
        player.cardGetDates.putValue(1010, 50);
        player.cardGetDates.putValue(1011, 200);
        NodeList2 list = new NodeList2();
        for (int id : new int[] { 1001, 1002, 1010 }) {
            CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(id);
            list.add(new CardListItem(id, card.sortIndex, card.number, card.imageFile, 1, false, true));
        }
        list.setSortKey(5);
        list.sort(NodeList2.SortOrder.ASCENDING);
        assertEquals(1002, ((CardListItem) list.get(0)).getKey());
        assertEquals(1010, ((CardListItem) list.get(2)).getKey());
        // Key 4 takes the latest date among the cards of one album number, so 1010 counts 1011's.
        list.setSortKey(4);
        list.sort(NodeList2.SortOrder.ASCENDING);
        assertEquals(1002, ((CardListItem) list.get(0)).getKey());
        assertEquals(1010, ((CardListItem) list.get(1)).getKey());
        assertEquals(1001, ((CardListItem) list.get(2)).getKey());
    }
}
