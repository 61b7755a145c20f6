package unnamed;

/**
 * Base scene. onShow, onHide and onUpdate are empty hooks for subclasses.
 */
public class SceneBase extends FadeTransition {
    protected DrawList spriteList = new DrawList();
    protected Cursor3 resources = new Cursor3();
    protected Animator fadeEffect = new Animator();
    protected Renderer3[] iconSprites = new Renderer3[32];
    protected boolean texturesLoaded = false;
    protected short loadedCount = 0;
    protected SpriteAsset textureCache = new SpriteAsset();
    protected int[] statusValues = new int[8];

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void onUpdate() {
    }

    protected void load() {
    }

    protected void unload() {
    }

    protected void enter() {
    }

    protected void loop() {
    }

    protected void leave() {
    }

    /** Callers run it where the clear screen's opener calls load, before run. */
    public void initialize() {
        load();
    }

    /** The scene is current from enter through leave; the previous one comes back afterwards. */
    public void run() {
        Scene previous = replaceWith(this);
        enter();
        loop();
        leave();
        replaceWith(previous);
    }

    /**
     * The engine fills the one-element arrays as out parameters. bytes wraps
     * ResourceConstants.resourceBytes from offset 0.
     */
    protected void loadTextures() {
        Renderer3[] sprites = new Renderer3[1];
        StridedByteBuffer[] buffers = new StridedByteBuffer[1];
        Engine.getInstance().fillButtonArrays(sprites, buffers);
        SpriteAsset cache = textureCache;
        cache.renderer = sprites[0];
        cache.firstStream = buffers[0];
        cache.secondStream = new StridedByteBuffer(ResourceConstants.resourceBytes, 0);
        texturesLoaded = true;
    }

    protected void releaseTextures() {
        // Only renderer is cleared; firstStream and secondStream keep their references.
        if (texturesLoaded) {
            if (textureCache.renderer != null) {
                textureCache.renderer = null;
            }
            texturesLoaded = false;
        }
    }

    @Override
    public void unlinkPalette() {
        // Order: textures, then the fade effect, then resources. Afterwards fadeEffect and
        // resources are null, and a second call skips the stop.
        releaseTextures();
        Animator effect = fadeEffect;
        if (effect != null) {
            effect.dispose();
            fadeEffect = null;
        }
        resources = null;
    }

    /**
     * Clears the updated mark of commands 0 to count-1 and hides them; their sprites stay set.
     */
    protected void clearSprites(int count) {
        for (int i = 0; i < count; ++i) {
            spriteList.getCommand(i).clearUpdated();
            spriteList.getCommand(i).clearVisible();
        }
    }
}
