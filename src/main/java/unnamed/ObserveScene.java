/*
 * Runs a timed event from observe.pck: two fixed sprites plus four streams of motes that start at
 * the four anchor points and travel to the point (0, -8). At update 230 the first mote of each
 * stream appears and grows from scale 0.1 to 1.0. Once it is fully grown, every update moves the
 * active motes with a small random jitter and retires each one five updates after it reaches (0,
 * -8), and every third update spawns a new mote in each stream. update returns true until its
 * 550th call, and onEvent also calls update, so fade frames advance the same clock.
 */
package unnamed;

public class ObserveScene extends EventScene implements Disposable
{
    /**
     * Start point of each stream; in load, stream k is given animation index k + 2.
     */
    private static final float[][] anchorPoints;
    private int sceneSlot;
    /**
     * Counts update calls; the count 230 starts the motes and 550 ends the scene.
     */
    private int frameCount;
    /**
     * Scale given to motes: it is 0 until update 230, then rises from 0.1 by 0.015 per update and
     * reaches 1.0 after about 60 updates.
     */
    private float fadeAmount;
    /**
     * A ring of 43 motes per stream, reused in order through cursor; a mote moves only while it is
     * active.
     */
    private Mote[][] particles;
    /**
     * Per-stream step towards (0, -8); all four steps have the same length.
     */
    private float[][] velocities;
    private SpriteEffectPlayer sprites;
    /**
     * Index of the next mote to spawn in each stream; it wraps at 43, so the 44th spawn reuses the
     * first mote.
     */
    private int cursor;
    /**
     * Updates since the last spawn once the motes are full size; a new spawn comes every third
     * update.
     */
    private int pulseCount;
    static {
        anchorPoints = new float[][] { { -71.0f, 63.0f }, { 68.0f, 82.0f }, { -68.0f, -87.0f }, { 69.0f, -73.0f } };
    }
    public ObserveScene() {
        super();
        this.particles = new Mote[4][43];
        this.velocities = new float[4][2];
        this.sprites = null;
        for (int i = 0; i < this.particles.length; ++i) {
            for (int j = 0; j < this.particles[i].length; ++j) {
                this.particles[i][j] = new Mote();
            }
        }
        this.sceneSlot = -1;
        this.frameCount = 0;
        this.fadeAmount = 0.0f;
        this.cursor = 0;
        // every anchor moves towards (0, -8) at the same speed, taken from the second anchor
        final float n = (0.0f - ObserveScene.anchorPoints[1][0]) / 80.0f;
        final float n2 = (-8.0f - ObserveScene.anchorPoints[1][1]) / 80.0f;
        // For the second anchor (68, 82), n is -0.85 and n2 is -1.125, giving a length of about
        // 1.41 and a speed of about 1.13 per update. Since the speed is 0.8 of one eightieth of
        // the distance, that anchor's motes arrive in 100 updates, and the others take a time in
        // proportion to their own distance.
        final float speed = MathUtil2.sqrt(n * n + n2 * n2) * 0.8f;
        for (int k = 0; k < 4; ++k) {
            final float dx = 0.0f - ObserveScene.anchorPoints[k][0];
            final float dy = -8.0f - ObserveScene.anchorPoints[k][1];
            // Scales each direction to the shared speed; the division needs an anchor other than
            // (0, -8), and none of the four equals it.
            final float n3 = speed / MathUtil2.sqrt(dx * dx + dy * dy);
            this.velocities[k][0] = dx * n3;
            this.velocities[k][1] = dy * n3;
        }
    }
    /**
     * Resets the mote at cursor in every stream to its anchor with that stream's velocity, and
     * draws it there at the current fadeAmount scale. Its alpha is (seed % 50 + 80) / 100, which
     * is 0.80 to 1.29 for a non-negative seed.
     */
    private void spawnParticles() {
        for (int i = 0; i < 4; ++i) {
            final Mote mote = this.particles[i][this.cursor];
            mote.x = (mote.originX = ObserveScene.anchorPoints[i][0]);
            mote.y = (mote.originY = ObserveScene.anchorPoints[i][1]);
            mote.velX = this.velocities[i][0];
            mote.velY = this.velocities[i][1];
            mote.active = true;
            mote.settled = false;
            mote.settleCount = 0;
            this.sprites.setSpeed(mote.slot, 0.0f);
            this.sprites.setAlpha(mote.slot, (int)(RandomSeed.getSeed() % 50L + 80L) / 100.0f);
            this.sprites.setPosition(mote.slot, ObserveScene.anchorPoints[i][0], ObserveScene.anchorPoints[i][1]);
            this.sprites.setScale(mote.slot, this.fadeAmount);
            this.sprites.stop(mote.slot);
        }
        ++this.cursor;
        this.cursor %= 43;
    }
    @Override
    public void release() {
        if (this.sprites != null) {
            this.sprites.release();
            this.sprites = null;
        }
        if (this.sceneSlot >= 0) {
            Engine.getInstance().setResourceLocked(this.sceneSlot, false);
        }
    }
    /**
     * Ignores its arguments and advances the scene exactly as update does, discarding the result.
     */
    @Override
    public void onEvent(final int fadeStep, final int delta, final int n) {
        this.update();
    }
    /**
     * Gives slots 0 and 1 to the two fixed sprites and slots 2 to 173 to the motes, stream by
     * stream: mote k of stream j gets slot 2 + 43 × j + k. The motes start inactive and paused
     * until spawnParticles places them.
     */
    @Override
    public void load() {
        DiagnosticLog.log("Evt30");
        Engine.getInstance().setClearColor(-16777216);
        this.sceneSlot = Engine.getInstance().loadResource(3, "observe.pck");
        final int[] array = new int[1];
        final StridedByteBuffer ana = Engine.getInstance().loadBitmap(this.sceneSlot, "tenbou.ana", array);
        final int length = array[0];
        this.sprites = new SpriteEffectPlayer(ana, length, 3, 1);
        this.sprites.play(0, 0, 1, 3, 1);
        this.sprites.setPosition(0, 0.0f, 0.0f);
        this.sprites.stop(0);
        this.sprites.play(1, 1, 11, 3, 1);
        this.sprites.setPosition(1, 0.0f, 0.0f);
        this.sprites.stop(1);
        int i = 2;
        for (int j = 0; j < 4; ++j) {
            for (int k = 0; k < 43; ++k) {
                this.particles[j][k].slot = i++;
                this.particles[j][k].active = false;
                this.sprites.play(this.particles[j][k].slot, j + 2, 7, 3, 1);
                this.sprites.pause(this.particles[j][k].slot);
            }
        }
    }
    @Override
    public void pause() {
    }
    @Override
    public void resume() {
    }
    @Override
    public boolean update() {
        ++this.frameCount;
        if (this.frameCount == 230) {
            this.fadeAmount = 0.1f;
            this.spawnParticles();
        }
        else if (this.frameCount > 230 && this.fadeAmount < 1.0f) {
            this.fadeAmount += 0.015f;
            if (this.fadeAmount >= 1.0f) {
                this.fadeAmount = 1.0f;
                // Resetting pulseCount makes the first regular spawn come three updates after the
                // motes reach full size.
                this.pulseCount = 0;
            }
            for (int i = 0; i < 4; ++i) {
                this.sprites.setScale(this.particles[i][0].slot, this.fadeAmount);
            }
        }
        else if (this.fadeAmount >= 1.0f) {
            for (int j = 0; j < 4; ++j) {
                for (int k = 0; k < 43; ++k) {
                    final Mote mote = this.particles[j][k];
                    if (mote.active) {
                        // A settled mote stays where it is for five more updates, and is then
                        // paused and marked inactive until cursor reuses it.
                        if (mote.settled) {
                            ++mote.settleCount;
                            if (mote.settleCount >= 5) {
                                this.sprites.pause(mote.slot);
                                mote.active = false;
                            }
                        }
                        else {
                            // originX and originY follow the straight path and are clamped so they
                            // never pass (0, -8) on either axis; a mote settles only once both
                            // coordinates have reached it.
                            mote.originX += mote.velX;
                            mote.originY += mote.velY;
                            if (mote.velX > 0.0f) {
                                if (mote.originX > 0.0f) {
                                    mote.originX = 0.0f;
                                }
                            }
                            else if (mote.originX < 0.0f) {
                                mote.originX = 0.0f;
                            }
                            if (mote.velY > 0.0f) {
                                if (mote.originY > -8.0f) {
                                    mote.originY = -8.0f;
                                }
                            }
                            else if (mote.originY < -8.0f) {
                                mote.originY = -8.0f;
                            }
                            if (mote.originX == 0.0f && mote.originY == -8.0f) {
                                mote.settled = true;
                                mote.x = mote.originX;
                                mote.y = mote.originY;
                            }
                            else {
                                // The random term comes in whole steps: for a non-negative seed,
                                // seed % 30 / 10 in long division is 0, 1 or 2, so the jitter is
                                // -1, 0 or +1 on top of the velocity.
                                mote.x += mote.velX + RandomSeed.getSeed() % 30L / 10L - 1.0f;
                                mote.y += mote.velY + RandomSeed.getSeed() % 30L / 10L - 1.0f;
                                float dx = mote.x - mote.originX;
                                float dy = mote.y - mote.originY;
                                // keep the jitter within 3 units of the path
                                if (MathUtils.abs(dx) > 3.0f) {
                                    if (dx < 0.0f) {
                                        // dx is reused here to hold the clamped x position, not a
                                        // distance; dy below works the same way for y.
                                        dx = mote.originX - 3.0f;
                                    }
                                    else {
                                        dx = mote.originX + 3.0f;
                                    }
                                    mote.x = dx;
                                }
                                if (MathUtils.abs(dy) > 3.0f) {
                                    if (dy < 0.0f) {
                                        dy = mote.originY - 3.0f;
                                    }
                                    else {
                                        dy = mote.originY + 3.0f;
                                    }
                                    mote.y = dy;
                                }
                            }
                            this.sprites.setPosition(mote.slot, mote.x, mote.y);
                        }
                    }
                }
            }
            // Counts only while motes are running, so spawns come every third update once growing
            // has ended.
            ++this.pulseCount;
            if (this.pulseCount >= 3) {
                this.pulseCount = 0;
                this.spawnParticles();
            }
        }
        // A true result keeps EventActivity stepping; the 550th call ends the scene.
        return this.frameCount < 550;
    }

    /** One mote: where it is drawn (x, y), its point on the path (originX, originY) and its sprite slot. */
    static class Mote {
        float x;
        float y;
        float originX;
        float originY;
        float velX;
        float velY;
        boolean active;
        boolean settled;
        /**
         * Updates since the mote settled; at 5 the mote is retired.
         */
        int settleCount;
        /**
         * Sprite slot assigned once in load and reused on every respawn.
         */
        int slot;
    }
}
