package unnamed;

/**
 * A point or direction in 3D (x, y, z), with the x and y scale factors of a transform.
 */
public class Scale {
    public float x;
    public float y;
    public float z;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;

    public Scale() {
    }

    public Scale(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
