/*
 * Draws one sprite, or two in the stencil mode, from front and back particle states under one of
 * several render modes. blendMode doubles as the renderer slot: enable attaches the listeners and
 * updatables there, and disable detaches them from it. setTexture installs the front sprite,
 * enables and shows it; release hides, detaches and restores defaults. render draws nothing while
 * not visible.
 */
package unnamed;

public class QuadRenderer extends EventSource
{
	 /**
	  * Also the slot that enable and disable use; resetState sets it to 8.
	  */
	 private int blendMode;
	    private boolean visible;
	    private int alphaRef;
	    private int renderMode;
	    /**
	     * front is drawn in every mode; back is drawn only in mode 2, as the mask pass.
	     */
	    private ParticleState front;
	    private ParticleState back;
	    
	    public QuadRenderer()
	    {
	        this.front = new ParticleState();
	        this.back = new ParticleState();
	        this.resetState();
	    }
	    
	    public void release()
	    {
	        // Detaches before resetState, because disable uses the current blendMode and
	        // resetState sets it back to 8.
	        this.setVisible(false);
	        this.disable();
	        this.resetState();
	    }

	    public void setScale(float value)
	    {
	        // The scale is kept in front.time, which resetState sets to 1.
	        this.front.time = value;
	    }

	    public void setOffset(float x, float y)
	    {
	        this.front.x = x;
	        this.front.y = y;
	    }

	    public void setBlend(int value)
	    {
	        this.blendMode = value;
	    }

	    public void setTexture(Renderer3 sprite)
	    {
	       // Clears front position, velocity, flags and counters, then attaches to the blendMode
	       // slot and turns visibility on, so setBlend has to be called first.
	       this.front.sprite = sprite;
	       this.front.x = 0.0f;
	       this.front.y = 0.0f;
	       this.front.velocityX = 0.0f;
	       this.front.velocityY = 0.0f;
	       this.front.visible = false;
	       this.front.looping = false;
	       this.front.frame = 0;
	       this.front.loopCount = 0;

	        this.enable();
	        this.setVisible(true);

	        this.front.sprite.onRefresh(3);
	    }

	    public void setVisible(boolean value)
	    {
	        this.visible = value;
	    }

	    public void disable()
	    {
	        RenderQueue queue = Engine.getInstance().getRenderer();

	        queue.detachRenderer(this.blendMode, this.getListeners());
	        queue.removeUpdater(this.getUpdatables());
	    }

	    public void setAlphaRef(int value)
	    {
	        this.alphaRef = value;
	    }

	    public void setFlipped(boolean value)
	    {
	        // Stored in front.visible, which is passed to drawRectMapped as a draw flag; isVisible
	        // reads the separate visible field.
	        this.front.visible = value;
	    }

	    public void enable()
	    {
	    	RenderQueue queue = Engine.getInstance().getRenderer();

	        queue.attachRenderer(this.blendMode, this.getListeners());
	        queue.addUpdater(this.getUpdatables());
	    }

	    public void setRenderMode(int value)
	    {
	        this.renderMode = value;
	    }

	    public void resetState()
	    {
	        this.front.reset();
	        this.back.reset();
	        // time 1.0 is the neutral scale for both states; alphaRef starts at 255 and renderMode
	        // at 0, the plain front draw.
	        this.front.time = 1.0f;
	        this.back.time = 1.0f;
	        this.blendMode = 8;
	        this.visible = false;
	        this.alphaRef = 255;
	        this.renderMode = 0;
	    }

	    public boolean isVisible()
	    {
	        return this.visible;
	    }

	    public Renderer3 getTexture()
	    {
	        return this.front.sprite;
	    }

	    public ParticleState getFront()
	    {
	        return this.front;
	    }

	    @Override
	    public void render()
	    {
	    	if (!this.visible)
	         {
	             return;
	         }

	         GlUtils.setupStates();
	        // The clear color is set before every mode is drawn.
	        GlRenderer.setClearColor(0xFFFFFFFF);
	         switch (this.renderMode)
	         {
	             case 0:
	                 this.front.sprite.invalidate();
	                 // Draws the front sprite at its offset, at its full width and height.
	                 this.front.sprite.drawRectMapped(this.front.x, this.front.y, 0.0f, 0.0f, this.front.sprite.getWidth(), this.front.sprite.getHeight(), 0, this.front.visible, this.front.looping);
	                 break;
	             case 1:
	                 // Mode 1 fails its check.
	                 Assert.check(false);
	                 break;
	             case 2:
	                 // the back sprite marks the stencil, the front one is drawn through it
	                 this.front.sprite.invalidate();
	                 this.back.sprite.invalidate();
	                 // The stencil clear value is set and the buffer cleared, then the back sprite
	                 // is drawn under the first blend setting. The stencil function and blend
	                 // change before the front pass; the last calls restore the color mask and the
	                 // usual blend function and turn off the capability enabled at the start.
	                 GlRenderer.setClearStencil( 0);
	                 GlRenderer.clear( 1024);
	                 GlRenderer.setStencilOp( 7680, 7680, 7682);
	                 GlRenderer.setStencilFunc( 519,  0, 255);
	                 GlRenderer.enable( 2960);
	                 GlRenderer.setDepthWrite(false);
	                 GlRenderer.disable( 2929);
	                 GlRenderer.setAlphaFunc( 514,  0, 255);
	                 GlRenderer.enable( 3008);
	                 GlRenderer.setBlendFunc( 32774, 1, 1,  0xFF000000, 0xFFFFFF);
	                 this.back.sprite.drawRectMapped(this.back.x, this.back.y, 0.0f, 0.0f, this.back.sprite.getWidth(), this.back.sprite.getHeight(), 0, this.back.visible, this.back.looping);
	                 GlRenderer.disable( 3008);
	                 GlRenderer.setStencilFunc( 515,  1, 15);
	                 GlRenderer.setBlendFunc( 32774, 1, 1,  0xFFFFFF, 0xFFFFFF);
	                 this.front.sprite.drawRectMapped(this.front.x, this.front.y, 0.0f, 0.0f, this.front.sprite.getWidth(), this.front.sprite.getHeight(), 0, this.front.visible, this.front.looping);
	                 GlRenderer.setColorMask( true, true, true, true);
	                 GlRenderer.setBlendFunc( 32774,  770, 771,  0, 0);
	                 GlRenderer.disable( 2960);
	                 break;
	             case 3:
	                 this.front.sprite.invalidate();

	                 // Draws with a different blend function, then restores the one that mode 2
	                 // ends with.
	                 GlRenderer.enable( 3042);
	                 GlRenderer.setBlendFunc( 32774,  770,  0x0001,  0, 0xFFFFFFFF);
	                 this.front.sprite.drawRectMapped(this.front.x, this.front.y, 0.0f, 0.0f, this.front.sprite.getWidth(), this.front.sprite.getHeight(), 0, this.front.visible, this.front.looping);
	                 GlRenderer.setBlendFunc( 32774,  770,  771,  0, 0);
	                 break;
	         }
	        }
	    }
