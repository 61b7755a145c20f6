/*
 * Base class for the event scenes that EventActivity runs: it calls the four setters and then
 * load, then onEvent during fades and update on each step until update returns false, and at the
 * end calls pause and then release.
 */
package unnamed;

public abstract class EventScene
{
    TaskList input = null;
    PaletteCopyTask renderer = null;
    short[] palette = null;
    SpriteList state = null;
    public abstract void load();
    public abstract void release();
    public abstract void resume();
    public abstract void pause();
    public abstract boolean update();
    public abstract void onEvent(int delta, int fadeEffect, int flags);
    public EventScene() {
        super();
    }
    public void setInput(final TaskList input) {
        this.input = input;
    }
    public void setRenderer(final PaletteCopyTask renderer) {
        this.renderer = renderer;
    }
    public void setPalette(final short[] palette) {
        this.palette = palette;
    }
    public void setState(final SpriteList state) {
        this.state = state;
    }
}
