/*
 * Draws one rectangle cut from a texture at the node's position. The constructor copies the source
 * rectangle into a QuadRect whose screen size equals the source size. Each draw, when the node is
 * active, sets render state, binds the texture and sends four vertices in one draw call.
 * releaseResources does nothing, so the texture is not released here.
 */
package unnamed;

public class ColoredQuad extends BaseDrawable
{
	// Inner class
	class QuadRect
	{
		public float texX;		// テクスチャ座標
		public float texY;
		public float texW;
		public float texH;
		
		public float posX;		// ワールド座標
		public float posY;
		public float endX;
		public float endY;
	}
	
	// Member variables
	private QuadRect quad;		// 描画矩形
	
	private Rect6 sourceRect;
	private GlTexture texture;	// テクスチャ
	
	public ColoredQuad(int color, Rect6 rect, GlTexture texture)
	{
		quad = new QuadRect();
		sourceRect = rect;
		
		// The source is in texels and the drawn size matches it, so a 32 by 16 source draws 32 by
		// 16 units.
		quad.texX = rect.x;
		quad.texY = rect.y;
		quad.texW = rect.width;
		quad.texH = rect.height;
		quad.posX = 0;
		quad.posY = 0;
		quad.endX = rect.width;
		quad.endY = rect.height;
		
		this.texture = texture;
	}
	
	@Override
	public void draw()
	{
		if (!this.isActive()) return;
		
		// The 48 bytes hold the four vertices below, 12 bytes each, and a new buffer is taken on
		// every draw.
		RecordTable12 buffer = new RecordTable12(GlRenderer.allocateBuffer(48));
		
		GlRenderer.enable(3042);
		GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
		GlRenderer.setFilter(9728, 9729);
		GlRenderer.disable(2929);
		GlRenderer.enable(3553);
		texture.bindDefault();
		GlRenderer.setColorInt(0xFFFFFFFF);
		
		// スプライトを作成
		QuadRect r = quad;
		
		// ローカル座標
		Offset4 offset = getPosition();
		
		// ワールド座標に変換
		float textL = r.posX + offset.x;
		float textT = r.posY + offset.y;
		
		// Dividing by the texture size turns texels into 0..1 coordinates: x 32 in a 256-wide
		// texture gives 0.125.
		float texU = texture.getTextureWidth();
		float texV = texture.getTextureHeight();
		
		// 頂点データを設定
		buffer.setFloat0(0, r.texX / texU);
		buffer.setFloat4(0, r.texY / texV);
		// Positions are cast to short, which drops the fraction (12.7 becomes 12).
		buffer.setShort8(0, (short) textL);
		buffer.setShort10(0, (short) textT);
		
		buffer.setFloat0(1, (r.texX + r.texW) / texU);
		buffer.setFloat4(1, r.texY / texV);
		buffer.setShort8(1, (short) (textL + r.endX));
		buffer.setShort10(1, (short) textT);
		
		buffer.setFloat0(2, r.texX / texU);
		buffer.setFloat4(2, (r.texY + r.texH) / texV);
		buffer.setShort8(2, (short) textL);
		buffer.setShort10(2, (short) (textT + r.endY));
		
		buffer.setFloat0(3, (r.texX + r.texW) / texU);
		buffer.setFloat4(3, (r.texY + r.texH) / texV);
		buffer.setShort8(3, (short) (textL + r.endX));
		buffer.setShort10(3, (short) (textT + r.endY));
		
		// Corners are written in the order left-top, right-top, left-bottom, right-bottom.
		GlRenderer.drawArrays(5, 10486019, 4, buffer);
	}
	
	@Override
	public void releaseResources()
	{
		// なにもしない
	}
}
