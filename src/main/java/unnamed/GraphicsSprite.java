/*
 * Sprite that prepends the TripleTriad/Graphics/ folder to the names given to both texture-loading
 * overrides, then hands the call to Sprite.
 */
package unnamed;

public class GraphicsSprite extends Sprite {
    @Override
    public void loadTexture(String name, int width, int height, int startFrame, int cols, Anchor anchor) {
        super.loadTexture("TripleTriad/Graphics/" + name, width, height, startFrame, cols, anchor);
    }

    @Override
    public void loadTextureAuto(String name) {
        super.loadTextureAuto("TripleTriad/Graphics/" + name);
    }
}
