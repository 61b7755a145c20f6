package unnamed;

/**
 * The FontDrawer drawer for kind 0x20: the message over four copies one pixel up, down, left and
 * right of it.
 */
public class BorderDrawer extends PlainDrawer
{
    @Override
    public void draw() {
        if (!this.enabled) {
            return;
        }
        this.drawAt(0, -1);
        this.drawAt(-1, 0);
        this.drawAt(1, 0);
        this.drawAt(0, 1);
        this.drawAt(0, 0);
    }
}
