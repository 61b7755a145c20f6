package unnamed;

/**
 * One of EffectPlayer's 255 effect-command slots: data is the command's script record (opcode
 * first, as loadCommandData copies it), values its ten work registers, phase its step (0 before the
 * command starts), target the unit it acts on (0-3 players, 4 and up enemies: a freed slot takes
 * the script's animationIndex, a repeated block each matching unit).
 */
public class EffectCommand {
    public int[] data;
    public int[] values = new int[10];
    public short phase;
    public short target;
}
