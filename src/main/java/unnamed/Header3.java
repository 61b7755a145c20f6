/*
 * Counts and flags plus a Detail record created with, and bound to, each instance.
 */
package unnamed;

public class Header3 {
    public int size;
    public byte flags;
    public int total;
    public Detail detail;

    public Header3() {
        this.detail = new Detail();
    }

    public class Detail {
        public int count;
        public byte kind;
    }
}
