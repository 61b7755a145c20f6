package unnamed;

/**
 * Reads the length of a menu effect: the leading operand of its script, which the menu effect
 * player takes as the effect's frame count. The index is the effectId, 1 to 22, as
 * EffectScriptTable and EffectFileTable are read at effectId - 1.
 */
public class EffectDecoder {
    private final int effectId;
    private long[] script;

    public EffectDecoder(int effectId) {
        this.effectId = effectId;
    }

    public void load() {
        script = EffectScriptTable.scriptTable[effectId - 1];
    }

    /** Valid between load and close. */
    public short getLength() {
        return (short) script[1];
    }

    public void close() {
        script = null;
    }
}
