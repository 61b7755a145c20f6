package unnamed;

/**
 * Owns 164 sprite entries and 32 slots. slotOf maps each of the 231 sprite definitions to a slot
 * index, or to -1 when the definition is not held.
 */
public class MapSpriteTable implements ShortTableConstants, SpriteResources, MeshOwner {
    static final String[] mapNames = {"00","01_00","02_00","02_01","03_00","04_00","05_00","06_00","07_00","08_00","09_00","0a_00","0a_01","0b_00","0c_00","0d_00","0e_00","0f_00","10_00","11_00","12_00","13_00","14_00","15_00","16_00","17_00","18_00","19_00","1a_00","1b_00","ex00_ent","ex00_f00","ex00_r02","ex01_ent","ex01_f00","ex01_f01","ex01_r00","ex01_r02","ex01_r13","ex01_r14","ex01_r15","ex02_ent","ex02_f00","ex02_f01","ex02_f02","ex02_r00","ex02_r10","ex02_r23","ex02_r32","ex02_r40","ex03_ent","ex03_f00","ex03_f01","ex03_f02","ex03_f03","ex03_r00","ex03_r20","ex03_r30","ex03_r31","ex03_r40","ex03_r41","ex03_r42","ex03_r43","ex03_r44","ex03_r45","ex03_r54","ex03_r60","ex03_r73","ex03_s00","ex03_s01","ex03_s02","ex03_s03","ex03_s04","ex03_s05","ex03_s06","ex03_s07","ex03_s08","ex03_s09","ex03_s10","new01","new02","new03","new04","new05","new06","new07","new08","new09","new10","new11","new12","new13","new14","new15","new16","new17","new18","new19","new20","new21","new22","new23","new24","new25","new26","new27","new28","new29","new30","new31","new32"};
    private static final String[] spriteNames = {"SERA","WOMAN","G_MOTHER","DANCER","B_CRYSTAL","WITCH","MERMAID_SPIRIT","GUARD","SCHOLAR","STRONG","MAN","OLDMAN","DOWAHU","MERMAID","MERMAID_EX","RUFEIN","KING","BROOM","BAT","GARLAND","PIRATE","FAIRY","ROBOT","DRAGON","B_MAGICIAN","ELF_DOCTOR","ELF","ELF_PRINCE","LITHOGRAPH","W_MAGICIAN","VAMPIRE","ITEM","B_MAGICIAN2","MATOYA","RUKAN","SADA","UNE","NERIKU","SUMISU","IMOUTO","OUHI","BUKIYA","BOUGU","YADOYA","SINPU","CARAVAN","BIKE","W_MAGICIAN2","ASUTOSU1","ASUTOSU2","TENSI","TENSI_BALL","ROPE","HAMMER","ELECT","ELF_FORETELLER","KAOS_BALL","FLOAT","STAR","ADAMAN","EXCALIBUR","SUBMARINE","DAIJIN","EARTH_MONUMENT","WATER_MONUMENT","FIRE_MONUMENT","WIND_MONUMENT","BEDROLL","TENT","COTTAGE","KING_DRAGON","GIANT","RICH","MALILITH","KURAKEN","THIAMAT","KAOS","CRYSTAL_Y","CRYSTAL_R","CRYSTAL_B","CRYSTAL_G","CRYSTAL_HOLE","HITODAMA","TREE","CHILD","BROKEN_ROBOT","GIANT_BEAVER","AKA","SHIRO","KURO","PC10","PC11","PC20","PC21","PC30","PC31","PC40","PC41","PC50","PC51","PC60","PC61","CANOE_STOP","CANOE_MOVE","SHIP_STOP","SHIP_MOVE","AIR_STOP","AIR_MOVE","AIR_UP","AIR_DOWN","KAKERA_BLUE","KAKERA_RED","KAKERA_GREEN","KAKERA_YELLOW","BIKKURI","LAYZ","WATER","TRAP","TEREPO","CLASS_CHANGE1","CLASS_CHANGE2","CLASS_CHANGE3","EXTRA_KONERIA","EXTRA_KAOSU","EXTRA_ELF","EXTRA_SIREN","EXTRA_SINKIRO","EXTRA_GIRUMON","EXTRA_CLOUD","ENDING_LOGO","CRYSTAL_HOLE_K0","CHAPON","TAKARABAKO","PC10","MATOYA2","PC10","PC10","KURONO","PC10","PC10","STONE_DRAGON","STONE_MERMAID","STONE_BAT","STONE_FAIRY","PC10","PC10","PC10","ROBOT2","PC10","DRAGON1","DRAGON3","DRAGON5","DRAGON9","DRAGON10","DRAGON11","DRAGON15","DRAGON16","DRAGON17","PC10","PC10","PC10","HIKARI","PC10","BIKE02"};
    public static ModelInstance maskSprite;
    public static TexturedQuad[] layers;
    private Box[] slots;
    /**
     * -1 marks an unheld definition. reset sets every element to -1, while this initializer leaves
     * zeros.
     */
    private byte[] slotOf = new byte[231];
    private Tile[] entries;
    private int pckHandle;
    /**
     * 111 means no map is loaded, and loadMap never opens an archive for it.
     */
    private int currentMap;
    private int archive;

    /**
     * i selects the source, i2 the entry and sprite name, i3 the motion name and i4 the level.
     * With z false, the entry's row count grows by one. A non-null hover means the entry is
     * already loaded, so only its level is updated.
     */
    private Tile loadEntry(int i, int i2, int i3, int i4, boolean z) {
        Tile entry = this.entries[i2];
        if (!z) {
            entry.row++;
        }
        if (entry.hover != null) {
            if (entry.data != null) {
                entry.data.setLevel(i4);
            }
            return entry;
        }
        entry.index = i;
        entry.flags = i4;
        // Source 0: the sprite sits in its own packed file inside the main archive
        if (i == 0) {
            String str2 = spriteNames[i2] + ".pck";
            // The inflated package stays in icon, so it is read once until unloadMap clears it.
            // Its allocation size is the int at byte 4 of the packed file.
            if (entry.icon == null) {
                int[] iArr = new int[1];
                StridedByteBuffer packed = Engine.getInstance().loadBitmap(this.archive, str2, iArr);
                entry.icon = SharedBytePool.getInstance().allocate(packed.getIntLE(4));
                UncompressWorker.inflate(packed, entry.icon);
            }
            int offset = entry.icon.getOffset();
            String[] strArr = new String[1];
            // Entry 118 loads no image or label, only the motion.
            if (i2 == 118) {
                entry.data = null;
                entry.label = null;
            } else {
                int pngHash = FileLoader.hashName(spriteNames[i2] + ".png", strArr);
                EntryHeader header = FileLoader.findEntryInStream(strArr[0], pngHash, entry.icon);
                if (header != null) {
                    StridedByteBuffer cByteStream = new StridedByteBuffer(entry.icon);
                    // Offsets found inside the package are relative to the icon's own offset, so
                    // both are added.
                    cByteStream.setOffset(header.offset + offset);
                    entry.data = new Renderer3(cByteStream, header.checksum, 3, 1, 3);
                }
                int otiHash = FileLoader.hashName(spriteNames[i2] + ".oti", strArr);
                StridedByteBuffer cByteStream2 = new StridedByteBuffer(entry.icon);
                cByteStream2.setOffset(offset);
                EntryHeader header2 = FileLoader.findEntryInStream(strArr[0], otiHash, cByteStream2);
                if (header2 != null) {
                    cByteStream2.setOffset(header2.offset + offset);
                    entry.label = cByteStream2;
                }
            }
            int binHash = FileLoader.hashName(motionNames[i3] + ".bin", strArr);
            StridedByteBuffer cByteStream3 = new StridedByteBuffer(entry.icon);
            cByteStream3.setOffset(offset);
            EntryHeader header3 = FileLoader.findEntryInStream(strArr[0], binHash, cByteStream3);
            if (header3 != null) {
                cByteStream3.setOffset(offset + header3.offset);
                entry.hover = cByteStream3;
            }
        } else {
            String str3 = spriteNames[i2] + ".png";
            int[] iArr2 = new int[1];
            StridedByteBuffer png = Engine.getInstance().loadBitmap(this.pckHandle, str3, iArr2);
            png.getIntLE(4);
            entry.data = new Renderer3(png, iArr2[0], 3, 1, 3);
            String str4 = spriteNames[i2] + ".gpl";
            StridedByteBuffer b2 = Engine.getInstance().loadTexture(this.pckHandle, str4);
            if (b2 != null) {
                int unsignedInt = (int) b2.getUnsignedInt(4);
                DiagnosticLog.log("cFF1FldSprRes::LoadGim " + str4 + " palette num : " + unsignedInt);
                entry.data.setLevelCount(unsignedInt);
                // Palettes of 1024 bytes each follow an 8-byte header; palette 0 is already in the image
                int i5 = 0;
                // With 3 palettes, the slices start at bytes 8 and 1032 and become levels 1 and 2.
                while (i5 < unsignedInt - 1) {
                    StridedByteBuffer slice = new StridedByteBuffer(b2, (i5 * 1024) + 8);
                    int i6 = i5 + 1;
                    entry.data.setFrame(slice, i6);
                    entry.data.setPaletteSize(1024, i6);
                    i5 = i6;
                }
            } else {
                DiagnosticLog.log("cFF1FldSprRes::LoadGim " + str4 + " not found\n");
            }
            String str5 = spriteNames[i2] + ".oti";
            entry.label = Engine.getInstance().loadTexture(this.pckHandle, str5);
            String str6 = motionNames[i3] + ".bin";
            entry.hover = Engine.getInstance().loadTexture(this.pckHandle, str6);
            // Entry 128 from the map archive also gets brightness 128.
            if (i2 == 128) {
                entry.data.setBrightness(128);
            }
        }
        entry.column = i3;
        if (entry.data != null) {
            entry.data.setLevel(i4);
        }
        return entry;
    }

    /**
     * Clearing hover makes the next loadEntry load the entry again. icon and label are left for
     * unloadMap or for reuse.
     */
    private void freeEntry(Tile entry) {
        if (entry.data != null) {
            entry.data.release();
            entry.data = null;
        }
        entry.hover = null;
    }

    public int getPckHandle() {
        return this.pckHandle;
    }

    /**
     * Drops one hold on definition i. Only the last release frees the entry and the slot. Unheld
     * ids are ignored.
     */
    public void release(int i) {
        Assert.check(i >= 0 && i < 231);
        byte b = this.slotOf[i];
        if (b != -1) {
            Assert.check(b < 32);
            Box slot = this.slots[b];
            Assert.check(slot.left != 255);
            Assert.check(slot.top != 255);
            Assert.check(slot.right != 255);
            Assert.check(slot.bottom != 255);
            Assert.check(slot.extra > 0);
            slot.extra--;
            if (slot.extra <= 0) {
                releaseEntryIndex(slot.right);
                slot.left = 255;
                slot.top = 255;
                slot.right = 255;
                slot.bottom = 255;
                this.slotOf[i] = -1;
            }
        }
    }

    /**
     * Forgets every slot mapping without freeing any entry. The arguments are not read.
     */
    public void reset(int i, int i2, int i3, int i4) {
        for (int i5 = 0; i5 < 231; i5++) {
            this.slotOf[i5] = -1;
        }
        for (int i6 = 0; i6 < 32; i6++) {
            this.slots[i6].left = 255;
            this.slots[i6].top = 255;
            this.slots[i6].right = 255;
            this.slots[i6].bottom = 255;
            this.slots[i6].extra = 0;
        }
    }

    /**
     * Loading a different map unloads the current one first, and z forces the same map's archive
     * to reopen. Afterwards, every entry still in use (index not 2) is reloaded with z true, so
     * row counts stay unchanged.
     */
    public void loadMap(int i, boolean z) {
        if (!(this.currentMap == i || this.currentMap == 111)) {
            unloadMap(false, false);
        }
        if ((this.currentMap != i || z) && i != 111) {
            this.pckHandle = Engine.getInstance().loadResource(2, "mev_" + mapNames[i] + ".pck");
            // Maps 82 and 105 also get four layer quads and the s_mask.ana model.
            if (i == 82 || i == 105) {
                for (int i2 = 0; i2 < MathUtils.lengthOf(layers); i2++) {
                    layers[i2] = new TexturedQuad();
                    layers[i2].setTextureId(-16777216);
                    Engine.getInstance().getRenderer().addUpdater(layers[i2].getUpdaterRef());
                    Engine.getInstance().getRenderer().attachRenderer(4, layers[i2].getEmitterRef());
                }
                int[] iArr = new int[1];
                maskSprite = new ModelInstance(Engine.getInstance().loadBitmap(this.pckHandle, "s_mask.ana", iArr), iArr[0], 3, 1);
                maskSprite.load(4, 3, 1);
                FieldMapScene.applySoundSetting();
                FieldMapScene.updateZoom(!z);
            }
        }
        this.currentMap = i;
        for (int i3 = 0; i3 < MathUtils.lengthOf(this.entries); i3++) {
            Tile entry = this.entries[i3];
            if (entry.index != 2) {
                loadEntry(entry.index, i3, entry.column, entry.flags, true);
            }
        }
    }

    /**
     * With z true, entry indices and currentMap survive, so loadMap can reload the same entries.
     * z2 is not read.
     */
    public void unloadMap(boolean z, boolean z2) {
        if (maskSprite != null) {
            maskSprite.release();
            maskSprite = null;
        }
        for (int i = 0; i < MathUtils.lengthOf(layers); i++) {
            if (layers[i] != null) {
                Engine.getInstance().getRenderer().removeUpdater(layers[i].getUpdaterRef());
                Engine.getInstance().getRenderer().detachRenderer(4, layers[i].getEmitterRef());
                layers[i].release();
                layers[i] = null;
            }
        }
        if (this.pckHandle >= 0) {
            Engine.getInstance().setResourceLocked(this.pckHandle, false);
            this.pckHandle = -1;
        }
        for (int i2 = 0; i2 < MathUtils.lengthOf(this.entries); i2++) {
            if (this.entries[i2].index != 2) {
                freeEntry(this.entries[i2]);
                if (!z) {
                    this.entries[i2].index = 2;
                }
            }
            // Clearing icon for every entry forces source-0 packages to be re-read from the main
            // archive.
            this.entries[i2].icon = null;
        }
        if (!z) {
            this.currentMap = 111;
        }
    }

    public MapSpriteTable() {
        // layers is static, so each new instance replaces the shared array.
        layers = new TexturedQuad[4];
        this.slots = new Box[32];
        for (int i = 0; i < 32; i++) {
            this.slots[i] = new Box();
        }
        this.entries = new Tile[164];
        for (int i2 = 0; i2 < 164; i2++) {
            this.entries[i2] = new Tile();
        }
        this.pckHandle = -1;
        this.currentMap = 111;
        this.archive = Engine.getInstance().getMevPckId();
        for (int i3 = 0; i3 < MathUtils.lengthOf(this.entries); i3++) {
            this.entries[i3].index = 2;
            this.entries[i3].icon = null;
            this.entries[i3].data = null;
            this.entries[i3].label = null;
            this.entries[i3].hover = null;
            this.entries[i3].column = 0;
            this.entries[i3].row = 0;
        }
    }

    /**
     * Returns true when definition i is held, adding one to its count if it was already held.
     * Otherwise it takes the first free slot (left 255). Returns false when all 32 slots are
     * taken. taskList and sArr are not read.
     */
    public boolean acquire(TaskList taskList, int i, short[] sArr) {
        Assert.check(i < 231);
        Assert.check(spriteDefs[i].motion != 255);
        byte b = this.slotOf[i];
        if (b != -1) {
            this.slots[b].extra++;
            return true;
        }
        int i2 = 0;
        int i3 = 0;
        while (i3 < MathUtils.lengthOf(this.slots)) {
            if (this.slots[i2].left == 255) {
                byte b2 = (byte) i3;
                this.slotOf[i] = b2;
                SpriteDef def = spriteDefs[i];
                this.slots[i2].left = i;
                this.slots[i2].top = def.motion;
                this.slots[i2].right = def.entry;
                this.slots[i2].bottom = def.flags;
                this.slots[i2].extra = 1;
                // loadEntry with z false raises the entry's row count, so slots that share an
                // entry keep it alive until releaseEntryIndex brings the count to zero.
                loadEntry(def.source, def.entry, def.motion, def.flags, false);
                return true;
            }
            i3++;
            i2++;
        }
        return false;
    }

    /**
     * Copies the held entry's motion, image and label, plus the slot level, into info. When the
     * definition is unheld, it clears those three fields and returns false, leaving count and max
     * untouched.
     */
    public boolean fillSpriteInfo(ItemState info, int i) {
        Assert.check(i < 231);
        byte b = this.slotOf[i];
        if (b != -1) {
            Assert.check(b < 32);
            Box slot = this.slots[b];
            Assert.check(slot.left != 255);
            Assert.check(slot.top != 255);
            Assert.check(slot.right != 255);
            Assert.check(slot.bottom != 255);
            Assert.check(slot.extra > 0);
            Tile entry = this.entries[slot.right];
            info.icon = entry.hover;
            info.count = 0;
            info.max = slot.bottom;
            info.data = entry.data;
            info.preview = entry.label;
            return true;
        }
        info.icon = null;
        info.data = null;
        info.preview = null;
        return false;
    }

    /**
     * row is the entry's hold count. At zero the entry is freed and marked unused with index 2.
     */
    public void releaseEntryIndex(int i) {
        Tile entry = this.entries[i];
        entry.row--;
        if (entry.row <= 0) {
            freeEntry(entry);
            entry.index = 2;
        }
    }
}
