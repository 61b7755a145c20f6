/*
 * Draws up to 19 textured rectangles, called cells, from three texture layers as a scene node. The
 * constructor copies each cell's source frame from three atlas tables; cells 0 to 12 read the
 * first table, 13 to 16 the second and 17 to 18 the third. resetLayout must run before anything
 * appears: it releases and reloads the three textures and copies each frame into its cell as
 * source and destination size. render and renderCell write four vertices per cell into a 64-byte
 * buffer through drawCell and draw them after binding the cell's layer. Cells start hidden,
 * because booleans default to false, until setCellVisible turns them on.
 */
package unnamed;

public class BaseScene extends SceneNode {

    private GlTexture[] layers = new GlTexture[3];
    private Cell[] cells = new Cell[19];
    /**
     * Source rectangles in texel units, taken once in the constructor and copied into the cells
     * again on each resetLayout.
     */
    private Rect6[] frames = new Rect6[19];

    public BaseScene() {
        for (int i = 0; i < cells.length; ++i) {
            cells[i] = new Cell();
        }

        // cells 0-12 use the first layer, 13-16 the second, 17-18 the third
        for (int i = 0; i < 13; ++i) {
            frames[i] = new Rect6(AtlasTable.weaponRects[i].rect);
        }
        for (int i = 13; i < 17; ++i) {
            frames[i] = new Rect6(AtlasTable.itemRects[i - 13].rect);
        }
        for (int i = 17; i < 19; ++i) {
            frames[i] = new Rect6(UiAssets.frames[i - 17].rect);
        }

        for (int i = 0; i < layers.length; ++i) {
            layers[i] = new GlTexture();
        }
    }

    /**
     * Writes four 16-byte vertices in the order top-left, top-right, bottom-left, bottom-right,
     * each as a float u, a float v, an int colour and two short screen coordinates. The u and v
     * values are texel positions divided by the power-of-two texture size; for example, srcX 32 on
     * a 128-wide texture gives u = 0.25. The source rectangle uses srcWidth and srcHeight while
     * the screen rectangle uses destWidth and destHeight, so a cell can be scaled.
     */
    private void drawCell(RecordTable16 table, int cellIndex) {
        final Cell cell = cells[cellIndex];
        final Offset4 origin = getPosition();
        final GlTexture texture = layers[layerIndex(cellIndex)];
        // Cell offsets are relative to the node position, so moving the node moves every cell.
        final float drawX = cell.offsetX + origin.x;
        final float drawY = cell.offsetY + origin.y;
        final float textureWidth = texture.getPowerOfTwoWidth();
        final float textureHeight = texture.getPowerOfTwoHeight();
        final int color = getColor();

        table.setFloat0(0, cell.srcX / textureWidth);
        table.setFloat4(0, cell.srcY / textureHeight);
        table.setInt8(0, color);
        // The casts truncate screen coordinates to short, dropping any fractional part.
        table.setShort12(0, (short)drawX);
        table.setShort14(0, (short)drawY);

        table.setFloat0(1, (cell.srcX + cell.srcWidth) / textureWidth);
        table.setFloat4(1, cell.srcY / textureHeight);
        table.setInt8(1, color);
        table.setShort12(1, (short)(drawX + cell.destWidth));
        table.setShort14(1, (short)drawY);

        table.setFloat0(2, cell.srcX / textureWidth);
        table.setFloat4(2, (cell.srcY + cell.srcHeight) / textureHeight);
        table.setInt8(2, color);
        table.setShort12(2, (short)drawX);
        table.setShort14(2, (short)(drawY + cell.destHeight));

        table.setFloat0(3, (cell.srcX + cell.srcWidth) / textureWidth);
        table.setFloat4(3, (cell.srcY + cell.srcHeight) / textureHeight);
        table.setInt8(3, color);
        table.setShort12(3, (short)(drawX + cell.destWidth));
        table.setShort14(3, (short)(drawY + cell.destHeight));
    }

    /**
     * Any index at or below 12, including a negative one, maps to 0; 13 to 16 map to 1, 17 to 18
     * map to 2, and anything larger gives -1.
     */
    private int layerIndex(int cellIndex) {
        if (cellIndex <= 12) {
            return 0;
        }
        if (cellIndex <= 16) {
            return 1;
        }
        if (cellIndex <= 18) {
            return 2;
        }
        return -1;
    }

    public BaseDrawable createSprite(int cellIndex) {
        // The sprite gets this scene's own frame and texture objects for the cell, not copies made
        // here.
        return new ColoredQuad(cellIndex, frames[cellIndex], layers[layerIndex(cellIndex)]);
    }

    public void setCellOffset(int cellIndex, float offsetX, float offsetY) {
        Cell cell = cells[cellIndex];
        cell.offsetX = offsetX;
        cell.offsetY = offsetY;
    }

    public void setCellVisible(int cellIndex, boolean visible) {
        cells[cellIndex].visible = visible;
    }

    public void renderCell(int cellIndex) {
        // A hidden cell returns before any GL state changes.
        if (!cells[cellIndex].visible) {
            return;
        }
        // blending on, depth test off, texturing on
        GlRenderer.enable(3042);
        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
        GlRenderer.setFilter(9728, 9729);
        GlRenderer.disable(2929);
        GlRenderer.enable(3553);
        GlRenderer.setColorInt(-1);

        layers[layerIndex(cellIndex)].bindDefault();
        // 64 bytes hold the four 16-byte vertices that drawCell writes.
        RecordTable16 table = new RecordTable16(GlRenderer.allocateBuffer(64));
        drawCell(table, cellIndex);
        GlRenderer.drawArrays(5, 10486047, 4, table);
    }

    public void resetLayout(int width, int height) {
        String[] names = new String[3];
        // Each texture path is taken from the first entry of its atlas table.
        names[0] = AtlasTable.weaponSprites[0].text;
        names[1] = AtlasTable.itemSprites[0].text;
        names[2] = UiAssets.magicImages[0].fileName;
        // Old textures are released before the new ones load, so a repeated call does not keep the
        // previous textures.
        refreshLayers();
        for (int i = 0; i < 3; ++i) {
            layers[i].loadFromPath(names[i], width, height);
        }
        for (int i = 0; i < 19; ++i) {
            Cell cell = cells[i];
            Rect6 frame = frames[i];
            cell.srcX = frame.x;
            cell.srcY = frame.y;
            cell.srcWidth = frame.width;
            cell.srcHeight = frame.height;
            // Offsets go back to zero and the destination size goes back to the frame size, but
            // visibility is left as it was.
            cell.offsetX = 0.0f;
            cell.offsetY = 0.0f;
            cell.destWidth = frame.width;
            cell.destHeight = frame.height;
        }
    }

    public void refreshLayers() {
        // Releases the base node's resources first, then each of the three textures.
        super.release();
        for (int i = 0; i < 3; ++i) {
            layers[i].releaseTexture();
        }
    }

    @Override
    public void render() {
        if (!isActive()) {
            return;
        }
        // blending on, depth test off, texturing on
        GlRenderer.enable(3042);
        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
        GlRenderer.setFilter(9728, 9729);
        GlRenderer.disable(2929);
        GlRenderer.enable(3553);
        GlRenderer.setColorInt(-1);
        // GL state is set once for all cells, but each visible cell binds its own layer and gets a
        // new buffer.
        for (int i = 0; i < 19; ++i) {
            if (!cells[i].visible) {
                continue;
            }
            layers[layerIndex(i)].bindDefault();
            RecordTable16 table = new RecordTable16(GlRenderer.allocateBuffer(64));
            drawCell(table, i);
            GlRenderer.drawArrays(5, 10486047, 4, table);
        }
    }

    /**
     * Holds one cell's source rectangle in texels, its offset from the node position, its drawn
     * size and whether it is drawn.
     */
    class Cell {
        public float srcX;
        public float srcY;
        public float srcWidth;
        public float srcHeight;
        public float offsetX;
        public float offsetY;
        public float destWidth;
        public float destHeight;
        public boolean visible;
    }

}
