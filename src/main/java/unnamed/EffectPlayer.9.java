package unnamed;

/**
 * Plays back effect scripts and manages the sprites, voices and screen effects they start.
 */

public class EffectPlayer extends BlockDefs implements BlockRegistry, ResourceFileNames, MeshOwner {

    static int lastCommandIndex = -1;              // Voice variant override for the current effect, or -1

    private boolean dirty;

    /** Current script type; 0 while no script is running. */
    private int state;

    private int groupIndex;           // Group index into typeTables
    private int modeId;
    private int[] script;            // Effect script data
    private int scriptPos;            // Current position in effect script

    /** Index of the current command. */
    private int slotIndex;
    private short commandCount;
    public long fadeBlue;
    public long fadeLevel2;
    public long fadeGreenTarget;
    public Renderer3 primarySprite;            // Sprite loaded by a sprite effect command.
    public StridedByteBuffer scriptBuffer;

    public Renderer3 mainImage;
    public Renderer3 subImage;
    private DrawList spriteManager;

    private short lastSlot;                        // Last allocated slot index
    private short activeChannels;
    private short countA;
    private short animationIndex;
    private  int delayA;
    private int delayB;
    private short loadedId;
    private int jitterMin;
    private int jitterMax;

    private long lastFrameTime;   // Last frame time reference

    private PaletteCopyTask pendingQueue
            = new PaletteCopyTask();

    private BufferSlot[] registers
            = new BufferSlot[8];

    private ActorState2[] commands            // Effect command states
            = new ActorState2[255];

    /**
     * A handle of 255 marks a free slot.
     */
    private SpriteFrame[] slots      // Sprite slot allocation tracking
            = new SpriteFrame[128];

    private MeshCache effectTable // Meshes of the effect parts
            = new MeshCache();

    public QuadRenderer layerA    // Base sprite layer for effects
        = new QuadRenderer();

    private BoardScreen gameState;

    /**
     * Updates a fade-in sequence.
     *
     * @param slot index of the command
     */
    private void updateFadeIn(int slot) {
        MeterView meter = MeterView.wrap(commands[slot].codes);
        ActorState2 state = commands[slot];
        // While the counter is positive the command only counts down. The effect starts on the
        // tick after the counter reaches 0.
        if (meter.getCounter() > 0) {
            meter.decrementCounter();
            return;
        }
        if (state.stage == 0) {
            // The step is 8192 divided by the duration, so values[0] >> 8 reaches 32 after about
            // slot2 ticks. With slot2 = 16 the step is 512, and t rises by 2/32 per tick. slot2
            // must be non-zero.
            state.values[1] = (8192 / meter.getSlot2());
            state.stage++;
            // The layer is shown only if it already has a texture.
            if (layerA.getTexture() != null) layerA.setVisible(true);
        }
        state.values[0] += state.values[1];
        // The shift truncates, so t = wave_speed / 32 moves in whole steps of 1/32 from 0 up to 1.
        float wave_speed = (state.values[0] >> 8);

        Renderer3 band;
        float t;
        if (meter.getSlot3() == 2) {
            band = Engine.getContext().getRenderers().getRenderGroup(2).sprites[0];
            t = (wave_speed / 32);
            band.enableWave(t, (int) (meter.getSlot4() * t), meter.getSlot5(), meter.getSlot6() / 10f);
        } else if (meter.getSlot3() == 1) {
            for (int i = 0; i < 9; ++i) {
                if (gameState.enemyFlagsA[i].isActive()) {
                    Renderer3 band2 = gameState.enemyFlagsA[i].getRenderer();
                    t = (wave_speed / 32);
                    band2.enableWave(t, (int) (meter.getSlot4() * t), meter.getSlot5(), meter.getSlot6() / 10f);
                }
                if (gameState.enemyFlagsB[i].isActive()) {
                    Renderer3 band2 = gameState.enemyFlagsB[i].getRenderer();
                    t = (wave_speed / 32);
                    band2.enableWave(t, (int) (meter.getSlot4() * t), meter.getSlot5(), meter.getSlot6() / 10f);
                }
            }
        } else if (meter.getSlot3() == 0) {
            band = layerA.getTexture();
            t = (wave_speed / 32);
            band.enableWave(t, (int) (meter.getSlot4() * t), meter.getSlot5(), meter.getSlot6() / 10f);
        }
        // An uneven step runs one tick longer instead of stopping early. With slot2 = 3 the step
        // is 2730, which reaches 8190 after three ticks, so the effect ends on the fourth.
        if (wave_speed >= 32)
            resetSlot(slot);
    }

    /**
     * Updates a fade-out sequence.
     *
     * @param slot index of the command
     */
    private void updateFadeOut(int slot) {
        MeterView meter = MeterView.wrap(commands[slot].codes);
        ActorState2 state = commands[slot];
        if (meter.getCounter() > 0) {
            meter.decrementCounter();
            return;
        }
        if (state.stage == 0) {
            state.values[1] = (8192 / meter.getSlot2());
            ++state.stage;
        }
        state.values[0] += state.values[1];
        float wave_speed = (state.values[0] >> 8);

        Renderer3 band;
        float t;
        if (meter.getSlot3() == 2) {
            band = Engine.getContext().getRenderers().getRenderGroup(2).sprites[0];
            t = (wave_speed / 32);
            // The timing matches the fade-in, but the amplitude shrinks as slot4 * (1 - t) and
            // reaches zero on the last tick.
            band.enableWave(t, (int) (meter.getSlot4() * (1 - t)), meter.getSlot5(), meter.getSlot6() / 10f);
        } else if (meter.getSlot3() == 1) {
            for (int i = 0; i < 9; ++i) {
                if (gameState.enemyFlagsA[i].isActive()) {
                    Renderer3 band2 = gameState.enemyFlagsA[i].getRenderer();
                    t = (wave_speed / 32);
                    band2.enableWave(t, (int) (meter.getSlot4() * (1 - t)), meter.getSlot5(), meter.getSlot6() / 10f);
                }
                if (gameState.enemyFlagsB[i].isActive()) {
                    Renderer3 band2 = gameState.enemyFlagsB[i].getRenderer();
                    t = (wave_speed / 32);
                    band2.enableWave(t, (int) (meter.getSlot4() * (1 - t)), meter.getSlot5(), meter.getSlot6() / 10f);
                }
            }
        } else if (meter.getSlot3() == 0) {
            band = layerA.getTexture();
            t = (wave_speed / 32);
            band.enableWave(t, (int) (meter.getSlot4() * (1 - t)), meter.getSlot5(), meter.getSlot6() / 10f);
        }

        // At the end, waves are stopped on the group-2 sprite and on every active enemy flag,
        // whatever slot3 chose. The base layer is stopped only when it was the target.
        if (wave_speed >= 32) {
            Engine.getContext().getRenderers().getRenderGroup(2).sprites[0].stopWave();
            for (int i = 0; i < 9; ++i) {
                if (gameState.enemyFlagsA[i].isActive()) {
                    gameState.enemyFlagsA[i].getRenderer().stopWave();
                }
                if (gameState.enemyFlagsB[i].isActive()) {
                    gameState.enemyFlagsB[i].getRenderer().stopWave();
                }
            }
            if (meter.getSlot3() == 0) layerA.getTexture().stopWave();
            resetSlot(slot);
        }
    }

    /**
     * Updates a linear parameter over time.
     *
     * @param slot index of the command
     */
    private void updateLinearEffect(int slot) {
        StatsView stats = StatsView.wrap(commands[slot].codes);
        ActorState2 state = commands[slot];
        if (stats.getCounter() > 0) {
            stats.decrementCounter();
            return;
        }

        // Initialize stage 0 if fresh
        if (state.stage == 0) {
            state.values[0] = stats.getSlot2();
            if (stats.getSlot3() > stats.getSlot2()) {
                // The step is the signed distance over slot4 ticks, using integer division, so the
                // end value can fall short. Going from 0 to 1000 over 3 ticks steps by 333 and
                // ends at 999. slot4 must be positive.
                state.values[1] = (stats.getSlot3() - stats.getSlot2()) / stats.getSlot4();
            } else {
                state.values[1] = (stats.getSlot2() - stats.getSlot3()) / stats.getSlot4();
                state.values[1] = state.values[1] * -1;
            }
            state.stage++;
        }

        // Linear effect
        state.values[0] = state.values[0] + state.values[1];

        // values[0] is a fraction with 4096 as 1.0. A value of 2048 gives half of slot5 as the
        // amplitude.
        layerA.getTexture().enableWave(1.0F, (int) (stats.getSlot5() * (state.values[0] / 4096f)), stats.getSlot6(), stats.getSlot7() / 10f);
        // After setting the step size, slot4 doubles as the remaining tick count.
        stats.decrementSlot4();

        if (stats.getSlot4() <= 0)
            resetSlot(slot);
    }

    /**
     * Loads a sprite from its archive and puts it on the base layer.
     *
     * @param slot index of the command
     */
    private void loadSpriteEffect(int slot) {
        Vector4View vector = new Vector4View(commands[slot].codes);
        // The previous sprite and its decoded data are dropped before loading, so at most one
        // sprite effect is held at a time.
        if (primarySprite != null) {
            primarySprite = null;
            layerA.release();
        }
        if (scriptBuffer != null) {
            scriptBuffer = null;
        }
        int r = 0;
        String compressed_name = pckFiles[vector.second];
        int unpacked_size = 0;
        int header_index = 0;
        // These ranges pick the archive: 0–32 gives 0, 35–58 gives 1, 59–85 gives 2, and 90 and
        // above gives 3. 33, 34 and 86–89 fall back to 0, and 58 matches the second range first.
        if (vector.second >= 0 && vector.second <= 32) {
            header_index = 0;
        } else if (vector.second >= 35 && vector.second <= 58) {
            header_index = 1;
        } else if (vector.second >= 58 && vector.second <= 85) {
            header_index = 2;
        } else if (vector.second >= 90) {
            header_index = 3;
        }


        StridedByteBuffer sectionDataPtr2 = Engine.getContext().loadArchive(gameState.spriteSheetA.getArchive(header_index), compressed_name, new int[]{r});

        // The unpacked size is the big-endian int at byte 4 of the loaded data. The output array
        // is allocated at exactly that size before decoding.
        unpacked_size = sectionDataPtr2.getIntBE(4);
        byte[] raw = new byte[unpacked_size];

        scriptBuffer = new StridedByteBuffer(raw, 0);
        StreamCodec.decode(sectionDataPtr2, scriptBuffer);

        String[] texture_deskName = new String[1];
        int entryIndex = FileLoader.findEntry(anaFiles[vector.third], texture_deskName);
        EntryHeader entry = FileLoader.findEntryInStream(texture_deskName[0], entryIndex, scriptBuffer);

        // The sprite is built from a view on scriptBuffer's bytes at the entry's offset, so
        // scriptBuffer is replaced only together with primarySprite.
        StridedByteBuffer sectionDataPtr = new StridedByteBuffer(scriptBuffer.getData(), entry.offset);
        primarySprite = new Renderer3(sectionDataPtr, entry.length, 3, 1, 2, 32819);
        layerA.setOffset(0f, 0f);
        layerA.setTexture(primarySprite);
        // The layer stays hidden until a transform or fade-in command shows it.
        layerA.setVisible(false);
        resetSlot(slot);
    }

    /**
     * Updates the base layer's scale, offset and render mode.
     *
     * @param slot index of the command
     */
    private void updateSpriteTransform(int slot) {
        Vector2View view = Vector2View.wrap(commands[slot].codes);
        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }
        // A scale of 0 keeps the current scale.
        if (view.getSlot4() != 0)
            layerA.setScale((float) view.getSlot4());


        // A single packed value supplies both offset coordinates.
        layerA.setOffset(ByteMath.toX(view.getSlot3()), ByteMath.toY(view.getSlot3()));
        layerA.setVisible(true);
        layerA.setRenderMode(view.getSlot5());

        resetSlot(slot);
    }

    public int getState() {
        return state;
    }

    /**
     * Creates a voice for the given effect, attaches it to a sprite slot and returns its id.
     *
     * @return the new voice id, or 0 if the effect could not be loaded
     */

    public int startSoundEffect(int sfxId, int archiveId, int variant, int positionMode, float param1, float param2, int param3, int param4, int param5, int param6, int param7) {
        SortedNode node;

        // Convert
        MoveResult cmd = new MoveResult(Core.effectCode(sfxId), param1, param2, param3);
        // This static override is cleared on every call, so a variant taken for sfxId 8 never
        // carries over to the next effect.
        lastCommandIndex = -1;

        if (sfxId == 8) {
            // The variant comes from the unit on the channel of the current command.
            lastCommandIndex = (int)gameState.units[commands[slotIndex].channel].variant;
        }

        // Get effect
        TreeNode effectDesk = gameState.spriteSheetA.findEffect(sfxId);
        if (effectDesk == null) {
            if (!gameState.spriteSheetA.loadEffect(archiveId, sfxId)) {
                // 0 means failure. Real voice ids start at 1, because each new id is the highest
                // existing one plus one.
                return 0;
            }
            effectDesk = gameState.spriteSheetA.findEffect(sfxId);
            if (effectDesk == null) {
                return 0;
            }
        }

        gameState.spriteSheetA.setMode(1);



        node = new SortedNode();

        node.priority = 1;



        if (lastCommandIndex >= 0) {
            gameState.spriteSheetA.selectVariant(lastCommandIndex);
            node.payload.setBlendMode(2);
            node.payload.setAlpha(0.7f);
        } else {
            gameState.spriteSheetA.selectVariant(variant);
        }

        if (sfxId == 3) {
            node.payload.setBlendMode(2);
            node.payload.setAlpha(0.7f);
        }

        StridedByteBuffer ph = effectDesk.motion.getData(gameState.spriteSheetA.getVariant());
        node.payload.load(ph,3,1,false);


        for (int i = 0; i < effectDesk.motion.getPartCount(gameState.spriteSheetA.getVariant()); ++i) {
            SectionMesh mesh = effectTable.getOrCreate(effectDesk.motion.getPartSource(effectDesk.motion.getPartId(  gameState.spriteSheetA.getVariant(),i)), sfxId, archiveId, effectDesk.motion.getPartId(gameState.spriteSheetA.getVariant(),i),effectDesk.motion.getPartFlags(effectDesk.motion.getPartId(  gameState.spriteSheetA.getVariant(),i)));
            node.payload.setMesh(i, mesh.getMesh());
        }

        applyPositionOffset(cmd, positionMode);


        // Bit 30 suppresses flipping. The combined mask 0x30000000 must be tested before the
        // single bits, since each single-bit test would also match it.
        if ((cmd.flags & 0x40000000) == 0x40000000) {
        } else if ((cmd.flags & 0x30000000) == 0x30000000) {
            node.payload.setFlip(-1.0F, -1.0F);
        } else if ((cmd.flags & 0x10000000) == 0x10000000) {
            node.payload.setFlip(-1.0F, 1.0F);
        } else if ((cmd.flags & 0x20000000) == 0x20000000) {
            node.payload.setFlip(1.0F, -1.0F);
        }


        // Script coordinates are doubled and shifted so that (120, 80) lands on (0, 0).
        cmd.x = (cmd.x * 2) - 240;
        cmd.y = (cmd.y * 2) - 160;

        node.payload.setPosition(cmd.x, cmd.y);


        node.payload.setFrame(param4, 0.0F);

        // Apply
        node.payload.mode = this.getVoiceState(param5);
        int level = getChannelLevel(param5);
        // Both branches set the angle to 0. Spin is applied only when the level is non-zero or the
        // mode is 2.
        if (level == 0 && node.payload.mode != 2) {
            node.payload.setAngle(0.0F);
        } else {
            node.payload.setAngle(0f);
            node.payload.setSpin(level);
        }

        // Apply delay
        if (param7 > 0) {
            node.payload.setDelay(param7);
        } else {
            node.payload.setDelay(0);
        }

        node.payload.prepare();

        node.payload.setLayer(9);

        // Values 4, 5 and 6 pick a layer other than 9. They are then turned into channel modes 2,
        // 0 and 0 for setVoiceChannel.
        if (param6 == 4) {
            node.payload.setLayer(11);
            param6 = 2;
        } else if (param6 == 5) {
            node.payload.setLayer(2);
            param6 = 0;
        } else if (param6 == 6) {
            node.payload.setLayer(21);
            param6 = 0;
        }

        node.payload.setState(0);

        // Special

        if (archiveId == 27 && sfxId == 185 && variant == 1) {
            node.payload.setParameter(2,0.5f, 0);

        }

        short maxVoice = 0;
        // Walk to the end of the voice list, tracking the highest voice id
        SortedNode tail;
        // The head is a sentinel: its id is not counted, and the new node is appended after the
        // last node.
        for (tail = gameState.spriteSheetA.head; tail.next != null; ) {
            tail = tail.next;
            if (tail.payload.id > maxVoice)
                maxVoice = (short) tail.payload.id;
        }

        node.payload.id = maxVoice + 1;
        node.prev = tail;
        tail.next = node;



        // Slots are searched from 127 down. A handle of 255 marks a never-allocated slot, and an
        // inactive slot with volume 0x40 is reused. If no slot qualifies, the node is still
        // appended and committed but not attached to a sprite entry.
        for (int i = 127; i >= 0; --i) {
            if (slots[i].handle == 255) {
                // Free slot: allocate a new entry
                slots[i].handle = (short)spriteManager.allocate(1);
                slots[i].active = 1;
                slots[i].volume = 0x40;
                slots[i].delay = param7;
                slots[i].started = 1;
                setVoiceChannel((short)i, (short)param6);
                node.payload.slot = i;
                spriteManager.get(slots[i].handle).attach(node);
                spriteManager.get(slots[i].handle).start();
                // lastSlot is updated after setVoiceChannel, so mode 2 chains to the previously
                // started slot, not to this one.
                lastSlot = (short) i;
                break;
            } else if (slots[i].active == 0 && slots[i].volume == 0x40) {
                // Idle slot: reuse its entry
                spriteManager.reassign(1,slots[i].handle);
                slots[i].active = 1;
                setVoiceChannel((short)i, (short)param6);
                slots[i].delay = param7;
                slots[i].started = 1;
                node.payload.slot = i;
                spriteManager.get(slots[i].handle).attach(node);
                spriteManager.get(slots[i].handle).start();
                lastSlot = (short) i;
                break;
            }
        }

        node.payload.commit();

        // Return voice
        return node.payload.id;
    }

    /**
     * Releases the layer at the given index together with its transform.
     *
     * @param slotIndex layer index
     */
    public void stopVoice(short slotIndex) {
        // A negative id marks a released layer, so repeated calls do nothing.
        if (gameState.layerIds[slotIndex] >= 0) {
            spriteManager.release(gameState.layerIds[slotIndex],1);
            if (gameState.layerTransforms[slotIndex] != null) {
                gameState.layerTransforms[slotIndex].dispose();
                gameState.layerTransforms[slotIndex] = null;
            }
            gameState.layerIds[slotIndex] = -1;

        }
    }

    /**
     * Sets the position of the voice with the given id, if it exists.
     *
     * @param voiceId Voice ID
     * @param xPos  X position
     * @param yPos  Y position
     */
    public void setVoicePosition(short voiceId, float xPos, float yPos) {

        // Look up voice
        SortedNode node;
        // An unknown id is ignored.
        for (node = gameState.spriteSheetA.head; node != null; ) {
            if (node.payload.id == voiceId) {
                break;
            }
            node = node.next;
        }
        if (node != null) {
            node.payload.setPosition(xPos,yPos);
        }
    }

    /**
     * Links the sprite entry of a slot according to the given channel mode.
     *
     * @param voiceId slot index
     * @param voiceChannel channel mode
     */
    public void setVoiceChannel(short voiceId, short voiceChannel) {
        Core.check(slots[voiceId].handle != 0xFF);
        // The channel comes from the current command, not from the slot.
        short channelIndex = commands[slotIndex].channel;
        if (channelIndex < 4) {
            if (voiceChannel == 5) {
                spriteManager.link(0,slots[voiceId].handle, false);
                return;
            }
            // Modes other than 0–3 and 5 link nothing.
            switch (voiceChannel) {
                case 0 ->
                        spriteManager.link(channelIndex,slots[voiceId].handle, true);
                case 1 ->
                        spriteManager.link(channelIndex,slots[voiceId].handle, false);
                case 2 -> {
                    // lastSlot 255 means no slot has been started since begin. A slot is never
                    // linked to its own handle.
                    if (lastSlot == 255 || lastSlot == voiceId)
                        spriteManager.link(channelIndex,slots[voiceId].handle, true);
                    else
                        spriteManager.link(slots[lastSlot].handle,slots[voiceId].handle, true);
                }
                case 3 ->
                        spriteManager.link(3,slots[voiceId].handle, true);
            }
        } else {
            // Channels 4 and above always chain to the last started slot, or link to 3 when there
            // is none.
            if (lastSlot == 255 || lastSlot == voiceId)
                 spriteManager.link(3,slots[voiceId].handle, true);
            else
                 spriteManager.link(slots[lastSlot].handle,slots[voiceId].handle, true);
        }
    }

    /**
     * Begin processing an effect script.
     *
     * <p>Stores the parameters, clears all sprite slots, sets up the registers and
     * selects the script to run from its start.</p>
     *
     * @param state Script type to execute
     * @param count Command parameter
     * @param animation Animation parameter
     * @param group Group index into typeTables
     * @return true if script was started successfully
     */
    public boolean begin(int state, short count, short animation, int group) {
        // Allow handling if no script is currently running.
        if (this.state != 0) {
            return false;
        }

        // Store parameters
        this.state = state;
        countA = count;
        animationIndex = animation;
        this.groupIndex = group;

        // Initialize
        delayA = 0;
        delayB = 0;
        activeChannels = 0;
        modeId = -1;
        loadedId = 0;
        jitterMin = 0;
        jitterMax = 0;

        // Clear all sprite slots
        for (int i = 0; i < 128; i++) {
            slots[i].handle = 255;
            slots[i].frame = 0;
            slots[i].delay = 0;
            slots[i].timer = 0;
            slots[i].pan = 128;
            slots[i].active = 0;
            slots[i].volume = 0x40;
            slots[i].started = 0;
        }

        registers[0].flags = Core.register0().getFlags() | 0x200;
        // & binds tighter than |, so the low two bits are cleared, bit 0 is set, and bits above 15
        // are dropped.
        registers[1].flags = Core.register1().getFlags() & 0xFFFC | 1;
        registers[2].flags = Core.register2().getFlags();
        registers[3].flags = Core.register3().getFlags();
        registers[4].flags = 0;
        registers[5].flags = 0;
        registers[6].flags = 0;
        registers[7].flags = 0;

        resetAllSlots();

        // Type 0 would leave the player looking idle, so processScript would return at once.
        script = BlockRegistry.typeTables[groupIndex][this.state].data;
        scriptPos = 0;
        // With lastSlot at 255, the first started slot links to its channel rather than to a
        // previous slot.
        lastSlot = 255;

        dirty = true;
        return true;
    }

    public void clearTrackQueue() {
        pendingQueue.clear();
    }

    public void clearEffects() {
        effectTable.clear();
    }

    public void markStartTime() {
        lastFrameTime = System.currentTimeMillis();
    }

    public void reset() {
        // This must run before begin, since it fetches spriteManager and the register sources.
        spriteManager = gameState.getDrawList();
        fadeBlue = (128L);
        fadeLevel2 = (128);
        fadeGreenTarget = (128);
        primarySprite = null;
        scriptBuffer = null;
        mainImage = null;
        subImage = null;

        state = 0;
        // pendingQueue shares the registers array itself, so flags written to registers later are
        // seen through the queue.
        pendingQueue.entries = registers;
        pendingQueue.count = 8;
        registers[0].source = Core.register0();
        registers[1].source = Core.register1();
        registers[2].source = Core.register2();
        registers[3].source = Core.register3();
        registers[4].source = Core.register4();
        registers[5].source = Core.register5();
        registers[6].source = Core.register6();
        registers[7].source = Core.register7();
    }

    /**
     * Runs the current effect script from the current position.
     *
     * <p>First releases finished voices, then executes commands until the script
     * ends or has to wait.
     */
    public void processScript() {
        if (state == 0) return;
        if (gameState.spriteSheetA.getStatus() == 1) {
            SortedNode node = gameState.spriteSheetA.head.next; // start node
            gameState.spriteSheetA.tick();
            while (node != null) {
                if (node.payload.getStatus() == 1) {
                    if (node.payload.getRemaining() > 0) {
                        // still waiting
                    } else {
                        // A voice that runs out the first time is paused, rewound and raised to
                        // priority 2. Only when it runs out again is its slot freed and its node
                        // unlinked.
                        if (node.priority == 1) {
                            node.payload.pause();
                            node.payload.rewind();
                            node.priority += 1;
                        } else {
                            // finished
                            spriteManager.get(slots[node.payload.slot].handle).stop();
                            spriteManager.get(slots[node.payload.slot].handle).reset();
                            spriteManager.get(slots[node.payload.slot].handle).setFlags(0);
                            spriteManager.get(slots[node.payload.slot].handle).setTransform((ObjTransform) null);
                            spriteManager.get(slots[node.payload.slot].handle).getAttributes().mode = 0;
                            // An inactive slot whose volume is still 0x40 can be reused by
                            // startSoundEffect.
                            slots[node.payload.slot].active = 0;
                            node.payload.rewind();
                            node.payload.pause();
                            node.payload.release();
                            node.payload.detach();
                            node.payload.setState(-1);
                            // The head is a sentinel, so prev is never null. After unlinking,
                            // node.next still points onward, so the walk continues.
                            if (node.next == null) {
                                node.prev.next = null;
                                break;
                            }
                            node.prev.next = node.next;
                            node.next.prev = node.prev;
                        }
                    }
                }
                node = node.next;
            }
        }
        if (gameState.fontAtlas.getStatus() == 1) {
            // The head is skipped; only the entries after it are checked.
            ChainNode curr = gameState.fontAtlas.getHead();
            while (true) {
                curr = curr.next;
                if (curr == null) break;
                if ((curr.data.getFlags() & 0x1) != 0
                        && !curr.data.isFinished()) {
                    curr.data.finish();
                }
            }
        }

        // Get command
        int command = script[scriptPos];
        switch (command) {
            case 0 -> {  // End of script
               if (gameState.spriteSheetA.getStatus() == 1) {

                   gameState.spriteSheetA.tick();
                   gameState.spriteSheetA.setMode(0);
                   gameState.spriteSheetA.clear();
               }

                if (gameState.fontAtlas.getStatus() == 1) {
                    gameState.fontAtlas.flush();
                    gameState.fontAtlas.select(-1);
                }
                // Ending a script restores the fade values to 128, as reset does.
                fadeBlue = (128L);
                fadeLevel2 = (128);
                fadeGreenTarget = (128);
                state = 0;
                clearEffects();
                gameState.clearOverlays();
                clearChannels();
                for (short i = 0; i < 4; i++) {


                    // Channels 0–3 with flag bit 0 and a shown layer are relinked. Flag bit 1
                    // plays animation 154.
                    if ((gameState.getChannelInfo(i).flags & 0x1) != 0 && gameState.getLayer(i).isShown()) {
                        spriteManager.link(i, gameState.layerIds[i],false);
                    }

                    if ((gameState.getChannelInfo(i).flags & 0x2) != 0) {
                        gameState.getActor(i).getAnimator().play(154);
                    }
                }
                registers[1].flags = Core.register1().getFlags() & 0xFFFC | 1;
                registers[2].flags = registers[2].flags | 0x202;
                registers[3].flags = registers[3].flags | 2;
                registers[4].flags = 255;
                registers[5].flags = 255;
                registers[6].flags = 0;
                registers[7].flags = 0;
                dirty = true;
                flushPending();
                return;
            }
            case 1 -> {  // Wait until the slots are done

                if (updateSlots()) {
                    flushPending();
                    return;
                }

                resetAllSlots();
                // Sizes in categories are in bytes; >> 2 turns them into script words, so 8 bytes
                // become 2 ints.
                scriptPos += BlockRegistry.categories[1] >> 2;
                // Every command that does not wait recurses, so the stack grows by one frame per
                // command until a wait or the end.
                processScript();
                return;
            }
            case 2 -> {  // IF - Conditional check flags
                ConditionView view = ConditionView.wrap(script, scriptPos);
                scriptPos += BlockRegistry.categories[2] >> 2;

                short checkFlag = (short)view.getSlot1();
                short checkValue = (short)view.getSlot2();
                if (checkCondition(checkFlag, checkValue)) {
                    // Condition true: execute commands until END_IF or ELSE
                    while (script[scriptPos] != 4 &&
                            script[scriptPos] != 3) {
                        // loadCommandData returns its size already in words, unlike the categories
                        // table.
                        int size = loadCommandData(script, scriptPos);
                        scriptPos += size;
                    }

                    // If we hit ELSE, skip to END_IF
                    if (script[scriptPos] == 3) {
                        int cmdSize = BlockRegistry.categories[4];
                        scriptPos += cmdSize >> 2;
                        while (script[scriptPos] != 4) {
                            cmdSize = BlockRegistry.categories[script[scriptPos]];
                            scriptPos += cmdSize >> 2;
                        }
                    }
                } else {
                    // Condition false: skip to ELSE or END_IF
                    while (script[scriptPos] != 4 &&
                            script[scriptPos] != 3) {
                        // The scan stops at the first ELSE (3) or END_IF (4) opcode found on a
                        // command boundary.
                        int cmdSize = BlockRegistry.categories[script[scriptPos]];
                        scriptPos += cmdSize >> 2;
                    }

                    // If we hit ELSE, execute it
                    if (script[scriptPos] == 3) {
                        int cmdSize = BlockRegistry.categories[4] >> 2; // Skip ELSE command
                        scriptPos += cmdSize;

                        while (script[scriptPos] != 4) {
                            cmdSize = loadCommandData(script, scriptPos);
                            scriptPos += cmdSize;
                        }
                    }
                }

                // End IF
                int cmdSize = BlockRegistry.categories[4]; // Skip END_IF command
                scriptPos += cmdSize >> 2;

                // Continue to next command
                processScript();
                return;
            }
            case 5 -> {  // Repeat the following commands for each matching channel
                ChannelBankView view = ChannelBankView.wrap(script, scriptPos);
                scriptPos += BlockRegistry.categories[5] >> 2;
                short node = 0;
                short[] ev = new short[9];
                // Channels 0–3 are taken in order. Otherwise channels 4–12 that pass the check are
                // collected, at most nine.
                if (animationIndex < 4) {
                    node = 0;

                    // Load list
                    for (int i = 0; i < 4; i++) {
                        short flag = (short)view.getSlot1();
                        short value = (short)i;
                        if (checkCondition(flag, value)) {

                            ev[node++] = value;
                        }
                    }

                } else {
                    node = 0;
                    for (int i = 4; i < 13; i++) {
                        short flag = (short)view.getSlot1();
                        short value = (short)i;


                        if (checkCondition(flag, value)) {

                            ev[node++] = value;
                        }
                    }

                    // Sorts by row descending, then by column ascending within a row.
                    for (int i = 0; i < node - 1; i++) {
                        for (int j = i + 1; j < node; j++) {

                            short channelA = ev[i];
                            short levelAChannelA = (short)gameState.getRow(ev[i], 0);
                            short unitAChannelA = (short)gameState.getColumn(ev[i], 0);


                            short channelB = ev[j];
                            short levelAChannelB = (short)gameState.getRow(ev[j], 0);
                            short unitBchannelB = (short)gameState.getColumn(ev[j], 0);

                            if (levelAChannelA < levelAChannelB) {
                                ev[i] = ev[j];
                                ev[j] = channelA;
                            } else if (levelAChannelA == levelAChannelB && unitAChannelA > unitBchannelB) {
                                ev[i] = ev[j];
                                ev[j] = channelA;
                            }
                        }
                    }
                }
                for (int i = 0; i < node; i++) {
                    // Each channel restarts from the same position, so the block is loaded once
                    // per matching channel.
                    int scriptPosTemp = scriptPos;

                    for (short j = 0; j < view.getSlot2(); j++) {
                        // The channel is set on the entry at commandCount before each command is
                        // loaded.
                        commands[commandCount].channel = ev[i];
                        scriptPosTemp += loadCommandData(script, scriptPosTemp);
                    }

                    // A built command with opcode 7 and slot4 is loaded between channels, but not
                    // after the last one.
                    if (i < node - 1) {
                        int[] newCommand = new int[]{7, view.getSlot4()};
                        loadCommandData(newCommand, 0);
                    }
                }

                // Skip past the repeated commands
                int recordsToSkip = view.getSlot2();
                // Once all channels are done, the block itself is skipped by walking slot2 command
                // sizes.
                for (short i = 0; i < recordsToSkip; i++) {
                    scriptPos += BlockRegistry.categories[script[scriptPos]] >> 2;
                }

                processScript();
            }
            default -> {
                // Skip to next command
                int cmdSize = loadCommandData(script, scriptPos);
                scriptPos += cmdSize;
                processScript();
                return;
            }
        }
    }


    public ScreenPoint getVoicePosition(int voiceId) {
        SortedNode node;
        for (node = gameState.spriteSheetA.head; node != null; ) {
            if (node.payload.id == voiceId) {
                break;
            }
            node = node.next;
        }
        // voiceId must name a node in the list.
        return node.payload.getPosition();
    }
    public SortedNode findVoice(int voiceId) {
        SortedNode node;
        for (node = gameState.spriteSheetA.head; node != null; ) {
            if (node.payload.id == voiceId) {
                return node;
            }
            node = node.next;
        }
        // Returns null for an unknown id; the sentinel head is compared too.
        return null;
    }

}
