/*
 * Plays a fixed canal sequence on one skinned model with thirteen joints, one per PATTERN entry,
 * all moved together by a shake and a drift. update() resets the joints once, then runs
 * updateStage(), a step/timer timeline in which timer counts calls until the next step. Its
 * result, false once the last step is reached, is what update() returns. Timeline steps set shift
 * (shake size), flash, and state2 with delays, which resume() then counts down one call at a time;
 * load() must run before update().
 */
package unnamed;

/**
 * Event scene for the canal: one skinned model with a joint per PATTERN entry,
 * driven by a timeline of steps in updateStage().
 */
public class CanalStage extends EventScene implements MeshOwner {

    /**
     * Each entry's note becomes its joint's mode in load(), and the array length (13) sets the
     * joint count.
     */
    private static final Step[] PATTERN = {
            new Step((short) 13, true),
            new Step((short) 12, true),
            new Step((short) 11, false),
            new Step((short) 10, false),
            new Step((short) 9, false),
            new Step((short) 8, false),
            new Step((short) 7, false),
            new Step((short) 6, false),
            new Step((short) 5, false),
            new Step((short) 4, true),
            new Step((short) 3, true),
            new Step((short) 2, true),
            new Step((short) 0, true)
    };

    private boolean firstTick;
    /**
     * 0 is idle; the timeline sets 1, then resume() moves it to 2, drains delays[0], goes through
     * 3 to 4, drains delays[1] and returns to 0.
     */
    private int state2;
    /**
     * Counts update() calls so that every fourth one can be picked out.
     */
    private int ticks;
    /**
     * Counts updateStage calls; it drives the shake phase and the fixed drift moments.
     */
    private int frameCounter;
    private int step;
    private int timer;
    /**
     * Shake amplitude; 0 stops the shake.
     */
    private int shift;
    private int drift;
    private int position;
    /**
     * Once set at step 13, adds 1 to position and drift on every 50th frame.
     */
    private boolean flash;

    private SkinnedModel sprites = null;
    private int[] delays = new int[2];
    private int packId;

    public CanalStage() {
        sprites = null;
        packId = -1;
    }

    @Override
    public void release() {
        if (sprites != null) {
            sprites.release();
            sprites = null;
        }
        if (packId >= 0) Engine.getInstance().setResourceLocked(packId, false);
    }

    @Override
    public void onEvent(int argA, int argB, int argC) {
        // Each argA 1 event runs a full extra update(), advancing ticks and the timeline; its
        // result is dropped.
        if (argA == 1) {
            update();
        }
    }

    @Override
    public void load() {
        DiagnosticLog.log("");

        // Loads sound pack 20, which holds this scene's sound effects; pause() unloads it.
        Engine.getInstance().setSoundEnabled(20, false);
        Engine.getInstance().setClearColor(-16777216);

        final String pkgName = "canal.pck";
        packId = Engine.getInstance().loadResource(3, pkgName);

        int[] sizeOut = new int[1];
        StridedByteBuffer buf = Engine.getInstance().loadBitmap(packId, "canal.ana", sizeOut);
        int len = sizeOut[0];
        sprites = new SkinnedModel(buf, len, 3, 1);
        sprites.load(PATTERN.length, 12, 3, 1);

        for (int i = 0; i < PATTERN.length; i++) {
            sprites.setJointMode(i, PATTERN[i].note);
            sprites.setJointSpeed(i, 0.0f);
            sprites.prepareJoint(i);
            sprites.tickJoint(i);
        }

        firstTick = true;
        step = 0;
        timer = 0;
        drift = 0;
        position = 0;
        shift = 0;
        ticks = 0;
        frameCounter = 0;
        flash = false;
        state2 = 0;
    }

    @Override
    public void pause() {
        // Fades sound 309, the one timeline step 1 resumes, before pausing pack 20.
        Engine.getInstance().setSoundFade(309, 0.0f, false);
        Engine.getInstance().pauseSound(20);
    }

    @Override
    public void resume() {
        // Example with step 1's delays of 2 and 23: one call reaches state 2, two drain delays[0],
        // one reaches state 4 and 23 drain delays[1], so state2 is 0 again after 27 calls.
        switch (state2) {
            case 1:
                state2 = 2;
                return;
            case 2:
                if (--delays[0] <= 0) {
                    delays[0] = 0;
                    state2 = 3;
                }
                return;
            case 3:
                state2 = 4;
                return;
            case 4:
                if (--delays[1] <= 0) {
                    delays[1] = 0;
                    state2 = 0;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public boolean update() {
        if (firstTick) {
            firstTick = false;
            // Runs once, on the first update.
            for (int i = 0; i < PATTERN.length; i++) {
                sprites.resetJoint(i);
            }
        }
        ticks++;
        // On every fourth call the timeline advances twice, five steps per four update() calls;
        // the extra call's result is discarded, but once step 18 is reached the second call also
        // returns false.
        if (ticks % 4 == 0) {
            updateStage();
        }
        return updateStage();
    }

    public boolean updateStage() {
        boolean keepGoing = true;
        frameCounter++;
        // Timeline: step 0 runs at frameCounter 1, step 1 at 26, step 3 at 76, steps 4 to 6 at
        // 126, 176 and 226, step 8 at 271, step 13 at 376, step 16 at 501 and step 18 at 626.
        if (--timer <= 0) {
            timer = 0;
            switch (step) {
                case 0:
                case 9:
                case 10:
                case 11:
                case 14:
                    timer = 25;
                    step++;
                    break;
                case 1:
                    state2 = 1;
                    delays[0] = 2;
                    delays[1] = 23;
                    timer = 25;
                    step++;
                    SeManager.resumeSystemSe(309);
                    break;
                case 2:
                    state2 = 1;
                    delays[0] = 5;
                    delays[1] = 20;
                    timer = 25;
                    step++;
                    break;
                case 3:
                    shift = 1;
                    timer = 50;
                    step++;
                    break;
                case 4:
                    shift = 2;
                    timer = 50;
                    step++;
                    break;
                case 5:
                    shift = 3;
                    timer = 50;
                    step++;
                    break;
                case 6:
                    shift = 4;
                    timer = 25;
                    step++;
                    break;
                case 7:
                    state2 = 1;
                    delays[0] = 5;
                    delays[1] = 15;
                    timer = 20;
                    step++;
                    break;
                case 8:
                    shift = 5;
                    timer = 5;
                    step++;
                    break;
                case 12:
                    state2 = 1;
                    delays[0] = 5;
                    delays[1] = 20;
                    timer = 25;
                    step++;
                    break;
                case 13:
                    shift = 4;
                    flash = true;
                    timer = 25;
                    step++;
                    break;
                case 15:
                case 16:
                    timer = 75;
                    step++;
                    break;
                case 17:
                    timer = 50;
                    step++;
                    break;
                case 18:
                    // Timer stays 0, so every later call lands here and returns false.
                    keepGoing = false;
                    break;
                default:
                    break;
            }
        }
        // Drift is updated first, so a frame's drift change shows in that same frame's positions.
        updateDrift();
        applyOffsets();
        return keepGoing;
    }

    public void applyOffsets() {
        // Within each 10-frame cycle, position moves +shift, -shift, -shift and +shift at ticks 0,
        // 2, 5 and 7, which sums to zero.
        int tick = frameCounter % 10;
        if (shift != 0) {
            if (tick == 0) {
                position += shift;
            } else if (tick == 2 || tick == 5) {
                position -= shift;
            } else if (tick == 7) {
                position += shift;
            }
        }
        // All joints get the same doubled position and drift.
        for (int i = 0; i < PATTERN.length; i++) {
            sprites.setJointPosition(i, position * 2, drift * 2);
        }
    }

    public void updateDrift() {
        // flash is set at step 13 (frameCounter 376), so the first bump lands at frameCounter 400.
        if (flash && frameCounter % 50 == 0) {
            position++;
            drift++;
        }
        // These fixed frames add 1, 2, 1 and 2, which lifts drift by 6 in total.
        switch (frameCounter) {
            case 250:
                drift++;
                break;
            case 275:
                drift += 2;
                break;
            case 335:
                drift++;
                break;
            case 350:
                drift += 2;
                break;
            default:
                break;
        }
    }
}
