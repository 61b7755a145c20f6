/*
 * Pairs an array of link sets with the number of entries to use.
 */
package unnamed;

public class GroupSet {

    public LinkSet[] groups;
    public int count;

    public GroupSet(LinkSet[] groups, int count) {
        this.groups = groups;
        this.count = count;
    }

}
