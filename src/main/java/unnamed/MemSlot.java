/*
 * A mutable holder with public fields; a new slot has index -1, no references and is not loaded.
 */
package unnamed;

public class MemSlot
{
    public StridedByteBuffer data;
    public String path;
    public StridedByteBuffer parent = null;
    public int refCount = 0;
    public int offset = 0;
    public int index = -1;
    public boolean loaded = false;
}
