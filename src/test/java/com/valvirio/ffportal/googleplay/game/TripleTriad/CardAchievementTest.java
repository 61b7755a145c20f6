package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.last;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AchievementDialog;
import unnamed.AchievementManager;
import unnamed.Button2;
import unnamed.PlayerData;
import unnamed.TripleTriadScene;

/**
 * Achievements: the always-attached AchievementManager checks the sheet's conditions against the
 * player's records, claims a cleared one from the server, shows it and grants its reward.
 */
@RunWith(RobolectricTestRunner.class)
public class CardAchievementTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        CardGameStartTest.stopAll();
    }

    @Test
    public void aFirstWinClearsItsAchievementAndItsGilRewardIsGranted() throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        PlayerData data = TripleTriadScene.saveData;
        // Achievement 1 asks for one single win (gil 100), 2 for ten wins, 3 for twelve kinds of card.
        data.singleWinCount = 1;
        int gil = data.spareCount;
        AchievementManager manager = TripleTriadScene.menuScene;
        manager.beginCheck();
        AchievementDialog dialog = null;
        for (int i = 0; i < 600 && dialog == null; i++) {
            frames(1);
            AchievementDialog shown = ReflectionHelpers.getField(manager, "popup");
            if (shown != null && shown.isRunning())
                dialog = shown;
        }
        assertNotNull(dialog);
        // The claim went to the server, which gave the reward at once (DIRECT).
        assertTrue(CardGameStartTest.server.getPlayer("player-1").achievements.containsKey(1));
        assertEquals(gil + 100, data.spareCount);
        assertTrue(data.achievementDates.getValue(1) > 0);
        // The player taps the dialog's button; the dialog closes and the check ends.
        Button2[] enter = ReflectionHelpers.getField(dialog, "enterButton");
        enter[0].decide();
        for (int i = 0; i < 600 && manager.isBusy(); i++)
            frames(1);
        assertFalse(manager.isBusy());
        assertTrue(dialog.isExited());
        // Not cleared: ten wins, twelve kinds.
        assertEquals(0, data.achievementDates.getValue(2));
        assertEquals(0, data.achievementDates.getValue(3));
    }
}
