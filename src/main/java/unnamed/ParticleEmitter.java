/*
 * Drives a set of particle generators as one emitter: load reads a generator count from a copied
 * config buffer and builds or reuses one generator per record, applying the emitter's current
 * scale and color factors. Each tick composes the world matrix from the parent and local
 * transforms, passes on any pending burst, pauses or unpauses generators by testing the emitter's
 * position against the view-projection clip volume, and then gives every generator the world
 * matrix and a scaled time step. draw renders the generators in array order. Bit 65536 of flags
 * marks generators that are cleared and kept rather than rebuilt.
 */
package unnamed;

public class ParticleEmitter
    extends EventSource implements ObjTransform
{
    // =========================
    // Field Initialized
    // =========================
    private ParticleGenerator[] generators = null;
    private int generatorCount = 0;
    private StridedByteBuffer config = null;
    private float timeScale = 1.0F;
    private float scale = 1.0F;
    private int flags = 0;
    private Mat4 parentTransform = null;
    private float windStrength = 0.0F;
    /**
     * Per-channel factors passed to each generator's applyColor; reset restores the same 0.75,
     * 0.75, 0.75, 1.0 values the constructor sets.
     */
    private Rect3 colorScale = new Rect3();
    private Mat4 transform = new Mat4();
    private Mat4 worldTransform = new Mat4();

    public ParticleEmitter()
    {
        colorScale.left = 0.75F;
        colorScale.top = 0.75F;
        colorScale.right = 0.75F;
        colorScale.bottom = 1.0F;

        MathUtil2.identity(worldTransform);
    }

    // =========================
    // Getter/Setter
    // =========================

    public int getTextureId(int particleTextureIndex)
    {
        // Out-of-range indices, including any index before load or after reset, return -1 instead
        // of throwing.
        if ((particleTextureIndex < 0) || (particleTextureIndex >= generatorCount)) {
            return -1;
        }
        else {
            return generators[particleTextureIndex].getTextureId();
        }
    }


    public void reset()
    {
        // With bit 65536 clear the generators are only dropped; with it set each one is cleared,
        // which kills its particles and releases its texture.
        if ((flags & 65536) == 0)
        {
            for (int i = 0; i < generatorCount; i++) {
                generators[i] = null;
            }
            generators = null;
        }
        else
        {
            for (int i = 0; i < generatorCount; i++) {
                generators[i].clear();
            }
        }
        generators = null;
        generatorCount = 0;
        config = null;
        colorScale.left = 0.75F;
        colorScale.top = 0.75F;
        colorScale.right = 0.75F;
        colorScale.bottom = 1.0F;
        timeScale = 1.0F;
        scale = 1.0F;
        flags = 0;
        parentTransform = null;
        windStrength = 0.0F;
    }

    public void setTimeScale(float newTimeScale)
    {
        // Negative rates clamp to 0.
        timeScale = (newTimeScale < 0.0F ? 0.0F : newTimeScale);
    }

    public void setTexture(int textureIndex, GlTexture sourcePicture, int width, int height)
    {
        // Indices outside 0 to generatorCount - 1 trip the assertion and are ignored.
        if ((textureIndex < 0) || (textureIndex >= generatorCount)) {
            Assert.check(false, "ParticleEmitter.SetTexture() failed!!");
            return;
        }
        generators[textureIndex].setTexture(sourcePicture, width, height);
    }

    public void setTransform(Mat4 transformMatrix)
    {
        // Stores the caller's matrix reference, so later edits to that matrix show up at the next
        // tick.
        transform = transformMatrix;
    }

    public void setEnabled(boolean enableLooping)
    {
        // Each generator's setLooping also sets its bit 0x2, which makes its update return early
        // until resume() clears it; the argument only decides whether render draws.
        for (int i = 0; i < generatorCount; i++) {
            generators[i].setLooping(enableLooping);
        }
    }

    // =========================
    // Core Methods
    // =========================

    public boolean load(StridedByteBuffer data, int textureWidth, int textureHeight)
    {
        if (data == null) {
            return false;
        }
        // The emitter keeps its own StridedByteBuffer built from data; null input is the only case
        // that returns false.
        config = new StridedByteBuffer(data);


        generatorCount = BitFieldCodec.readTypeField(config);

        if ((flags & 65536) == 0) {
            if (generatorCount != 0) {
                generators = new ParticleGenerator[generatorCount];
                if (generators == null) {
                    Assert.check(false, "ParticleEmitter: cannot allocate pointers!!");
                }
            }
        }

        for (int i = 0; i < generatorCount; i++)
        {
            if ((flags & 65536) == 0) {
                generators[i] = new ParticleGenerator();
                if (generators[i] == null) {
                    Assert.check(false, "ParticleEmitter: cannot create new Generator!!");
                }
            }
            // Generator records lie 228 bytes apart after the offset read from the flags field: if
            // that offset is 16, generator 2 reads from 16 + 2 * 228 = 472.
            SpriteParams spriteParams = new SpriteParams(config, BitFieldCodec.readFlagsField(config) + i * 228);

            generators[i].init(spriteParams, textureWidth, textureHeight);


            // init copies the record unscaled, so the emitter's current scale and colorScale are
            // applied right after it.
            generators[i].setEmissionRate(BitFieldCodec.readSizeField(config));

            generators[i].applyScale(scale);

            generators[i].applyColor(colorScale);
        }
        return true;
    }


    @Override
    public void tick()
    {
        // Bit 0x100 is one-shot: a positive windStrength becomes a burst on every generator, and
        // the bit is cleared either way.
        if ((flags & 0x100) != 0) {
            if (windStrength > 0.0F) {
                for (int i = 0; i < generatorCount; i++) {
                    generators[i].setBurst(windStrength);
                }
            }
            flags &= 0xFFFFFEFF;
        }
        if (parentTransform != null)
        {
            // worldTransform is the product of parentTransform and transform; without a parent the
            // local matrix is copied as is.
            MathUtil2.multiply(worldTransform, parentTransform, transform);
            // Bit 0x400 rebuilds the rotation rows: local row1 keeps the identity Y axis, row0
            // comes from a cross product of that axis with world row2, row2 is recomputed from
            // row0 and row1, and each is normalized back into worldTransform while row3, the
            // position, stays as computed.
            if ((flags & 0x400) != 0)
            {
                Mat4 localFrameMatrix = new Mat4();
                MathUtil2.identity(localFrameMatrix);

                MathUtil2.copyVector(localFrameMatrix.row2, worldTransform.row2);
                MathUtil2.cross(localFrameMatrix.row0, localFrameMatrix.row1, worldTransform.row2);

                MathUtil2.cross(localFrameMatrix.row2, localFrameMatrix.row0, localFrameMatrix.row1);

                MathUtil2.normalize3(worldTransform.row0, localFrameMatrix.row0);
                MathUtil2.normalize3(worldTransform.row1, localFrameMatrix.row1);
                MathUtil2.normalize3(worldTransform.row2, localFrameMatrix.row2);
            }
        }
        else
        {
            MathUtil2.copyMatrix(worldTransform, transform);
        }
        updateOrientation();

        // Rates within one millionth below 1.0 snap to exactly 1.0; for example 0.9999995 becomes
        // 1.0.
        if ((timeScale >= 0.999999F) && (timeScale <= 1.0F)) {
            timeScale = 1.0F;
        }
        float effectiveTimeScale = TimeScale.scaleValue(timeScale);


        // Every generator receives the same world matrix and time step.
        for (int i = 0; i < generatorCount; i++)
        {
            generators[i].setTransform(worldTransform);

            generators[i].update(effectiveTimeScale);
        }
    }

    public void start()
    {
        for (int i = 0; i < generatorCount; i++) {
            generators[i].start();
        }
    }

    public void setScale(float newScale)
    {
        scale = newScale;

        for (int i = 0; i < generatorCount; i++) {
            generators[i].applyScale(scale);
        }
    }

    public void stop()
    {
        for (int i = 0; i < generatorCount; i++) {
            generators[i].requestStop();
        }
    }

    public void setWind(float windAmount)
    {
        for (int i = 0; i < generatorCount; i++) {
            generators[i].setWind(windAmount);
        }
    }

    public void resume()
    {
        for (int i = 0; i < generatorCount; i++) {
            generators[i].resume();
        }
    }

    public void restart()
    {
        for (int i = 0; i < generatorCount; i++)
        {
            // killAll returns every particle to the pool and clears the active bit, then start
            // sets it again with zeroed timers.
            generators[i].killAll();

            generators[i].start();
        }
    }

    public boolean isActive()
    {
        for (int i = 0; i < generatorCount; i++) {
            if (generators[i].isActive()) {
                return true;
            }
        }
        return false;

    }

    public int getGeneratorCount()
    {
        return generatorCount;
    }

    public Mat4 getTransform()
    {
        return transform;
    }

    @Override
    public void draw()
    {
        // Two renderer states are disabled once here for all generators; each generator's render
        // then sets its own texture, depth and blend state.
        GlRenderer.disable(2896);

        GlRenderer.disable(2884);

        for (int i = 0; i < generatorCount; i++) {
            generators[i].render();
        }
    }

    public void lockOrientation()
    {
        // Bit 0x200 makes updateOrientation return at once, so generators keep whatever pause
        // state they last had.
        flags |= 0x200;

    }

    public void unlockAlignment()
    {
        // Clears bit 0x400, which tick checks before rebuilding the rotation rows.
        flags &= 0xFFFFFBFF;
    }

    protected void updateOrientation()
    {
        if ((flags & 0x200) != 0) {
            return;
        }
        ParticleSystem ps =  ParticleSystem.getInstance();

        Mat4 viewMatrix = ps.getViewMatrix();
        Mat4 projectionMatrix = ps.getProjectionMatrix();
        // Without both matrices from the particle system the culling step is skipped and pause
        // states stay unchanged.
        if ((viewMatrix == null) || (projectionMatrix == null)) {
            return;
        }
        Mat4 viewProjection = new Mat4();
        MathUtil2.multiply(viewProjection, projectionMatrix, viewMatrix);


        Vec4 clipPosition = new Vec4();
        MathUtil2.transform(clipPosition, viewProjection, worldTransform.row3);

        // Absolute values let one comparison per axis test -w <= c <= w: clip (1.5, 0.2, -0.3,
        // 1.0) pauses because 1.5 > 1.0, and a negative w makes every check true, so the
        // generators pause.
        if (clipPosition.first < 0.0F) {
            clipPosition.first *= -1.0F;
        }
        if (clipPosition.second < 0.0F) {
            clipPosition.second *= -1.0F;
        }
        if (clipPosition.third < 0.0F) {
            clipPosition.third *= -1.0F;
        }
        // pause emission while the emitter lies outside the clip volume
        if ((clipPosition.first > clipPosition.fourth) || (clipPosition.second > clipPosition.fourth) || (clipPosition.third > clipPosition.fourth)) {
            for (int i = 0; i < generatorCount; i++) {
                generators[i].pause();
            }
        } else {
            for (int i = 0; i < generatorCount; i++) {
                generators[i].unpause();
            }
        }
    }
}
