/*
 * A particle emitter that can hook itself into a renderer slot (9 by default) and the renderer's
 * updater list, and that tracks whether it is hooked through active. activate hooks it in and
 * starts it; deactivate unhooks it only when active is 1, so a second call does not detach twice,
 * and then stops it. getFlags returns flags2, which only addFlags changes. Change the slot only
 * while inactive, because disableSlot detaches from whatever the slot is at that moment.
 */
package unnamed;

public class BlendState extends ParticleEmitter
{
	private int slot;
    private int active;
    private int flags2;
    private int index;

    public BlendState()
    {
        this.slot = 9;
        this.active = 0;
        this.flags2 = 0;
        this.index = -1;
    }

    public void setPosition(float x, float y, float z)
    {
       // Writes x, y, z into row3 of the transform, its translation part, and stores the matrix
       // back.
       Mat4 m =  getTransform();
       m.row3.first = x;
       m.row3.second = y;
       m.row3.third = z;
        setTransform(m);
    }

    public void setSlot(int value)
    {
        this.slot = value;
    }

    public void setActive(int value)
    {
        this.active = value;
    }

    public void addFlags(int flag)
    {
        this.flags2 |= flag;
    }

    public void setIndex(int value)
    {
        this.index = value;
    }

    public void enableSlot()
    {
    	 RenderQueue queue = Engine.getInstance().getRenderer();

         queue.attachRenderer(this.slot, this.getListeners());
         queue.addUpdater(getUpdatables());

        this.active = 1;
    }

    public void disableSlot()
    {
    	 RenderQueue queue = Engine.getInstance().getRenderer();

         queue.detachRenderer(this.slot, this.getListeners());
         queue.removeUpdater(getUpdatables());

        this.active = 0;
    }

    public int getActive()
    {
        return this.active;
    }

    public int getFlags()
    {
        return this.flags2;
    }

    public int getIndex()
    {
        return this.index;
    }

    public void activate()
    {
        this.enableSlot();
        this.start();
    }

    public void deactivate()
    {
        if (this.active == 1)
        {
            this.disableSlot();
        }

        stop();
    }
}
