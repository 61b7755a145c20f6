package unnamed;

/**
 * inventory holds 16 bytes and slots holds 8 entries from construction.
 */
public class Character {
    public StridedByteBuffer head;
    public Avatar body;
    public int tick;
    public short hits;
    public byte team;
    public byte lane;
    public byte facing;
    public byte state;
    public short hp;
    public short maxHp;
    public short speed;
    public int bonus;
    public byte[] inventory;
    public StridedByteBuffer[] slots;
    public int score;

    public Character() {
        this.inventory = new byte[16];
        this.slots = new StridedByteBuffer[8];
    }

    /**
     * head and each slot become new StridedByteBuffer objects built from the source, and nulls stay null.
     * body is shared by reference. The loop runs over this.slots.length, so other.slots needs at
     * least 8 entries.
     */
    public void copyFrom(Character other) {
        StridedByteBuffer other_head = other.head;
        this.head = other_head == null ? null : new StridedByteBuffer(other_head);
        this.body = other.body;
        System.arraycopy(other.inventory, 0, this.inventory, 0, this.inventory.length);
        this.tick = other.tick;
        this.hits = other.hits;
        this.team = other.team;
        this.lane = other.lane;
        for (int i = 0; i < this.slots.length; i++) {
            StridedByteBuffer other_slot = other.slots[i];
            this.slots[i] = other_slot == null ? null : new StridedByteBuffer(other_slot);
        }
        this.facing = other.facing;
        this.state = other.state;
        this.hp = other.hp;
        this.maxHp = other.maxHp;
        this.speed = other.speed;
        this.score = other.score;
        this.bonus = other.bonus;
    }
}
