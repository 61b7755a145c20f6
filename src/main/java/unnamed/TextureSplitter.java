package unnamed;

/**
 * Stand-in for the scene GameLauncher runs after the epilogue and for field action 5. That scene's
 * own content is not in this code base, so it runs as an empty SceneBase and returns at once.
 */
public class TextureSplitter extends SceneBase {

    /** fullscreen is the real scene's layout choice; the stand-in draws nothing. */
    public TextureSplitter(boolean fullscreen) {
    }

    public void prepare() {
        initialize();
    }
}
