/*
 * Subclasses must supply finish and setProgress, and the base draw is empty.
 */
package unnamed;

/**
 * Timeline effect base class.
 *
 */
public abstract class Effect extends Timeline {
    protected Effect(int i) {
        super(i);
    }

    public abstract void finish();

    @Override
    public void draw() {
    }

    public abstract void setProgress(float f);
}
