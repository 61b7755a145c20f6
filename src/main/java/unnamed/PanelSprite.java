/*
 * Draws eleven fixed-size frame pieces, all shifted 120 pixels right of x, through one DecoSprite
 * batch. The first vertical run grows by depth*67 and the last shrinks by the same amount, so
 * their combined height stays 139.
 */
package unnamed;

/**
 * Panel sprite widget — draws an eleven-quad frame whose stretched
 * sections depend on the depth value.
 */
public class PanelSprite extends SpriteWidget2 {
    private short depth;

    public PanelSprite() {
        frame = new LineParams();
    }

    @Override
    public void draw(int x, int y) {
        // The local copy only chooses the branch; the sizes below read the field.
        short depth = this.depth;
        sprite.allocate(88, 2);

        RecordTable16 rec = new RecordTable16();

        sprite.fillVertex(0.0f, 0.0f, -1, x + 120, y, rec);
        sprite.addQuad(8, 8, 8, 8, rec);

        // Stretched by depth
        y = y + 8;
        if (depth != 0) {
            sprite.fillVertex(0.0f, 8.0f, -1, x + 120, y, rec);
            sprite.addQuad(8, 8, 8, this.depth * 67 + 3, rec);
            y = y + this.depth * 0x43;
        } else {
            // Gives the same result as the other branch with depth 0: height 3, and y is not
            // advanced.
            sprite.fillVertex(0.0f, 8.0f, -1, x + 120, y, rec);
            sprite.addQuad(8, 8, 8, 3, rec);
        }

        x = x - 2;
        sprite.fillVertex(24.0f, 17.0f, -1, x + 120, y + 1, rec);
        sprite.addQuad(8, 8, 8, 8, rec);

        y = y + 2;
        // rightSide+120 equals the original x+8, so this edge starts just right of the left corner
        // column.
        int rightSide = x - 0x6e;
        sprite.fillVertex(8.0f, 0.0f, -1, rightSide + 120, y, rec);
        sprite.addQuad(8, 8, 0x6f, 8, rec);

        x = rightSide - 8;
        sprite.fillVertex(0.0f, 0.0f, -1, x + 120, y, rec);
        sprite.addQuad(8, 8, 8, 8, rec);

        y = y + 8;
        sprite.fillVertex(0.0f, 8.0f, -1, x + 120, y, rec);
        sprite.addQuad(8, 8, 8, 0x43, rec);

        y = y + 0x43;
        sprite.fillVertex(0.0f, 16.0f, -1, x + 120, y, rec);
        sprite.addQuad(8, 8, 8, 8, rec);

        x = x + 8;
        sprite.fillVertex(8.0f, 16.0f, -1, x + 120, y, rec);
        sprite.addQuad(8, 8, 0x6f, 8, rec);

        x = x + 0x6e;
        y = y + 2;
        sprite.fillVertex(24.0f, 0.0f, -1, x + 120, y, rec);
        sprite.addQuad(8, 8, 8, 8, rec);

        y = y + 8;
        sprite.fillVertex(0.0f, 8.0f, -1, x + 120 + 2, y - 1, rec);
        // With depth 1 the first run is 70 and this one 69; with depth 0 they are 3 and 136.
        sprite.addQuad(8, 8, 8, 0x88 - this.depth * 67, rec);

        y = y + 0x87 - this.depth * 67;
        sprite.fillVertex(0.0f, 16.0f, -1, x + 120 + 2, y, rec);
        sprite.addQuad(8, 8, 8, 8, rec);

        sprite.draw();
    }

    @Override
    public void setParam(int param) {
        // The cast keeps the low 16 bits, so 65537 becomes depth 1.
        setDepth((short) param);
    }

    public void setDepth(short depth) {
        this.depth = depth;
    }
}
