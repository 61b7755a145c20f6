/*
 * Holds one public Vec4, built empty or from four given floats.
 */
package unnamed;

public class RectHolder
{
    public Vec4 rect;
    
    public RectHolder() {
        this.rect = new Vec4();
    }
    
    public RectHolder(final float n, final float n2, final float n3, final float n4) {
        this.rect = new Vec4(n, n2, n3, n4);
    }
}
