/*
 * Timeline base whose render draws nothing, leaving subclasses to define prepare.
 */
package unnamed;

public abstract class AnimationBase extends Timeline
{
    protected AnimationBase(final int n) {
        super(n);
    }
    
    @Override
    public void render() {
    }
    
    public abstract void prepare();
}
