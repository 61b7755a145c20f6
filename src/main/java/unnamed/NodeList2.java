/*
 * Keeps an ordered, growable array of Node2 references in which only the first count slots are in
 * use. Removing by index or by identity shifts later items down, while clearAt, nullify and
 * releaseAll leave null holes that compact closes. Sorting is a recursive merge sort that orders
 * elements by their compare result, using the sortKey set through setSortKey, and every instance
 * shares one static merge buffer.
 */
package unnamed;

public class NodeList2 extends Node2
{
    public enum SortOrder
    {
        ASCENDING,
        DESCENDING,
    }

    /**
     * The left half of each merge is copied here, so a left half longer than 8192 items does not
     * fit.
     */
    private static Node2[] sortBuffer = new Node2[8192];

    private int sortKey;
    private Node2[] items;
    private int count;
    private int capacity;

    public NodeList2()
    {
        items = new Node2[32];

        count = 0;
        capacity = 32;

        for (int i = 0; i < capacity; i++) {
            items[i] = null;
        }
    }

    /**
     * Sorts items[begin..end] inclusive. For begin 0 and end 4, mid is 2: slots 0..2 are buffered
     * and slots 3..4 stay in place. Taking the buffered item on ties keeps equal items in their
     * order, and right-half leftovers need no copying because they already sit at the end.
     */
    private void mergeAscending(int begin, int end)
    {
        int mid, itr1, itr2, count1;

        if (begin < end) {
            mid = (begin + end) / 2;

            mergeAscending(begin, mid);
            mergeAscending(mid + 1, end);

            itr1 = 0;
            count1 = 0;

            for (itr2 = begin; itr2 <= mid; itr2++, count1++) {
                sortBuffer[count1] = items[itr2];
            }

            itr2 = mid + 1;
            while (itr2 <= end && itr1 < count1) {
                if (sortBuffer[itr1].compare(items[itr2], sortKey) <= 0) {
                    items[begin++] = sortBuffer[itr1++];
                } else {
                    items[begin++] = items[itr2++];
                }
            }

            while (itr1 < count1) {
                items[begin++] = sortBuffer[itr1++];
            }
        }
    }

    /**
     * Merges the same way as mergeAscending, but it takes the buffered item whenever compare
     * returns 0 or more, so larger items come first and ties keep their order.
     */
    private void mergeDescending(int begin, int end)
    {
        int mid, itr1, itr2, count1;

        if (begin < end) {
            mid = (begin + end) / 2;

            mergeDescending(begin, mid);
            mergeDescending(mid + 1, end);

            itr1 = 0;
            count1 = 0;

            for (itr2 = begin; itr2 <= mid; itr2++, count1++) {
                sortBuffer[count1] = items[itr2];
            }

            itr2 = mid + 1;
            while (itr2 <= end && itr1 < count1) {
                if (sortBuffer[itr1].compare(items[itr2], sortKey) >= 0) {
                    items[begin++] = sortBuffer[itr1++];
                } else {
                    items[begin++] = items[itr2++];
                }
            }

            while (itr1 < count1) {
                items[begin++] = sortBuffer[itr1++];
            }
        }
    }


    public Node2 get(int index)
    {
        return (index < 0 || index >= count) ? null : items[index];
    }


    /**
     * Decrementing i after the shift rechecks the slot that just received the next item, so
     * adjacent nulls are all removed.
     */
    public void compact()
    {
        for (int i = 0; i < count; i++) {
            if (items[i] == null) {
                count--;
                for (int j = i; j < count; j++) {
                    items[j] = items[j + 1];
                }
                items[count] = null;
                i--;
            }
        }
    }


    /**
     * With count 0 or 1 the range is empty or a single slot, and nothing moves. Because compare is
     * called on the elements themselves, close null holes with compact first.
     */
    public void sort(SortOrder order)
    {
        if (capacity > 0) {
            switch (order) {
                case ASCENDING:
                    mergeAscending(0, count - 1);
                    break;
                case DESCENDING:
                    mergeDescending(0, count - 1);
                    break;
            }
        }
    }


    /**
     * Only replaces existing slots, and an index equal to count is rejected, so use add to append.
     */
    public boolean set(int index, Node2 p)
    {
        if (index < 0 || index >= count) {
            return false;
        }

        items[index] = p;
        return true;
    }


    public boolean add(Node2 p)
    {
        if (null == p) {
            return false;
        }

        // Grows while one slot is still free. With capacity 32 and count 31, adding the 32nd item
        // first doubles capacity to 64.
        if (capacity <= count + 1) {
            int prevCapacity = capacity;
            capacity *= 2;

            Node2[] newItems = new Node2[capacity];
            for (int i = 0; i < count; i++) {
                newItems[i] = i < prevCapacity ? items[i] : null;
            }

            items = newItems;
        }

        items[count++] = p;

        return true;
    }


    /**
     * Nulls every used slot through clearAt but keeps count, so size is unchanged and get returns
     * null for each index.
     */
    public void releaseAll()
    {
        for (int i = 0; i < count; i++) {
            clearAt(i);
        }
    }


    public boolean removeAt(int pos)
    {
        if (pos < 0 || pos >= count) {
            return false;
        }

        count--;
        for (int i = pos; i < count; i++) {
            items[i] = items[i + 1];
        }
        items[count] = null;

        return true;
    }


    public boolean remove(Node2 p)
    {
        if (p == null) {
            return false;
        }

        // Matches by reference, not equals, and removes only the first occurrence.
        for (int i = 0; i < count; i++) {
            if (items[i] == p) {
                count--;
                for (int j = i; j < count; j++) {
                    items[j] = items[j + 1];
                }
                items[count] = null;
                return true;
            }
        }

        return false;
    }

    public void clear()
    {
        for (int i = 0; i < count; i++) {
            items[i] = null;
        }

        count = 0;
    }


    /**
     * Goes through get, so an out-of-range index or an already null slot returns false. count
     * stays the same either way.
     */
    public boolean clearAt(int pos)
    {
        Node2 p = get(pos);
        if (p == null) {
            return false;
        }

        items[pos] = null;
        return true;
    }


    public boolean nullify(Node2 p)
    {
        if (p == null) {
            return  false;
        }

        for (int i = 0; i < count; i++) {
            if (items[i] == p) {
                items[i] = null;
                return true;
            }
        }

        return false;
    }


    public int size()
    {
        return count;
    }


    public int indexOf(Node2 p)
    {
        if (p == null) {
            return -1;
        }

        for (int i = 0; i < count; i++) {
            if (items[i] == p) {
                return i;
            }
        }

        return -1;
    }


    public void setSortKey(int key)
    {
        sortKey = key;
    }


    public boolean contains(Node2 p)
    {
        return (indexOf(p) >= 0);
    }
}
