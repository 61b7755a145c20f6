/*
 * Draws a two-frame, 32-by-32 loading animation from loading.png at a fixed screen spot.
 * advanceFrame moves a timer by speed and flips the frame, and drawFrame emits one textured quad
 * for the current frame. Both methods return at once until setAnimating(true) or setPaused(false)
 * is called.
 */
package unnamed;

public class LoadingSprite {

	protected GlTexture texture;
	protected int frame;
	protected float timer;
	protected float speed;
	protected boolean animating;
	protected Offset4 size;
	
	public LoadingSprite(){
		frame = 0;
		timer = 0.0F;
		speed = 1.0F;
		animating = false;
		size = new Offset4();
		// drawFrame uses these values as the quad's corner position, not as its size.
		size.x = 416.0F;
		size.y = 286.0F;
		texture = new GlTexture();
	}
	
	public void setAnimating( boolean isAnimating )
	{
		animating = isAnimating;
	}
	
	public void setPaused( boolean paused )
	{
		setAnimating( !paused );
	}

	public boolean loadTexture()
	{
		boolean didLoad = texture.loadFromPathFormat("loading.png", 0, 0, 5121);		
				
		DiagnosticLog.log("Create " + didLoad);
		Assert.expectFlag(didLoad ? 1 : 0);
		
		return didLoad;
	}
	
	public void drawFrame()
	{
		if( !animating ){
			return;
		}
		
		// 48 bytes hold the four vertex records written below.
		RecordTable12 buffer = new RecordTable12(GlRenderer.allocateBuffer(48));
		float tileWidth = 32.0F;
		float tileHeight = 32.0F;
		float sizeX = size.x;
		float sizeY = size.y;
		float texWidth = texture.getPowerOfTwoWidth();
		float texHeight = texture.getPowerOfTwoHeight();
		float texCoord;
		
		GlRenderer.enable(3042);	//	Blend
		int index = 0;
		GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
		GlRenderer.setFilter(9728, 9729);
		GlRenderer.disable(2929);	//	Depth Test
		GlRenderer.enable(3553);	//	Texture 2d
		
		texture.bindDefault();
		GlRenderer.setColorInt( -1 );

		// Frame f covers u from f*32/texWidth to (f+1)*32/texWidth and v from 0 to 32/texHeight;
		// for example, frame 1 on a 64-wide texture spans u 0.5 to 1.0. The vertices go (x,y),
		// (x+32,y), (x,y+32), (x+32,y+32).
		buffer.setFloat0( index + 0, (frame * tileWidth) / texWidth );
		buffer.setFloat4( index + 0, 0.0F );
		buffer.setShort8( index + 0, (short)sizeX );
		buffer.setShort10( index + 0, (short)sizeY );
		
		texCoord = (frame + 1) * tileWidth;
		texCoord /= texWidth;
		buffer.setFloat0( index + 1, texCoord );
		buffer.setFloat4( index + 1, 0.0F );
		buffer.setShort8( index + 1, (short)(sizeX + tileWidth) );
		buffer.setShort10( index + 1, (short)sizeY );

		texCoord = frame * tileWidth;
		buffer.setFloat0( index + 2, texCoord / texWidth );
		texCoord = tileHeight / texHeight;
		buffer.setFloat4( index + 2, texCoord );
		buffer.setShort8( index + 2, (short)sizeX );
		buffer.setShort10( index + 2, (short)(sizeY + tileHeight) );
		
		texCoord = (frame + 1) * tileWidth;
		texCoord /= texWidth;
		buffer.setFloat0( index + 3, texCoord );
		texCoord = tileHeight / texHeight;
		buffer.setFloat4( index + 3, texCoord );
		buffer.setShort8( index + 3, (short)(sizeX + tileWidth) );
		buffer.setShort10( index + 3, (short)(sizeY + tileHeight) );

		GlRenderer.drawArrays(5, 10486019, 4, buffer );
	}
	
	public void advanceFrame()
	{
		float timer;
		
		if( !animating ){
			return;
		}

		this.timer += speed;
		int numOfFrames = 2;

		timer = this.timer;
		// With speed 1 the frame flips every fourth call. The remainder above 4 is kept, so speed
		// 1.5 flips after calls 3, 6 and 8.
		if( timer >= 4.0F ){
			this.timer = timer - 4.0F;
			frame = (frame + 1) % numOfFrames;
		}
	}
}
