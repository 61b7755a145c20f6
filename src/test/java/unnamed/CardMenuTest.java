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
        AppController.resourceManager.loadSheet("TripleTriad/Sheets/card_info.bin", null);
        AppController.resourceManager.loadSheet("TripleTriad/Sheets/card_text.bin", null);
        cards.loadSheet("TripleTriad/Sheets/card_info.bin");
        texts.loadSheet("TripleTriad/Sheets/card_text.bin");
        TripleTriadScene.cardDatabase.loadCards(cards, texts);
        TripleTriadScene.saveData = PlayerData.getInstance();
        TripleTriadScene.settings = SaveData2.getInstance();
        TripleTriadScene.tutorialHelper = new TutorialHelper();
        return TripleTriadScene.saveData;
    }

    @Test
    public void eachModeListsItsCards() {
        PlayerData player = start();
        player.cardCounts.put(100001001, 1);
        player.cardCounts.put(100001010, 3);
        player.cardCounts.put(100001011, 2);
        // The deck lists owned cards; the album one entry per album number (100001010 to
        // 100001012 share one, 409002001 has its own); creation the cards owned as often as the
        // next level costs (100001011 costs 3).
        int[] expected = { 11, 3, 1 };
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
        player.cardGetDates.putValue(100001001, 100);
        player.cardGetDates.putValue(100001002, 300);
        player.cardGetDates.putValue(100001010, 50);
        player.cardGetDates.putValue(100001011, 200);
        NodeList2 list = new NodeList2();
        for (int id : new int[] { 100001001, 100001002, 100001010 }) {
            CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(id);
            list.add(new CardListItem(id, card.sortIndex, card.number, card.imageFile, 1, false, true));
        }
        list.setSortKey(5);
        list.sort(NodeList2.SortOrder.ASCENDING);
        assertEquals(100001002, ((CardListItem) list.get(0)).getKey());
        assertEquals(100001010, ((CardListItem) list.get(2)).getKey());
        // Key 4 takes the latest date among the cards of one album number, so 100001010 counts 100001011's.
        list.setSortKey(4);
        list.sort(NodeList2.SortOrder.ASCENDING);
        assertEquals(100001002, ((CardListItem) list.get(0)).getKey());
        assertEquals(100001010, ((CardListItem) list.get(1)).getKey());
        assertEquals(100001001, ((CardListItem) list.get(2)).getKey());
    }
}
