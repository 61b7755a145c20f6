package unnamed;

/**
 * The FontDrawer drawer for kind 0x2: the message over the eight copies around it, one pixel out.
 */
public class OutlineDrawer extends PlainDrawer
{
    @Override
    public void draw() {
        if (!this.enabled) {
            return;
        }
        for (int dy = -1; dy <= 1; ++dy) {
            for (int dx = -1; dx <= 1; ++dx) {
                if (dx != 0 || dy != 0) {
                    this.drawAt(dx, dy);
                }
            }
        }
        this.drawAt(0, 0);
    }
}
