package unnamed;

/**
 * The event script command at a script view's position: its opcode is the first byte and its
 * argument the second.
 */
public class ScriptCommand {
    private final int opcode;
    private final int argument;

    public ScriptCommand(ByteView script) {
        this.opcode = script.getByte(0);
        this.argument = script.getByte(1);
    }

    public int getOpcode() {
        return this.opcode;
    }

    public int getArgument() {
        return this.argument;
    }
}
