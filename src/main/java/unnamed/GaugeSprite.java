package unnamed;

/**
 * Gauge sprite widget — draws three segments (8, stretched, 8), laid out
 * vertically when bit 0 of the frame flags is set, else horizontally.
 */
public class GaugeSprite extends SpriteWidget2 {

    public GaugeSprite() {
        frame = new LineParams();
    }

    @Override
    public void draw(int x, int y) {
        short sx = (short)(x + frame.left);
        short sy = (short)(y + frame.top);
        float u = frame.u0;
        // The middle segment absorbs all but the two 8px caps: a height of 40 gives 8, 24, 8.
        int[] segments = {8, frame.height - 16, 8};

        // Batch vertices for 3 segments
        RecordTable16 rec = new RecordTable16();
        // 12 vertices are three quads.
        sprite.allocate(12, 4);
        for (int idx = 0; idx < 3; idx++) {
            if ((frame.mode & 1) != 0) {
                // Vertical layout: segments along Y
                sprite.fillVertex(u, 0.0f, 1191182335, sx, sy, rec);
                // Texture U runs along screen Y here, so the horizontal cell is drawn rotated.
                sprite.pushVertex(u, 8, u + 8.0f, 8, u + 8.0f, 0, 8, segments[idx], rec);
                sy += segments[idx];
            } else {
                // Horizontal layout: segments along X
                sprite.fillVertex(u, frame.v0, 1191182335, sx, sy, rec);
                sprite.addQuad(8, 8, segments[idx], 8, rec);
                sx += segments[idx];
            }
            // Caps and middle use three adjacent 8-texel cells.
            u += 8.0f;
        }
        sprite.draw();
    }
}
