package unnamed;

/**
 * Runs effect scripts through up to 255 command slots, which updateSlots steps once per frame, and
 * drives 128 sprite channels. A channel whose spriteId is 255 is unbound.
 */
public class EffectPlayer extends ActorBase implements Effectable, Drawable, Disposable {
    /**
     * Paired by index with burstSteps; both have 7 entries.
     */
    static final short[] burstFrames = new short[]{4, 10, 17, 48, 51, 55, 61};
    /**
     * Each wave table has 23 entries, indexed by the wave counter 0..22.
     */
    static final int[] waveOffsetsEven = new int[]{-4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -8, 4, 4, 8, 4, 4, 4, 4, 4, 8, 4, 4};
    static final int[] waveOffsetsOdd = new int[]{4, 4, 8, 4, 4, 4, 8, 4, 4, 4, 4, -8, -4, -4, -4, 4, -4, -4, -4, -4, -8, -4, -4};
    static final short[] chargeSteps = new short[]{9, 10, 11};
    static final short[] burstSteps = new short[]{2, 3, 4, 3, 2, 1, 0};
    public int fadeRed;
    public long fadeBlue, fadeLevel2, fadeGreenTarget;
    public ColorState colorState = new ColorState();
    private boolean dirty;
    private int modeId;
    private int[] script;
    private int scriptPos;
    private int slotIndex;
    private int dataWords;
    private short commandCount;
    private ChannelBank spriteManager;
    private short activeChannels;
    private short countA, animationIndex;
    private int delayA, delayB;
    private short loadedId;
    private int jitterMin, jitterMax;
    private LayerGroup pendingQueue = new LayerGroup();
    private Layer[] registers = new Layer[8];
    private EffectSlot[] commands = new EffectSlot[255];
    private Channel[] slots = new Channel[128];
    private BattleField gameState;

    // Moves the sprite on a small loop around its start point for params[1] frames.
    private void updateCircle(int index) {
        // params[2] is the frame counter, and resetSlot zeroes it. A zero count marks the first
        // call, which records the start point in params[3] and params[4]; all later motion is
        // relative to it.
        if (this.commands[index].params[2] == 0) {
            ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
            Point2 origin = this.getVoiceState(this.commands[index].params[0]);
            this.commands[index].params[3] = (int) origin.x;
            this.commands[index].params[4] = (int) origin.y;
            sprite.payload.setAnimation(this.commands[index].params[1]);
            this.commands[index].params[6] = 0;
        }

        // X follows the full angle and Y half of it, so Y completes one cycle for every two of X.
        // The offsets stay within ±3 and ±2.
        float offsetX = 3.0F * MathUtil.sin(this.commands[index].params[6]);
        float offsetY = 2.0F * MathUtil.cos((float) this.commands[index].params[6] / 2.0F);
        short x = (short) (int) ((float) this.commands[index].params[3] + offsetX);
        short y = (short) (int) ((float) this.commands[index].params[4] - offsetY);
        this.setVoicePosition((short) this.commands[index].params[0], (float) x, (float) y);
        // The angle steps 0, 1, ..., 360, and the next call subtracts 360 to bring it back to 0.
        if (this.commands[index].params[6] < 360) {
            ++this.commands[index].params[6];
        } else {
            this.commands[index].params[6] -= 360;
        }

        // The post-increment compares the old count, so with params[1] = N the slot runs N + 1
        // calls (counts 0..N) before it is freed.
        if (this.commands[index].params[2]++ >= this.commands[index].params[1]) {
            this.resetSlot(index);
        }

    }

    private void updateBurst(int index) {
        if (this.commands[index].params[2] == 0) {
            ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
            Point2 origin = this.getVoiceState(this.commands[index].params[0]);
            this.commands[index].params[3] = (int) origin.x;
            this.commands[index].params[4] = (int) origin.y;
            // params[5] and params[6] are fixed point with 8 fractional bits, and only their
            // integer parts (>> 8) reach setOffset. 8192 is 32.0.
            this.commands[index].params[5] = this.commands[index].params[1] << 8;
            this.commands[index].params[6] = 8192;
            sprite.payload.setAnimation(64);
            this.commands[index].params[7] = 0;
        }

        // From frame 36, params[6] loses 364 (about 1.42) per frame while it is positive. 8192 -
        // 23 × 364 = -180, so it settles at -180, whose integer part after >> 8 is -1.
        if (this.commands[index].params[2] > 35 && this.commands[index].params[6] > 0) {
            this.commands[index].params[6] -= 364;
        }

        // 728 is about 2.84 per frame. params[1] = 100 starts at 25600 and is 120 (integer part 0)
        // after 35 frames.
        this.commands[index].params[5] -= 728;
        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.setOffset(outX, outY, (short) this.commands[index].params[3], (short) this.commands[index].params[4], (short) (this.commands[index].params[5] >> 8), this.commands[index].params[6] >> 8);
        this.setVoicePosition((short) this.commands[index].params[0], (float) outX[0], (float) outY[0]);
        // burstFrames and burstSteps are paired by index: frame 4 shows step 2, frame 10 step 3,
        // and so on to frame 61, which shows step 0. The index stops at 6, and it advances only
        // when the sprite exists on the matching frame.
        if (this.commands[index].params[2] == burstFrames[this.commands[index].params[7]]) {
            ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
            if (sprite != null) {
                sprite.payload.setFrame(burstSteps[this.commands[index].params[7]]);
                if (burstSteps.length - 1 > this.commands[index].params[7]) {
                    ++this.commands[index].params[7];
                }
            }
        }

        // Freed on the call whose old count is 65, after 66 calls.
        if (this.commands[index].params[2]++ > 64) {
            this.resetSlot(index);
        }

    }

    private void updateWave(int index) {
        if (this.commands[index].params[2] == 0) {
            ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
            Point2 origin = this.getVoiceState(this.commands[index].params[0]);
            this.commands[index].params[3] = (int) origin.x;
            this.commands[index].params[4] = (int) origin.y;
            sprite.payload.setAnimation('f');
            this.commands[index].params[5] = 0;
            this.commands[index].params[6] = 0;
            this.commands[index].params[7] = 0;
        }

        // params[5] cycles 0..22, matching the 23 entries of each offset table. It is advanced
        // before use, so the first cycle starts at index 1. params[6] counts completed cycles:
        // cycles 0 and 2 use waveOffsetsEven, and all others use waveOffsetsOdd.
        if (this.commands[index].params[5] < 22) {
            ++this.commands[index].params[5];
        } else {
            this.commands[index].params[5] = 0;
            ++this.commands[index].params[6];
        }

        if (this.commands[index].params[6] != 0 && this.commands[index].params[6] != 2) {
            this.commands[index].params[3] += 0;
            this.commands[index].params[4] += waveOffsetsOdd[this.commands[index].params[5]];
        } else {
            this.commands[index].params[3] += 0;
            this.commands[index].params[4] += waveOffsetsEven[this.commands[index].params[5]];
        }

        short x = (short) this.commands[index].params[3];
        short y = (short) this.commands[index].params[4];
        this.setVoicePosition((short) this.commands[index].params[0], (float) x, (float) y);
        ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
        // chargeSteps is stepped on frames 85, 87 and 90. Frame 90 reads index 2 without advancing
        // it.
        if (this.commands[index].params[2] >= 85) {
            if (this.commands[index].params[2] == 85) {
                sprite.payload.setFrame(chargeSteps[this.commands[index].params[7]]);
                ++this.commands[index].params[7];
                sprite.payload.mode = 2;
            } else if (this.commands[index].params[2] == 87) {
                sprite.payload.setFrame(chargeSteps[this.commands[index].params[7]]);
                ++this.commands[index].params[7];
                sprite.payload.mode = 2;
            } else if (this.commands[index].params[2] != 90) {
                if (this.commands[index].params[2] == 93) {
                    sprite.payload.setAnimation(0);
                    // Jumping to 102 skips frames 94 to 101. The increment below makes it 103, so
                    // the slot is freed on the next call.
                    this.commands[index].params[2] = 102;
                }
            } else {
                sprite.payload.setFrame(chargeSteps[this.commands[index].params[7]]);
                sprite.payload.mode = 2;
            }
        } else if (sprite.payload.getX() == 26.0F && sprite != null) {
            sprite.payload.setScale(12.0F);
        }

        if (this.commands[index].params[2]++ > 102) {
            this.resetSlot(index);
        }

    }

    private void updateCharge(int index) {
        if (this.commands[index].params[2] == 0) {
            ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
            Point2 origin = this.getVoiceState(this.commands[index].params[0]);
            this.commands[index].params[3] = (int) origin.x;
            this.commands[index].params[4] = (int) origin.y;
            this.commands[index].params[5] = 30;
            sprite.payload.setAnimation('\u008c');
            sprite.payload.setAlpha(0.3F);
            this.commands[index].params[6] = 0;
        }

        ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
        if (sprite != null) {
            // params[5] is the scale in percent; it grows faster the larger it gets
            if (this.commands[index].params[5] > 0 && this.commands[index].params[5] < 30) {
                ++this.commands[index].params[5];
            } else if (this.commands[index].params[5] > 30 && this.commands[index].params[5] < 80) {
                this.commands[index].params[5] += 2;
            } else if (this.commands[index].params[5] > 80 && this.commands[index].params[5] < 100) {
                this.commands[index].params[5] += 3;
            } else if (this.commands[index].params[5] < 200) {
                this.commands[index].params[5] += 4;
            } else if (this.commands[index].params[6] == 3) {
                ++this.commands[index].params[5];
                this.commands[index].params[6] = 0;
            } else {
                ++this.commands[index].params[6];
            }

            // params[5] = 150 gives a scale of 1.5 wide and 1.65 tall.
            float scale = (float) this.commands[index].params[5] / 100.0F;
            sprite.payload.setScale(scale, 1.1F * scale);
        }

        // Freed after 141 calls (counts 0..140).
        if (this.commands[index].params[2]++ >= 140) {
            this.resetSlot(index);
        }

    }

    private void updatePulse(int index) {
        if (this.commands[index].params[2] == 0) {
            ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
            Point2 origin = this.getVoiceState(this.commands[index].params[0]);
            this.commands[index].params[3] = (int) origin.x;
            this.commands[index].params[4] = (int) origin.y;
            sprite.payload.setAnimation(27);
            sprite.payload.setAlpha((float) this.commands[index].params[1]);
        }

        // Freed after 29 calls (counts 0..28).
        if (this.commands[index].params[2]++ > 27) {
            this.resetSlot(index);
        }

    }

    private void updateFade(int index) {
        if (this.commands[index].params[2] == 0) {
            ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
            Point2 origin = this.getVoiceState(this.commands[index].params[0]);
            this.commands[index].params[3] = (int) origin.x;
            this.commands[index].params[4] = (int) origin.y;
            sprite.payload.setAnimation(this.commands[index].params[1]);
            sprite.payload.setAlpha(0.8F);
        }

        if (this.commands[index].params[2]++ > 27) {
            this.resetSlot(index);
        }

    }

    private void updateSpark(int index) {
        if (this.commands[index].params[2] == 0) {
            ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
            if (sprite != null) {
                sprite.payload.setX(0.6F);
                // params[1] is an alpha percentage, so 60 gives 0.6.
                sprite.payload.setAlpha((float) this.commands[index].params[1] / 100.0F);
                sprite.payload.setAnimation(23);
            }
        }

        if (this.commands[index].params[2]++ > 23) {
            this.resetSlot(index);
        }

    }

    private void updateSwirl(int index) {
        if (this.commands[index].params[2] == 0) {
            ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
            Point2 origin = this.getVoiceState(this.commands[index].params[0]);
            this.commands[index].params[3] = (int) origin.x;
            this.commands[index].params[4] = (int) origin.y;
            // The start value is staggered by channel: params[0] = 4 gives (int) 63.9 = 63.
            this.commands[index].params[5] = (int) ((float) (this.commands[index].params[0] - 1) * 21.3F);
            this.commands[index].params[6] = 20;
            sprite.payload.setAnimation('Z');
            // params[1] holds the frame in 64ths, so 128 is frame 2.0. It wraps at 14400 (225.0).
            // It gains 1 on every call, plus 4 more while the sprite exists.
            sprite.payload.setFrame((float) this.commands[index].params[1] / 64.0F);
            this.commands[index].params[7] = 40;
            sprite.payload.setAlpha((float) this.commands[index].params[7] / 100.0F);
        }

        this.commands[index].params[5] += 4;
        this.commands[index].params[6] += 5;
        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.setOffset(outX, outY, (short) this.commands[index].params[3], (short) this.commands[index].params[4], (short) this.commands[index].params[5], this.commands[index].params[6]);
        this.setVoicePosition((short) this.commands[index].params[0], (float) outX[0], (float) outY[0]);
        if (this.commands[index].params[1] < 14400) {
            ++this.commands[index].params[1];
        } else {
            this.commands[index].params[1] -= 14400;
        }

        ActorSprite sprite = this.findVoiceNode(this.commands[index].params[0]);
        if (sprite != null) {
            this.commands[index].params[1] += 4;
            sprite.payload.setFrame((float) this.commands[index].params[1] / 64.0F);
            // Alpha rises from 0.4 by 0.02 per call and stops at 2.0 after 80 calls.
            if (this.commands[index].params[7] < 200) {
                this.commands[index].params[7] += 2;
            }

            sprite.payload.setAlpha((float) this.commands[index].params[7] / 100.0F);
        }

        if (this.commands[index].params[2]++ > 90) {
            this.resetSlot(index);
        }

    }

    private short getChannelValue(short channel) {
        // spriteId 255 marks an unbound channel (clearChannels sets it). The channel must be bound
        // before it is read.
        Assert.check(this.slots[channel].spriteId != 255);
        return (short) this.spriteManager.getChannel(this.slots[channel].spriteId).getValue();
    }

    private boolean checkCondition(short type, short value) {
        switch (type) {
            case 0:
                return true;
            // Types 1 and 5 both test a game flag. Unknown types fail Assert.check.
            case 1:
            case 5:
                return this.gameState.hasFlag(value);
            case 2:
                if (this.countA < 4) {
                    return true;
                }
                break;
            case 3:
                if (this.animationIndex < 4) {
                    return true;
                }
                break;
            case 4:
                // Only the low byte names the unit. Exactly 255 means the current animationIndex,
                // and ids of 13 or more match any action state. The scan looks through the 9
                // action states for one with flag 0x4 set.
                short unitId = (short) (value & 255);
                if (value == 255) {
                    unitId = this.animationIndex;
                }

                for (int i = 0; i < 9; ++i) {
                    if ((this.gameState.actionStates[i].unitId == unitId || unitId >= 13) && (this.gameState.actionStates[i].flagBits & 4) != 0) {
                        return true;
                    }
                }
                break;
            case 6:
                if (this.gameState.getCurrentState() == value) {
                    return true;
                }
                break;
            default:
                Assert.check(false);
        }

        return false;
    }

    private void updateRampFade(int index) {
        EffectSlot slot = this.commands[index];
        AccelView view = AccelView.wrap(slot.command);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            ActorSprite sprite;
            // Phase 0 sets X to slot3 at once. A zero slot5 jumps straight to slot4 and frees the
            // slot, which also keeps params[2] nonzero for the division in phase 1.
            if (slot.phase == 0) {
                sprite = this.findVoiceNode(view.getSlot2());
                sprite.payload.setX((float) view.getSlot3());
                if (view.getSlot5() == 0) {
                    sprite.payload.setX((float) view.getSlot4());
                    this.resetSlot(index);
                } else {
                    if (view.getSlot3() > 1) {
                        view.setSlot3(1);
                    } else if (view.getSlot3() < 0) {
                        view.setSlot3(0);
                    }

                    slot.params[2] = view.getSlot5();
                    slot.params[3] = 0;
                    ++slot.phase;
                }
            } else {
                ActorSprite target = this.findVoiceNode(view.getSlot2());
                // If the sprite is gone, the slot is freed without setting the final value.
                if (target == null) {
                    this.resetSlot(index);
                } else {
                    // A nonzero slot4 ramps up from 0, and a zero slot4 ramps down from slot3. For
                    // example, slot5 = 4 and slot4 = 1 step by 0.25 and show 0, 0.25 and 0.5. On
                    // the fourth frame 0.75 is set and then overwritten by the final value 1.
                    float step = 1.0F / (float) slot.params[2];
                    if (view.getSlot5() > 0) {
                        if (view.getSlot4() == 0) {
                            target = this.findVoiceNode(view.getSlot2());
                            target.payload.setX((float) view.getSlot3() - step * (float) slot.params[3]);
                            ++slot.params[3];
                        } else {
                            target = this.findVoiceNode(view.getSlot2());
                            target.payload.setX(0.0F + step * (float) slot.params[3]);
                            ++slot.params[3];
                        }
                    }

                    view.decrementSlot5();
                    if (view.getSlot5() <= 0) {
                        target = this.findVoiceNode(view.getSlot2());
                        target.payload.setX((float) view.getSlot4());
                        this.resetSlot(index);
                    }
                }
            }
        }

    }

    /**
     * Same precondition as getChannelValue: the channel must be bound.
     */
    private short getChannelLevel(short channel) {
        Assert.check(this.slots[channel].spriteId != 255);
        return (short) this.spriteManager.getChannel(this.slots[channel].spriteId).getLevel();
    }

    // Runs the handler for the given command type on the slot at index.
    private void dispatchEffect(int type, int index) {
        // Types 37 and 55 share runCommand and differ only in its flag. Types without a case do
        // nothing, and their slot stays occupied.
        switch (type) {
            case 6:
                this.startSequence(index);
                break;
            case 7:
                this.updateTimer(index);
                break;
            case 8:
                this.applyMode(index);
                break;
            case 9:
                this.loadHeader(index);
                break;
            case 10:
                this.runPaletteEffect(index);
                break;
            case 11:
                this.loadSpriteEffect(index);
                break;
            case 12:
                this.updateSpriteTransform(index);
                break;
            case 13:
                this.runTimedFlash(index);
                break;
            case 14:
                this.runPulseFade(index);
                break;
            case 15:
                this.updateColorFade(index);
                break;
            case 16:
                this.updateTint(index);
                break;
            case 17:
                this.runSpriteSwap(index);
                break;
            case 18:
                this.runSpriteFlip(index);
                break;
            case 19:
                this.runSpriteWobble(index);
                break;
            case 20:
                this.runSpriteSpin(index);
                break;
            case 21:
                this.runSpriteZoom(index);
                break;
            case 22:
                this.applyFlags(index);
                break;
            case 23:
                this.updateFadeIn(index);
                break;
            case 24:
                this.updateFadeOut(index);
                break;
            case 25:
                this.updateLinearEffect(index);
                break;
            case 26:
                this.waitUntilDone(index);
                break;
            case 27:
                this.runSpriteShake(index);
                break;
            case 28:
                this.runSpriteBlink(index);
                break;
            case 29:
                this.runEffectCommand(index);
                break;
            case 30:
                this.stepVolumeFade(index);
                break;
            case 31:
                this.runScreenEffect(index);
                break;
            case 32:
                this.runPathEffect(index);
                break;
            case 33:
                this.runLinearMoveEffect(index);
                break;
            case 34:
                this.runCurveEffect(index);
                break;
            case 35:
                this.runArcEffect(index);
                break;
            case 36:
                this.runWaveEffect(index);
                break;
            case 37:
                this.runCommand(index, false);
                break;
            case 38:
                this.runRotateEffect(index);
                break;
            case 39:
                this.runFadeEffect(index);
                break;
            case 40:
                this.stepStandardMove(index);
                break;
            case 41:
                this.invertSpriteColors(index);
                break;
            case 42:
                this.stepFadeCommand(index);
                break;
            case 43:
                this.stepAimedMove(index);
                break;
            case 44:
                this.updateRampFade(index);
                break;
            case 45:
                this.spawnParticle(index);
                break;
            case 46:
                this.removeParticle(index);
                break;
            case 47:
                this.resetEffect(index);
                break;
            case 48:
                this.clearEffect(index);
                break;
            case 49:
                this.fadeAlpha(index);
                break;
            case 50:
                this.applyVolume(index);
                break;
            case 51:
                this.runSpriteRise(index);
                break;
            case 52:
                this.runScreenFlash(index);
                break;
            case 53:
                this.setScale(index);
                break;
            case 54:
                this.resetLayers(index);
                break;
            case 55:
                this.runCommand(index, true);
        }

    }

    private void resetAllSlots() {
        this.resetSlot(-1);
    }

    private void flushPending() {
        // Clearing dirty first means repeated calls do nothing until something sets it again.
        if (this.dirty) {
            this.dirty = false;
            this.pendingQueue.commit();
        }

    }

    // Advances every active command by one frame; returns whether anything is still running.
    private boolean updateSlots() {
        this.slotIndex = 0;

        // The loop index is a field so that handlers can move it. updateTimer sets it to
        // commandCount to skip the remaining slots this frame, and startSequence rewinds it to 0
        // when it loads a new script.
        while (this.slotIndex < this.commandCount) {
            if (this.commands[this.slotIndex].command != null) {
                this.dispatchEffect(this.commands[this.slotIndex].command[0], this.slotIndex);
            }

            ++this.slotIndex;
        }

        ++this.delayA;
        ++this.delayB;
        // The player is busy while any channel runs, the header data of spriteSheetA is non-null,
        // or any slot holds a command. Only a fully idle frame resets delayB; delayA keeps
        // counting.
        if (this.updateChannels() > 0) {
            return true;
        } else if (this.gameState.spriteSheetA.header.data != null) {
            return true;
        } else {
            for (int i = 0; i < this.commandCount; ++i) {
                if (this.commands[i].command != null) {
                    return true;
                }
            }

            this.delayB = 0;
            return false;
        }
    }

    private short updateChannels() {
        this.activeChannels = 0;

        for (int i = 0; i < 128; ++i) {
            if (this.slots[i].spriteId != 255 && this.slots[i].state != 0) {
                ++this.activeChannels;
                DrawState drawState = this.spriteManager.getChannel(this.slots[i].spriteId);
                if (this.slots[i].pan == 0) {
                    drawState.markVisible();
                } else if (this.slots[i].pan != 128) {
                    if (this.slots[i].pan > 0) {
                        // For pan 1..127 the accumulator gains 128 - pan each frame, and the
                        // channel shows only on frames where it reaches 128, keeping the low 7
                        // bits. Pan 64 shows every second frame and pan 96 every fourth. Pan 0 is
                        // always shown and pan 128 always hidden.
                        this.slots[i].accum += 128 - this.slots[i].pan;
                        if (this.slots[i].accum >= 128) {
                            this.slots[i].accum &= 127;
                            drawState.markVisible();
                        } else {
                            drawState.clearVisible();
                        }
                    }
                } else {
                    drawState.clearVisible();
                }

                switch (this.slots[i].state) {
                    case 1:
                        if (!drawState.isDirty()) {
                            this.slots[i].state = 0;
                            drawState.clearVisible();
                            // Channels that finish this frame are subtracted again, so the return
                            // value counts only channels still running.
                            --this.activeChannels;
                        }
                        break;
                    case 2:
                    default:
                        break;
                    case 3:
                    case 4:
                        if (this.slots[i].timer == 0) {
                            this.slots[i].state = 0;
                            drawState.clearVisible();
                            --this.activeChannels;
                        }
                }

                // The timer drops after the state check, so a state 3 or 4 channel with timer N
                // ends on its (N + 1)th update.
                if (this.slots[i].timer > 0) {
                    this.slots[i].timer--;
                }
            }
        }

        return this.activeChannels;
    }

    private void clearChannels() {
        for (short i = 0; i < 128; ++i) {
            if (this.slots[i].spriteId != 255) {
                // Only bound channels are released. Each returns to its defaults: unbound (255),
                // hidden (pan 128) and volume 64.
                this.spriteManager.release(this.slots[i].spriteId, 1);
                this.slots[i].spriteId = 255;
                this.slots[i].tag = 0;
                this.slots[i].timer = 0;
                this.slots[i].accum = 0;
                this.slots[i].pan = 128;
                this.slots[i].state = 0;
                this.slots[i].volume = 64;
                this.slots[i].flags2 = 0;
            }
        }

    }

    // A negative index clears every slot.
    private void resetSlot(int index) {
        int i;
        // Freeing one slot keeps commandCount and dataWords; only the full reset zeroes them.
        // Every freed slot records the current animationIndex as baseIndex.
        if (index >= 0) {
            this.commands[index].phase = 0;
            this.commands[index].baseIndex = this.animationIndex;
            this.commands[index].command = null;

            for (i = 0; i < 10; ++i) {
                this.commands[index].params[i] = 0;
            }
        } else {
            this.dataWords = 0;
            this.commandCount = 0;

            for (i = 0; i < 255; ++i) {
                this.commands[i].phase = 0;
                this.commands[i].baseIndex = this.animationIndex;
                this.commands[i].command = null;

                for (int j = 0; j < 10; ++j) {
                    this.commands[i].params[j] = 0;
                }
            }
        }

    }

    private void startSequence(int index) {
        RangeView view = RangeView.wrap(this.commands[index].command);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            int sequenceId;
            // The condition picks the sequence in slot4 when it holds, otherwise the one in slot5.
            if (this.checkCondition((short) view.getSlot2(), (short) view.getSlot3())) {
                sequenceId = view.getSlot4();
            } else {
                sequenceId = view.getSlot5();
            }

            int[] sequence = this.getSequence(sequenceId);
            Assert.check(sequence != null);
            this.script = sequence;
            this.scriptPos = 0;
            // Clearing every slot must come before processScript, or the commands it loads would
            // be wiped. This also frees the slot that is running this handler.
            this.resetAllSlots();
            this.slotIndex = 0;
            this.processScript();
        }

    }

    /**
     * Only ids 0..32 exist. Anything else returns null and fails the assertion in startSequence.
     */
    private int[] getSequence(int sequenceId) {
        switch (sequenceId) {
            case 0:
                return sequence0;
            case 1:
                return sequence1;
            case 2:
                return sequence2;
            case 3:
                return sequence3;
            case 4:
                return sequence4;
            case 5:
                return sequence5;
            case 6:
                return sequence6;
            case 7:
                return sequence7;
            case 8:
                return sequence8;
            case 9:
                return sequence9;
            case 10:
                return sequence10;
            case 11:
                return sequence11;
            case 12:
                return sequence12;
            case 13:
                return sequence13;
            case 14:
                return sequence14;
            case 15:
                return sequence15;
            case 16:
                return sequence16;
            case 17:
                return sequence17;
            case 18:
                return sequence18;
            case 19:
                return sequence19;
            case 20:
                return sequence20;
            case 21:
                return sequence21;
            case 22:
                return sequence22;
            case 23:
                return sequence23;
            case 24:
                return sequence24;
            case 25:
                return sequence25;
            case 26:
                return sequence26;
            case 27:
                return sequence27;
            case 28:
                return sequence28;
            case 29:
                return sequence29;
            case 30:
                return sequence30;
            case 31:
                return sequence31;
            case 32:
                return sequence32;
            default:
                return null;
        }
    }

    // While the timer runs, skips the remaining slots for this frame.
    private void updateTimer(int index) {
        TickView view = TickView.wrap(this.commands[index].command);
        view.decrementCounter2();
        if (view.getCounter2() <= 0) {
            this.resetSlot(index);
        } else {
            // Moving the shared index to commandCount ends the loop in updateSlots, so later slots
            // wait while this one counts down. With counter2 = 3 they are held for two frames and
            // run again on the third, when this slot is freed.
            this.slotIndex = this.commandCount;
        }

    }

    private void loadHeader(int index) {
        Vector4ViewB view = new Vector4ViewB(this.commands[index].command);
        this.loadedId = (short) view.fourth;
        // third packs the jitter minimum and maximum. The slot is freed at once, so this command
        // completes in a single frame.
        this.jitterMin = ByteMath.unpackMin(view.third);
        this.jitterMax = ByteMath.unpackMax(view.third);
        this.resetSlot(index);
    }

    /**
     * This command only delays: it holds the slot for counter frames, then frees it.
     */
    private void waitUntilDone(int index) {
        ReadyView view = ReadyView.wrap(this.commands[index].command);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            this.resetSlot(index);
        }

    }

    private void applyMode(int index) {
        ReadyView view = ReadyView.wrap(this.commands[index].command);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            this.modeId = view.getSlot2();
            SoundPlayer.setMode(this.modeId);
            this.resetSlot(index);
        }

    }

    private void updateColorFade(int index) {
        ReadyView view = ReadyView.wrap(this.commands[index].command);
        EffectSlot slot = this.commands[index];
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            if (slot.phase == 0) {
                // 8192 is 32 << 8, so the step (params[0] >> 8) reaches 32 and the fade ends after
                // slot2 frames. For example, slot2 = 16 adds 512 per frame. When slot2 does not
                // divide 8192, truncation costs one more frame: slot2 = 3 gives 2730, which is
                // only 31 after three frames, so the fade ends on the fourth. slot2 must not be
                // zero, because integer division by zero throws.
                slot.params[1] = 8192 / view.getSlot2();
                ++slot.phase;
                int inverse = 255 - this.fadeRed;
                slot.params[2] = inverse | (inverse << 16 | inverse << 8) | 0xFF000000;
                slot.params[3] = this.fadeRed / view.getSlot2();
                // Subtraction binds tighter than <<, so this is (255 - fadeLevel2) << 16. The next
                // line packs the complement of each fade component into red, green and blue, with
                // alpha 0xFF.
                long redPart = 255L - this.fadeLevel2 << 16;
                slot.params[2] = (int) (255L - this.fadeGreenTarget << 8 | redPart | 255L - this.fadeBlue | 0xFFFFFFFFFF000000L);
                slot.params[4] = (int) (this.fadeLevel2 / (long) view.getSlot2());
                slot.params[5] = (int) (this.fadeGreenTarget / (long) view.getSlot2());
                slot.params[6] = (int) (this.fadeBlue / (long) view.getSlot2());
                Engine2.getInstance().getTileLayers().getLayer(3).beginTint();
            }

            slot.params[0] += slot.params[1];
            short step = (short) (slot.params[0] >> 8);
            // blend = step / 32 runs from 0 to 1.0. The fade ends once it reaches 1, clearing the
            // tint on layer 3 that was begun in phase 0.
            float blend = (float) step / 32.0F;
            int red = (slot.params[2] & 16711680) >> 16;
            int green = (slot.params[2] & '\uff00') >> 8;
            int blue = slot.params[2] & 255;
            if (green < 255) {
                green += slot.params[5];
            } else {
                green = 255;
            }

            if (red < 255) {
                red += slot.params[4];
            } else {
                red = 255;
            }

            if (blue < 255) {
                blue += slot.params[6];
            } else {
                blue = 255;
            }

            slot.params[2] = red << 16;
            slot.params[2] |= green << 8;
            slot.params[2] |= blue;
            slot.params[2] |= 0xFF000000;
            TileLayer2 layer = Engine2.getInstance().getTileLayers().getLayer(3);
            layer.setBlend(blend);
            if (step >= 32) {
                layer.clearTint();
                this.resetSlot(index);
            }

        }
    }

    private void updateTint(int index) {
        SpeedView view = SpeedView.wrap(this.commands[index].command);
        EffectSlot slot = this.commands[index];
        ParticleSystem2 particles = Engine2.getInstance().getParticleSystem();
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            if (slot.phase == 0) {
                // Bytes 0..255 become colour factors 0..1. slot5 is also counted down on the setup
                // frame, so slot5 = 1 adds and removes the effect in the same call.
                this.colorState.setColor((float) view.getSlot2() / 255.0F, (float) view.getSlot3() / 255.0F, (float) view.getSlot4() / 255.0F);
                this.colorState.beginFade(1);
                particles.addEffect(20, this.colorState.getBlendEffect());
                particles.addFilter(this.colorState.getColorFilter());
                ++slot.phase;
            }

            view.decrementSlot5();
            if (view.getSlot5() <= 0) {
                this.colorState.endFade(1);
                // The effect is removed under the same id 20 it was added with.
                particles.removeEffect(20, this.colorState.getBlendEffect());
                particles.removeFilter(this.colorState.getColorFilter());
                this.colorState.reset();
                this.resetSlot(index);
            }

        }
    }

    private void applyFlags(int index) {
        LootView view = LootView.wrap(this.commands[index].command);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            // Modes 0 to 2 do nothing but still free the slot. Unknown modes fail Assert.check.
            switch (view.getSlot2()) {
                case 0:
                case 1:
                case 2:
                    break;
                case 3:
                    // 514 is 0x202, setting bits 0x200 and 0x2 on register 2. 65533 is 0xFFFD,
                    // clearing 0x2 on register 3. Setting dirty makes the next flushPending commit
                    // pendingQueue once.
                    this.registers[2].flags |= 514;
                    this.registers[3].flags &= 65533;
                    this.registers[5].flags = 255;
                    this.dirty = true;
                    break;
                default:
                    Assert.check(false);
            }

            this.resetSlot(index);
        }

    }
}
