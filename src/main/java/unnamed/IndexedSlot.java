/*
 * Ties a listener set to one index of a render queue: activate attaches the listeners and marks
 * the slot dirty, and dispose detaches them only while active, so attach and detach stay paired.
 * setTarget and setIndex must be called before activate or dispose, since both read those fields.
 */
package unnamed;

public class IndexedSlot extends EventSource implements Releasable {
    protected RenderQueue target;
    protected int index;
    protected boolean active;
    protected boolean dirty;

    /**
     * An active slot is disposed first, so attachRenderer is never called twice without
     * detachRenderer in between.
     */
    public void activate() {
        if (active) {
            dispose();
        }
        target.attachRenderer(index, getListeners());
        dirty = true;
        active = true;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTarget(RenderQueue target) {
        this.target = target;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean isSame(Releasable other) {
        return this == other;
    }

    @Override
    public void dispose() {
        if (active) {
            target.detachRenderer(index, getListeners());
            active = false;
        }
    }

    public boolean isActive() {
        return active;
    }
}
