/*
 * Rectangle with short edges. It can be built empty or from four values, copied from another
 * rectangle with set, or zeroed with clear.
 */
package unnamed;

public class ShortEdgeRect {
    public short left;
    public short top;
    public short right;
    public short bottom;

    /**
     * All four edges start at 0 by Java defaults.
     */
    public ShortEdgeRect(){

    }

    public ShortEdgeRect(short left, short top, short right, short bottom){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ShortEdgeRect set(ShortEdgeRect other){
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
        return this;
    }

    public void clear(){
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }
}
