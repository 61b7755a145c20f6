/*
 * Attaches a text label to a CollisionShape.
 */
package unnamed;

public class NamedShape {
    public String label;
    public CollisionShape shape;

    public NamedShape(String label, CollisionShape shape) {
        this.label = label;
        this.shape = shape;
    }
}
