package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The battle's statuses (a unit's flags: 1 fallen, 2 stone, 4 poison, 16 and 32 held, 64 silence,
 * 128 confusion) as the agent and the board apply them over the rounds, on BattleSequenceTest's
 * board, and the lasting ones kept in the party's records after a battle run by BattleController.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BattleStatusTest extends GameThreadTest {
    /** A move row the tests fill (no tint is tied to its id). */
    private static final int MOVE = 50;
    private final BattleSequenceTest battle = new BattleSequenceTest();
    private BoardScreen board;

    private void startBattle() {
        battle.startEngine();
        board = battle.board;
    }

    @After
    public void stopBattle() {
        if (board != null) battle.stopFrames();
        ScoreTableData.tableE[MOVE] = new int[10];
        StatsRegistry.presets[1] = new Stats();
        StatsRegistry.presets[2] = new Stats();
    }

    /** The unit casts the move (row: tableE's columns) as the agent's magic step: targets, effects, amounts. */
    private void cast(int unit, int target, int... row) {
        ScoreTableData.tableE[MOVE] = row;
        Unit actor = board.getUnitState(unit);
        actor.actionId = MOVE;
        actor.partnerIndex = target;
        BattleAgent agent = new BattleAgent(board);
        agent.startUnit(unit);
        agent.prepareAttackTargets();
        agent.applyEffects();
        agent.endTurnEffects();
    }

    private Enemy enemy(int k, int hp) {
        Enemy enemy = board.enemyUnits[k];
        enemy.index = 1;
        enemy.hp = enemy.currentHp = hp;
        return enemy;
    }

    /**
     * A unit held by a status (stone 2, paralysed 16, asleep 32) gets no turn: the command round
     * does not queue such a player, such an enemy picks no action and the agent's order passes
     * over both; a poisoned player (4) still acts.
     */
    @Test
    public void aHeldUnitGetsNoTurn() {
        startBattle();
        board.playerUnits[0].flags = 32;
        board.playerUnits[2].flags = 4;
        board.playerUnits[3].flags = 2;
        assertTrue(battle.sequence.startSequence());
        assertArrayEquals(new int[] {2, 255, 255, 255}, battle.sequence.slots);

        enemy(0, 5).flags = 16;
        enemy(1, 5);
        BattleAgent agent = new BattleAgent(board);
        agent.start(new EffectPlayer(board));
        board.stage = 0;
        agent.planActions();
        assertEquals(255, board.enemyUnits[0].state);
        assertTrue(board.enemyUnits[1].state != 255);
        agent.sortByPriority();
        int turns = 0;
        while (agent.advanceToNext()) turns |= 1 << board.getCurrentUnit();
        assertEquals(1 << 2 | 1 << 5, turns);
    }

    /**
     * Poison takes a twentieth of the maximum hp from a player as the round ends (the agent's
     * finishing step); one it brings to 0 falls (flags 1 alone) and is out of the side.
     */
    @Test
    public void poisonTakesATwentiethEachRound() {
        startBattle();
        EnemyUnit weak = board.playerUnits[0];
        weak.hp = 100;
        weak.currentHp = 50;
        weak.flags = 4;
        EnemyUnit dying = board.playerUnits[2];
        dying.hp = 100;
        dying.currentHp = 3;
        dying.flags = 4 | 64;
        enemy(0, 5);
        BattleAgent agent = new BattleAgent(board);
        int frames = 0;
        while (!agent.stepFinish()) {
            board.runScript();
            assertTrue(++frames < 500);
        }
        assertEquals(45, weak.currentHp);
        assertEquals(4, weak.flags);
        assertEquals(0, dying.currentHp);
        assertEquals(1, dying.flags);
        assertEquals(10, board.playerUnits[3].currentHp);
        assertTrue(!board.isPlayerActive(2));
    }

    /**
     * A status spell (kind 3: its power the bits, its base value the chance) lands at once: sleep
     * cancels the target's queued action and holds it; silence cancels a queued spell (a move of
     * the enemy's first list, below 65) but not a skill.
     */
    @Test
    public void aStatusSpellHoldsOrSilencesItsTarget() {
        startBattle();
        Enemy sleeper = enemy(0, 50);
        sleeper.state = 9;
        cast(0, 4, 0, 0, 32, 0, 3, 0, 60, 0, 0, 0);
        assertEquals(32, sleeper.flags);
        assertEquals(255, sleeper.state);
        assertTrue(!board.isUnitActionable(4));

        Enemy caster = enemy(1, 50);
        caster.state = 10;
        caster.actionId = 3;
        Enemy fighter = enemy(2, 50);
        fighter.state = 10;
        fighter.actionId = 70;
        cast(0, 4, 0, 1, 64, 0, 3, 0, 60, 0, 0, 0); // all the enemies
        assertEquals(64, caster.flags & 64);
        assertEquals(255, caster.state);
        assertEquals(64, fighter.flags);
        assertEquals(10, fighter.state);
    }

    /** A monster's hits carry its preset's status (poison here), rolled on each blow that lands. */
    @Test
    public void aMonstersHitCarriesItsPresetsStatus() {
        startBattle();
        Stats poisonous = StatsRegistry.presets[2];
        poisonous.maxHp = 5;
        poisonous.status = 4;
        new BattleScreen(board).applyUnitTemplate(0, 2);
        board.enemyUnits[0].partnerIndex = 0;
        board.enemyUnits[0].atkBonus = 200; // every blow lands
        board.enemyUnits[0].hitCount = 40; // each a chance of 101 in 201 at resist 0
        board.playerUnits[0].resist = 0;
        BattleAgent agent = new BattleAgent(board);
        agent.startUnit(4);
        agent.prepareAttack(4);
        assertEquals(4, board.playerUnits[0].flags);
    }

    /** A held target cannot dodge: its evade is not taken off the hit rate, so every blow lands. */
    @Test
    public void aHeldTargetTakesEveryBlow() {
        startBattle();
        Enemy enemy = enemy(0, 5);
        enemy.partnerIndex = 0;
        enemy.attack = 4;
        enemy.hitCount = 10;
        EnemyUnit player = board.playerUnits[0];
        player.defense = 300;
        player.flags = 16;
        BattleAgent agent = new BattleAgent(board);
        agent.startUnit(4);
        agent.prepareAttack(4);
        assertEquals(10, board.actionStates[0].hits);
        assertTrue(board.actionStates[0].amount >= 10 * 5); // a quarter more power: 5 a blow at least
    }

    /**
     * Blindness (8) on the attacker takes 40 off its hit rate (165 of 201: some of 99 blows miss);
     * on the target it gives 40 back; a target with bit 256 takes half of the total.
     */
    @Test
    public void blindnessAndBit256ChangeTheBlows() {
        startBattle();
        Enemy enemy = enemy(0, 5);
        enemy.partnerIndex = 0;
        enemy.hitCount = 99;
        enemy.flags = 8;
        BattleAgent agent = new BattleAgent(board);
        agent.startUnit(4);
        agent.prepareAttack(4);
        assertTrue(board.actionStates[0].hits < 99);

        board.playerUnits[0].flags = 8 | 256;
        agent.prepareAttack(4);
        assertEquals(99, board.actionStates[0].hits);
        assertEquals(99 / 2, board.actionStates[0].amount); // 1 a blow at attack 0
    }

    /**
     * Confusion (128) on an enemy turns its action into a plain attack on its own side, round after
     * round, until a draw below 20 of 100 at its turn brings it round: that turn it stands idle. On
     * a player it turns the round's command into a plain attack on a random enemy.
     */
    @Test
    public void aConfusedEnemyAttacksItsOwnSideUntilItComesRound() {
        startBattle();
        Enemy confused = enemy(0, 999);
        confused.state = 10;
        // Its picture, as BattleScreen places the monster: the mark shows on it.
        board.enemyFlagsA[0].attach(new Renderer3(new StridedByteBuffer(BattleStartTest.tga(), 0), 0, 3, 1, 4), 8);
        enemy(1, 999).flags = 32;
        cast(0, 4, 0, 0, 128, 0, 3, 0, 60, 0, 0, 0);
        assertEquals(128, confused.flags);
        assertEquals(9, confused.state);
        assertTrue(confused.partnerIndex >= 4);
        EnemyUnit player = board.playerUnits[0]; // on a player its command this round becomes a blow at an enemy
        player.state = 0;
        cast(5, 0, 0, 0, 128, 0, 3, 0, 60, 0, 0, 0);
        assertEquals(9, player.state);
        assertTrue(player.partnerIndex >= 4);

        for (int i = 0; i < 4; ++i) board.playerUnits[i].currentHp = 0;
        BattleAgent agent = new BattleAgent(board);
        agent.start(new EffectPlayer(board));
        board.stage = 0;
        int rounds = 0, frames = 0;
        while ((confused.flags & 128) != 0) {
            assertTrue(++rounds < 100);
            int hp = confused.currentHp + board.enemyUnits[1].currentHp;
            agent.planActions();
            assertEquals(9, confused.state);
            assertTrue(confused.partnerIndex >= 4);
            agent.sortByPriority();
            while (agent.advanceToNext()) {
                while (!agent.update()) {
                    board.runScript();
                    assertTrue(++frames < 100000);
                }
            }
            int after = confused.currentHp + board.enemyUnits[1].currentHp;
            assertTrue((confused.flags & 128) != 0 ? after < hp : after == hp);
        }
    }

    /**
     * Cures (kind 8: its power the bits it clears) take off their own status only and miss a unit
     * without it; one that clears the fallen bit raises the unit (base value 255: to its full hp).
     * A full cure (kind 15) clears every status and restores the hp.
     */
    @Test
    public void curesClearTheirStatusesAndRaiseTheFallen() {
        startBattle();
        EnemyUnit poisoned = board.playerUnits[0];
        poisoned.flags = 4 | 8;
        cast(2, 0, 0, 8, 4, 0, 8, 0, 0, 0, 0, 0); // all the party
        assertEquals(8, poisoned.flags);
        assertEquals(16, board.actionStates[2].flags & 16); // the unpoisoned one: a miss

        EnemyUnit fallen = board.playerUnits[1];
        fallen.hp = 40;
        fallen.flags = 1;
        cast(2, 1, 0, 0, 1, 0, 8, 0, 255, 0, 0, 0);
        assertEquals(0, fallen.flags);
        assertEquals(40, fallen.currentHp);
        assertTrue(board.isPlayerActive(1));

        poisoned.hp = 30;
        cast(2, 0, 0, 0, 0, 0, 15, 0, 0, 0, 0, 0);
        assertEquals(0, poisoned.flags);
        assertEquals(30, poisoned.currentHp);
    }

    /**
     * A death spell (kind 18: on a unit at 300 hp or less) and stone take a unit out of its side
     * with its hp left: the fallen enemy pays its rewards and its death effect starts, a stone
     * player is no target, and a party whose last standing member is stone has lost.
     */
    @Test
    public void deathAndStoneTakeAUnitOffItsSide() {
        startBattle();
        StatsRegistry.presets[1].expReward = 7;
        Enemy weak = enemy(0, 200);
        Enemy strong = enemy(1, 400);
        cast(0, 4, 0, 1, 1, 0, 18, 0, 0, 0, 0, 0); // all the enemies
        BattleAgent agent = new BattleAgent(board);
        agent.spawnReserves();
        assertTrue(board.enemyDefeated[0]);
        assertEquals(7, board.score);
        assertEquals(0, strong.flags);
        assertEquals(0, agent.countAliveSides());
        board.playerUnits[0].flags = 2; // an enemy aimed at a stone player turns on one standing
        strong.partnerIndex = 0;
        agent.startUnit(5);
        assertTrue(strong.partnerIndex == 2 || strong.partnerIndex == 3);

        for (int i : new int[] {0, 2}) board.playerUnits[i].currentHp = 0;
        cast(5, 3, 0, 0, 2, 0, 3, 0, 60, 0, 0, 0);
        assertEquals(2, board.playerUnits[3].flags);
        assertEquals(10, board.playerUnits[3].currentHp);
        assertEquals(2, agent.countAliveSides());
    }

    /**
     * The statuses last beyond the battle: a member saved as stone (its record's level) starts the
     * battle run by BattleController as stone, so the party, its other members fallen, loses at
     * once; the record keeps the stone.
     */
    @Test
    public void aStoneMemberStaysStoneAfterTheBattle() throws Exception {
        Roster.formations[7] = new short[] {0, 1, 0, 1, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0};
        int[] result = {-1};
        try {
            start(BattleStartTest.battlePacks(), () -> {
                EncoderState[] party = GameState4.getGame().saveData.states;
                party[0].limitX = 30;
                party[0].level = 2;
                result[0] = BattleController.runBattle(0, 7, 0);
            });
            until(() -> Scene.getCurrent() instanceof BattleScene && ((BattleScene) Scene.getCurrent()).board.levelsA[1] == 2
                    && ((BattleScene) Scene.getCurrent()).board.levelsA[2] == 2); // the loss message waits
            tap(240, 160);
            until(() -> done);
            assertEquals(0, result[0]);
            EncoderState[] party = GameState4.getGame().saveData.states;
            assertEquals(2, party[0].level);
            assertEquals(0, party[1].level);
        } finally {
            Roster.formations[7] = new short[] {0, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0};
            ButtonStateTracker.reset();
        }
    }
}
