/*
 * Holds one actor's numbers and owns its timer, Mover, velocity triple and pivot. moveTo puts the
 * actor on a tile. It writes the pixel position into the inventory slot that slot indexes and
 * resets the Mover onto that tile. moveToFacing first stores a facing in the same slot.
 */
package unnamed;

public class Avatar {
    public short spriteId;
    public byte animFrame;
    public byte slot;
    public short hp;
    public short maxHp;
    public int score;
    public short dx;
    public short dy;
    public short speedX;
    public short speedY;
    public boolean invincible;
    public byte state;
    public byte direction;
    public byte team;
    public short power;
    public short shots;
    public short ammo;
    public Animator animator;
    public short lastX;
    public short lastY;
    public short homeX;
    public short homeY;
    public PieceAction timer;
    public Mover mover;
    public ShortTriple velocity;
    public Coord pivot;

    public Avatar() {
        this.timer = new PieceAction();
        this.mover = new Mover();
        this.velocity = new ShortTriple();
        this.pivot = new Coord();
    }

    public void tick() {
        this.timer.run();
    }

    public void moveTo(short x, short y) {
        Box2 box = GameState4.getInstance().inventory.slots[this.slot];
        // Tile to pixel is x*16+8, so tile 3 gives 56. The short cast wraps for x of 2048 or more.
        box.pos.first = (short)(x * 2 * 8 + 8);
        box.pos.second = (short)(y * 2 * 8 + 8);
        Mover mover = this.mover;
        // The offset is zeroed and target and last both get the tile, so the Mover's offset,
        // current tile and previous tile agree.
        this.mover.pos.second = (short)0;
        mover.pos.first = (short)0;
        this.mover.target.first = x;
        mover.last.first = x;
        this.mover.target.second = y;
        mover.last.second = y;
    }

    void moveToFacing(short x, short y, int facing) {
        GameState4.getInstance().inventory.slots[this.slot].count = facing;
        this.moveTo(x, y);
    }
}
