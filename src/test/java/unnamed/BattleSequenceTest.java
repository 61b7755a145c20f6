package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle's command round and result sequence (SequenceMachine over the BoardScreen hub), on
 * the started engine: the round queues the players who can act, a cancel press outranks a confirm,
 * and a victory splits the experience among the survivors, pays the gil and hands out the drops.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleSequenceTest {
    private volatile boolean glRunning = true;
    BattleScene scene;
    BoardScreen board;
    SequenceMachine sequence;

    @Before
    public void startEngine() {
        JavaSaveLoadTest.startEngine(() -> glRunning);
        // As BattleScene wires them: the board, its cursor and its window renderer.
        board = (scene = new BattleScene(0, 0, 0)).board;
        ButtonStateTracker.pop(); // the test updates the cursor itself
        board.getCursor().initializeBoard();
        board.bind(new Animator(), null);
        sequence = new SequenceMachine(board);
        for (int i = 0; i < 4; ++i) board.playerUnits[i].currentHp = i == 1 ? 0 : 10;
    }

    @After
    public void stopFrames() {
        glRunning = false;
        ButtonStateTracker.triggered = 0;
    }

    /** Steps the command round (the board's sprites and its cursor each frame) until it ends. */
    void finishRound() {
        int frames = 0;
        while (!sequence.updatePhase()) {
            board.runScript();
            board.getCursor().update();
            assertTrue(++frames < 500);
        }
    }

    @Test
    public void theRoundQueuesThePlayersWhoCanActInOrder() {
        assertTrue(sequence.startSequence());
        assertArrayEquals(new int[] {0, 2, 3, 255}, sequence.slots);
        assertEquals(3, sequence.total);
        assertEquals(0, board.getCurrentUnit());
        assertEquals(6, board.levelsA[3]);

        for (int i = 0; i < 4; ++i) board.playerUnits[i].currentHp = 0;
        assertTrue(!sequence.startSequence());
        assertEquals(0, sequence.total);
    }

    /** Fight: each queued player confirms the default command on an enemy, then the round ends. */
    @Test
    public void fightCommandsEndTheRound() {
        board.getUnitState(5).currentHp = 30;
        assertTrue(sequence.startSequence());
        ButtonStateTracker.triggered = 1;
        finishRound();
        for (int i : new int[] {0, 2, 3}) {
            assertEquals(0, board.playerUnits[i].command);
            assertEquals(12, board.playerUnits[i].radius);
        }
        assertEquals(255, board.playerUnits[1].command);
    }

    /**
     * Magic (step 1) and item (step 3) from the command menu: the move the list left in moveIndex
     * aims as its row of the move table says (column 1; 4 is the user itself), the target lands in
     * the command's picker value (span for magic, speed for an item) and the user's turn ends with
     * that command; the next players fall back to fight.
     */
    @Test
    public void magicAndItemCommandsAimAsTheirMovesRowSays() {
        ScoreTableData.tableE[40][1] = 4;
        try {
            for (int step : new int[] {1, 3}) {
                assertTrue(sequence.startSequence());
                EnemyUnit user = board.playerUnits[0];
                user.moveIndex = 40;
                user.step = step;
                user.span = user.speed = 9;
                board.levelsA[3] = 1;
                ButtonStateTracker.triggered = 1;
                finishRound();
                assertEquals(step, user.command);
                assertEquals(0, step == 1 ? user.span : user.speed);
                assertEquals(0, board.playerUnits[2].command);
            }
        } finally {
            ScoreTableData.tableE[40][1] = 0;
        }
    }

    /**
     * With the command menu open (phase 1), the locked shortcut (BattleScene locks on L+R) gives
     * every queued player command 5 and ends the round at once.
     */
    @Test
    public void lockedRoundFleesWithEveryQueuedPlayer() {
        assertTrue(sequence.startSequence());
        board.levelsA[3] = 1;
        board.locked = true;
        finishRound();
        for (int i : new int[] {0, 2, 3}) assertEquals(5, board.playerUnits[i].command);
        assertTrue(!board.locked);
    }

    /**
     * The run command through the agent's round: with the formation's flags clear and stage 1
     * the escape succeeds, the party runs (action 11) and the battle ends escaped (levelsA[1] 3,
     * which BattleScene turns into result 1).
     */
    @Test
    public void runCommandEscapesTheBattle() {
        board.enemyUnits[0].index = 1;
        board.enemyUnits[0].currentHp = 3;
        board.playerUnits[0].command = 5;
        for (int i = 1; i < 4; ++i) board.playerUnits[i].currentHp = 0;
        BattleAgent agent = runRound();
        assertEquals(3, board.levelsA[1]);
        assertEquals(4, board.experience);
        assertTrue(agent.isActive());
    }

    /** Runs the players' commands of the round as the agent's turns until all have acted. */
    BattleAgent runRound() {
        BattleAgent agent = new BattleAgent(board);
        agent.start(new EffectPlayer(board));
        board.stage = 1; // the enemies stand idle
        agent.sortByPriority();
        agent.planActions();
        int frames = 0;
        while (agent.advanceToNext()) {
            while (!agent.update()) {
                board.runScript();
                assertTrue(++frames < 500);
            }
        }
        return agent;
    }

    /**
     * Turn order: a unit's priority is its speed plus a draw below 40 (an enemy adds its speed
     * bonus), the highest acts first, a fallen unit is passed over and one at priority 0 (a
     * slowed enemy) still acts, last.
     */
    @Test
    public void fasterUnitsActFirst() {
        BattleAgent agent = new BattleAgent(board);
        agent.start(new EffectPlayer(board));
        Enemy enemy = board.enemyUnits[0];
        enemy.index = 1;
        enemy.currentHp = 5;
        enemy.speed = 60;
        enemy.speedBonus = 60;
        board.getUnitState(0).speed = 40;
        board.getUnitState(2).speed = 80;
        board.getUnitState(3).speed = 1;
        board.enemyUnits[1].index = 1;
        board.enemyUnits[1].currentHp = 5;
        board.enemyUnits[1].speedBonus = -100;
        agent.sortByPriority();
        int[] turns = new int[5];
        for (int i = 0; i < 5; ++i) {
            assertTrue(agent.advanceToNext());
            turns[i] = board.getCurrentUnit();
        }
        assertArrayEquals(new int[] {4, 2, 0, 3, 5}, turns);
    }

    /**
     * Magic (command 1) casts the spell the round picked (moveIndex) on the picked unit (span):
     * an attack spell (kind 1) takes the enemy's hp and the spell's mp, a cure (kind 19 on hp)
     * heals the ally up to its maximum.
     */
    @Test
    public void magicAttackSpendsMpAndACureHeals() {
        int[][] moves = ScoreTableData.tableE;
        moves[33] = new int[] {0, 0, 20, 0, 1, 0, 148, 0, 5, 0};
        moves[1] = new int[] {0, 0, 25, 0, 19, 0, 1, 0, 3, 0};
        try {
            Enemy enemy = board.enemyUnits[0];
            enemy.index = 1;
            enemy.hp = enemy.currentHp = 50;
            EnemyUnit mage = board.playerUnits[0];
            mage.command = 1;
            mage.moveIndex = 33;
            mage.span = 4;
            mage.mp = 9;
            EnemyUnit healer = board.playerUnits[2];
            healer.command = 1;
            healer.moveIndex = 1;
            healer.span = 3;
            healer.mp = 9;
            board.playerUnits[3].hp = 30;
            // The cast glows (BattleScreen.buildUi's frames, here with an empty animation): the cast restarts them.
            StridedByteBuffer frames = new StridedByteBuffer(new byte[170], 0);
            board.layerIcon = board.getDrawQueue().addFrame(null, null, frames, new ParticleSpawn(0, 0, 0), 0, 0);
            board.layerBadge = board.getDrawQueue().addFrame(null, null, frames, new ParticleSpawn(0, 0, 0), 0, 0);
            runRound();
            assertEquals(50 - 20, enemy.currentHp); // power 20 at skill 0 and luck 0
            assertEquals(4, mage.mp);
            assertEquals(30, board.playerUnits[3].currentHp);
            assertEquals(6, healer.mp);
        } finally {
            moves[33] = new int[10];
            moves[1] = new int[10];
        }
    }

    /**
     * Item (command 3) uses the item the round picked (selectedTiles: its kind and id) with its
     * move (moveIndex) on the ally its picker left (speed): the potion heals, and one leaves the
     * inventory.
     */
    @Test
    public void itemCommandHealsAndUsesThePotionUp() {
        int[][] moves = ScoreTableData.tableE;
        moves[120] = new int[] {0, 0, 30, 0, 19, 0, 1, 0, 0, 0};
        GameState4 game = GameState4.getGame();
        int held = game.getAmount(1, 1) + 2;
        game.addItem(1, 1, 2);
        try {
            board.enemyUnits[0].index = 1;
            board.enemyUnits[0].currentHp = 5;
            EnemyUnit user = board.playerUnits[0];
            user.command = 3;
            user.moveIndex = 120;
            user.speed = 2;
            board.selectedTiles[0].x = 1;
            board.selectedTiles[0].y = 1;
            board.playerUnits[2].hp = 50;
            runRound();
            assertEquals(40, board.playerUnits[2].currentHp);
            assertEquals(held - 1, game.getAmount(1, 1));
        } finally {
            moves[120] = new int[10];
            game.removeItem(1, 1, 1);
        }
    }

    /** Two players both use the one potion held: it leaves the inventory once and the round goes on. */
    @Test
    public void theLastPotionPickedByTwoPlayersIsUsedUpOnce() {
        int[][] moves = ScoreTableData.tableE;
        moves[120] = new int[] {0, 0, 30, 0, 19, 0, 1, 0, 0, 0};
        GameState4 game = GameState4.getGame();
        int held = game.getAmount(1, 1);
        game.addItem(1, 1, 1);
        game.removeItem(1, 1, held);
        try {
            board.enemyUnits[0].index = 1;
            board.enemyUnits[0].currentHp = 5;
            for (int u : new int[] {0, 3}) {
                board.playerUnits[u].command = 3;
                board.playerUnits[u].moveIndex = 120;
                board.playerUnits[u].speed = 2;
                board.selectedTiles[u].x = 1;
                board.selectedTiles[u].y = 1;
            }
            runRound();
            assertEquals(0, game.getAmount(1, 1));
        } finally {
            moves[120] = new int[10];
            if (held > 0) game.addItem(1, 1, held);
        }
    }

    /**
     * A fight hit as the agent's turn applies it: the damage takes the enemy's hp, its slot pays
     * the preset's experience and gil, and the side is won.
     */
    @Test
    public void fightDamageDefeatsTheEnemyAndCountsItsRewards() {
        Stats preset = StatsRegistry.presets[1];
        preset.expReward = 12;
        preset.goldReward = 40;
        try {
            BattleAgent agent = new BattleAgent(board);
            Enemy enemy = board.enemyUnits[0];
            enemy.index = 1;
            enemy.hp = enemy.currentHp = 5;
            EnemyUnit player = board.playerUnits[0];
            player.partnerIndex = 4;
            player.attack = 10;
            player.atkBonus = 200;
            agent.startUnit(0);
            agent.prepareAttack(0);
            assertTrue(board.actionStates[0].amount >= 10);
            agent.endTurnEffects();
            assertEquals(0, enemy.currentHp);
            assertEquals(1, agent.countAliveSides());
            agent.spawnReserves();
            assertTrue(board.enemyDefeated[0]); // its death effect starts
            assertEquals(12, board.score);
            assertEquals(40, board.lines);
            assertTrue(!agent.resolveState());
            assertEquals(3, board.experience);
        } finally {
            StatsRegistry.presets[1] = new Stats();
        }
    }

    /**
     * A monster fights with its preset's values as BattleScreen fills its slot: its speed puts it
     * first, and its attack decides the hit's damage (attack plus a draw up to attack).
     */
    @Test
    public void aMonsterFightsWithItsPresetsValues() {
        Stats preset = StatsRegistry.presets[1];
        preset.maxHp = 5;
        preset.atk = 7;
        preset.spd = 200;
        try {
            new BattleScreen(board).applyUnitTemplate(0, 1);
            board.enemyUnits[0].partnerIndex = 0;
            board.playerUnits[0].hp = board.playerUnits[0].currentHp = 99;
            BattleAgent agent = new BattleAgent(board);
            agent.start(new EffectPlayer(board));
            agent.sortByPriority();
            assertTrue(agent.advanceToNext());
            assertEquals(4, board.getCurrentUnit());
            agent.prepareAttack(4);
            int amount = board.actionStates[0].amount;
            assertTrue("damage " + amount, amount >= 7 && amount <= 14);
        } finally {
            StatsRegistry.presets[1] = new Stats();
        }
    }

    /** Enemy slot 0 holds monster 1 (5 hp), aimed at player 0 with this attack and a sure hit. */
    Enemy monsterOnPlayer0(int attack) {
        Enemy enemy = board.enemyUnits[0];
        enemy.index = 1;
        enemy.hp = enemy.currentHp = 5;
        enemy.partnerIndex = 0;
        enemy.attack = attack;
        enemy.atkBonus = 200;
        return enemy;
    }

    /** An enemy's hit on the last standing player loses the battle (the players' side is out). */
    @Test
    public void enemyHitOnTheLastPlayerLosesTheBattle() {
        BattleAgent agent = new BattleAgent(board);
        monsterOnPlayer0(20);
        for (int i = 1; i < 4; ++i) board.playerUnits[i].currentHp = 0;
        board.playerUnits[0].hp = 30;
        agent.startUnit(4);
        agent.prepareAttack(4);
        agent.endTurnEffects();
        assertEquals(0, board.playerUnits[0].currentHp);
        assertEquals(2, agent.countAliveSides());
        assertTrue(!agent.resolveState());
        assertEquals(2, board.experience);
    }

    /** Healing stops at the maximum hp; an enemy's hit carrying an effect puts its status on the player. */
    @Test
    public void healingStopsAtMaximumAndAHitInflictsItsStatus() {
        BattleAgent agent = new BattleAgent(board);
        EnemyUnit player = board.playerUnits[0];
        player.hp = 30;
        ActionSlot heal = board.actionStates[0];
        heal.targetIndex = 0;
        heal.amount = 50;
        heal.flags = 32 | 256;
        agent.endTurnEffects();
        assertEquals(30, player.currentHp);

        board.resetActionStates();
        Enemy enemy = board.enemyUnits[0];
        enemy.index = 1;
        enemy.currentHp = 5;
        enemy.partnerIndex = 0;
        enemy.atkBonus = 200;
        enemy.effectId = 4;
        enemy.hitCount = 99;
        enemy.attackCount = 1;
        agent.startUnit(4);
        agent.prepareAttack(4);
        assertEquals(4, board.actionStates[0].extra);
        assertEquals(4, player.flags & 4);
    }

    @Test
    public void cancelOutranksConfirm() {
        ButtonStateTracker.triggered = 3;
        assertEquals(2, sequence.applyAction(1, new int[] {0}));
        ButtonStateTracker.triggered = 1;
        assertEquals(1, sequence.applyAction(1, new int[] {0}));
        ButtonStateTracker.triggered = 0;
        assertEquals(0, sequence.applyAction(1, new int[] {0}));
    }

    @Test
    public void victorySharesExperienceAmongSurvivorsPaysGilAndDrops() {
        GameState4 game = GameState4.getGame();
        int gil = game.saveData.table.countB;
        board.score = 10;
        board.lines = 50;
        // Categories whose price tables are not in the code (0..3 are; their rows are empty here).
        board.slots[0].category = 4;
        board.slots[0].itemIndex = 7;
        board.slots[1].category = 5;
        board.slots[1].itemIndex = 1;
        board.slots[4].category = 4;
        board.slots[4].itemIndex = 7;
        int held = game.getAmount(4, 7);
        ButtonStateTracker.triggered = 1;
        int steps = 0;
        while (!sequence.stepReset()) assertTrue(++steps < 200);

        // 10 among three survivors is 3 each; the fallen player gets nothing.
        assertEquals(3, board.playerUnits[0].xp);
        assertEquals(0, board.playerUnits[1].xp);
        assertEquals(3, board.playerUnits[2].xp);
        assertEquals(3, board.playerUnits[3].xp);
        assertEquals(gil + 50, game.saveData.table.countB);
        // The two drops of the same item are one award of two.
        assertEquals(held + 2, game.getAmount(4, 7));
        assertEquals(1, game.getAmount(5, 1));
        assertTrue(board.paused);
    }
}
