/*
 * Keeps one shared in-memory copy of the card game's settings and in-progress match state, and
 * reads and writes it as a fixed-layout binary record through DataStore. The singleton's
 * constructor builds defaults with initFields and then calls load. load reads every field in a
 * fixed order, recomputes a checksum over the values and compares it with the sum and count stored
 * in the header; on a mismatch it throws the data away and rewrites defaults. save and load have
 * no field tags, so they must list the same fields in the same order. A separate record, handled
 * by saveCachedData and loadCachedData, stores a long and three byte arrays held in StaticBuffer's
 * static fields. Most indexed getters and setters check their range and log instead of throwing.
 */
package unnamed;

/**
 * Singleton class for saving and loading game data
 */
public class SaveData2 extends BaseComponent {

    // Singleton instance
    private static SaveData2 instance;

    // Data storage
    private SaveState state;
    /**
     * Points at a StaticBuffer whose fields are all static, so every StaticBuffer instance reads
     * and writes the same value and arrays; replacing this reference in initFields does not
     * discard the arrays.
     */
    private StaticBuffer cache;
    /**
     * Set to true only in load, when the checksum test fails; nothing else in this class clears
     * it, so it stays true for the life of this singleton.
     */
    private boolean dataBroken;

    // Constructor
    private SaveData2() {
        setTag("SaveData");
        dataBroken = false;
        // Must run before load, because load writes straight into state's arrays and would fail on
        // a null state; it also gives the defaults that remain when no stored record exists.
        initFields();
        load();
    }

    // Singleton instance accessor
    public static SaveData2 getInstance() {
        // Lazy creation: the first call builds the object, and the constructor reads storage and
        // may write to it, so that first call does I/O.
        if (instance == null) {
            instance = new SaveData2();
        }
        return instance;
    }

    // Clear instance
    public static void clearInstance() {
        // After this, the next getInstance builds a new object and reloads from storage, so any
        // unsaved changes in the old object are not carried over.
        instance = null;
    }

    // Getters
    public int getTradeRule() { return state.tradeRule; }
    public TripleTriadScene.GamePhase getGameState() { return state.gameState; }
    public TripleTriadScene.GameMode getGameMode() { return state.gameMode; }
    public TripleTriadScene.BattleResult getGameResult() { return state.gameResult; }
    public int getNpcId() { return state.npcId; }
    public int getGameRule() { return state.gameRule; }
    public CardBattleScene.Side getPlayUser() { return state.playUser; }
    public int getLastSelectedDeckNo() { return state.lastSelectedDeckNo; }
    public int getLastUnlockedNpcId() { return state.lastUnlockedNpcId; }
    public void enableExtraFlag() { state.extraFlag = true; }
    public void disableExtraFlag() { state.extraFlag = false; }
    public boolean isExtraFlag() { return state.extraFlag; }
    public void resetGame() { state.resetGame(); }
    public void resetSettings() { state.resetSettings(); }
    /**
     * The field is static in StaticBuffer, so this is the shared value. A freshly built
     * StaticBuffer sets it to -1.
     */
    public long getCachedValue() { return cache.cachedValue; }
    /**
     * Returns the shared array itself, so a caller that writes into it changes the cached data
     * directly.
     */
    public byte[] getCachedDigest() { return cache.digest; }
    public byte[] getCachedBlobA() { return cache.blobA; }
    public byte[] getCachedBlobB() { return cache.blobB; }
    public boolean isStoredFlag() { return state.storedFlag; }
    public int getExtraCounter() { return state.extraCounter; }
    /**
     * Lets callers find out that the stored record failed its checksum and was replaced with
     * defaults during load.
     */
    public boolean isDataBroken() { return dataBroken; }

    /**
     * Side selects the row by ordinal; only ordinals 0 and 1 fit the two-element array. A null
     * side throws NullPointerException at ordinal() before the check runs.
     */
    public int getTurnCount(CardBattleScene.Side side) {
        if (side.ordinal() >= 0 && side.ordinal() < 2) {
            return state.turnCounts[side.ordinal()];
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . GetTurnCount( user = %d )", side);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
        // An out-of-range side gives 0, which is also the reset value, so callers cannot tell a
        // bad side from a turn count of zero.
        return 0;
    }

    /**
     * Both the side ordinal (0 or 1) and the slot index (0 to 4) must be in range, or the lookup
     * is skipped and -1 is returned.
     */
    public int getHandCard(CardBattleScene.Side side, int index) {
        if (side.ordinal() >= 0 && side.ordinal() < 2 && index >= 0 && index < 5) {
            return state.handCards[side.ordinal()][index];
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . GetHandCard( user = %d, index = %d )", side, index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
        // -1 is also what resetGame stores in empty hand slots, so this result looks the same as
        // an empty slot.
        return -1;
    }

    // Setters
    public void setBgmVolume(int volume) { state.bgmVolume = volume; }

    /**
     * Five rival slots; an index outside 0 to 4 is logged and the write is dropped with no
     * exception.
     */
    public void setRivalCard(int index, int card) {
        if (index >= 0 && index < 5) {
            state.rivalCards[index] = card;
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . SetRivalCard( index = %d )", index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
    }

    /**
     * Nine board cells, indexes 0 to 8. The same nine-cell range is used by setFieldCard,
     * getFieldCard and getFieldColor.
     */
    public void setFieldColor(int index, TriadCard.CardOwner owner) {
        if (index >= 0 && index < 9) {
            state.fieldColors[index] = owner;
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . SetFieldColor( index = %d )", index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
    }

    /**
     * Ten flags, indexes 0 to 9; load, save and computeChecksum each walk all ten.
     */
    public void setSurfaceCard(int index, boolean flag) {
        if (index >= 0 && index < 10) {
            state.surfaceCards[index] = flag;
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . SetSurfaceCard( index = %d )", index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
    }

    public void setBattleId(long id) { state.battleId = id; }
    public void setGameMode(TripleTriadScene.GameMode mode) { state.gameMode = mode; }
    public void setGameResult(TripleTriadScene.BattleResult result) { state.gameResult = result; }
    public void setGameState(TripleTriadScene.GamePhase gameState) { state.gameState = gameState; }
    public void setMultiConnectType(TripleTriadScene.PlayerSide type) { state.multiConnectType = type; }

    /**
     * Same range rule as getHandCard. An out-of-range call changes nothing and only logs.
     */
    public void setHandCard(CardBattleScene.Side side, int index, int card) {
        if (side.ordinal() >= 0 && side.ordinal() < 2 && index >= 0 && index < 5) {
            state.handCards[side.ordinal()][index] = card;
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . SetHandCard( user = %d, index = %d )", side, index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
    }

    public void setStoredFlag(boolean flag) { state.storedFlag = flag; }

    /**
     * Copies data.length bytes into the 24-byte digest, so data must be at most 24 bytes; a longer
     * array runs past the end and throws ArrayIndexOutOfBoundsException. A shorter one leaves the
     * remaining bytes unchanged.
     */
    public void setDigest(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            state.digest[i] = data[i];
        }
    }

    /**
     * The copy stops at the shorter of length and data.length, so a short data array leaves the
     * rest of the shared blobA untouched.
     */
    public void setCachedBlobA(byte[] data, int length) {
        // Copies up to length bytes, so length must be at most 1024.
        for (int i = 0; i < length && i < data.length; i++) {
            cache.blobA[i] = data[i];
        }
    }

    public void setSeVolume(int volume) { state.seVolume = volume; }

    /**
     * Index range 0 to 8, matching the nine board cells; out-of-range writes are logged and
     * dropped.
     */
    public void setFieldCard(int index, int card) {
        if (index >= 0 && index < 9) {
            state.fieldCards[index] = card;
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . SetFieldCard( index = %d )", index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
    }

    public void setCachedValue(long value) { cache.cachedValue = value; }
    public void setPlayUser(CardBattleScene.Side user) { state.playUser = user; }

    /**
     * Same side check as getTurnCount; an out-of-range side leaves both counters unchanged.
     */
    public void setTurnCount(CardBattleScene.Side side, int count) {
        if (side.ordinal() >= 0 && side.ordinal() < 2) {
            state.turnCounts[side.ordinal()] = count;
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . SetTurnCount( user = %d )", side);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
    }

    /**
     * Stores one card id per side and slot in useDecks. Same two-by-five range check as
     * setHandCard.
     */
    public void setUseDeckCardId(CardBattleScene.Side side, int index, int cardId) {
        if (side.ordinal() >= 0 && side.ordinal() < 2 && index >= 0 && index < 5) {
            state.useDecks[side.ordinal()][index] = cardId;
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . SetUseDeckCardID( user = %d, index = %d )", side, index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
    }

    // Utility methods
    public void countBoolChange(boolean flag) {
        // A boolean adds 1 when true and 0 when false, but always bumps the count, so a flipped
        // flag changes the sum and a dropped flag changes the count.
        state.checksum += flag ? 1 : 0;
        state.checksumCount++;
    }

    /**
     * Like setCachedBlobA, but it writes the shared 512-byte blobB.
     */
    public void setCachedBlobB(byte[] data, int length) {
        for (int i = 0; i < length && i < data.length; i++) {
            // Copies up to length bytes, so length must be at most 512.
            cache.blobB[i] = data[i];
        }
    }

    /**
     * No range check here: an ordinal outside 0 to 1 throws ArrayIndexOutOfBoundsException instead
     * of logging.
     */
    public int getSwapCard(CardBattleScene.Side side) {
        return state.swapCards[side.ordinal()];
    }

    public int getUseDeckCardId(CardBattleScene.Side side, int index) {
        if (side.ordinal() >= 0 && side.ordinal() < 2 && index >= 0 && index < 5) {
            return state.useDecks[side.ordinal()][index];
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . GetUseDeckCardID( user = %d, index = %d )", side, index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
        return -1;
    }

    /**
     * Replaces all settings and match data with SaveState defaults. Because StaticBuffer's
     * constructor writes the static cachedValue, this also resets the cached value to -1, but it
     * keeps the cached byte arrays.
     */
    public void initFields() {
        state = new SaveState();
        cache = new StaticBuffer();
    }

    public void setAssetVersion(int version) { state.assetVersion = version; }

    public void addLongToChecksum(long value) {
        // Only the last three decimal digits feed the sum, and Java's remainder keeps the sign:
        // battleId 1234567 adds 567, while -1 adds -1.
        state.checksum += value % 1000;
        state.checksumCount++;
    }

    /**
     * Unlike setHandCard, this does no range check; a bad side or index throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setShuffleHand(CardBattleScene.Side side, int index, int value) {
        state.shuffleHand[side.ordinal()][index] = value;
    }

    public void load() {
        logInfo("SaveData ---------------. Load");

        // Uses the same path expression as save, so both methods address the same stored record.
        String filePath = DataStore.encodePath("TT01234567890123456789.bin");
        byte[] buffer = AppController.dataStore.readFile(filePath);

        // A null read means nothing is stored yet, and the else branch writes the current
        // defaults.
        if (buffer != null) {
            DataStore.setBuffer(buffer);
            // The first two header longs are written by save from randomId and are read here only
            // to move past them; their values are not used.
            DataStore.readLong();
            DataStore.readLong();
            // The stored count and sum are held in locals and compared only after computeChecksum
            // has rebuilt both from the fields read below.
            int checksumCount = DataStore.readInt();
            long checksum = DataStore.readLong();

            // From here the read order must match save's write order exactly, since each value is
            // taken by position; one extra or missing read shifts every later field.
            state.bgmVolume = DataStore.readInt();
            state.seVolume = DataStore.readInt();
            state.push = DataStore.readBoolean();
            state.assetVersion = DataStore.readInt();
            state.battleId = DataStore.readLong();

            for (int i = 0; i < 5; i++) {
                state.rivalCards[i] = DataStore.readInt();
            }

            state.tradeRule = DataStore.readInt();
            // Enums are stored as ordinals and mapped back through EnumUtil, so reordering a
            // constant in one of these enums changes what old records decode to.
            state.gameState = EnumUtil.getEnumConstant(TripleTriadScene.GamePhase.class, DataStore.readInt());
            state.gameMode = EnumUtil.getEnumConstant(TripleTriadScene.GameMode.class, DataStore.readInt());
            state.gameResult = EnumUtil.getEnumConstant(TripleTriadScene.BattleResult.class, DataStore.readInt());
            state.multiConnectType = EnumUtil.getEnumConstant(TripleTriadScene.PlayerSide.class, DataStore.readInt());
            state.npcId = DataStore.readInt();

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    state.handCards[i][j] = DataStore.readInt();
                }
            }

            for (int i = 0; i < 9; i++) {
                state.fieldCards[i] = DataStore.readInt();
            }

            for (int i = 0; i < 9; i++) {
                state.fieldColors[i] = EnumUtil.getEnumConstant(TriadCard.CardOwner.class, DataStore.readInt());
            }

            for (int i = 0; i < 2; i++) {
                state.turnCounts[i] = DataStore.readInt();
            }

            state.gameRule = DataStore.readInt();
            state.playUser = EnumUtil.getEnumConstant(CardBattleScene.Side.class, DataStore.readInt());

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    state.useDecks[i][j] = DataStore.readInt();
                }
            }

            for (int i = 0; i < 10; i++) {
                state.surfaceCards[i] = DataStore.readBoolean();
            }

            state.news = DataStore.readBoolean();
            state.albumSortType = DataStore.readInt();
            state.albumOrderType = DataStore.readInt();
            state.deckSortType = DataStore.readInt();
            state.deckOrderType = DataStore.readInt();
            state.cardCreateSortType = DataStore.readInt();
            state.cardCreateOrderType = DataStore.readInt();

            for (int i = 0; i < 2; i++) {
                state.swapCards[i] = DataStore.readInt();
            }

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    state.shuffleHand[i][j] = DataStore.readInt();
                }
            }

            state.lastUnlockedNpcId = DataStore.readInt();
            state.lastSelectedDeckNo = DataStore.readInt();
            state.storedFlag = DataStore.readBoolean();
            // The digest is read but computeChecksum does not cover it, and it is not checked
            // against anything here.
            state.digest = DataStore.readByteArray(24);
            state.extraFlag = DataStore.readBoolean();
            state.extraCounter = DataStore.readInt();

            // Rebuilds the sum and count from the values just read. The test below fails the
            // record when fewer values were counted than stored, or when the counts match but the
            // sums differ. For example, stored count 92 with sum 500 against a recomputed count of
            // 92 with sum 501 fails, while a recomputed count higher than the stored one passes
            // whatever the sums are.
            computeChecksum();

            // Stored checksum does not match the loaded values: reset and rewrite the save
            if (state.checksumCount < checksumCount || (state.checksum != checksum && state.checksumCount == checksumCount)) {
                logInfo("f_dataBreak!!!!!!!!!!!!");
                // Records the failure before initFields wipes the loaded values, so callers can
                // still detect it afterwards through isDataBroken.
                dataBroken = true;
                // Discards everything read so far, and save then overwrites the stored record with
                // the defaults and a matching checksum.
                initFields();
                save();
            } else {
                // On success the loaded values are only logged; state keeps the checksum fields
                // that computeChecksum just set.
                dump();
            }
        } else {
            logInfo("==========> [No Data]");
            // Writes a first record so that the next load finds data.
            save();
        }
    }

    public void setAlbumSortType(int type) { state.albumSortType = type; }
    /**
     * No range check; an ordinal outside 0 to 1 throws.
     */
    public void setSwapCard(CardBattleScene.Side side, int card) { state.swapCards[side.ordinal()] = card; }
    /**
     * Reads shuffleHand, the same array setShuffleHand writes, with no range check.
     */
    public int getFieldColorIndexValue(CardBattleScene.Side side, int index) { return state.shuffleHand[side.ordinal()][index]; }

    /**
     * Writes the whole state into one 2048-byte buffer in two passes and then stores it under the
     * same path load reads.
     */
    public void save() {
        logInfo("SaveData ---------------. Save");
        // Zeroed so the first pass writes a 0 sum and a 0 count into the header; the second pass
        // replaces them with real values.
        state.checksum = 0;
        state.checksumCount = 0;

        // Fixed size. Bytes past the last field stay zero, and load never reads them.
        byte[] buffer = new byte[2048];

        // The first pass computes the checksum, the second writes it into the header
        for (int pass = 0; pass < 2; pass++) {
            // Pointing DataStore at the same array at the start of each pass lets the second pass
            // write the same layout over the first, relying on setBuffer starting writes at the
            // buffer's beginning.
            DataStore.setBuffer(buffer);
            // These two values fill the header slots that load skips.
            DataStore.writeLong(randomId() % 5 + 1);
            DataStore.writeLong(randomId() % 5 + 1);
            // In pass 0 these are the zeros set above. In pass 1 they are the values
            // computeChecksum produced from the same fields.
            DataStore.writeInt(state.checksumCount);
            DataStore.writeLong(state.checksum);
            DataStore.writeInt(state.bgmVolume);
            DataStore.writeInt(state.seVolume);
            DataStore.writeBoolean(state.push);
            DataStore.writeInt(state.assetVersion);
            DataStore.writeLong(state.battleId);

            for (int i = 0; i < 5; i++) {
                DataStore.writeInt(state.rivalCards[i]);
            }

            DataStore.writeInt(state.tradeRule);
            // Each enum is written as its ordinal, so a null gameState, gameMode or other enum
            // field throws NullPointerException here.
            DataStore.writeInt(state.gameState.ordinal());
            DataStore.writeInt(state.gameMode.ordinal());
            DataStore.writeInt(state.gameResult.ordinal());
            DataStore.writeInt(state.multiConnectType.ordinal());
            DataStore.writeInt(state.npcId);

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    DataStore.writeInt(state.handCards[i][j]);
                }
            }

            for (int i = 0; i < 9; i++) {
                DataStore.writeInt(state.fieldCards[i]);
            }

            for (int i = 0; i < 9; i++) {
                DataStore.writeInt(state.fieldColors[i].ordinal());
            }

            for (int i = 0; i < 2; i++) {
                DataStore.writeInt(state.turnCounts[i]);
            }

            DataStore.writeInt(state.gameRule);
            DataStore.writeInt(state.playUser.ordinal());

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    DataStore.writeInt(state.useDecks[i][j]);
                }
            }

            for (int i = 0; i < 10; i++) {
                DataStore.writeBoolean(state.surfaceCards[i]);
            }

            DataStore.writeBoolean(state.news);
            DataStore.writeInt(state.albumSortType);
            DataStore.writeInt(state.albumOrderType);
            DataStore.writeInt(state.deckSortType);
            DataStore.writeInt(state.deckOrderType);
            DataStore.writeInt(state.cardCreateSortType);
            DataStore.writeInt(state.cardCreateOrderType);

            for (int i = 0; i < 2; i++) {
                DataStore.writeInt(state.swapCards[i]);
            }

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    DataStore.writeInt(state.shuffleHand[i][j]);
                }
            }

            DataStore.writeInt(state.lastUnlockedNpcId);
            DataStore.writeInt(state.lastSelectedDeckNo);
            DataStore.writeBoolean(state.storedFlag);
            // Writes 24 bytes of digest at a fixed size, matching the readByteArray(24) in load.
            DataStore.writeByteArray(state.digest, 24);
            DataStore.writeBoolean(state.extraFlag);
            DataStore.writeInt(state.extraCounter);

            // The sum is computed only once because the field values do not change between passes;
            // only the header bytes differ.
            if (pass == 0) {
                computeChecksum();
            }
        }

        String filePath = DataStore.encodePath("TT01234567890123456789.bin");
        // The buffer holds pass 1's bytes, whose header carries the checksum that load will
        // compare against.
        AppController.dataStore.writeFile(filePath, buffer);
        // Logs the values just written, as load does after a successful read.
        dump();
    }

    public void setAlbumOrderType(int type) { state.albumOrderType = type; }

    /**
     * Builds the sum and count that save stores and that load checks. It adds each value except
     * the digest, in the same order as the save layout but with storedFlag counted just before
     * extraFlag. The order does not change the sum, but the number of calls (92) sets
     * checksumCount, so adding or removing a saved field here changes the count that load
     * compares.
     */
    public void computeChecksum() {
        state.checksum = 0;
        state.checksumCount = 0;

        // Each int adds value % 1000 and one to the count. For example, bgmVolume 100 and seVolume
        // 100 together add 200 and 2.
        addToChecksum(state.bgmVolume);
        addToChecksum(state.seVolume);
        countBoolChange(state.push);
        addToChecksum(state.assetVersion);
        // battleId is a long, so it goes through the long overload, which also keeps only three
        // digits.
        addLongToChecksum(state.battleId);

        for (int i = 0; i < 5; i++) {
            addToChecksum(state.rivalCards[i]);
        }

        addToChecksum(state.tradeRule);
        // Enums add their ordinal. With a null enum field this throws NullPointerException, as
        // save does.
        addToChecksum(state.gameState.ordinal());
        addToChecksum(state.gameMode.ordinal());
        addToChecksum(state.gameResult.ordinal());
        addToChecksum(state.multiConnectType.ordinal());
        addToChecksum(state.npcId);

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                addToChecksum(state.handCards[i][j]);
            }
        }

        for (int i = 0; i < 9; i++) {
            addToChecksum(state.fieldCards[i]);
        }

        for (int i = 0; i < 9; i++) {
            addToChecksum(state.fieldColors[i].ordinal());
        }

        for (int i = 0; i < 2; i++) {
            addToChecksum(state.turnCounts[i]);
        }

        addToChecksum(state.gameRule);
        addToChecksum(state.playUser.ordinal());

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                addToChecksum(state.useDecks[i][j]);
            }
        }

        for (int i = 0; i < 10; i++) {
            // Each of the ten flags adds at most 1 and always adds one to the count.
            countBoolChange(state.surfaceCards[i]);
        }

        countBoolChange(state.news);
        addToChecksum(state.albumSortType);
        addToChecksum(state.albumOrderType);
        addToChecksum(state.deckSortType);
        addToChecksum(state.deckOrderType);
        addToChecksum(state.cardCreateSortType);
        addToChecksum(state.cardCreateOrderType);

        for (int i = 0; i < 2; i++) {
            addToChecksum(state.swapCards[i]);
        }

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                addToChecksum(state.shuffleHand[i][j]);
            }
        }

        addToChecksum(state.lastUnlockedNpcId);
        addToChecksum(state.lastSelectedDeckNo);
        // storedFlag and extraFlag are counted together here, although extraFlag comes after the
        // digest in the saved layout; since a sum has no order, the result is unchanged.
        countBoolChange(state.storedFlag);
        countBoolChange(state.extraFlag);
        addToChecksum(state.extraCounter);
    }

    public void setDeckSortType(int type) { state.deckSortType = type; }

    public void saveCachedData() {
        // Writes cachedValue, then the 1024, 512 and 24 byte arrays, into a fresh 2048-byte
        // buffer. It has its own file, separate from the main save file.
        byte[] buffer = new byte[2048];
        // Starts a new buffer, so this record never overlaps the main save buffer built in save.
        DataStore.setBuffer(buffer);

        DataStore.writeLong(cache.cachedValue);
        DataStore.writeByteArray(cache.blobA, 1024);
        DataStore.writeByteArray(cache.blobB, 512);
        DataStore.writeByteArray(cache.digest, 24);

        // A different path from the main record, so load and save never touch this data.
        String filePath = DataStore.encodePath("TT98765432109876543210.bin");
        AppController.dataStore.writeFile(filePath, buffer);
    }

    /**
     * Reads back what saveCachedData wrote, in the same order. Returns false when there is no file.
     */
    public boolean loadCachedData() {
        // The path matches the one in saveCachedData.
        byte[] buffer = AppController.dataStore.readFile(DataStore.encodePath("TT98765432109876543210.bin"));
        if (buffer == null) {
            return false;
        }
        DataStore.setBuffer(buffer);
        // The read order must match saveCachedData: the long first, then 1024, 512 and 24 bytes.
        cache.cachedValue = DataStore.readLong();
        // These assignments rebind the static fields, so every StaticBuffer sees the arrays just
        // loaded.
        cache.blobA = DataStore.readByteArray(1024);
        cache.blobB = DataStore.readByteArray(512);
        cache.digest = DataStore.readByteArray(24);
        return true;
    }

    public void setDeckOrderType(int type) { state.deckOrderType = type; }

    /**
     * Writes a readable log of settings and match state; load calls it after a successful read,
     * and save calls it after every write.
     */
    public void dump() {
        logInfo("[ Dump ]_________________________________________________________");
        logInfo("<SETTING>");
        logInfo("BGMVolume    = %d", state.bgmVolume);
        logInfo("SeVolume     = %d", state.seVolume);
        logInfo("push         = %d", state.push ? 1 : 0);
        logInfo("AssetVersion = %d", state.assetVersion);
        logInfo("news         = %d", state.news ? 1 : 0);
        logInfo("albumSortType          = %d", state.albumSortType);
        logInfo("albumOrderType         = %d", state.albumOrderType);
        logInfo("deckSortType           = %d", state.deckSortType);
        logInfo("deckOrderType          = %d", state.deckOrderType);
        logInfo("cardCreateSortType     = %d", state.cardCreateSortType);
        logInfo("cardCreateOrderType    = %d", state.cardCreateOrderType);
        logInfo("lastUnlockedNpcID      = %d", state.lastUnlockedNpcId);
        logInfo("lastSelectedDeckNo     = %d", state.lastSelectedDeckNo);
        logInfo("");
        logInfo("<GAME>");
        logInfo("battleID   = %d", state.battleId);
        logInfo("rivalCards = %d, %d, %d, %d, %d", state.rivalCards[0], state.rivalCards[1], state.rivalCards[2], state.rivalCards[3], state.rivalCards[4]);

        // The format string is built up label by label, and its %d is filled with the raw gameRule
        // value when it is logged below.
        String rule = "gameRule(%d) = { ";
        for (int i = 0; i < 9; i++) {
            // Tests bits 0 to 8 one at a time. gameRule 12 (binary 1100) sets bits 2 and 3, giving
            // "gameRule(12) = { SAME,PLUS,}". Bits above 8 are not labelled.
            if ((state.gameRule & (1 << i)) != 0) {
                switch (i) {
                    case 0: rule += "OPEN_FULL,"; break;
                    case 1: rule += "OPEN_RANDOM,"; break;
                    case 2: rule += "SAME,"; break;
                    case 3: rule += "PLUS,"; break;
                    case 4: rule += "RANDOM_DRAW,"; break;
                    case 5: rule += "REVOLUTION,"; break;
                    case 6: rule += "ACE_KILLER,"; break;
                    case 7: rule += "RANDOM_SWAP,"; break;
                    case 8: rule += "RANDOM,"; break;
                }
            }
        }
        // The trailing comma after the last label stays in the output.
        logInfo(rule + "}", state.gameRule);

        logInfo("tradeRule  = %d", state.tradeRule);

        // A gameState that matches none of these four constants logs nothing.
        if (state.gameState == TripleTriadScene.GamePhase.NONE) {
            logInfo("gameState = GAME_STATE_NONE");
        } else if (state.gameState == TripleTriadScene.GamePhase.PLAY) {
            logInfo("gameState = GAME_STATE_PLAY");
        } else if (state.gameState == TripleTriadScene.GamePhase.RESULT) {
            logInfo("gameState = GAME_STATE_RESULT");
        } else if (state.gameState == TripleTriadScene.GamePhase.READY) {
            logInfo("gameState = GAME_STATE_READY");
        }

        if (state.gameMode == TripleTriadScene.GameMode.SINGLE) {
            logInfo("gameMode = GAME_MODE_SINGLE");
        } else if (state.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH) {
            logInfo("gameMode = GAME_MODE_MULTI_BLUETOOTH");
        } else if (state.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
            logInfo("gameMode = GAME_MODE_MULTI_GAMESERVICE");
        } else if (state.gameMode == TripleTriadScene.GameMode.DEBUG) {
            logInfo("gameMode = GAME_MODE_DEBUG");
        } else {
            // This branch also covers UNSET, the value resetGame stores, so a freshly reset state
            // logs "NONE".
            logInfo("gameMode = NONE");
        }

        if (state.gameResult == TripleTriadScene.BattleResult.NONE) {
            logInfo("gameResult = GAME_RESULT_NONE");
        } else if (state.gameResult == TripleTriadScene.BattleResult.WIN) {
            logInfo("gameResult = GAME_RESULT_WIN");
        } else if (state.gameResult == TripleTriadScene.BattleResult.DRAW) {
            logInfo("gameResult = GAME_RESULT_DRAW");
        } else if (state.gameResult == TripleTriadScene.BattleResult.LOSE) {
            logInfo("gameResult = GAME_RESULT_LOSE");
        }

        if (state.multiConnectType == TripleTriadScene.PlayerSide.NONE) {
            logInfo("multiConnectType = MULTI_CONNECT_TYPE_NONE");
        } else if (state.multiConnectType == TripleTriadScene.PlayerSide.HOST) {
            logInfo("multiConnectType = MULTI_CONNECT_TYPE_HOST");
        } else if (state.multiConnectType == TripleTriadScene.PlayerSide.GUEST) {
            logInfo("multiConnectType = MULTI_CONNECT_TYPE_GUEST");
        }

        logInfo("npcID  = %d", state.npcId);
        logInfo("handCards[ USER_PLAYER ] = { %d, %d, %d, %d, %d }", state.handCards[0][0], state.handCards[0][1], state.handCards[0][2], state.handCards[0][3], state.handCards[0][4]);
        logInfo("handCards[ USER_RIVAL ] = { %d, %d, %d, %d, %d }", state.handCards[1][0], state.handCards[1][1], state.handCards[1][2], state.handCards[1][3], state.handCards[1][4]);

        for (int i = 0; i < 9; i++) {
            logInfo("fieldCards[ %d ] = %d", i, state.fieldCards[i]);
        }

        for (int i = 0; i < 9; i++) {
            // Logs owners as ordinals, so a null cell throws NullPointerException.
            logInfo("fieldColors[ %d ] = %d", i, state.fieldColors[i].ordinal());
        }

        for (int i = 0; i < 2; i++) {
            logInfo("turnCounts[ %d ] = %d", i, state.turnCounts[i]);
        }

        logInfo("playUser  = %d", state.playUser.ordinal());
        logInfo("useDecks[ USER_PLAYER ] = { %d, %d, %d, %d, %d }", state.useDecks[0][0], state.useDecks[0][1], state.useDecks[0][2], state.useDecks[0][3], state.useDecks[0][4]);
        logInfo("useDecks[ USER_RIVAL ] = { %d, %d, %d, %d, %d }", state.useDecks[1][0], state.useDecks[1][1], state.useDecks[1][2], state.useDecks[1][3], state.useDecks[1][4]);

        for (int i = 0; i < 2; i++) {
            logInfo("swapCards[ %d ] = %d", i, state.swapCards[i]);
        }

        logInfo("shuffleHand[ USER_PLAYER ] = { %d, %d, %d, %d, %d }", state.shuffleHand[0][0], state.shuffleHand[0][1], state.shuffleHand[0][2], state.shuffleHand[0][3], state.shuffleHand[0][4]);
        logInfo("shuffleHand[ USER_RIVAL ] = { %d, %d, %d, %d, %d }", state.shuffleHand[1][0], state.shuffleHand[1][1], state.shuffleHand[1][2], state.shuffleHand[1][3], state.shuffleHand[1][4]);
        logInfo("_________________________________________________________[ Dump ]");
    }

    public void setCardCreateSortType(int type) { state.cardCreateSortType = type; }
    public int getBgmVolume() { return state.bgmVolume; }
    public void setCardCreateOrderType(int type) { state.cardCreateOrderType = type; }
    public int getSeVolume() { return state.seVolume; }

    /**
     * Five rival slots; an out-of-range index gives -1, the same value resetGame stores for an
     * empty slot.
     */
    public int getRivalCard(int index) {
        if (index >= 0 && index < 5) {
            return state.rivalCards[index];
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . GetRivalCard( index = %d )", index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
        return -1;
    }

    public void enablePush() { state.push = true; }
    public void setTradeRule(int rule) { state.tradeRule = rule; }
    public void disablePush() { state.push = false; }
    public void setNpcId(int npcId) { state.npcId = npcId; }

    /**
     * Index range 0 to 8. -1 is returned both for a bad index and for an empty cell after
     * resetGame.
     */
    public int getFieldCard(int index) {
        if (index >= 0 && index < 9) {
            return state.fieldCards[index];
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . GetFieldCard( index = %d )", index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
        return -1;
    }

    public boolean isPush() { return state.push; }

    /**
     * The fallback for a bad index is NONE, the same value resetGame puts in every cell.
     */
    public TriadCard.CardOwner getFieldColor(int index) {
        if (index >= 0 && index < 9) {
            return state.fieldColors[index];
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . GetFieldColor( index = %d )", index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
        return TriadCard.CardOwner.NONE;
    }

    public void enableNews() { state.news = true; }
    public void disableNews() { state.news = false; }

    /**
     * The value is a bit set, which dump decodes bit by bit.
     */
    public void setGameRule(int rule) {
        logInfo("SetGameRule( %d )", rule);
        state.gameRule = rule;
    }

    public boolean isNews() { return state.news; }

    /**
     * A bad index reads as false, the same as an unset flag.
     */
    public boolean isSurfaceCard(int index) {
        if (index >= 0 && index < 10) {
            return state.surfaceCards[index];
        } else {
            logInfo("*************************************************************");
            logInfo("*************************************************************");
            logInfo("ERROR:SaveData Overflow Param . IsSurfaceCard( index = %d )", index);
            logInfo("*************************************************************");
            logInfo("*************************************************************");
        }
        return false;
    }

    public void setLastSelectedDeckNo(int deckNo) { state.lastSelectedDeckNo = deckNo; }
    public void setLastUnlockedNpcId(int npcId) { state.lastUnlockedNpcId = npcId; }
    public int getAssetVersion() { return state.assetVersion; }
    public void setExtraCounter(int count) { state.extraCounter = count; }
    public int getAlbumSortType() { return state.albumSortType; }

    /**
     * Same rule as addLongToChecksum for int values: 1234 adds 234, and -1 adds -1. Each call adds
     * exactly one to the count.
     */
    public void addToChecksum(int value) {
        state.checksum += value % 1000;
        state.checksumCount++;
    }

    public int getAlbumOrderType() { return state.albumOrderType; }
    public int getDeckSortType() { return state.deckSortType; }
    public int getDeckOrderType() { return state.deckOrderType; }
    public int getCardCreateSortType() { return state.cardCreateSortType; }
    public int getCardCreateOrderType() { return state.cardCreateOrderType; }
    public long getBattleId() { return state.battleId; }

    /**
     * Save state class containing all game data
     */
    public static class SaveState {
        /**
         * Holds every persisted field. save, load and computeChecksum all go through these fields,
         * so a new field must be added to all three to be stored and checked.
         */
        private int bgmVolume;
        private int seVolume;
        private boolean push;
        private int assetVersion;
        private boolean news;
        private long battleId;
        private int[] rivalCards = new int[5];
        private int tradeRule;
        private TripleTriadScene.GamePhase gameState;
        private TripleTriadScene.GameMode gameMode;
        private TripleTriadScene.BattleResult gameResult;
        private TripleTriadScene.PlayerSide multiConnectType;
        private int npcId;
        private int[][] handCards = new int[2][5];
        private int[] fieldCards = new int[9];
        private TriadCard.CardOwner[] fieldColors = new TriadCard.CardOwner[9];
        private int[] turnCounts = new int[2];
        private int gameRule;
        private CardBattleScene.Side playUser;
        private int[][] useDecks = new int[2][5];
        private boolean[] surfaceCards = new boolean[10];
        private int albumSortType;
        private int albumOrderType;
        private int deckSortType;
        private int deckOrderType;
        private int cardCreateSortType;
        private int cardCreateOrderType;
        private int[] swapCards = new int[2];
        private int[][] shuffleHand = new int[2][5];
        private int lastUnlockedNpcId;
        private int lastSelectedDeckNo;
        private boolean extraFlag;
        private int extraCounter;
        private boolean storedFlag;
        /**
         * Both are rebuilt by computeChecksum before they are written or compared. Neither is read
         * from storage directly: load keeps the stored pair in locals.
         */
        private int checksumCount;
        private long checksum;
        /**
         * Fixed at 24 bytes, the size save writes and load reads.
         */
        private byte[] digest = new byte[24];

        /**
         * Unlike resetSettings, this leaves the sort and order fields, lastUnlockedNpcId,
         * lastSelectedDeckNo and extraCounter at Java's default 0. A first-run record therefore
         * has albumSortType 0 and lastUnlockedNpcId 0 rather than 1 and -1.
         */
        public SaveState() {
            bgmVolume = 100;
            seVolume = 100;
            push = true;
            assetVersion = 0;
            news = true;
            resetGame();
            storedFlag = false;
            checksum = 0;
            checksumCount = 0;
        }

        /**
         * Restores settings, then clears the match through resetGame. It leaves extraCounter and
         * digest as they were.
         */
        public void resetSettings() {
            bgmVolume = 100;
            seVolume = 100;
            push = true;
            assetVersion = 0;
            news = true;
            albumSortType = 1;
            albumOrderType = 5;
            deckSortType = 0;
            deckOrderType = 5;
            cardCreateSortType = 0;
            cardCreateOrderType = 5;
            lastUnlockedNpcId = -1;
            lastSelectedDeckNo = 0;
            checksum = 0;
            checksumCount = 0;
            resetGame();
            storedFlag = false;
        }

        /**
         * Clears only the match data; volumes, sort choices, storedFlag and extraCounter are not
         * changed.
         */
        public void resetGame() {
            battleId = 0;

            for (int i = 0; i < 5; i++) {
                // -1 marks an empty slot here and in every card array below, and bounded getters
                // also return it for bad indexes.
                rivalCards[i] = -1;
            }

            // -1 is used as "no trade rule", while gameRule uses 0, meaning no bits set.
            tradeRule = -1;
            gameState = TripleTriadScene.GamePhase.NONE;
            gameMode = TripleTriadScene.GameMode.UNSET;
            gameResult = TripleTriadScene.BattleResult.NONE;
            multiConnectType = TripleTriadScene.PlayerSide.NONE;
            npcId = -1;

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    handCards[i][j] = -1;
                }
            }

            for (int i = 0; i < 9; i++) {
                fieldCards[i] = -1;
                fieldColors[i] = TriadCard.CardOwner.NONE;
            }

            for (int i = 0; i < 2; i++) {
                turnCounts[i] = 0;
            }

            gameRule = 0;
            playUser = CardBattleScene.Side.PLAYER;

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    useDecks[i][j] = -1;
                    // Each side's shuffle order starts as the identity 0, 1, 2, 3, 4.
                    shuffleHand[i][j] = j;
                }
            }

            for (int i = 0; i < 10; i++) {
                surfaceCards[i] = false;
            }

            for (int i = 0; i < 2; i++) {
                swapCards[i] = -1;
            }

            // Cleared with the match, so a game reset also turns extraFlag off.
            extraFlag = false;
        }
    }

    /**
     * Static buffer for caching data
     */
    public static class StaticBuffer {
        /**
         * Static, so there is one copy for the whole program no matter how many StaticBuffer
         * objects exist; SaveData2 reaches the fields through its cache reference.
         */
        private static long cachedValue;
        private static byte[] blobA = new byte[1024];
        private static byte[] blobB = new byte[512];
        private static byte[] digest = new byte[24];

        public StaticBuffer() {
            // Runs on each construction, including each initFields call, and resets the shared
            // value to -1 without touching the three arrays.
            cachedValue = -1;
        }
    }
}
