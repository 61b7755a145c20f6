/*
 * Pairs a facing value with an int array, keeping the reference given.
 */
package unnamed;

public class TypeEntry {
    public int facing;
    public int[] data;

    public TypeEntry(int facing, int[] data) {
        this.facing = facing;
        this.data = data;
    }
}
