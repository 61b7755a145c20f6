package unnamed;

/** Opens the clear screen. */
public class ProgressManager {

    /** Creates a new ClearScreen and runs it. */
    public static void open() {
        // Mode 0 is passed, but ClearScreen's constructor keeps no field from it.
        ClearScreen scene = new ClearScreen(0);
        scene.load();
        scene.run();
    }
}
