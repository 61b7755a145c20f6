/*
 * Sprite 0's base position, computed from 130 by Assert.scaleX and Assert.scaleY.
 */
package unnamed;

public interface ClearScreenIds {
    int spawnId = Assert.scaleX(130);
    int spriteId = Assert.scaleY(130);
}
