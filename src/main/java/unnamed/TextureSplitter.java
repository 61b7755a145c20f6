package unnamed;

/**
 * Placeholder of the game's own scene that GameLauncher runs after the epilogue and for field action
 * 5: that scene is missing from this code base, so this runs as an empty SceneBase and returns at once.
 */
public class TextureSplitter extends SceneBase {

    /** fullscreen is the real scene's layout choice; the stand-in draws nothing. */
    public TextureSplitter(boolean fullscreen) {
    }

    public void prepare() {
        initialize();
    }
}
