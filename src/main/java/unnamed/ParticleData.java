/*
 * Plain holder of a short kind, int x, y, z and short life.
 */
package unnamed;

public class ParticleData {
    public short kind;
    public int x;
    public int y;
    public int z;
    public short life;

    public ParticleData() {
    }
}
