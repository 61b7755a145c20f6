/*
 * Plays one scripted effect at a time through a SequenceEffectPlayer. load() obtains the archive
 * handle. start() maps an effect code to an id 1 to 22, inflates that id's archive, builds the
 * player from its .ana entry, and stops and fires each channel. Each update(), while
 * setActive(true) holds, then runs opcodes until an advance or end opcode. Draw records give
 * tracks countdowns. advanceFrame releases the tracks and delivers scheduled slot params into the
 * setParams array, and once no track is pending the script reaches its 0, which calls stop().
 */
package unnamed;

class MenuEffectPlayer implements EffectFileTable {
    // trailing numbers: effect codes accepted by start() for each entry
    private static final String[][] EFFECT_KEYS = {
        { "m_mkearu" },    // 1
        { "m_mkearua" },   // 9
        { "m_mkearuda" },  // 17
        { "m_mkearuga" },  // 25
        { "m_heal" },      // 12
        { "m_heala" },     // 20
        { "m_laheala" },   // 28
        { "m_alayz" },     // 18
        { "m_alayz" },     // 29
        { "m_poiz" },      // 13
        { "m_stona" },     // 21
        { "m_mkearu" },    // 22
        { "m_mkearu" },    // 51
        { "m_ether" },     // 94
        { "m_ether_t" },   // 95
        { "m_ether_d" },   // 96
        { "m_erikusa" },   // 97
        { "m_lerikusa" },  // 98
        { "m_bann" },      // 99
        { "m_hpup" },      // 100
        { "m_mpup" },      // 103
        { "m_stup" }       // 104
    };

    private int phase;
    private int trackCount;
    private int[] paramBuffer;
    private long[] scriptData;
    private int scriptPos;
    private EffectTrack[] tracks;
    private EffectSlot[] slots;
    private int effectId;
    private int pckHandle;
    private boolean loaded;
    private boolean active;
    private StridedByteBuffer stream;
    private SequenceEffectPlayer player;
    private short frameCount;

    public MenuEffectPlayer()
    {
        // Sixteen tracks and sixteen slots are allocated once; drawFrame adds a track per draw
        // record, so a script may hold at most 16 draw records.
        tracks = new EffectTrack[16];
        for (int i = 0; i < tracks.length; i++)
        {
            tracks[i] = new EffectTrack();
        }
        slots = new EffectSlot[16];
        for (int j = 0; j < slots.length; j++)
        {
            slots[j] = new EffectSlot();
        }
        effectId = 0;
        pckHandle = 0;
        loaded = false;
        active = false;

        stream = null;
        player = null;
        frameCount = 0;
    }

    /**
     * Returns 0 for codes not listed. For example, code 12 gives 5, which selects healScriptA,
     * muef_heal.pck and m_heal.ana.
     */
    private int mapEffectIndex(int effectSlot)
    {
        switch (effectSlot)
        {
        case 1: return 1;
        case 9: return 2;
        case 17: return 3;
        case 25: return 4;
        case 12: return 5;
        case 20: return 6;
        case 28: return 7;
        case 18: return 8;
        case 29: return 9;
        case 13: return 10;
        case 21: return 11;
        case 22: return 12;
        case 51: return 13;
        case 94: return 14;
        case 95: return 15;
        case 96: return 16;
        case 97: return 17;
        case 98: return 18;
        case 99: return 19;
        case 100: return 20;
        case 103: return 21;
        case 104: return 22;
        default: return 0;
        }
    }

    /**
     * Searches the stream field, so it must run after start() has inflated that field. The entry's
     * checksum goes to outPckOffset[0], and the returned buffer reads stream's data from the
     * entry's offset.
     */
    private StridedByteBuffer openStream(String filePath, StridedByteBuffer basePckFile, int[] outPckOffset)
    {
        String[] pathBuf = new String[1];
        int hash = FileLoader.hashName(filePath, pathBuf);
        EntryHeader node = FileLoader.findEntryInStream(pathBuf[0], hash, stream);

        if (outPckOffset != null)
        {
            outPckOffset[0] = node.checksum;
        }

        StridedByteBuffer stream2 = new StridedByteBuffer(stream.getData(), node.offset);
        return stream2;
    }

    /**
     * Every script opens with opcode 1, so the update argument replaces start()'s phase, except
     * for ids 5, 6, 7 and 18, which pin it to 0. For other ids the argument must be 0 to 3,
     * because drawFrame indexes pckOffsets with it.
     */
    private void processStep(short delta)
    {
        phase = (int)delta;

        switch (effectId)
        {
        case 18:
            phase = 0;
            break;

        case 5:
        case 6:
        case 7:
            phase = 0;
            break;
        }

        scriptPos += 2;
    }

    private void drawFrame()
    {
        EffectFrame frame = new EffectFrame(scriptData, scriptPos);
        player.setFrame(trackCount, 0);

        // For heal's first record at phase 0: 0 + 50 + 22 - 240 = -168, and 18 + 16 + 26 - 160 =
        // -100.
        player.setPosition(
            trackCount,
            frame.height + 50L + 22L + -240.0F,
            pckOffsets[phase] + frame.offsetX + 26L + -160.0F
        );

        player.setSpeed(trackCount, (float)0.0);

        if (frame.flags != 0L)
        {
            player.setVelocity(trackCount, -1.0F, 1.0F);
        }

        // posY is how many advanceFrame calls this track waits before release; heal's fifth record
        // waits 49.
        tracks[trackCount].countdown = (int)frame.posY;
        tracks[trackCount].state = 0;
        trackCount++;
        scriptPos += 10;
    }

    private void startSlot()
    {
        // Passes the engine the value already in paramBuffer[0], so setParams must have run first.
        // The new param is delivered only later, by advanceFrame.
        Engine.getInstance().setEffectParam(paramBuffer[0]);
        ScriptHeader header = new ScriptHeader(scriptData, scriptPos);

        // Takes the first free slot; if all sixteen are busy, the record is still consumed but
        // nothing is scheduled.
        for (int i = 0; i < slots.length; i++)
        {
            if (slots[i].timer == 0)
            {
                slots[i].timer = (int)(header.extra + 1L);
                slots[i].param = (int)header.arg;
                break;
            }
        }

        scriptPos += ScriptHeader.ENTRY_SIZE / 4;
    }

    private void advanceFrame()
    {
        boolean allDone = false;

        // Goes newest track first. A pending countdown is decremented, and a track that has
        // reached zero in state 0 is reset and killed once, then moved to state 1.
        for (int i = trackCount - 1; i >= 0; i--)
        {
            if (tracks[i].countdown != 0)
            {
                tracks[i].countdown--;
            }
            else if (tracks[i].state == 0 && player != null)
            {
                player.reset(i);
                player.kill(i);
                tracks[i].state = 1;
            }

            // allDone turns true whenever a track is still counting down or not finished, so it
            // stays false only when every track is finished or none exist. Finished tracks are
            // fired and stopped on every call.
            if (tracks[i].state != 0 && player.isFinished(i, 0))
            {
                player.fire(i);
                player.stop(i);
            }
            else
            {
                allDone = true;
            }
        }

        for (int i = 0; i < slots.length; i++)
        {
            if (slots[i].timer != 0)
            {
                // A slot at 1 writes its param into the shared paramBuffer and frees itself.
                if (slots[i].timer == 1)
                {
                    paramBuffer[0] = slots[i].param;
                    slots[i].timer = 0;
                }
                else
                {
                    slots[i].timer--;
                }
            }
        }

        // Stepping past opcode 4 lets the next update reach the closing 0; otherwise the position
        // stays on 4 and advanceFrame repeats.
        if (allDone == false)
        {
            scriptPos += 2 - 1;
        }
    }

    public void start(int effectSlot, int phase)
    {
        effectId = mapEffectIndex(effectSlot);

        // Unknown codes, and ids 12 and 13 (codes 22 and 51), return before anything is loaded.
        if (effectId == 0 || effectId == 12 || effectId == 13) return;

        scriptPos = 0;
        scriptData = EffectScriptTable.scriptTable[effectId - 1];
        this.phase = phase;
        trackCount = 0;

        for (int i = 0; i < slots.length; i++)
        {
            slots[i].timer = 0;
            slots[i].param = 0;
        }

        int[] pckOffset = new int[1];
        Engine engine = Engine.getInstance();
        StridedByteBuffer basePckFile = engine.loadBitmap(pckHandle, pckFileNames[effectId - 1], pckOffset);
        // The little-endian int at byte 4 of the archive sizes the inflate buffer.
        int uncompressedLen = basePckFile.getIntLE(4);
        stream = new StridedByteBuffer(new byte[uncompressedLen], 0);
        UncompressWorker.inflate(basePckFile, stream);
        player = null;

        long frameTotal = scriptData[scriptPos + 1];
        int frames = (int)frameTotal;
        frameCount = (short)frames;
        String analysisFile = EFFECT_KEYS[effectId - 1][0] + ".ana";

        int[] outPckOffset = new int[1];
        StridedByteBuffer basePckFile2 = openStream(analysisFile, stream, outPckOffset);
        player = new SequenceEffectPlayer(basePckFile2, outPckOffset[0], 3, 1);

        if (player == null)
        {
            Assert.check(false, "failed new");
        }

        // One row per id, and each row has as many entries as that script's frame count; for
        // example, row 9 has 13 entries for stonaScriptA.
        int[][] envType = {
            {0}, {0}, {0}, {0},
            {0, 0, 0, 0, 1, 1, 1, 1},
            {0, 0, 0, 0, 1, 1, 1, 1},
            {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1},
            {0, 1, 2, 2},
            {0, 0, 1, 2, 3, 2, 3, 4, 4, 4, 4, 4, 4},
            {0, 0, 1, 1},
            {1, 1, 1, 0},
            {0},
            {0},
            {0},
            {0},
            {0},
            {0},
            {0, 1, 0, 1, 0, 1, 0, 1, 2, 2, 2, 2},
            {0, 0, 1, 1},
            {0},
            {0},
            {0}
        };

        player.spawn(frames, envType[effectId - 1], 12, 3, 1);

        for (int i = 0; i < frameTotal; i++)
        {
            player.stop(i);
            player.fire(i);
        }
    }

    /**
     * Keeps the caller's array, not a copy: startSlot reads index 0, and advanceFrame writes
     * delivered params into it.
     */
    public void setParams(DrawList drawList, int[] params)
    {
        this.paramBuffer = params;
    }

    public void update(short deltaTime)
    {
        // dispose() zeroes effectId, so after it update does nothing until start() sets a new id.
        if (effectId == 0 || active == false)
        {
            return;
        }

        // script opcodes: 0 end, 1 set phase, 2 draw frame, 3 start slot, 4 advance frame
        while (true)
        {
            // Opcodes 1 to 3 continue in the same call, so the first update runs everything up to
            // the first 4, and later calls run one advance each.
            switch ((int)scriptData[scriptPos])
            {
            case 0: stop(); return;
            case 1: processStep(deltaTime); break;
            case 2: drawFrame(); break;
            case 3: startSlot(); break;
            case 4: advanceFrame(); return;
            default: return;
            }
        }
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isActive()
    {
        return active;
    }

    /** Active with an effect that start() loaded: codes it does not play never become playing. */
    public boolean isPlaying()
    {
        return active && player != null;
    }

    public void release()
    {
        dispose();
        unload();
    }

    public void stop()
    {
        if (player != null)
        {
            for (int i = 0; i < (int)frameCount; i++)
            {
                player.fire(i);
                player.stop(i);
            }
        }

        trackCount = 0;
        scriptPos = 0;
        active = false;
    }

    /**
     * Zeroing effectId makes update return at once; the archive handle from load() is kept for the
     * next start().
     */
    public void dispose()
    {
        effectId = 0;

        if (player != null)
        {
            player.release();
            player = null;
        }

        stream = null;
    }

    /**
     * On failure pckHandle stays 0 and loaded stays false, so unload() skips it.
     */
    public void load()
    {
        pckHandle = Engine.getInstance().loadResource(3, "muef_effect.pck");

        if (pckHandle == 0)
        {
            Assert.check(false, "CFF1_CAMP_EFECT::LoadEffectPck() faild load pck ");
            return;
        }

        loaded = true;
    }

    public void unload()
    {
        if (loaded)
        {
            Engine.getInstance().setResourceLocked(pckHandle, false);
            pckHandle = 0;
            loaded = false;
        }
    }
}
