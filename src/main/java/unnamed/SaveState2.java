package unnamed;

/**
 * Table sizes are fixed at 512 and 32 shorts.
 */
public class SaveState2 {
    public short sx;
    public short sy;
    public short sz;
    public byte kind;
    public byte mode;
    public int timer;
    public short[] tableA;
    public short[] tableB;

    public SaveState2() {
        this.tableA = new short[512];
        this.tableB = new short[32];
    }

    /**
     * copyFrom keeps this object's own tableA and tableB and hands them to System.arraycopy with the
     * other state's arrays; the references are not reassigned.
     */
    public void copyFrom(SaveState2 other) {
        this.sx = other.sx;
        this.sy = other.sy;
        this.sz = other.sz;
        this.kind = other.kind;
        this.mode = other.mode;
        this.timer = other.timer;
        System.arraycopy(other.tableA, 0, this.tableA, 0, this.tableA.length);
        System.arraycopy(other.tableB, 0, this.tableB, 0, this.tableB.length);
    }
}
