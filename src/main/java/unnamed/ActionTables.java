package unnamed;

/**
 * The enemy slot layouts a formation's kind picks (BattleScreen.spawnUnits: layoutA for kind 0,
 * B 1, C 2, D 3, E 4, G 5, F 6; each row x, y, mode) and each monster's size type (typeFlags by
 * monster id: 0 small, 1 large, 2 and up the single bosses). The game's own values are not in the
 * code base: these are plain placeholder positions on the left half of the 480x320 screen, and
 * every monster is small.
 */
public class ActionTables {
    public static final int[][] layoutA = {
        {40, 60, 0}, {40, 120, 0}, {40, 180, 0}, {100, 60, 0}, {100, 120, 0},
        {100, 180, 0}, {160, 60, 0}, {160, 120, 0}, {160, 180, 0},
    };
    public static final int[][] layoutB = {
        {60, 80, 0}, {60, 170, 0}, {140, 50, 0}, {140, 110, 0}, {140, 170, 0},
        {190, 50, 0}, {190, 110, 0}, {190, 170, 0},
    };
    public static final int[][] layoutC = {{60, 80, 0}, {60, 170, 0}, {150, 80, 0}, {150, 170, 0}};
    public static final int[][] layoutD = {{110, 120, 0}};
    public static final int[][] layoutE = {{110, 120, 1}};
    public static final int[][] layoutF = {{110, 120, 2}};
    public static final int[][] layoutG = layoutA;
    public static int[] typeFlags = new int[256];

    public static SlotPlacement[] toSlots(int[][] layout) {
        SlotPlacement[] slots = new SlotPlacement[layout.length];
        for (int i = 0; i < layout.length; ++i) {
            slots[i] = new SlotPlacement(layout[i][0], layout[i][1], layout[i][2]);
        }
        return slots;
    }
}
