/*
 * Holds the game's static data tables in one lazily created singleton and fills them from binary
 * sheet files. loadAll opens each sheet in turn and hands it to a load method. Each load method
 * empties its NodeList2, builds one record per row by reading columns in a fixed order, and
 * appends it. Localized strings go through a separate table of text sets: loadTextSheet registers
 * a sheet's keys by hash, and getText or lookupText resolves a key to the current device language.
 * A text sheet must therefore be registered before any rows that refer to it are read. Find
 * methods scan their list linearly and return the first match or null.
 */
package unnamed;

import java.util.regex.Pattern;

public class DataManager extends Node2 {
    /**
     * Sole instance, created on the first getInstance call and dropped by reset.
     */
    private static DataManager instance;

    // Config (system_param)
    private int[] rankValues = new int[4];

    // Data sheets
    private NodeList2 bannedWords;
    private NodeList2 cards;
    private NodeList2 achievements;
    private NodeList2 npcs;
    private NodeList2 items;
    private NodeList2 rules;
    private NodeList2 helpEntries;
    private NodeList2 shops;
    private NodeList2 shopItems;
    private NodeList2 multiRuleOpens;
    private NodeList2 tutorials;
    /**
     * One CardData.CardSet per registered text sheet, named by the sheet's path; findText and
     * lookupText search these.
     */
    private NodeList2 texts;
    private NodeList2 tutorialDecks;

    /**
     * Every list starts empty, so getters and find methods already work before any sheet is
     * loaded, returning empty lists or null.
     */
    private DataManager() {
        setTag("DataManager");
        bannedWords = new NodeList2();
        cards = new NodeList2();
        achievements = new NodeList2();
        npcs = new NodeList2();
        items = new NodeList2();
        rules = new NodeList2();
        helpEntries = new NodeList2();
        shops = new NodeList2();
        shopItems = new NodeList2();
        multiRuleOpens = new NodeList2();
        tutorials = new NodeList2();
        texts = new NodeList2();
        tutorialDecks = new NodeList2();
    }

    /**
     * Creates the instance on the first call and returns that same object until reset clears it.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * After reset, the next getInstance builds a new manager with empty lists, so all data must be
     * loaded again.
     */
    public static void reset() {
        instance = null;
    }

    // --- Rank Values (system_param) ---

    public int getRankValue(int index) {
        // index is a row position from loadRankValues; the array holds four values, so index must
        // be 0 to 3.
        return rankValues[index];
    }

    /**
     * A rule matches only when both its ruleId and its mode equal the arguments, so rows sharing a
     * ruleId are told apart by mode. Returns the first match in sheet order, or null.
     */
    public CardData.RuleData findRule(TripleTriadScene.MatchPurpose mode, int ruleId) {
        int count = rules.size();
        for (int i = 0; i < count; i++) {
            CardData.RuleData rule = (CardData.RuleData)rules.get(i);
            if (rule.ruleId == ruleId && rule.mode == mode) return rule;
        }
        return null;
    }

    /**
     * The name is hashed over its full length and compared with each set's name hash. Passing the
     * same path string that loadTextSheet registered therefore finds the set.
     */
    public CardData.CardSet findText(char[] name) {
        long hash = FilePath.hash(name, name.length);
        int count = texts.size();
        for (int i = 0; i < count; i++) {
            CardData.CardSet ts = (CardData.CardSet)texts.get(i);
            if (ts.name.getHash() == hash) return ts;
        }
        return null;
    }

    /**
     * String form of the key, hashed with FilePath.hashOf; that hash must agree with
     * FilePath.hash, which loadTextSheet uses for entry keys, or no entry is found.
     */
    public FilePath getText(String sheetName, String key) {
        long hash = FilePath.hashOf(key);
        return lookupText(sheetName.toCharArray(), hash);
    }

    /**
     * char[] form used by the loaders, whose keys come straight from sheet cells via getChars.
     */
    public FilePath getText(String sheetName, char[] key) {
        long hash = FilePath.hash(key, key.length);
        return lookupText(sheetName.toCharArray(), hash);
    }

    /**
     * Finds the text set, then the first entry whose key hash matches, and copies out the column
     * for the current device language. If either the set or the key is missing, it returns a new
     * FilePath of an empty string instead of null, so callers can store the result without checks.
     */
    public FilePath lookupText(char[] sheetName, long keyHash) {
        CardData.CardSet ts = findText(sheetName);
        if (ts != null) {
            int count = ts.entries.size();
            for (int i = 0; i < count; i++) {
                CardData.CardSet.CardSetEntry entry = (CardData.CardSet.CardSetEntry)ts.entries.get(i);
                if (entry.hash == keyHash) {
                    // The language ordinal indexes texts, which loadTextSheet fills for ordinals 0
                    // up to Language.NUM.
                    return new FilePath(entry.texts[AppController.deviceInfo.getLanguage().ordinal()]);
                }
            }
        }
        return new FilePath("");
    }

    /**
     * Reads column 0 of each row into rankValues in row order. Rows past the fourth have no slot,
     * so system_param must have at most four rows.
     */
    public void loadRankValues(SheetData sheet) {
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            rankValues[i] = sheet.getInt(0, i);
        }
    }

    // --- Cards from card_info ---

    public void loadCards(SheetData sheet, SheetData textSheet) {
        // Registering the card text sheet first lets every getText below resolve; the same path
        // string is used as the lookup name.
        String textSheetName = "TripleTriad/Sheets/card_text.bin";
        loadTextSheet(textSheetName, textSheet);
        // releaseAll and compact empty the list, so a reload replaces the cards instead of
        // appending to them.
        cards.releaseAll();
        cards.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.CardRecord card = new CardData.CardRecord();
            card.id = sheet.getInt(0, i);
            // Example: id 1234 gives series 12 and number 34.
            // Reward and mail ids 100000000-199999999 are card ids (getRewardType): the series is their
            // three-digit album number, as the information page shows it and the achievements index it.
            card.series = card.id / 100 % 1000;
            card.number = card.id % 100;
            card.attack = sheet.getInt(1, i);
            card.defense = sheet.getInt(2, i);
            card.stars = sheet.getInt(3, i);
            card.name = getText(textSheetName, sheet.getChars(4, i));
            card.frame = EnumUtil.getEnumConstant(TriadCard.FrameLevel.class, sheet.getInt(5, i));
            card.rarity = EnumUtil.getEnumConstant(TriadCard.Rarity.class, sheet.getInt(6, i));
            card.code = sheet.getString(7, i);
            // Column 8 is the card text; col then walks the two link groups starting at column 9.
            int col = 9;
            card.text = getText(textSheetName, sheet.getChars(8, i));
            for (int j = 0; j < 2; j++) {
                // A negative link type leaves links[j] at its default, so the card has no link in
                // that slot.
                int linkType = sheet.getInt(col++, i);
                if (linkType >= 0) {
                    card.links[j] = EnumUtil.getEnumConstant(TriadCard.LinkType.class, linkType);
                }
                // the column between link type and link text is not read
                col++;
                char[] linkChars = sheet.getChars(col++, i);
                if (linkChars != null) {
                    card.linkTexts[j] = getText(textSheetName, linkChars);
                }
            }
            // After both three-column link groups col is 15. So sortIndex is column 15, extraText
            // is column 26 and the limit edition below is column 27.
            card.sortIndex = sheet.getInt(col++, i);
            card.flags = sheet.getInt(col++, i);
            card.offsets.top = sheet.getInt(col++, i);
            card.offsets.right = sheet.getInt(col++, i);
            card.offsets.bottom = sheet.getInt(col++, i);
            card.offsets.left = sheet.getInt(col++, i);
            card.width = sheet.getInt(col++, i);
            card.height = sheet.getInt(col++, i);
            card.flavorText = getText(textSheetName, sheet.getChars(col++, i));
            card.sourceText = getText(textSheetName, sheet.getChars(col++, i));
            card.infoText = getText(textSheetName, sheet.getChars(col++, i));
            card.extraText = getText(textSheetName, sheet.getChars(col++, i));
            // The image folder is the id divided by 1000: id 1234 gives 1/1234.png.
            card.imageFile = new FilePath((card.id / 1000) + "/" + card.id + ".png");
            // col is not advanced here because this is the last column read.
            int limitEdition = sheet.getInt(col, i);
            // Rows not available for the device language are built but never stored, so findCard
            // returns null for their ids.
            if (isAvailable(limitEdition)) {
                cards.add(card);
            }
        }
    }

    // --- NPCs from npc_info ---

    public void loadNpcs(SheetData sheet, SheetData textSheet, SheetData deckSheet) {
        // NPC names come from npc_text, which is registered before the rows are read.
        String textSheetName = "TripleTriad/Sheets/npc_text.bin";
        loadTextSheet(textSheetName, textSheet);
        npcs.releaseAll();
        npcs.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.ConditionData npc = new CardData.ConditionData();
            npc.id = sheet.getInt(0, i);
            npc.group = sheet.getInt(1, i);
            npc.iconLevel = EnumUtil.getEnumConstant(IconTable.Difficulty.class, sheet.getInt(2, i));
            npc.cost = sheet.getInt(3, i);
            npc.name = getText(textSheetName, sheet.getChars(4, i));
            npc.level = sheet.getInt(5, i);
            npc.code = sheet.getString(6, i);
            npc.unlockedBy = sheet.getInt(7, i);
            // flagMask is rebuilt from zero by OR-ing each flag column shifted by its position.
            // Ones in columns 8 and 10 give 1 | 4 = 5.
            npc.flagMask = 0;
            // Column 7 is the NPC whose defeat opens this one. Columns 8 to 15 hold eight flags,
            // each shifted to its own bit.
            int col = 8;
            for (int j = 0; j < 8; j++) {
                npc.flagMask |= sheet.getInt(col++, i) << j;
            }
            // Columns 16 to 18 mark the rank. The last column with a positive value sets
            // rankIndex; when none is positive, rankIndex keeps its default.
            for (int j = 0; j < 3; j++) {
                if (sheet.getInt(col++, i) > 0) {
                    npc.rankIndex = j;
                }
            }
            // The whole deck sheet is scanned for every NPC, taking the rows whose column 1 holds
            // this NPC's id. In those rows columns 2 to 6 are the five card ids, 7 is the order
            // and 8 is the limit edition.
            int deckRows = deckSheet.getRowCount();
            for (int j = 0; j < deckRows; j++) {
                if (deckSheet.getInt(1, j) == npc.id) {
                    CardData.ConditionData.DeckEntry deck = new CardData.ConditionData.DeckEntry();
                    deck.id = deckSheet.getInt(0, j);
                    for (int k = 0; k < 5; k++) {
                        deck.cardIds[k] = deckSheet.getInt(k + 2, j);
                    }
                    deck.order = deckSheet.getInt(7, j);
                    // Decks unavailable for the language are skipped, while the NPC itself is
                    // added regardless.
                    if (isAvailable(deckSheet.getInt(8, j))) {
                        npc.decks.add(deck);
                    }
                }
            }
            // col is 19 here, after the eight flag columns and three rank columns.
            npc.aiStrategy = EnumUtil.getEnumConstant(CardBattleScene.AiStrategy.class, sheet.getInt(col++, i));
            npc.difficulty = EnumUtil.getEnumConstant(CardBattleScene.Difficulty.class, sheet.getInt(col++, i));
            npc.enabled = sheet.getInt(col++, i) != 0;
            npcs.add(npc);
        }
    }

    /**
     * A set already registered under this name is removed first. Reloading a text sheet therefore
     * replaces it, instead of leaving an older copy that findText would return first.
     */
    public void loadTextSheet(String name, SheetData sheet) {
        CardData.CardSet existing = findText(name.toCharArray());
        if (existing != null) {
            texts.remove(existing);
        }
        CardData.CardSet cardSet = new CardData.CardSet();
        cardSet.name = new FilePath(name);
        cardSet.entries = new NodeList2();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.CardSet.CardSetEntry entry = new CardData.CardSet.CardSetEntry();
            char[] keyChars = sheet.getChars(0, i);
            // Only the key's hash is kept; entries are later matched by hash alone.
            entry.hash = FilePath.hash(keyChars, keyChars.length);
            int col = 1;
            // Columns 1 onward hold one string per language, in Language ordinal order up to NUM.
            for (int j = 0; j < DeviceInfo.Language.NUM.ordinal(); j++) {
                entry.texts[j] = sheet.getString(col++, i);
            }
            // In debug mode, a key hash already present in this sheet is logged. The duplicate is
            // still added, and lookupText returns the earlier entry.
            if (Config.debugMode) {
                int count = cardSet.entries.size();
                for (int j = 0; j < count; j++) {
                    CardData.CardSet.CardSetEntry other = (CardData.CardSet.CardSetEntry)cardSet.entries.get(j);
                    if (entry.hash == other.hash) {
                        logError("_____________ Exsists Text %s, %s", name, keyChars);
                    }
                }
            }
            cardSet.entries.add(entry);
        }
        texts.add(cardSet);
    }

    /**
     * Uses a per-id index cache held by TripleTriadScene. A hit returns the list element at that
     * position directly; a miss scans the list and records the position. The cache holds positions
     * in the current cards list, so an entry is only right while the list keeps the order it had
     * when that entry was written.
     */
    public CardData.CardRecord findCard(int cardId) {
        // cached list index for this card id, -1 if not cached yet
        int count = TripleTriadScene.getCardCount(cardId);
        if (count != -1) {
            return (CardData.CardRecord)cards.get(count);
        }
        int total = cards.size();
        for (int i = 0; i < total; i++) {
            CardData.CardRecord card = (CardData.CardRecord)cards.get(i);
            if (card.id == cardId) {
                TripleTriadScene.setCardCount(cardId, i);
                return card;
            }
        }
        // No cache entry is written for an id that is not found, so every later lookup of that id
        // scans the list again.
        return null;
    }

    // --- Banned words ---

    public void loadBannedWords(SheetData sheet) {
        // Clears previous words so a reload replaces them.
        bannedWords.releaseAll();
        bannedWords.compact();
        // Characters containing any of the first four strings are dropped from the word; the
        // trailing null ends the inner loop.
        String[] variations = {"*", "-", "\u30fc", "\u309b", null};
        Pattern pattern = Pattern.compile("\u00a5*|-|\u30fc|\u309b");
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.BannedWord wb = new CardData.BannedWord();
            wb.word = sheet.getString(0, i);
            // Each of columns 1 to 6 sets its flag when the cell is non-null, whatever its
            // content.
            wb.hasLeft = sheet.getChars(1, i) != null;
            wb.hasRight = sheet.getChars(2, i) != null;
            wb.hasCenter = sheet.getChars(3, i) != null;
            wb.hasTop = sheet.getChars(4, i) != null;
            wb.hasBottom = sheet.getChars(5, i) != null;
            wb.hasAll = sheet.getChars(6, i) != null;
            wb.text = "";
            // When the pattern finds a match, the word is copied one character at a time without
            // the listed characters, so a-b becomes ab. Otherwise text is the word unchanged.
            if (pattern.matcher(wb.word.getValue()).find()) {
                int len = wb.word.length();
                for (int j = 0; j < len; j++) {
                    String ch = wb.word.getValue().substring(j, j + 1);
                    boolean allowed = true;
                    for (int k = 0; variations[k] != null; k++) {
                        if (ch.indexOf(variations[k]) != -1) {
                            allowed = false;
                            break;
                        }
                    }
                    if (allowed) {
                        wb.text += ch;
                    }
                }
            } else {
                wb.text = wb.word.getValue();
            }
            bannedWords.add(wb);
        }
    }

    // --- Achievements from achievement_info ---

    public void loadAchievements(SheetData sheet, SheetData textSheet) {
        // Titles and descriptions resolve through achievement_text, which is registered before the
        // rows are read.
        String textSheetName = "TripleTriad/Sheets/achievement_text.bin";
        loadTextSheet(textSheetName, textSheet);
        achievements.releaseAll();
        achievements.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.AchievementData achievement = new CardData.AchievementData();
            achievement.id = sheet.getInt(0, i);
            achievement.category = sheet.getInt(1, i);
            achievement.title = getText(textSheetName, sheet.getChars(2, i));
            achievement.description = getText(textSheetName, sheet.getChars(3, i));
            achievement.targetId = sheet.getInt(4, i);
            achievement.requiredCount = sheet.getInt(5, i);
            achievement.rewardType = sheet.getInt(6, i);
            achievement.rewardId = sheet.getInt(7, i);
            achievement.rewardCount = sheet.getInt(8, i);
            achievement.sortIndex = sheet.getInt(9, i);
            achievement.iconPath = sheet.getString(10, i);
            // The limit edition sits between the two icon columns: it is read from column 11,
            // while iconFile comes from column 12.
            int limitEdition = sheet.getInt(11, i);
            achievement.iconFile = sheet.getString(12, i);
            // Rows filtered out here cannot be returned by findAchievement.
            if (isAvailable(limitEdition)) {
                achievements.add(achievement);
            }
        }
    }

    public CardData.AchievementData findAchievement(int id) {
        int count = achievements.size();
        for (int i = 0; i < count; i++) {
            CardData.AchievementData achievement = (CardData.AchievementData)achievements.get(i);
            if (achievement.id == id) return achievement;
        }
        return null;
    }

    /**
     * Order matters: a text sheet must be registered before any loader reads keys from it, which
     * is why shop_text comes before loadShops and loadShopItems. The three SheetData buffers are
     * reused, and each loadSheet is read by the load call that follows it.
     */
    public void loadAll() {
        // banned_word
        SheetData sheetData = new SheetData();
        SheetData textData = new SheetData();
        SheetData deckData = new SheetData();
        sheetData.loadSheet("TripleTriad/Sheets/banned_word_info.bin".toCharArray());
        // Every loader is called on TripleTriadScene.cardDatabase, not on this, so the data lands
        // in that object's lists.
        TripleTriadScene.cardDatabase.loadBannedWords(sheetData);

        // card_info + card_text
        sheetData.loadSheet("TripleTriad/Sheets/card_info.bin".toCharArray());
        textData.loadSheet("TripleTriad/Sheets/card_text.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadCards(sheetData, textData);

        // achievement_info + achievement_text
        sheetData.loadSheet("TripleTriad/Sheets/achievement_info.bin".toCharArray());
        textData.loadSheet("TripleTriad/Sheets/achievement_text.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadAchievements(sheetData, textData);

        // npc_info + npc_text + npc_card_deck_info
        sheetData.loadSheet("TripleTriad/Sheets/npc_info.bin".toCharArray());
        textData.loadSheet("TripleTriad/Sheets/npc_text.bin".toCharArray());
        deckData.loadSheet("TripleTriad/Sheets/npc_card_deck_info.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadNpcs(sheetData, textData, deckData);

        // npc_open_info
        sheetData.loadSheet("TripleTriad/Sheets/npc_open_info.bin".toCharArray());
        // npc_open_info goes to loadItems, which stores its rows in items.
        TripleTriadScene.cardDatabase.loadItems(sheetData);

        // information_text
        textData.loadSheet("TripleTriad/Sheets/information_text.bin".toCharArray());
        // information_text has no row sheet of its own; it is only registered so getText can look
        // its keys up.
        TripleTriadScene.cardDatabase.loadTextSheet("TripleTriad/Sheets/information_text.bin", textData);

        // rule_info + rule_text
        sheetData.loadSheet("TripleTriad/Sheets/rule_info.bin".toCharArray());
        textData.loadSheet("TripleTriad/Sheets/rule_text.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadRules(sheetData, textData);

        // help_info + help_text
        sheetData.loadSheet("TripleTriad/Sheets/help_info.bin".toCharArray());
        textData.loadSheet("TripleTriad/Sheets/help_text.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadHelpEntries(sheetData, textData);

        // shop_text
        textData.loadSheet("TripleTriad/Sheets/shop_text.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadTextSheet("TripleTriad/Sheets/shop_text.bin", textData);

        // item_store_info (shops)
        sheetData.loadSheet("TripleTriad/Sheets/item_store_info.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadShops(sheetData);

        // item_shop_info (shop items)
        sheetData.loadSheet("TripleTriad/Sheets/item_shop_info.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadShopItems(sheetData);

        // multi_rule_open_info
        sheetData.loadSheet("TripleTriad/Sheets/multi_rule_open_info.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadMultiRuleOpens(sheetData);

        // tutorial_info + tutorial_text
        sheetData.loadSheet("TripleTriad/Sheets/tutorial_info.bin".toCharArray());
        textData.loadSheet("TripleTriad/Sheets/tutorial_text.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadTutorials(sheetData, textData);

        // tutorial_card_deck_info
        sheetData.loadSheet("TripleTriad/Sheets/tutorial_card_deck_info.bin".toCharArray());
        TripleTriadScene.cardDatabase.loadTutorialDecks(sheetData);

        // system_param
        sheetData.loadSheet("TripleTriad/Sheets/system_param.bin");
        TripleTriadScene.cardDatabase.loadRankValues(sheetData);

        // system_text
        textData.loadSheet("TripleTriad/Sheets/system_text.bin");
        TripleTriadScene.cardDatabase.loadTextSheet("TripleTriad/Sheets/system_text.bin", textData);
    }

    // --- Items from npc_open_info ---

    public void loadItems(SheetData sheet) {
        items.releaseAll();
        items.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.CardEntry entry = new CardData.CardEntry();
            // npcId is the key that findItem matches against.
            entry.npcId = sheet.getInt(0, i);
            int col = 1;
            // Columns 1 and 2 are the two card ids, and column 3 is the card id.
            for (int j = 0; j < 2; j++) {
                entry.cardIds[j] = sheet.getInt(col++, i);
            }
            entry.cardId = sheet.getInt(col, i);
            items.add(entry);
        }
    }

    // --- Rules from rule_info + rule_text ---

    public void loadRules(SheetData sheet, SheetData textSheet) {
        String textSheetName = "TripleTriad/Sheets/rule_text.bin";
        loadTextSheet(textSheetName, textSheet);
        rules.releaseAll();
        rules.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.RuleData rule = new CardData.RuleData();
            rule.id = sheet.getInt(0, i);
            rule.name = getText(textSheetName, sheet.getChars(1, i));
            rule.ruleId = sheet.getInt(2, i);
            // Together with ruleId, mode is what findRule matches on.
            rule.mode = EnumUtil.getEnumConstant(TripleTriadScene.MatchPurpose.class, sheet.getInt(3, i));
            rule.smallIcon = sheet.getString(4, i);
            rule.largeIcon = sheet.getString(5, i);
            rule.buttonPath = sheet.getString(6, i);
            rule.description = getText(textSheetName, sheet.getChars(7, i));
            rules.add(rule);
        }
    }

    public CardData.ConditionData findNpc(int npcId) {
        int count = npcs.size();
        for (int i = 0; i < count; i++) {
            CardData.ConditionData npc = (CardData.ConditionData)npcs.get(i);
            if (npc.id == npcId) return npc;
        }
        return null;
    }

    public NodeList2 getBannedWords() {
        return bannedWords;
    }

    // --- Shops from item_store_info ---

    public void loadShops(SheetData sheet) {
        shops.releaseAll();
        shops.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.ShopEntry entry = new CardData.ShopEntry();
            // matches requires the whole cell to be JP; any other value, lower case included, maps
            // to English.
            entry.language = sheet.getString(0, i).matches("JP")
                ? DeviceInfo.Language.JAPANESE : DeviceInfo.Language.ENGLISH;
            entry.category = EnumUtil.getEnumConstant(IconTable.Category.class, sheet.getInt(1, i));
            entry.id = sheet.getInt(2, i);
            entry.label = sheet.getString(3, i);
            entry.cost = sheet.getInt(4, i);
            // Shop names resolve through shop_text, which loadShops does not register itself, so
            // it must already be loaded.
            entry.name = getText("TripleTriad/Sheets/shop_text.bin", sheet.getChars(5, i));
            entry.grade = sheet.getInt(6, i);
            entry.level = sheet.getInt(7, i);
            entry.visible = sheet.getInt(8, i) != 0;
            entry.sortIndex = sheet.getString(9, i);
            entry.platform = EnumUtil.getEnumConstant(IconTable.Platform.class, sheet.getInt(10, i));
            shops.add(entry);
        }
    }

    // --- Help entries from help_info + help_text ---

    public void loadHelpEntries(SheetData sheet, SheetData textSheet) {
        String textSheetName = "TripleTriad/Sheets/help_text.bin";
        loadTextSheet(textSheetName, textSheet);
        helpEntries.releaseAll();
        helpEntries.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.HelpEntry entry = new CardData.HelpEntry();
            entry.category = EnumUtil.getEnumConstant(HelpScene.HelpCategory.class, sheet.getInt(0, i));
            entry.title = getText(textSheetName, sheet.getChars(1, i));
            entry.key = sheet.getString(2, i);
            entry.text = getText(textSheetName, sheet.getChars(3, i));
            entry.footer = getText(textSheetName, sheet.getChars(4, i));
            // The footer's {GAME_SERVICE} placeholder is passed to replace with the system_9801002
            // text. That text is empty unless system_text.bin was registered before this call.
            entry.footer.replace("{GAME_SERVICE}",
                getText("TripleTriad/Sheets/system_text.bin", "system_9801002"));
            entry.label = sheet.getString(5, i);
            helpEntries.add(entry);
        }
    }

    /**
     * Matches itemId against the npcId read from column 0 of npc_open_info.
     */
    public CardData.CardEntry findItem(int itemId) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            CardData.CardEntry item = (CardData.CardEntry)items.get(i);
            if (item.npcId == itemId) return item;
        }
        return null;
    }

    public NodeList2 getCards() {
        return cards;
    }

    // --- Shop items from item_shop_info ---

    public void loadShopItems(SheetData sheet) {
        shopItems.releaseAll();
        shopItems.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.ShopItem item = new CardData.ShopItem();
            item.id = sheet.getInt(0, i);
            // Like loadShops, this relies on shop_text being registered beforehand.
            item.name = getText("TripleTriad/Sheets/shop_text.bin", sheet.getChars(1, i));
            item.price = sheet.getInt(2, i);
            item.stock = sheet.getInt(3, i);
            item.level = sheet.getInt(4, i);
            item.enabled = sheet.getInt(5, i) != 0;
            item.sortIndex = sheet.getString(6, i);
            shopItems.add(item);
        }
    }

    // --- Tutorials from tutorial_info + tutorial_text ---

    public void loadTutorials(SheetData sheet, SheetData textSheet) {
        String textSheetName = "TripleTriad/Sheets/tutorial_text.bin";
        loadTextSheet(textSheetName, textSheet);
        tutorials.releaseAll();
        tutorials.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.Message2 tutorial = new CardData.Message2();
            tutorial.id = sheet.getInt(0, i);
            tutorial.group = sheet.getInt(1, i);
            tutorial.helperType = EnumUtil.getEnumConstant(TutorialHelper.HelperType.class, sheet.getInt(2, i));
            tutorial.stepCount = sheet.getInt(3, i);
            // A null title cell leaves title at its default instead of storing an empty text.
            if (sheet.getChars(4, i) != null) {
                tutorial.title = getText(textSheetName, sheet.getChars(4, i));
            }
            tutorial.text = getText(textSheetName, sheet.getChars(5, i));
            // Same placeholder substitution as help footers, with the same need for system_text to
            // be registered first.
            tutorial.text.replace("{GAME_SERVICE}",
                getText("TripleTriad/Sheets/system_text.bin", "system_9801002"));
            tutorial.imagePath = sheet.getString(6, i);
            tutorial.autoAdvance = sheet.getInt(7, i) != 0;
            tutorials.add(tutorial);
        }
    }

    public NodeList2 getAchievements() {
        return achievements;
    }

    public NodeList2 getNpcs() {
        return npcs;
    }

    public NodeList2 getItems() {
        return items;
    }

    public NodeList2 getRules() {
        return rules;
    }

    public NodeList2 getHelpEntries() {
        return helpEntries;
    }

    public NodeList2 getShops() {
        return shops;
    }

    public NodeList2 getShopItems() {
        return shopItems;
    }

    public NodeList2 getMultiRuleOpens() {
        return multiRuleOpens;
    }

    // --- Multi-rule open conditions from multi_rule_open_info ---

    public void loadMultiRuleOpens(SheetData sheet) {
        // Rows are stored as read: id, required wins, item id and card id from columns 0 to 3.
        multiRuleOpens.releaseAll();
        multiRuleOpens.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.LevelEntry entry = new CardData.LevelEntry();
            entry.id = sheet.getInt(0, i);
            entry.requiredWins = sheet.getInt(1, i);
            entry.itemId = sheet.getInt(2, i);
            entry.cardId = sheet.getInt(3, i);
            multiRuleOpens.add(entry);
        }
    }

    public NodeList2 getTutorials() {
        return tutorials;
    }

    /**
     * Maps the limit edition column to visibility for the device language. 0 hides the row
     * everywhere, 1 shows it only for Japanese, 2 only for English, and any other value, negative
     * included, shows it for all. For example, 1 on an English device returns false at the first
     * else-if.
     */
    public boolean isAvailable(int limitEdition) {
        if (limitEdition == 0) {
            return false;
        } else if (limitEdition == 1
            && AppController.deviceInfo.getLanguage() != DeviceInfo.Language.JAPANESE) {
            return false;
        } else {
            if (limitEdition != 2) {
                return true;
            }
            if (AppController.deviceInfo.getLanguage() != DeviceInfo.Language.ENGLISH) {
                return false;
            }
        }
        return true;
    }

    public NodeList2 getTutorialDecks() {
        return tutorialDecks;
    }

    // --- Tutorial decks from tutorial_card_deck_info ---

    public void loadTutorialDecks(SheetData sheet) {
        // Each row is a deck id in column 0 and five card ids in columns 1 to 5; unlike NPC decks,
        // these rows have no limit-edition filter.
        tutorialDecks.releaseAll();
        tutorialDecks.compact();
        int rows = sheet.getRowCount();
        for (int i = 0; i < rows; i++) {
            CardData.DeckEntry deckEntry = new CardData.DeckEntry();
            deckEntry.id = sheet.getInt(0, i);
            int col = 1;
            for (int j = 0; j < 5; j++) {
                deckEntry.cardIds[j] = sheet.getInt(col++, i);
            }
            tutorialDecks.add(deckEntry);
        }
    }
}
