/*
 * Loads an archive of texture pieces and two sprite textures, then builds effects from them. Kind
 * 0 gives a BattleView over the archive pieces and tiles, kinds 1 and 2 give a RingEffect on one
 * sprite each, and any other kind gives null. load first calls release2 and then init, so each
 * load starts from fresh arrays and fresh state.
 */
package unnamed;

public class Stage extends SceneNode {
    private GlTexture[] sprites;
    private State state;

    class State {
        public ArchiveReader pieces;
        public GlTexture[] tiles;
        public StridedByteBuffer texture;
        public int width;
        public int height;

        /**
         * tiles is walked using the block count of pieces, which relies on load setting both
         * together. Every reference is cleared, so a second call does nothing.
         */
        public void release() {
            if (this.tiles != null) {
                for (int i = 0; i < pieces.getBlockCount(); i++) {
                    if (tiles[i] != null) {
                        tiles[i].releaseTexture();
                        tiles[i] = null;
                    }
                }
                this.tiles = null;
            }
            if (this.texture != null) {
                this.texture = null;
            }
            if (this.pieces != null) {
                this.pieces = null;
            }
        }
    }

    public Stage() {
        init();
    }

    private void init() {
        this.sprites = new GlTexture[2];
        this.state = new State();
        for (int i = 0; i < 2; i++) {
            this.sprites[i] = new GlTexture();
        }
    }

    /**
     * Needs the constructor or load to have run since the last release2, because release2 sets
     * sprites and state to null.
     */
    public Effect createEffect(int kind) {
        Effect effect;
        switch (kind) {
            case 0:
                effect = new BattleView(state.pieces, state.tiles, state.width, state.height);
                break;
            case 1:
                effect = new RingEffect(sprites[0]);
                break;
            case 2:
                effect = new RingEffect(sprites[1]);
                break;
            default:
                effect = null;
                break;
        }
        return effect;
    }

    public void load(int width, int height) {
        release2();
        init();
        state.width = width;
        state.height = height;
        ArchiveReader pieces = new ArchiveReader();
        AssetStream stream = new AssetStream();
        // If the archive cannot be opened, tiles and pieces stay null and kind 0 receives them as
        // null. The sprites are still loaded.
        boolean ok = stream.open2(2, BattleUiData.animFiles[0].text, 1);
        if (ok) {
            int streamLen = stream.getLength();
            byte[] data = new byte[streamLen];
            // The whole stream is read into one array, which backs state.texture and is parsed as
            // the archive.
            stream.read(data, 0, streamLen);
            stream.close();
            state.texture = new StridedByteBuffer(data, 0);
            pieces.load(state.texture, streamLen);
        }
        if (ok) {
            state.tiles = new GlTexture[pieces.getBlockCount()];
            // Creates one texture per archive block, each loaded from that block's resource at its
            // entry offset with the given size.
            for (int i = 0; i < pieces.getBlockCount(); i++) {
                GlTexture tex = new GlTexture();
                tex.loadFromDataRegion(pieces.getResource(i), pieces.getEntryOffset(i), 0, width, height, 5121);
                state.tiles[i] = tex;
            }
            state.pieces = pieces;
        }
        // the sprite files follow the archive entry in the list
        for (int i2 = 0; i2 < 2; i2++) {
            sprites[i2].loadFromPath(BattleUiData.animFiles[i2 + 1].text, width, height);
        }
    }

    public void release2() {
        super.release();
        if (this.sprites != null) {
            for (int i = 0; i < 2; i++) {
                if (this.sprites[i] != null) {
                    this.sprites[i].releaseTexture();
                    this.sprites[i] = null;
                }
            }
            this.sprites = null;
        }
        if (this.state != null) {
            this.state.release();
            this.state = null;
        }
    }
}
