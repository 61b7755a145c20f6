/*
 * An id with a list of Offset2 entries, the count taken from the array length at construction.
 */
package unnamed;

public class PointGroup {
    public int groupId;
    public int offsetCount;
    public Offset2[] offsets;

    public PointGroup(int groupId, Offset2[] offsets) {
        this.groupId = groupId;
        this.offsetCount = offsets.length;
        this.offsets = offsets;
    }
}
