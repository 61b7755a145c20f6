package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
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
import unnamed.CardGameServer;
import unnamed.PlayerData;
import unnamed.SaveData2;
import unnamed.Task;
import unnamed.TripleTriadScene;

/** The menu hub (the root's layer 3): header, mail badge, life refill and the daily reward. */
@RunWith(RobolectricTestRunner.class)
public class CardMenuJobsTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.server = new CardGameServer(0, "/tt/");
        System.setProperty("tt.server.url", CardGameStartTest.server.getUrl());
    }

    @After
    public void tearDown() throws Exception {
        PlayerData.reset();
        SaveData2.clearInstance();
        CardGameStartTest.finish();
        CardGameStartTest.server.stop();
        System.clearProperty("tt.server.url");
    }

    /** Signs in and opens the menu. */
    static TripleTriadScene menu() throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", CardGameStartTest.last(until("TitleScene (state 34)", 1500)));
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        root.setLayerNow(3);
        frames(1);
        return root;
    }

    /** Frames until the scene is in the state, at most max. */
    static void untilState(Task scene, int state, int max) throws Exception {
        for (int i = 0; i < max && scene.getLayer() != state; i++)
            frames(1);
        assertEquals(state, scene.getLayer());
    }

    @Test
    public void theMenuShowsTheMailBadgeRefillsLivesAndAsksForTheDailyReward() throws Exception {
        TripleTriadScene root = menu();
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        player.mails.put(7L, "hello");
        // The tutorial is done; 2 lives, the first spent 3700 s ago (1800 s a life): 2 come back.
        java.util.Arrays.fill(TripleTriadScene.saveData.tutorialFlags, -1);
        TripleTriadScene.saveData.lifeCount = 2;
        TripleTriadScene.saveData.lastLifeRefillDt = TripleTriadScene.elapsedSeconds - 3700;
        // The start-up news was shown already; the last visit was on another day.
        TripleTriadScene.networkBusy = true;
        TripleTriadScene.pendingStage = 0;
        TripleTriadScene.pendingCard = 0;
        Task menu = ReflectionHelpers.getField(root, "battleScene");
        untilState(menu, 6, 600);
        assertTrue(ReflectionHelpers.<Boolean>getField(menu, "hasSelection"));
        assertEquals(4, TripleTriadScene.saveData.lifeCount);
        assertEquals(TripleTriadScene.elapsedSeconds - 100, TripleTriadScene.saveData.lastLifeRefillDt, 5);
        assertTrue(player.mails.containsValue("daily_bonus"));
    }
}
