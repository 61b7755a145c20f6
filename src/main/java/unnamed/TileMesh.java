/*
 * Draws its area as a grid of 16-pixel tiles, building a fresh vertex buffer on every draw. Each
 * tile copies the matching 16 by 16 block of the texture, starting at texel (0, 0), to screen
 * positions starting at (left, top). All tiles are drawn in one buffered call.
 */
package unnamed;

public class TileMesh extends TexturedQuad {
    @Override
    public void drawTextured() {
        float width = width2;
        float tile = 16;
        // Partial tiles are dropped: a width of 40 gives 2 columns covering 32 pixels, and a width
        // under 16 gives none.
        int cols = (int) (width / tile);
        int rows = (int) (height2 / tile);
        int quadCount;
        // Four 16-byte records per tile, so a 3 by 2 grid allocates 6*4*16 = 384 bytes.
        RecordTable16 records = new RecordTable16(GlRenderer.allocateBuffer(((quadCount = cols * rows) << 2) * 16));
        short startLeft = (short) (int) left;
        short startTop = (short) (int) top;
        float texW = getTextureWidth();
        float texH = getTextureHeight();
        int rowY = startTop;
        int texY = 0;
        int rec = 0;
        for (int row = 0; row < rows; row++) {
            int texX = 0;
            for (int col = 0; col < cols; col++) {
                records.setInt8(rec, textureId);
                float u0 = texX / texW;
                records.setFloat0(rec, u0);
                float v0 = texY / texH;
                records.setFloat4(rec, v0);
                records.setShort12(rec, startLeft);
                records.setShort14(rec, (short) rowY);
                int rec1 = rec + 1;
                records.setInt8(rec1, textureId);
                records.setFloat0(rec1, u0);
                float v1 = (texY + 16) / texH;
                records.setFloat4(rec1, v1);
                records.setShort12(rec1, startLeft);
                // Despite its name, this holds the bottom screen y of the tile row.
                short x1 = (short) (rowY + 16);
                records.setShort14(rec1, x1);
                int rec2 = rec + 2;
                records.setInt8(rec2, textureId);
                texX += 16;
                float u1 = texX / texW;
                records.setFloat0(rec2, u1);
                records.setFloat4(rec2, v0);
                // Vertices go top-left, bottom-left, top-right, bottom-right, with the screen x
                // moved 16 right before the right-hand pair.
                startLeft += 16;
                records.setShort12(rec2, startLeft);
                records.setShort14(rec2, (short) rowY);
                int rec3 = rec + 3;
                records.setInt8(rec3, textureId);
                records.setFloat0(rec3, u1);
                records.setFloat4(rec3, v1);
                records.setShort12(rec3, startLeft);
                records.setShort14(rec3, x1);
                rec += 4;
            }
            texY += 16;
            // The screen x returns to left at the start of each row, while the texture x restarts
            // at 0.
            startLeft = (short) (int) left;
            rowY += 16;
            rowY = (short) rowY;
        }
        // Passes 4 vertices per quad and the tile count to a triangle-strip draw.
        GlRenderer.drawBuffered(5, 10486047, 4, quadCount, records);
    }
}
