package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppController;
import unnamed.CardGameServer;
import unnamed.Config;
import unnamed.DebugMenu;
import unnamed.SheetData;
import unnamed.Task;
import unnamed.TripleTriadScene;

/**
 * The debug menu: left out of the start while tt_debug_mode is off; behind that gate (its text
 * sheet loaded as the start loads it with the flag on) it builds its pages, opens and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {
    private CardGameServer server;
    private Task root;

    /** The game started from the portal, until its data is loaded and the title attached. */
    @Before
    public void startToTheTitle() throws Exception {
        server = new CardGameServer(0, "/tt/");
        System.setProperty("tt.server.url", server.getUrl());
        CardGameStartTest.launch();
        root = AppController.getListener();
        for (int i = 0; i < 6000 && root.getLayer() < 2; i++)
            CardGameStartTest.frames(1);
        assertTrue(root.getLayer() >= 2);
    }

    @After
    public void tearDown() throws Exception {
        CardGameStartTest.finish();
        server.stop();
        System.clearProperty("tt.server.url");
    }

    @Test
    public void pagesBuiltFromTheDebugSheetOpenAndClose() throws Exception {
        // The start left the debug scenes out: the flag is off.
        assertFalse(Config.debugMode);
        assertNull(TripleTriadScene.debugMenu);
        SheetData sheet = new SheetData();
        sheet.loadSheet("TripleTriad/Sheets/debug_text.bin");
        TripleTriadScene.cardDatabase.loadTextSheet("TripleTriad/Sheets/debug_text.bin", sheet);

        DebugMenu menu = (DebugMenu) root.attachTo(new DebugMenu(), root);
        CardGameStartTest.frames(2);
        assertEquals("waits for the open drag", 0, menu.getLayer());

        menu.setLayerNow(1);
        CardGameStartTest.frames(7);
        assertEquals("open: menu touches", 2, menu.getLayer());

        menu.setLayerNow(7);
        CardGameStartTest.frames(7);
        assertEquals("closed again", 0, menu.getLayer());
    }
}
