/*
 * Four constants computed when the interface initialises: A and C through scaleX, B and D through
 * scaleY.
 */
package unnamed;

public interface ResourceIds {
    int SPRITE_RES_A = Assert.scaleX(306);
    int SPRITE_RES_B = Assert.scaleY(52);
    int SPRITE_RES_C = Assert.scaleX(68);
    int SPRITE_RES_D = Assert.scaleY(288);
}
