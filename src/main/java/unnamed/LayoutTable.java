/*
 * Builds, once during class initialization, a fixed array of 59 Slot2 entries from an inline table
 * of five-integer rows, so callers look entries up by index alone. Widget's slot constructor keeps
 * an entry's rect by reference rather than copying it, so every Widget built from the same entry
 * shares one Rect2, and moving it moves them all.
 */
package unnamed;

public class LayoutTable {
    /**
     * Public, static and not final, so any caller can replace one entry or the whole array, and
     * every later lookup sees the change.
     */
    public static Slot2[] widgets = new Slot2[59];

    static {
        // Each row is passed in column order as the five constructor arguments of one Slot2. The
        // rows at indices 40 and 41 hold equal values, yet they still become two separate Slot2
        // objects.
        int[][] arr = new int[][]{
                {0, 0, 480, 320, 3},
                {40, 284, 100, 30, 1},
                {186, 284, 110, 30, 1},
                {340, 284, 100, 30, 1},
                {6, 16, 100, 32, 4},
                {118, 16, 100, 32, 4},
                {230, 16, 100, 32, 4},
                {342, 16, 132, 32, 4},
                {6, 4, 100, 44, 4},
                {118, 4, 100, 44, 4},
                {230, 4, 100, 44, 4},
                {342, 4, 132, 44, 4},
                {420, 48, 20, 22, 5},
                {420, 216, 20, 22, 5},
                {132, 176, 72, 28, 3},
                {276, 176, 72, 28, 3},
                {18, 58, 114, 54, 2},
                {158, 58, 114, 54, 2},
                {298, 58, 114, 54, 2},
                {18, 116, 114, 54, 2},
                {158, 116, 114, 54, 2},
                {298, 116, 114, 54, 2},
                {18, 174, 114, 54, 2},
                {158, 174, 114, 54, 2},
                {298, 174, 114, 54, 2},
                {60, 16, 300, 52, 1},
                {60, 80, 300, 52, 1},
                {60, 144, 300, 52, 1},
                {60, 208, 300, 52, 1},
                {18, 120, 114, 54, 2},
                {158, 120, 114, 54, 2},
                {298, 120, 114, 54, 2},
                {18, 176, 114, 54, 2},
                {158, 176, 114, 54, 2},
                {202, 48, 72, 28, 3},
                {354, 48, 72, 28, 3},
                {202, 114, 72, 28, 3},
                {354, 114, 72, 28, 3},
                {202, 180, 72, 28, 3},
                {354, 180, 72, 28, 3},
                {60, 16, 10, 10, 3},
                {60, 16, 10, 10, 3},
                {20, 72, 92, 30, 2},
                {20, 140, 92, 30, 2},
                {20, 208, 92, 30, 2},
                {126, 44, 348, 228, 3},
                {130, 180, 52, 20, 3},
                {286, 180, 52, 20, 3},
                {130, 130, 64, 20, 3},
                {286, 130, 64, 20, 3},
                {0, 40, 40, 40, 5},
                {440, 40, 40, 40, 5},
                {0, 50, 40, 40, 5},
                {440, 50, 40, 40, 5},
                {412, 48, 40, 40, 5},
                {412, 198, 40, 40, 5},
                {412, 110, 40, 40, 5},
                {412, 200, 40, 40, 5},
                {6, 6, 468, 272, 6}
        };
        // The bound comes from widgets.length, not arr.length, so arr needs at least 59 rows. With
        // fewer, class initialization would throw; extra rows would be ignored.
        for (int i = 0; i < LayoutTable.widgets.length; ++i) {
            LayoutTable.widgets[i] = new Slot2(arr[i][0], arr[i][1], arr[i][2], arr[i][3], arr[i][4]);
        }
    }
}
