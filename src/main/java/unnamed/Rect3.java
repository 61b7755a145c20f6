/*
 * Float rectangle of four edges. set copies all four from another rectangle and returns this for
 * chaining.
 */
package unnamed;

public class Rect3 {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Rect3 set(Rect3 other){
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
        return this;
    }
}
