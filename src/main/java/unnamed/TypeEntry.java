package unnamed;

public class TypeEntry {
    public int count;
    public int[] values;

    public TypeEntry(int count, int[] values) {
        this.count = count;
        this.values = values;
    }
}
