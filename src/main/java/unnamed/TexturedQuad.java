/*
 * Draws one screen-space rectangle, textured or as a flat fill, as a GlTexture that also serves as
 * a listener and updater. setBounds gives the corners in screen units and setUvRect the texture
 * window in normalized coordinates, while setBitmap, load or loadText mark the quad textured once
 * pixels are in place. draw picks the textured or plain vertex layout from quadFlags and sets
 * blending before the call. The two ValueHolder fields wrap this object so it can be registered in
 * listener groups and updater lists.
 */
package unnamed;

import android.graphics.Bitmap;

public class TexturedQuad
        extends GlTexture
        implements Listener, Updater
{
    protected ValueHolder<Listener> emitterRef;
    protected ValueHolder<Updater> updaterRef;
    protected StridedByteBuffer bitmap2 = null;
    protected float left = 0.0F;
    protected float top = 0.0F;
    protected float width2 = 0.0F;
    protected float height2 = 0.0F;
    protected float u0 = 0.0F;
    protected float v0 = 0.0F;
    protected float u1 = 0.0F;
    protected float v1 = 0.0F;
    protected int textureId = -1;
    /**
     * Bit 0x1 means texture data is loaded and selects the textured path; bit 0x2 makes draw skip
     * the quad.
     */
    protected int quadFlags = 0;
    protected float alpha = 0.0F;

    public TexturedQuad()
    {
        initRefs();
    }
    private void initRefs()
    {
        // These holders match the types taken by RenderQueue's attachRenderer and addUpdater.
        emitterRef = new ValueHolder<Listener>(this);
        updaterRef = new ValueHolder<Updater>(this);
    }

    protected void drawTextured()
    {
        // The same int value is passed to setColorInt on both the textured and plain paths.
        GlRenderer.setColorInt(textureId);

        // Four vertices of 12 bytes each: a u,v float pair at offsets 0 and 4, then x,y shorts at
        // 8 and 10.
        BufferCursor pointerBuffer = GlRenderer.allocateBuffer(3 * 16);

        pointerBuffer.putFloat(0, u0);
        pointerBuffer.putFloat(4, v0);
        // Screen positions are narrowed to 16-bit shorts, so coordinates beyond the short range
        // wrap.
        pointerBuffer.putShort(8, (short)left);
        pointerBuffer.putShort(10, (short)top);

        // Corners go top-left, bottom-left, top-right, bottom-right; u1 and v1 are extents added
        // to u0 and v0, so u0 0.25 with u1 0.5 puts the right edge at u 0.75.
        pointerBuffer.putFloat(12, u0);
        pointerBuffer.putFloat(16, v0 + v1);
        pointerBuffer.putShort(20, (short)left);
        pointerBuffer.putShort(22, (short)(top + height2));

        pointerBuffer.putFloat(24, u0 + u1);
        pointerBuffer.putFloat(28, v0);
        pointerBuffer.putShort(32, (short)(left + width2));
        pointerBuffer.putShort(34, (short)top);

        pointerBuffer.putFloat(36, u0 + u1);
        pointerBuffer.putFloat(40, v0 + v1);
        pointerBuffer.putShort(44, (short)(left + width2));
        pointerBuffer.putShort(46, (short)(top + height2));

        GlRenderer.drawArrays(5, 10486019, 4, pointerBuffer);
    }

    public void setBounds(float posX, float posY, float sizeX, float sizeY)
    {
        left = posX;
        top = posY;
        width2 = sizeX;
        height2 = sizeY;
    }

    public void setFlipped(boolean flagged)
    {
        // flagged true clears bit 0x2 and false sets it, the same effect as setVisible.
        quadFlags = (flagged ? quadFlags & 0xFFFFFFFD : quadFlags | 0x2);
    }

    public boolean setBitmap(Bitmap bitmap)
    {
        if (bitmap == null) {
            return false;
        }
        // The bitmap is kept on the object, sized with createBlank and loaded through TextureCache
        // before bit 0x1 marks the quad textured.
        this.bitmap = bitmap;

        createBlank(bitmap.getWidth(), bitmap.getHeight());

        texture = TextureCache.getInstance().load(this);

        quadFlags |= 1;

        return true;
    }

    public boolean load(StridedByteBuffer bitmap2, int textureId, int pictureId, int resType, int resId)
    {
        pixelType = resType;
        // Bit 0x1 is set only if loading succeeds, but pixelType is set even on failure.
        if (!loadFromData(bitmap2, resType, resId)) {
            return false;
        }
        quadFlags |= 1;

        return true;
    }

    public boolean loadText(String path, int width, int resType, int resId)
    {
        pixelType = resType;
        if (!loadFromPath(path, resType, resId)) {
            return false;
        }
        quadFlags |= 1;

        return true;
    }

    public void setTextureId(int newTextureId)
    {
        textureId = newTextureId;
    }

    /** Clears or sets bit 0x2, which makes draw() skip the quad. */
    public void setVisible(boolean visible)
    {
        quadFlags = visible ? quadFlags & ~0x2 : quadFlags | 0x2;
    }

    @Override
    public void draw()
    {
        if ((quadFlags & 0x2) != 0) {
            return;
        }
        GlRenderer.enable(3042);
        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);

        GlRenderer.disable(2929);
        // Without loaded data the quad is drawn untextured, with positions only.
        if ((quadFlags & 0x1) != 0) {
            GlRenderer.enable(3553);
            bindDefault();
            drawTextured();
        } else {
            GlRenderer.disable(3553);
            drawPlain();
        }
    }

    protected void drawPlain()
    {
        GlRenderer.setColorInt(textureId);

        // Four vertices of two shorts each, 16 bytes in all, in the same corner order as
        // drawTextured.
        BufferCursor pointerBuffer = GlRenderer.allocateBuffer(16);

        pointerBuffer.putShort(0, (short)(int)left);
        pointerBuffer.putShort(2, (short)(int)top);

        pointerBuffer.putShort(4, (short)(int)left);
        pointerBuffer.putShort(6, (short)(int)(top + height2));

        pointerBuffer.putShort(8, (short)(int)(left + width2));
        pointerBuffer.putShort(10, (short)(int)top);

        pointerBuffer.putShort(12, (short)(int)(left + width2));
        pointerBuffer.putShort(14, (short)(int)(top + height2));


        GlRenderer.drawArrays(5, 10486016, 4, pointerBuffer);
    }

    public ValueHolder<Listener> getEmitterRef() {
        return emitterRef;}

    public ValueHolder<Updater> getUpdaterRef() {
        return updaterRef;}

    @Override
    public void tick()
    {

    }

    public void setUvRect(float posX, float posY, float sizeX, float sizeY)
    {
        int textureWidth = getTextureWidth();
        int textureHeight = getTextureHeight();
        // Each input is clamped to the range 0 to the texture size before being divided by it;
        // with width 256, posX 64 and sizeX 300 give u0 0.25 and, after clamping to 256, u1 1.0.
        if (posX < 0.0F) {
            posX = 0.0F;
        } else if (posX > textureWidth) {
            posX = textureWidth;
        }
        if (posY < 0.0F) {
            posY = 0.0F;
        } else if (posY > textureHeight) {
            posY = textureHeight;
        }
        if (sizeX < 0.0F) {
            sizeX = 0.0F;
        } else if (sizeX > textureWidth) {
            sizeX = textureWidth;
        }
        if (sizeY < 0.0F) {
            sizeY = 0.0F;
        } else if (sizeY > textureHeight) {
            sizeY = textureHeight;
        }
        // A zero dimension leaves both coordinates on that axis at 0 instead of dividing by zero.
        if (textureWidth == 0)
        {
            u0 = 0.0F;
            u1 = 0.0F;
        }
        else
        {
            u0 = (posX / textureWidth);
            u1 = (sizeX / textureWidth);
        }
        if (textureHeight == 0)
        {
            v0 = 0.0F;
            v1 = 0.0F;
        }
        else
        {
            v0 = (posY / textureHeight);
            v1 = (sizeY / textureHeight);
        }
    }
}
