/*
 * A TextRenderer whose core is a PlayerFontDrawer that createFont builds from another renderer's
 * core; close releases the core, and getCore returns it only while active.
 */
package unnamed;

public class PlayerFontHandle extends TextRenderer {
    @Override
    public void close() {
        // The base close runs first, and the core is released and nulled only if isActive still
        // holds afterwards.
        super.close();
        if (isActive()) {
            this.core.release();
            this.core = null;
        }
    }

    public boolean createFont(TextRenderer face, int[][] width, int rowHeight, int colWidth) {
        PlayerFontDrawer ptr = new PlayerFontDrawer();
        if (!ptr.createPlayerFont(face.core, width, rowHeight, colWidth, 1, 1)) {
            Assert.check(false, "cAcPlayerFont::CreatePlayerDrawFont failed");
            return false;
        }
        this.core = ptr;
        return true;
    }

    public FontDrawer getCore() {
        if (isActive())
            return this.core;
        return null;
    }
}
