package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardBattleScene;
import unnamed.CardGameServer;
import unnamed.Task;
import unnamed.TripleTriadScene;

/** A single battle's pause button, its dialog's return and retire, and the retired battle counted as a loss. */
@RunWith(RobolectricTestRunner.class)
public class CardPauseTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        TripleTriadScene.difficulty = unnamed.IconTable.Difficulty.EASY;
        TripleTriadScene.lastSelection = -1;
        TripleTriadScene.networkBusy = false;
        CardGameStartTest.stopAll();
    }

    @Test
    public void pauseReturnsToTheTurnAndRetireEndsTheBattleAsALossKeptAfterARestart() throws Exception {
        // A returning player (past the tutorial, so the battle has its pause button) fights NPC 1.
        CardGameServer.Player player = CardSingleBattleTest.returning(100001001, 100001002, 100001003, 100001004, 100001005);
        CardSingleBattleTest.signInAgain(true);
        TripleTriadScene root = CardSingleBattleTest.pick(CardSingleBattleTest.home(true, 1), 1);
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        int losses = TripleTriadScene.saveData.singleLoseCount, matches = TripleTriadScene.saveData.singleMatchCount;

        // The player's turn: the pause button, tapped, opens the pause dialog; its return goes back to the same turn.
        playersTurn(scene, 0);
        Button2 pause = ReflectionHelpers.<Button2[]>getField(scene, "buttons")[0];
        int placed = CardSingleBattleTest.placed(scene);
        press(pause);
        CardSingleBattleTest.pressWhenOpen(dialog(scene, "pauseDialog"), "buttons");
        playersTurn(scene, placed);
        assertEquals(placed, CardSingleBattleTest.placed(scene));
        // The battle goes on: a card dragged, the CPU's move, the player's turn again.
        CardSingleBattleTest.dragFirst(scene);
        assertEquals(placed + 1, CardSingleBattleTest.placed(scene));
        playersTurn(scene, placed + 2);
        assertEquals(4, root.getLayer());

        // Paused again, retire and the quit dialog's yes (the screen dimmed behind it) end the battle at the single page.
        press(pause);
        Task paused = dialog(scene, "pauseDialog");
        CardMenuJobsTest.untilState(paused, 2, 100);
        press(ReflectionHelpers.<Button2[]>getField(paused, "buttons")[1]);
        Task quit = dialog(scene, "background");
        CardMenuJobsTest.untilState(quit, 2, 100);
        assertTrue(ReflectionHelpers.<unnamed.Sprite>getField(quit, "frame").isVisible());
        CardSingleBattleTest.pressWhenOpen(quit, "buttons");
        CardMenuJobsTest.untilPage(root, unnamed.SingleHomeScene.class, 20);
        assertNull(ReflectionHelpers.getField(root, "duelScene"));
        // The loss is counted in the game and at the server, whose battle is closed.
        assertEquals(losses + 1, TripleTriadScene.saveData.singleLoseCount);
        assertEquals(matches + 1, TripleTriadScene.saveData.singleMatchCount);
        assertEquals(1, player.losses);
        assertEquals(1, player.matches);
        assertEquals(0, player.battleId);

        // Started again, the game reads the loss back and resumes no battle.
        CardSingleBattleTest.signInAgain(false);
        CardSingleBattleTest.home(false, 0);
        assertNull(ReflectionHelpers.getField(AppController.getListener(), "duelScene"));
        assertEquals(losses + 1, TripleTriadScene.saveData.singleLoseCount);
        assertEquals(matches + 1, TripleTriadScene.saveData.singleMatchCount);
        assertEquals(1, player.losses);
    }

    /** Frames until it is the player's turn (state 10, its drag not begun) with at least the given cards on the board. */
    static void playersTurn(CardBattleScene scene, int placed) throws Exception {
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 1500, start) && !(scene.getLayer() == 10 && scene.getElapsed() > 0 && CardSingleBattleTest.placed(scene) >= placed); i++)
            frames(1);
        assertEquals(10, scene.getLayer());
    }

    /** The scene's dialog in the field, once it is there. */
    static Task dialog(CardBattleScene scene, String field) throws Exception {
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 100, start) && ReflectionHelpers.getField(scene, field) == null; i++)
            frames(1);
        return ReflectionHelpers.getField(scene, field);
    }
}
