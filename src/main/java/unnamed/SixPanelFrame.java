/*
 * Draws a frame of six pieces, each with its own GlTexture and QuadRegion. resize releases the six
 * images and reloads them from MapAssets.sprites at the given size. It sets each region to its
 * whole image, with piece 5 at half height, and setPosition then takes each piece's offset from
 * the same table. draw binds each visible piece and sends its four vertices. setVisibleMask can
 * hide pieces 1 to 4, while pieces 0 and 5 stay visible.
 */
package unnamed;

public class SixPanelFrame extends SceneNode
{
	// Inner class
	class QuadRegion
	{
		public float texX;		// テクスチャ座標
		public float texY;
		public float texW;
		public float texH;
		
		public float posX;		// ワールド座標
		public float posY;
		public float endX;
		public float endY;
		
		public boolean visible;	// 表示の有無
	};
	
	// Member variables
	private GlTexture[] frames;			// フレーム画像
	private QuadRegion[] regions;		// フレームの座標
	
	public SixPanelFrame()
	{
		int i;
		frames = new GlTexture[6];
		regions = new QuadRegion[6];
		
		// まず6つのtexture宣言&初期化
		for (i = 0; i < frames.length; i++)
		{
			frames[i] = new GlTexture();
		}
		
		// 次に同じロジックで描画メタデータにスロットを割り当て
		for (i = 0; i < regions.length; i++)
		{
			regions[i] = new QuadRegion();
		}
		
		for (i = 0; i < 6; i++)
			regions[i].visible = true;
	}
	
	private void emitQuad(RecordTable12 buffer, int locale)
	{
		QuadRegion r = regions[locale];
		// ローカル座標
		Offset4 offset = getPosition();
		
		// ワールド座標に変換
		GlTexture texture = frames[locale];
		float textL = r.posX + offset.x;
		float textT = r.posY + offset.y;
		
		// Texture coordinates are inset by half a texel on every side. A 64-wide piece in a
		// 64-wide texture spans u 0.5/64 to 63.5/64, about 0.008 to 0.992.
		float texU = texture.getTextureWidth();
		float texV = texture.getTextureHeight();
						
		// 頂点データを設定
		buffer.setFloat0(0, (r.texX + 0.5f) / texU);
		buffer.setFloat4(0, (r.texY + 0.5f) / texV);
		buffer.setShort8(0, (short) textL);
		buffer.setShort10(0, (short) textT);
		
		buffer.setFloat0(1, (r.texX + r.texW - 0.5f) / texU);
		buffer.setFloat4(1, (r.texY + 0.5f) / texV);
		buffer.setShort8(1, (short) (textL + r.endX));
		buffer.setShort10(1, (short) textT);
		
		buffer.setFloat0(2, (r.texX + 0.5f) / texU);
		buffer.setFloat4(2, (r.texY + r.texH - 0.5f) / texV);
		buffer.setShort8(2, (short) textL);
		buffer.setShort10(2, (short) (textT + r.endY));
		
		buffer.setFloat0(3, (r.texX + r.texW - 0.5f) / texU);
		buffer.setFloat4(3, (r.texY + r.texH - 0.5f) / texV);
		buffer.setShort8(3, (short) (textL + r.endX));
		buffer.setShort10(3, (short) (textT + r.endY));
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		int i;
		for (i = 0; i < 6; i++)
		{
			// Piece offsets always come from MapAssets.sprites and replace what resize wrote; x
			// and y only move the node.
			regions[i].posX = MapAssets.sprites[i].position.posX;
			regions[i].posY = MapAssets.sprites[i].position.posY;
		}
		
		super.setPosition(x, y);
	}
	
	public void setVisibleMask(int mask)		// 項目1-4の表示マスク
	{
		// Bit i-1 controls piece i: mask 0b0101 shows pieces 1 and 3 and hides 2 and 4.
		for (int i = 1; i < 5; i++)
			regions[i].visible = (mask & (1 << (i - 1))) != 0;
	}
	
	public void resize(int width, int height)
	{
		releaseTextures();
		
		int i;
		
		// テクスチャを再ロード
		for (i = 0; i < 6; i++)
		{
			frames[i].loadFromPath(MapAssets.sprites[i].fileName, width, height);
		}
		
		// スプライトのメタデータを設定		
		for (i = 0; i < 6; i++)
		{
			GlTexture texture = frames[i];
			QuadRegion r = regions[i];
			
			// The region size comes from getWidth/getHeight, while emitQuad divides by
			// getTextureWidth/getTextureHeight.
			float texU = texture.getWidth();
			float texV = texture.getHeight();
			
			r.texX = 0;
			r.texY = 0;
			r.texW = texU;
			r.texH = texV;
			r.posX = 0;
			r.posY = 0;
			r.endX = texU;
			// For piece 5, both the source height and the drawn height are then halved, so a
			// 40-tall image draws its top 20 rows at 20 units.
			r.endY = texV;
			
			// 高さを半分にする
			if (i == 5) r.endY = r.texH /= 2;
		}
		
		// 座標をリセット
		this.setPosition(0, 0);
	}
	
	public void releaseTextures()
	{
		super.release();
		
		for (int i = 0; i < 6; i++)
		{
			frames[i].releaseTexture();
		}
	}
	
	/**
	 * The frame's width and height are those of piece 0.
	 */
	public float getWidth()
	{
		return regions[0].endX;
	}
	public float getHeight()
	{
		return regions[0].endY;
	}

	@Override
	public void draw()
	{
		// 活性状態でないなら何もしない
		if (!this.isActive()) return;

		// OpenGLの準備
		GlRenderer.enable(3042);
		GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
		GlRenderer.setFilter(9728, 9729);
		GlRenderer.disable(2929);
		GlRenderer.enable(3553);
		GlRenderer.setColorInt(0xFFFFFFFF);
		
		// 各パネルを描画
		for (int i = 0; i < 6; i++)
		{
			// Each visible piece gets its own bind, buffer and draw call.
			if (!regions[i].visible) continue;
			
			GlTexture texture = frames[i];
			texture.bindDefault();
			
			RecordTable12 buffer = new RecordTable12(GlRenderer.allocateBuffer(48));
			
			emitQuad(buffer, i);
			
			GlRenderer.drawArrays(5, 10486019, 4, buffer);
		}
	}

	@Override
	public void release()
	{
		// SceneNodeのリソースを破棄
		super.release();
		
		// テクスチャを破棄
		releaseTextures();
	}
}
