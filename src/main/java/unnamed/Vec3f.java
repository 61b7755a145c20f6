/*
 * Three public float components, each zero until set.
 */
package unnamed;

public class Vec3f {

    public float x;
    public float y;
    public float z;
}
