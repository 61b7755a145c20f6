/*
 * Stores a sprite's screen rectangle, texture rectangle and texture id, and pushes them into a
 * shared textured quad only when drawn. Because draw rewrites the quad's id, bounds and UV
 * rectangle on every call, several slots can share one quad. Drawing happens only after activate
 * has set the dirty flag.
 */
package unnamed;

public class SpriteSlot extends IndexedSlot {
    protected TexturedQuad sprite;
    protected int x;
    protected int y;
    protected float uOffset;
    protected float vOffset;
    protected int width;
    protected int height;
    protected int texWidth;
    protected int texHeight;
    protected int textureId;

    public SpriteSlot() {
        // -1 marks that no texture id has been assigned yet.
        textureId = -1;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setSprite(TexturedQuad sprite) {
        this.sprite = sprite;
    }

    public void bind(TexturedQuad sprite, int x, int y, float u, float v, int width, int height) {
        this.sprite = sprite;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // bind adds half a texel to both offsets and copies the screen size as the texture size,
        // while setUvRect stores its values unchanged; bind with u 4 stores 4.5.
        uOffset = u + 0.5f;
        vOffset = v + 0.5f;
        texWidth = width;
        texHeight = height;
    }

    public void getPosition(int[] xs, int[] ys) {
        xs[0] = x;
        ys[0] = y;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setUvRect(int u, int v, int texWidth, int texHeight) {
        uOffset = u;
        vOffset = v;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
    }

    public int getTextureId() {
        return textureId;
    }

    @Override
    public void draw() {
        // Skips drawing until the slot is dirty, which activate sets.
        if (!dirty) {
            return;
        }
        sprite.setTextureId(textureId);
        sprite.setBounds(x, y, width, height);
        sprite.setUvRect(uOffset, vOffset, texWidth, texHeight);
        // Passes the GL_NEAREST and GL_LINEAR filter constants and GL_CLAMP_TO_EDGE wrapping on
        // both axes before drawing.
        GlRenderer.setFilter(9728, 9729);
        GlRenderer.setTexWrap(33071, 33071);
        sprite.draw();
    }
}
