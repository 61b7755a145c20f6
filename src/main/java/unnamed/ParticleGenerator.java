/*
 * Emits, ages and draws particles taken from the ParticleSystem pool, kept in a doubly linked list
 * headed by particleHead. init copies a SpriteParams record, and applyScale and applyColor derive
 * scaled working values from it. Each update ages the list through the system's updateParticle,
 * unlinking and recycling particles that report death, then spawns new ones from a fractional
 * accumulator. render sets texture, filter, depth and blend state from the record and draws each
 * particle through the system. generatorFlags holds the run state: 0x1 active, 0x2 halted, 0x4
 * stopping, 0x8 emission paused, 0x10 transform positions, with bits from 0x10000 up kept across
 * init.
 */
package unnamed;

public class ParticleGenerator
{
    // =========================
    // Field Initialized
    // =========================
    private float startRed;
    private float startGreen;
    private float startBlue;
    private float startAlpha;
    private float endRed;
    private float endGreen;
    private float endBlue;
    private float endAlpha;
    private float sizeStart;
    private float speed;
    private float jitter;
    private float velocityX;
    private float velocityY;
    /**
     * dampingY and the seven ...Value fields after it are record values times one Rect3 component
     * each from applyColor; the thirteen floats before it are record values times applyScale's
     * factor.
     */
    private float dampingY;
    private float startGreenValue;
    private float startBlueValue;
    private float startAlphaValue;
    private float endRedValue;
    private float endGreenValue;
    private float endBlueValue;
    private float endAlphaValue;
    private boolean looping;
    private Mat4 particleTransform = new Mat4();
    private Vec2F particleColor = new Vec2F();
    private Rect3 particleTint = new Rect3();
    private Particle particleHead = null;
    private int particleCount = 0;
    private int generatorFlags = 0;
    /**
     * Emission time in frame units, compared in emit with config.rotation and config.alpha.
     */
    private float elapsed = 0.0F;
    /**
     * Fractional count of particles owed; each whole unit spawns one, and the total is clamped to
     * config.scaleX.
     */
    private float emitAccumulator = 0.0F;
    /**
     * Stays 60 until setEmissionRate; frame steps are multiplied by emissionRate / current fps.
     */
    private float emissionRate = 60.0F;
    private float wind = 0.0F;
    /**
     * Burst time set by setBurst and used up by the next emit that is allowed to spawn.
     */
    private float burstPending = 0.0F;
    private GlTexture texture = null;
    private SpriteParams config = null;

    public ParticleGenerator()
    {
        MathUtil2.identity(particleTransform);
    }

    // =========================
    // Getter/Setter
    // =========================

    public float getSpeed() {
        return speed;
    }

    public float getJitter() {
        return jitter;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public float getDampingY() {
        return dampingY;
    }

    public float getStartGreenValue() {
        return startGreenValue;
    }

    public float getStartBlueValue() {
        return startBlueValue;
    }

    public float getStartAlphaValue() {
        return startAlphaValue;
    }

    public float getEndRedValue() {
        return endRedValue;
    }

    public float getEndGreenValue() {
        return endGreenValue;
    }

    public float getEndBlueValue() {
        return endBlueValue;
    }

    public float getEndAlphaValue() {
        return endAlphaValue;
    }

    public void clear()
    {
        // clear() also zeroes every flag bit, including 0x10000, and nulls config, so the
        // generator needs init again before applyScale, applyColor or render.
        killAll();
        if (texture != null)
        {
            texture.releaseTexture();
            if ((generatorFlags & 0x10000) == 0) {
                texture = null;
            }
            texture = null;
        }
        generatorFlags = 0;
        elapsed = 0.0F;
        wind = 0.0F;
        config = null;
    }

    public void update(float deltaTime)
    {
        // Nothing happens unless bit 0x1 is set and bit 0x2 is clear; a paused generator (0x8)
        // still ages its particles, and only emission is blocked.
        if ((generatorFlags & 0x1) == 0) {
            return;
        }
        if ((generatorFlags & 0x2) != 0) {
            return;
        }
        updateParticles(deltaTime);
        if ((generatorFlags & 0x4) == 0) {
            emit(deltaTime);
        } else if (particleCount <= 0) {
            generatorFlags &= 0xFFFFFFFB;
            generatorFlags &= 0xFFFFFFFE;
            emitAccumulator = 0.0F;
        }
    }

    public void applyColor(Rect3 colorFactor)
    {
        // config must be set by init first; each Rect3 component scales two values, and both
        // always come from the unscaled record, so repeated calls don't compound.
        dampingY = (config.dampingY * colorFactor.left);
        startGreenValue = (config.timeStart * colorFactor.top);
        startBlueValue = (config.timeEnd * colorFactor.right);
        startAlphaValue = (config.curveA * colorFactor.bottom);

        endRedValue = (config.curveB * colorFactor.left);
        endGreenValue = (config.curveC * colorFactor.top);
        endBlueValue = (config.curveD * colorFactor.right);
        endAlphaValue = (config.scaleMinX * colorFactor.bottom);
    }

    public void setTransform(Mat4 transformMatrix)
    {
        particleTransform.set(transformMatrix);
    }

    // =========================
    // Core Methods
    // =========================

    public boolean init(SpriteParams spriteParams, int textureWidth, int textureHeight)
    {
        if (spriteParams == null)
            return false;

        // A texture is created only when the record names one (triggerA >= 0) and bit 0x10000 is
        // clear; otherwise the texture field keeps its earlier value.
        if ((spriteParams.triggerA >= 0) && ((generatorFlags & 0x10000) == 0))
        {
            texture = new GlTexture();
            if (texture == null) {
                Assert.check(false, "ParticleGenerator: cannot create new GimPicture!!");
            }
        }
        // Clears the low sixteen flag bits, so a reinit drops active, halted, stopping and paused
        // state but keeps bits from 0x10000 up.
        generatorFlags &= 0xFFFF0000;
        elapsed = 0.0F;
        emitAccumulator = 0.0F;
        wind = 0.0F;
        burstPending = 0.0F;

        config = spriteParams;

        // Values are copied unscaled here; callers apply applyScale and applyColor afterwards.
        startRed = spriteParams.offsetX;
        startGreen = spriteParams.offsetY;
        startBlue = spriteParams.anchorX;
        startAlpha = spriteParams.anchorY;
        endRed = spriteParams.pivotX;
        endGreen = spriteParams.sizeY;
        endBlue = spriteParams.colorR;
        endAlpha = spriteParams.colorG;
        sizeStart = spriteParams.tintA;
        speed = spriteParams.speed;
        jitter = spriteParams.jitter;
        velocityX = spriteParams.velocityX;
        velocityY = spriteParams.velocityY;
        dampingY = spriteParams.dampingY;
        startGreenValue = spriteParams.timeStart;
        startBlueValue = spriteParams.timeEnd;
        startAlphaValue = spriteParams.curveA;
        endRedValue = spriteParams.curveB;
        endGreenValue = spriteParams.curveC;
        endBlueValue = spriteParams.curveD;
        endAlphaValue = spriteParams.scaleMinX;

        particleColor.posX = 1.0F;
        particleColor.posY = 1.0F;
        particleTint.left = 1.0F;
        particleTint.top = 1.0F;
        particleTint.right = 1.0F;
        particleTint.bottom = 1.0F;

        return true;
    }

    public void render()
    {
        if ((generatorFlags & 0x1) == 0) {
            return;
        }
        if (particleCount == 0) {
            return;
        }
        // looping false hides the particles but does not stop their update or emission.
        if (!looping) {
            return;
        }
        if (texture != null)
        {
            GlRenderer.enable(3553);
            texture.bindDefault();
        }
        else
        {
            GlRenderer.disable(3553);
        }
        // A triggerD other than 0 or 1 leaves whatever filter the previous draw set, and a
        // rangeKind outside 0 to 2 likewise leaves the blend state as it was.
        switch (config.triggerD)
        {
            case 0:
                GlRenderer.setFilter(9728, 9729);
                break;
            case 1:
                GlRenderer.setFilter(9729, 9729);
                break;
        }
        if ((config.frameId & 0x20) != 0) {
            GlRenderer.enable(2929);
        } else {
            GlRenderer.disable(2929);
        }
        if ((config.frameId & 0x10) != 0) {
            GlRenderer.setDepthWrite(true);
        } else {
            GlRenderer.setDepthWrite(false);
        }
        switch (config.rangeKind)
        {
            case 0:
                GlRenderer.disable(3042);
                break;
            case 1:
                GlRenderer.enable(3042);
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                break;
            case 2:
                GlRenderer.enable(3042);
                GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                break;
            default:
                break;

        }
        if ((config.frameId & 0x20000000) != 0) {
            GlRenderer.enable(2912);
        } else {
        GlRenderer.disable(2912);
        }
        ParticleSystem ps = ParticleSystem.getInstance();
        Particle p = particleHead;
        // Walks exactly particleCount nodes, so the count must match the list length that emit and
        // updateParticles keep.
        for (int i = 0; i < particleCount; i++)
        {
            ps.renderParticle(p);
            p = p.next;
        }
    }

    public void updateParticles(float deltaTime)
    {
        if (particleHead == null) {
            return;
        }
        ParticleSystem ps = ParticleSystem.getInstance();

        Particle particle = particleHead;
        // Steps are in frame units: deltaTime 1 with emissionRate 60 at 30 fps gives frameScale 2.
        float frameScale = deltaTime * (emissionRate / FrameTimer.getCurrentFps());
        while (particle != null)
        {
            int particleAlive = ps.updateParticle(particle, frameScale);
            // A nonzero result means the particle ended; it is unlinked, its successor is read,
            // and only then is it handed back to the pool.
            if (particleAlive != 0)
            {
                if (particle.prev != null) {
                    particle.prev.next = particle.next;
                } else {
                    particleHead = particle.next;
                }
                if (particle.next != null) {
                    particle.next.prev = particle.prev;
                }
                Particle nextParticle = particle.next;
                 ps.recycleParticle(particle);
                particleCount -= 1;
                particle = nextParticle;
            }
            else
            {
                // Live particles get position from velocity, transformed by particleTransform when
                // bit 0x10 is set.
                if ((generatorFlags & 0x10) != 0) {
                    MathUtil2.transform(particle.position, particleTransform, particle.velocity);
                } else {
                    MathUtil2.copyVector(particle.position, particle.velocity);
                }
                particle = particle.next;
            }
        }
    }

    public void start()
    {
        // start does not clear bits 0x2, 0x4 or 0x8, so a halted, stopping or paused generator
        // stays that way.
        generatorFlags |= 1;
        elapsed = 0.0F;
        emitAccumulator = 0.0F;
        burstPending = 0.0F;
        looping = true;
    }

    public void emit(float deltaTime)
    {

        ParticleSystem ps = ParticleSystem.getInstance();


        float frameScale = deltaTime * (emissionRate / FrameTimer.getCurrentFps());
        if (config == null) {
            return;
        }
        float newElapsed = elapsed + frameScale;
        boolean allowEmit = true;

        // With frameId bit 0x2, emission waits until elapsed reaches config.rotation, checked at
        // both ends of this step.
        if ((config.frameId & 0x2) != 0) {
            if ((elapsed < config.rotation) && (newElapsed < config.rotation)) {
                allowEmit = false;
            }
        }
        // With frameId bit 0x4, emission ends once elapsed reaches config.alpha, and the stopping
        // bit lets the generator wind down.
        if (((config.frameId & 0x4) != 0) && (elapsed >= config.alpha))
        {
            allowEmit = false;
            generatorFlags |= 4;
        }
        float burstScale = 0.0F;

        if ((allowEmit) && ((generatorFlags & 0x8) == 0))
        {
            // A pending burst advances elapsed and adds burstScale * scaleY particles at once; for
            // example deltaTime 1, a burst of 0.5 and scaleY 10 add 5.
            burstScale = deltaTime * burstPending;
            if (burstPending > 0.0F)
            {
                newElapsed += burstScale;

                emitAccumulator += burstScale * config.scaleY;

                burstPending = 0.0F;
            }
        }
        elapsed = newElapsed;
        if ((allowEmit) && ((generatorFlags & 0x8) == 0))
        {
            // A rate at or above the cap fills the accumulator to scaleX at once; otherwise it
            // grows by frameScale * scaleY, so 0.8 + 0.25 * 10 = 3.3 spawns three and leaves 0.3.
            if (config.scaleY >= config.scaleX) {
                emitAccumulator = config.scaleX;
            }
            else
            {
                emitAccumulator += frameScale * config.scaleY;
            }
            // Each spawn takes gap = 1 / scaleY off burstScale, so particles from a burst start
            // with a shrinking head start that never goes below zero.
            float gap = 1.0F / config.scaleY;

            // The 0.999999 threshold lets an accumulator that rounds just below 1 still spawn.
            while (emitAccumulator >= 0.999999F)
            {
                burstScale -= gap;
                if (particleCount < config.scaleX)
                {
                    Particle spawned = ps.acquireParticle();
                    // If the pool yields nothing, the unit is still used up.
                    if (spawned != null)
                    {

                        if (particleHead != null) {
                            spawned.next = particleHead;
                            particleHead.prev = spawned;
                        } else {
                            spawned.next = null;
                        }
                        spawned.prev = null;
                        particleHead = spawned;
                        particleCount += 1;

                        ps.spawnParticle(spawned, this);

                        // Moves the new particle forward by its remaining burst time; with no
                        // burst this is 0.
                        int instantDealt = ps.updateParticle(spawned, burstScale < 0.0F ? 0.0F : burstScale);

                        if (instantDealt != 0)
                        {
                            if (spawned.prev != null) {
                                spawned.prev.next = spawned.next;
                            } else {
                                particleHead = spawned.next;
                            }
                            if (spawned.next != null) {
                                spawned.next.prev = spawned.prev;
                            }
                            ps.recycleParticle(spawned);
                            particleCount -= 1;
                        }
                        else
                        {
                            if ((generatorFlags & 0x10) != 0) {
                                MathUtil2.transform(spawned.position, particleTransform, spawned.velocity);
                            } else {
                                MathUtil2.copyVector(spawned.position, spawned.velocity);
                            }
                        }
                    }
                    emitAccumulator -= 1.0F;
                }
                else
                {
                    // At the cap the accumulator is parked at 1, so a spawn follows as soon as a
                    // particle dies.
                    emitAccumulator = 1.0F;
                    break;
                }
            }
        }
        // Keeps owed particles from exceeding the cap, for example after a large burst.
        if (emitAccumulator > config.scaleX) {
            emitAccumulator = config.scaleX;
        }
    }

    public void requestStop()
    {
        // Emission stops but live particles run their course; update clears the active bit once
        // the list is empty.
        generatorFlags |= 4;
    }

    public void setEmissionRate(float rate)
    {
        emissionRate = rate;
    }

    public void resume()
    {
        // Clears the halt bit that setLooping sets and turns drawing back on.
        generatorFlags &= 0xFFFFFFFD;
        looping = true;
    }

    public void setWind(float wind)
    {
        this.wind = wind;
    }

    public void killAll()
    {
        ParticleSystem ps = ParticleSystem.getInstance();

        Particle current = particleHead;
        while (current != null)
        {
            if (current.prev != null) {
                current.prev.next = current.next;
            } else {
                particleHead = current.next;
            }
            if (current.next != null) {
                current.next.prev = current.prev;
            }
            Particle next = current.next;
            ps.recycleParticle(current);
            particleCount -= 1;
            current = next;
        }
        // The count is reset after the loop anyway, and clearing bit 0x1 makes update and render
        // do nothing until start.
        particleHead = null;
        particleCount = 0;
        emitAccumulator = 0.0F;
        generatorFlags &= 0xFFFFFFFE;
    }

    public void setBurst(float windAmount)
    {
        burstPending = windAmount;
    }

    public void pause()
    {
        // Only blocks spawning and bursts in emit; updateParticles still ages existing particles.
        generatorFlags |= 8;
    }

    public void applyScale(float scaleFactor)
    {
        // Always multiplies the unscaled record values, so applyScale(2) then applyScale(3) leaves
        // three times the record, not six.
        startRed = (config.offsetX * scaleFactor);
        startGreen = (config.offsetY * scaleFactor);
        startBlue = (config.anchorX * scaleFactor);
        startAlpha = (config.anchorY * scaleFactor);
        endRed = (config.pivotX * scaleFactor);
        endGreen = (config.sizeY * scaleFactor);
        endBlue = (config.colorR * scaleFactor);
        endAlpha = (config.colorG * scaleFactor);
        sizeStart = (config.tintA * scaleFactor);
        speed = (config.speed * scaleFactor);
        jitter = (config.jitter * scaleFactor);
        velocityX = (config.velocityX * scaleFactor);
        velocityY = (config.velocityY * scaleFactor);


    }

    public void unpause()
    {
        generatorFlags &= 0xFFFFFFF7;
    }

    public boolean isActive()
    {
        return (generatorFlags & 0x1) != 0;
    }

    public boolean isTextured()
    {
        return (generatorFlags & 0x10) != 0;
    }

    public boolean isAligned()
    {
        return (generatorFlags & 0x20) != 0;
    }
    public float getWind() {
        return wind;}

    public SpriteParams getConfig()
    {
        return config;
    }

    public Mat4 getTransform()
    {
        return particleTransform;
    }

    public int getTextureId()
    {
        // The record's texture index; init creates a texture only when it is non-negative.
        return config.triggerA;
    }

    public Vec2F getParticleColor()
    {
        return particleColor;
    }

    public Rect3 getParticleTint()
    {
        return particleTint;
    }

    public float getStartRed()
    {
        return startRed;
    }

    public float getStartGreen()
    {
        return startGreen;
    }

    public float getStartBlue()
    {
        return startBlue;
    }

    public float getStartAlpha()
    {
        return startAlpha;
    }

    public float getEndRed()
    {
        return endRed;
    }

    public float getEndGreen()
    {
        return endGreen;
    }

    public float getEndBlue()
    {
        return endBlue;
    }

    public float getEndAlpha()
    {
        return endAlpha;
    }

    public float getSizeStart()
    {
        return sizeStart;
    }

    public void setLooping(boolean enableLooping)
    {
        // Sets the halt bit whatever the argument, so update returns early until resume();
        // enableLooping only gates render.
        generatorFlags |= 2;
        looping = enableLooping;
    }

    public void setTexture(GlTexture sourcePicture, int width, int height)
    {
        // texture is null unless init created one, and clear() nulls it; in that case the
        // assertion reports the call and nothing is copied.
        if (texture == null)
        {
            Assert.check(false, "ParticleGenerator.SetTexture() failed!!");
            return;
        }
        texture.copyFrom(sourcePicture, width, height);
    }
}
