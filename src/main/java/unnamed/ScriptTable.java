/*
 * Pairs a string table with script entries and keeps each array's length as a count.
 */
package unnamed;

public class ScriptTable {
    public short scriptCount;
    public ScriptEntry[] scripts;
    public short stringCount;
    public String[] strings;

    public ScriptTable(String[] strings, ScriptEntry[] scripts) {
        // Counts are narrowed to short, so more than 32767 entries would wrap negative.
        this.stringCount = (short) strings.length;
        this.scriptCount = (short) scripts.length;
        this.strings = strings;
        this.scripts = scripts;
    }
}
