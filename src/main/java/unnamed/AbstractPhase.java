/*
 * Base for a phase: paused and finished are 0/1 flags that only ever go to 1, since no method
 * clears them; subclasses supply update, draw, onKeyPress and reset.
 */
package unnamed;

public abstract class AbstractPhase {
    private int paused = 0;
    private int finished = 0;

    public void onStart() {}

    public void pause() {
        paused = 1;
    }
    
    public int isPaused() {
        return paused;
    }

    public void finish() {
        finished = 1;
    }

    public int isFinished() {
        return finished;
    }

    public abstract void update();
    public abstract void draw();
    public abstract void onKeyPress();
    public abstract void reset();
}
