package unnamed;

/**
 * One particle of a ParticleGenerator, taken from and given back to ParticleSystem's pool. prev
 * and next link it into its generator's list (or the pool's free list); owner is that pool.
 * transform holds its orientation (rows 0-2) and position (row 3); times are in frames.
 */
public class Particle {
    public Particle prev;
    public Particle next;
    public ParticlePool owner;
    public int slot;
    public ParticleGenerator generator;
    public Mat4 transform = new Mat4();
    public Mat4 localMatrix = new Mat4();
    public Vec4 velocity = new Vec4();
    public Vec4 position = new Vec4();
    public Vec4 offset = new Vec4();
    public Rect3 color = new Rect3();
    public float alpha;
    public float age;
    public float lifetime;
    public float stepAccumulator;
    public float groupMin;
    public float groupMax;
    public float baseSizeX;
    public float baseSizeY;
    public int frameIndex;
    public int frameCount;
    public float frameTimer;
    public float angle;
    public float angularVelocity;
    public float maxLength;
}
