package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle's flow values (SequenceMachine, MenuController and the BoardScreen members they
 * call) that one member writes and another reads.
 * The board is BattleSequenceTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleFlowValuesTest {
    final BattleSequenceTest setUp = new BattleSequenceTest();
    BoardScreen board;
    SequenceMachine sequence;

    @Before
    public void startEngine() {
        setUp.startEngine();
        board = setUp.board;
        sequence = setUp.sequence;
    }

    @After
    public void stopFrames() {
        setUp.stopFrames();
        PointerInput.getInstance().getTouch(0, 0).state = 0; // no finger left down for the next tests
    }

    /** Runs the command round with the first player's menu on step, the others fighting. */
    void runRound(int step) {
        assertTrue(sequence.startSequence());
        board.playerUnits[0].step = step;
        board.levelsA[3] = 1;
        ButtonStateTracker.triggered = 1;
        setUp.finishRound();
    }

    /**
     * Command 2 (menu step 2) marks the player as the agent's damage roll reads it (flags bit
     * 256): the monster's hit on it does half its damage, until the next round clears the mark.
     */
    @Test
    public void aPlayerWhoDefendsTakesHalfTheDamage() {
        setUp.monsterOnPlayer0(20);
        board.playerUnits[0].hp = 99;
        BattleAgent agent = new BattleAgent(board);

        int[] damage = new int[2];
        for (int step : new int[] {2, 0}) { // defend, then fight
            runRound(step);
            assertEquals(step, board.playerUnits[0].command);
            agent.startUnit(4);
            RandomCore.setSeed(5);
            agent.prepareAttack(4);
            damage[step / 2] = board.actionStates[0].amount;
        }
        int full = damage[0], defended = damage[1];
        assertTrue("damage " + full, full >= 20);
        assertEquals(full / 2, defended);
    }

    /**
     * The command lists open with the category tabs (magic, item, equipment) shown and the
     * players' icons hidden; an ally picker (kind 16, a cure on one ally) shows the players'
     * icons: a finger held on one is the cursor's active row.
     */
    @Test
    public void listsShowTheTabsAndTheAllyPickerThePlayersIcons() {
        assertTrue(sequence.startSequence());
        EnemyUnit unit = board.getPlayerAction();
        sequence.runMain(unit);
        CategoryButton tab = board.getCategoryButtons()[0];
        hold(tab.x + 1, tab.y + 1);
        assertTrue(tab.isPressed());

        sequence.setMode(16, new int[] {0});
        IconSprite icon = board.getTabIcons()[1];
        hold(icon.x + 1, icon.y + 1);
        assertEquals(1, board.getCursor().hasPressedTab());
    }

    /** The first finger is down (held) at x, y. */
    static void hold(float x, float y) {
        TouchPoint touch = PointerInput.getInstance().getTouch(0, 0);
        touch.state = 2;
        touch.posX = x;
        touch.posY = y;
    }
}
