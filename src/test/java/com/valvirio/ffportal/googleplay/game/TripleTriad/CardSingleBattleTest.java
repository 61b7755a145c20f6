package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.AppController;
import unnamed.CardBattleScene;
import unnamed.CardGameServer;
import unnamed.PlayerData;
import unnamed.SaveData2;
import unnamed.Task;
import unnamed.TriadCard;
import unnamed.TripleTriadScene;
import unnamed.Vec2;

/** A single battle against the CPU (the root's layer 4), from the menu's choice to the result. */
@RunWith(RobolectricTestRunner.class)
public class CardSingleBattleTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        CardGameStartTest.stopAll();
    }

    /** Signs in; the menu then leaves with NPC 2 and deck 1 chosen, as the deck choice does. */
    static TripleTriadScene battle() throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", CardGameStartTest.last(until("TitleScene (state 34)", 1500)));
        java.util.Arrays.fill(TripleTriadScene.saveData.tutorialFlags, -1);
        TripleTriadScene.settings.setStoredFlag(true);
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        TripleTriadScene.saveData.unusedDeckSlot = 2;
        TripleTriadScene.difficulty = TripleTriadScene.cardDatabase.findNpc(2).iconLevel;
        TripleTriadScene.resetFlagBits();
        TripleTriadScene.saveData.activeDeckNo = 0;
        for (int i = 0; i < 5; i++)
            TripleTriadScene.saveData.deckCards[0][i] = 1001 + i;
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        root.setLayerNow(4);
        frames(1);
        return root;
    }

    /** The player's move as a drag ends on a slot: the first hand card to the first free slot. */
    static void play(CardBattleScene scene) {
        ClassParameter<CardBattleScene.Side> player = ClassParameter.from(CardBattleScene.Side.class, CardBattleScene.Side.PLAYER);
        for (int j = 0; j < 5; j++) {
            if (ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "getHandCard", player, ClassParameter.from(int.class, j)) == null)
                continue;
            for (int s = 0; s < 9; s++) {
                if (!(Boolean) ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "isSlotEmpty", ClassParameter.from(int.class, s)))
                    continue;
                ReflectionHelpers.setField(CardBattleScene.class, scene, "selectedFieldSlot", s);
                TriadCard moved = ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "moveHandCard", player, ClassParameter.from(int.class, j), ClassParameter.from(int.class, s));
                ReflectionHelpers.setField(CardBattleScene.class, scene, "lastCardId", moved.getId());
                ReflectionHelpers.<unnamed.NodeList2>getField(scene, "placedCards").add(moved);
                scene.setLayerNow(11);
                return;
            }
        }
    }

    /** Frames until the root leaves the battle, the player moving whenever it is its turn. */
    static void playOn(TripleTriadScene root, int maxPlaced) throws Exception {
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        for (int i = 0; i < 3000 && root.getLayer() == 4 && placed(scene) < maxPlaced; i++) {
            if (scene.getLayer() == 10 && scene.getElapsed() > 0 && (Integer) ReflectionHelpers.getField(scene, "pickedHandIndex") == -1)
                play(scene);
            frames(1);
        }
    }

    static int placed(CardBattleScene scene) {
        int n = 0;
        for (int c : (int[]) ReflectionHelpers.getField(ReflectionHelpers.getField(scene, "state5"), "fieldCards"))
            n += c == -1 ? 0 : 1;
        return n;
    }

    @Test
    public void aBattleUsesALifePlaysToItsEndAndGoesToTheResult() throws Exception {
        TripleTriadScene root = battle();
        playOn(root, 10);
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        // The start sync took a life and gave the battle its id; the NPC's deck came from the server.
        assertEquals(4, player.lifeCount);
        assertEquals(player.battleId, TripleTriadScene.startTime);
        assertEquals(5, root.getLayer());
        assertTrue(TripleTriadScene.settings.getGameResult() != TripleTriadScene.BattleResult.NONE);
    }

    @Test
    public void anInterruptedBattleResumesAfterARestart() throws Exception {
        TripleTriadScene root = battle();
        playOn(root, 3);
        // The game is closed mid-battle and started again; the title is tapped to sign in.
        CardGameStartTest.finish();
        PlayerData.reset();
        SaveData2.clearInstance();
        CardGameStartTest.server.getPlayer("player-1").name = "Ann";
        launch();
        assertEquals("TitleScene (state 25)", CardGameStartTest.last(until("TitleScene (state 25)", 1500)));
        Vec2 size = AppController.viewManager.pipeline.getScreenSize();
        AppController.imageCache.touchInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size.x / 2, size.y / 2, 0));
        frames(2);
        AppController.imageCache.touchInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, size.x / 2, size.y / 2, 0));
        // The title finds the saved single battle and the battle scene takes the resume path (21).
        assertEquals("SingleGameScene (state 21)", CardGameStartTest.last(until("SingleGameScene (state 21)", 600)));
        CardBattleScene scene = ReflectionHelpers.getField(AppController.getListener(), "duelScene");
        for (int i = 0; i < 300 && scene.getLayer() != 10 && scene.getLayer() != 13; i++)
            frames(1);
        // The turn goes on with the cards of the saved turn on the board.
        assertTrue(scene.getLayer() == 10 || scene.getLayer() == 13);
        assertTrue(placed(scene) >= 2);
    }

    @Test
    public void theCpuPlaysTheBestOrSecondBestScoredMove() throws Exception {
        TripleTriadScene root = battle();
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        // Until the CPU (NPC 2: RUN_IN, level 2) has placed its first card.
        for (int i = 0; i < 1500 && scene.getLayer() != 14; i++) {
            if (scene.getLayer() == 10 && scene.getElapsed() > 0 && (Integer) ReflectionHelpers.getField(scene, "pickedHandIndex") == -1)
                play(scene);
            frames(1);
        }
        assertEquals(14, scene.getLayer());
        unnamed.NodeList2 options = ReflectionHelpers.getField(scene, "candidateList");
        assertTrue(options.size() >= 2);
        for (int i = 1; i < options.size(); i++)
            assertTrue(((CardBattleScene.RankEntry) options.get(i - 1)).score >= ((CardBattleScene.RankEntry) options.get(i)).score);
        int slot = ReflectionHelpers.getField(scene, "selectedFieldSlot");
        assertTrue(slot == ((CardBattleScene.RankEntry) options.get(0)).rank || slot == ((CardBattleScene.RankEntry) options.get(1)).rank);
    }
}
