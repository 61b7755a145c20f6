/*
 * A NormalWindow that keeps a list of SpriteWidget children and draws them after its own frame.
 * onParam is the entry point: an add message appends the holder's owner and bumps childCount, and
 * an update message finds a child by frame index and sets whether it is visible. render draws
 * visible children at the window's top-left only when flag bit 8 is set. release releases and
 * drops every child.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class ContainerWindow extends NormalWindow
{
	protected ArrayList<SpriteWidget> children;
    protected int childCount;

    public ContainerWindow()
    {
        this.children = new ArrayList<>();
    }

    protected SpriteWidget findChild(int index)
    {
        return this.findChild(index, null);
    }

    /**
     * Returns the first child whose bounds frameIndex equals index, looking only past the child
     * that isSame matches. If no child matches after, the first loop drains the iterator and null
     * comes back.
     */
    protected SpriteWidget findChild(int index, SpriteWidget after)
    {
        Iterator it = this.children.iterator();

        // when a start child is given, the search begins after it
        if (after != null)
        {
            while (it.hasNext())
            {
            	SpriteWidget child = (SpriteWidget)it.next();

                if (child.isSame(after))
                {
                    break;
                }
            }
        }

        while (it.hasNext())
        {
        	SpriteWidget child = (SpriteWidget)it.next();

            if (child.getBounds().frameIndex == index)
            {
                return child;
            }
        }

        return null;
    }

    @Override
    public void release()
    {
        super.release();

        for (int i = 0; i < this.children.size(); ++i)
        {
            this.children.get(i).release();
        }

        this.children.clear();
    }

    @Override
    public void onParam(Extent p)
    {
        // Bit 0x04 of the width marks the Extent as a FrameHolder, and the cast below depends on
        // that.
        if ((p.getWidth() & 0x04)!=0 )
        {
            FrameHolder child = (FrameHolder)p;
            if ((child.getHeight() & FrameHolder.FLAG_ADD) != 0)
            {
                this.children.add(child.getOwner());
                ++this.childCount;
            }
            else if ((child.getHeight() & FrameHolder.FLAG_UPDATE) != 0)
            {
            	SpriteWidget widget = this.findChild(child.getIndex());
                if (widget != null)
                {
                    widget.setVisible(child.isActive());
                }
            }
        }
    }

    @Override
    public void render()
    {
        if (!this.enabled)
        {
            return;
        }

        super.render();

        // Only visible children are drawn, each offset by the window's left and top.
        if ((this.flags & 8) != 0)
        {
            Iterator<SpriteWidget> it = this.children.iterator();

            while (it.hasNext())
            {
            	SpriteWidget child = it.next();
                if (child.isVisible())
                {
                    child.drawAt(this.position.left, this.position.top);
                }
            }
        }
    }
}
