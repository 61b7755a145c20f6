/*
 * Flat record of progress counters, small score arrays and flags, with every array allocated once
 * in the constructor. copyFrom takes a full snapshot of another instance.
 */
package unnamed;

public class GameState2 {
    public int level;
    public int value;
    public int lives;
    public byte mode;
    public short timeLeft;
    public int[] buffer;
    public int[] scores;
    public short[] ranks;
    public int[] counts;
    public short[] mults;
    public short p1;
    public short p2;
    public short p3;
    public short p4;
    public short p5;
    public short p6;
    public short p7;
    public short stage;
    public short markX;
    public short markY;
    public short markZ;
    public int elapsed;
    public int posX;
    public int posY;
    public int seed;
    public int cycle;
    public boolean ready;
    public boolean hasShield;
    public boolean inverted;
    public boolean frozen;
    public boolean locked;
    public boolean visible;
    public boolean dirty;
    public boolean active;

    public GameState2() {
        // Holds 640 ints. copyFrom copies exactly this.buffer.length entries, so a shorter source
        // buffer throws ArrayIndexOutOfBoundsException and a longer one is cut to 640.
        this.buffer = new int[640];
        // scores, ranks, counts and mults hold three entries each. The same length rule applies to
        // them in copyFrom.
        this.scores = new int[3];
        this.ranks = new short[3];
        this.counts = new int[3];
        this.mults = new short[3];
    }

    /**
     * Copies every field. Arrays go through System.arraycopy into this object's own instances, so the
     * references are kept. A new field is only carried over if it is added here too.
     */
    public void copyFrom(GameState2 other) {
        // Each assignment here is independent, so the order differs from the declarations without
        // effect.
        this.level = other.level;
        this.value = other.value;
        this.lives = other.lives;
        this.mode = other.mode;
        this.timeLeft = other.timeLeft;
        this.seed = other.seed;
        System.arraycopy(other.buffer, 0, this.buffer, 0, this.buffer.length);
        this.cycle = other.cycle;
        this.p1 = other.p1;
        this.p2 = other.p2;
        this.p3 = other.p3;
        this.p4 = other.p4;
        this.p5 = other.p5;
        this.p6 = other.p6;
        this.p7 = other.p7;
        System.arraycopy(other.scores, 0, this.scores, 0, this.scores.length);
        System.arraycopy(other.ranks, 0, this.ranks, 0, this.ranks.length);
        this.stage = other.stage;
        System.arraycopy(other.counts, 0, this.counts, 0, this.counts.length);
        System.arraycopy(other.mults, 0, this.mults, 0, this.mults.length);
        this.markX = other.markX;
        this.markY = other.markY;
        this.markZ = other.markZ;
        this.elapsed = other.elapsed;
        this.posX = other.posX;
        this.posY = other.posY;
        this.ready = other.ready;
        this.hasShield = other.hasShield;
        this.inverted = other.inverted;
        this.frozen = other.frozen;
        this.locked = other.locked;
        this.visible = other.visible;
        this.dirty = other.dirty;
        this.active = other.active;
    }
}
