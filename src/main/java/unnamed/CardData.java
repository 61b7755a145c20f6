/*
 * Plain data records, each a nested class that extends Node2 so it can be kept in a NodeList2.
 * They have public fields and no methods, so any checks on the values happen wherever the records
 * are filled or read. Arrays and objects created at construction have fixed sizes, while the other
 * reference fields stay null until assigned.
 */
package unnamed;

/**
 * Master-data records. DataManager fills one record per sheet row and keeps them in its lists.
 */
public class CardData
{
    /** A card from card_info; offsets are the four edge values. */
    public static class CardRecord extends Node2
    {
        public int id;
        public int series;
        public int number;
        public int attack;
        public int defense;
        public int stars;
        public FilePath name;
        /**
         * Enum and FilePath fields start null and int fields start at 0 until the record is
         * filled.
         */
        public TriadCard.FrameLevel frame;
        public TriadCard.Rarity rarity;
        public FilePath code;
        public FilePath text;
        /**
         * Both this array and linkTexts are created with two slots, and each slot is null until
         * assigned.
         */
        public TriadCard.LinkType[] links = new TriadCard.LinkType[2];
        public FilePath[] linkTexts = new FilePath[2];
        public int sortIndex;
        public int flags;
        /**
         * Each record gets its own Rect4 at construction, so two cards never share one offsets
         * object.
         */
        public Rect4 offsets = new Rect4();
        public int width;
        public int height;
        public FilePath flavorText;
        public FilePath sourceText;
        public FilePath infoText;
        public FilePath extraText;
        public FilePath imageFile;
        /**
         * Starts at -1 rather than the int default of 0, so an unassigned tag differs from tag 0.
         */
        public int tagId = -1;
    }

    /** An NPC from npc_info with its decks from npc_card_deck_info. */
    public static class ConditionData extends Node2
    {
        /**
         * This is a separate type from the top-level CardData.DeckEntry: it adds order. Inside
         * ConditionData, the simple name DeckEntry refers to this class.
         */
        public static class DeckEntry extends Node2
        {
            public int id;
            /**
             * A new deck holds five ids of 0 until they are filled.
             */
            public int[] cardIds = new int[5];
            public int order;
        }

        public int id;
        public int group;
        public IconTable.Difficulty iconLevel;
        public int cost;
        public FilePath name;
        public int level;
        public FilePath code;
        public int unlockedBy;
        public int flagMask;
        public int rankIndex;
        /**
         * Created empty for each record, unlike CardSet.entries, which is null until assigned.
         */
        public NodeList2 decks = new NodeList2();
        public CardBattleScene.AiStrategy aiStrategy;
        public CardBattleScene.Difficulty difficulty;
        public boolean enabled;
    }

    /** A text sheet: one entry per key, one text per language. */
    public static class CardSet extends Node2
    {
        public static class CardSetEntry extends Node2
        {
            public long hash;
            /**
             * The array is sized by the ordinal of the NUM constant, so each language constant
             * declared before NUM has a slot at its own ordinal.
             */
            public FilePath[] texts = new FilePath[DeviceInfo.Language.NUM.ordinal()];
        }

        public FilePath name;
        /**
         * Not created here, so it stays null until assigned.
         */
        public NodeList2 entries;
    }

    public static class BannedWord extends Node2
    {
        public FilePath word;
        public String text;
        public boolean hasLeft;
        public boolean hasRight;
        public boolean hasCenter;
        public boolean hasTop;
        public boolean hasBottom;
        public boolean hasAll;
    }

    public static class AchievementData extends Node2
    {
        public int id;
        public int category;
        public FilePath title;
        public FilePath description;
        public int targetId;
        public int requiredCount;
        public int rewardType;
        public int rewardId;
        public int rewardCount;
        public int sortIndex;
        public FilePath iconPath;
        public FilePath iconFile;
    }

    /** A row of npc_open_info: the game rule (cardId) and the rules (cardIds) beating npcId opens. */
    public static class CardEntry extends Node2
    {
        public int npcId;
        public int[] cardIds = new int[2];
        public int cardId;
    }

    public static class RuleData extends Node2
    {
        public int id;
        public FilePath name;
        public int ruleId;
        public TripleTriadScene.MatchPurpose mode;
        public FilePath smallIcon;
        public FilePath largeIcon;
        public FilePath buttonPath;
        public FilePath description;
    }

    /** A row of item_store_info. */
    public static class ShopEntry extends Node2
    {
        public DeviceInfo.Language language;
        public IconTable.Category category;
        public IconTable.Platform platform;
        public int id;
        public FilePath label;
        public int cost;
        public FilePath name;
        public int grade;
        public int level;
        public boolean visible;
        /**
         * The type is FilePath here, unlike the int sortIndex of CardRecord and AchievementData.
         */
        public FilePath sortIndex;
    }

    public static class HelpEntry extends Node2
    {
        public HelpScene.HelpCategory category;
        public FilePath title;
        public FilePath key;
        public FilePath text;
        public FilePath footer;
        public FilePath label;
    }

    /** A row of item_shop_info. */
    public static class ShopItem extends Node2
    {
        public int id;
        public FilePath name;
        public int price;
        public int stock;
        public int level;
        public boolean enabled;
        /**
         * The type is FilePath, as in ShopEntry.sortIndex, not int.
         */
        public FilePath sortIndex;
    }

    /** A tutorial page from tutorial_info. */
    public static class Message2 extends Node2
    {
        public int id;
        public int group;
        public TutorialHelper.HelperType helperType;
        public int stepCount;
        public FilePath title;
        public FilePath text;
        public FilePath imagePath;
        public boolean autoAdvance;
    }

    /** A row of multi_rule_open_info: the game rule (itemId) and trade rule (cardId) the wins open. */
    public static class LevelEntry extends Node2
    {
        public int id;
        public int requiredWins;
        public int itemId;
        public int cardId;
    }

    /** A deck of tutorial_card_deck_info. */
    public static class DeckEntry extends Node2
    {
        public int id;
        /**
         * Holds five ids, like the deck nested in ConditionData, but this record has no order
         * field.
         */
        public int[] cardIds = new int[5];
    }
}
