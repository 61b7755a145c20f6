package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppController;
import unnamed.CardBattleScene;
import unnamed.CardGameServer;
import unnamed.PlayerData;
import unnamed.ResultScene;
import unnamed.SaveData2;
import unnamed.Task;
import unnamed.TextRenderer2;
import unnamed.TriadCard;
import unnamed.TripleTriadScene;
import unnamed.Vec3;
import unnamed.YesNoDialog;

/**
 * The result after a single battle (the root's layer 5), from the saved battle as the battle scene
 * leaves it: the win's card trade, the report to the server, the records and the way back; and,
 * from the game's start by taps, the plain texts it and the menu's header draw.
 */
@RunWith(RobolectricTestRunner.class)
public class CardResultTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        CardGameStartTest.stopAll();
    }

    /** Frames while the root runs the result, then two more, so the exited scene is deleted. */
    private static void untilBack(TripleTriadScene root) throws Exception {
        for (int i = 0; i < 600 && root.getLayer() == 5; i++)
            frames(1);
        frames(2);
    }

    /** Signs in, then saves a battle against NPC 2 (deck 201) with the given result and trade rule. */
    private static TripleTriadScene battleAgainstNpc2(TripleTriadScene.BattleResult result, int tradeRule) throws Exception {
        savedBattle(result, tradeRule);
        // Achievements already claimed, so none waits for its dialog here (AchievementTest).
        for (int id = 1; id <= 3; id++)
            TripleTriadScene.saveData.achievementDates.putValue(id, 1L);
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        root.setLayerNow(5);
        return root;
    }

    /** Signs in and saves the battle as the battle scene leaves it; the root's layer 5 then shows its result. */
    static void savedBattle(TripleTriadScene.BattleResult result, int tradeRule) throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", CardGameStartTest.last(until("TitleScene (state 34)", 1500)));
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        player.battleId = 4242;
        SaveData2 settings = TripleTriadScene.settings;
        settings.setBattleId(4242);
        settings.setGameMode(TripleTriadScene.GameMode.SINGLE);
        settings.setGameResult(result);
        settings.setTradeRule(tradeRule);
        settings.setNpcId(2);
        settings.setGameRule(0);
        for (int i = 0; i < 5; i++) {
            settings.setUseDeckCardId(CardBattleScene.Side.RIVAL, i, 100001004 + i);
            settings.setRivalCard(i, 100001004 + i);
            settings.setUseDeckCardId(CardBattleScene.Side.PLAYER, i, 100001001 + i);
        }
        TripleTriadScene.saveData.unusedDeckSlot = -1;
    }

    static ResultScene result(TripleTriadScene root) {
        return ReflectionHelpers.getField(root, "resultScene");
    }

    /** Frames until the scene is in the state, at most max. */
    private static void untilState(Task scene, int state, int max) throws Exception {
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, max, start) && scene.getLayer() != state; i++)
            frames(1);
        assertEquals(state, scene.getLayer());
    }

    @Test
    public void aWinTakesThePickedCardsReportsThemAndOpensTheNextOpponent() throws Exception {
        TripleTriadScene root = battleAgainstNpc2(TripleTriadScene.BattleResult.WIN, 1);
        frames(1);
        ResultScene scene = result(root);
        assertNotNull(scene);
        // Trade rule 1 takes two of the rival's five cards; all five are shown face up to pick.
        untilState(scene, 4, 600);
        assertEquals(2, (int) ReflectionHelpers.<Integer>getField(scene, "selectedCardCount"));
        int[] shown = ReflectionHelpers.getField(scene, "cardIds");
        assertEquals(100001006, shown[2]);
        // The player's picks (the cards under the two check marks) go to the report.
        ReflectionHelpers.setField(scene, "wonCardIds", new int[] { 100001006, 100001007, 0 });
        scene.setLayerNow(10);
        untilBack(root);

        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        assertEquals(1, player.wins);
        // The day's first result brings the day's bonus: mailed (toMail), its item for the menu's dialog.
        assertTrue(TripleTriadScene.rewardPending);
        assertEquals(1, TripleTriadScene.sessionCards.size());
        assertEquals(900000201, player.mails.values().iterator().next().optInt("attacheItemId"));
        assertEquals(1, (int) player.cards.get(100001006));
        assertEquals(1, (int) player.cards.get(100001007));
        PlayerData data = TripleTriadScene.saveData;
        assertEquals(1, data.cardCounts.get(100001006));
        assertTrue(data.cardGetDates.getValue(100001007) > 0);
        assertEquals(1, data.singleWinCount);
        assertEquals(1, data.singleSerialMaxWin);
        // NPC 2 is beaten, and NPC 3 (unlocked by NPC 2) is opened.
        PlayerData.DateInfo npc2 = opponent(data, 2), npc3 = opponent(data, 3);
        assertTrue(npc2.firstWinDate > 0);
        assertTrue(npc3.registDate > 0);
        // The scene leaves with code 0, and the root goes back to the menu.
        assertEquals(3, root.getLayer());
    }

    @Test
    public void aLossReportsAtOnceTakesNoCardAndEndsTheStreak() throws Exception {
        TripleTriadScene root = battleAgainstNpc2(TripleTriadScene.BattleResult.LOSE, 0);
        TripleTriadScene.saveData.singleSerialWinCount = 3;
        frames(1);
        // A loss skips the pick and reports from the constructor's state 10.
        assertEquals(10, result(root).getLayer());
        untilBack(root);
        assertEquals(1, CardGameStartTest.server.getPlayer("player-1").losses);
        PlayerData data = TripleTriadScene.saveData;
        assertEquals(1, data.singleLoseCount);
        assertEquals(0, data.singleSerialWinCount);
        assertEquals(0, data.cardCounts.get(100001006));
        PlayerData.DateInfo npc2 = opponent(data, 2);
        assertTrue(npc2.firstPlayDate > 0);
        assertEquals(0, npc2.firstWinDate);
        assertEquals(3, root.getLayer());
    }

    /** The text a TextRenderer2 draws this frame as its render's checks let it (shown, ready under its parent, glyphs, a font), else null. */
    private static String drawn(TextRenderer2 text) {
        boolean drawn = text.isVisible() && (ReflectionHelpers.getField(text, "parent") == null || text.isReady())
            && (Integer) ReflectionHelpers.getField(text, "length") > 0 && ReflectionHelpers.getField(text, "font") != null;
        return drawn ? String.valueOf(ReflectionHelpers.<Object>getField(text, "text")) : null;
    }

    @Test
    public void theHeaderTheResultsTitleAndItsYesNoDrawPlainTextsNotKeys() throws Exception {
        // A returning player signs in by taps; the single page's header says what the page is for.
        CardSingleBattleTest.returning(100001012, 100001011, 100001008, 100001007, 100001006);
        CardSingleBattleTest.signInAgain(true);
        Task home = CardSingleBattleTest.home(true, 1);
        Task menu = ReflectionHelpers.getField(AppController.getListener(), "tripleTriadMenu");
        assertEquals("Choose an opponent.", drawn(ReflectionHelpers.<TextRenderer2[]>getField(ReflectionHelpers.getField(menu, "menu"), "textboxes")[0]));
        // NPC 2 beaten by drags: the result's title names the trade rule the cards are taken by.
        TripleTriadScene root = CardSingleBattleTest.pick(home, 2);
        CardSingleBattleTest.dragToTheEnd(root);
        assertEquals(TripleTriadScene.BattleResult.WIN, TripleTriadScene.settings.getGameResult());
        ResultScene scene = CardSingleBattleTest.shownResult(root);
        String rule = ReflectionHelpers.<unnamed.CardData.RuleData>getField(scene, "tradeRule").name.getValue();
        assertEquals("Trade " + rule + ": take cards.", drawn(ReflectionHelpers.getField(scene, "titleText")));
        // A free card tapped where it lies and enter: the yes/no asks whether to take it, by its name.
        int index = 0;
        while (!ReflectionHelpers.<boolean[]>getField(scene, "cardFree")[index])
            index++;
        Vec3 at = ReflectionHelpers.<TriadCard[]>getField(scene, "cardObjects")[index].getPosition();
        CardGameStartTest.touch(at.x, at.y);
        CardGameStartTest.press(ReflectionHelpers.getField(scene, "statusPanel"));
        YesNoDialog ask = ReflectionHelpers.getField(scene, "choiceMenu");
        CardCollectionJobsTest.untilState(ask, 2, 100);
        String name = TripleTriadScene.cardDatabase.findCard(ReflectionHelpers.<int[]>getField(scene, "cardIds")[index]).name.getValue();
        assertEquals("Take " + name + "?", drawn(ReflectionHelpers.getField(ask, "titleText")));
    }

    static PlayerData.DateInfo opponent(PlayerData data, int id) {
        for (int i = 0; i < data.singleOpponents.size(); i++) {
            PlayerData.DateInfo info = (PlayerData.DateInfo) data.singleOpponents.get(i);
            if (info != null && info.id == id)
                return info;
        }
        throw new AssertionError("no record for NPC " + id);
    }
}
