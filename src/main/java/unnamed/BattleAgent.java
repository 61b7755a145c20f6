/*
 * Runs the action phase of a battle round as a per-frame state machine over 13 unit indices, 0 to
 * 3 for players and 4 to 12 for enemies. planActions sets each unit's state, actionId and
 * partnerIndex, and sortByPriority fills order. advanceToNext then loads the next actionable unit
 * into actor, target and state, and update is called each frame. It dispatches on state to a step
 * method that advances phase and returns true when the turn ends. Those methods share phase,
 * subPhase and counter with the battle's actionStates slots, which prepareAttack or
 * prepareAttackTargets fill and applyEffects and endTurnEffects apply.
 */
package unnamed;

class BattleAgent implements ScoreTableSet
{
    /**
     * Indexed by an animator's count while that count is below 28, so its 28 entries cover steps 0
     * to 27. updateAnimators subtracts the entry from the animator's maxY to get the status
     * layers' source Y, so the layers rest at maxY from step 28 on.
     */
    private static final byte[] SHAKE_OFFSETS = {
        3, 6, 9, 11, 13, 14, 14, 14, 14, 14, 14, 13, 11, 9, 6, 3,
        0, 0, 3, 5, 7, 8, 8, 8, 8, 7, 5, 3,
    };

    /**
     * One instance shared by every agent; stepRetreat, stepMove and stepSkill each call
     * setupWithFrame on it right before passing it to the game's log call, so no state is kept
     * between turns.
     */
    private static Dispatcher dispatcher = new Dispatcher();
    /**
     * Effect script player handed in by start. The step methods call begin, then call
     * processScript once per frame and move on only when getState returns 0.
     */
    private EffectPlayer renderer;
    /**
     * Position in order of the next entry advanceToNext examines; a value of 13 or more means
     * every unit of the round has been taken, which isActive reads.
     */
    private int nextIndex;
    /**
     * Step of the current unit's turn, read by whichever step method update selects. Each step
     * method sets it back to 0 when its turn ends so the next unit starts at its first step.
     */
    private int phase;
    private int state;            // action state of the current unit
    /**
     * Frame countdown shared by the waiting phases of stepRetreat, stepCast, stepEnemy and
     * stepSkill; each loads it in one phase and counts it down in the next.
     */
    private int counter;
    /**
     * Sub-step of stepAnimation's switch. stepPlayer and stepEnemy set it to 0 right after rolling
     * the attack so every animation starts at its first case.
     */
    private int subPhase;
    private int cursorX;    // animation id picked for the attack
    private int cursorY;    // sound id picked for the attack
    /**
     * Set by prepareAttackTargets to the acting index and passed as the second argument of
     * renderer.begin.
     */
    private int targetX;
    /**
     * Set by prepareAttackTargets to the single target, or to 0 or 4 when a whole side is
     * targeted, and passed to renderer.begin.
     */
    private int targetY;
    /**
     * Only ever set to 0, in prepareAttackTargets, and passed as the last argument of
     * renderer.begin by stepMove and stepRetreat.
     */
    private int spread;
    private Unit actor;       // unit currently acting
    /**
     * Unit at targetIndex. The per-slot loops of prepareAttackTargets, applyEffects and
     * endTurnEffects reload it for each slot, so after those loops it holds the last slot's
     * target.
     */
    private Unit target;
    /**
     * Index of the acting unit. Many rules test unitIndex >= 4 to keep a player-only effect away
     * from enemies, so it must be set before those rules run.
     */
    private int unitIndex;
    private int targetIndex;
    /**
     * One cursor pair per enemy slot. pickAttack advances x through the enemy's statsA move list
     * and pickAttackB advances y through statsB, so each turn continues the script where the last
     * one stopped.
     */
    private IntPoint2[] cursors = new IntPoint2[9];
    /**
     * Turn order for the round, a permutation of 0 to 12. start sets it to identity and
     * sortByPriority reorders it by priority.
     */
    private int[] order = new int[13];
    
    private BoardScreen battle;

    /**
     * Builds the nine cursor points once; start later zeroes them rather than allocating new ones.
     */
    public BattleAgent(BoardScreen battle) {
        for (int i = 0; i < 9; i++) {
            cursors[i] = new IntPoint2();
        }
        this.battle = battle;
    }

    /**
     * Returns power unchanged unless the acting unit is a player whose jobId is 64 and the value
     * passed as terrainId is 30, in which case half is added: 200 becomes 300.
     * prepareAttackTargets passes the action id here, and the test reads the unitIndex field, so
     * that field must hold the actor.
     */
    private int boostForTerrain(int power, int terrainId) {
        if (unitIndex >= 4) {
            return power;
        }
        if (terrainId != 30) {
            return power;
        }
        return battle.getUnitState(unitIndex).jobId == 64 ? power + (power >> 1) : power;
    }

    /**
     * Drops the references to actor, target, order and cursors. start, sortByPriority,
     * advanceToNext and the enemy pickers index order or cursors, so calling them afterward throws
     * NullPointerException.
     */
    public void release() {
        actor = null;
        target = null;
        order = null;
        cursors = null;
    }

    /**
     * Loads unitIndex, actor and the actor's partner as target. When either side is an enemy and
     * the partner is not selectable, it rolls a new partner and writes it to actor.partnerIndex.
     */
    void startUnit(int index)
    {
        Assert.check(index < 13);
        unitIndex = index;
        actor = battle.getUnitState(unitIndex);
        int actorState = actor.state;
        int actionId = actor.actionId;
        // A unit in state 1 or 10 whose action row has column 1 equal to 1, 8 or 4 returns here,
        // so targetIndex and target keep whatever the previous unit left in them.
        if (actorState == 1 || actorState == 10) {
            if (tableE[actionId][1] == 1 || tableE[actionId][1] == 8 || tableE[actionId][1] == 4) {
                return;
            }
        }
        targetIndex = actor.partnerIndex;
        target = battle.getUnitState(targetIndex);
        if (unitIndex >= 4 || targetIndex >= 4) {
            if (!battle.isUnitSelectable(targetIndex)) {
                // The roll uses mode 1 when the old partner was an enemy index and mode 0 when it
                // was a player index.
                if (targetIndex >= 4)
                {
                    // rollEnemyAction hands its pick back through element 0 of the array; only
                    // that element is read afterward.
                    int[] values = {1, actor.partnerIndex};
                    battle.rollEnemyAction(1, values);
                    actor.partnerIndex = values[0];
                }
                else {
                    int[] values = {1, actor.partnerIndex};
                    battle.rollEnemyAction(0, values);
                    actor.partnerIndex = values[0];
                }
                targetIndex = actor.partnerIndex;
                target = battle.getUnitState(targetIndex);
            }
        }
    }

    /**
     * Adds delta to the unit's mp and clamps the result to 0..maxMp. For example, mp 30 with maxMp
     * 50 and delta 40 gives 50, and delta -40 gives 0. endTurnEffects uses it for slots flagged
     * 512.
     */
    void adjustUnitField(int index, int delta)
    {
        Unit unit = battle.getUnitState(index);
        int current = unit.mp;
        int max = unit.maxMp;
        int next = current + delta;
        if (next > max) {
            next = max;
        }
        if (next < 0) {
            next = 0;
        }
        unit.mp = next;
    }

    /**
     * Resets order to 0..12 and every enemy cursor, keeps the renderer and returns phase to 0.
     * When the battle's state row has flags 0, it also rolls battle.stage.
     */
    public void start(EffectPlayer renderer)
    {
        for (int i = 0; i < 13; i++) {
            order[i] = i;
        }
        for (int i = 0; i < 9; i++)
        {
            cursors[i].x = 0;
            cursors[i].y = 0;
        }
        Template profile = Roster.getStateRow(battle.lastEventCode);
        int flags = profile.flags;
        int size = profile.size;
        if (flags == 0) {
            // The leader's record, read as applyUnitStats reads it: this runs before the battle's
            // sprites load, so before any unit holds its agility and luck.
            int roll = (CostEstimator.neighborCost(battle.units[0]) + battle.units[0].flagQ) >> 3;
            // score = roll + randomBelow(100 - roll) - size. A score of 10 or less gives stage 2,
            // 11 to 90 gives stage 0, and above 90 gives stage 1. For example, roll 20, a draw of
            // 50 and size 5 give 65, which is stage 0. Stage 1 makes planActions skip every enemy
            // and makes stepCast's roll succeed.
            int score = roll + battle.randomBelow(100 - roll) - size;
            if (score <= 10) {
                battle.stage = 2;
            } else if (score <= 90) {
                battle.stage = 0;
            } else {
                battle.stage = 1;
            }
        }
        this.renderer = renderer;
        phase = 0;
    }

    /**
     * Acts only on a player target with weaponId 44 that took at least one hit. A one-in-three
     * draw wipes hits, amount and extra and sets flags to exactly 80 (16 and 64). endTurnEffects
     * then skips the slot as a miss, and stepAnimation sends an enemy actor through its flag-64
     * path.
     */
    void tryRecover(ActionSlot slot)
    {
        if (targetIndex >= 4) {
            return;
        }
        if (slot.hits == 0) {
            return;
        }
        if (battle.getUnitState(targetIndex).weaponId != 44) {
            return;
        }
        if (battle.randomBelow(3) == 0) {
            slot.hits = 0;
            slot.amount = 0;
            slot.extra = 0;
            slot.flags = 80;
        }
    }

    /**
     * For a player target wearing accessoryId 22, a flags argument carrying bit 16 wipes the slot
     * and sets flags to exactly 16, a miss. prepareAttack passes the actor's attackTags, and the
     * spell branch of prepareAttackTargets passes the move's tag bit.
     */
    void applyFlag(ActionSlot slot, int flags)
    {
        if (targetIndex >= 4) {
            return;
        }
        if (battle.getUnitState(targetIndex).accessoryId != 22) {
            return;
        }
        if ((flags & 16) == 0) {
            return;
        }
        slot.hits = 0;
        slot.amount = 0;
        slot.extra = 0;
        slot.flags = 16;
    }

    /**
     * For a player actor with jobId 61, this writes slot 1 as a self-targeted slot worth a quarter
     * of slot 0's amount, so 400 gives 100. If the target's resistTags has bit 8, slot 0 becomes
     * flags 288 (32 and 256, a restore in endTurnEffects) and slot 1 gets flags 1, a hit on the
     * actor; otherwise slot 1 is the restore.
     */
    void splitTargets(ActionSlot[] slots)
    {
        if (unitIndex >= 4) {
            return;
        }
        if (battle.getUnitState(unitIndex).jobId != 61) {
            return;
        }
        if ((target.resistTags & 8) != 0) {
            slots[0].flags = 288;
            slots[1].amount = slots[0].amount >> 2;
            slots[1].actorIndex = unitIndex;
            slots[1].targetIndex = unitIndex;
            slots[1].flags = 1;
        } else {
            slots[1].amount = slots[0].amount >> 2;
            slots[1].actorIndex = unitIndex;
            slots[1].targetIndex = unitIndex;
            slots[1].flags = 288;
        }
    }

    /**
     * Moves currentHp by delta: down when direction is negative, with a floor of 0; otherwise up,
     * capped at hp. It returns true only when the new value is not 0, so a downward shift of 50
     * from 40 returns false and endTurnEffects then sets the unit's flags to 1.
     */
    boolean shiftStat(int index, int delta, int direction)
    {
        Unit unit = battle.getUnitState(index);
        int current = unit.currentHp;
        int max = unit.hp;
        boolean changed = false;
        int value;
        if (direction < 0) {
            if (current <= delta) {
                value = 0;
            } else {
                value = current - delta;
            }
        } else {
            value = current + delta;
            if (value > max) {
                value = max;
            }
        }
        unit.currentHp = value;
        if (value != 0) {
            changed = true;
        }
        return changed;
    }

    /**
     * Rolls the preset's drop for enemy slot slotIndex. Nothing happens when dropChance is 0 or
     * slotIndex is 9 or more; otherwise a draw of randomBelow(100) not above dropChance writes
     * dropType, dropCount and active 1 into battle.slots[slotIndex].
     */
    void tryApplyEffect(int slotIndex, int skillId)
    {
        Stats stats = StatsRegistry.createPreset(skillId);
        int chance = stats.dropChance;
        int kind = stats.dropType;
        int count = stats.dropCount;
        if (chance == 0) {
            return;
        }
        if (slotIndex >= 9) {
            return;
        }
        if (battle.randomBelow(100) <= chance) {
            battle.slots[slotIndex].category = kind;
            battle.slots[slotIndex].itemIndex = count;
            battle.slots[slotIndex].active = 1;
        }
    }

    /**
     * Returns true while battle.experience is above 0 (resolveState writes 1 to 3 and stepCast
     * writes 4) or while nextIndex has not yet passed the 13 entries of order.
     */
    public boolean isActive()
    {
        if (battle.experience > 0) {
            return true;
        }
        if (nextIndex < 13) {
            return true;
        }
        return false;
    }

    /**
     * An enemy acts when the battle's state row has flags 1, or when morale minus the first
     * save-data state's kind plus randomBelow(50) reaches 80. For example, morale 60, kind 5 and a
     * draw of 30 give 85. The random draw is taken in both cases, so the sequence of random
     * numbers does not depend on the row.
     */
    boolean canAct(int index)
    {
        EncoderState[] jobStates = GameState4.getGame().saveData.states;
        int morale = battle.enemyUnits[index].morale;
        byte kind = jobStates[0].kind;
        int roll = battle.randomBelow(50);
        return Roster.getStateRow(battle.lastEventCode).flags == 1 || morale - kind + roll >= 80;
    }
    
    /**
     * Reads the next move from the enemy's statsA list at cursors[index].x, wrapping to the start
     * on 255, so a list 3, 7, 255 yields 3, 7, 3 across turns. It then sets state 10 and actionId
     * and picks partnerIndex from column 1 of the move's row: 4 gives index + 4 (itself), 8 gives
     * 8, 16 rolls with mode 1, 2 rolls with mode 0, 1 gives 1, and anything else keeps the old
     * partner.
     */
    void pickAttack(int index)
    {
        Enemy enemy = battle.enemyUnits[index];
        Preset sequence = Roster.getPackedTable(Roster.indexMap[enemy.index]);
        enemy.state = 10;
        short move;
        while (true) {
            move = sequence.statsA[cursors[index].x++];
            if (move != 255) {
                break;
            }
            cursors[index].x = 0;
        }
        enemy.actionId = move;

        int rowKind = tableE[enemy.actionId][1];
        int newState;
        if (rowKind != 4) {
            if (rowKind != 8) {
                if (rowKind != 16) {
                    switch (rowKind) {
                        case 1: enemy.partnerIndex = 1; return;
                        case 2: {
                            int[] values = {enemy.partnerIndex};
                            battle.rollEnemyAction(0, values);
                            newState = values[0];
                            break;
                        }
                        default: return;
                    }
                } else {
                    int[] values = {enemy.partnerIndex};
                    battle.rollEnemyAction(1, values);
                    newState = values[0];
                }
            } else {
                newState = 8;
            }
        } else {
            newState = index + 4;
        }
        enemy.partnerIndex = newState;
    }

    /**
     * Skips order entries whose unit is not actionable and returns false once nextIndex reaches
     * 13. For the first actionable entry, it loads actor and target through startUnit and copies
     * the actor's state into the dispatch state used by update. It then resets phase, reapplies
     * stats to all 4 players and 9 enemies, and resets every action slot before returning true.
     */
    boolean advanceToNext()
    {
        int index;
        while (true) {
            if (nextIndex >= 13) {
                return false;
            }
            index = order[nextIndex++];
            Assert.check(index < 13);
            if (!battle.isUnitActionable(index)) {
                continue;
            }
            {
                startUnit(index);
                battle.setCurrentUnit(index);
                phase = 0;
                state = actor.state;
                for (int i = 0; i < 4; i++) {
                    battle.applyUnitStats(i);
                }
                for (int i = 0; i < 9; i++) {
                    battle.applyEnemyStats(i);
                }
                for (int i = 0; i < battle.actionStates.length; i++) {
                    battle.actionStates[i].reset();
                }
            }
            break;
        }
        battle.advanceMenuPhase(0);
        battle.playCueFor(0);
        return true;
    }

    /**
     * Works like pickAttack but walks statsB with cursors[index].y and adds 65 to the stored move,
     * so 2 becomes action 67. stepRetreat and applyEffects treat action ids of 65 and up
     * differently from lower ones.
     */
    void pickAttackB(int index)
    {
        Enemy enemy = battle.enemyUnits[index];
        Preset sequence = Roster.getPackedTable(Roster.indexMap[enemy.index]);
        enemy.state = 10;
        int actionId;
        while (true) {
            actionId = sequence.statsB[cursors[index].y++];
            if (actionId != 255) {
                break;
            }
            cursors[index].y = 0;
        }
        actionId += 65;
        enemy.actionId = actionId;

        int rowKind = tableE[enemy.actionId][1];
        int newState;
        if (rowKind != 4) {
            if (rowKind != 8) {
                if (rowKind != 16) {
                    switch (rowKind) {
                        case 1: enemy.partnerIndex = 1; return;
                        case 2: {
                            int[] values = {enemy.partnerIndex};
                            battle.rollEnemyAction(0, values);
                            newState = values[0];
                            break;
                        }
                        default: return;
                    }
                } else {
                    int[] values = {enemy.partnerIndex};
                    battle.rollEnemyAction(1, values);
                    newState = values[0];
                }
            } else {
                newState = 8;
            }
        } else {
            newState = index + 4;
        }
        enemy.partnerIndex = newState;
    }

    /**
     * Player attack turn, one step per call. Phase 0 rolls the attack into slot 0 and picks the
     * animation and sound ids. Phase 1 runs stepAnimation until it returns 255, and phase 2 draws
     * the digits. Phase 3 waits for the animators, applies the slots, rewards emptied enemy slots
     * and hides action layers 0 to 2. Phase 4 waits on allEnemiesDefeated, and phase 5 waits for
     * action sequence 5, then resets the unit and returns true.
     */
    boolean stepPlayer()
    {
        Assert.check(unitIndex < 4);
        switch (phase) {
            case 0: {
                prepareAttack(unitIndex);
                // pickAnim writes its choices back through these one-element arrays; cursorX and
                // cursorY keep them for stepAnimation's enemy path.
                int[] xs = {cursorX};
                int[] ys = {cursorY};
                battle.pickAnim(xs, ys);
                cursorX = xs[0];
                cursorY = ys[0];
                battle.drawNumberDisplay(unitIndex);
                battle.hideAllEnemies();
                subPhase = 0;
                break;
            }
            case 1:
                if (stepAnimation() != 255) {
                    return false;
                }
                phase++;
                // fall through
            case 2:
                // Reached either directly or by falling through from phase 1 in the frame the
                // animation ends; in both cases the phase++ after the switch then moves on to 3.
                battle.beginFrame();
                battle.showAllUnits();
                resetTurnOrder();
                break;
            case 3:
                if (!updateAnimators()) {
                    return false;
                }
                // Slot amounts are applied only after every digit animator has stopped, so a
                // unit's hp changes after its numbers have finished moving.
                endTurnEffects();
                battle.endFrame();
                spawnReserves();
                battle.getActionLayer(0).clearVisible();
                battle.getActionLayer(1).clearVisible();
                battle.getActionLayer(2).clearVisible();
                break;
            case 4:
                if (!battle.allEnemiesDefeated()) {
                    return false;
                }
                battle.startActionSequence(unitIndex, 5);
                break;
            case 5:
                if (battle.isStateActive(unitIndex)) {
                    return false;
                }
                battle.playerUnits[unitIndex].state = 255;
                battle.resetUnitState(unitIndex);
                battle.chooseUnitAction(unitIndex);
                phase = 0;
                // The boolean from resolveState is ignored here; what matters is the outcome it
                // writes to battle.experience, which isActive reads.
                resolveState();
                return true;
            default:
                return false;
        }
        phase++;
        return false;
    }

    /**
     * Plays the attack in slot 0, returning 0 while running and 255 when done. Player actors run
     * the script numbered jobId + 1, once per hit in states 10 and 11, or once for a miss in
     * states 5 and 6. Enemy actors go to states 20 and 21, which play cursorX's script once per
     * hit, or to state 15 for a miss, which counts slot.timer up to 16.
     */
    int stepAnimation()
    {
        ActionSlot slot = battle.actionStates[0];
        int actorIndex = slot.actorIndex;
        int targetIndex = slot.targetIndex;
        Unit unit = battle.getUnitState(actorIndex);
        int level;
        if (actorIndex < 4) {
            // A jobId of 0 gives level 1, which selects action sequences 14 and 15 in place of 7
            // and 12 for the whole hit loop.
            level = battle.getUnitState(actorIndex).jobId + 1;
        } else {
            level = 0;
        }
        switch (subPhase) {
            case 0:
                if (actorIndex < 4) {
                    if (level == 1) {
                        battle.startActionSequence(actorIndex, 14);
                    } else {
                        battle.startActionSequence(actorIndex, 7);
                    }
                    // A missed player attack plays one effect in mode 3 and skips the hit loop by
                    // going through states 5 and 6.
                    if ((slot.flags & 16) != 0) {
                        renderer.begin(level, (short) actorIndex, (short) targetIndex, 3);
                        subPhase = 5;
                        return 0;
                    } else {
                        renderer.begin(level, (short) actorIndex, (short) targetIndex, 2);
                    }
                } else {
                    if ((slot.flags & 16) != 0) {
                        subPhase = 15;
                    } else {
                        subPhase = 20;
                    }
                    // Bit 64 overrides the miss path, so an enemy whose slot carries both 16 and
                    // 64 still plays its script in state 20.
                    if ((slot.flags & 64) != 0) {
                        subPhase = 20;
                    }
                    return 0;
                }
                subPhase = 10;
                return 0;
            case 5:
                slot.timer = 0;
                subPhase++;
                return 0;
            case 6:
                renderer.processScript();
                // An actor with fxFlags bit 2, which applyEffects sets for actions 8 and 24, has
                // its voice node set to half alpha after every processScript call, because the
                // script may change the node each frame.
                if ((unit.fxFlags & 2) != 0) {
                    SortedNode sprite = renderer.findVoiceNode(1);
                    if (sprite != null) {
                        sprite.payload.setAlpha(0.5f);
                    }
                }
                if (renderer.getState() != 0) {
                    return 0;
                }
                return 255;
            case 10:
                slot.timer = 0;
                subPhase = 11;
                return 0;
            case 11:
                renderer.processScript();
                if ((unit.fxFlags & 2) != 0) {
                    SortedNode sprite = renderer.findVoiceNode(1);
                    if (sprite != null) {
                        sprite.payload.setAlpha(0.5f);
                    }
                }
                if (renderer.getState() != 0) {
                    return 0;
                }
                // step must start below hits, because the test is for equality. On the last
                // step the pending animation timer is cleared.
                slot.step++;
                if (slot.step == slot.hits) {
                    battle.pendingAnim.count = 0;
                    battle.pendingAnim.total = 0;
                    battle.pendingAnim.maxY = 0;
                    battle.pendingAnim.maxX = 0;
                    battle.pendingAnim.minX = 0;
                    return 255;
                }
                // Each further hit restarts the same script for the same pair and replays action
                // sequence 15 or 12.
                if (level == 1) {
                    renderer.begin(level, (short) actorIndex, (short) targetIndex, 2);
                    battle.startActionSequence(actorIndex, 15);
                } else {
                    renderer.begin(level, (short) actorIndex, (short) targetIndex, 2);
                    battle.startActionSequence(actorIndex, 12);
                }
                subPhase = 10;
                return 0;
            case 15:
                slot.timer++;
                if (slot.timer == 16) {
                    battle.resetUnitState(targetIndex);
                    return 255;
                }
                return 0;
            case 20:
                slot.timer = 0;
                subPhase = 21;
                renderer.begin(cursorX, (short) actorIndex, (short) targetIndex, 1);
                return 0;
            case 21:
                renderer.processScript();
                // slot.timer is 0 only on the first frame of each script run, so the sound and the
                // target's reaction start once per hit and not on every frame.
                if (slot.timer++ == 0) {
                    if ((slot.flags & 64) != 0) {
                        SeManager.resumeSystemSe(cursorY);
                        battle.startActionSequence(targetIndex, 0);
                        // weaponId - 31 offsets the two effect ids: weaponId 31 gives 93 and 90,
                        // and each step up in weaponId moves both ids up by one.
                        int weaponOffset = battle.getUnitState(targetIndex).weaponId - 31;
                        renderer.startSoundEffect(weaponOffset + 93, weaponOffset + 90, 0, 5, 12.0f, 11.0f,
                            268435457, 0, 0, 0, 13);
                    } else if (targetIndex < 4 && slot.step == 0) {
                        battle.startActionSequence(targetIndex, 6);
                    }
                }
                if (renderer.getState() != 0) {
                    return 0;
                }
                // A flag-64 slot plays the script once, then starts state 15 at 8, so it waits 8
                // more frames before the timer reaches 16.
                if ((slot.flags & 64) != 0) {
                    slot.timer = 8;
                    subPhase = 15;
                    return 0;
                }
                slot.step++;
                // After the last hit, state 25 returns at once for an enemy target and counts
                // slot.timer from 8 down to 0 for a player target.
                if (slot.step == slot.hits) {
                    slot.timer = 8;
                    subPhase = 25;
                    return 0;
                }
                slot.timer = 0;
                subPhase = 21;
                renderer.begin(cursorX, (short) actorIndex, (short) targetIndex, 1);
                return 0;
            case 25:
                if (targetIndex >= 4) {
                    return 255;
                }
                slot.timer--;
                if (slot.timer == 0) {
                    return 255;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Enemy attack turn. It reloads unitIndex, actor and target from index and the partner on
     * every call. Phases 1 to 5 wait for the enemy animation, roll the attack, play it, apply the
     * slots before drawing the digits (the reverse of stepPlayer), wait for the animators, reward
     * emptied slots and wait on allEnemiesDefeated before resolveState.
     */
    boolean stepEnemy(int index)
    {
        Assert.check(index >= 4);
        Assert.check(index < 13);
        unitIndex = index;
        actor = battle.getUnitState(index);
        targetIndex = actor.partnerIndex;
        target = battle.getUnitState(targetIndex);
        switch (phase) {
            case 0:
                // An actor with flags bit 128 has a 20-in-100 chance to lose that bit and skip its
                // attack. Phase 6 then counts counter from 20 to 0 and returns true without
                // calling resolveState.
                if ((actor.flags & 128) != 0) {
                    int roll = battle.randomBelow(100);
                    if (roll < 20) {
                        battle.setEnemyFlag(unitIndex, false);
                        actor.flags = actor.flags ^ 128;
                        counter = 20;
                        phase = 6;
                        return false;
                    }
                }
                battle.hideAllEnemies();
                battle.resetTimer();
                phase++;
                return false;
            case 1:
                // The attack is rolled only once stepEnemyAnim returns false; until then this
                // phase is repeated every frame.
                if (!battle.stepEnemyAnim(index)) {
                    prepareAttack(index);
                    int[] xs = {cursorX};
                    int[] ys = {cursorY};
                    battle.pickAnim(xs, ys);
                    cursorX = xs[0];
                    cursorY = ys[0];
                    battle.drawNumberDisplay(index);
                    phase++;
                    subPhase = 0;
                }
                return false;
            case 2:
                if (stepAnimation() != 255) {
                    return false;
                }
                phase++;
                return false;
            case 3:
                battle.beginFrame();
                endTurnEffects();
                battle.showAllUnits();
                resetTurnOrder();
                phase++;
                return false;
            case 4:
                if (!updateAnimators()) {
                    return false;
                }
                battle.endFrame();
                spawnReserves();
                phase++;
                return false;
            case 5:
                if (battle.allEnemiesDefeated()) {
                    phase = 0;
                    resolveState();
                    return true;
                }
                return false;
            case 6:
                counter--;
                if (counter == 0) {
                    phase = 0;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Advances each of the 13 digit animators whose minX is nonzero by one frame. A negative count
     * delays the movement; from count 0 on, the slot's five status layers (indices i*5 to i*5+4)
     * follow the offset table, and when total reaches 0 the animator stops and its layers are
     * hidden. It returns true only if no animator was running at the start of the call, so callers
     * see true one call after the last one stops.
     */
    boolean updateAnimators()
    {
        boolean allDone = true;
        for (int i = 0; i < 13; i++) {
            StatCounters timer = battle.animations[i];
            int flags = battle.actionStates[i].flags;
            if (timer.minX != 0) {
                int baseIndex = i * 5;
                timer.count++;
                if (timer.count >= 0) {
                    int step = timer.count;
                    // For example, maxY 100 at count 5 gives 100 - 14 = 86, and from count 28 on
                    // the offset is just maxY.
                    int offset = timer.maxY - (step < 28 ? (int)SHAKE_OFFSETS[step] : 0);
                    if ((flags & 16) != 0) {
                        for (int k = 0; k < 5; k++) {
                            battle.getStatusLayer(baseIndex + k).setSourceY(offset);
                        }
                    } else {
                        for (int k = 0; k < 5; k++) {
                            battle.getStatusLayer(baseIndex + k).setSourceY(offset);
                        }
                    }
                    timer.total--;
                    if (timer.total == 0) {
                        timer.minX = 0;
                        // For a miss (16) only the slot's first layer is hidden; otherwise all
                        // five layers of the slot are hidden.
                        if ((flags & 16) != 0) {
                            battle.getStatusLayer(baseIndex).clearVisible();
                        } else {
                            for (int k = 0; k < 5; k++) {
                                battle.getStatusLayer(baseIndex + k).clearVisible();
                            }
                        }
                    }
                }
                allDone = false;
            }
        }
        return allDone;
    }

    /**
     * Enemy action turn for state 10, using the actor loaded by advanceToNext. Phase 0 shows the
     * action's name: ids of 65 and up draw entry actionId - 65 as a quad, and lower ids go through
     * the game's log call. Later phases wait for the enemy animation, hold, remove the name, build
     * target slots and play the script numbered actionId itself. They then apply effects and
     * damage, draw digits, reward emptied slots, and clear the actor's state, action and partner.
     */
    boolean stepRetreat(int index)
    {
        Assert.check(index >= 4);
        Assert.check(index < 13);
        int actionId = actor.actionId;
        switch (phase) {
            case 0: {
                battle.hideAllEnemies();
                battle.resetTimer();
                battle.runOpeningEvent(5);
                phase++;
                if (actionId >= 65) {
                    battle.drawCommands.selectList(1);
                    battle.renderer.setCurrentWindow(1);
                    battle.drawCommands.makeCurrent();
                    battle.drawCommands.selectPage(4);
                    battle.renderer.setLayer(5);
                    battle.renderer.drawQuadMode(actionId - 65, 240, 8, -1, (short) 5, 2);
                } else {
                    dispatcher.setupWithFrame(65, battle.renderer.layerState(1), 5, -1);
                    GameState4.getGame().logEvent3(240, 8, 1, dispatcher, actionId, 0);
                }
                return false;
            }
            case 1:
                if (battle.stepEnemyAnim(index)) {
                    return false;
                }
                // Phase 2's counter-- > 0 test lets 30 calls pass, so the name stays up for 30
                // frames and the 31st call removes it.
                counter = 30;
                break;
            case 2:
                if (counter-- > 0) {
                    return false;
                }
                {
                    battle.playCueFor(5);
                    battle.drawCommands.removeByCode(1, 5);
                    MusicPlayer.getInstance().setStageRange(1, 5);
                }
                break;
            case 3:
                prepareAttackTargets();
                renderer.begin(actionId, (short) targetX, (short) targetY, spread);
                break;
            case 4:
                renderer.processScript();
                if (renderer.getState() != 0) {
                    return false;
                }
                // Here the digits are drawn before applyEffects and endTurnEffects run; the digits
                // come from the slot amounts, which those two calls do not change.
                battle.beginFrame();
                resetTurnOrder();
                applyEffects();
                endTurnEffects();
                battle.showAllUnits();
                break;
            case 5:
                if (!updateAnimators()) {
                    return false;
                }
                battle.endFrame();
                spawnReserves();
                break;
            case 6:
                if (!battle.allEnemiesDefeated()) {
                    return false;
                }
                actor.state = 0;
                actor.actionId = 0;
                actor.partnerIndex = 0;
                phase = 0;
                resolveState();
                return true;
            default:
                return false;
        }
        phase++;
        return false;
    }

    /**
     * Per-frame driver for battle.pendingAnim while its minX is nonzero. count rises by one each
     * call, and the first minX action layers are shown when count reaches 0 and hidden when total
     * runs out. For example, a count of -3 shows them on the third call.
     */
    void tickTimer()
    {
        StatCounters timer = battle.pendingAnim;
        if (timer.minX == 0) {
            return;
        }
        timer.count++;
        if (timer.count < 0) {
            return;
        }
        if (timer.count == 0) {
            for (int i = 0; i < timer.minX; i++) {
                battle.getActionLayer(i).markVisible();
            }
        }
        timer.total--;
        if (timer.total == 0) {
            for (int i = 0; i < timer.minX; i++) {
                battle.getActionLayer(i).clearVisible();
            }
            timer.minX = 0;
        }
    }

    /**
     * Player turn for state 5. It returns true at once if the unit is no longer actionable. Phase
     * 0 loads 4, phase 1 shifts the unit's layer for four frames, and phase 2 waits 60 frames,
     * then rolls. Success sets action 11 on all four players and spends 30 frames shifting the
     * selectable ones before returning true. Failure starts sequence 10, shifts the unit back for
     * four frames and resets it.
     */
    boolean stepCast(int index)
    {
        int lastEvent = battle.lastEventCode;
        EnemyUnit playerState = battle.getPlayerState(unitIndex);
        if (!battle.isUnitActionable(unitIndex)) {
            return true;
        }
        switch (phase) {
            case 0:
                counter = 4;
                break;
            case 1:
                if (counter-- > 0) {
                    battle.shiftLayer(unitIndex, 2, 0);
                    return false;
                }
                counter = 60;
                break;
            case 2: {
                if (counter-- > 0) {
                    return false;
                }
                int choice;
                // A state row with nonzero flags always fails and stage 1 always succeeds.
                // Otherwise the player's speed + skillPower + luck is drawn against the average
                // over active enemies of level + ((strength - 100) >> 4), and the player fails
                // when its draw is not above the enemies' draw. For example, level 10 with
                // strength 132 counts as 10 + 2 = 12.
                if (Roster.getStateRow(lastEvent).flags == 0) {
                    if (battle.stage == 1) {
                        choice = 1;
                    } else {
                        // The player's speed (Unit's, as the turn order reads it), not its item
                        // picker value.
                        int sumA = ((Unit) playerState).speed + playerState.skillPower + playerState.luck;
                        int sumB = 0;
                        int count = 0;
                        for (int k = 0; k < 9; k++) {
                            if (battle.isEnemyActive(k)) {
                                Stats stats = StatsRegistry.createPreset(battle.enemyUnits[k].index);
                                sumB += ((stats.level + ((stats.strength - 100) >> 4)));
                                count++;
                            }
                        }
                        int avg = sumB / count;
                        if (battle.randomBelow(sumA) <= battle.randomBelow(avg)) {
                            choice = 0;
                        } else {
                            choice = 1;
                        }
                    }
                } else {
                    choice = 0;
                }
                if (choice != 0) {
                    for (int k = 0; k < 4; k++) {
                        battle.setUnitAction(k, 11);
                    }
                    SeManager.resumeSystemSe(278);
                    counter = 30;
                    phase++;
                } else {
                    battle.startActionSequence(index, 10);
                    counter = 4;
                    phase = 4;
                }
                return false;
            }
            case 3:
                // The success path ends with battle.experience at 4 and levelsA[1] at 3 and
                // returns without calling resolveState.
                if (counter-- == 0) {
                    battle.experience = 4;
                    counter = 0;
                    phase = 0;
                    battle.levelsA[1] = 3;
                    return true;
                }
                for (int k = 0; k < 4; k++) {
                    if (battle.isUnitSelectable(k)) {
                        battle.shiftLayer(k, 3, 0);
                    }
                }
                return false;
            case 4:
                if (counter-- == 0) {
                    battle.playerUnits[unitIndex].state = 255;
                    battle.resetUnitState(unitIndex);
                    battle.chooseUnitAction(unitIndex);
                    battle.syncUnitPosition(unitIndex);
                    counter = 0;
                    phase = 0;
                    return true;
                }
                battle.shiftLayer(index, -2, 0);
                return false;
            default:
                return false;
        }
        phase++;
        return false;
    }
    
    /**
     * Leaves order untouched. It resets all 13 digit animators, points layerPanel at
     * flushedSprites, and draws digits for each slot that has a target and lacks flag 128, passing
     * the slot's flags and amount.
     */
    void resetTurnOrder()
    {
        for (int i = 0; i < 13; i++) {
            battle.animations[i].reset();
        }
        battle.layerPanel = battle.flushedSprites;
        for (int i = 0; i < 13; i++) {
            int slotTarget = battle.actionStates[i].targetIndex;
            int amount = battle.actionStates[i].amount;
            int flags = battle.actionStates[i].flags;
            if (slotTarget != 255 && (flags & 128) == 0) {
                battle.drawDigits(slotTarget, flags, amount);
            }
        }
    }

    /**
     * Turn for an enemy in state 11, the state planActions gives an enemy that fails canAct. Once
     * the enemy animation is done, it shows the enemy's status entry and quad 1, empties the enemy
     * slot with resetEnemy and plays sound 280. Phase 2 then waits on allEnemiesDefeated before
     * removing the window and returning true. spawnReserves is not called here, so this enemy
     * yields no reward through this path.
     */
    boolean stepItem(int index)
    {
        int enemyIndex = battle.getEnemyState(index).index;
        // Converts the unit index 4..12 into the enemy slot 0..8 that resetEnemy takes.
        int slotIndex = index - 4;
        switch (phase) {
            case 0:
                battle.hideAllEnemies();
                battle.resetTimer();
                phase++;
                break;
            case 1:
                if (!battle.stepEnemyAnim(index)) {
                    battle.runOpeningEvent(5);
                    battle.uiFrame.mode = 0;
                    battle.uiFrame.value = enemyIndex;
                    battle.uiFrame.param = 3;
                    battle.drawCommands.selectPage(3);
                    battle.uiFrame.result = battle.drawCommands.getStatusIndexed(enemyIndex);
                    battle.uiFrame.setSavedValue(battle.drawCommands.getStatus(enemyIndex));
                    battle.drawCommands.selectList(1);
                    battle.renderer.setCurrentWindow(1);
                    battle.drawCommands.makeCurrent();
                    battle.drawCommands.selectPage(0);
                    battle.renderer.setLayer(5);
                    battle.renderer.drawQuadMode(1, 240, 8, -1, (short) 0, 2);
                    battle.resetEnemy(slotIndex);
                    SeManager.resumeSystemSe(280);
                    phase++;
                    counter = 60;
                }
                break;
            case 2:
                if (battle.allEnemiesDefeated()) {
                    battle.playCueFor(5);
                    battle.renderer.setFrame((short) 1, 5);
                    battle.drawCommands.removeByCode(1, 5);
                    battle.showAllUnits();
                    phase = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Returns 2 when no player is active, 0 when some enemy is still active, and 1 when players
     * remain but no enemy does. It makes the same scans as resolveState without writing
     * battle.experience.
     */
    int countAliveSides()
    {
        int i;
        for (i = 0; i < 4 && !battle.isPlayerActive(i); i++) {}
        if (i == 4) {
            return 2;
        }
        for (int k = 0; k < 9; k++) {
            if (battle.isEnemyActive(k)) {
              return 0;
            }
        }
        return 1;
    }

    /**
     * Rolls a physical attack of the unit at index on its partner into slot 0. Both callers
     * already hold index in unitIndex, so computeCharge works on this attacker before the slots
     * are reset.
     */
    void prepareAttack(int index)
    {
        ActionSlot slot = battle.actionStates[0];
        computeCharge();
        int attack = actor.attack;
        int maxDamage = actor.maxDamage;
        battle.resetActionStates();

        unitIndex = index;
        actor = battle.getUnitState(unitIndex);
        targetIndex = actor.partnerIndex;
        target = battle.getUnitState(targetIndex);
        int attack2 = actor.attack;
        int maxDamage2 = actor.maxDamage;
        slot.actorIndex = unitIndex;
        slot.targetIndex = targetIndex;
        slot.flags = 1;

        // checkBonusRoll may spend 25 mp here, once per attack, whether or not any hit lands.
        boolean bonus = checkBonusRoll();

        int hitRate;
        // hitRate starts at 205, or 165 when the actor has flags bit 8, and gains 40 when the
        // target has bit 8. When the target has bit 16 or 32, attack2 grows by a quarter;
        // otherwise hitRate gains atkBonus - defense. For example, 205 + 10 - 30 gives 185,
        // against a draw of randomBelow(201).
        if ((actor.flags & 8) != 0) {
            hitRate = 165;
        } else {
            hitRate = 205;
        }
        if ((target.flags & 8) != 0) {
            hitRate += 40;
        }
        // A tag match, attack tags against weak tags or defense tags against resist tags, adds 40
        // to hitRate and 4 to attack2.
        if ((actor.attackTags & target.weakTags) != 0 || (actor.defenseTags & target.resistTags) != 0) {
            hitRate += 40;
            attack2 += 4;
        }
        if ((target.flags & 48) != 0) {
            attack2 += (attack2 >> 2);
        } else {
            hitRate += (actor.atkBonus - target.defense);
        }

        // hitRate is floored at 1, so a hit stays possible on a draw of 0 or 1.
        if (hitRate <= 0) {
            hitRate = 1;
        }
        // maxDamage2 is the threshold for the bonus: a hit whose draw is below it, and never above
        // hitRate, adds the actor's attack and sets flag 8.
        if (hitRate < maxDamage2) {
            maxDamage2 = hitRate;
        }

        // Swings are hitCount times attackCount, clamped to 1..99. For example, 3 and 2 give 6
        // swings, and an attackCount of 0 still gives one.
        int hitCount = actor.hitCount * actor.attackCount;
        if (hitCount <= 0) {
            hitCount = 1;
        }
        if (hitCount > 99) {
            hitCount = 99;
        }

        for (int hit = 0; hit < hitCount; hit++) {
            int roll = battle.randomBelow(201);
            if (hitRate >= roll) {
                // Damage is attack2 plus a draw of randomBelow(attack2 + 1), capped at 255, minus
                // shieldValue with a floor of 1. For example, attack2 40, a draw of 15 and a
                // shield of 20 give 35.
                int damage = battle.randomBelow(attack2 + 1) + attack2;
                if (damage > 255) {
                    damage = 255;
                }

                int amount;
                if (damage - target.shieldValue < 1) {
                    amount = 1;
                } else {
                    amount = damage - target.shieldValue;
                }
                if (roll < maxDamage2 || bonus) {
                    amount += actor.attack;
                    slot.flags |= 8;
                }
                // Damage from every hit piles up in slot 0, capped at 99999, and hits counts the
                // swings that landed.
                int total = amount + slot.amount;
                int capped = 99999;
                if (total <= 99999) {
                    capped = total;
                }
                slot.amount = capped;
                slot.hits++;

                // Only an actor with an effectId against a player target can inflict a status. The
                // chance is 101, or 0 on an immune tag match, minus resist with a floor of 0, so
                // resist 40 gives 61 against randomBelow(201). Success sets flag 4 and stores
                // effectId in extra.
                if (actor.effectId != 0 && targetIndex < 4) {
                    int chance = 101;
                    if ((actor.attackTags & target.immuneTags) != 0) {
                        chance = 0;
                    }
                    int value;
                    if (chance > target.resist) {
                        value = chance - target.resist;
                    } else {
                        value = 0;
                    }
                    if (slot.amount == 0) {
                        value++;
                    }
                    if (value > battle.randomBelow(201)) {
                        slot.flags |= 4;
                        slot.extra = actor.effectId;
                    }
                }
            }
        }

        // The later adjustments run in a fixed order: the jobId 61 split, the accessory 22 block,
        // miss marking, weapon 44 recovery, status application, halving, and finally the wipe for
        // an unselectable target. A later step overwrites an earlier one, so a player hitting an
        // unselectable target always ends at flags 144.
        splitTargets(battle.actionStates);
        applyFlag(slot, actor.attackTags);
        if (slot.hits == 0) {
            // A miss on a player target with no flags in mask 51 and a weaponId above 0 also gets
            // bit 64 on a coin draw, which sends an enemy actor through its flag-64 animation.
            slot.flags |= 16;
            if (targetIndex < 4 && (target.flags & 51) == 0 && battle.getUnitState(targetIndex).weaponId > 0
                    && battle.randomBelow(2) != 0) {
                slot.flags |= 64;
            }
        }
        tryRecover(slot);
        if ((slot.flags & 4) != 0) {
            // The effect id itself is OR-ed into the target's flags, so extra is used both as an
            // id for setUnitFlag and as a bit mask.
            target.flags |= slot.extra;
            battle.setUnitFlag(targetIndex, actor.effectId);
            battle.resetUnitStats(targetIndex);
        }
        if ((target.flags & 256) != 0) {
            // The product is truncated, so 35 becomes 17.
            slot.amount = (int) (slot.amount * 0.5f);
        }
        if (unitIndex < 4 && !battle.isUnitSelectable(targetIndex)) {
            slot.amount = 0;
            slot.hits = 0;
            slot.extra = 0;
            slot.flags = 144;
        }
    }
    
    /**
     * Returns 1 for ids of 33 and up and 0 below. stepMove uses it to choose the extra layer with
     * sound 163 over the badge layer with sound 164.
     */
    int isHeavy(int index)
    {
        return index >= 33 ? 1 : 0;
    }
    
    void planActions()
    {
        // The players' commands of the round (SequenceMachine) become the states their turns run,
        // with the target their picker left (radius for fight, speed for an item, span for magic)
        // and the move row.
        for (int i = 0; i < 4; i++) {
            EnemyUnit player = battle.playerUnits[i];
            player.state = player.command;
            player.partnerIndex = player.command == 0 ? player.radius
                    : player.command == 3 ? player.speed : player.span;
            player.actionId = player.moveIndex;
        }
        // Each enemy starts the round at state 255 with partner 255, which update ends at once. It
        // keeps that state while inactive, in stage 1, or with flags in mask 51. Flag 128 gives
        // state 9 with a mode-1 partner, and failing canAct gives state 11.
        for (int i = 0; i < 9; i++) {
            Enemy enemy = battle.enemyUnits[i];
            enemy.state = 255;
            enemy.actionId = 0;
            enemy.partnerIndex = 255;
            enemy.slotIndex = i + 4;
            if (!battle.isEnemyActive(i)) {
                continue;
            }
            Preset sequence = Roster.getPackedTable(Roster.indexMap[enemy.index]);
            if (battle.stage == 1) {
                continue;
            }
            if ((enemy.flags & 51) != 0) {
                continue;
            }
            int newParam;
            if ((enemy.flags & 128) != 0) {
                int[] values = {enemy.partnerIndex};
                battle.rollEnemyAction(1, values);
                newParam = values[0];
                enemy.partnerIndex = newParam;
                enemy.state = 9;
                continue;
            }
            if (!canAct(i)) {
                enemy.state = 11;
                continue;
            }
            // Unless weapon class is 8 and the tick count is a multiple of 5, an enemy with flags
            // 64, or one losing the baseX draw, uses statsB when baseY beats randomBelow(128) and
            // otherwise attacks in state 9 on a mode-0 partner. An enemy winning the baseX draw
            // uses statsA. On weapon class 8 and a multiple-of-5 tick, every enemy that gets this
            // far uses action 102 on partner 1.
            if (battle.getWeaponClass() != 8 || battle.getTicks() % 5 != 0) {
                if ((enemy.flags & 64) != 0 || sequence.baseX <= battle.randomBelow(200)) {
                    if (sequence.baseY > battle.randomBelow(128)) {
                        pickAttackB(i);
                        continue;
                    }
                    int[] values = {enemy.partnerIndex};
                    battle.rollEnemyAction(0, values);
                    newParam = values[0];
                    enemy.partnerIndex = newParam;
                    enemy.state = 9;
                } else {
                    pickAttack(i);
                }
                continue;
            } else {
                Enemy enemy2 = battle.enemyUnits[i];
                enemy2.state = 10;
                enemy2.actionId = 102;
                enemy2.partnerIndex = 1;
            }
        }
    }
    
    /**
     * Priority is speed + randomBelow(40), plus speedBonus for enemies, kept within 0..255. Units
     * are taken highest first, each once (one at 0 last); ties go to the lower index because only
     * a strictly larger value replaces the best. Also resets nextIndex and phase for the new round.
     */
    void sortByPriority()
    {
        int[] priorities = new int[13];
        {
            for (int i = 0; i < 13; i++) {
                // For example, speed 30 and a draw of 25 give 55, while an enemy whose speedBonus
                // is -70 would be clamped to 0.
                int value = battle.getUnitState(i).speed + battle.randomBelow(40);
                if (i >= 4) {
                    value += battle.getUnitState(i).speedBonus;
                }
                value = value < 0 ? 0 : value;
                if (value > 255) {
                    value = 255;
                }
                priorities[i] = value;
            }
        }

        int i = 0;
        for (int rank = 0; rank < 13; rank++) {
            int best = 0;
            int bestValue = -1;
            for (int k = 0; k < 13; k++) {
                if (bestValue < priorities[k]) {
                    bestValue = priorities[k];
                    best = k;
                }
            }
            order[i] = best;
            priorities[best] = -1;
            i++;
        }

        phase = 0;
        nextIndex = 0;
    }

    /**
     * Dispatches on the state copied from the actor by advanceToNext. States 0, 1, 3 and 5 are
     * player turns and 9, 10 and 11 are enemy turns. Any other state, such as 255, reports the
     * turn as done at once.
     */
    public boolean update() {
        boolean done;
        switch (state) {
            case 0:
                done = stepPlayer();
                break;
            case 1:
                done = stepMove();
                break;
            case 3:
                done = stepSkill();
                break;
            case 5:
                done = stepCast(unitIndex);
                break;
            case 9:
                done = stepEnemy(unitIndex);
                break;
            case 10:
                done = stepRetreat(unitIndex);
                break;
            case 11:
                done = stepItem(unitIndex);
                break;
            default:
                done = true;
        }
        return done;
    }
    
    /**
     * Player turn for state 1, using the move row of actionId. It returns true at once if the
     * player is inactive. Phase 0 shows the name, starts sequence 4 and subtracts column 8 of the
     * row from mp. Phase 1 shows the badge or extra layer at the unit by isHeavy, and phase 2
     * hides it again. Phase 3 builds the target slots and plays the script from column 5; the
     * later phases mirror stepPlayer.
     */
    boolean stepMove()
    {
        if (!battle.isPlayerActive(unitIndex)) {
            return true;
        }

        int actionId = actor.actionId;
        int heavy = isHeavy(actionId);
        switch (phase) {
            case 0:
                battle.runOpeningEvent(5);
                dispatcher.setupWithFrame(65, battle.renderer.layerState(1), 5, -1);
                GameState4.getGame().logEvent3(240, 8, 1, dispatcher, actionId, 0);
                battle.startActionSequence(unitIndex, 4);
                actor.mp -= tableE[actionId][8];
                break;
            case 1:
                if (battle.isStateActive(unitIndex)) {
                    return false;
                }
                battle.hideAllEnemies();
                if (heavy == 0) {
                    SeManager.resumeSystemSe(164);
                    battle.startActionSequence(unitIndex, 9);
                    battle.getBadgeLayer().setDefaults();
                    battle.getBadgeLayer().markVisible();
                    battle.getBadgeLayer().setSourceX(battle.computeX(unitIndex, 1));
                    battle.getBadgeLayer().setSourceY(battle.computeY(unitIndex, 1));
                } else if (heavy == 1) {
                    SeManager.resumeSystemSe(163);
                    battle.startActionSequence(unitIndex, 9);
                    battle.getExtraLayer().setDefaults();
                    battle.getExtraLayer().markVisible();
                    battle.getExtraLayer().setSourceX(battle.computeX(unitIndex, 1));
                    battle.getExtraLayer().setSourceY(battle.computeY(unitIndex, 1));
                }
                battle.advanceMenuPhase(25);
                break;
            case 2:
                if (battle.isStateActive(unitIndex)) {
                    return false;
                }
                battle.playCueFor(5);
                MusicPlayer.getInstance().setStageRange(1, 5);
                DrawState menu;
                if (heavy == 0) {
                    menu = battle.getBadgeLayer();
                } else {
                    menu = battle.getExtraLayer();
                }
                menu.clearVisible();
                battle.startActionSequence(unitIndex, 0);
                battle.setActionState(unitIndex, 0);
                break;
            case 3:
                {
                    int animationId = tableE[actionId][5];
                    prepareAttackTargets();
                    // The actor's state is set to 255 before the script starts, so applyEffects
                    // sees this unit as having no pending action.
                    actor.state = 255;
                    renderer.begin(animationId, (short) targetX, (short) targetY, spread);
                }
                break;
            case 4:
                renderer.processScript();
                if (renderer.getState() != 0) {
                    return false;
                }
                battle.beginFrame();
                // applyEffects runs before endTurnEffects, so status bits and buffs are in place
                // when the slot amounts are applied.
                applyEffects();
                endTurnEffects();
                resetTurnOrder();
                battle.showAllUnits();
                break;
            case 5:
                if (!updateAnimators()) {
                    return false;
                }
                battle.endFrame();
                spawnReserves();
                break;
            case 6:
                if (!battle.allEnemiesDefeated()) {
                    return false;
                }
                battle.startActionSequence(unitIndex, 5);
                break;
            case 7:
                if (battle.isStateActive(unitIndex)) {
                    return false;
                }
                battle.playerUnits[unitIndex].state = 255;
                battle.resetUnitState(unitIndex);
                battle.chooseUnitAction(unitIndex);
                phase = 0;
                resolveState();
                return true;
            default:
                return false;
        }
        phase++;
        return false;
    }
    
    /**
     * Starts from countHealers, which fills player slots 0..3. It adds one slot for each active
     * enemy whose preset has flag 128: a self-targeted restore (32 and 256) of a twentieth of its
     * hp, so 400 gives 20. stepFinish skips its display steps when the total is 0.
     */
    int countReady()
    {
        Enemy[] enemies = battle.enemyUnits;
        ActionSlot[] slots = battle.actionStates;
        int count = countHealers();

        for (int i = 0; i < 9; i++) {
            if (!battle.isEnemyActive(i)) {
                continue;
            }
            if ((StatsRegistry.createPreset(enemies[i].index).flags & 128) == 0) {
                continue;
            }
            int slotIndex = i + 4;
            slots[slotIndex].actorIndex = slotIndex;
            slots[slotIndex].targetIndex = slotIndex;
            slots[slotIndex].amount = enemies[i].hp / 20;
            slots[slotIndex].flags = 32;
            slots[slotIndex].flags |= 256;
            count++;
        }
        return count;
    }
    
    /**
     * Fills a damage slot (flags 1, without 32) for each active player with flags bit 4, worth a
     * twentieth of hp (300 gives 15). endTurnEffects subtracts that amount from currentHp in
     * stepFinish's phase 20.
     */
    int countReadyPlayers()
    {
        EnemyUnit[] playerUnits = battle.playerUnits;
        ActionSlot[] slots = battle.actionStates;
        int count = 0;

        for (int i = 0; i < 4; i++) {
            if (!battle.isPlayerActive(i)) {
                continue;
            }
            if ((4 & playerUnits[i].flags) == 0) {
                continue;
            }
            slots[i].actorIndex = i;
            slots[i].targetIndex = i;
            slots[i].amount = playerUnits[i].hp / 20;
            slots[i].flags = 1;
            count++;
        }
        return count;
    }
    
    /**
     * End-of-round pass over two sets of slots. Healer and flag-128 enemy restores are drawn as
     * digits and applied once the animators stop. Damage slots for players with flags bit 4 are
     * then drawn and applied in phase 20, which also resets the four players and calls
     * resolveState. An empty set jumps straight ahead, from 0 to 10 or from 10 to 20.
     */
    boolean stepFinish()
    {
        switch (phase) {
            default:
                return false;
                
            case 0:
                battle.resetActionStates();
                if (countReady() == 0) {
                    phase = 10;
                    return false;
                }
                phase++;
                return false;

            case 1:
                battle.beginFrame();
                resetTurnOrder();
                phase++;
                return false;

            case 2:
                if (!updateAnimators()) {
                    return false;
                }
                battle.endFrame();
                endTurnEffects();
                phase = 10;
                return false;

            case 10:
                battle.resetActionStates();
                if (countReadyPlayers() == 0) {
                    phase = 20;
                    return false;
                }
                phase++;
                return false;

            case 11:
                battle.beginFrame();
                resetTurnOrder();
                phase++;
                return false;

            case 12:
                if (!updateAnimators()) {
                    return false;
                }
                battle.endFrame();
                phase = 20;
                return false;

            case 20:
                endTurnEffects();
                for (int i = 0; i < 4; i++) {
                    battle.resetUnitState(i);
                }
                phase = 0;
                resolveState();
                return true;
        }
    }
    
    /**
     * Player turn for state 3, keyed by the unit's selected tile. This method sets phase itself
     * rather than incrementing it after the switch. An actor whose actionId is 0 shows quad 0 for
     * 65 frames in phase 8 and finishes through phase 7 with no effect. Any other action plays
     * column 5's script and applies it as stepMove does. It ends with finishSkillAction and does
     * not call resolveState.
     */
    boolean stepSkill()
    {
        int tileX = battle.selectedTiles[unitIndex].x;
        int tileY = battle.selectedTiles[unitIndex].y;
        switch (phase) {
            case 0:
                battle.setCurrentUnit(unitIndex);
                battle.hideAllEnemies();
                battle.startActionSequence(unitIndex, 4);
                battle.runOpeningEvent(5);
                dispatcher.setupWithFrame(65, battle.renderer.layerState(1), 5, -1);
                GameState4.getGame().logEvent(240, 8, 1, dispatcher, tileX, tileY, 0);
                phase++;
                break;
            case 1:
                if (battle.isStateActive(unitIndex)) {
                    return false;
                }
                battle.startActionSequence(unitIndex, 9);
                phase++;
                break;
            case 2:
                if (battle.isStateActive(unitIndex)) {
                    return false;
                }
                battle.startActionSequence(unitIndex, 0);
                battle.setActionState(unitIndex, 0);
                Unit unit = actor;
                unit.state = 255;
                if (unit.actionId == 0) {
                    MusicPlayer.getInstance().setStageRange(1, 5);
                    battle.drawCommands.selectList(1);
                    battle.renderer.setCurrentWindow(1);
                    battle.drawCommands.makeCurrent();
                    battle.drawCommands.selectPage(0);
                    battle.renderer.setLayer(5);
                    battle.renderer.drawQuadMode(0, 240, 8, -1, (short) 0, 2);
                    counter = 64;
                    phase = 8;
                } else {
                    MusicPlayer.getInstance().setStageRange(1, 5);
                    battle.renderer.setFrame((short) 1, 5);
                    battle.drawCommands.removeByCode(1, 5);
                    phase++;
                }
                return false;
            case 3:
                {
                    int actionParam = tableE[actor.actionId][5];
                    // A tile y of 20 to 22 computes the targets with skillPower 45 and restores
                    // the actor's own value right after, so only this roll sees it.
                    if (tileY >= 20 && tileY <= 22) {
                        int savedPower = actor.skillPower;
                        actor.skillPower = 45;
                        prepareAttackTargets();
                        actor.skillPower = savedPower;
                    } else {
                        prepareAttackTargets();
                    }
                    renderer.begin(actionParam, (short) targetX, (short) targetY, 0);
                    phase++;
                }
                break;
            case 4:
                renderer.processScript();
                if (renderer.getState() != 0) {
                    return false;
                }
                battle.beginFrame();
                applyEffects();
                endTurnEffects();
                resetTurnOrder();
                battle.showAllUnits();
                phase++;
                break;
            case 5:
                if (!updateAnimators()) {
                    return false;
                }
                battle.endFrame();
                spawnReserves();
                phase++;
                break;
            case 6:
                if (!battle.allEnemiesDefeated()) {
                    return false;
                }
                battle.startActionSequence(unitIndex, 5);
                phase++;
                break;
            case 7:
                if (battle.isStateActive(unitIndex)) {
                    return false;
                }
                battle.resetUnitState(unitIndex);
                battle.chooseUnitAction(unitIndex);
                battle.finishSkillAction(unitIndex);
                phase = 0;
                return true;
            case 8:
                if (counter-- > 0) {
                    return false;
                }
                battle.showAllUnits();
                battle.playCueFor(5);
                battle.startActionSequence(unitIndex, 5);
                battle.renderer.setFrame((short) 1, 5);
                battle.drawCommands.removeByCode(1, 5);
                phase = 7;
                break;
        }
        return false;
    }
    
    /**
     * Resets the slots and fills them for a table move, taking column 1 for targeting, 2 for
     * power, 3 for a tag bit, 4 for the kind handled below and 6 for a base value. For a player
     * actor, column 1 bit 1 targets every active enemy (slot k gets k + 4) and bit 8 targets all
     * four players; for an enemy actor the two bits are swapped. Bit 4 targets the actor and no
     * bit targets the partner.
     */
    void prepareAttackTargets()
    {
        int actionId = actor.actionId;
        int flagsA = tableE[actionId][1];
        int power = tableE[actionId][2];
        int bit = tableE[actionId][3];
        int kind = tableE[actionId][4];
        int baseValue = tableE[actionId][6];
        int skillLevel = actor.skillPower;

        ActionSlot[] slots = battle.actionStates;
        battle.resetActionStates();
        slots[0].actorIndex = unitIndex;
        targetX = unitIndex;
        spread = 0;

        // skillLevel is floored at 1 so the level formula of kinds 1 and 2 never starts from 0;
        // actor.skillPower itself keeps its value.
        if (skillLevel == 0) {
            skillLevel = 1;
        }

        if (unitIndex < 4) {
            if ((flagsA & 1) != 0) {
                for (int k = 0; k < 9; k++) {
                    if (battle.isEnemyActive(k)) {
                        slots[k].targetIndex = k + 4;
                    }
                }
                targetY = 4;
            } else {
                if ((flagsA & 8) != 0) {
                    for (int k = 0; k < 4; k++) {
                        slots[k].targetIndex = k;
                    }
                    targetY = 0;
                } else {
                    if ((flagsA & 4) != 0) {
                        slots[0].targetIndex = unitIndex;
                        targetY = unitIndex;
                    } else {
                        slots[0].targetIndex = actor.partnerIndex;
                        targetY = actor.partnerIndex;
                    }
                }
            }
        } else {
            if ((flagsA & 1) != 0) {
                for (int k = 0; k < 4; k++) {
                    slots[k].targetIndex = k;
                }
                targetY = 0;
            } else {
                if ((flagsA & 8) != 0) {
                    for (int k = 0; k < 9; k++) {
                        if (battle.isEnemyActive(k)) {
                            slots[k].targetIndex = k + 4;
                        }
                    }
                    targetY = 4;
                } else {
                    if ((flagsA & 4) != 0) {
                        slots[0].targetIndex = unitIndex;
                        targetY = unitIndex;
                    } else {
                        slots[0].targetIndex = actor.partnerIndex;
                        targetY = actor.partnerIndex;
                    }
                }
            }
        }

        // Each targeted slot is resolved in turn, and targetIndex and target are left on the last
        // one. In most kinds, a side-wide move (column 1 bits 1 or 8) drops a target with flags
        // bits 1 or 2 by setting its slot back to 255.
        for (int k = 0; k < 13; k++) {
            if (slots[k].targetIndex == 255) {
                continue;
            }
            targetIndex = slots[k].targetIndex;
            target = battle.getUnitState(targetIndex);

            int chance;
            switch (kind) {
                case 19: {
                    // Restore kind. Flag 32 plus baseValue bit 1 (flag 256, currentHp) and bit 2
                    // (flag 512, mp) choose what endTurnEffects raises by power; a target with
                    // flags bits 1 or 2 misses.
                    if ((flagsA & 9) != 0 && (target.flags & 3) != 0) {
                        slots[k].targetIndex = 255;
                        break;
                    }
                    slots[k].flags |= 32;
                    if ((baseValue & 1) != 0) {
                        slots[k].flags |= 256;
                    }
                    if ((baseValue & 2) != 0) {
                        slots[k].flags |= 512;
                    }
                    if ((target.flags & 3) != 0) {
                        slots[k].flags |= 16;
                    } else {
                        slots[k].amount = power;
                        slots[k].hits = 1;
                        slots[k].flags |= 4;
                    }
                    break;
                }
                // Applies only if the target has one of power's bits. With bit 1, it restores
                // target.hp when baseValue is 255 and 1 otherwise; without bit 1 it gets flag 128,
                // which hides its digits. extra = power lets applyEffects clear those bits.
                case 8:
                    slots[k].flags |= 32;
                    if ((target.flags & power) != 0) {
                        if ((target.flags & 1) != 0) {
                            slots[k].flags |= 256;
                            if (baseValue == 255) {
                                slots[k].amount = target.hp;
                            } else {
                                slots[k].amount = 1;
                            }
                        } else {
                            slots[k].flags |= 128;
                        }
                        slots[k].hits = 1;
                        slots[k].extra = power;
                        slots[k].flags |= 4;
                    } else {
                        slots[k].flags |= 16;
                    }
                    break;
                case 3: {
                    if ((flagsA & 9) != 0 && (target.flags & 3) != 0) {
                        slots[k].targetIndex = 255;
                        break;
                    }
                    if ((target.flags & power) != 0) {
                        slots[k].flags |= 16;
                        break;
                    }
                    // Hit chance pattern shared by several kinds: 148 + baseValue - resist, minus
                    // 148 on an immune tag match and plus 40 on a weak one, must reach
                    // randomBelow(201). For example, baseValue 20 and resist 50 give 118.
                    chance = 148 + baseValue - target.resist;
                    if ((target.immuneTags & bit) != 0) {
                        chance -= 148;
                    }
                    if ((target.weakTags & bit) != 0) {
                        chance += 40;
                    }
                    if (chance < battle.randomBelow(201)) {
                        slots[k].flags |= 16;
                    } else {
                        slots[k].hits = 1;
                        slots[k].extra = power;
                        slots[k].flags |= 128;
                        slots[k].flags |= 4;
                        // Unlike kind 4, the status bits are set on the target right away, before
                        // the script plays; applyEffects later reads extra for the state changes.
                        battle.setUnitFlag(slots[k].targetIndex, power);
                    }
                    break;
                }
                case 17: {
                    if ((flagsA & 9) != 0 && (target.flags & 3) != 0) {
                        slots[k].targetIndex = 255;
                        break;
                    }
                    chance = 148 + baseValue - target.resist;
                    if ((target.immuneTags & bit) != 0) {
                        chance -= 148;
                    }
                    if ((target.weakTags & bit) != 0) {
                        chance += 40;
                    }
                    if (chance < battle.randomBelow(201)) {
                        slots[k].flags |= 16;
                    } else {
                        slots[k].hits = 1;
                        slots[k].flags |= 4;
                        slots[k].flags |= 128;
                    }
                    break;
                }
                case 7: {
                    if ((flagsA & 9) != 0
                            && (target.flags & 3) != 0) {
                        slots[k].targetIndex = 255;
                        break;
                    }
                    slots[k].flags |= 256;
                    slots[k].flags |= 32;
                    if ((target.flags & 3) != 0) {
                        slots[k].flags |= 16;
                    } else {
                        // Restore of (power + skillLevel) * baseValue plus a draw of
                        // randomBelow(luck >> 1), capped at 9999. For example, 10 and 20 with
                        // baseValue 3 give 90 before the draw.
                        chance = (power + skillLevel) * baseValue
                                + battle.randomBelow(target.luck >> 1);
                        slots[k].amount = chance <= 9999 ? chance : 9999;
                        slots[k].hits = 1;
                        slots[k].flags |= 4;
                    }
                    break;
                }
                case 4: {
                    if ((flagsA & 9) != 0
                            && (target.flags & 3) != 0) {
                        slots[k].targetIndex = 255;
                        break;
                    }
                    // Same roll as kind 17 but also stores power in extra; applyEffects then
                    // lowers the target's attackCount.
                    chance = 148 + baseValue - target.resist;
                    if ((target.immuneTags & bit) != 0) {
                        chance -= 148;
                    }
                    if ((target.weakTags & bit) != 0) {
                        chance += 40;
                    }
                    if (chance < battle.randomBelow(201)) {
                        slots[k].flags |= 16;
                    } else {
                        slots[k].hits = 1;
                        slots[k].extra = power;
                        slots[k].flags |= 4;
                        slots[k].flags |= 128;
                    }
                    break;
                }
                case 1:
                case 2: {
                    if ((flagsA & 9) != 0
                            && (target.flags & 3) != 0) {
                        slots[k].targetIndex = 255;
                        break;
                    }
                    // Kind 2 damages only targets whose resistTags has bit 8; any other target
                    // takes a single hit of 0.
                    if (kind == 2
                            && (target.resistTags & 8) == 0) {
                        slots[k].hits = 1;
                        slots[k].amount = 0;
                        break;
                    }
                    chance = 148 + baseValue - target.resist;
                    int level;
                    // The level is skillLevel / 10 up to 49, and (skillLevel - 50) / 16 + 5 from
                    // 50 on, at least 1. So 30 gives 3 and 82 gives 7.
                    if (skillLevel <= 49) {
                        level = skillLevel / 10;
                    } else {
                        level = (skillLevel - 50) / 16 + 5;
                    }
                    if (level == 0) {
                        level = 1;
                    }
                    // For example, level 3, power 20, skillPower 30 and luck 10 give 60 + 20 plus
                    // a draw below 5. An immune match removes half, rounded so 45 leaves 22, and a
                    // weak match adds half. A successful chance roll adds skillLevel / 5.
                    int value = level * power
                            + ((actor.skillPower + actor.luck) >> 1)
                            + battle.randomBelow(actor.luck >> 1);
                    if ((target.immuneTags & bit) != 0) {
                        chance -= 148;
                        value -= (value >> 1);
                    }
                    if ((target.weakTags & bit) != 0) {
                        chance += 40;
                        value += (value >> 1);
                    }
                    if (chance >= battle.randomBelow(201)) {
                        value += skillLevel / 5;
                    }

                    // After the terrain boost, a player target loses an eighth of the value, a
                    // quarter when resist is above 100, or half above 200. The value is then
                    // clamped to 0..9999.
                    value = boostForTerrain(value, actionId);
                    if (targetIndex < 4) {
                        value -=
                                target.resist > 200 ? value >> 1
                                        : target.resist > 100 ? value >> 2 : value >> 3;
                    }
                    if (value > 9999) {
                        value = 9999;
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    slots[k].amount = value;
                    slots[k].hits = 1;
                    applyFlag(slots[k], bit);
                    break;
                }
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 16:
                case 20:
                case 21:
                case 22: {
                    // A target free of flags bits 1 and 2 is hit without digits (4 and 128).
                    // Action 35 first needs 212 - resist to reach randomBelow(201). A flagged
                    // target is dropped from side-wide moves and missed otherwise.
                    if ((target.flags & 3) == 0) {
                        if ((actionId == 35)
                                && (212 - target.resist
                                        < battle.randomBelow(201))) {
                            slots[k].flags |= 16;
                        } else {
                            slots[k].hits = 1;
                            slots[k].flags |= 4;
                            slots[k].flags |= 128;
                        }
                    } else if ((flagsA & 9) != 0) {
                        slots[k].targetIndex = 255;
                    } else {
                        slots[k].flags |= 16;
                    }
                    break;
                }
                case 15:
                    slots[k].flags |= 32;
                    slots[k].flags |= 256;
                    // A selectable target receives a 9999 restore of currentHp (32 and 256); any
                    // other target misses.
                    if (battle.isUnitSelectable(targetIndex)) {
                        slots[k].amount = 9999;
                        slots[k].hits = 1;
                        slots[k].flags |= 4;
                    } else {
                        slots[k].flags |= 16;
                    }
                    break;
                case 23: {
                    if ((flagsA & 9) != 0
                            && (target.flags & 3) != 0) {
                        slots[k].targetIndex = 255;
                        break;
                    }
                    // Sets only amount and hits, so with no 32 flag endTurnEffects treats power as
                    // damage.
                    slots[k].amount = power;
                    slots[k].hits = 1;
                    break;
                }
                // Hits every target with no roll and no check of its flags.
                case 24:
                    slots[k].hits = 1;
                    slots[k].flags |= 4;
                    slots[k].flags |= 128;
                    break;
                case 18: {
                    if ((flagsA & 9) != 0
                            && (target.flags & 3) != 0) {
                        slots[k].targetIndex = 255;
                        break;
                    }
                    // Needs currentHp of 300 or less, none of power's bits and no immune match on
                    // the tag bit. On success it sets the bits at once, as kind 3 does.
                    if (target.currentHp <= 300
                            && (target.flags & power) == 0) {
                        if ((target.immuneTags & bit) == 0) {
                            slots[k].hits = 1;
                            slots[k].extra = power;
                            slots[k].flags |= 4;
                            slots[k].flags |= 128;
                            battle.setUnitFlag(slots[k].targetIndex, power);
                        } else {
                            slots[k].flags |= 16;
                        }
                    } else {
                        slots[k].flags |= 16;
                    }
                    break;
                }
                case 5: {
                    if ((flagsA & 9) != 0
                            && (target.flags & 3) != 0) {
                        slots[k].targetIndex = 255;
                        break;
                    }
                    chance = 148 + baseValue - target.resist;
                    if ((target.immuneTags & bit) != 0) {
                        chance -= 148;
                    }
                    if ((target.weakTags & bit) != 0) {
                        chance += 40;
                    }
                    // On success applyEffects takes 40 morale from an enemy target, which makes
                    // canAct's threshold of 80 harder to reach in later rounds.
                    if (chance >= battle.randomBelow(201)) {
                        slots[k].flags |= 4;
                        slots[k].flags |= 128;
                    } else {
                        slots[k].flags |= 16;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Applies the non-damage part of the move to every slot that has a target and no miss bit.
     * Value, effect and a second value come from columns 2, 4 and 6 of the move table. Player
     * targets then get the move's tint below.
     */
    void applyEffects()
    {
        int actionId = actor.actionId;
        int value = tableE[actionId][2];
        int effect = tableE[actionId][4];
        int secondValue = tableE[actionId][6];
        ActionSlot[] slots = battle.actionStates;
        for (int k = 0; k < 13; k++) {
            if (slots[k].targetIndex == 255) {
                continue;
            }
            if ((slots[k].flags & 16) != 0) {
                continue;
            }
            targetIndex = slots[k].targetIndex;
            target = battle.getUnitState(targetIndex);
            switch (effect) {
                case 5: {
                    if (targetIndex >= 4) {
                        if (target.morale > 40) {
                            target.morale -= 40;
                        } else {
                            target.morale = 0;
                        }
                    }
                    break;
                }
                // The bits were already set by setUnitFlag; the test reads the target's whole
                // flags, so a target already carrying a bit of mask 51 also loses its turn. Bit 64
                // cancels a move in state 1 or an enemy action below 65 in state 10, and bit 128
                // puts the target in state 9 with a mode-1 partner.
                case 18:
                    target.flags |= slots[k].extra;
                    if ((target.flags & 51) != 0) {
                        target.state = 255;
                        if (targetIndex < 4) {
                            battle.resetUnitState(targetIndex);
                        }
                    }
                    else if ((slots[k].extra & 64) != 0) {
                        if (target.state == 1) {
                            target.state = 255;
                            battle.resetUnitState(targetIndex);
                        }
                        else if (target.state == 10
                                && target.actionId < 65) {
                            target.state = 255;
                        }
                    }
                    else if ((slots[k].extra & 128) != 0) {
                        target.state = 9;
                        int[] values = {target.partnerIndex};
                        battle.rollEnemyAction(1, values);
                        target.partnerIndex = values[0];
                    }
                    break;
                // Tests extra rather than the target's flags. Bit 128 also calls
                // setEnemyFlag(targetIndex, true), which stepEnemy undoes, and leaves a unit
                // already at state 255 in that state.
                case 3:
                    target.flags |= slots[k].extra;
                    if ((slots[k].extra & 51) != 0) {
                        target.state = 255;
                        if (targetIndex < 4)
                            battle.resetUnitState(targetIndex);
                    } else if ((slots[k].extra & 64) != 0) {
                        if (target.state == 1) {
                            target.state = 255;
                            battle.resetUnitState(targetIndex);
                        }
                        else if (target.state == 10
                                && target.actionId < 65) {
                            target.state = 255;
                        }
                    } else if ((slots[k].extra & 128) != 0) {
                        battle.setEnemyFlag(targetIndex, true);
                        if (target.state != 255) {
                            target.state = 9;
                            int[] values = {target.partnerIndex};
                            battle.rollEnemyAction(1, values);
                            target.partnerIndex = values[0];
                        }
                    }
                    break;
                case 14:
                    // Buffs and bonuses move by value with bounds of -255 and 255. For example,
                    // defBuff 250 raised by 20 stops at 255.
                    target.defBuff -= value;
                    if (target.defBuff < -255) {
                        target.defBuff = -255;
                    }
                    break;
                case 9:
                    target.atkBuff += value;
                    if (target.atkBuff > 255) {
                        target.atkBuff = 255;
                    }
                    break;
                case 16:
                    target.defBuff += value;
                    if (target.defBuff > 255) {
                        target.defBuff = 255;
                    }
                    break;
                case 13:
                    target.bonusA += value;
                    if (target.bonusA > 255) {
                        target.bonusA = 255;
                    }
                    break;
                case 11:
                    target.bonusA += value;
                    target.bonusB += secondValue;
                    if (target.bonusA > 255) {
                        target.bonusA = 255;
                    }
                    if (target.bonusB > 255) {
                        target.bonusB = 255;
                    }
                    break;
                case 22:
                    target.bonusB += value;
                    if (target.bonusB > 255) {
                        target.bonusB = 255;
                    }
                    break;
                case 10:
                    // The added tags count as immune tags in both prepareAttack's status chance
                    // and the chance rolls of prepareAttackTargets.
                    target.immuneTags |= value;
                    break;
                case 4:
                    // attackCount stays within 0..2, and prepareAttack multiplies it into the
                    // swing count, where 0 still gives one swing.
                    if (target.attackCount != 0) {
                        target.attackCount--;
                    }
                    break;
                case 12:
                    if (target.attackCount < 2) {
                        target.attackCount++;
                    }
                    break;
                case 17: {
                    // -4097 is every bit except 4096, and -1 is every bit.
                    if (battle.lastEventCode == 271)
                        target.flagMask = -4097;
                    else {
                        target.flagMask = -1;
                    }
                    break;
                }
                case 15:
                    // Clears every status bit and the counter and hides the target's damage layer.
                    target.flags = 0;
                    target.counter = 0;
                    battle.getDamageLayer(targetIndex).clearVisible();
                    break;
                case 8: {
                    // Clears extra's bits from the target's flags. An extra of 254 clears all
                    // status through clearUnitStatus, and bit 2 on a player also marks its layer
                    // dirty.
                    target.flags &= ~slots[k].extra;
                    if (slots[k].extra == 254) {
                        battle.clearUnitStatus(targetIndex);
                    } else {
                        battle.clearUnitEffect(targetIndex,
                                slots[k].extra);
                    }
                    if ((slots[k].extra & 2) != 0
                            && targetIndex < 4) {
                        battle.getPlayerLayer(targetIndex).markDirty();
                    }
                    break;
                }
                case 20: {
                    // continue here skips the rest of this slot, including the tint block below.
                    // For example, an hpBonus of 50 on a base of 900 gives hp 950, capped at 999.
                    if (targetIndex >= 4) {
                        continue;
                    }
                    EnemyUnit player = battle.getPlayerState(targetIndex);
                    int attackPower = CostEstimator.scaledMaxHeight(battle.units[targetIndex]);
                    player.hpBonus += value;
                    player.hp = player.hpBonus + attackPower;
                    if (player.hp > 999) {
                        player.hp = 999;
                    }
                    break;
                }
                case 21: {
                    // Same pattern for maxMp, built from mpBonus and scaledMaxWidth of the unit
                    // record, capped at 999.
                    if (targetIndex >= 4) {
                        continue;
                    }
                    EnemyUnit player = battle.getPlayerState(targetIndex);
                    int defensePower = CostEstimator.scaledMaxWidth(battle
                            .units[targetIndex]);
                    player.mpBonus += value;
                    player.maxMp = player.mpBonus + defensePower;
                    if (player.maxMp > 999) {
                        player.maxMp = 999;
                    }
                    break;
                }
            }
            // Player targets get a fade kind and layer color per action id, with tileKind set to
            // the same kind. Actions 4, 8 and 24 instead brighten a layer once, guarded by fxFlags
            // bits 1 and 2 so a repeat hit does not stack.
            if (targetIndex < 4) {
                switch (actionId) {
                    case 7:
                        battle.setFade(targetIndex, 4);
                        target.tileKind = 4;
                        battle
                                .setLayerColor(targetIndex, 0.4f, 0.4f, 0f);
                        break;
                    case 40:
                    case 52:
                        battle.setFade(targetIndex, 11);
                        target.tileKind = 11;
                        battle.setLayerColor(targetIndex, 0.4f, 0.4f,
                                0.4f);
                        break;
                    case 46:
                        battle.setFade(targetIndex, 10);
                        target.tileKind = 10;
                        battle.setLayerColor(targetIndex, 0.5f, 0.3f,
                                0.5f);
                        break;
                    case 11:
                        battle.setFade(targetIndex, 5);
                        target.tileKind = 5;
                        battle.setLayerColor(targetIndex, 0.5f, 0.1f,
                                0.1f);
                        break;
                    case 15:
                        battle.setFade(targetIndex, 6);
                        target.tileKind = 6;
                        battle.setLayerColor(targetIndex, 0.1f, 0.1f,
                                0.6f);
                        break;
                    case 31:
                        battle.setFade(targetIndex, 8);
                        target.tileKind = 8;
                        battle.setLayerColor(targetIndex, 0.1f, 0.4f,
                                0.1f);
                        break;
                    case 3:
                    case 23:
                        battle.setFade(targetIndex, 1);
                        target.tileKind = 1;
                        battle.setLayerColor(targetIndex, 0.7f, 0.4f, 0f);
                        break;
                    case 4:
                        if ((target.fxFlags & 1) == 0) {
                            battle.setFade(targetIndex, 2);
                            battle.getLabelLayer(targetIndex).getTexture()
                                    .setBrightness(154);
                            battle.getLabelLayer(targetIndex).markVisible();
                            battle.getLabelLayer(targetIndex).setSourceX(battle
                                    .getPlayerLayer(targetIndex).getSourceX() + 12);
                            battle.getLabelLayer(targetIndex).setSourceY(battle
                                    .getPlayerLayer(targetIndex).getSourceY());
                            target.fxFlags |= 1;
                        }
                        break;
                    case 8:
                    case 24:
                        if ((target.fxFlags & 2) == 0) {
                            battle.getPlayerLayer(targetIndex).getTexture()
                                    .setBrightness(154);
                            target.fxFlags |= 2;
                        }
                        break;
                    case 32:
                        battle.setFade(targetIndex, 13);
                        target.tileKind = 13;
                        battle.setLayerColor(targetIndex, 0.15f, 0.28f,
                                0.6f);
                        break;
                    case 27:
                        battle.setFade(targetIndex, 7);
                        target.tileKind = 7;
                        battle.setLayerColor(targetIndex, 0.17f, 0.05f,
                                0.4f);
                        break;
                }
            }
        }
    }

    /**
     * Applies each live, non-miss slot. Without flag 32 the amount is damage, and a unit left at 0
     * currentHp has its flags replaced by 1; for example, 50 against 40 gives 0 and flags 1. With
     * 32, a target flagged 1 is cleared and restored; otherwise 256 restores currentHp and 512
     * adds to mp, both possibly from one slot.
     */
    void endTurnEffects()
    {
        ActionSlot[] slots = battle.actionStates;
        for (int i = 0; i < 13; i++) {
            if (slots[i].targetIndex == 255) {
                continue;
            }
            if ((slots[i].flags & 16) != 0) {
                continue;
            }
            targetIndex = slots[i].targetIndex;
            target = battle.getUnitState(targetIndex);
            if ((slots[i].flags & 32) == 0) {
                if (!shiftStat(targetIndex, slots[i].amount, -1)) {
                    target.flags = 1;
                }
                battle.resetUnitStats(targetIndex);
            } else if ((target.flags & 1) != 0) {
                target.flags = 0;
                shiftStat(targetIndex, slots[i].amount, 1);
            } else if (slots[i].amount != 0) {
                if ((slots[i].flags & 256) != 0) {
                    shiftStat(targetIndex, slots[i].amount, 1);
                }
                if ((slots[i].flags & 512) != 0) {
                    adjustUnitField(targetIndex, slots[i].amount);
                }
            }
            // Player targets are reset after every slot, and their position is synced when an
            // enemy is acting.
            if (targetIndex < 4) {
                battle.resetUnitState(targetIndex);
                if (unitIndex >= 4) {
                    battle.syncUnitPosition(targetIndex);
                }
            }
        }
        battle.advanceMenuPhase(0);
    }
    
    /**
     * Clears battle.experience and returns true while both sides still have an active unit. No
     * active player gives 2, checked first; no active enemy gives 1 on weapon class 0 and 3
     * otherwise. Both of these cases return false.
     */
    boolean resolveState()
    {
        battle.experience = 0;
        int i;
        for (i = 0; i < 4 && !battle.isPlayerActive(i); i++) {}
        if (i == 4) {
            battle.experience = 2;
            return false;
        }
        for (int k = 0; k < 9; k++) {
            if (battle.isEnemyActive(k)) {
              return true;
            }
        }
        if (battle.getWeaponClass() == 0) {
            battle.experience = 1;
        } else {
            battle.experience = 3;
        }
        return false;
    }
    
    /**
     * For each enemy slot with a preset that is no longer active, this resets it, adds the
     * preset's expReward and goldReward, and rolls its drop. Rewards are added each time a slot
     * matches; it matches until its death effect empties it, which each caller waits for.
     */
    void spawnReserves()
    {
        for (int i = 0; i < 9; i++) {
            int presetIndex = battle.enemyUnits[i].index;
            if (presetIndex == 255) {
                continue;
            }
            if (battle.isEnemyActive(i)) {
                continue;
            }
            battle.resetEnemy(i);
            Stats stats = StatsRegistry.createPreset(presetIndex);
            battle.score += stats.expReward;
            battle.lines += stats.goldReward;
            tryApplyEffect(i, presetIndex);
            // Weapon classes 0 to 5 and 7 play cue 0, class 6 plays sound 254, and any other class
            // stays silent.
            switch (battle.getWeaponClass()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                    battle.playCueFor(0);
                    break;
                case 6:
                    SeManager.resumeSystemSe(254);
                    break;
            }
        }
    }
    
    /**
     * Only a player with jobId 54 and at least 25 mp qualifies. Each true return spends 25 mp, and
     * prepareAttack then adds the actor's attack and flag 8 to every hit of that attack.
     */
    boolean checkBonusRoll()
    {
        if (unitIndex >= 4) {
            return false;
        }
        if (battle.getUnitState(unitIndex).jobId != 54) {
            return false;
        }
        if (actor.mp < 25) {
            return false;
        }
        actor.mp -= 25;
        return true;
    }
    
    /**
     * For each active player with armorId 74 or accessoryId 30, writes a self-targeted restore (32
     * and 256) of a tenth of hp, so 250 gives 25. countReady adds the enemy restores on top of
     * this count.
     */
    int countHealers()
    {
        ActionSlot[] slots = battle.actionStates;
        EncoderState[] jobs = battle.units;
        int count = 0;

        for (int i = 0; i < 4; i++) {
            if (!battle.isPlayerActive(i)) {
                continue;
            }
            EnemyUnit playerState = battle.getPlayerState(i);
            if (playerState.armorId == 74 || playerState.accessoryId == 30) {
                slots[i].actorIndex = i;
                slots[i].targetIndex = i;
                slots[i].amount = playerState.hp / 10;
                slots[i].flags = 32;
                slots[i].flags |= 256;
                count++;
            }
        }
        return count;
    }
    
    /**
     * For a player with jobId 41, sets attack from the share of hp left plus half of estimateTotal
     * for the unit record, capped at 255, then adds bonusA after the cap. For example, hp 500 with
     * currentHp 250 gives 50 * 250 / 500 = 25, and an estimate of 40 adds 20 for 45. It writes to
     * actor, which must be the unit at unitIndex.
     */
    void computeCharge()
    {
        if (unitIndex >= 4) {
            return;
        }
        EncoderState[] jobs = battle.units;
        EncoderState job = jobs[unitIndex];
        Unit unit = battle.getUnitState(unitIndex);
        if (unit.jobId != 41) {
            return;
        }
        int charge = (unit.hp / 10) * unit.currentHp / unit.hp;
        int bonus = CostEstimator.estimateTotal(job) >> 1;
        int total = charge + bonus;
        actor.attack = total <= 255 ? total : 255;
        actor.attack += actor.bonusA;
    }
}
