package unnamed;

/**
 * ParticleSystem's free list: head is the next particle to hand out (linked through prev),
 * capacity the number built, count the number handed out.
 */
public class ParticlePool {
    public Particle head;
    public int capacity;
    public int count;
}
