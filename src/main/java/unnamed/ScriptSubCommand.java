package unnamed;

/**
 * The sub-command of an extended event script command (opcode 177): its opcode is the byte after
 * the command's own.
 */
public class ScriptSubCommand {
    private final int opcode;

    public ScriptSubCommand(ByteView script) {
        this.opcode = script.getByte(1);
    }

    public int getOpcode() {
        return this.opcode;
    }
}
