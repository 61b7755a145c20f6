package unnamed;

/**
 * The enemy formations (getStateRow: a Template row of kind, flags, size and four parts of
 * monster id, minimum and maximum count, by formation id) and the monsters' action lists
 * (getPackedTable, through indexMap by monster id: a Preset of the chances baseX out of 200 and
 * baseY out of 128, the nine moves of statsA and the five of statsB, each list ending at 255).
 * Their rows are not in the code base: the formations are placeholders whose parts are all empty
 * (id 255), the action lists attack only; set a row to use it.
 */
public class Roster {
    public static short[][] formations = new short[512][];
    public static int[] indexMap = new int[256];
    public static Preset[] packedTables = {
        new Preset(new short[][] {
            {0, 0}, {0, 255, 255, 255, 255, 255, 255, 255, 255}, {255, 255, 255, 255, 255}}),
    };

    static {
        for (int i = 0; i < formations.length; ++i) {
            formations[i] = new short[] {0, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0};
        }
    }

    public static Template getStateRow(int id) {
        return new Template(formations[id]);
    }

    public static Preset getPackedTable(int index) {
        return packedTables[index];
    }
}
