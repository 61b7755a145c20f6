/*
 * Fixed-capacity object pool kept as a stack: release pushes onto the top, acquire pops the most
 * recently released item, and nothing is allocated after construction.
 */
package unnamed;

final class Pools
{
    interface Pool<T>
    {
        T acquire();
        
        void releaseAll(final T[] items, final int count);
        
        boolean release(final T item);
    }
    
    static class SimplePool<T> implements Pool<T>
    {
        private int size;
        /**
         * Slots from index size upward are empty; acquire nulls each slot it pops, so the pool
         * holds no reference to items it has handed out.
         */
        private final Object[] items;
        
        SimplePool(final int n) {
            if (n <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.items = new Object[n];
        }
        
        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (this.size > 0) {
                final int last = this.size - 1;
                final Object item = this.items[last];
                this.items[last] = null;
                this.size = last;
                return (T) item;
            }
            // An empty pool gives null, so callers must create their own object.
            return null;
        }
        
        @Override
        public void releaseAll(final T[] array, int n) {
            // The count is clamped to the array length, and items beyond the pool's capacity are
            // dropped silently: capacity 2 with three items keeps the first two.
            if (n > array.length) {
                n = array.length;
            }
            for (int i = 0; i < n; ++i) {
                if (this.size < this.items.length) {
                    this.items[this.size++] = array[i];
                }
            }
        }
        
        @Override
        public boolean release(final T o) {
            if (this.size < this.items.length) {
                this.items[this.size++] = o;
                // There is no duplicate check, so releasing the same object twice stores it twice.
                return true;
            }
            return false;
        }
    }
}
