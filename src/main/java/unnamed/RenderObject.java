package unnamed;

/**
 * Render object base class.
 * Holds a 64-entry record table, a rect and flags, and registers with
 * and removes itself from the Engine registry under its texture ID.
 */
public class RenderObject extends EventSource implements Releasable {
    protected int flags;
    protected short textureId;
    protected int tag;
    protected boolean active;
    protected boolean registered;
    protected RecordTable16 vertices;
    protected Rect2 rect;

    public RenderObject() {
        flags = 0;
        textureId = 0;
        tag = 0;
        active = true;
        registered = false;
        vertices = new RecordTable16(64);
        rect = new Rect2();
    }

    public void dispose() {
        release(); // deregister from the registry
    }

    public void setVertexCoords(int v0, int v1, int v2, int v3) {
        vertices.clear();
        vertices.setInt8(0, v0);
        vertices.setInt8(1, v1);
        vertices.setInt8(3, v3);
        vertices.setInt8(2, v2);
    }

    public void setFlag(int flag, boolean enabled) {
        // Every bit of the mask is cleared first, then all set or none, so a multi-bit flag never
        // ends half set.
        flags &= ~flag;
        if (enabled)
            flags |= flag;
    }

    public void setRect(Rect2 rect) {}

    public void setStyle(DrawParams style) {}

    public void setEnabled(boolean enabled) {
        active = enabled;
    }

    public boolean loadParams(SpriteParams2 params, int width, int height) {
        // params.yPos lands in flags; SpritePool2 also reads its low three bits to pick the
        // subclass.
        textureId = params.flags;
        tag = params.xPos;
        flags = params.yPos;
        active = true;
        setRect(params.bounds);
        for (int index = 0; index < 4; index++)
            vertices.setInt8(index, params.values[index]);
        return true;
    }

    @Override
    public boolean isSame(Releasable other) {
        return false;
    }

    @Override
    public void render() {} // base draw — subclasses override

    public void release() {
        // The registered flag makes release idempotent, so repeated dispose calls remove only
        // once.
        if (registered) {
            Engine.getInstance().getRenderer().detachRenderer(textureId, getListeners());
            registered = false;
        }
    }

    public int getTag() {
        return tag;
    }

    // Register with the engine registry using the texture ID
    public void register() {
        // Re-registering drops the old entry first, so the registry holds one entry per object.
        // Removal uses the current textureId, so textureId must not change while registered.
        if (registered)
            release();
        Engine.getInstance().getRenderer().attachRenderer(textureId, getListeners());
        registered = true;
    }
}
