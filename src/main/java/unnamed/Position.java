/*
 * Bundles a newly created SpriteState with two integer offsets that start at zero.
 */
package unnamed;

public class Position {
    public SpriteState stats;
    public int offsetX;
    public int offsetY;

    public Position() {
        SpriteState spriteState = new SpriteState();
        this.stats = spriteState;
    }
}
