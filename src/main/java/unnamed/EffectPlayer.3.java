package unnamed;

public class EffectPlayer extends BlockDefs implements BlockRegistry, ResourceFileNames, MeshOwner {
    private ActorState2[] commands = new ActorState2[255];
    private SpriteFrame[] slots = new SpriteFrame[128];
    private short commandCount;
    private int dataWords;
    private DrawList spriteManager;
    private BoardScreen gameState;
    private int groupIndex;
    private int state;
    private int slotIndex;
    private short lastSlot;
    private short loadedId;
    private short animationIndex;
    private short jitterMode;
    private int jitterMin;
    private int jitterMax;

    private void stepArcMove(int slotIdx) {
        ActorState2 slot = this.commands[slotIdx];
        if (slot == null) {
            Assert.check((boolean)false, (String)"ObjMove_Fira: COMMANDCONTROL is null!!");
        }
        if (slot.vars[2] == 0) {
            Vec2F stateValues = this.getVoiceState(slot.vars[0]);
            // Position is kept in fixed point with 8 fraction bits so the per-frame steps can be
            // fractional. 1330 / 256 is about 5.2 px on x and 1074 / 256 about 4.2 px on y.
            slot.vars[3] = (int)stateValues.x << 8;
            slot.vars[4] = (int)stateValues.y << 8;
            slot.vars[5] = 0;
            // A higher vars[1] gives a shorter flight and a smaller sprite angle. vars[1] = 2
            // gives a frame limit of 33 and an angle of 84.
            slot.vars[7] = 39 - slot.vars[1] * 3;
            SortedNode node = this.findVoiceNode(slot.vars[0]);
            node.anim.setAngle(90 - slot.vars[1] * 3);
            int n = 2;
            slot.vars[n] = slot.vars[n] + 1;
        }
        slot.vars[6] = TrigTable.sin((short)((short)slot.vars[5])) * 40;
        // animationIndex flips both the horizontal direction and the phase sweep. Below 4 the
        // sprite moves right and the phase falls by 15; otherwise it moves left and the phase
        // rises.
        if (this.animationIndex < 4) {
            slot.vars[3] = slot.vars[3] + 1330;
            slot.vars[5] = slot.vars[5] - 15;
        } else {
            slot.vars[3] = slot.vars[3] - 1330;
            slot.vars[5] = slot.vars[5] + 15;
        }
        slot.vars[4] = slot.vars[4] + 1074;
        // The sine sway is subtracted while still in fixed point, and only then are the 8 fraction
        // bits dropped.
        short x = (short)(slot.vars[3] - slot.vars[6] >> 8);
        short y = (short)(slot.vars[4] >> 8);
        this.setVoicePosition((short)slot.vars[0], x, y);
        // Post-increment: the test sees the count from before this frame. The first frame leaves
        // vars[2] at 1, so the move runs vars[7] + 1 frames. With vars[1] = 2, vars[7] is 33 and
        // the slot resets on the 34th call.
        if (slot.vars[2]++ > slot.vars[7]) {
            SortedNode node = this.findVoiceNode(slot.vars[0]);
            if (node != null) {
                node.anim.setAngle(0);
            }
            this.resetSlot(slotIdx);
        }
    }

    private int loadCommandData(int[] data, int offset) {
        int typeCode = data[offset];
        // The table entry shifted right by 2 gives the length in ints, e.g. 48 gives 12. The copy
        // includes the type code at data[offset].
        int size = BlockRegistry.categories[typeCode] >> 2;
        // The entry at commandCount must already exist; only its data array is created here.
        this.commands[this.commandCount].data = new int[size];
        System.arraycopy(data, offset, this.commands[this.commandCount].data, 0, size);
        this.dataWords += size;
        this.commandCount = (short)(this.commandCount + 1);
        // The check runs after the increment, so the 255th load fails it even though its write fit
        // the last array entry.
        Assert.check((boolean)(this.commandCount < 255));
        // The caller advances its offset by this many words to reach the next command.
        return size;
    }

    private void runCommand(int slotIdx, boolean coordFormat) {
        ModifierView view = ModifierView.wrap(this.commands[slotIdx].data);
        // A positive counter delays the command. Each call only counts it down, and the command
        // starts on the call that finds it at 0.
        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }
        // Stage 0 starts the effect exactly once; later calls only run the movement step.
        if (this.commands[slotIdx].stage == 0) {
            float x1;
            float y1;
            if (coordFormat) {
                // With coordFormat the packed offsets are in tenths, so 125 unpacks to 12.5.
                x1 = (float)CodeTemplateBase.unpackX(view.getPackedOffset()) / 10.0f;
                y1 = (float)CodeTemplateBase.unpackY(view.getPackedOffset()) / 10.0f;
            } else {
                x1 = (float)CodeTemplateBase.unpackX(view.getPackedOffset());
                y1 = (float)CodeTemplateBase.unpackY(view.getPackedOffset());
            }
            int result = this.startSoundEffect(view.getObjectId(), view.getResourceId(), view.getFrame(), view.getLayer(), x1, y1, view.getAttribute(), view.getPriority(), view.getPalette(), CodeTemplateBase.paletteFlags(view.getPalette()), 0);
            view.setSlot3(result);
            // vars[0] and vars[1] hand the object id and parameter to the movement routines below,
            // which read them every frame.
            this.commands[slotIdx].vars[0] = view.getObjectId();
            this.commands[slotIdx].vars[1] = view.getParam();
            this.commands[slotIdx].stage = (short)(this.commands[slotIdx].stage + 1);
        }
        switch (view.getMoveType()) {
            case 0: {
                this.moveAlongCurve(slotIdx);
                break;
            }
            case 1: {
                this.moveInvisible(slotIdx);
                break;
            }
            case 2: {
                this.moveSpiral(slotIdx);
                break;
            }
            case 3: {
                this.moveSlowDown(slotIdx);
                break;
            }
            case 5: {
                this.stepArcMove(slotIdx);
                break;
            }
            case 7: {
                this.stepLayzMove(slotIdx);
                break;
            }
            case 8: {
                this.stepBocalMove(slotIdx);
                break;
            }
            case 9: {
                this.stepHeist1Move(slotIdx);
                break;
            }
            case 11: {
                this.stepProteaMove(slotIdx);
                break;
            }
            case 12: {
                this.stepLslow1Move(slotIdx);
                break;
            }
            case 14: {
                this.stepArcMove2(slotIdx);
                break;
            }
            case 15: {
                this.stepRandomJitter(slotIdx);
                break;
            }
            case 16: {
                this.stepWaveMove(slotIdx);
                break;
            }
            case 17: {
                this.updateFlyingShot(slotIdx);
                break;
            }
            case 18: {
                this.updateSwoopAttack(slotIdx);
                break;
            }
            case 19: {
                this.updateHopMove(slotIdx);
                break;
            }
            case 20: {
                this.updateSpinAttack(slotIdx);
                break;
            }
            case 21: {
                this.updateOrbitMove(slotIdx);
                break;
            }
            case 23: {
                this.updateChargeAttack(slotIdx);
                break;
            }
            case 24: {
                this.updateDropAttack(slotIdx);
                break;
            }
            case 25: {
                this.updateDiveAttack(slotIdx);
                break;
            }
            case 29: {
                this.updateLaunchAttack(slotIdx);
                break;
            }
            case 31: {
                this.updateWaveMove(slotIdx);
                break;
            }
            case 32: {
                this.updateCircle(slotIdx);
                break;
            }
            case 33: {
                this.updateBurst(slotIdx);
                break;
            }
            case 34: {
                this.updateWave(slotIdx);
                break;
            }
            case 35: {
                this.updateCharge(slotIdx);
                break;
            }
            case 36: {
                this.updatePulse(slotIdx);
                break;
            }
            case 37: {
                this.updateFade(slotIdx);
                break;
            }
            case 38: {
                this.updateSpark(slotIdx);
                break;
            }
            case 39: {
                this.updateSwirl(slotIdx);
                break;
            }
            case 40: {
                this.stepLaunchMotion(slotIdx);
                break;
            }
            case 41: {
                this.stepChargeUp(slotIdx);
                break;
            }
            // Move types without a case, such as 4, 6 or 10, stop at this assert.
            default: {
                Assert.check((boolean)false);
            }
        }
    }

    /**
     * outX and outY are one-element arrays used as in/out values, so the caller sees the moved
     * position.
     */
    private void runSlideCommand(int slotIdx, short[] outX, short[] outY) {
        GridView view = GridView.wrap(this.commands[slotIdx].data);
        ActorState2 slot = this.commands[slotIdx];
        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }
        if (slot.stage == 0) {
            // The starting position is saved so it can be restored exactly when the shake ends.
            slot.vars[2] = outX[0];
            slot.vars[3] = outY[0];
            switch (view.getAxis()) {
                case 0: {
                    int n = 0;
                    // The opening shift moves the position back by one amplitude. amplitude * 2 >>
                    // 1 equals amplitude as long as the doubling does not overflow. Axis 0 is x, 1
                    // is y and 2 is both; any other axis shifts nothing.
                    outX[n] = (short)(outX[n] - (view.getAmplitude() * 2 >> 1));
                    break;
                }
                case 1: {
                    int n = 0;
                    outY[n] = (short)(outY[n] - (view.getAmplitude() * 2 >> 1));
                    break;
                }
                case 2: {
                    int n = 0;
                    outX[n] = (short)(outX[n] - (view.getAmplitude() * 2 >> 1));
                    n = 0;
                    outY[n] = (short)(outY[n] - (view.getAmplitude() * 2 >> 1));
                }
            }
            slot.stage = (short)(slot.stage + 1);
        }
        // Fires on every (interval + 1)th call, because vars[0] counts 0..interval before it is
        // cleared.
        if (slot.vars[0]++ < view.getInterval()) {
            return;
        }
        slot.vars[0] = 0;
        int n = 1;
        slot.vars[n] = slot.vars[n] + 1;
        long step = view.getAmplitude();
        // Odd toggle counts move by +amplitude and even ones by -amplitude. The position therefore
        // alternates between the saved spot and one amplitude below it.
        if ((slot.vars[1] & 1) != 0) {
            step *= -1;
        }
        switch (view.getAxis()) {
            case 0: {
                int n2 = 0;
                outX[n2] = (short)((long)outX[n2] - step);
                break;
            }
            case 1: {
                int n3 = 0;
                outY[n3] = (short)((long)outY[n3] - step);
                break;
            }
            case 2: {
                int n4 = 0;
                outX[n4] = (short)((long)outX[n4] - step);
                n4 = 0;
                outY[n4] = (short)((long)outY[n4] - step);
            }
        }
        // Ends after 2 * repeatCount toggles and restores the saved position. With interval 2 and
        // repeat count 3 that is six toggles, one every 3 calls, then the reset.
        if (slot.vars[1] >> 1 >= view.getRepeatCount()) {
            outX[0] = (short)slot.vars[2];
            outY[0] = (short)slot.vars[3];
            this.resetSlot(slotIdx);
        }
    }

    private void applyPositionOffset(MoveResult result, int mode) {
        switch (this.jitterMode) {
            case 1: {
                // Java's % keeps the sign of the random value, so the offset stays strictly within
                // ±jitterMin on x and ±jitterMax on y. A zero bound throws ArithmeticException.
                result.x += (float)((int)RandomSeed.next() % this.jitterMin);
                result.y += (float)((int)RandomSeed.next() % this.jitterMax);
                break;
            }
            case 2: {
                // Polar jitter uses a random angle and a radius of jitterMin plus a remainder
                // smaller in magnitude than jitterMax - jitterMin. Equal bounds throw
                // ArithmeticException.
                short n = (short)RandomSeed.next();
                int rand2 = this.jitterMin + (int)RandomSeed.next() % (this.jitterMax - this.jitterMin);
                result.x += (float)(TrigTable.cos((short)n) * (long)rand2 >> 8);
                result.y += (float)(TrigTable.sin((short)n) * (long)rand2 >> 8);
            }
        }
        TypeEntry[] entries = BlockRegistry.typeTables[this.groupIndex];
        // Mirroring happens before the anchor is added below, so only the relative offset changes
        // side, never the anchor. It applies when the entry's facing is 0 and the owner index is
        // under 4, or facing is 1 and the owner index is 4 or more, and only while bit 0x40000000
        // of the flags is clear. The flip also toggles bit 0x10000000.
        if (entries[this.state].facing == 0 ? this.commands[this.slotIndex].ownerIndex < 4 && (result.flags & 0x40000000) != 1073741824 : entries[this.state].facing == 1 && this.commands[this.slotIndex].ownerIndex >= 4 && (result.flags & 0x40000000) != 1073741824) {
            result.flags ^= 0x10000000;
            result.x *= -1.0f;
        }
        switch (mode) {
            case 3: {
                result.x += (float)this.gameState.computeX(this.loadedId, 0);
                result.y += (float)this.gameState.computeY(this.loadedId, 0);
                break;
            }
            case 4: {
                result.x += (float)this.gameState.computeX(this.loadedId, 1);
                result.y += (float)this.gameState.computeY(this.loadedId, 1);
                break;
            }
            case 6: {
                result.x += (float)this.gameState.computeX(this.commands[this.slotIndex].ownerIndex, 1);
                result.y += (float)this.gameState.computeY(this.commands[this.slotIndex].ownerIndex, 1);
                break;
            }
            case 5: {
                result.x += (float)this.gameState.computeX(this.commands[this.slotIndex].ownerIndex, 0);
                result.y += (float)this.gameState.computeY(this.commands[this.slotIndex].ownerIndex, 0);
                break;
            }
            case 1: {
                result.x += 120.0f;
                result.y += 64.0f;
                break;
            }
            case 2: {
                if (this.commands[this.slotIndex].ownerIndex < 4) {
                    result.x += 184.0f;
                    result.y += 64.0f;
                    break;
                }
                result.x += 56.0f;
                result.y += 64.0f;
                break;
            }
            case 7: {
                // Rows are {enemy type, x offset, y offset}, added on top of anchor variant 1.
                // Type 255 ends the table, so no real enemy type can use 255.
                short[][] positions = new short[][]{{8, 18, -20}, {19, 14, -37}, {20, 14, -37}, {50, 6, -29}, {51, 6, -29}, {52, 9, -22}, {53, 9, -22}, {60, 8, -25}, {61, 8, -25}, {82, 13, -15}, {159, 14, -37}, {160, 6, -29}, {181, 18, -20}, {123, 6, -79}, {124, 6, -79}, {127, -1, -77}, {134, 31, -19}, {135, 33, -50}, {141, 14, -49}, {142, 0, -24}, {198, 13, -48}, {201, 13, -51}, {202, 20, -50}, {255, 0, 0}};
                // This mode needs an enemy target: loadedId must be 4 or more, because it indexes
                // enemyUnits at loadedId - 4.
                int enemyId = this.gameState.enemyUnits[this.loadedId - 4].typeId;
                for (int i = 0; positions[i][0] != 255; ++i) {
                    if (positions[i][0] != enemyId) continue;
                    result.x += (float)(positions[i][1] + this.gameState.computeX(this.loadedId, 1));
                    result.y += (float)(positions[i][2] + this.gameState.computeY(this.loadedId, 1));
                    // Returning here has the same effect as break, since nothing follows the
                    // switch.
                    return;
                }
                // enemy type without its own offset: use the unit's base anchor
                result.x += (float)this.gameState.computeX(this.loadedId, 0);
                result.y += (float)this.gameState.computeY(this.loadedId, 0);
                break;
            }
            // Any mode not handled here adds no anchor, leaving only the jitter and the mirrored
            // offset.
            default: {
                if ((mode & 0x8000) != 0) {
                    // Bit 0x8000 selects a channel whose index is the low byte. That slot must
                    // hold a sprite; spriteId 255 marks a free slot.
                    int channelIdx = mode & 0xFF;
                    Assert.check((boolean)(this.slots[channelIdx].spriteId != 255));
                    result.x += this.getChannelValue((short)channelIdx);
                    result.y += this.getChannelLevel((short)channelIdx);
                    break;
                }
                if ((mode & 0x4000) != 0) {
                    // Bit 0x4000 selects voice (low byte + 1) and places the result halfway
                    // between that voice and the point (240, 160). A voice at (100, 40) gives
                    // (170, 100).
                    Vec2F vec = this.getVoiceState((mode & 0xFF) + 1);
                    result.x += (vec.x + 240.0f) / 2.0f;
                    result.y += (vec.y + 160.0f) / 2.0f;
                    break;
                }
            }
        }
    }

    private void stepLaunchMotion(int slotIdx) {
        SortedNode node = this.findVoiceNode(this.commands[slotIdx].vars[0]);
        // A missing node skips the frame without freeing the slot.
        if (node == null) {
            return;
        }
        if (this.commands[slotIdx].vars[2] == 0) {
            Vec2F vec = this.getVoiceState(this.commands[slotIdx].vars[0]);
            this.commands[slotIdx].vars[3] = (int)vec.x;
            this.commands[slotIdx].vars[4] = (int)vec.y;
            node.anim.setScale(1.1f);
            // vars[1] picks one of five paths. Only paths 3 and 4 set a horizontal velocity in
            // vars[5].
            if (this.commands[slotIdx].vars[1] == 0) {
                node.anim.setAngle(54);
            } else if (this.commands[slotIdx].vars[1] == 1) {
                node.anim.setAngle(16);
            } else if (this.commands[slotIdx].vars[1] == 2) {
                node.anim.setAngle(45);
            } else if (this.commands[slotIdx].vars[1] == 3) {
                node.anim.setAngle(95);
                this.commands[slotIdx].vars[5] = 34;
            } else if (this.commands[slotIdx].vars[1] == 4) {
                node.anim.setAngle(75);
                this.commands[slotIdx].vars[5] = -34;
            }
            int n = 2;
            this.commands[slotIdx].vars[n] = this.commands[slotIdx].vars[n] + 1;
        }
        // x starts at 0, so a path with no branch below (2, or any value above 4) is drawn at x =
        // 0.
        short x = 0;
        if (this.commands[slotIdx].vars[1] == 0) {
            int n = 3;
            this.commands[slotIdx].vars[n] = this.commands[slotIdx].vars[n] + 34;
            x = (short)this.commands[slotIdx].vars[3];
        } else if (this.commands[slotIdx].vars[1] == 1) {
            int n = 3;
            this.commands[slotIdx].vars[n] = this.commands[slotIdx].vars[n] + 34;
            x = (short)this.commands[slotIdx].vars[3];
        } else if (this.commands[slotIdx].vars[1] == 3) {
            int n = 3;
            this.commands[slotIdx].vars[n] = this.commands[slotIdx].vars[n] + this.commands[slotIdx].vars[5];
            x = (short)this.commands[slotIdx].vars[3];
            // Path 3 starts at +34 and loses 1 per frame down to -34, so it slows, stops and
            // reverses over 68 frames. Path 4 keeps -34 throughout.
            if (this.commands[slotIdx].vars[5] > -34) {
                int n2 = 5;
                this.commands[slotIdx].vars[n2] = this.commands[slotIdx].vars[n2] - 1;
            }
        } else if (this.commands[slotIdx].vars[1] == 4) {
            int n = 3;
            this.commands[slotIdx].vars[n] = this.commands[slotIdx].vars[n] + this.commands[slotIdx].vars[5];
            x = (short)this.commands[slotIdx].vars[3];
        }
        this.setVoicePosition((short)this.commands[slotIdx].vars[0], x, (short)-12);
        // The slot is freed when the animation ends, not after a fixed frame count.
        if (node.anim.advance() <= 0) {
            this.resetSlot(slotIdx);
        }
    }

    private void stepChargeUp(int slotIdx) {
        SortedNode node;
        // vars[2] is not bumped in this block; the post-increment below does it, so the block runs
        // on the first call only.
        if (this.commands[slotIdx].vars[2] == 0) {
            node = this.findVoiceNode(this.commands[slotIdx].vars[0]);
            Vec2F vec = this.getVoiceState(this.commands[slotIdx].vars[0]);
            this.commands[slotIdx].vars[3] = (int)vec.x;
            this.commands[slotIdx].vars[4] = (int)vec.y;
            node.anim.setAngle(14);
            // vars[1] is a percent scale, so 150 gives 1.5.
            node.anim.setScale((float)this.commands[slotIdx].vars[1] / 100.0f);
            this.commands[slotIdx].vars[5] = 100;
        }
        node = this.findVoiceNode(this.commands[slotIdx].vars[0]);
        if (node != null) {
            // Alpha in percent falls by 7 while above 10: 100, 93, ..., 16, 9, then it stays at 9.
            if (this.commands[slotIdx].vars[5] > 10) {
                int n = 5;
                this.commands[slotIdx].vars[n] = this.commands[slotIdx].vars[n] - 7;
            }
            node.anim.setAlpha((float)this.commands[slotIdx].vars[5] / 100.0f);
        }
        // Resets on the 15th call, when the pre-increment count reaches 14.
        if (this.commands[slotIdx].vars[2]++ >= 14) {
            this.resetSlot(slotIdx);
        }
    }

    private void runEffectCommand(int slotIdx) {
        ReadyView view = ReadyView.wrap(this.commands[slotIdx].data);
        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }
        switch (view.getEffectType()) {
            case 5: {
                this.stepFlashSequence(slotIdx);
                break;
            }
            case 6: {
                this.stepBeamSequence(slotIdx);
                break;
            }
            case 1: {
                this.slideToPosition(slotIdx);
                break;
            }
            case 2: {
                this.animatePartsIn(slotIdx);
                break;
            }
            case 3: {
                this.waitAndFlash(slotIdx);
                break;
            }
            case 8: {
                this.dropIn(slotIdx);
                break;
            }
            case 10: {
                this.animatePartsShake(slotIdx);
                break;
            }
            case 11: {
                this.spawnParticle2(slotIdx);
                break;
            }
            case 13: {
                this.animateFadeOut(slotIdx);
                break;
            }
            case 14: {
                this.runPhase(slotIdx);
                break;
            }
            case 15: {
                this.loadBossSprites(slotIdx);
                break;
            }
            default: {
                Assert.check((boolean)false);
            }
        }
    }

    private void stepFlashSequence(int slotIdx) {
        short i;
        short i2;
        ActorState2 slot = this.commands[slotIdx];
        switch (slot.vars[0]) {
            case 0: {
                slot.vars[0] = 0;
                slot.vars[1] = 0;
                slot.vars[2] = 0;
                slot.vars[3] = 0;
                slot.vars[0] = slot.vars[0] + 1;
                break;
            }
            case 1: {
                // vars[3] counts the first 21 frames. After that vars[2] rises once per frame and
                // selects the sub-step below.
                if (slot.vars[3] <= 20) {
                    ++slot.vars[3];
                } else {
                    int n = 2;
                    slot.vars[n] = slot.vars[n] + 1;
                }
                switch (slot.vars[2]) {
                    case 0: {
                        // For the first 21 frames each unit moves 8 px right per frame, 168 px in
                        // all. Qualifying units restart action 18 on every one of those frames.
                        for (i = 0; i < 4; i = (short)(i + 1)) {
                            int info = (short)this.gameState.unitSprite(i).getX() + 8;
                            this.gameState.unitSprite(i).setX(info);
                            this.gameState.unitShadow(i).setX(info);
                            if (!this.checkCondition((short)1, i)) continue;
                            this.gameState.startActionSequence(i, 18);
                        }
                        break;
                    }
                    case 1: {
                        for (i2 = 0; i2 < 4; i2 = (short)(i2 + 1)) {
                            // Units then jump to homeX + 64 and the phase advances.
                            int info2 = (short)this.gameState.playerUnits[i2].homeX + 64;
                            this.gameState.unitSprite(i2).setX(info2);
                            this.gameState.unitShadow(i2).setX(info2);
                            if (!this.checkCondition((short)1, i2)) continue;
                            this.gameState.startActionSequence(i2, 2);
                        }
                        slot.vars[0] = slot.vars[0] + 1;
                    }
                }
                break;
            }
            case 2: {
                // vars[3] keeps counting from 21, so this waits until 90, which is 69 more frames.
                if (slot.vars[3] >= 90) {
                    slot.vars[0] = slot.vars[0] + 1;
                }
                int n = 3;
                slot.vars[n] = slot.vars[n] + 1;
                break;
            }
            case 3: {
                for (i2 = 0; i2 < 4; i2 = (short)(i2 + 1)) {
                    // Units walk left 2 px per frame, clamped at homeX. The 64 px gap closes in 32
                    // frames, well before vars[3] reaches 170.
                    int buf = (short)(this.gameState.unitSprite(i2).getX() - 2);
                    if (this.gameState.playerUnits[i2].homeX >= buf) {
                        buf = (short)this.gameState.playerUnits[i2].homeX;
                    }
                    this.gameState.unitSprite(i2).setX(buf);
                    this.gameState.unitShadow(i2).setX(buf);
                }
                if (slot.vars[3] >= 170) {
                    slot.vars[0] = slot.vars[0] + 1;
                }
                int n = 3;
                slot.vars[n] = slot.vars[n] + 1;
                break;
            }
            case 4: {
                for (i2 = 0; i2 < 4; i2 = (short)(i2 + 1)) {
                    this.gameState.syncUnitPosition(i2);
                    this.gameState.resetUnitState(i2);
                }
                // 255 parks the phase so that the next call frees the slot.
                slot.vars[0] = 255;
                break;
            }
            case 255: {
                this.resetSlot(slotIdx);
            }
        }
    }

    private void stepBeamSequence(int slotIdx) {
        int i;
        ChainNode node2;
        switch (this.commands[slotIdx].vars[0]) {
            case 0: {
                // vars[1] is the frame count, vars[2] the height, vars[3] the depth offset and
                // vars[4] the horizontal drift.
                this.commands[slotIdx].vars[1] = 0;
                this.commands[slotIdx].vars[2] = 100;
                this.commands[slotIdx].vars[3] = 0;
                this.commands[slotIdx].vars[4] = 1;
                this.gameState.fontAtlas.spawn(2, 82, 210);
                ChainNode node = this.gameState.fontAtlas.get(2);
                node.model.setPosition(0.0f, this.commands[slotIdx].vars[2], -20.0f);
                node.model.setFrame(0);
                node.model.setSpeed(10);
                node.model.setLoop(1);
                node.model.advance();
                // Searches down from 127 for a slot whose spriteId is 255, the free marker. i ends
                // at -1 when no slot is free.
                for (i = 127; i >= 0 && this.slots[i].spriteId != 255; --i) {
                }
                // the sprite is only bound when a free slot exists
                if (i >= 0) {
                    node.slot = i;
                    this.slots[i].spriteId = (short)this.spriteManager.addMarker(2);
                    this.slots[i].active = 1;
                    this.slots[i].alpha = 128;
                    this.slots[i].layer = 2;
                    this.slots[i].frame = 0;
                    this.setVoiceChannel((short)i, (short)2);
                    this.spriteManager.get(this.slots[i].spriteId).attach(node);
                    this.spriteManager.get(this.slots[i].spriteId).show();
                    this.lastSlot = (short)i;
                }
                this.commands[slotIdx].vars[0] = this.commands[slotIdx].vars[0] + 1;
                break;
            }
            case 1: {
                node2 = this.gameState.fontAtlas.get(2);
                if (node2 != null) {
                    float x = WaveMath.sin(this.commands[slotIdx].vars[1] / 7);
                    float z = WaveMath.cos(this.commands[slotIdx].vars[1] / 2);
                    node2.model.setPosition(x + 51.0f, this.commands[slotIdx].vars[2], z + -20.0f);
                    // Height falls by 1 per frame from 100 and holds at 0 from frame 100 to frame
                    // 160.
                    if (this.commands[slotIdx].vars[2] != 0) {
                        int n = 2;
                        this.commands[slotIdx].vars[n] = this.commands[slotIdx].vars[n] - 1;
                    }
                    int n = 1;
                    this.commands[slotIdx].vars[n] = this.commands[slotIdx].vars[n] + 1;
                    if (this.commands[slotIdx].vars[1] == 160) {
                        this.commands[slotIdx].vars[0] = this.commands[slotIdx].vars[0] + 1;
                        this.commands[slotIdx].vars[1] = 0;
                        this.commands[slotIdx].vars[2] = 0;
                        for (int i2 = 0; i2 < 4; ++i2) {
                            if (!this.checkCondition((short)1, (short)i2)) continue;
                            this.gameState.startActionSequence(i2, 18);
                        }
                    }
                }
                break;
            }
            case 2: {
                node2 = this.gameState.fontAtlas.get(2);
                if (node2 != null) {
                    float x = WaveMath.sin(this.commands[slotIdx].vars[1] / 7) * 3.0f;
                    float z = WaveMath.cos(this.commands[slotIdx].vars[1] / 2) * 3.0f;
                    // Height is divided by 5. It rises to 120 (y = 24) by frame 120, falls 2 per
                    // frame to -120 (y = -24) by frame 240, then rises again while depth grows by
                    // 1 and drift drops by 2 per frame.
                    node2.model.setPosition(this.commands[slotIdx].vars[4] / 3 + 51.0f + x, this.commands[slotIdx].vars[2] / 5, (float)this.commands[slotIdx].vars[3] + -20.0f + z);
                    int n = 1;
                    this.commands[slotIdx].vars[n] = this.commands[slotIdx].vars[n] + 1;
                    if (this.commands[slotIdx].vars[1] < 120) {
                        int n2 = 2;
                        this.commands[slotIdx].vars[n2] = this.commands[slotIdx].vars[n2] + 1;
                    } else if (this.commands[slotIdx].vars[1] < 240) {
                        int n3 = 2;
                        this.commands[slotIdx].vars[n3] = this.commands[slotIdx].vars[n3] - 2;
                    } else {
                        int n4 = 2;
                        this.commands[slotIdx].vars[n4] = this.commands[slotIdx].vars[n4] + 2;
                        n4 = 3;
                        this.commands[slotIdx].vars[n4] = this.commands[slotIdx].vars[n4] + 1;
                        n4 = 4;
                        this.commands[slotIdx].vars[n4] = this.commands[slotIdx].vars[n4] - 2;
                    }
                }
                // Sprites 0 to 3 leave one after another from frames 140, 180, 200 and 220, each
                // until it passes its edge. Each shadow copies its sprite's position so the two
                // move together.
                if (this.commands[slotIdx].vars[1] >= 140 && this.spriteManager.get(0).getY() > -25) {
                    this.spriteManager.get(0).setX(this.spriteManager.get(0).getX() - 3);
                    this.spriteManager.get(0).setY(this.spriteManager.get(0).getY() - 4);
                    this.gameState.unitShadow(0).setX(this.spriteManager.get(0).getX());
                    this.gameState.unitShadow(0).setY(this.spriteManager.get(0).getY());
                }
                if (this.commands[slotIdx].vars[1] >= 180 && this.spriteManager.get(1).getX() > -25) {
                    this.spriteManager.get(1).setX(this.spriteManager.get(1).getX() - 4);
                    this.spriteManager.get(1).setY(this.spriteManager.get(1).getY());
                    this.gameState.unitShadow(1).setX(this.spriteManager.get(1).getX());
                    this.gameState.unitShadow(1).setY(this.spriteManager.get(1).getY());
                }
                if (this.commands[slotIdx].vars[1] >= 200 && this.spriteManager.get(2).getX() > -25) {
                    this.spriteManager.get(2).setX(this.spriteManager.get(2).getX() - 1);
                    this.spriteManager.get(2).setY(this.spriteManager.get(2).getY() - 3);
                    this.gameState.unitShadow(2).setX(this.spriteManager.get(2).getX());
                    this.gameState.unitShadow(2).setY(this.spriteManager.get(2).getY());
                }
                if (this.commands[slotIdx].vars[1] >= 220 && this.spriteManager.get(3).getY() < 240) {
                    this.spriteManager.get(3).setX(this.spriteManager.get(3).getX() + 2);
                    this.spriteManager.get(3).setY(this.spriteManager.get(3).getY() + 4);
                    this.gameState.unitShadow(3).setX(this.spriteManager.get(3).getX());
                    this.gameState.unitShadow(3).setY(this.spriteManager.get(3).getY());
                }
                if (this.commands[slotIdx].vars[1] == 390) {
                    this.commands[slotIdx].vars[0] = this.commands[slotIdx].vars[0] + 1;
                    break;
                }
                break;
            }
            case 3: {
                node2 = this.gameState.fontAtlas.get(2);
                if (node2 != null) {
                    // The sprite is unbound from the slot before the model is stopped, released
                    // and removed.
                    this.spriteManager.get(this.slots[node2.slot].spriteId).hide();
                    this.spriteManager.get(this.slots[node2.slot].spriteId).resetAnimation();
                    this.spriteManager.get(this.slots[node2.slot].spriteId).setAnimation(0);
                    this.spriteManager.get(this.slots[node2.slot].spriteId).attach((ObjTransform)null);
                    this.spriteManager.get(this.slots[node2.slot].spriteId).getRenderState().mode = 0;
                    this.slots[node2.slot].active = 0;
                    node2.model.stop();
                    node2.model.release();
                    this.gameState.fontAtlas.remove(2);
                }
                this.commands[slotIdx].vars[0] = this.commands[slotIdx].vars[0] + 1;
                break;
            }
            case 4: {
                this.resetSlot(slotIdx);
                break;
            }
        }
    }

}
