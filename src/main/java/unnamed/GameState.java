/*
 * Holds a selection index, scroll offset and active flag that start at zero or false, with texture
 * and buffer references left null, while the sprite and tile state objects are created eagerly.
 */
package unnamed;

public class GameState {
    private SpriteState inputState = new SpriteState();
    private TileLayer soundState = new TileLayer();
    private int selectedIndex;
    private int scrollOffset;
    private boolean isActive;
    private Renderer3 texture;
    private StridedByteBuffer buffer;
    private StridedByteBuffer cachedBuffer;

    public GameState() {
        scrollOffset = 0;
        selectedIndex = 0;
        isActive = false;
        texture = null;
        buffer = null;
        cachedBuffer = null;
    }
}
