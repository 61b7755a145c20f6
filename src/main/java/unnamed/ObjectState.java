/*
 * Mutable per-object state with no constructor, so fields start at false, 0 and 0.0f.
 */
package unnamed;

public class ObjectState {
    public boolean active;
    public float alpha;
    public int frameIndex;
    public short hitX;
    public short hitY;
    public float speedScale;
    public int timer;
}
