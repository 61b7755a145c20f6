/*
 * Holds the player's card collection, decks, battle records, achievements and tutorial progress in
 * one shared instance, created lazily by getInstance and discarded by reset. load copies values
 * from a JSON tree section by section. Each section and array is optional, and a missing one
 * leaves current values in place; a present array first empties the matching collection. Purchase
 * and reward date maps are stored separately in the data store as JSON arrays of ID/dt objects
 * through paired load and save methods. dump writes counters and the rule lists to the log.
 */
package unnamed;

public class PlayerData extends Node2 {
    /**
     * True only when the loaded flag equals 1.
     */
    public boolean birthYearRegistered;  // isBirthYearMonthRegistered flag
    public boolean unusedFlagU;
    public boolean unusedFlagV;
    public int singleSerialMaxWin;
    /**
     * The row is the loaded deckNo and the column is slot 0 to 4; load resets all 25 cells to -1
     * before filling them.
     */
    public int[][] deckCards;            // 5-deck × 5-slot card ID grid; -1 = empty
    public int[] tutorialFlags;
    /**
     * Starts at -1 and is not changed by load.
     */
    public int activeDeckNo;
    /**
     * Card ID to owned count, replaced as a whole when a card array is loaded.
     */
    public IntLongMap cardCounts;
    /**
     * Card ID to the lastGetDt value, which is read as an int.
     */
    public IntLongMap cardGetDates;
    /**
     * DateInfo entries per NPC carrying id, firstWinDate and firstPlayDate; load empties the list
     * and refills it.
     */
    public NodeList2 singleOpponents;
    /**
     * DateInfo per game rule: the id comes from GameConstants.findGameRule, plus registDate and
     * firstPlayDate.
     */
    public NodeList2 singleGameRules;
    /**
     * DateInfo per trade rule: the id comes from GameConstants.findRoundCount, and the entry also
     * carries playCount.
     */
    public NodeList2 singleTradeRules;
    public NodeList2 multiGameRules;
    public NodeList2 multiTradeRules;

    public int totalCardCount;
    public int kindCardCount;
    public int singleMatchCount;
    public int singleWinCount;
    public int singleLoseCount;
    public int singleDrawCount;
    public int singleSerialWinCount;
    public long singleBattleId;
    public int opponentDeckId;
    /**
     * NONE until a battleMultiNow role string is loaded.
     */
    public TripleTriadScene.PlayerSide multiRole;
    public TripleTriadScene.MatchState multiStatus;
    public int multiMatchCount;
    public int multiWinCount;
    public int multiLoseCount;
    public int multiDrawCount;
    public int multiSerialWinCount;
    public int multiSerialMaxWinCount;
    public long multiBattleId;
    public long lastMultiCreateHostDt;

    /**
     * A fresh instance starts at 5; load overwrites it with lifeCnt.
     */
    public int lifeCount;
    public long lastLifeRefillDt;
    public int spareCount;
    public int exchangeTotalCount;
    public int achievementCount;
    /**
     * Created empty, and load does not fill it.
     */
    public IntLongMap spareCardCounts;
    public IntLongMap achievementDates;
    public int unusedDeckSlot;
    public boolean localNotificationOn;

    public int tutorialMain;
    public boolean hasUserName;
    public boolean hasCachedData;
    /**
     * Cleared by reset so that the next getInstance builds a new object with default values.
     */
    private static PlayerData instance;  // singleton


    public FilePath emptyName;
    /**
     * Starts empty; load replaces it with the loaded name when one is present.
     */
    public FilePath playerName;
    public FilePath defaultName;



    /**
     * Filled by loadPurchaseDates and written by savePurchaseDates rather than by load.
     */
    public IntLongMap purchaseDates;
    public IntLongMap rewardDates;

    /**
     * Private, so instances are created only through getInstance.
     */
    private PlayerData() {
        super();
        deckCards = new int[5][5];
        tutorialFlags = new int[2];
        setTag("PlayerManager");
        activeDeckNo = -1;
        cardCounts = new IntLongMap();
        cardGetDates = new IntLongMap();
        singleOpponents = new NodeList2();
        singleGameRules = new NodeList2();
        singleTradeRules = new NodeList2();
        multiGameRules = new NodeList2();
        multiTradeRules = new NodeList2();
        // -1 marks an empty deck slot, matching the reset done in load.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                deckCards[i][j] = -1;
            }
        }
        totalCardCount = 0;
        kindCardCount = 0;
        singleMatchCount = 0;
        singleWinCount = 0;
        singleLoseCount = 0;
        singleDrawCount = 0;
        singleSerialWinCount = 0;
        singleBattleId = 0;
        opponentDeckId = 0;
        multiRole = TripleTriadScene.PlayerSide.NONE;
        multiStatus = TripleTriadScene.MatchState.NONE;
        multiMatchCount = 0;
        multiWinCount = 0;
        multiLoseCount = 0;
        multiDrawCount = 0;
        multiSerialWinCount = 0;
        multiSerialMaxWinCount = 0;
        multiBattleId = 0;
        lastMultiCreateHostDt = 0;
        lifeCount = 5;
        lastLifeRefillDt = 0;
        spareCount = 0;
        exchangeTotalCount = 0;
        achievementCount = 0;
        spareCardCounts = new IntLongMap();
        achievementDates = new IntLongMap();
        unusedDeckSlot = -1;
        localNotificationOn = true;
        tutorialMain = 0;
        for (int i = 0; i < 2; i++) {
            tutorialFlags[i] = 0;
        }

        emptyName = new FilePath();
        playerName = new FilePath("");
        defaultName = new FilePath("Default");

        purchaseDates = new IntLongMap();
        rewardDates = new IntLongMap();
    }

    public static PlayerData getInstance() {
        // Every call after the first returns the same object until reset is called.
        if (instance == null) {
            instance = new PlayerData();
        }
        return instance;
    }

    public static void reset() {
        // References that callers already hold still point to the old object; only later
        // getInstance calls see a new one.
        instance = null;
    }

    public void load(JsonWrapper json) {
        // Each top-level section is read only when present, so a partial JSON tree updates only
        // the fields it covers.
        JsonWrapper cardInfo = json.getChildObject("cardInfo");
        if (cardInfo != null) {
            JsonWrapper status = cardInfo.getChildObject("status");
            if (status != null) {
                totalCardCount = status.getInt("totalCardCnt");
                kindCardCount = status.getInt("kindCardCnt");
            }
            JsonArrayHelper cards = cardInfo.getChildArray("card");
            if (cards != null) {
                // Both maps are cleared only when the card array exists, so a tree without it
                // keeps the old collection.
                cardCounts.clear();
                cardGetDates.clear();
                int len = cards.length();
                for (int i = 0; i < len; i++) {
                    JsonWrapper cardObj = cards.getObject(i);
                    if (cardObj != null) {
                        int cardId = cardObj.getInt("cardId");
                        int cnt = cardObj.getInt("cnt");
                        int lastGetDt = cardObj.getInt("lastGetDt");
                        // A repeated cardId overwrites the earlier count and date, because put
                        // updates in place.
                        cardCounts.put(cardId, cnt);
                        cardGetDates.put(cardId, lastGetDt);
                    }
                }
            }
        }

        JsonWrapper settingInfo = json.getChildObject("settingInfo");
        if (settingInfo != null) {
            JsonWrapper settingObj = settingInfo.getChildObject("setting");
            if (settingObj != null) {
                FilePath val = settingObj.getStringValue("localNotification");
                if (val != null) {
                    // Any present value that does not match "Y" turns notifications off; a missing
                    // value keeps the previous setting.
                    localNotificationOn = val.matches("Y");
                }
            }
        }

        JsonWrapper achievementInfo = json.getChildObject("achievementInfo");
        if (achievementInfo != null) {
            JsonWrapper status = achievementInfo.getChildObject("status");
            if (status != null) {
                // The count comes from the status object independently of the list below, so the
                // two are not cross-checked.
                achievementCount = status.getInt("achievementCnt");
            }
            JsonArrayHelper achievements = achievementInfo.getChildArray("achievementList");
            if (achievements != null) {
                // Cleared only when the list is present; each entry maps achievementId to regDt.
                achievementDates.clear();
                int len = achievements.length();
                for (int i = 0; i < len; i++) {
                    JsonWrapper achievement = achievements.getObject(i);
                    if (achievement != null) {
                        int achievementId = achievement.getInt("achievementId");
                        int regDt = achievement.getInt("regDt");
                        achievementDates.put(achievementId, regDt);
                    }
                }
            }
        }

        JsonWrapper deckInfo = json.getChildObject("deckInfo");
        if (deckInfo != null) {
            JsonArrayHelper decks = deckInfo.getChildArray("deck");
            if (decks != null) {
                // Resets all 25 slots before filling them, so any deck not listed in the array
                // ends up empty.
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        deckCards[i][j] = -1;
                    }
                }
                int len = decks.length();
                for (int i = 0; i < len; i++) {
                    JsonWrapper deck = decks.getObject(i);
                    if (deck != null) {
                        // deckNo indexes the first dimension directly, so it must be 0 to 4.
                        int deckNo = deck.getInt("deckNo");
                        deckCards[deckNo][0] = deck.getInt("cardId1");
                        deckCards[deckNo][1] = deck.getInt("cardId2");
                        deckCards[deckNo][2] = deck.getInt("cardId3");
                        deckCards[deckNo][3] = deck.getInt("cardId4");
                        deckCards[deckNo][4] = deck.getInt("cardId5");
                    }
                }
            }
        }

        JsonWrapper userInfo = json.getChildObject("userInfo");
        if (userInfo != null) {
            JsonWrapper user = userInfo.getChildObject("user");
            if (user != null) {
                lifeCount = user.getInt("lifeCnt");
                lastLifeRefillDt = user.getInt("lastLifeRefillDt");
                tutorialMain = user.getInt("tutorialMain");
                FilePath tutVal = user.getStringValue("tutorialSub");
                if (tutVal != null) {
                    // Clears both words first, so bits from an earlier load do not survive.
                    for (int i = 0; i < 2; i++) {
                        tutorialFlags[i] = 0;
                    }
                    int len = tutVal.length();
                    for (int i = 0; i < len; i++) {
                        if (tutVal.chars()[i] == '1') {
                            // Character i sets a bit in word i / 32; Java masks an int shift count
                            // to its low five bits, so the bit is i mod 32. For "0101", i = 1 and
                            // i = 3 set bits 1 and 3 of tutorialFlags[0], which gives 10.
                            tutorialFlags[i / 32] |= 1 << i;
                        }
                    }
                }
                FilePath nameVal = user.getStringValue("name");
                if (nameVal != null) {
                    // Replaced only when a name is present; otherwise the previous name stays.
                    playerName = nameVal;
                }
                int flag = user.getInt("isBirthYearMonthRegistered");
                birthYearRegistered = flag == 1;
            }
        }

        // Only the exchange total is read from this section.
        JsonWrapper exchangeInfo = json.getChildObject("exchangeInfo");
        if (exchangeInfo != null) {
            JsonWrapper status = exchangeInfo.getChildObject("status");
            if (status != null) {
                exchangeTotalCount = status.getInt("exchangeTotalCnt");
            }
        }

        JsonWrapper battleInfo = json.getChildObject("battleInfo");
        if (battleInfo != null) {
            JsonWrapper singleNow = battleInfo.getChildObject("battleSingleNow");
            if (singleNow != null) {
                singleBattleId = singleNow.getLong("singleBattleId");
                opponentDeckId = singleNow.getInt("opponentDeckId");
            }
            JsonWrapper multiNow = battleInfo.getChildObject("battleMultiNow");
            if (multiNow != null) {
                multiBattleId = multiNow.getLong("multiBattleId");
                FilePath roleVal = multiNow.getStringValue("role");
                if (roleVal != null) {
                    // Strings are mapped through GameConstants lookups; a missing role or status
                    // leaves the previous enum value.
                    multiRole = GameConstants.findPlayerSide(roleVal);
                }
                FilePath statusVal = multiNow.getStringValue("status");
                if (statusVal != null) {
                    multiStatus = GameConstants.findCardState(statusVal);
                }
            }
            // When present, this overwrites all twelve single and multi counters plus
            // lastMultiCreateHostDt.
            JsonWrapper battleStatus = battleInfo.getChildObject("status");
            if (battleStatus != null) {
                singleMatchCount = battleStatus.getInt("singleMatchCnt");
                singleWinCount = battleStatus.getInt("singleWin");
                singleLoseCount = battleStatus.getInt("singleLose");
                singleDrawCount = battleStatus.getInt("singleDraw");
                singleSerialWinCount = battleStatus.getInt("singleSerialWin");
                singleSerialMaxWin = battleStatus.getInt("singleSerialMaxWin");
                multiMatchCount = battleStatus.getInt("multiMatchCnt");
                multiWinCount = battleStatus.getInt("multiWin");
                multiLoseCount = battleStatus.getInt("multiLose");
                multiDrawCount = battleStatus.getInt("multiDraw");
                multiSerialWinCount = battleStatus.getInt("multiSerialWin");
                multiSerialMaxWinCount = battleStatus.getInt("multiSerialMaxWin");
                lastMultiCreateHostDt = battleStatus.getLong("lastMultiCreateHostDt");
            }
            JsonWrapper singleBattle = battleInfo.getChildObject("single");
            if (singleBattle != null) {
                JsonArrayHelper opponentList = singleBattle.getChildArray("opponentList");
                if (opponentList != null) {
                    // releaseAll followed by compact empties the list before the new entries are
                    // added.
                    singleOpponents.releaseAll();
                    singleOpponents.compact();
                    int len = opponentList.length();
                    for (int i = 0; i < len; i++) {
                        JsonWrapper opp = opponentList.getObject(i);
                        if (opp != null) {
                            // A new DateInfo starts with id -1 and zero dates; fields this list
                            // does not read keep those defaults.
                            DateInfo dateInfo = new DateInfo();
                            dateInfo.id = opp.getInt("npcId");
                            dateInfo.firstWinDate = opp.getLong("firstWinDt");
                            dateInfo.firstPlayDate = opp.getLong("firstBattleDt");
                            singleOpponents.add(dateInfo);
                        }
                    }
                }
                JsonArrayHelper gameRuleList = singleBattle.getChildArray("gameRuleList");
                if (gameRuleList != null) {
                    singleGameRules.releaseAll();
                    singleGameRules.compact();
                    int len = gameRuleList.length();
                    for (int i = 0; i < len; i++) {
                        JsonWrapper rule = gameRuleList.getObject(i);
                        if (rule != null) {
                            DateInfo dateInfo = new DateInfo();
                            FilePath gameRuleVal = rule.getStringValue("gameRule");
                            // Without a gameRule string the entry keeps id -1 but is still added
                            // to the list.
                            if (gameRuleVal != null) {
                                dateInfo.id = GameConstants.findGameRule(gameRuleVal);
                            }
                            dateInfo.registDate = rule.getLong("regDt");
                            dateInfo.firstPlayDate = rule.getLong("firstPlayDt");
                            singleGameRules.add(dateInfo);
                        }
                    }
                }
                JsonArrayHelper tradeRuleList = singleBattle.getChildArray("tradeRuleList");
                if (tradeRuleList != null) {
                    singleTradeRules.releaseAll();
                    singleTradeRules.compact();
                    int len = tradeRuleList.length();
                    for (int i = 0; i < len; i++) {
                        JsonWrapper rule = tradeRuleList.getObject(i);
                        if (rule != null) {
                            DateInfo dateInfo = new DateInfo();
                            FilePath tradeRuleVal = rule.getStringValue("tradeRule");
                            if (tradeRuleVal != null) {
                                dateInfo.id = GameConstants.findRoundCount(tradeRuleVal);
                            }
                            dateInfo.registDate = rule.getLong("regDt");
                            dateInfo.firstPlayDate = rule.getLong("firstPlayDt");
                            // Only trade rule entries carry a play count; game rule and opponent
                            // entries leave it at 0.
                            dateInfo.playCount = rule.getInt("playCnt");
                            singleTradeRules.add(dateInfo);
                        }
                    }
                }
            }
            // The multi section mirrors the single rule lists but has no opponent list.
            JsonWrapper multiBattle = battleInfo.getChildObject("multi");
            if (multiBattle != null) {
                JsonArrayHelper multiGameRuleList = multiBattle.getChildArray("gameRuleList");
                if (multiGameRuleList != null) {
                    multiGameRules.releaseAll();
                    multiGameRules.compact();
                    int len = multiGameRuleList.length();
                    for (int i = 0; i < len; i++) {
                        JsonWrapper rule = multiGameRuleList.getObject(i);
                        if (rule != null) {
                            DateInfo dateInfo = new DateInfo();
                            FilePath gameRuleVal = rule.getStringValue("gameRule");
                            if (gameRuleVal != null) {
                                dateInfo.id = GameConstants.findGameRule(gameRuleVal);
                            }
                            dateInfo.registDate = rule.getLong("regDt");
                            dateInfo.firstPlayDate = rule.getLong("firstPlayDt");
                            multiGameRules.add(dateInfo);
                        }
                    }
                }
                JsonArrayHelper multiTradeRuleList = multiBattle.getChildArray("tradeRuleList");
                if (multiTradeRuleList != null) {
                    multiTradeRules.releaseAll();
                    multiTradeRules.compact();
                    int len = multiTradeRuleList.length();
                    for (int i = 0; i < len; i++) {
                        JsonWrapper rule = multiTradeRuleList.getObject(i);
                        if (rule != null) {
                            DateInfo dateInfo = new DateInfo();
                            FilePath tradeRuleVal = rule.getStringValue("tradeRule");
                            if (tradeRuleVal != null) {
                                dateInfo.id = GameConstants.findRoundCount(tradeRuleVal);
                            }
                            dateInfo.registDate = rule.getLong("regDt");
                            dateInfo.firstPlayDate = rule.getLong("firstPlayDt");
                            dateInfo.playCount = rule.getInt("playCnt");
                            multiTradeRules.add(dateInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the map first, so a missing document leaves it empty, and a parse failure leaves only
     * the entries read before the exception.
     */
    public void loadPurchaseDates() {
        purchaseDates.clear();
        byte[] data = AppController.dataStore.loadDocument("5948066143");
        if (data != null) {
            try {
                // Decoded as UTF-8; the checked encoding exception is covered by the catch below.
                String json = new String(data, "UTF-8");
                JsonArrayHelper arr = new JsonArrayHelper(json, data.length);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JsonWrapper item = arr.getObject(i);
                    // Each array element supplies an int ID key and a long dt value; putValue
                    // overwrites a repeated ID.
                    purchaseDates.putValue(item.getInt("ID"), item.getLong("dt"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void savePurchaseDates() {
        JsonArrayHelper arr = new JsonArrayHelper();
        // Keys come back in the map's bucket order, so the saved array is ordered by key % 31, not
        // by key value.
        int[] keys = purchaseDates.getKeys();
        // getKeys returns null when the map is empty
        int len = keys != null ? keys.length : 0;
        for (int i = 0; i < len; i++) {
            JsonWrapper item = new JsonWrapper();
            item.putInt("ID", keys[i]);
            item.putLong("dt", purchaseDates.getValue(keys[i]));
            arr.add(item);
        }
        String json = arr.toString();
        // Writes the whole array under the same document key that loadPurchaseDates reads, so the
        // two round-trip.
        AppController.dataStore.saveDocument("5948066143", json.getBytes(), json.getBytes().length);
    }

    /**
     * Same pattern as loadPurchaseDates, for the reward map under its own document key.
     */
    public void loadRewardDates() {
        rewardDates.clear();
        byte[] data = AppController.dataStore.loadDocument("2935070712");
        if (data != null) {
            try {
                String json = new String(data, "UTF-8");
                JsonArrayHelper arr = new JsonArrayHelper(json, data.length);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JsonWrapper item = arr.getObject(i);
                    rewardDates.putValue(item.getInt("ID"), item.getLong("dt"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors savePurchaseDates; it must use the same document key as loadRewardDates to
     * round-trip.
     */
    public void saveRewardDates() {
        JsonArrayHelper arr = new JsonArrayHelper();
        int[] keys = rewardDates.getKeys();
        // getKeys returns null when the map is empty
        int len = keys != null ? keys.length : 0;
        for (int i = 0; i < len; i++) {
            JsonWrapper item = new JsonWrapper();
            item.putInt("ID", keys[i]);
            item.putLong("dt", rewardDates.getValue(keys[i]));
            arr.add(item);
        }
        String json = arr.toString();
        AppController.dataStore.saveDocument("2935070712", json.getBytes(), json.getBytes().length);
    }

    /**
     * Logs the battle counters and every entry of the five DateInfo lists; the card, achievement
     * and date maps are not logged.
     */
    public void dump() {
        logInfo("[Dump]______________________________________________________", new Object[0]);
        logInfo("singleTotalPlayCount       = %d", new Object[]{Integer.valueOf(singleMatchCount)});
        logInfo("singleWinCount             = %d", new Object[]{Integer.valueOf(singleWinCount)});
        logInfo("singleLoseCount            = %d", new Object[]{Integer.valueOf(singleLoseCount)});
        logInfo("singleDrawCount            = %d", new Object[]{Integer.valueOf(singleDrawCount)});
        logInfo("multiTotalPlayCount        = %d", new Object[]{Integer.valueOf(multiMatchCount)});
        logInfo("multiWinCount              = %d", new Object[]{Integer.valueOf(multiWinCount)});
        logInfo("multiLoseCount             = %d", new Object[]{Integer.valueOf(multiLoseCount)});
        logInfo("multiDrawCount             = %d", new Object[]{Integer.valueOf(multiDrawCount)});
        logInfo("multiContinuousWinCount    = %d", new Object[]{Integer.valueOf(multiSerialWinCount)});
        logInfo("multiContinuousMaxWinCount = %d", new Object[]{Integer.valueOf(multiSerialMaxWinCount)});
        logInfo("multiBattleID              = %d", new Object[]{Long.valueOf(multiBattleId)});
        logInfo("multiLastCreateHostDate    = %d", new Object[]{Long.valueOf(lastMultiCreateHostDt)});
        logInfo("", new Object[0]);
        // The opponent list is logged under the label npcDateInfoList.
        logInfo("npcDateInfoList.Size()    = %d", new Object[]{Integer.valueOf(singleOpponents.size())});
        for (int i = 0; i < singleOpponents.size(); i++) {
            DateInfo info = (DateInfo) singleOpponents.get(i);
            logInfo("dateInfo.ID               = %d", new Object[]{Integer.valueOf(info.id)});
            logInfo("dateInfo.registDate       = %d", new Object[]{Long.valueOf(info.registDate)});
            logInfo("dateInfo.firstWinDate     = %d", new Object[]{Long.valueOf(info.firstWinDate)});
            logInfo("dateInfo.firstPlayDate    = %d", new Object[]{Long.valueOf(info.firstPlayDate)});
        }
        logInfo("", new Object[0]);
        logInfo("singleGameRuleDateInfoList.Size()    = %d", new Object[]{Integer.valueOf(singleGameRules.size())});
        for (int i = 0; i < singleGameRules.size(); i++) {
            // Rule entries never receive firstWinDate from load, so it prints as 0 for them.
            DateInfo info = (DateInfo) singleGameRules.get(i);
            logInfo("dateInfo.ID               = %d", new Object[]{Integer.valueOf(info.id)});
            logInfo("dateInfo.registDate       = %d", new Object[]{Long.valueOf(info.registDate)});
            logInfo("dateInfo.firstWinDate     = %d", new Object[]{Long.valueOf(info.firstWinDate)});
            logInfo("dateInfo.firstPlayDate    = %d", new Object[]{Long.valueOf(info.firstPlayDate)});
        }
        logInfo("", new Object[0]);
        logInfo("singleTradeRuleDateInfoList.Size()    = %d", new Object[]{Integer.valueOf(singleTradeRules.size())});
        for (int i = 0; i < singleTradeRules.size(); i++) {
            DateInfo info = (DateInfo) singleTradeRules.get(i);
            logInfo("dateInfo.ID               = %d", new Object[]{Integer.valueOf(info.id)});
            logInfo("dateInfo.registDate       = %d", new Object[]{Long.valueOf(info.registDate)});
            logInfo("dateInfo.firstWinDate     = %d", new Object[]{Long.valueOf(info.firstWinDate)});
            logInfo("dateInfo.firstPlayDate    = %d", new Object[]{Long.valueOf(info.firstPlayDate)});
        }
        logInfo("", new Object[0]);
        logInfo("multiGameRuleDateInfoList.Size()    = %d", new Object[]{Integer.valueOf(multiGameRules.size())});
        for (int i = 0; i < multiGameRules.size(); i++) {
            DateInfo info = (DateInfo) multiGameRules.get(i);
            logInfo("dateInfo.ID               = %d", new Object[]{Integer.valueOf(info.id)});
            logInfo("dateInfo.registDate       = %d", new Object[]{Long.valueOf(info.registDate)});
            logInfo("dateInfo.firstWinDate     = %d", new Object[]{Long.valueOf(info.firstWinDate)});
            logInfo("dateInfo.firstPlayDate    = %d", new Object[]{Long.valueOf(info.firstPlayDate)});
        }
        logInfo("", new Object[0]);
        logInfo("multiTradeRuleDateInfoList.Size()    = %d", new Object[]{Integer.valueOf(multiTradeRules.size())});
        for (int i = 0; i < multiTradeRules.size(); i++) {
            DateInfo info = (DateInfo) multiTradeRules.get(i);
            logInfo("dateInfo.ID               = %d", new Object[]{Integer.valueOf(info.id)});
            logInfo("dateInfo.registDate       = %d", new Object[]{Long.valueOf(info.registDate)});
            logInfo("dateInfo.firstWinDate     = %d", new Object[]{Long.valueOf(info.firstWinDate)});
            logInfo("dateInfo.firstPlayDate    = %d", new Object[]{Long.valueOf(info.firstPlayDate)});
        }
        logInfo("______________________________________________________[Dump]", new Object[0]);
    }

    /**
     * One dated record shared by the opponent and rule lists; which fields are filled depends on
     * the list it was loaded into.
     */
    public static class DateInfo extends Node2 {
        public int id;
        public long registDate;
        public long firstPlayDate;
        public long firstWinDate;
        public int playCount;

        public DateInfo() {
            // -1 means no id was set, for example a rule entry whose rule string was missing.
            id = -1;
            registDate = 0;
            firstPlayDate = 0;
            firstWinDate = 0;
            playCount = 0;
        }
    }
}
