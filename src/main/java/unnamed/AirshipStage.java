/*
 * Plays a scripted airship sequence of wing sprites, text sprites and a timer label, advanced once
 * per update() call. update() runs the current phase through runPhase(), whose even cases reset
 * the shared counters and then fall through into the matching per-frame runner. It then eases the
 * 16-bit angle toward targetAngle by angleSpeed. Each runner walks a step/timer timeline in which
 * timer counts updates until the next step; steps that wait on cycles or angleSpeed leave timer at
 * 0, so they are rechecked every update. frame, offsets, beatCount and cycles are shared by all
 * phases and by onEvent; load() must run before update().
 */
package unnamed;

/**
 * Event scene that moves the airship sprites through three stages: intro
 * (phases 0-1), approach (phases 2-3) and exit (phases 4-5).
 */
public class AirshipStage extends EventScene implements MeshOwner {
    /**
     * Set by load(); the first update() clears it after showing both wing sprites, so they are
     * shown only once.
     */
    private boolean started;
    /**
     * Returned by update(); runExit clears it once the final angle ease has ended.
     */
    private boolean running;
    /**
     * 0, 2 and 4 are one-call setup states; 1, 3 and 5 run on every update.
     */
    private int phase;
    private int step;
    /**
     * Updates left before the current step's switch case runs again; it is forced back to 0 when
     * it expires.
     */
    private int timer;
    /**
     * Per-phase frame count, also advanced by onEvent in phase 5; in approach it only advances
     * while period is nonzero.
     */
    private int frame;
    /**
     * Set to 110 in beginApproach and lowered by one per fireShot; the text sprites' y is
     * countdown * 2.
     */
    private int countdown;
    /**
     * High byte of angle (angle >> 8), taken before each update's ease, so it lags angle by one
     * update.
     */
    private short angleInt;
    private short angle;
    private short targetAngle;
    /**
     * Signed per-update step of the ease; 0 means no ease is running, and the timelines poll for
     * that value.
     */
    private short angleSpeed;
    /**
     * beatCount counts to 8, then wraps and bumps cycles, so cycles equals the number of calls
     * divided by 8.
     */
    private int beatCount;
    private int cycles;
    /**
     * Frames between fireShot calls during approach; 0 stops both firing and frame counting.
     */
    private int period;

    private PatternEffectPlayer textSprites = null;
    private PatternEffectPlayer wingSprites = null;
    private EffectInstance timerLabel = null;
    /**
     * Per-wing horizontal offsets; sprite positions use offsets * 2.
     */
    private int[] offsets = new int[2];
    /**
     * Passed as each wing's second setPosition coordinate (times 2) during the intro shake.
     */
    private int[] velocities = new int[2];
    /**
     * -1 until load(); release() unlocks the pack only when this is non-negative.
     */
    private int packId;

    public AirshipStage() {
        textSprites = null;
        wingSprites = null;
        timerLabel = null;
        packId = -1;
    }

    @Override
    public void release() {
        if (textSprites != null) { textSprites.release(); textSprites = null; }
        if (wingSprites != null) { wingSprites.release(); wingSprites = null; }
        if (timerLabel != null) { timerLabel.release(); timerLabel = null; }
        if (packId >= 0) Engine.getInstance().setResourceLocked(packId, false);
    }

    @Override
    public void onEvent(int argA, int argB, int argC) {
        // Acts only for argA 1 during phase 5; it shares frame with runExit, so each event also
        // shifts which later frames are odd and trigger wobble.
        if (argA == 1 && phase == 5) {
            // On every fourth event the wings move one unit in the same directions as wobble.
            int tick = ++frame % 4;
            int i = 0;
            if (tick == 0) {
                offsets[0]--;
                offsets[1]++;
            }
            for (; i < 2; i++) {
                wingSprites.setPosition(i, offsets[i] * 2, 0.0f);
            }
        }
    }

    @Override
    public void load() {
        DiagnosticLog.log("");

        // Loads sound pack 21, which holds this scene's sound effects; pause() unloads it.
        Engine.getInstance().setSoundEnabled(21, false);
        Engine.getInstance().setClearColor(-16777216);

        final String pkgName = "airship.pck";
        // The pack id is kept for release(); each loadBitmap call fills sizeOut[0] with the byte
        // length that is passed to the next constructor.
        packId = Engine.getInstance().loadResource(3, pkgName);
        int[] sizeOut = new int[1];
        StridedByteBuffer buf = Engine.getInstance().loadBitmap(packId, "", sizeOut);
        int len = sizeOut[0];
        wingSprites = new PatternEffectPlayer(buf, len, 3, 1);
        // Each wing is started, then hidden and stopped, so nothing shows until the first
        // update().
        for (int i = 0; i < 2; i++) {
            wingSprites.play(i, i, 10, 3, 1);
            wingSprites.hide(i);
            wingSprites.stop(i);
        }

        buf = Engine.getInstance().loadBitmap(packId, "", sizeOut);
        len = sizeOut[0];
        textSprites = new PatternEffectPlayer(buf, len, 3, 1);
        char[] textChars = {};
        for (int i = 0; i < textChars.length; i++) {
            textSprites.play(i, textChars[i], 9, 3, 1);
            textSprites.hide(i);
            textSprites.pause(i);
        }

        ParticleSystem particles = ParticleSystem.getInstance();
        particles.initPool(78136);
        particles.setViewMatrix(Engine.getInstance().getRenderer().getViewMatrix());
        particles.setProjectionMatrix(Engine.getInstance().getRenderer().getTransform());

        buf = Engine.getInstance().loadBitmap(packId, "", sizeOut);
        len = sizeOut[0];
        timerLabel = new EffectInstance(buf, len, 3, 1, 11);
        timerLabel.setSpeed(3.0f);
        timerLabel.setScale(0.5f);

        // Only phase and angle state are set here; beginIntro, reached from phase 0, resets the
        // counters and offsets.
        started = true;
        running = true;
        phase = 0;
        angleInt = 0;
        angle = 0;
        targetAngle = 0;
        angleSpeed = 0;
    }

    @Override
    public void pause() {
        // Fades sound 160, the one runIntro resumes, before pausing pack 21.
        Engine.getInstance().setSoundFade(160, 0.0f, false);
        Engine.getInstance().pauseSound(21);
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean update() {
        if (started) {
            started = false;
            for (int i = 0; i < 2; i++) {
                wingSprites.show(i);
            }
        }
        runPhase();
        // Taken before the ease below, so runApproach step 3 reads the previous update's angle.
        angleInt = (short)(angle >> 8);
        // The ease ends by snapping to targetAngle once the remaining gap is no larger than one
        // step. Example: angle 0, target 25600 and speed 512 give 49 steps to 25088 (gap 512),
        // then a snap on the 50th update.
        if (angleSpeed != 0) {
            if (angleSpeed < 0) {
                // For a negative speed the gap is angle - targetAngle; with runIntro's angle -256,
                // target 0 and speed -255 that gap is -256, so the next update snaps straight to
                // 0.
                if (angle - targetAngle > -angleSpeed) {
                    angle = (short)(angle + angleSpeed);
                } else {
                    angleSpeed = 0;
                    angle = targetAngle;
                }
            } else if (targetAngle - angle > angleSpeed) {
                angle = (short)(angle + angleSpeed);
            } else {
                angleSpeed = 0;
                angle = targetAngle;
            }
        }
        return running;
    }

    public void runPhase() {
        // Even cases have no break, so setup runs and then the matching runner executes in the
        // same call; setup moves phase to the odd value, so later calls skip it.
        switch (phase) {
            case 0:
                beginIntro();
            case 1:
                runIntro();
                break;
            case 2:
                beginApproach();
            case 3:
                runApproach();
                break;
            case 4:
                beginExit();
            case 5:
                runExit();
                break;
        }
    }

    public void beginIntro() {
        offsets[0] = 0;
        offsets[1] = 0;
        velocities[0] = 0;
        velocities[1] = 0;
        frame = 0;
        cycles = 0;
        beatCount = 0;
        timer = 0;
        step = 0;
        // Set before the fall-through into runIntro, which runs step 0 in this same call.
        phase = 1;
    }

    public void runIntro() {
        frame++;
        // Step 0 sets timer to 140 and this check runs before the decrement, so sound 160 resumes
        // exactly once, on the update after step 0.
        if (1 == step && 140 == timer) {
            SeManager.resumeSystemSe(160);
        }
        // Timeline: step 0 runs at frame 1, then steps 1, 2 and 3 run at frames 141, 181 and 271
        // after timers of 140, 40 and 90.
        if (--timer <= 0) {
            timer = 0;
            switch (step) {
                case 0:
                    timer = 140;
                    step++;
                    break;
                case 1:
                    timer = 40;
                    step++;
                    break;
                case 2:
                    timer = 90;
                    step++;
                    break;
                case 3:
                    angle = -256;
                    targetAngle = 0;
                    angleSpeed = -255;
                    step++;
                    break;
                case 4:
                    // Needs 15 cycles, which is 120 scrollSide calls on odd frames from 271 on, so
                    // it passes around frame 510; timer stays 0, so this is rechecked every
                    // update.
                    if (cycles >= 15) {
                        step++;
                    }
                    break;
                case 5:
                    // Step 3's ease snaps on the next update, so this normally passes at once; it
                    // then starts the timer label and moves to approach setup.
                    if (angleSpeed == 0) {
                        timerLabel.start();
                        phase = 2;
                    }
                    break;
                default:
                    break;
            }
        }
        updateWaveOffsets();
        // Scrolling only runs on odd frames, which halves its rate.
        if ((frame & 1) != 0) {
            scrollSide();
        }
        for (int i = 0; i < 2; i++) {
            wingSprites.setPosition(i, offsets[i] * 2, velocities[i] * 2);
        }
    }

    public void updateWaveOffsets() {
        // Each 10-frame cycle moves offsets by -a, +2a, -a and velocities by +a, -2a, +a, so both
        // return to where they started; a is 4 for frames 20-39, 3 for 40-79, 2 for 90-199 and 1
        // otherwise, including 80-89.
        int tick = frame % 10;
        if (frame >= 20 && frame < 40) {
            if (tick == 0) {
                offsets[0] -= 4;
                offsets[1] -= 4;
            } else if (tick == 2) {
                offsets[0] += 8;
                offsets[1] += 8;
            } else if (tick == 4) {
                offsets[0] -= 4;
                offsets[1] -= 4;
                velocities[0] += 4;
                velocities[1] += 4;
            } else if (tick == 6) {
                velocities[0] -= 8;
                velocities[1] -= 8;
            } else if (tick == 8) {
                velocities[0] += 4;
                velocities[1] += 4;
            }
        } else if (frame >= 40 && frame < 80) {
            if (tick == 0) {
                offsets[0] -= 3;
                offsets[1] -= 3;
            } else if (tick == 2) {
                offsets[0] += 6;
                offsets[1] += 6;
            } else if (tick == 4) {
                offsets[0] -= 3;
                offsets[1] -= 3;
                velocities[0] += 3;
                velocities[1] += 3;
            } else if (tick == 6) {
                velocities[0] -= 6;
                velocities[1] -= 6;
            } else if (tick == 8) {
                velocities[0] += 3;
                velocities[1] += 3;
            }
        } else if (frame >= 90 && frame < 200) {
            if (tick == 0) {
                offsets[0] -= 2;
                offsets[1] -= 2;
            } else if (tick == 2) {
                offsets[0] += 4;
                offsets[1] += 4;
            } else if (tick == 4) {
                offsets[0] -= 2;
                offsets[1] -= 2;
                velocities[0] += 2;
                velocities[1] += 2;
            } else if (tick == 6) {
                velocities[0] -= 4;
                velocities[1] -= 4;
            } else if (tick == 8) {
                velocities[0] += 2;
                velocities[1] += 2;
            }
        } else if (tick == 0) {
            offsets[0]--;
            offsets[1]--;
        } else if (tick == 2) {
            offsets[0] += 2;
            offsets[1] += 2;
        } else if (tick == 4) {
            offsets[0]--;
            offsets[1]--;
            velocities[0]++;
            velocities[1]++;
        } else if (tick == 6) {
            velocities[0] -= 2;
            velocities[1] -= 2;
        } else if (tick == 8) {
            velocities[0]++;
            velocities[1]++;
        }
    }

    public void scrollSide() {
        // Has no effect until frame 271, the same frame on which intro step 3 runs.
        if (frame <= 270) {
            return;
        }
        if (++beatCount == 8) {
            beatCount = 0;
            cycles++;
        }
        // Moves the wings one unit apart on each call, in the opposite directions to wobble.
        offsets[0]++;
        offsets[1]--;
    }

    public void beginApproach() {
        for (int i = 0; i < 4; i++) {
            textSprites.show(i);
            textSprites.stop(i);
        }
        frame = 0;
        period = 0;
        cycles = 0;
        beatCount = 0;
        timer = 0;
        step = 0;
        phase = 3;
        // fireShot lowers this first, so the first shot places the text at y 218.
        countdown = 110;
    }

    public void runApproach() {
        // Step 0's ease from 0 to -256 at +256 fails the gap test and snaps on the same update, so
        // step 1 proceeds when its 128-update timer ends.
        if (--timer <= 0) {
            timer = 0;
            switch (step) {
                case 0:
                    angle = 0;
                    targetAngle = -256;
                    angleSpeed = 256;
                    period = 8;
                    timer = 128;
                    step++;
                    break;
                case 1:
                    if (angleSpeed == 0) {
                        // This ease from -256 to -32768 at -170 takes 191 steps and snaps on the
                        // 192nd update, inside this step's 360-update timer.
                        angle = -256;
                        targetAngle = Short.MIN_VALUE;
                        angleSpeed = -170;
                        period = 5;
                        timer = 360;
                        step++;
                    }
                    break;
                case 2:
                    timer = 80;
                    step++;
                    break;
                case 3:
                    // Rebuilds angle from its high byte, which drops the low 8 bits.
                    angle = (short)(angleInt << 8);
                    targetAngle = 0;
                    angleSpeed = -200;
                    timer = 80;
                    step++;
                    break;
                case 4:
                    period = 3;
                    timer = 80;
                    step++;
                    break;
                case 5:
                    angle = 0;
                    targetAngle = 25600;
                    angleSpeed = 512;
                    timer = 160;
                    step++;
                    break;
                case 6:
                    period = 2;
                    timer = 176;
                    step++;
                    break;
                case 7:
                    timer = 144;
                    step++;
                    break;
                case 8:
                    // Timer stays 0 while this waits, so it is rechecked every update.
                    if (angleSpeed == 0) {
                        angle = 0;
                        step++;
                    }
                    break;
                case 9:
                    // The next runPhase call therefore runs beginExit and then runExit.
                    phase = 4;
                    step++;
                    break;
                default:
                    break;
            }
        }
        // frame only counts while a period is set; with period 8, shots fire on frames 7, 15, 23
        // and so on, and frame is not reset when period changes.
        if (period != 0) {
            // Fires on the last frame of every period; the period itself is left unchanged.
            if (frame % period == period - 1) {
                fireShot();
            }
            frame++;
        }
    }

    public void fireShot() {
        if (++beatCount == 8) {
            beatCount = 0;
            cycles++;
        }
        countdown--;
        for (int i = 0; i < 4; i++) {
            // All four text sprites share the same y, countdown * 2.
            textSprites.setPosition(i, 0.0f, countdown * 2);
        }
    }

    public void beginExit() {
        // Offsets keep their values from earlier phases; only the counters restart.
        frame = 0;
        period = 0;
        cycles = 0;
        timer = 0;
        step = 0;
        beatCount = 0;
        phase = 5;
    }

    public void runExit() {
        frame++;
        // Without onEvent calls, step 0 runs at frame 1 and waits 180 updates, step 1 at frame 181
        // sets an ease that snaps that same update, and step 2 at frame 182 clears running, so
        // update() returns false.
        if (--timer <= 0) {
            timer = 0;
            switch (step) {
                case 0:
                    timer = 180;
                    step++;
                    break;
                case 1:
                    angle = 0;
                    targetAngle = -256;
                    angleSpeed = 1024;
                    step++;
                    break;
                case 2:
                    if (angleSpeed == 0) {
                        running = false;
                        step++;
                    }
                    break;
                default:
                    break;
            }
        }
        if ((frame & 1) != 0) {
            wobble();
        }
        // The second coordinate is fixed at 0 here, so the intro's velocities no longer apply.
        for (int i = 0; i < 2; i++) {
            wingSprites.setPosition(i, offsets[i] * 2, 0.0f);
        }
    }

    public void wobble() {
        // Called on odd frames; each call moves offsets[0] down by one and offsets[1] up by one.
        if (++beatCount == 8) {
            beatCount = 0;
            cycles++;
        }
        offsets[0]--;
        offsets[1]++;
    }
}
