package unnamed;

/**
 * Where an enemy slot stands on the battle field (x, y) and the draw mode of its sprite (z).
 */
public class SlotPlacement {
    public int x;
    public int y;
    public int z;

    public SlotPlacement(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
