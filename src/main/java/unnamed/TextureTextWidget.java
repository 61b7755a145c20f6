/*
 * Draws a message rendered into a texture on top of the inherited cursor widget. loadText gets a
 * cached page from PageCacheManager for the given text and size, copies its texture into the
 * widget's own GlTexture, and sets the region to the whole texture. draw draws the cursor and
 * then, when active, one quad at the widget position. releaseText frees the texture and returns
 * the cache entry.
 */
package unnamed;

public class TextureTextWidget extends CursorWidgetHolder
{
	// Inner class
	class TextRegion
	{
		public float texX;		// テクスチャ座標
		public float texY;
		public float texW;
		public float texH;
		
		public float posX;		// ワールド座標
		public float posY;
		public float endX;
		public float endY;
	};

	// Member variables
	private CacheEntry textObject;		// メッセージエントリ
	private TextRegion textRegion;		// 文字列の座標
	private GlTexture sprite;

	public TextureTextWidget()
	{
		textObject = null;

		textRegion = new TextRegion();
		sprite = new GlTexture();
	}

	private void drawQuad(Vertex12Buffer buffer)
	{
		TextRegion r = textRegion;
		// ローカル座標
		Offset4 offset = getPosition();

		// ワールド座標に変換
		float textL = r.posX + offset.x;
		float textT = r.posY + offset.y;

		float texU = sprite.getTextureWidth();
		float texV = sprite.getTextureHeight();

		// 頂点データを設定
		buffer.setX( 0, r.texX / texU );
		buffer.setY( 0, r.texY / texV );
		// setTag and setFlags receive the x and y screen positions, cast to short.
		buffer.setTag( 0, (short) textL );
		buffer.setFlags( 0, (short) textT );

		buffer.setX(1, (r.texX + r.texW) / texU);
		buffer.setY(1, r.texY / texV);
		buffer.setTag(1, (short)(textL + r.endX));
		buffer.setFlags(1, (short)textT);

		buffer.setX(2, r.texX / texU);
		buffer.setY(2, (r.texY + r.texH) / texV);
		buffer.setTag(2, (short)textL);
		buffer.setFlags(2, (short)(textT + r.endY));

		buffer.setX(3, (r.texX + r.texW) / texU);
		buffer.setY(3, (r.texY + r.texH) / texV);
		buffer.setTag(3, (short)(textL + r.endX));
		buffer.setFlags(3, (short)(textT + r.endY));
	}

	public void loadText(String pane, int width, int height)
	{
		// テクスチャにメッセージテキストを描画
		textObject = PageCacheManager.getInstance().acquire(pane, width, height, new CachedPage());

		GlTexture text = (GlTexture)textObject.getResource();

		// テキストから矩形を生成
		float texU, texV;

		// The texture is copied into the widget's own GlTexture, and the cache entry stays held in
		// textObject until releaseText.
		sprite.copyFrom(text, width, height);

		// スプライトのメタデータを設定		
		texU = text.getTextureWidth();
		texV = text.getTextureHeight();

		// The region spans the whole texture at its texel size, so a 128 by 32 texture draws 128
		// by 32 units from the widget position.
		textRegion.texX = 0;
		textRegion.texY = 0;
		textRegion.texW = texU;
		textRegion.texH = texV;
		textRegion.posX = 0;
		textRegion.posY = 0;
		textRegion.endX = texU;
		textRegion.endY = texV;
	}

	@Override
	public void draw()
	{
		// The inherited cursor draws before the active check, so it sits beneath the text.
		super.draw();

		// 活性状態でないなら何もしない
		if (!this.isActive()) return;

		// OpenGLの準備
		GlRenderer.enable(3042);
		GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
		GlRenderer.setFilter(9728, 9729);
		GlRenderer.disable(2929);
		GlRenderer.enable(3553);

		sprite.bindDefault();
		GlRenderer.setColorInt(0xFFFFFFFF);

		Vertex12Buffer buffer = new Vertex12Buffer(GlRenderer.allocateBuffer(48));

		// 文字列を描画
		drawQuad(buffer);

		GlRenderer.drawArrays(5, 10486019, 4, buffer);
	}

	public void releaseText()
	{
		sprite.releaseTexture();

		if (textObject != null)
		{
			PageCacheManager.getInstance().release(textObject);
			textObject = null;
		}
	}
}
