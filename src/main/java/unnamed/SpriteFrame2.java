/*
 * Frame of sprite parts with a size; the constructor keeps the given array itself.
 */
package unnamed;

public class SpriteFrame2 {

    public SpritePart[] cells;
    public int width, height;

    public SpriteFrame2(SpritePart[] cells, int width, int height) {
        this.cells = cells;
        this.width = width;
        this.height = height;
    }
}
