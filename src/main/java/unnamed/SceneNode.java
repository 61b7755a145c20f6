/*
 * Base scene node holding position, bounds, active and visible flags, colour, z-order, rotation,
 * parent and a render queue. attach puts the node on the queue's update list and on the renderer
 * list for its frame. detach and release take it off in the reverse order, and every notify call
 * does nothing while no queue is set. Hit-testing combines the bounds with the node's position
 * plus its parent's.
 */
package unnamed;

public class SceneNode
extends EventSource
implements Releasable {
    public boolean selectable = false;
    private RenderQueue listener = null;
    /**
     * Layer key passed to the queue's attach and detach calls. Change it only while detached, so
     * that both calls use the same value.
     */
    private int frame = 0;
    private boolean active = false;
    private boolean visible = true;
    private int color = -1;
    /**
     * ContainerNode orders children by this value when they are added, so changing it later does
     * not reorder them.
     */
    private int zOrder = 0;
    private int depth = 0;
    private int rotation = 0;
    private ContainerNode parent = null;
    private Offset4 position = new Offset4();
    private Rect6 bounds;

    protected SceneNode() {
        this.position.x = 0.0f;
        this.position.y = 0.0f;
        this.bounds = new Rect6();
        this.bounds.x = 0.0f;
        this.bounds.y = 0.0f;
        this.bounds.width = 0.0f;
        this.bounds.height = 0.0f;
    }

    protected int getDepth() {
        return this.depth;
    }

    public void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.bounds.x = x;
        this.bounds.y = y;
        this.bounds.width = width;
        this.bounds.height = height;
    }

    /**
     * detach talks to whichever queue is set at that moment, so swap queues only while detached.
     */
    public void setListener(RenderQueue listener) {
        this.listener = listener;
    }

    public void setParent(ContainerNode parent) {
        this.parent = parent;
    }

    /**
     * Adds only the direct parent's position, not those further up. It reads the position field
     * directly, so a subclass that overrides getPosition does not change its own part here.
     */
    public void getAbsolutePosition(Offset4 result) {
        result.x = this.position.x;
        result.y = this.position.y;
        if (this.parent != null) {
            Offset4 pos = this.parent.getPosition();
            result.x += pos.x;
            result.y += pos.y;
        }
    }

    public boolean hitTest(int x, int y) {
        Offset4 p = new Offset4();
        Rect6 r = new Rect6();
        this.getAbsolutePosition(p);
        r.x = this.bounds.x + p.x;
        r.y = this.bounds.y + p.y;
        r.width = this.bounds.width;
        r.height = this.bounds.height;
        // Edges count as hits: bounds x -5 and width 10 at position 100 hit from 95 to 105.
        return r.x <= (float)x && r.x + r.width >= (float)x && r.y <= (float)y && r.y + r.height >= (float)y;
    }

    @Override
    public boolean isSame(Releasable target) {
        return false;
    }

    @Override
    public void dispose() {
    }

    public void setActive(boolean state) {
        this.active = state;
    }

    public void setSize(int w, int h) {
        // Bounds x and y are truncated to ints when kept; for example, 2.7 becomes 2.
        this.setBounds((int)this.bounds.x, (int)this.bounds.y, w, h);
    }

    public void setVisible(boolean state) {
        this.visible = state;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setFrame(int value) {
        this.frame = value;
    }

    public void setColor(int value) {
        this.color = value;
    }

    public void setZOrder(int value) {
        this.zOrder = value;
    }

    /**
     * Returns the live object, and ContainerNode.draw shifts it in place, so any change made to it
     * moves the node.
     */
    public Offset4 getPosition() {
        return this.position;
    }

    public void setRotation(int value) {
        this.rotation = value;
    }

    public Rect6 getBounds() {
        return this.bounds;
    }

    protected void setDepth(int depth) {
        this.depth = depth;
    }

    public void release() {
        // Same order as detach: off the draw layer first, then off the update list.
        this.notifyReleasedAt();
        this.notifyReleased();
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getColor() {
        return this.color;
    }

    public int getZOrder() {
        return this.zOrder;
    }

    public int getRotation() {
        return this.rotation;
    }

    public ContainerNode getParent() {
        return this.parent;
    }

    public void notifyPressed() {
        if (this.listener != null) {
            this.listener.addUpdater(this.getUpdatables());
        }
    }

    public void notifyReleased() {
        if (this.listener != null) {
            this.listener.removeUpdater(this.getUpdatables());
        }
    }

    public void notifyPressedAt() {
        if (this.listener != null) {
            this.listener.attachRenderer(this.frame, this.getListeners());
        }
    }

    public void notifyReleasedAt() {
        if (this.listener != null) {
            this.listener.detachRenderer(this.frame, this.getListeners());
        }
    }

    /**
     * Puts the node on its listener's update list and on its draw layer (the frame).
     */
    public void attach() {
        this.notifyPressed();
        this.notifyPressedAt();
    }

    /**
     * Gives the node listener as its listener, then attaches it.
     */
    public void attach(RenderQueue listener) {
        this.setListener(listener);
        this.attach();
    }

    /**
     * Takes the node off its draw layer and its listener's update list.
     */
    public void detach() {
        this.notifyReleasedAt();
        this.notifyReleased();
    }
}
