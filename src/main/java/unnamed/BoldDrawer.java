package unnamed;

/**
 * The FontDrawer drawer for kind 0x1: the message drawn twice, one pixel apart across.
 */
public class BoldDrawer extends PlainDrawer
{
    @Override
    public void draw() {
        if (!this.enabled) {
            return;
        }
        this.drawAt(0, 0);
        this.drawAt(1, 0);
    }
}
