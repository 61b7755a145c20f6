/*
 * Frame counter that steps a position toward a fixed limit while its running bit is set and a
 * target has been given. At the limit it either stops on the last frame or wraps past it. update
 * steps by rate times the game loop's frame skip.
 */
package unnamed;

public class Timeline extends SceneNode
{
    protected int limit;
    protected int position;
    // bit 0: running, bit 1: halted, bit 2: wraps around at the limit
    protected int flags;
    protected int target;
    protected int rate;
    protected int resourceId;
    protected int inset;
    
    protected Timeline(final int limit) {
        this.limit = limit;
        this.position = 0;
        this.flags = 0;
        // A target of -1 makes advance do nothing until setTarget gives 0 or more. Flags start at
        // 0, so start is needed as well.
        this.target = -1;
        this.rate = 1;
    }
    
    public void setPosition(int limit) {
        if (limit < 0) {
            // Clamps to 0 through limit-1: with limit 60, -5 becomes 0 and 75 becomes 59.
            limit = 0;
        }
        else if (limit >= this.limit) {
            limit = this.limit - 1;
        }
        this.position = limit;
    }
    
    public void setPinned(final boolean pinned) {
        if (!pinned) {
            this.flags &= 0xFFFFFFFB;
        }
        else {
            this.flags |= 0x4;
        }
    }
    
    @Override
    public void update() {
        this.advance(this.rate * GameLoop.getFrameSkip());
    }
    
    public void advance(final int n) {
        if (this.target == -1) {
            return;
        }
        if (!this.isRunning()) {
            return;
        }
        if (this.isHalted()) {
            return;
        }
        this.position += n;
        if (this.position >= this.limit) {
            // Without the wrap bit, an overshoot stops on the last frame; with it, the excess
            // carries over, so limit 60, position 58 plus 5 gives 3. setPosition clamps the carry,
            // so 58 plus 70 lands on 59.
            if (!this.isPinned()) {
                this.position = this.limit - 1;
                this.stop();
            }
            else {
                this.setPosition(this.position - this.limit);
            }
        }
    }
    
    public void start() {
        this.flags |= 0x1;
    }
    
    public void setTarget(final int target) {
        if (target < 0) {
            // Negative values are ignored, so this method cannot reset the target to -1.
            return;
        }
        this.target = target;
    }
    
    public boolean isRunning() {
        return (this.flags & 0x1) != 0x0;
    }
    
    public void stop() {
        this.flags &= 0xFFFFFFFE;
    }
    
    public void setRate(final int rate) {
        this.rate = rate;
    }
    
    public void setResourceId(final int resourceId) {
        this.resourceId = resourceId;
    }
    
    public void setInset(final int inset) {
        this.inset = inset;
    }
    
    public boolean isHalted() {
        return (this.flags & 0x2) != 0x0;
    }
    
    public int getFramePosition() {
        return this.position;
    }
    
    public boolean isPinned() {
        return (this.flags & 0x4) != 0x0;
    }
    
    public int getTarget() {
        return this.target;
    }
}
