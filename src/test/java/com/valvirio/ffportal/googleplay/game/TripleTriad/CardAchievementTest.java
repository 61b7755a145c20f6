package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.last;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AchievementBoardPage;
import unnamed.AchievementDialog;
import unnamed.AchievementManager;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardData;
import unnamed.CardGameServer;
import unnamed.MainMenuScene;
import unnamed.NodeList2;
import unnamed.PlayerData;
import unnamed.ResultScene;
import unnamed.SaveData2;
import unnamed.TextRenderer2;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;

/**
 * Achievements: the always-attached AchievementManager checks the sheet's conditions against the
 * player's records after a battle's result, claims each cleared one from the server, shows it and
 * grants its reward; the main menu's board lists them all.
 */
@RunWith(RobolectricTestRunner.class)
public class CardAchievementTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.networkBusy = false;
        CardGameStartTest.stopAll();
    }

    @Test
    public void aTenthWinClearsTwoAchievementsWhoseDialogsAndRewardsAllCome() throws Exception {
        // A player with nine wins (achievement 1: one win, gil 100; 2: ten wins, one crystal) wins again.
        CardResultTest.savedBattle(TripleTriadScene.BattleResult.WIN, 0);
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        PlayerData data = TripleTriadScene.saveData;
        player.wins = 9;
        data.singleWinCount = 9;
        int gil = data.spareCount, lives = data.lifeCount;
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        root.setLayerNow(5);
        frames(1);
        ResultScene result = CardResultTest.result(root);
        CardCollectionJobsTest.untilState(result, 4, 600);
        // The player's pick of one card goes to the report.
        ReflectionHelpers.setField(result, "wonCardIds", new int[] { 100001006, 0, 0 });
        result.setLayerNow(10);
        // The result's check claims both; each dialog shows in turn until the player taps its button.
        AchievementManager manager = TripleTriadScene.achievementManager;
        int dialogs = 0;
        AchievementDialog last = null;
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 1500, start) && root.getLayer() == 5; i++) {
            frames(1);
            AchievementDialog shown = ReflectionHelpers.getField(manager, "popup");
            if (shown != null && shown != last && shown.isRunning()) {
                dialogs++;
                last = shown;
                ReflectionHelpers.<Button2[]>getField(shown, "enterButton")[0].decide();
            }
        }
        assertEquals(3, root.getLayer());
        assertFalse(manager.isBusy());
        assertEquals(2, dialogs);
        assertEquals(gil + 100, data.spareCount);
        assertEquals(lives + 1, data.lifeCount);
        assertTrue(data.achievementDates.getValue(1) > 0 && data.achievementDates.getValue(2) > 0);
        assertTrue(player.achievements.containsKey(1) && player.achievements.containsKey(2));

        // Both rewards are the player's at the server too: a new start reads them back.
        CardGameStartTest.finish();
        PlayerData.reset();
        SaveData2.clearInstance();
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        assertEquals(gil + 100, TripleTriadScene.saveData.spareCount);
        assertEquals(lives + 1, TripleTriadScene.saveData.lifeCount);
    }

    @Test
    public void theMainMenusAchievementsOpenTheBoardListingEveryAchievement() throws Exception {
        TripleTriadMenuScene menu = CardCollectionJobsTest.menu();
        TripleTriadScene.networkBusy = true;
        // The player owns card 409002001, whose series (20) is above the card count: the board's tally takes it.
        TripleTriadScene.saveData.cardCounts.put(409002001, 1);
        TripleTriadScene.saveData.cardGetDates.putValue(409002001, 1L);
        CardCollectionJobsTest.untilState(menu, 6, 600);
        // The footer's menu button opens the main menu; its "Achievements" item (2) the board.
        CardInfoPagesTest.footer(menu, 4);
        MainMenuScene main = CardInfoPagesTest.page(menu, "currentPage", MainMenuScene.class, 2);
        ReflectionHelpers.<Button2[]>getField(main, "menuItems")[2].decide();
        AchievementBoardPage board = CardInfoPagesTest.page(menu, "currentPage", AchievementBoardPage.class, 2);
        // Slot i shows entry i - 2: the first six of the sheet's seven achievements fill slots 2 to 7, by title.
        NodeList2 achievements = TripleTriadScene.cardDatabase.getAchievements();
        assertEquals(7, achievements.size());
        TextRenderer2[][] texts = ReflectionHelpers.getField(board, "pageTextBoxes");
        for (int i = 0; i < 6; i++) {
            CardData.AchievementData achievement = (CardData.AchievementData) achievements.get(i);
            assertEquals(achievement.title.getValue(), String.valueOf(ReflectionHelpers.<Object>getField(texts[i + 2][0], "text")));
        }
    }
}
