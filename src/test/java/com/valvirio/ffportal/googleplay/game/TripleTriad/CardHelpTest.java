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
import unnamed.HelpDialog;
import unnamed.HelpScene;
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
    public void rowsGroupThePagesByCategoryAndTheDialogTurnsThem() throws Exception {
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

        // The help scene opens its dialog on a row's first page with the row's page count.
        Task root = AppController.getListener();
        HelpDialog dialog = (HelpDialog) root.attachTo(new HelpDialog(), root);
        dialog.showCard(0, basic.total);
        dialog.setText(null, null);
        for (int i = 0; i < 100 && !dialog.isRunning(); i++)
            frames(1);
        assertTrue(dialog.isRunning());
        assertEquals(text("help_title_1"), shown(dialog, 0));
        assertEquals(text("help_text_1"), shown(dialog, 1));
        // Next turns to the second page; on the last page next turns no further.
        Button2[] buttons = ReflectionHelpers.getField(dialog, "buttons");
        buttons[1].decide();
        frames(2);
        assertEquals(text("help_text_3"), shown(dialog, 1));
        buttons[1].decide();
        frames(2);
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(dialog, "currentStep"));
        assertEquals(text("help_text_3"), shown(dialog, 1));
        // Close ends the dialog.
        buttons[2].decide();
        for (int i = 0; i < 100 && !dialog.isIdle(); i++)
            frames(1);
        assertTrue(dialog.isIdle());
    }
}
