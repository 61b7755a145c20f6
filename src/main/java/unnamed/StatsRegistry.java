package unnamed;

/**
 * The monster presets, by monster id. Their rows are not in the code base: the table is a
 * zero-filled placeholder with a row per id a formation names (0 to 255); set a row to use it.
 */
public class StatsRegistry {
    public static Stats[] presets = new Stats[256];

    static {
        for (int i = 0; i < presets.length; ++i) {
            presets[i] = new Stats();
        }
    }

    public static Stats createPreset(int id) {
        return presets[id];
    }
}
