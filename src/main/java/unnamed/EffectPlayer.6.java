package unnamed;

/**
 * Runs per-frame object commands. Each of the 255 command slots holds a small state machine
 * that moves an object on screen or cycles its palette, and is freed once it has finished.
 */
public class EffectPlayer extends ActorBase implements Effectable, Drawable, Disposable {

    private DrawList spriteManager;
    private ActorState2[] commands = new ActorState2[255];
    private SpriteFrame[] slots = new SpriteFrame[128];
    /**
     * Baseline palette saved when a mode 0 or 1 fade starts. Each fade step copies a window of it
     * back into the picture, and an ending fade restores all 256 entries from it. All fade slots
     * share this buffer, so a later fade replaces the baseline of an earlier one.
     */
    private PixelColor[] paletteBuffer = new PixelColor[256];
    private BoardScreen gameState;
    private short animationIndex;
    private long lastFrameTime;
    private int jitterMin;
    private int jitterMax;

    // Phase table for ObjMove_Layz, one row per phase
    static final short[][] MOVE_STEP_TABLE = {{0x48, 0x00, 0x04, 0x00, 0x40, -96, -4}, {0x10, 0x08, 0x08, 0x40, 0xC0, 0, -8}, {0x60, 0x14, 0x04, 0xC0, 0x100, 0, 20}};

    // Per-step tables for ObjMove_Bocal; B is used when the command parameter is negative
    static final int[] MOVE_ANGLE_A = {1, 9, 15, 17, 19, 20, 21, 22, 23};
    static final int[] MOVE_ANGLE_B = {1, 2, 6, 15, 21, 24, 26, 27, 28};

    // Animation ids used by ObjMove_Heist1
    static final short[] SOUND_ID_A = {14, 15, 14, 15, 14, 15, 14, 15};
    static final short[] SOUND_ID_B = {3, 7, 4, 8, 5, 9, 6, 10};

    // Angle step table for ObjMove_Heist1
    static final int[] MOVE_SPEED_TABLE = {1024, 1024, 1024, 1024, 1024, 1360, 1616};

    // Animation ids used by ObjMove_Lslow1
    static final short[] SOUND_ID_C = {14, 15, 14, 15, 14, 15, 14, 15};
    static final short[] SOUND_ID_D = {3, 7, 4, 8, 5, 9, 6, 10};

    // Angle step table for ObjMove_Lslow1
    static final int[] MOVE_ACCEL_TABLE = {1408, 1152, 768, 512, 384, 320, 288, 272, 256};

    /**
     * Steps one tick of move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepStandardMove(int index) {
        ScriptBytecodeStandardMove move = ScriptBytecodeStandardMove.wrap(
            this.commands[index].script);
        ActorState2 command = this.commands[index];
        // The script counter is a start delay. While it is positive, the tick only counts it down,
        // with no setup or movement.
        if (move.getCounter() > 0) {
            move.decrementCounter();
            return;
        }

        if (command.step == 0) {
            move.setSlot3(
                this.startSoundEffect(
                    move.getSlot3(),
                    move.getSlot2(),
                    move.getSlot4(),
                    move.getSlot6(),
                    ByteMath.unpackX(move.getSlot7()),
                    ByteMath.unpackY(move.getSlot7()),
                    move.getSlot13(),
                    move.getSlot5(),
                    move.getSlot14(),
                    ByteMath.lowNibble(move.getSlot14()),
                    move.getSlot15()
                )
            );
            // A duration of zero takes the object's own delay instead.
            if (move.getSlot15() == 0) {
                SortedNode node = this.findVoiceNode(move.getSlot3());
                move.setSlot15(node.payload.getDelay());
            }

            int targetX = ByteMath.unpackX(move.getSlot9());
            int targetY = ByteMath.unpackY(move.getSlot9());
            MoveResult target = new MoveResult(null, targetX, targetY, 0);
            this.applyPositionOffset(target, move.getSlot8());
            Vec2F start = this.getVoiceState(move.getSlot3());
            // Object positions are centred on the screen, and adding 240 and 160 moves them to
            // corner-based coordinates. The target is given in half units and is doubled to match.
            int startX = (int) start.posX + 240;
            int startY = (int) start.posY + 160;
            int endX = (int) (target.x * 2.0F);
            int endY = (int) (target.y * 2.0F);
            if (startX < endX) {
                // Velocities are 8.8 fixed point per tick. With startX 100, endX 300 and duration
                // 50, (200 << 8) / 50 = 1024, which is 4 pixels per tick. The shift binds after
                // the subtraction, so the whole difference is shifted.
                command.values[2] = (endX - startX << 8) / move.getSlot15();
            } else {
                command.values[2] = (startX - endX << 8) / move.getSlot15();
                command.values[2] *= -1;
            }

            if (startY < endY) {
                command.values[3] = (endY - startY << 8) / move.getSlot15();
            } else {
                command.values[3] = (startY - endY << 8) / move.getSlot15();
                command.values[3] *= -1;
            }

            Vec2F current = this.getVoiceState(move.getSlot3());
            // The accumulators hold corner-based coordinates in 8.8 fixed point, so fractional
            // per-tick velocities add up without loss.
            command.values[0] = ((int) current.posX + 240) << 8;
            command.values[1] = ((int) current.posY + 160) << 8;
            command.values[4] = ByteMath.unpackX(move.getSlot12());
            command.values[5] = ByteMath.unpackY(move.getSlot12());
            // values[6] and [7] are the X and Y wobble angles, both starting at slot11. Only their
            // high byte reaches the trig table.
            command.values[6] = move.getSlot11();
            command.values[7] = move.getSlot11();
            // Sign-extend the 16-bit step values
            if ((command.values[4] & 0x8000) != 0) {
                command.values[4] |= 0xffff0000;
            }

            if ((command.values[5] & 0x8000) != 0) {
                command.values[5] |= 0xffff0000;
            }

            ++command.step;
        }

        command.values[0] += command.values[2];
        command.values[1] += command.values[3];
        command.values[6] += command.values[4];
        command.values[7] += command.values[5];
        // The wobble adds cos or sin times the radius to the fixed-point base, then shifts the sum
        // back down. The long cast keeps the product from overflowing int before the shift.
        int x = (int)
                (((long) TrigTable.cos((short) (command.values[6] >> 8)) * ByteMath.unpackX(move.getSlot10() * 2) + (long) command.values[0]) >> 8);
        int y = (int)
                (((long) TrigTable.sin((short) (command.values[7] >> 8)) * ByteMath.unpackY(move.getSlot10() * 2) + (long) command.values[1]) >> 8);
        // Subtracting 240 and 160 returns to centre-based coordinates.
        this.setVoicePosition((short) move.getSlot3(), (float) (x - 240), (float) (y - 160));
        move.decrementSlot15();
        // The slot is freed on the tick the remaining duration reaches zero, after that tick's
        // position has been applied.
        if (move.getSlot15() <= 0) {
            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of palette cycling command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepFadeCommand(int index) {
        ScriptBytecodeFadeCommand fade = ScriptBytecodeFadeCommand.wrap(this.commands[index].script);
        ActorState2 command = this.commands[index];
        if (fade.getCounter() > 0) {
            fade.decrementCounter();
            return;
        }

        if (command.step == 0) {
            command.values[0] = 0; // frame counter
            command.values[1] = 0;
            // Only modes 0 and 1 take a palette snapshot.
            if (fade.getSlot6() == 0 || fade.getSlot6() == 1) {
                // Save the current palette as the baseline.
                SortedNode node = this.findVoiceNode(fade.getSlot2());
                if (node != null) {
                    BaseTexture picture = node.payload.getPicture(fade.getSlot3());
                    QuadMesh pixels = picture.getPixels(0);
                    ColorMath.copyPalette(this.paletteBuffer, pixels, 256);
                }
            }

            ++command.step;
        }

        boolean changed = false;
        SortedNode node = this.findVoiceNode(fade.getSlot2());
        // The post-increment tests the old count, so the palette updates on the first active tick
        // and then every slot4*2 ticks. The frame comes from the new count. With slot4 = 3, counts
        // 0, 6 and 12 give frames 1/3 = 0, 7/3 = 2 and 13/3 = 4.
        if (command.values[0]++ % (fade.getSlot4() * 2) == 0) {
            short frame = (short) (command.values[0] / fade.getSlot4());
            // Once the frame reaches slot5 it is wrapped back once and the counter restarts from
            // zero.
            if (frame >= fade.getSlot5()) {
                frame -= (short) fade.getSlot5();
                command.values[0] = 0;
            }

            BaseTexture picture = node.payload.getPicture(fade.getSlot3());
            if (picture != null) {
                QuadMesh pixels = picture.getPixels(0);
                if (pixels != null) {
                    PixelColor[] colors = ColorMath.decode(pixels, 256);
                    if (fade.getSlot6() == 0) {
                        // Mode 0 copies a 16-colour window at frame*16 and mode 1 a 32-colour
                        // window at frame*32. To stay inside the 256 baseline entries, the frame
                        // must stay below 16 or 8 respectively.
                        ColorMath.unpackInto(
                            pixels, this.paletteBuffer, frame * 16, 16
                        );
                    } else if (fade.getSlot6() == 1) {
                        ColorMath.unpackInto(
                            pixels, this.paletteBuffer, frame * 32, 32
                        );
                    }

                    colors[0].alpha = 0;
                    changed = true;
                }
            }
        }

        // Priority 2 ends the fade: the slot is freed and the full baseline is written back.
        if (node.priority == 2) {
            this.resetSlot(index);
            BaseTexture picture = node.payload.getPicture(
                fade.getSlot3()
            );
            ColorMath.unpackInto(
                picture.getPixels(0), this.paletteBuffer, 0, 256
            );
            // Zeroing the timestamp makes the rebind below run, unless lastFrameTime is also zero.
            node.timestamp = 0L;
            changed = true;
        }

        // The texture binding is rebuilt at most once per frame per node, because the node's
        // timestamp records the frame of its last rebuild.
        if (changed && node.timestamp != this.lastFrameTime) {
            ParticleBinding binding = TextureCache.getInstance().createBinding(node.payload.getPicture(fade.getSlot3()));
            node.payload.getPicture(fade.getSlot3()).setBinding(binding);
            node.timestamp = this.lastFrameTime;
        }
    }

    /**
     * Steps one tick of a move command that follows the first action state.
     *
     * @param index Index used by routine.
     */
    private void stepAimedMove(int index) {
        ScriptBytecodeAimedMove aimed = ScriptBytecodeAimedMove.wrap(this.commands[index].script);
        ActorState2 command = this.commands[index];
        if (aimed.getCounter() > 0) {
            aimed.decrementCounter();
            return;
        }

        // The first action state's value selects the target the object is attached to and follows.
        short target = (short) this.gameState.actionStates[0].state;
        if (command.step == 0) {
            aimed.setSlot3(
                this.startSoundEffect(
                    aimed.getSlot3(),
                    aimed.getSlot2(),
                    aimed.getSlot4(),
                    aimed.getSlot6(),
                    ByteMath.unpackX(aimed.getSlot7()),
                    ByteMath.unpackY(aimed.getSlot7()),
                    aimed.getSlot9(),
                    aimed.getSlot5(),
                    aimed.getSlot10(),
                    aimed.getSlot9() & 15,
                    aimed.getSlot11()
                )
            );
            command.values[0] = ByteMath.unpackX(aimed.getSlot8());
            command.values[1] = ByteMath.unpackY(aimed.getSlot8());
            ++command.step;
            SortedNode node = this.findVoiceNode(aimed.getSlot3());
            if (node != null) {
                // The sprite frame is relinked to the target once, on the setup tick only.
                SpriteFrame frame = this.slots[node.payload.loops];
                this.spriteManager.relink(target, frame.frame, false);
            }
        }

        // The target position is recomputed every tick, so the object tracks a moving target.
        // computeX and computeY give half units, which are doubled and shifted to centre-based
        // coordinates.
        command.values[2] = this.gameState.computeX(target, 3) * 2 - 240;
        command.values[3] = this.gameState.computeY(target, 3) * 2 - 160;
        short x = (short) ((short) command.values[2] + command.values[0]);
        short y = (short) ((short) command.values[3] + command.values[1]);
        this.setVoicePosition((short) aimed.getSlot3(), (float) x, (float) y);
        aimed.decrementSlot11();
        if (aimed.getSlot11() <= 0) {
            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of layz move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepLayzMove(int index) {
        ActorState2 command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Layz: COMMANDCONTROL is null!!");
        }

        if (command.values[2] == 0) {
            // values[0] is the object, values[1] a packed X/Y offset and values[2] the phase
            // number: 0 before setup, then 1 to 3.
            SortedNode node = this.findVoiceNode(command.values[0]);
            // The three 16-tick phases total 48 ticks.
            node.payload.setDelay(48);
            Vec2F position = this.getVoiceState(command.values[0]);
            short offsetX = (short) ByteMath.unpackX(command.values[1]);
            short offsetY = (short) ByteMath.unpackY(command.values[1]);
            ++command.values[2];
            command.values[3] = (short) (int) position.posX * 2 - 240;
            command.values[4] = (short) (int) position.posY * 2 - 160;
            command.values[5] = 0;
            command.values[6] = MOVE_STEP_TABLE[0][0];
            command.values[7] = this.gameState.computeY(this.animationIndex, 0) + offsetY;
            command.values[8] = this.gameState.computeX(this.animationIndex, 0) + offsetX;
            command.values[9] = MOVE_STEP_TABLE[0][6] - 16;
            command.values[8] += MOVE_STEP_TABLE[0][5];
        }

        int phase = command.values[2] - 1;
        // Table columns are: 0 and 1 the X and Y radii, 2 the angle step, 3 and 4 the start and
        // end angles, 5 and 6 the centre offset. A phase ends only when the angle equals column 4
        // exactly, so each step must divide its span evenly. (0x40-0)/4, (0xC0-0x40)/8 and
        // (0x100-0xC0)/4 are each 16 ticks.
        if (command.values[5] == MOVE_STEP_TABLE[phase][4]) {
            ++command.values[2];
            // After the third phase the slot is freed without a further position update.
            if (command.values[2] > 3) {
                this.resetSlot(index);
                return;
            }

            phase++;
            command.values[5] = MOVE_STEP_TABLE[phase][3];
            command.values[6] = MOVE_STEP_TABLE[phase][0];
            command.values[7] = MOVE_STEP_TABLE[phase][1];
            // Later phases centre their ellipse on the current position plus the table offset, so
            // each arc continues from where the last one stopped.
            command.values[8] = command.values[3] + MOVE_STEP_TABLE[phase][5];
            command.values[9] = command.values[4] + MOVE_STEP_TABLE[phase][6];
        }

        command.values[5] += MOVE_STEP_TABLE[phase][2];
        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.ellipseOffset(
            outX,
            outY,
            (short) command.values[8],
            (short) command.values[9],
            (short) command.values[5],
            command.values[6],
            command.values[7]
        );
        command.values[3] = outX[0];
        command.values[4] = outY[0];
        short x = (short) command.values[3];
        short y = (short) command.values[4];
        this.setVoicePosition((short) command.values[0], (float) (x * 2 - 240), (float) (y * 2 - 160));
    }

    /**
     * Steps one tick of bocal move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepBocalMove(int index) {
        ActorState2 command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Bocal: COMMANDCONTROL is null!!");
        }

        if (command.values[2] == 0) {
            Vec2F position = this.getVoiceState(command.values[0]);
            command.values[3] = (int) position.posX; // initial X
            command.values[4] = (int) position.posY; // initial Y
            command.values[2] = 1;
            // The low byte of the parameter times 32 gives 8 directions spaced 32 angle units
            // apart.
            command.values[5] = (command.values[1] & 255) * 32;
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(54);
        }

        // The table index advances every 6 ticks, and ticks 48 to 54 all clamp to the last entry.
        int angleIndex = DataUtil.clamp(command.values[2] / 6, 0, MOVE_ANGLE_B.length - 1);
        int angle;
        if (command.values[1] < 0) {
            angle = MOVE_ANGLE_B[angleIndex];
        } else {
            angle = MOVE_ANGLE_A[angleIndex];
        }

        // Tick 12 gives index 2, so table A yields 15*2+32 = 62 and table B yields 6*2+32 = 44.
        // This value fills the argument position that the Heist1 and Lslow1 calls use for the
        // radius.
        angle = angle * 2 + 32;
        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.circleOffset(outX, outY, command.values[3], command.values[4], command.values[5], angle);
        this.setVoicePosition((short) command.values[0], (float) outX[0], (float) outY[0]);
        // At tick 34 the animation changes to 3 for a negative parameter and to 2 otherwise.
        if (command.values[2] == 34) {
            if (command.values[1] < 0) {
                SortedNode node = this.findVoiceNode(command.values[0]);
                if (node != null) {
                    node.payload.setAnimation(3);
                }
            } else {
                SortedNode node = this.findVoiceNode(command.values[0]);
                if (node != null) {
                    node.payload.setAnimation(2);
                }
            }
        }

        // The command spans 54 ticks, matching the delay set at setup.
        if (++command.values[2] > 54) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            if (node != null) {
                node.payload.reset();
                node.payload.setDelay(0);
                node.payload.setLoops(1);
                node.payload.setSpeed(0.0F);
            }

            this.resetSlot(index);
        }

        if (command.values[2] >= 20 && command.values[2] < 52) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            if (node != null) {
                // Speed falls over ticks 20 to 51. Tick 20 gives 1 - 1/32 = 0.96875, tick 50 gives
                // 0.5 and tick 51 gives 0. The upper bound keeps the divisor at 1 or more.
                float percentage = 1.0F - 1.0F / (float) (54 - (command.values[2] + 2));
                node.payload.setSpeed(percentage);
            }
        }
    }

    /**
     * Steps one tick of heist1 move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepHeist1Move(int index) {
        ActorState2 command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Heist1: COMMANDCONTROL is null!!");
        }

        // direction indexes the 8-entry animation tables, so it must lie in 0 to 7.
        short direction = (short) command.values[1];
        if (command.values[2] == 0) {
            Vec2F position = this.getVoiceState(command.values[0]);
            command.values[3] = (int) position.posX;
            command.values[4] = (int) position.posY;
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(94);
            // values[5] is the angle in 8.8 fixed point. Only its high byte, masked to 0 to 255,
            // reaches circleOffset.
            command.values[5] = direction * 32 << 8;
            command.values[6] = 46;
            command.values[7] = 0;
        }

        // After tick 80 the orbit spirals outwards: the radius grows by 6 per tick and the angle
        // step by 1/256 per tick.
        if (command.values[2] > 80) {
            if ((command.values[2] & 1) == 0) {
                command.values[7] += 0;
            }

            command.values[5] += command.values[7];
            command.values[6] += 6;
            ++command.values[7];
        } else {
            if (command.values[2] == 16) {
                SortedNode node = this.findVoiceNode(command.values[0]);
                if (node != null) {
                    node.payload.setAnimation(SOUND_ID_A[direction]);
                }
            } else if (command.values[2] == 32) {
                SortedNode node = this.findVoiceNode(command.values[0]);
                if (node != null) {
                    node.payload.setAnimation(SOUND_ID_B[direction]);
                }
            }

            if (command.values[2] == 80) {
                command.values[6] += 8;
                command.values[7] += 640;
            }

            // Up to tick 80 the angle step comes from the table by tick/8: 1024 for ticks 0 to 39,
            // 1360 for 40 to 47 and 1616 from 48 on.
            int level = DataUtil.clamp(command.values[2] >> 3, 0, 6);
            command.values[5] += MOVE_SPEED_TABLE[level];
            command.values[7] = MOVE_SPEED_TABLE[level];
        }

        short[] outX = new short[1];
        short[] outY = new short[1];
        short angle = (short) (command.values[5] >> 8 & 255);
        short radius = (short) (command.values[6] & 255);
        OffsetMath.circleOffset(outX, outY, (short) command.values[3], (short) command.values[4], angle, radius);
        this.setVoicePosition((short) command.values[0], (float) outX[0], (float) outY[0]);
        // The post-increment check lets the command run ticks 0 to 95.
        if (command.values[2]++ > 94) {
            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of protea move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepProteaMove(int index) {
        ActorState2 command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Protea: COMMANDCONTROL is null!!");
        }

        // Setup runs on the first tick only. values[5] is the radius and values[6] the angle,
        // starting at direction*32.
        if (command.values[2]++ == 0) {
            command.values[2] = 1;
            command.values[5] = 40;
            command.values[6] = command.values[1] * 32;
            Vec2F position = this.getVoiceState(command.values[0]);
            command.values[3] = (int) position.posX;
            command.values[4] = (int) position.posY;
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(20);
            // Find the last slot running this command; only that one finishes the group.
            int last = 254;

            // The scan reads the script of every slot, so all 255 command entries must be
            // non-null. A first script value of 37 marks a command of this kind.
            while (last >= 0) {
                if (this.commands[last].script != null
                    && this.commands[last].script[0] == 37) {
                    break;
                }

                last--;
            }

            // The leader is fixed at setup. A command of this kind started later in a higher slot
            // does not take over.
            command.values[7] = last == index ? 1 : 0;
        }

        command.values[6] += 8;
        // The radius shrinks from 40 to 8 by 2 per tick, which takes 16 ticks. After that the
        // angle step doubles from 8 to 16.
        if (command.values[5] > 8) {
            command.values[5] -= 2;
        } else {
            command.values[6] += 8;
        }

        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.circleOffset(
            outX, outY, (short) command.values[3], (short) command.values[4], (short) command.values[6], command.values[5]
        );
        this.setVoicePosition((short) command.values[0], (float) outX[0], (float) outY[0]);
        // Followers raise their delay by one each tick, so they keep running until the leader
        // frees them.
        if (command.values[7] == 0) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(node.payload.getDelay() + 1);
        } else if (command.values[2] >= 20) {
            int slot = 0;

            while (slot < 255) {
                if (this.commands[slot].script != null && this.commands[slot].script[0] == 37) {
                    SortedNode node = this.findVoiceNode(this.commands[slot].values[0]);
                    node.payload.setDelay(0);
                    this.resetSlot(slot);
                }

                ++slot;
            }
        }
    }

    /**
     * Applies one tick of lslow1 move command to control state.
     *
     * @param index Index used by routine.
     */
    private void stepLslow1Move(int index) {
        ActorState2 command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Lslow1: COMMANDCONTROL is null!!");
        }

        short direction = (short) command.values[1];
        if (command.values[2] == 0) {
            // The angle starts at direction*32 in 8.8 fixed point and turns 1536/256 = 6 units per
            // tick, at radius 48.
            command.values[5] = direction * 32 << 8;
            command.values[6] = 48;
            command.values[7] = 1536;
            Vec2F position = this.getVoiceState(command.values[0]);
            command.values[3] = (int) position.posX;
            command.values[4] = (int) position.posY;
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(152);
        }

        // The radius checks are else branches, so they are skipped on ticks 8 and 16. While the
        // radius stays at 28, its animation is set again on every tick.
        if (command.values[2] == 8) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setAnimation(SOUND_ID_C[direction]);
        } else if (command.values[2] == 16) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setAnimation(SOUND_ID_D[direction]);
        } else if (command.values[6] == 28) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setAnimation(SOUND_ID_C[direction]);
        } else if (command.values[6] == 20) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setAnimation(11);
        }

        // From tick 64 the radius drops by 2 every 8 ticks: 46 at tick 64, 44 at 72 and 28 at 136.
        // The angle step comes from the table, falling from 1408 at tick 64 to 288 from tick 70
        // on.
        if (command.values[2] >= 64) {
            int elapsed = command.values[2] - 64;
            if ((elapsed & 7) == 0) {
                command.values[6] -= 2;
            }

            if (elapsed < 0) {
                elapsed = 0;
            }

            int level = (elapsed > 6) ? 6 : elapsed;
            command.values[7] = MOVE_ACCEL_TABLE[level];
        }

        command.values[5] += command.values[7];
        short[] outX = new short[1];
        short[] outY = new short[1];
        short angle = (short) (command.values[5] >> 8 & 255);
        short radius = (short) (command.values[6] & 255);
        OffsetMath.circleOffset(outX, outY, (short) command.values[3], (short) command.values[4], angle, radius);
        this.setVoicePosition((short) command.values[0], (float) outX[0], (float) outY[0]);
        // The command runs ticks 0 to 153.
        if (command.values[2]++ > 152) {
            this.resetSlot(index);
        }
    }

    /**
     * Executes arc move2 handling for this control set.
     *
     * @param index Index used by routine.
     */
    private void stepArcMove2(int index) {
        if (this.commands[index].values[2] == 0) {
            this.commands[index].values[2] = 1;
            Vec2F position = this.getVoiceState(
                this.commands[index].values[0]
            );
            this.commands[index].values[3] = (int) position.posX;
            this.commands[index].values[4] = (int) position.posY;
            this.commands[index].values[7] = 0;
            // Parameters below 2 use a 64 by 24 ellipse, and larger ones use 96 by 48.
            if (this.commands[index].values[1] < 2) {
                this.commands[index].values[5] = 64;
                this.commands[index].values[6] = 24;
            } else {
                this.commands[index].values[5] = 96;
                this.commands[index].values[6] = 48;
            }

            SortedNode node = this.findVoiceNode(this.commands[index].values[0]);
            node.payload.setDelay(94);
        }

        // The parameter sets the start angle in steps of 64, and the angle advances 2 per tick.
        // Odd parameters run in the opposite direction.
        int angle = this.commands[index].values[2] * 2 + this.commands[index].values[1] * 64;
        if ((this.commands[index].values[1] & 1) != 0) {
            angle *= -1;
        }

        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.ellipseOffset(
            outX,
            outY,
            0,
            0,
            (short) angle,
            this.commands[index].values[5],
            this.commands[index].values[6]
        );
        // The ellipse is centred on object 1's current position every tick, so the arc follows it.
        // Odd parameters also mirror the point through that centre.
        if ((this.commands[index].values[1] & 1) == 0) {
            Vec2F center = this.getVoiceState(1);
            outX[0] = (short) (int) (center.posX + outX[0]);
            outY[0] = (short) (int) (center.posY + outY[0]);
        } else {
            Vec2F center = this.getVoiceState(1);
            outX[0] = (short) (int) (center.posX - outX[0]);
            outY[0] = (short) (int) (center.posY - outY[0]);
        }

        this.setVoicePosition((short) this.commands[index].values[0], (float) outX[0], (float) outY[0]);
        // The command runs ticks 1 to 94, matching the delay set at setup.
        if (this.commands[index].values[2]++ >= 94) {
            SortedNode node = this.findVoiceNode(this.commands[index].values[0]);
            if (node != null) {
                node.payload.setDelay(0);
                node.payload.reset();
            }

            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of random jitter command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepRandomJitter(int index) {
        SortedNode node = null;
        if (this.commands[index].values[2] == 0) {
            Vec2F position = this.getVoiceState(
                this.commands[index].values[0]
            );
            // The anchor is kept in half units, corner-based. The *2 - 240 below converts it back.
            this.commands[index].values[3] = (int) ((position.posX + 240.0F) / 2.0F);
            this.commands[index].values[4] = (int) ((position.posY + 160.0F) / 2.0F);
            ScriptBytecodeModifier params = ScriptBytecodeModifier.wrap(
                this.commands[index].script
            );
            // values[5] is passed to play and values[6] holds flags. values[7] and [8] are an
            // offset used only while following object 1.
            this.commands[index].values[5] = params.getSlot5();
            this.commands[index].values[6] = params.getSlot6();
            this.commands[index].values[7] = ByteMath.unpackX(
                params.getSlot7()
            );
            this.commands[index].values[8] = ByteMath.unpackY(
                params.getSlot7()
            );
            node = this.findVoiceNode(this.commands[index].values[0]);
            if (node != null) {
                node.payload.setDelay(this.commands[index].values[1]);
                node.payload.setScale(1.3F);
            }
        }

        // Bit 15 makes the jitter follow object 1 instead of staying in place.
        if ((this.commands[index].values[6] & 0x8000) != 0) {
            Vec2F target = this.getVoiceState(1);
            this.commands[index].values[3] = (int) ((target.posX + 240.0F) / 2.0F + this.commands[index].values[7]);
            this.commands[index].values[4] = (int) ((target.posY + 160.0F) / 2.0F + this.commands[index].values[8]);
        }

        node = this.findVoiceNode(this.commands[index].values[0]);
        // A new random spot is picked on the first tick, and afterwards whenever the object's
        // phase is 1.
        if (node != null
            && (this.commands[index].values[2] == 0
            || node.payload.getPhase() == 1)) {
            // Java's % keeps the sign of the seed. If the seed can be negative, the X offset spans
            // -(jitterMin-1) to jitterMin-1. A jitterMin or jitterMax of zero throws
            // ArithmeticException.
            short x = (short) (this.commands[index].values[3]
                + (int) RandomSeed.getSeed() % this.jitterMin);
            short y = (short) (this.commands[index].values[4]
                + (int) RandomSeed.getSeed() % this.jitterMax);
            this.setVoicePosition(
                (short) this.commands[index].values[0],
                (float) (x * 2 - 240),
                (float) (y * 2 - 160)
            );
            node.payload.play(this.commands[index].values[5], 0.0F);
            node.payload.kind = 1;
        }

        // values[1] is the duration, and the command runs values[1] + 2 ticks.
        if (this.commands[index].values[2]++ > this.commands[index].values[1]) {
            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of wave move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepWaveMove(int index) {
        if (this.commands[index].values[2] == 0) {
            Vec2F position = this.getVoiceState(this.commands[index].values[0]);
            this.commands[index].values[3] = (int) position.posX;
            this.commands[index].values[4] = (int) position.posY;
            SortedNode node = this.findVoiceNode(this.commands[index].values[0]);
            node.payload.setDelay(128);
        }

        // The 64 table entries are cycled, so WAVE_OFFSETS needs at least 64.
        int step = this.commands[index].values[2] & 0x3F;
        int[] offsets = EffectPlayer.WAVE_OFFSETS;
        // Low byte holds the X offset, the next byte the Y offset.
        short dx = (short) (((offsets[step] & 0xFF) >> 0) * 275 >> 8);
        short dy = (short) (((offsets[step] & 0xFF00) >> 8) * 286 >> 8);
        // A byte of 100 scales to 107 in X (275/256) and 111 in Y (286/256). Offsets are never
        // negative, so after doubling the object moves only in the positive directions from its
        // start.
        short x = (short) (dx * 2 + this.commands[index].values[3]);
        short y = (short) (dy * 2 + this.commands[index].values[4]);
        this.setVoicePosition((short) this.commands[index].values[0], (float) x, (float) y);
        // The command runs ticks 0 to 129.
        if (this.commands[index].values[2]++ > 128) {
            this.resetSlot(index);
        }
    }
}
