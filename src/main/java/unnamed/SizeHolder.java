/*
 * Holds one public Vec2F, built empty or from two given floats.
 */
package unnamed;

public class SizeHolder
{
    public Vec2F size;
    
    public SizeHolder() {
        this.size = new Vec2F();
    }
    
    public SizeHolder(final float n, final float n2) {
        this.size = new Vec2F(n, n2);
    }
}
