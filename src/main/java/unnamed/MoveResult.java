package unnamed;

/**
 * Where an effect voice or a move starts: x and y in the script's 240x160 field (applyPositionOffset
 * adds the anchor the position mode names and mirrors x for the other side), and the script's flag
 * word (0x10000000 mirrors x, 0x20000000 y, 0x40000000 keeps the voice unflipped).
 */
public class MoveResult {
    public TreeNode effect;
    public float x;
    public float y;
    public int flags;

    public MoveResult(TreeNode effect, float x, float y, int flags) {
        this.effect = effect;
        this.x = x;
        this.y = y;
        this.flags = flags;
    }
}
