/*
 * Keeps render objects in numbered buckets and builds them on request. create picks a subclass
 * from the low three bits of params.yPos, loads it, registers it and appends it to a bucket. Every
 * removal path disposes an object, takes it out of its bucket and parks it in a 48-slot buffer.
 * flushDeleted later disposes the parked objects again and frees the slots. init must run before
 * create or any bucket call, and clearAll returns the pool to its uninitialised state.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Sprite pool — buckets of RenderObject instances, with a fixed buffer of
 * 48 objects waiting for deferred disposal.
 */
public class SpritePool2
{
    protected ArrayList<RenderObject>[] buckets;
    protected int bucketCount;
    protected RenderObject[] pendingDelete;

    public SpritePool2() {
        buckets = null;
        bucketCount = 0;
        pendingDelete = new RenderObject[48];
    }

    public RenderObject create(int bucket, SpriteParams2 params, int width, int height) {
        // Valid buckets are 0 to bucketCount-1; before init, bucketCount is 0, so every call
        // returns null.
        if (bucket >= bucketCount) return null;

        RenderObject obj;
        // E.g. yPos 9 gives 1, a PlainQuad, and values 3 to 7 create nothing; loadParams also
        // stores yPos as the object's flags.
        switch (params.yPos & 7) {
            case 0: obj = new BorderSprite(); break;
            case 1: obj = new PlainQuad(); break;
            case 2: obj = new EffectList(); break;
            default: obj = null; break;
        }
        if (obj == null) return null;
        obj.loadParams(params, width, height);
        obj.register();
        buckets[bucket].add(obj);
        return obj;
    }

    public void clearAll() {
        // The deferred buffer must be flushed before it is replaced, or parked objects would miss
        // their second dispose.
        releaseAll();
        flushDeleted();
        pendingDelete = new RenderObject[48];
        if (buckets != null) {
            buckets = null;
            bucketCount = 0;
        }
    }

    public void clearBucket(int bucket) {
        if (bucket >= bucketCount) return;
        // Parking more than 48 objects without a flush overflows the buffer; see deferDelete.
        for (int idx = 0; idx < buckets[bucket].size(); idx++) {
            RenderObject obj = buckets[bucket].get(idx);
            obj.dispose();
            recycle(obj);
        }
        buckets[bucket].clear();
    }

    public void setBucketEnabled(int bucket, boolean enabled) {
        if (bucket >= bucketCount) return;
        for (RenderObject obj : buckets[bucket]) {
            obj.setEnabled(enabled);
        }
    }

    public void recycle(RenderObject obj) {
        deferDelete(obj);
    }

    public boolean init(int count, int slots) {
        // Replaces any earlier buckets with count empty lists.
        buckets = new ArrayList[count];
        for (int idx = 0; idx < buckets.length; idx++) {
            buckets[idx] = new ArrayList<RenderObject>();
        }
        if (buckets == null) return false;
        bucketCount = count;
        return true;
    }

    public void releaseAll() {
        if (buckets == null) return;
        for (int bucket = 0; bucket < bucketCount; bucket++) {
            for (int idx = 0; idx < buckets[bucket].size(); idx++) {
                RenderObject obj = buckets[bucket].get(idx);
                obj.dispose();
                recycle(obj);
            }
            buckets[bucket].clear();
        }
    }

    public void removeFromBucket(int bucket, int tag) {
        if (bucket >= bucketCount) return;
        for (int idx = 0; idx < buckets[bucket].size(); idx++) {
            RenderObject obj = buckets[bucket].get(idx);
            if (obj.getTag() == tag) {
                obj.dispose();
                buckets[bucket].remove(obj);
                recycle(obj);
                // Stepping back revisits the element that shifted into this index, so adjacent
                // matches such as tags [5,5] are both removed.
                idx--;
            }
        }
    }

    public void deferDelete(RenderObject obj) {
        // Takes the first empty slot; if all 48 are used, Assert.check is called with the overflow
        // message and the object is not kept.
        for (int i = 0; i < 48; i++) {
            if (pendingDelete[i] == null) {
                pendingDelete[i] = obj;
                return;
            }
        }
        Assert.check(false, "over max m_DelBuf \n");
    }

    public void flushDeleted() {
        for (int i = 0; i < 48; i++) {
            if (pendingDelete[i] != null) {
                pendingDelete[i].dispose();
                pendingDelete[i] = null;
            }
        }
    }

    public void setBucketVisible(int bucket, int tag, boolean visible) {
        if (bucket >= bucketCount) return;
        // Every object with the tag is changed, not just the first one.
        for (RenderObject obj : buckets[bucket]) {
            if (obj.getTag() == tag) {
                obj.setEnabled(visible);
            }
        }
    }

    public void setBucketStyle(int bucket, int tag, DrawParams style) {
        if (bucket >= bucketCount) return;
        for (RenderObject obj : buckets[bucket]) {
            if (obj.getTag() == tag) {
                obj.setStyle(style);
            }
        }
    }

    public void updateBucket(int bucket, int tag, int v0, int v1, int v2, int v3) {
        if (bucket >= bucketCount) return;
        for (RenderObject obj : buckets[bucket]) {
            if (obj.getTag() == tag) {
                obj.setVertexCoords(v0, v1, v2, v3);
            }
        }
    }
}
