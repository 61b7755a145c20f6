/*
 * A node that draws nothing and reads its position, bounds and active state from its sprite data
 * each time they are asked for. setSprite must come first.
 */
package unnamed;

public class SpriteNode2
extends SceneNode {
    private SpriteData sprite = null;

    public void setSprite(SpriteData sprite) {
        this.sprite = sprite;
    }

    @Override
    public boolean hitTest(int x, int y) {
        this.setPosition((float)this.sprite.centerX, (float)this.sprite.centerY);
        // Bounds are centred on the sprite, and the cast truncates toward zero, so width 31 gives
        // x -15.
        this.setBounds((int)(0.0f - (float)this.sprite.width / 2.0f), (int)(0.0f - (float)this.sprite.height / 2.0f), this.sprite.width, this.sprite.height);
        return super.hitTest(x, y);
    }

    public float getScale() {
        switch (this.sprite.type) {
            case 0: 
            case 1: {
                // Types 0 and 1 scale to 0.7, all others to 1.
                return 0.7f;
            }
        }
        return 1.0f;
    }

    @Override
    public boolean isActive() {
        boolean active = super.isActive();
        // Off whenever index is 255, flag bit 0 or 1 is set, or visibility is 0, whatever
        // setActive stored.
        if (this.sprite.index == 255) {
            active = false;
        }
        if ((this.sprite.flags & 1) != 0) {
            active = false;
        }
        if (this.sprite.visibility == 0) {
            active = false;
        }
        if ((this.sprite.flags & 2) != 0) {
            active = false;
        }
        return active;
    }

    @Override
    public Offset4 getPosition() {
        this.setPosition((float)this.sprite.centerX, (float)this.sprite.centerY);
        return super.getPosition();
    }

    @Override
    public void draw() {
    }

    @Override
    public Rect6 getBounds() {
        this.setBounds((int)(0.0f - (float)this.sprite.width / 2.0f), (int)(0.0f - (float)this.sprite.height / 2.0f), this.sprite.width, this.sprite.height);
        return super.getBounds();
    }
}
