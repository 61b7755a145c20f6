/*
 * Wraps a DoorPoint array with a count the caller supplies, not checked against the array.
 */
package unnamed;

public class AnimList {
    public int animCount;
    public DoorPoint[] anims;

    public AnimList(DoorPoint[] anims, int animCount) {
        this.anims = anims;
        this.animCount = animCount;
    }
}
