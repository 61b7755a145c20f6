/*
 * Keeps a process-wide singleton that owns two font handles, two text-measure players and one
 * item-slot text bank, and getInstance returns null until initialize has run. Callers address the
 * four renderers as lists 0 and 1 (fonts) and 2 and 3 (players), and spawnEffect forwards a packed
 * integer and a Dispatcher record to the selected renderer. loadFonts loads the level's resources
 * into the players and attaches the text bank. The clear, reset and stage methods empty or close
 * the renderers and reset the text bank.
 */
package unnamed;

public class MusicPlayer implements MeshOwner {
    /**
     * Null until initialize runs; nothing in this class sets it back to null.
     */
    private static MusicPlayer instance;
    private PlayerFontHandle[] fonts = new PlayerFontHandle[2];
    private PlayerTextMeasure[] players;
    private ItemSlotRenderer textBank;
    private static Dispatcher tempState = new Dispatcher();

    private MusicPlayer() {
        int i;
        for (i = 0; i < 2; i++)
            this.fonts[i] = new PlayerFontHandle();
        this.players = new PlayerTextMeasure[2];
        for (i = 0; i < 2; i++)
            this.players[i] = new PlayerTextMeasure();
        this.textBank = new ItemSlotRenderer();
    }

    /**
     * Only the first call creates the instance and returns true; later calls keep it and return
     * false.
     */
    public static boolean initialize() {
        if (instance == null) {
            instance = new MusicPlayer();
            return true;
        }
        return false;
    }

    public static MusicPlayer getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return (instance != null);
    }

    /**
     * Stage 0 also turns batch mode off and resets the text bank.
     */
    public void setStage(int stage) {
        for (int i = 0; i < 2; i++)
            this.fonts[i].eraseList(stage);
        for (int i = 0; i < 2; i++)
            this.players[i].eraseList(stage);
        if (stage == 0) {
            this.textBank.setBatchMode(false);
            this.textBank.reset();
        }
    }

    /**
     * Only the full range 0 to 65535 also resets the text bank, as setStage(0) does.
     */
    public void setStageRange(int from, int to) {
        for (int i = 0; i < 2; i++)
            this.fonts[i].removeByCode(from, to);
        for (int i = 0; i < 2; i++)
            this.players[i].removeByCode(from, to);
        if (from == 0 && to == 65535) {
            this.textBank.setBatchMode(false);
            this.textBank.reset();
        }
    }

    /**
     * Lists 0 and 1 pick a font and lists 2 and 3 a player; any other list, or an inactive
     * renderer, returns without effect.
     */
    public void spawnEffect(int target, int clear, int type, int face, int p4, int list, Dispatcher dp) {
        TextRenderer ptr = null;
        switch (list) {
            case 0:
                ptr = this.fonts[0];
                break;
            case 1:
                ptr = this.fonts[1];
                break;
            case 2:
                ptr = this.players[0];
                break;
            case 3:
                ptr = this.players[1];
                break;
            default:
                return;
        }
        if (ptr.isActive()) {
            ptr.selectList(type);
            ptr.selectPage(face);
            // p4 is passed as a new four-byte buffer written by setInt at offset 0.
            StridedByteBuffer buf = new StridedByteBuffer(new byte[4], 0);
            buf.setInt(0, p4);
            ptr.updateState(target, clear, buf, dp);
        }
    }

    /**
     * Rejects lists 2 and up. An active font is closed before createFont builds its replacement,
     * and createFont's result is returned.
     */
    public boolean createFontAt(TextRenderer src, int[][] map, int rowHeight, int colWidth, int list) {
        if (list >= 2)
            return false;
        if (this.fonts[list].isActive())
            this.fonts[list].close();
        return this.fonts[list].createFont(src, map, rowHeight, colWidth);
    }

    public PlayerFontHandle getFont(int player) {
        if (player < 2)
            return this.fonts[player];
        return null;
    }

    /**
     * Works like spawnEffect but accepts only the player lists 2 and 3; font lists are ignored.
     */
    public void spawnCharEffect(int target, int clear, int type, int face, int p4, int list, Dispatcher dp) {
        TextRenderer ptr = null;
        switch (list) {
            case 2:
                ptr = this.players[0];
                break;
            case 3:
                ptr = this.players[1];
                break;
            default:
                return;
        }
        if (ptr.isActive()) {
            ptr.selectList(type);
            ptr.selectPage(face);
            StridedByteBuffer buf = new StridedByteBuffer(new byte[4], 0);
            buf.setInt(0, p4);
            ptr.updateState(target, clear, buf, dp);
        }
    }

    public PlayerTextMeasure getPlayer(int player) {
        if (player < 2)
            return this.players[player];
        return null;
    }

    /**
     * Puts all four renderers back on list 0 and page 0.
     */
    public void resetPlayers() {
        int i;
        for (i = 0; i < 2; i++) {
            this.fonts[i].selectList(0);
            this.fonts[i].selectPage(0);
        }
        for (i = 0; i < 2; i++) {
            this.players[i].selectList(0);
            this.players[i].selectPage(0);
        }
    }

    /**
     * clearState runs twice, once in each step, and both the fonts and the players end up closed.
     */
    public void resetAll() {
        resetAnimations();
        resetAndUpdate();
    }

    public void resetAnimations() {
        clearState();
        this.fonts[0].close();
        this.fonts[1].close();
    }

    /**
     * Flushes the text bank's font, button and icon batches and closes the players; the fonts stay
     * open.
     */
    public void resetAndUpdate() {
        clearState();
        this.textBank.flushFontBatch();
        this.textBank.flushButtonBatch();
        this.textBank.flushIconBatch();
        this.players[0].close();
        this.players[1].close();
    }

    /**
     * Clears all four renderers without closing them and resets the text bank with batch mode off.
     */
    public void clearState() {
        int i;
        for (i = 0; i < 2; i++)
            this.fonts[i].clear();
        for (i = 0; i < 2; i++)
            this.players[i].clear();
        this.textBank.setBatchMode(false);
        this.textBank.reset();
    }

    public boolean loadFonts() {
        boolean b1 = false, b2 = false;
        String[] strs = { "key_name.msg", "item_name.msg", "weapon_name.msg", "armor_name.msg", "item_exp.msg", "weapon_exp.msg", "armor_exp.msg", "magic_name.msg", "magic_exp.msg", "value.msg" };
        getInstance().resetAndUpdate();
        // Each level picks file names that differ only in suffix. A level other than 0 to 5 leaves
        // both flags false and takes the failure path.
        switch (LevelState.getLevel()) {
            case 0:
                // Player 0 loads the fm_extern12 files and player 1 the fm_extern18 files for the
                // same level.
                b1 = this.players[0].loadResourcesFull(5, "fm_extern12J1.pck", "fm_extern12J1.png", "fm_extern12J1.fif", strs, 10, 0, 0, true);
                b2 = this.players[1].loadResourcesFull(5, "fm_extern18J1.pck", "fm_extern18J1.png", "fm_extern18J1.fif", strs, 10, 0, 0, true);
                break;
            case 1:
                b1 = this.players[0].loadResourcesFull(5, "fm_extern12J2.pck", "fm_extern12J2.png", "fm_extern12J2.fif", strs, 10, 0, 0, true);
                b2 = this.players[1].loadResourcesFull(5, "fm_extern18J2.pck", "fm_extern18J2.png", "fm_extern18J2.fif", strs, 10, 0, 0, true);
                break;
            case 3:
                b1 = this.players[0].loadResourcesFull(5, "fm_extern12Fr.pck", "fm_extern12Fr.png", "fm_extern12Fr.fif", strs, 10, 0, 0, true);
                b2 = this.players[1].loadResourcesFull(5, "fm_extern18Fr.pck", "fm_extern18Fr.png", "fm_extern18Fr.fif", strs, 10, 0, 0, true);
                break;
            case 2:
                b1 = this.players[0].loadResourcesFull(5, "fm_extern12US.pck", "fm_extern12US.png", "fm_extern12US.fif", strs, 10, 0, 0, true);
                b2 = this.players[1].loadResourcesFull(5, "fm_extern18US.pck", "fm_extern18US.png", "fm_extern18US.fif", strs, 10, 0, 0, true);
                break;
            case 4:
                b1 = this.players[0].loadResourcesFull(5, "fm_extern12Kt.pck", "fm_extern12Kt.png", "fm_extern12Kt.fif", strs, 10, 0, 0, true);
                b2 = this.players[1].loadResourcesFull(5, "fm_extern18Kt.pck", "fm_extern18Kt.png", "fm_extern18Kt.fif", strs, 10, 0, 0, true);
                break;
            case 5:
                b1 = this.players[0].loadResourcesFull(5, "fm_extern12Ht.pck", "fm_extern12Ht.png", "fm_extern12Ht.fif", strs, 10, 0, 0, true);
                b2 = this.players[1].loadResourcesFull(5, "fm_extern18Ht.pck", "fm_extern18Ht.png", "fm_extern18Ht.fif", strs, 10, 0, 0, true);
                break;
        }
        // If either load fails, it logs, calls Assert.failCode(0) and returns false before the
        // text bank is attached.
        if (!b1 || !b2) {
            DiagnosticLog.log("常駐フォントデータ読み込み失敗\n");
            Assert.failCode(0);
            return false;
        }
        // The text bank is attached as the first player's font face, then its item and button
        // icons are drawn before setupFontBatch runs.
        this.players[0].setFontFace(this.textBank);
        this.textBank.drawItemIcon();
        this.textBank.drawButtonIcon();
        this.textBank.setupFontBatch();
        return true;
    }

    public PlayerFontHandle getFirstFont() {
        return getFont(0);
    }

    public PlayerTextMeasure getFirstPlayer() {
        return getPlayer(0);
    }

    public ItemSlotRenderer getDrawer() {
        return this.textBank;
    }
}
