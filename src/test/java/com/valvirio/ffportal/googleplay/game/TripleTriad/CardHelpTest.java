package com.valvirio.ffportal.googleplay.game.TripleTriad;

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

import unnamed.Button2;
import unnamed.HelpDialog;
import unnamed.HelpScene;
import unnamed.MainMenuScene;
import unnamed.NodeList2;
import unnamed.ScoreCounter;
import unnamed.Task;
import unnamed.TextRenderer2;
import unnamed.TripleTriadScene;

/**
 * Help: one row per category of the help sheet, and the help dialog paging through the
 * category's pages (title, body, the page's image where it has one).
 */
@RunWith(RobolectricTestRunner.class)
public class CardHelpTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        CardGameStartTest.stopAll();
    }

    private static String text(String key) {
        return TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/help_text.bin", key).getValue();
    }

    private static String shown(HelpDialog dialog, int label) {
        TextRenderer2[] labels = ReflectionHelpers.getField(dialog, "textLabels");
        return String.valueOf(ReflectionHelpers.<Object>getField(labels[label], "text"));
    }

    @Test
    public void rowsGroupThePagesByCategory() throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        // help_info: two pages of basic controls (the first with an image), one of deck setting.
        NodeList2 rows = ReflectionHelpers.getField(new HelpScene(), "helpEntries");
        assertEquals(2, rows.size());
        ScoreCounter basic = (ScoreCounter) rows.get(0), deck = (ScoreCounter) rows.get(1);
        assertEquals(2, basic.total);
        assertEquals(1, deck.total);
        assertEquals(text("help_title_2"), deck.back.getValue());
        assertEquals("ssa/help/help_list_1.ssa", basic.front.getValue());
    }

    @Test
    public void aTopicOpenedFromItsRowIsPagedByItsArrowsAndClosedBackToTheList() throws Exception {
        // A returning player at the single page; the footer's menu tab and the menu page's help
        // button open the help list (menu state 24), each by a tap where it is shown.
        TripleTriadScene root = CardCollectionJobsTest.returning(p -> { });
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[4]);
        Task page = CardMenuJobsTest.untilPage(root, MainMenuScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "menuItems")[5]);
        HelpScene help = (HelpScene) CardMenuJobsTest.untilPage(root, HelpScene.class, 2);
        assertEquals(24, menu.getLayer());
        // The list's first shown row (slot 2) is the first topic, basic controls (two pages).
        Button2[] rows = ReflectionHelpers.getField(help, "buttons");
        CardGameStartTest.press(rows[2]);
        HelpDialog dialog = ReflectionHelpers.getField(help, "cardChooser");
        CardCollectionJobsTest.untilState(dialog, 2, 100);
        // The list under the open dialog waits (state 3), so no tap on the dialog reaches its rows.
        assertEquals(3, help.getLayer());
        assertEquals(text("help_title_1"), shown(dialog, 0));
        assertEquals(text("help_text_1"), shown(dialog, 1));
        // The left arrow on the first page turns nothing; the right one turns to the second page,
        // the left one back to the first.
        Button2[] arrows = ReflectionHelpers.getField(dialog, "buttons");
        CardGameStartTest.press(arrows[0]);
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(dialog, "currentStep"));
        assertEquals(text("help_text_1"), shown(dialog, 1));
        CardGameStartTest.press(arrows[1]);
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(dialog, "currentStep"));
        assertEquals(text("help_text_3"), shown(dialog, 1));
        CardGameStartTest.press(arrows[0]);
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(dialog, "currentStep"));
        assertEquals(text("help_text_1"), shown(dialog, 1));
        // Close ends the dialog; the list is shown again and takes taps.
        CardGameStartTest.press(arrows[2]);
        CardCollectionJobsTest.untilState(dialog, 0, 100);
        assertEquals(2, help.getLayer());
        assertTrue(ReflectionHelpers.<unnamed.AnimationAsset[]>getField(help, "rowSprites")[2].isVisible());
        assertEquals(24, menu.getLayer());
    }
}
