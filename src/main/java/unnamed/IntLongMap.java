/*
 * Maps non-negative int keys to long values using 31 fixed buckets, each a growable array of
 * entries searched linearly. The bucket is key % 31, so keys 9 and 40 both land in bucket 9. put
 * and add store or accumulate values, and get and getValue return 0 for a missing key. getKeys
 * collects keys in bucket order, then insertion order. put widens int values to long, and get
 * narrows them back to int.
 */
package unnamed;

public class IntLongMap extends Node2 {
    class Entry {
        public int key;
        public long value;
    }

    /**
     * One entry array per bucket; only the first bucketSizes[i] slots are in use, in insertion
     * order.
     */
    private Entry[][] buckets;
    private int[] bucketSizes;
    /**
     * Length of each bucket's array; starts at 16 and doubles when needed, and clear does not
     * shrink it.
     */
    private int[] bucketCapacities;

    public IntLongMap() {
        setTag("ItemTable");
        buckets = new Entry[31][];
        bucketSizes = new int[31];
        bucketCapacities = new int[31];
        for (int i = 0; i < 31; i++) {
            buckets[i] = new Entry[16];
            for (int j = 0; j < 16; j++) {
                buckets[i][j] = null;
            }
            bucketCapacities[i] = 16;
            bucketSizes[i] = 0;
        }
    }

    private boolean containsKey(int key) {
        int bucket = bucketIndex(key);
        // Key -1 is always reported absent; the computed -1 bucket is never used to read the
        // arrays because this check returns first.
        if (key == -1) {
            return false;
        }
        int size = bucketSizes[bucket];
        for (int i = 0; i < size; i++) {
            if (buckets[bucket][i].key == key) {
                return true;
            }
        }
        return false;
    }

    private int bucketIndex(int key) {
        // Negative keys give -1; putValue and addValue index the arrays with this result, so keys
        // passed to them must be non-negative.
        if (key >= 0) {
            return key % 31;
        }
        return -1;
    }

    public int get(int key) {
        if (key != -1) {
            int bucket = bucketIndex(key);
            int size = bucketSizes[bucket];
            for (int i = 0; i < size; i++) {
                if (buckets[bucket][i].key == key) {
                    // The cast keeps only the low 32 bits, so a stored 4294967301 (2^32 + 5) reads
                    // back as 5; getValue returns the full long.
                    return (int) buckets[bucket][i].value;
                }
            }
        }
        return 0;
    }

    public void clear() {
        for (int i = 0; i < 31; i++) {
            int size = bucketSizes[i];
            for (int j = 0; j < size; j++) {
                // Nulls only the used slots and zeroes the size; grown capacities are kept for
                // reuse.
                buckets[i][j] = null;
            }
            bucketSizes[i] = 0;
        }
    }

    public void put(int key, int value) {
        putValue(key, (long) value);
    }

    public void putValue(int key, long value) {
        // Updating in place keeps each key at most once, which lets getKeys report every key
        // exactly once.
        if (containsKey(key)) {
            int bucket = bucketIndex(key);
            int size = bucketSizes[bucket];
            for (int i = 0; i < size; i++) {
                if (buckets[bucket][i].key == key) {
                    buckets[bucket][i].value = value;
                    break;
                }
            }
            return;
        }
        int bucket = bucketIndex(key);
        int capacity = bucketCapacities[bucket];
        int size = bucketSizes[bucket];
        // Grows when at most one free slot would remain: with capacity 16 and size 15 the array
        // becomes 32 before the new entry goes to index 15, so index size is always in range.
        if (capacity <= size + 1) {
            int newCapacity = capacity * 2;
            Entry[] newArray = new Entry[newCapacity];
            // Copies the live entries in order; the slots from size onward stay null.
            for (int i = 0; i < size; i++) {
                if (i < capacity) {
                    newArray[i] = buckets[bucket][i];
                } else {
                    newArray[i] = null;
                }
            }
            buckets[bucket] = newArray;
            bucketCapacities[bucket] = newCapacity;
        }
        Entry entry = new Entry();
        entry.key = key;
        entry.value = value;
        buckets[bucket][size] = entry;
        bucketSizes[bucket]++;
    }

    public long getValue(int key) {
        if (key != -1) {
            int bucket = bucketIndex(key);
            int size = bucketSizes[bucket];
            for (int i = 0; i < size; i++) {
                if (buckets[bucket][i].key == key) {
                    return buckets[bucket][i].value;
                }
            }
        }
        return 0;
    }

    public void add(int key, int value) {
        addValue(key, (long) value);
    }

    /**
     * Adds to an existing entry's value, so key 7 holding 3 plus 4 gives 7; a missing key is
     * inserted with the given value, as if it had started at 0.
     */
    public void addValue(int key, long value) {
        boolean found = false;
        int bucket = bucketIndex(key);
        int size = bucketSizes[bucket];
        for (int i = 0; i < size; i++) {
            if (buckets[bucket][i].key == key) {
                buckets[bucket][i].value += value;
                found = true;
                break;
            }
        }
        if (!found) {
            putValue(key, value);
        }
    }

    public int[] getKeys() {
        int count = 0;
        // The first pass counts entries so the result array has the exact length; the second pass
        // fills it in the same order.
        for (int i = 0; i < 31; i++) {
            int size = bucketSizes[i];
            for (int j = 0; j < size; j++) {
                if (buckets[i][j] != null) {
                    count++;
                }
            }
        }
        if (count > 0) {
            int[] keys = new int[count];
            int index = 0;
            for (int i = 0; i < 31; i++) {
                int size = bucketSizes[i];
                for (int j = 0; j < size; j++) {
                    if (buckets[i][j] != null) {
                        keys[index] = buckets[i][j].key;
                        index++;
                    }
                }
            }
            return keys;
        }
        // An empty map yields null rather than an empty array, so callers must check for it.
        return null;
    }
}
