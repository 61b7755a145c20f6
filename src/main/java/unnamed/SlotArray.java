/*
 * Holds eleven int slots, each zero at construction, visible within the package.
 */
package unnamed;

public class SlotArray {

    int[] slots;

    public SlotArray() {
        slots = new int[11];
    }
}
