package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Battle values that one member writes and another reads: a monster's morale, a player's place
 * on the battle screen, the tags a ward spell adds, and the
 * weapon and armour a player fights with.
 * The board is BattleSequenceTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleValuesTest {
    final BattleSequenceTest setUp = new BattleSequenceTest();
    BoardScreen board;

    @Before
    public void startEngine() {
        setUp.startEngine();
        board = setUp.board;
    }

    @After
    public void stopFrames() {
        setUp.stopFrames();
    }

    /**
     * In a formation without flag 1 a monster stays when its morale (rolled as its slot is filled)
     * less the party leader's level plus a draw below 50 reaches 80; with no morale every one runs.
     */
    @Test
    public void monstersStayAndFightWithTheMoraleTheirSlotsRoll() {
        RandomCore.setSeed(7);
        board.weaponClass = 1; // a class whose monsters' morale gets the 20 (class 6's does not)
        BattleScreen screen = new BattleScreen(board);
        for (int k = 0; k < 9; k++) {
            screen.applyUnitTemplate(k, 1);
            board.enemyUnits[k].currentHp = 5;
        }
        BattleAgent agent = new BattleAgent(board);
        agent.start(new EffectPlayer(board));
        board.stage = 0;
        agent.planActions();
        int staying = 0;
        for (int k = 0; k < 9; k++) {
            if (board.enemyUnits[k].state != 11) staying++;
        }
        assertTrue("monsters staying: " + staying, staying > 0);
        for (int k = 0; k < 9; k++) {
            assertTrue(board.enemyUnits[k].morale >= 22 && board.enemyUnits[k].morale <= 69);
        }
    }

    /** A player stands where BattleScreen places its sprite, the place EffectPlayer's moves start from. */
    @Test
    public void aPlayerStandsWhereItsSpriteIsPlaced() {
        new BattleScreen(board).applyEnemyTemplate(2, 120, 60);
        assertEquals(120, board.playerUnits[2].x);
        assertEquals(60, board.playerUnits[2].y);
    }

    /**
     * A ward (move kind 10) adds its tag bits to the tags its target is immune to: the monster's
     * spell of that tag then does half its damage (20 at skill 0, less an eighth for the player).
     */
    @Test
    public void aWardHalvesTheSpellOfItsTag() {
        int[][] moves = ScoreTableData.tableE;
        moves[50] = new int[] {0, 4, 4, 0, 10, 0, 0, 0, 0, 0}; // ward on oneself, tag 4
        moves[51] = new int[] {0, 0, 20, 4, 1, 0, 0, 0, 0, 0}; // spell of tag 4, power 20
        try {
            Enemy enemy = board.enemyUnits[0];
            enemy.index = 1;
            enemy.hp = enemy.currentHp = 50;
            BattleAgent agent = new BattleAgent(board);
            enemy.actionId = 51;
            agent.startUnit(4);
            agent.prepareAttackTargets();
            assertEquals(18, board.actionStates[0].amount);

            board.playerUnits[0].actionId = 50;
            agent.startUnit(0);
            agent.prepareAttackTargets();
            agent.applyEffects();
            agent.startUnit(4);
            agent.prepareAttackTargets();
            assertEquals(9, board.actionStates[0].amount);
        } finally {
            moves[50] = new int[10];
            moves[51] = new int[10];
        }
    }

    /**
     * A player's turn takes its weapon from its record (group): its fight plays the weapon's
     * script (weapon + 1; script 1 is the bare hand's).
     */
    @Test
    public void aPlayerFightsWithTheWeaponItsRecordHolds() {
        EncoderState record = board.units[0];
        byte weapon = record.group;
        record.group = 2;
        try {
            board.enemyUnits[0].index = 1;
            board.enemyUnits[0].hp = board.enemyUnits[0].currentHp = 50;
            board.playerUnits[0].command = 0; // fight, on the monster
            board.playerUnits[0].radius = 4;
            EffectPlayer effects = new EffectPlayer(board);
            BattleAgent agent = new BattleAgent(board);
            agent.start(effects);
            board.stage = 0;
            agent.planActions();
            agent.sortByPriority();
            while (agent.advanceToNext() && board.getCurrentUnit() != 0) {
            }
            assertEquals(0, board.getCurrentUnit());
            agent.prepareAttack(0);
            agent.stepAnimation();
            assertEquals(3, effects.getState());
        } finally {
            record.group = weapon;
        }
    }

    /**
     * The armour a player's record wears is what the agent reads (slot 1 ids 31 to 45, slot 3 ids
     * 1 to 30, slot 4 ids 63 to 75): slot 4's 74 and slot 3's 30 restore a tenth of the hp at the
     * round's end, slot 1's 44 voids a landed blow one time in three.
     */
    @Test
    public void theArmourARecordWearsActs() {
        EncoderState record = board.units[0];
        byte shield = record.subgroupV, body = record.subgroupX, arms = record.subgroupY;
        BattleAgent agent = new BattleAgent(board);
        board.playerUnits[0].hp = 50;
        try {
            record.subgroupY = 74;
            setUp.sequence.startSequence();
            assertEquals(1, agent.countReady());
            assertEquals(5, board.actionStates[0].amount);
            record.subgroupY = 0;
            record.subgroupX = 30;
            setUp.sequence.startSequence();
            assertEquals(1, agent.countReady());

            record.subgroupX = 0;
            record.subgroupV = 44;
            setUp.sequence.startSequence();
            setUp.monsterOnPlayer0(5);
            agent.startUnit(4);
            int voided = 0;
            for (int i = 0; i < 30; i++) {
                agent.prepareAttack(4);
                if (board.actionStates[0].flags == 80) voided++;
            }
            assertTrue("voided " + voided, voided > 0 && voided < 30);
        } finally {
            record.subgroupV = shield;
            record.subgroupX = body;
            record.subgroupY = arms;
        }
    }
}
