package unnamed;

/** Opens the mini map screen scene. */
public class MiniMapLauncher {

    /** Creates a new MiniMapScreen and runs it. */
    public static void open() {
        DiagnosticLog.log("MiniMap");
        // A new scene is built on every call; the fades run, then the palette link is dropped.
        MiniMapScreen scene = new MiniMapScreen();
        scene.runTransition();
        scene.unlinkPalette();
    }
}
