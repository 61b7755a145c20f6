package unnamed;

public class SaveDataLoader {

    public static boolean isSaveAvailable()
    {
        return FirstLoadState.checkSupported();
    }

    /**
     * Results come back through the first element of each array. hasSave and hasSlot become 1
     * when any of the first three slots is enabled. hasSuspend is only ever set to 1 here, so the
     * caller must clear it first. Returns true only when the manager result is 0 and verification
     * passes.
     */
    public static boolean loadSaveData(int[] hasSave, int[] hasSlot, int[] hasSuspend)
    {
        boolean res = false;

        // Set to 1 for the whole load and reset to 0 on both the success and failure paths.
        BitUtil.setSharedValue(1);

        SaveFile gSaveFile = new SaveFile();

        // Reads 1024 bytes starting at 0x8400.
        byte[] mem = SaveDataLoader.readSaveBytes(new BufferChunkC(), 0x8400, 1024);

        if (mem != null)
        {
            StridedByteBuffer buf = new StridedByteBuffer(mem, 0);
            gSaveFile.load(buf);
        }

        hasSave[0] = 0;
        hasSlot[0] = 0;

        int status = Engine.getInstance().getSaveManager().getResult();
        if (status == 0)
        {
            SaveDataHolder holder = new SaveDataHolder(gSaveFile);

            // a positive check result marks the save data as unusable
            if (holder.verifyData())
            {
                status = -1;
            }
        }

        // On failure the game bits are reset and play restarts from the start level.
        if (status != 0)
        {
            hasSave[0] = 0;
            hasSlot[0] = 0;

            GameState4.getGame().resetBits();

            LevelState.setLevel(LocaleUtil.getRegion());
            GameState4.getGame().refreshRender();
        }
        else
        {
            SaveSystemBlock head = gSaveFile.header;

            if (head == null)
            {
                Assert.check(false, " failed new");
            }

            head.setFromBytes(mem);

            GameState4.getGame().refreshRender();
            GameState4.getGame().lastIndex = head.getLevel();

            hasSlot[0] = 0;

            SaveState[] slots = gSaveFile.slots;

            // Only slots 0..2 are checked, so slots needs at least three entries.
            for (int i = 0; i < 3; ++i)
            {
                if (slots[i].enabled)
                {
                    hasSave[0] = 1;
                    hasSlot[0] = 1;
                    break;
                }
            }

            for (int i = 0; i < 1; ++i)
            {
                SaveDataHolder holder = new SaveDataHolder(gSaveFile);
                SaveState block = holder.getInterruptBlock(i);

                if (block.enabled)
                {
                    hasSuspend[0] = 1;
                    break;
                }
            }

            res = true;
        }

        BitUtil.setSharedValue(0);

        return res;
    }

    private static byte[] readSaveBytes(ByteDataSource core, int offset, int length)
    {
        byte[] data = null;

        boolean retry = true;

        // Blocks the caller, polling once per frame until the manager is idle. The read repeats
        // without limit while the utility reports state 2 with a non-zero error. Retries pass the
        // previous pass's data to the sink.
        do {
            ByteBufferSink buf = new ByteBufferSink();

            buf.init(0, false);
            buf.onReadBytes(0, data, offset, length);

            SaveManager mgr = Engine.getInstance().getSaveManager();

            mgr.start(2, (byte[]) null, offset);
            mgr.prepareState();

            if (core.start(buf) != 0)
            {
                Assert.check(false, "gCheckSaveData() failed utility init start");
            }

            boolean done = false;

            while (!done)
            {
                GameLoop.pause();

                GameLoop.waitWhilePaused();

                mgr.process();

                if (mgr.isIdle())
                {
                    done = true;
                }
            }

            data = mgr.getData();

            int status = core.getStatus();

            // read again only when the utility finished in state 2 with an error
            retry = status != 2 ? false : core.getDetail() != 0;
        } while (retry);

        return (data);
    }
}
