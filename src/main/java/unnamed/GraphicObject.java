/*
 * Base for drawable nodes. It holds a zOrder used for ordering, an owning Task and a finished
 * flag, and shares sine and cosine tables that are filled once when the class loads. Each draw,
 * drawMasked and drawRotated overload without an easing passes LINEAR to its easing form. Those
 * easing forms do nothing here, like the other hooks.
 */
package unnamed;

public abstract class GraphicObject extends Node2
{
    public GraphicObject()
    {
        zOrder = 0;

        setTag("GraphicObject");
    }

    /**
     * Indexed 0..359 by the integer that the static block passed to MathUtil.sin and MathUtil.cos.
     */
    protected static final float sinTable[] = new float[360];
    protected static final float cosTable[] = new float[360];

    static
    {
        for( int i =0; i < 360; ++i )
        {
            sinTable[i] = MathUtil.sin( i );
            cosTable[i] = MathUtil.cos( i );
        }
    }

    public              int                 zOrder;

    protected           Task                owner       = null;

    protected           boolean             finished    = false;

    public void onUpdate()
    {

    }

    @Override
    public int compare(Node2 node2, int param) {
        // Returns the other node's zOrder minus this one's: other at 5 and this at 2 gives 3. The
        // cast throws ClassCastException if node2 is not a GraphicObject.
        return ((GraphicObject)node2).zOrder - zOrder;
    }

    public void draw(float x, float y, float z, int duration)
    {
        draw(x, y, z, duration, MathUtil.Easing.LINEAR);
    }

    public void draw( float x, float y, float z, int duration, MathUtil.Easing easing )
    {

    }

    public Task getOwner()
    {
        return owner;
    }

    public void setOwner( Task task )
    {
        owner = task;
    }

    public void draw( float value, int duration )
    {
        draw(value, duration, MathUtil.Easing.LINEAR);
    }

    public void draw( float value, int duration, MathUtil.Easing easing )
    {

    }

    public void drawMasked( float x, float y, float z, int duration)
    {
        drawMasked( x, y, z, duration, MathUtil.Easing.LINEAR );
    }

    public void drawMasked( float x, float y, float z, int duration, MathUtil.Easing easing)
    {

    }

    public void drawRotated( float x, float y, float z, int duration)
    {
        drawRotated( x, y, z, duration, MathUtil.Easing.LINEAR );
    }

    public void drawRotated( float x, float y, float z, int duration, MathUtil.Easing easing)
    {

    }

    public boolean isTransparent()
    {
        return false;
    }

    public void onReset()
    {

    }

    public boolean isAnimating()
    {
        return false;
    }

    public void onRelease()
    {

    }

    /**
     * Nothing in this class clears finished again; GraphicRenderer removes finished nodes and
     * slotted cameras on its next update.
     */
    public void markFinished()
    {
        finished = true;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public boolean isPersistent()
    {
        return false;
    }
}
