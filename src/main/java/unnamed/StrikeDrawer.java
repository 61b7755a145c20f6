package unnamed;

/**
 * The FontDrawer drawer for kind 0x10: the message with a one-pixel line through the middle of
 * its first line, as wide as the message, in the text colour.
 */
public class StrikeDrawer extends PlainDrawer
{
    @Override
    public void draw() {
        if (!this.enabled) {
            return;
        }
        this.drawAt(0, 0);
        int length = this.scanForward(0, true);
        short x = (short) this.originX;
        short y = (short) (this.originY + (this.width >> 1));
        // Four vertices of two shorts each, as FadeEffect draws its plain quad.
        RecordTable4 vertices = new RecordTable4(GlRenderer.allocateBuffer(16));
        GlRenderer.disable(3553);
        GlRenderer.setColorInt(this.precision);
        vertices.setShort0(0, x);
        vertices.setShort2(0, y);
        vertices.setShort0(1, (short) (x + length));
        vertices.setShort2(1, y);
        vertices.setShort0(2, x);
        vertices.setShort2(2, (short) (y + 1));
        vertices.setShort0(3, (short) (x + length));
        vertices.setShort2(3, (short) (y + 1));
        GlRenderer.drawArrays(5, 10486016, 4, vertices);
    }
}
