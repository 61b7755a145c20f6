/*
 * Drawable node that can be attached to up to two CameraRenderer instances, one per NodeSlot, and
 * carries visible and detached flags. setSlot keeps each renderer's node list in step with the
 * slot array. It unregisters the node from the old renderer before registering it with the new
 * one, and then asks every attached renderer to re-sort. The update, remove and render hooks are
 * empty here.
 */
package unnamed;

public class GraphicEntity extends GraphicObject
{
    public enum NodeSlot
    {
        MAIN,
        SUB,
        NUM,
    }

    /**
     * Sized by NUM's ordinal (2), so NUM is a count and never a valid slot.
     */
    private CameraRenderer[]    slots = new CameraRenderer[NodeSlot.NUM.ordinal()];
    protected   boolean         visible;
    protected   boolean         detached;

    public GraphicEntity()
    {
        for( int i = 0; i < NodeSlot.NUM.ordinal(); ++i )
        {
            slots[i] = null;
        }

        visible  = true;
        detached = false;
    }

    public CameraRenderer getMain()
    {
        return getSlot(NodeSlot.MAIN);
    }

    public void show()
    {
        visible = true;
    }

    public void hide()
    {
        visible = false;
    }

    public boolean isVisible()
    {
        return visible;
    }


    public boolean isDetached()
    {
        return detached;
    }

    public void onUpdate2()
    {

    }

    public void onPostUpdate()
    {

    }

    public void onRemove()
    {

    }

    public void setMain(CameraRenderer renderer)
    {
        setSlot(renderer, NodeSlot.MAIN);
    }

    public void setSlot( CameraRenderer renderer, NodeSlot node_slot )
    {
        // Same renderer again: returning early avoids a remove and re-add.
        if( slots[node_slot.ordinal()] == renderer )
        {
            return;
        }

        if( slots[node_slot.ordinal()] != null )
        {
            slots[node_slot.ordinal()].removeNode( this );
        }

        slots[node_slot.ordinal()] = renderer;

        if( renderer != null )
        {
            slots[node_slot.ordinal()].addNode( this );

            markSlotsDirty();
        }
    }

    public void markSlotsDirty()
    {
        for( int i = 0; i < NodeSlot.NUM.ordinal(); ++i )
        {
            if( slots[i] != null )
            {
                slots[i].setNeedsSort( true );
            }
        }
    }

    public CameraRenderer getSlot( NodeSlot node_slot )
    {
        return slots[node_slot.ordinal()];
    }

    public void render( RenderState state )
    {

    }
}
