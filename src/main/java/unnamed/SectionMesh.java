/*
 * Wraps one MeshBuffer tied to an x, y, z position, loaded from the given buffer and level at
 * construction. dispose releases it and nulls the field, so getMesh then returns null.
 */
package unnamed;

public class SectionMesh implements Releasable, MeshOwner {
    public MeshBuffer mesh;
    public int posX;
    public int posY;
    public int posZ;

    public SectionMesh(StridedByteBuffer buffer, int x, int y, int z, int level) {
        this.mesh = new MeshBuffer();
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.mesh.load(buffer, level, 0, 3, 1, 32819);
    }

    public MeshBuffer getMesh() {
        return this.mesh;
    }

    @Override
    public boolean isSame(Releasable other) {
        return false;
    }

    @Override
    public void dispose() {
        if (this.mesh != null) {
            this.mesh.release();
        }

        this.mesh = null;
    }
}
