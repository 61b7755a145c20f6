/*
 * Holds a path point's index and coordinates; the empty constructor leaves them zero.
 */
package unnamed;

public class PathNode {
    int index;
    float x;
    float y;

    public PathNode() {
    }

    public PathNode(int index, float x, float y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }
}
