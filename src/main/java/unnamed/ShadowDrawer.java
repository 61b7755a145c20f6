package unnamed;

/**
 * The FontDrawer drawer for kind 0x8: the message with a copy one pixel down and right beneath it.
 */
public class ShadowDrawer extends PlainDrawer
{
    @Override
    public void draw() {
        if (!this.enabled) {
            return;
        }
        this.drawAt(1, 1);
        this.drawAt(0, 0);
    }
}
