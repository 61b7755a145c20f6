/*
 * Simulates and draws pooled sprite particles through one shared instance. initPool sizes a free
 * list of Particle objects from a byte budget, and acquireParticle and recycleParticle pop and
 * push that list. spawnParticle seeds a particle from its generator's shape, speed, lifetime and
 * animation settings. updateParticle advances motion in whole unit steps plus a fractional
 * remainder, eases color, size and atlas frame, and turns the particle to face its movement.
 * renderParticle turns the particle into a four-vertex quad in static buffers using the view
 * matrix and submits it through GlRenderer. Static scratch vectors and matrices are shared by all
 * these methods, so calls must not overlap.
 */
package unnamed;

import java.util.Random;

/**
 * Instances are made only through getInstance. The pool and the view and projection matrices
 * belong to the instance, while the quad buffers and scratch values are static.
 */
public class ParticleSystem {
    private static ParticleSystem instance;
    /**
     * Assigned in the constructor and read by randomRange, so no random helper works before
     * getInstance has run once.
     */
    private static Random random;
    /**
     * Stays null until initPool accepts a size. acquireParticle, recycleParticle and buildPool
     * dereference it without a check.
     */
    private ParticlePool pool = null;

    /**
     * Quad corners, texture coordinates and placement matrix, rewritten by every renderParticle
     * call. The contents are valid only until the next call.
     */
    private static Vec4[] vertices;
    private static Vec2F[] uvs;
    private static Mat4 quadTransform;

    /**
     * Scratch values reused by update, spawn and render. Their contents never carry meaning from
     * one call to the next.
     */
    private static Mat4 tempMatrix = new Mat4();
    private static Mat4 scratchMatrix = new Mat4();
    private static Vec4 zeroVector = new Vec4();
    private static Rect3 tmpColor = new Rect3();
    private static Vec4 tmpPosition = new Vec4();
    private static Vec4 tmpScale = new Vec4();
    private static Vec4 tmpRotation = new Vec4();
    private static Vec4 tmpDelta = new Vec4();

    /**
     * Set from outside. renderParticle dereferences it for billboarded quads and for the maxLength
     * pull, so it must be set before those paths run.
     */
    private Mat4 viewMatrix = null;
    private Mat4 projectionMatrix = null;

    private ParticleSystem() {
        random = new Random();

        // The static buffers are allocated only the first time, so a later construction keeps the
        // existing arrays.
        if (vertices == null) {
            vertices = new Vec4[4];
            uvs = new Vec2F[4];
            quadTransform = new Mat4();

            vertices[0] = new Vec4();
            vertices[1] = new Vec4();
            vertices[2] = new Vec4();
            vertices[3] = new Vec4();

            uvs[0] = new Vec2F();
            uvs[1] = new Vec2F();
            uvs[2] = new Vec2F();
            uvs[3] = new Vec2F();
        }
    }

    /**
     * Accepts the bounds in either order by swapping them first. Equal bounds always return min.
     */
    private static float randomRange(float min, float max) {
        if (min > max) {
            float temp = max;
            max = min;
            min = temp;
        }

        // nextFloat lies in [0, 1), so the result lies in [min, max). For example, min 2, max 6
        // and a draw of 0.25 give 2 + 0.25 * 4 = 3.
        return min + random.nextFloat() * (max - min);
    }


    /**
     * Maps t onto the range min..max through the curve chosen by flags. Flag 0 always yields min.
     * Flag 1 and any unlisted value leave t unchanged, which gives a linear blend.
     */
    private static float applyEasing(int flags, float min, float max, float t) {
        // Each case reshapes t, and the line after the switch rescales it into min..max. Only
        // cases 14, 15 and 16 clamp, so the other curves can leave the range when their wave does.
        switch (flags) {
            case 0:
                return min;
            case 2:
                // Quadratic ease-in. With t 0.5, min 2 and max 6, t becomes 0.25 and the result is
                // 4 * 0.25 + 2 = 3.
                t *= t;
                break;
            case 3:
                // Inverse of case 2: at t 0.5 the shaped value is 0.75.
                t = 1.0F - t * t;
                break;
            case 4: {
                float wave = MathUtil2.sin(t * 2.0F * 3.1415927F);
                t = (wave + 1.0F) / 2.0F;
                break;
            }
            case 5: {
                float phase = t * 3.1415927F;
                t = MathUtil2.sin(phase);
                break;
            }
            case 6: {
                float phase = t * 3.1415927F + 3.1415927F;
                t = MathUtil2.sin(phase) + 1.0F;
                break;
            }
            case 7: {
                float phase = t * 2.0F * 3.1415927F;
                float wave = MathUtil2.cos(phase);
                t = (wave + 1.0F) / 2.0F;
                break;
            }
            case 8: {
                float phase = t * 3.1415927F;
                float wave = MathUtil2.cos(phase);
                t = (wave + 1.0F) / 2.0F;
                break;
            }
            case 9: {
                float phase = t * 3.1415927F + 3.1415927F;
                float wave = MathUtil2.cos(phase);
                t = (wave + 1.0F) / 2.0F;
                break;
            }
            case 10: {
                float phase = t * 3.1415927F / 2.0F;
                t = MathUtil2.cos(phase);
                break;
            }
            case 11: {
                float phase = t * 3.1415927F / 2.0F;
                t = MathUtil2.sin(phase);
                break;
            }
            case 12: {
                float wave = MathUtil2.sin(t * 3.1415927F / 2.0F);
                t = 1.0F - wave;
                break;
            }
            case 13: {
                float wave = MathUtil2.cos(t * 3.1415927F / 2.0F);
                t = 1.0F - wave;
                break;
            }
            case 14: {
                // Same shape as case 4 but with a doubled amplitude, so both ends can overshoot.
                // The clamps below hold the result inside 0..1.
                float wave = 2.0F * MathUtil2.sin(t * 2.0F * 3.1415927F);
                t = (wave + 1.0F) / 2.0F;
                if (t < 0.0F) {
                    t = 0.0F;
                }
                if (t > 1.0F) {
                    t = 1.0F;
                }
                break;
            }
            case 15: {
                // Doubled and capped at 1 only from above. Case 16 below is its counterpart,
                // floored at 0 only.
                t = MathUtil2.sin(t * 3.1415927F) * 2.0F;
                if (t > 1.0F) {
                    t = 1.0F;
                }
                break;
            }
            case 16: {
                t = MathUtil2.sin(t * 3.1415927F + 3.1415927F) * 2.0F + 1.0F;
                if (t < 0.0F) {
                    t = 0.0F;
                }
                break;
            }
        }

        // Linear blend of the shaped t. Shaped t 0 gives min and shaped t 1 gives max.
        return (max - min) * t + min;
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static ParticleSystem getInstance() {
        if (instance == null) {
            instance = new ParticleSystem();
        }

        return instance;
    }

    /**
     * Draws uniformly from value - spread to value + spread. A negative spread still works because
     * randomRange swaps the bounds.
     */
    private static float randomAround(float value, float spread) {
        return randomRange(value - spread, value + spread);
    }

    /**
     * Sizes the pool and builds its free list at once.
     */
    public int initPool(int size) {
        return initPool(size, true);
    }

    public int initPool(int size, boolean build) {
        // Below 268 the method returns 0 and leaves any existing pool untouched. 268 is the
        // smallest size that yields a capacity of one.
        if (size < 268) {
            return 0;
        }

        this.pool = new ParticlePool();
        // Integer division by a per-particle cost of 252 after 16 units of overhead. For example,
        // 268 gives 1, 520 gives 2, and 771 still gives 2.
        this.pool.capacity = (size - 16) / 252;

        // With build false, the capacity is recorded but no particles are linked yet. buildPool
        // must be called before acquireParticle can hand anything out.
        if (build) {
            buildPool();
        }

        return this.pool.capacity;
    }

    /**
     * Advances one particle by deltaTime. Returns 1 when the generator has no config, or when the
     * particle reaches its lifetime on a generator whose isAligned is false. Otherwise it returns
     * 0 after updating motion, color, size factor, frame, angle and orientation.
     */
    public int updateParticle(Particle particle, float deltaTime) {
        ParticleGenerator generator = particle.generator;
        SpriteParams config = particle.generator.getConfig();

        if (config == null) {
            return 1;
        }

        // Position before this update. Later, the movement since this point becomes the facing
        // direction.
        Vec4 startPos = new Vec4();
        MathUtil2.copyVector(startPos, particle.transform.row3);
        float startTime = particle.age;
        float deltaT = deltaTime;
        // t is normalized age at the start of the update and steps forward inside the fixed-step
        // loop. progress, computed below, is normalized age after the update and drives the color,
        // size and frame curves.
        float t = startTime / particle.lifetime;

        boolean aligned = false;
        tmpDelta.setZero();
        particle.age += deltaTime;

        // When isAligned is true, an expired particle restarts at age 0 instead of expiring. Any
        // overshoot past lifetime is dropped rather than carried over.
        if (particle.age >= particle.lifetime) {
            if (!generator.isAligned()) {
                return 1;
            }

            particle.age = 0.0F;
        }

        particle.stepAccumulator += deltaTime;
        float progress = particle.age / particle.lifetime;

        // A nonzero rangeScale orbits the particle at rangeScale radians per time unit. The axis
        // starts as +Y and is tilted about X by colorA and about Y by colorB, the same tilt
        // buildParticleQuad applies at spawn.
        if (config.rangeScale != 0.0F) {
            float speed = config.rangeScale;
            Vec4 axis = new Vec4(0.0F, 1.0F, 0.0F, 0.0F);

            MathUtil2.identity(tempMatrix);
            MathUtil2.rotateX(tempMatrix, tempMatrix, config.colorA);
            MathUtil2.rotateY(tempMatrix, tempMatrix, config.colorB);

            // Non-textured particles live in world space, so the axis also has to follow the
            // generator's orientation. Its translation row is left out because only a direction is
            // being turned.
            if (!generator.isTextured()) {
                // Only the rotation rows of the generator transform are applied
                Mat4 transform = generator.getTransform();
                MathUtil2.identity(scratchMatrix);
                MathUtil2.copyVector(scratchMatrix.row0, transform.row0);
                MathUtil2.copyVector(scratchMatrix.row1, transform.row1);
                MathUtil2.copyVector(scratchMatrix.row2, transform.row2);
                MathUtil2.multiply(tempMatrix, scratchMatrix, tempMatrix);
            }

            MathUtil2.transform(axis, tempMatrix, axis);
            MathUtil2.rotateAxis(scratchMatrix, speed * deltaTime, axis);

            Vec4 temp = new Vec4();
            Vec4 rotated = new Vec4();

            // Textured particles are orbited about their own origin. The others are orbited about
            // offset, the generator's spawn point placed in world space by spawnParticle.
            if (generator.isTextured()) {
                MathUtil2.copyVector(temp, particle.transform.row3);
                MathUtil2.transformDirection(rotated, scratchMatrix, temp);
                MathUtil2.copyVector(particle.transform.row3, rotated);
            } else {
                MathUtil2.subtract(temp, particle.transform.row3, particle.offset);
                MathUtil2.transformDirection(rotated, scratchMatrix, temp);
                MathUtil2.add(particle.transform.row3, particle.offset, rotated);
            }

            MathUtil2.transformDirection(particle.velocity, scratchMatrix, particle.velocity);
            // Velocity and the up row turn with the position so that motion and orientation stay
            // consistent with the orbit.
            MathUtil2.transformDirection(particle.transform.row1, scratchMatrix, particle.transform.row1);

            // With bit 256, startPos keeps its pre-orbit value, so the orbit counts toward the
            // facing direction computed below. Without it, startPos is moved to the orbited
            // position and only the linear motion counts.
            if ((config.frameId & 256) != 0) {
                aligned = true;
            } else {
                MathUtil2.copyVector(startPos, particle.transform.row3);
            }
        }

        // Runs one step for each whole unit in the accumulator. For example, deltaTime 2.5 on a
        // carried 0.7 gives 3.2 and three steps. The first two steps see deltaT 2.5 and then 1.5,
        // so each applies gravity, damping and movement. The third sees deltaT 0.5 and applies
        // damping only. The 0.2 that remains is carried to the next update.
        while (particle.stepAccumulator >= 1.0F) {
            if (deltaT >= 1.0F) {
                // The eased pull runs from groupMin to groupMax over the particle's age and is
                // taken off the Y component of both the velocity and the up row.
                float shaping = applyEasing(config.groupA, particle.groupMin, particle.groupMax, t);
                particle.velocity.second -= shaping;
                particle.transform.row1.second -= shaping;
            }

            // Damping by wavePhase is applied once per accumulated unit, even when this frame's
            // own delta has no whole unit left.
            MathUtil2.scale(particle.velocity, particle.velocity, config.wavePhase);

            if (deltaT >= 1.0F) {
                MathUtil2.add(particle.transform.row3, particle.transform.row3, particle.velocity);
            }

            particle.stepAccumulator -= 1.0F;
            if (deltaT >= 1.0F) {
                deltaT -= 1.0F;
            }

            startTime += 1.0F;
            t = startTime / particle.lifetime;
        }

        // The fraction of this frame's delta left after whole steps is integrated in proportion.
        // In the example above, deltaT 0.5 applies half the pull and moves the particle by
        // velocity times 0.5.
        if (deltaT > 0.0F) {
            float shaping = applyEasing(config.groupA, particle.groupMin, particle.groupMax, t) * deltaT;
            particle.velocity.second -= shaping;
            particle.transform.row1.second -= shaping;
            MathUtil2.scale(tmpDelta, particle.velocity, deltaT);
            MathUtil2.add(particle.transform.row3, particle.transform.row3, tmpDelta);
        }

        // Bit 8388608 eases the RGB channels between the generator's start and end values with
        // curve layerB. Without it the particle is white.
        if ((config.frameId & 8388608) != 0) {
            particle.color.left = applyEasing(config.layerB, generator.getDampingY(), generator.getEndRedValue(), progress);
            particle.color.top = applyEasing(config.layerB, generator.getStartGreenValue(), generator.getEndGreenValue(), progress);
            particle.color.right = applyEasing(config.layerB, generator.getStartBlueValue(), generator.getEndBlueValue(), progress);
        } else {
            particle.color.left = 1.0F;
            particle.color.top = 1.0F;
            particle.color.right = 1.0F;
        }

        if ((config.frameId & 134217728) != 0) {
            // With bit 67108864 and a nonzero waveAmplitude, alpha repeats over cycles of
            // waveAmplitude time units instead of following the whole life. For example, amplitude
            // 2 and age 5 wrap to 1, giving cycleT 0.5. Age 4 wraps to 2, giving cycleT 1.
            if ((config.frameId & 67108864) != 0 && config.waveAmplitude != 0.0F) {
                float wrapped = particle.age;
                while (wrapped > config.waveAmplitude) {
                    wrapped -= config.waveAmplitude;
                }
                float cycleT = wrapped / config.waveAmplitude;
                particle.color.bottom = applyEasing(config.layerC, generator.getStartAlphaValue(), generator.getEndAlphaValue(), cycleT);
            } else {
                particle.color.bottom = applyEasing(config.layerC, generator.getStartAlphaValue(), generator.getEndAlphaValue(), progress);
            }
        } else {
            particle.color.bottom = 1.0F;
        }

        // Despite its name, this value is the size factor: renderParticle multiplies the quad
        // half-extents by it. It is eased from accelY to dampingX.
        particle.alpha = applyEasing(config.layerA, config.accelY, config.dampingX, progress);

        if ((config.frameId & 131072) != 0) {
            // Timer-driven animation moves on one frame for every scaleMinY of elapsed time and
            // can advance several frames in one update. For example, timer 0.05, step 0.1 and
            // delta 0.3 leave the timer at -0.25. Three refills bring it back to 0.05 and advance
            // the frame three times.
            if ((config.frameId & 262144) != 0) {
                particle.frameTimer -= deltaTime;
                if (!(particle.frameTimer > 0.0F)) {
                    while (particle.frameTimer <= 0.0F) {
                        particle.frameTimer += config.scaleMinY;
                        if ((config.frameId & 524288) != 0) {
                            particle.frameIndex = (int) randomRange(0.0F, particle.frameCount);
                        } else {
                            particle.frameIndex++;
                            particle.frameIndex %= particle.frameCount;
                        }
                    }
                }
            } else {
                // Age-driven frame selection. The 0.99 ceiling keeps the index below frameCount:
                // with 16 frames and progress 1 the product is 15.84, which truncates to 15.
                particle.frameIndex = (int) (applyEasing(config.groupB, 0.0F, 0.99F, progress) * particle.frameCount);
            }
        }

        if ((config.frameId & 2097152) != 0) {
            particle.angle += particle.angularVelocity * deltaTime;
            // Brings the angle back into -pi..pi with one correction per update. The range holds
            // only while each update changes the angle by less than a full turn.
            if (particle.angle > 3.1415927F) {
                particle.angle -= 6.2831855F;
            }
            if (particle.angle < -3.1415927F) {
                particle.angle += 6.2831855F;
            }
        }

        // Moved particles face their displacement during this update. A particle at age 0 that did
        // not orbit faces along its velocity instead.
        if (particle.age > 0.0F || aligned) {
            MathUtil2.subtract(tmpDelta, particle.transform.row3, startPos);
        } else {
            MathUtil2.copyVector(tmpDelta, particle.velocity);
        }

        if (tmpDelta.first != 0.0F || tmpDelta.second != 0.0F || tmpDelta.third != 0.0F) {
            // Rebuilds an orthonormal frame: forward becomes row2, the old up row serves as a
            // reference for the side row0, and up is recomputed so the three rows stay
            // perpendicular.
            MathUtil2.normalize3(particle.transform.row2, tmpDelta);
            MathUtil2.cross(particle.transform.row0, particle.transform.row1, particle.transform.row2);
            MathUtil2.normalize3(particle.transform.row0, particle.transform.row0);
            MathUtil2.cross(particle.transform.row1, particle.transform.row2, particle.transform.row0);
        } else {
            // With no direction to face, the rotation is reset to identity while the position is
            // kept.
            zeroVector.set(particle.transform.row3);
            MathUtil2.identity(particle.transform);
            particle.transform.row3.set(zeroVector);
        }

        return 0;
    }

    public void setViewMatrix(Mat4 input) {
        this.viewMatrix = input;
    }

    /**
     * Pushes the particle back on top of the free list, so the next acquireParticle returns it
     * first. null is ignored.
     */
    public void recycleParticle(Particle particle) {
        if (particle == null) {
            return;
        }

        particle.prev = this.pool.head;
        if (this.pool.head != null) {
            this.pool.head.next = particle;
        }

        particle.next = null;
        this.pool.head = particle;
        // count tracks particles currently handed out. acquireParticle increments it and this
        // method decrements it.
        this.pool.count--;
    }

    /**
     * Seeds a particle from its generator. It returns before touching the particle when the
     * generator has no config.
     */
    public void spawnParticle(Particle particle, ParticleGenerator generator) {
        SpriteParams config = generator.getConfig();
        if (config == null) {
            return;
        }

        particle.generator = generator;
        buildParticleQuad(particle, generator);

        particle.age = 0.0F;
        // Lifetime is tintG plus or minus tintB, floored at zero.
        particle.lifetime = randomAround(config.tintG, config.tintB);
        if (particle.lifetime < 0.0F) {
            particle.lifetime = 0.0F;
        }

        particle.stepAccumulator = 0.0F;
        // groupMin and groupMax bound the per-step downward pull that updateParticle eases with
        // curve groupA.
        particle.groupMin = randomAround(generator.getSizeStart(), generator.getVelocityX());
        particle.groupMax = generator.getVelocityY();

        // Both sizes are enlarged by the same random factor from [0, accelX). For example, a
        // jitter of 0.25 makes a base of 4 into 5.
        float sizeJitter = randomRange(0.0F, config.accelX);
        if (config.accelX != 0.0F && sizeJitter != 0.0F) {
            particle.baseSizeX = generator.getEndBlue() * (1.0F + sizeJitter);
            particle.baseSizeY = generator.getEndAlpha() * (1.0F + sizeJitter);
        } else {
            particle.baseSizeX = generator.getEndBlue();
            particle.baseSizeY = generator.getEndAlpha();
        }

        // frameCount 1 keeps the frame modulo in updateParticle valid when atlas animation is off.
        particle.frameIndex = -1;
        particle.frameCount = 1;
        particle.frameTimer = 0.0F;
        // With bit 131072 the atlas is a triggerE by triggerF grid, so 4 by 2 gives 8 frames.
        if ((config.frameId & 131072) != 0) {
            particle.frameCount = config.triggerE * config.triggerF;
        }

        particle.angle = 0.0F;
        particle.angularVelocity = 0.0F;
        if ((config.frameId & 1048576) != 0) {
            particle.angle = randomRange(-config.scaleMaxX, config.scaleMaxX);
        }
        if ((config.frameId & 2097152) != 0) {
            particle.angularVelocity = randomAround(config.scaleMaxY, config.rangeOffset);
        }

        // Same spawn offset that buildParticleQuad adds to the position, but with w set to 1 so
        // the generator transform also applies its translation. updateParticle orbits non-textured
        // particles around this point.
        particle.offset.first = generator.getStartRed();
        particle.offset.second = -generator.getStartGreen();
        particle.offset.third = -generator.getStartBlue();
        particle.offset.fourth = 1.0F;
        MathUtil2.transform(particle.offset, generator.getTransform(), particle.offset);

        // Non-textured particles are moved into the generator's space now. Textured ones keep
        // generator-local coordinates, and renderParticle applies the generator transform when it
        // needs their direction.
        if (!generator.isTextured()) {
            MathUtil2.transformDirection(particle.velocity, generator.getTransform(), particle.velocity);
            MathUtil2.multiply(particle.transform, generator.getTransform(), particle.transform);
        }

        MathUtil2.identity(particle.localMatrix);
        particle.maxLength = generator.getWind();
    }

    public void setProjectionMatrix(Mat4 input) {
        this.projectionMatrix = input;
    }

    public Mat4 getViewMatrix() {
        return this.viewMatrix;
    }

    /**
     * Draws one particle as a four-vertex quad with the shared buffers. It skips particles with no
     * config, zero or negative alpha, or a generator tint whose alpha is zero or negative.
     */
    public void renderParticle(Particle particle) {
        SpriteParams config = particle.generator.getConfig();
        if (config == null) {
            return;
        }

        if (particle.color.bottom <= 0.0F) {
            return;
        }

        Rect3 texRect = particle.generator.getParticleTint();
        if (texRect.bottom <= 0.0F) {
            return;
        }

        Vec2F invert = particle.generator.getParticleColor();
        // Half-extents. For example, baseSizeX 4, size factor 0.5 and a posX scale of 1 give width
        // 1, so the quad spans x from -1 to 1.
        float width = particle.baseSizeX * particle.alpha * 0.5F * invert.posX;
        float height = particle.baseSizeY * particle.alpha * 0.5F * invert.posY;

        // The corners lie in the XZ plane at y 0. The later rotations move them into the
        // orientation being drawn.
        vertices[0].set(-width, 0.0F, height, 1.0F);
        vertices[1].set(width, 0.0F, height, 1.0F);
        vertices[2].set(-width, 0.0F, -height, 1.0F);
        vertices[3].set(width, 0.0F, -height, 1.0F);

        uvs[0].setZero();
        uvs[1].setZero();
        uvs[2].setZero();
        uvs[3].setZero();
        quadTransform.setIdentity();

        // Bit 65536 draws a camera-facing quad. Its corners are tipped out of the XZ plane about X
        // and spun about Z, and it is then placed with the inverse view rotation.
        if ((config.frameId & 65536) != 0) {
            float angle;
            if ((config.frameId & 256) != 0) {
                Vec4 aligned = new Vec4();
                if (!particle.generator.isTextured()) {
                    MathUtil2.transformDirection(aligned, this.viewMatrix, particle.transform.row2);
                } else {
                    MathUtil2.transformDirection(aligned, particle.generator.getTransform(), particle.transform.row2);
                    MathUtil2.transformDirection(aligned, this.viewMatrix, aligned);
                }

                // With bit 256 the spin follows the movement direction as seen in view space. A
                // direction straight along view +Y gives angle 0.
                angle = (float) Math.atan2(-aligned.first, aligned.second);
            } else {
                angle = particle.angle;
            }

            MathUtil2.identity(tempMatrix);
            MathUtil2.rotateX(tempMatrix, tempMatrix, -1.5707964F);
            MathUtil2.rotateZ(tempMatrix, tempMatrix, angle);

            for (int i = 0; i < 4; i++) {
                MathUtil2.transformDirection(vertices[i], tempMatrix, vertices[i]);
            }

            uvs[0].posX = 0.0F;
            uvs[0].posY = 0.0F;
            uvs[1].posX = 1.0F;
            uvs[1].posY = 0.0F;
            uvs[2].posX = 0.0F;
            uvs[2].posY = 1.0F;
            uvs[3].posX = 1.0F;
            uvs[3].posY = 1.0F;

            // The inverse view supplies the camera's orientation. Its translation row is then
            // swapped for the particle's position from localMatrix.
            MathUtil2.invertAffine(quadTransform, viewMatrix);
            MathUtil2.copyVector(quadTransform.row3, particle.localMatrix.row3);
        } else {
            // Flat quads spin about Y by the particle angle unless bit 256 is set. They use
            // localMatrix as their full placement, and their U coordinate is mirrored compared
            // with billboards.
            MathUtil2.identity(tempMatrix);
            if ((config.frameId & 256) == 0) {
                MathUtil2.rotateY(tempMatrix, tempMatrix, particle.angle);
            }

            for (int i = 0; i < 4; i++) {
                MathUtil2.transform(vertices[i], tempMatrix, vertices[i]);
            }

            uvs[0].posX = 1.0F;
            uvs[0].posY = 0.0F;
            uvs[1].posX = 0.0F;
            uvs[1].posY = 0.0F;
            uvs[2].posX = 1.0F;
            uvs[2].posY = 1.0F;
            uvs[3].posX = 0.0F;
            uvs[3].posY = 1.0F;

            MathUtil2.copyMatrix(quadTransform, particle.localMatrix);
        }

        // A nonzero maxLength moves the quad along the normalized direction of its camera-relative
        // position. The shift is at most maxLength, and at most that offset's length minus 0.001.
        if (particle.maxLength != 0.0F) {
            Vec4 viewPos = new Vec4();
            MathUtil2.transform(viewPos, this.viewMatrix, quadTransform.row3);

            MathUtil2.invertAffine(scratchMatrix, this.viewMatrix);
            scratchMatrix.row3.third = 0.0F;
            scratchMatrix.row3.second = 0.0F;
            scratchMatrix.row3.first = 0.0F;

            Vec4 projected = new Vec4();
            Vec4 dir = new Vec4();
            MathUtil2.transform(projected, scratchMatrix, viewPos);
            MathUtil2.normalize4(dir, projected);

            float dot = MathUtil2.dot(projected, dir);
            // For example, an offset length of 5 with maxLength 2 shifts by 2. A length of 1.5
            // shifts by 1.499, which keeps the point from passing the end of the offset.
            float maxLen = dot < particle.maxLength ? dot - 0.001F : particle.maxLength;
            MathUtil2.scale(dir, dir, -maxLen);
            MathUtil2.add(quadTransform.row3, quadTransform.row3, dir);
        }

        if ((config.frameId & 131072) != 0) {
            // Maps the unit UVs onto one atlas cell: the column is frameIndex % triggerE and the
            // row is frameIndex / triggerE. On a 4 by 2 atlas, frame 6 is column 2, row 1,
            // covering u 0.5..0.75 and v 0.5..1.
            float tileU = 1.0F / config.triggerE;
            float tileV = 1.0F / config.triggerF;

            for (int i = 0; i < 4; i++) {
                uvs[i].posX = uvs[i].posX * tileU + particle.frameIndex % config.triggerE * tileU;
                uvs[i].posY = uvs[i].posY * tileV + particle.frameIndex / config.triggerE * tileV;
            }
        }

        MathUtil2.multiplyColor(tmpColor, particle.color, texRect);

        // The format tag passed to drawArrays changes to 387 when texture coordinates are
        // included.
        int frameId = 384;
        int argb = MathUtil2.toArgb(tmpColor);

        GlRenderer.setColorInt(argb);
        GlRenderer.setMatrix(2, quadTransform);

        BufferCursor buffer;
        // Atlas layout is five floats per vertex (u, v, x, y, z), a 20-byte stride that gives 80
        // bytes for four vertices. Otherwise each vertex is only x, y, z, a 12-byte stride and 48
        // bytes in total.
        if ((config.frameId & 131072) != 0) {
            frameId = 387;
            buffer = GlRenderer.allocateBuffer(80);

            buffer.putFloat(0, uvs[0].posX);
            buffer.putFloat(4, uvs[0].posY);
            buffer.putFloat(8, vertices[0].first);
            buffer.putFloat(12, vertices[0].second);
            buffer.putFloat(16, vertices[0].third);

            buffer.putFloat(20, uvs[1].posX);
            buffer.putFloat(24, uvs[1].posY);
            buffer.putFloat(28, vertices[1].first);
            buffer.putFloat(32, vertices[1].second);
            buffer.putFloat(36, vertices[1].third);

            buffer.putFloat(40, uvs[2].posX);
            buffer.putFloat(44, uvs[2].posY);
            buffer.putFloat(48, vertices[2].first);
            buffer.putFloat(52, vertices[2].second);
            buffer.putFloat(56, vertices[2].third);

            buffer.putFloat(60, uvs[3].posX);
            buffer.putFloat(64, uvs[3].posY);
            buffer.putFloat(68, vertices[3].first);
            buffer.putFloat(72, vertices[3].second);
            buffer.putFloat(76, vertices[3].third);
        } else {
            buffer = GlRenderer.allocateBuffer(48);
            buffer.putFloat(0, vertices[0].first);
            buffer.putFloat(4, vertices[0].second);
            buffer.putFloat(8, vertices[0].third);

            buffer.putFloat(12, vertices[1].first);
            buffer.putFloat(16, vertices[1].second);
            buffer.putFloat(20, vertices[1].third);

            buffer.putFloat(24, vertices[2].first);
            buffer.putFloat(28, vertices[2].second);
            buffer.putFloat(32, vertices[2].third);

            buffer.putFloat(36, vertices[3].first);
            buffer.putFloat(40, vertices[3].second);
            buffer.putFloat(44, vertices[3].third);
        }

        GlRenderer.drawArrays(5, frameId, 4, buffer);
    }

    /**
     * Links capacity particles through prev, from the head toward the tail. Each next field points
     * back toward the head, and the head's next is null. capacity must be at least one, which
     * initPool guarantees.
     */
    protected void buildPool() {
        this.pool.head = new Particle();
        this.pool.count = 0;

        Particle current = this.pool.head;
        Particle next = null;

        // Chains the particles into the free list
        for (int i = 0; i < this.pool.capacity; ++i) {
            current.next = next;
            current.prev = new Particle();
            current.owner = this.pool;
            current.slot = 0;

            next = current;
            current = current.prev;
        }

        // Each pass creates the following particle ahead of time, so the loop ends with one extra
        // object. Clearing the last prev drops it and ends the list.
        next.prev = null;
    }

    /**
     * Sets a new particle's position, velocity and orientation from the spawn shape chosen by
     * config.flags. The result stays in generator-local terms until spawnParticle transforms it.
     */
    protected void buildParticleQuad(Particle particle, ParticleGenerator generator) {
        SpriteParams config = generator.getConfig();

        // These aliases point at static scratch vectors, so their values don't survive to another
        // call.
        Vec4 position = tmpPosition;
        Vec4 tangent = tmpScale;
        Vec4 binormal = tmpRotation;

        Mat4 rotation = new Mat4();
        Mat4 rotationY = new Mat4();

        Vec4 rotatedPosition = new Vec4();
        Vec4 rotatedTangent = new Vec4();
        Vec4 rotatedBinormal = new Vec4();

        position.set(0.0F, 0.0F, 0.0F, 1.0F);
        tangent.set(0.0F, 0.0F, 0.0F, 0.0F);
        binormal.set(0.0F, 0.0F, 0.0F, 0.0F);

        // Starts from the generator transform, which also fixes row3.fourth. The rest of row3 and
        // the rotation rows are overwritten below.
        MathUtil2.copyMatrix(particle.transform, generator.getTransform());

        float angleY = 0.0F;

        // Flag 1 spawns on an ellipse with radii startAlpha and endGreen. Flag 2 spawns in a
        // centered rectangle of that size. Flags 3 and 4 spawn on a curved shell. Flag 5 spawns on
        // a centered line along X. Flag 0 and unlisted values spawn at the origin.
        switch (config.flags) {
            case 1: {
                angleY = randomRange(-3.1415927F, 3.1415927F);
                // Bit 8 picks a random radius between 0.1 and the full radius, which fills the
                // shape instead of only its edge. randomRange also copes with a radius below 0.1.
                if ((config.frameId & 8) != 0) {
                    position.first = randomRange(0.1F, generator.getStartAlpha());
                    position.third = randomRange(0.1F, generator.getEndGreen());
                } else {
                    position.first = generator.getStartAlpha();
                    position.third = generator.getEndGreen();
                }
                float sinY = MathUtil2.sin(angleY);
                float cosY = MathUtil2.cos(angleY);
                position.first *= cosY;
                position.third = sinY * position.third;
                break;
            }
            case 2: {
                angleY = randomRange(-3.1415927F, 3.1415927F);
                position.first = randomRange(-generator.getStartAlpha() * 0.5F, generator.getStartAlpha() * 0.5F);
                position.third = randomRange(-generator.getEndGreen() * 0.5F, generator.getEndGreen() * 0.5F);
                break;
            }
            case 3:
            case 4: {
                float angle = randomRange(-3.1415927F, 3.1415927F);
                position.first = MathUtil2.cos(angle) * generator.getStartAlpha();
                position.second = MathUtil2.sin(angle) * generator.getEndRed();
                position.third = MathUtil2.cos(angle) * generator.getEndGreen();

                if ((config.frameId & 8) != 0) {
                    position.first = randomRange(0.1F, position.first);
                    position.third = randomRange(0.1F, position.third);
                }

                angleY = randomRange(-3.1415927F, 3.1415927F);
                position.first *= MathUtil2.cos(angleY);
                position.third *= MathUtil2.sin(angleY);
                break;
            }
            case 5: {
                position.first = randomRange(-generator.getStartAlpha() * 0.5F, generator.getStartAlpha() * 0.5F);
                break;
            }
        }

        // Flags 0 and 5 launch along +Y. Flags 1 and 2 launch along +X, tilted about Z by pivotY
        // plus or minus sizeX and turned about Y by the spawn angle. Flag 3 launches outward from
        // the spawn point and flag 4 inward. Unlisted flags leave the direction zero, so velocity
        // is zero and the rotation falls back to identity.
        switch (config.flags) {
            case 0:
            case 5:
                tangent.second = 1.0F;
                binormal.third = 1.0F;
                break;
            case 1:
            case 2: {
                tangent.first = 1.0F;
                binormal.second = -1.0F;
                float angle = randomAround(config.pivotY, config.sizeX);
                MathUtil2.identity(rotation);
                MathUtil2.rotateZ(rotation, rotation, angle);
                MathUtil2.identity(rotationY);
                MathUtil2.rotateY(rotationY, rotationY, -angleY);
                MathUtil2.transform(tangent, rotation, tangent);
                MathUtil2.transform(tangent, rotationY, tangent);
                break;
            }
            case 3: {
                MathUtil2.normalize3(tangent, position);
                binormal.second = 1.0F;
                break;
            }
            case 4: {
                MathUtil2.scale(tangent, position, -1.0F);
                MathUtil2.normalize3(tangent, tangent);
                binormal.second = 1.0F;
                break;
            }
        }

        // Applies the emitter tilt of colorA about X and colorB about Y to the position, direction
        // and up vector alike.
        MathUtil2.identity(rotation);
        MathUtil2.rotateX(rotation, rotation, config.colorA);
        MathUtil2.rotateY(rotation, rotation, config.colorB);

        MathUtil2.transform(rotatedPosition, rotation, position);
        MathUtil2.transform(rotatedTangent, rotation, tangent);
        MathUtil2.transform(rotatedBinormal, rotation, binormal);

        // Speed is drawn as getSpeed plus or minus getJitter.
        float scale = randomAround(generator.getSpeed(), generator.getJitter());
        MathUtil2.scale(particle.velocity, rotatedTangent, scale);

        // Adds the generator's start offset with its Y and Z negated, matching the offset that
        // spawnParticle stores.
        particle.transform.row3.first = rotatedPosition.first + generator.getStartRed();
        particle.transform.row3.second = rotatedPosition.second - generator.getStartGreen();
        particle.transform.row3.third = rotatedPosition.third - generator.getStartBlue();

        // Forward comes from the launch direction and the binormal supplies up. Both are
        // re-orthogonalized the same way updateParticle does it.
        if (rotatedTangent.first != 0.0F || rotatedTangent.second != 0.0F || rotatedTangent.third != 0.0F) {
            MathUtil2.normalize3(particle.transform.row1, rotatedBinormal);
            MathUtil2.normalize3(particle.transform.row2, rotatedTangent);
            MathUtil2.cross(particle.transform.row0, particle.transform.row1, particle.transform.row2);
            MathUtil2.normalize3(particle.transform.row0, particle.transform.row0);
            MathUtil2.cross(particle.transform.row1, particle.transform.row2, particle.transform.row0);
        } else {
            zeroVector.set(particle.transform.row3);
            MathUtil2.identity(particle.transform);
            particle.transform.row3.set(zeroVector);
        }
    }

    public Mat4 getProjectionMatrix() {
        return this.projectionMatrix;
    }

    /**
     * Pops the head of the free list, or returns null once every particle is handed out. The
     * particle's links are cleared before it is returned.
     */
    public Particle acquireParticle() {
        if (this.pool.head == null) {
            return null;
        }

        Particle particle = this.pool.head;
        this.pool.head = particle.prev;

        if (this.pool.head != null) {
            this.pool.head.next = null;
        }

        particle.prev = null;
        particle.next = null;
        particle.owner = this.pool;
        this.pool.count++;
        return particle;
    }
}
