/*
 * Subclasses supply a kind, a reset, and two frame choices, resetFrame and useAltFrame. The base
 * draw is empty.
 */
package unnamed;

/**
 * Timeline effect for transitions.
 *
 */
public abstract class Transition extends Timeline {
    protected Transition(int i) {
        super(i);
    }

    public abstract int getKind();

    public abstract void reset();

    public abstract void resetFrame();

    @Override
    public void draw() {
    }

    public abstract void useAltFrame();
}
