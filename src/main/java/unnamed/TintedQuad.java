/*
 * A flat quad whose four corners follow its position rectangle and whose render state is chosen by
 * bits of flags. render, reached through draw, does nothing unless enabled; otherwise
 * setupRenderState sets the state, the four vertices are drawn, and part of that state is
 * restored.
 */
package unnamed;

public class TintedQuad extends RenderItem
{
	@Override
	public void onPositionChanged(ShortRect rect) {
		   // Corners go in the order top-left, top-right, bottom-right, bottom-left, and sums are
		   // cast to short, so they wrap past 32767. Example: left 10, top 20, width 30, height 40
		   // gives (10,20), (40,20), (40,60), (10,60).
		   this.position.copyFrom(rect);
	        this.vertices.setShort12( 0, rect.left);
	        this.vertices.setShort14( 0, rect.top);
	        this.vertices.setShort12( 1, (short) (rect.left + rect.width));
	        this.vertices.setShort14( 1, rect.top);
	        this.vertices.setShort12( 2, (short) (rect.left + rect.width));
	        this.vertices.setShort14( 2, (short) (rect.top + rect.height));
	        this.vertices.setShort12( 3, rect.left);
	        this.vertices.setShort14( 3, (short) (rect.top + rect.height));
	}
	
	protected void renderQuad()
    {
        this.setupRenderState();
        GlRenderer.drawArrays( 6, 10486047, 4, this.vertices);

        // Bit 0x80 turns off a capability and restores the full color mask; the blend reset and
        // the final disable run for every flag combination.
        if ((this.flags & 0x80) != 0)
        {
            GlRenderer.disable( 3008);
            GlRenderer.setColorMask( true, true, true, true);
        }

        GlRenderer.setBlendFunc( 32774,  770,  771,  0, 0);
        GlRenderer.disable( 2960);
    }

    protected void setupRenderState()
    {
        GlRenderer.disable( 2929);

        int color = 0;
        GlRenderer.setDepthWrite(false);

        // Bit 0x10 sets the stencil clear value to 0, clears, and sets the stencil operation and
        // function before the other bits are applied.
        if ((this.flags & 0x10) != 0)
        {
            GlRenderer.setClearStencil( 0);
            GlRenderer.clear( 1024);
            GlRenderer.setStencilOp( 7682, 7682, 7682);
            GlRenderer.setStencilFunc( 519,  0, 255);
        }

        if ((this.flags & 0x20) != 0)
        {
            GlRenderer.enable( 2960);

            // With 0x20 set, bit 0x100 picks an alpha reference of 0 instead of 255.
            if ((this.flags & 0x100) != 0)
            {
                GlRenderer.setAlphaFunc( 514,  0, 255);
            }
            else
            {
                GlRenderer.setAlphaFunc( 514,  255, 255);
            }

            GlRenderer.enable( 3008);
            GlRenderer.setBlendFunc( 32774, 1, 1,  0, 0);
        }
        else
        {
            // Without 0x20, bit 0x40 sets a stencil function and passes 0xFFFFFF as both color
            // arguments of setBlendFunc; with neither bit, both capabilities are off and color
            // stays 0.
            if ((this.flags & 0x40) != 0)
            {
                GlRenderer.enable( 2960);
                GlRenderer.disable( 3008);
                GlRenderer.setStencilFunc( 517,  1, 15);
                color = 0xFFFFFF;
            }
            else
            {
                GlRenderer.disable( 3008);
                GlRenderer.disable( 2960);
            }

            GlRenderer.setBlendFunc( 32774, 770, 771,  color, color);
        }

        GlRenderer.disable( 3553);
        GlRenderer.setFrontFace( 2304);
        GlRenderer.setShadeModel( 7425);
    }

    @Override
    public void draw()
    {
        this.render();
    }

    @Override
    public void render()
    {
        if (!this.enabled)
        {
            return;
        }

        this.renderQuad();
    }
}
