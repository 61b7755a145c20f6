package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the card game's server, on 127.0.0.1. It answers the messages NetworkManager posts
 * to <base>/<message name> ({"userName", "s", "userCode", "data"}) with {"resultCode", "data"},
 * computed from the message and the state it keeps for each player (session, user code, cards,
 * decks, lives, tutorial, battles, mail, settings). Asset files it is given are served under
 * <base>/assets/ and listed by DownloadRequest as "/<name>". Result codes: 0 ok, 1 unknown message, 2 no valid
 * session, 3 maintenance, 4 no life left, 33 receipt or item purchase that cannot be verified. A store
 * receipt is verified when its transaction was opened here and its purchase data is a paid purchase
 * (purchaseState 0) of a product; only a purchase a test sets in the billing stand-in is paid.
 */
public class CardGameServer
{
    public static class Player
    {
        public String session;
        public String deviceId;
        public String userCode = "";
        public String name = "";
        public int lifeCount = 5;
        public long lastLifeRefill;
        public int tutorialMain;
        public String tutorialSub = "";
        public boolean localNotification = true;
        public final Map<Integer, Integer> cards = new LinkedHashMap<Integer, Integer>();
        public final int[][] decks = new int[5][5];
        public long battleId;
        public int opponentDeckId;
        /** Single play: the battle's opponent, game rules and trade rule as its start sync sent them. */
        public int opponentId = -1;
        public JSONArray battleRules = new JSONArray();
        public String battleTrade = "";
        /** Opponents by NPC id: {firstBattleDt, firstWinDt}, both 0 for one opened and not played yet. */
        public final Map<Integer, long[]> opponents = new LinkedHashMap<Integer, long[]>();
        /** Unlocked single-play game and trade rules by name: {regDt, firstPlayDt, playCnt}. */
        public final Map<String, long[]> gameRules = new LinkedHashMap<String, long[]>();
        public final Map<String, long[]> tradeRules = new LinkedHashMap<String, long[]>();
        public int wins, losses, draws, matches;
        public int multiWins, multiLosses, multiDraws, multiMatches;
        /** Multiplayer game and trade rules by name, as multi_rule_open_info opens them: {regDt, firstPlayDt, playCnt}. */
        public final Map<String, long[]> multiGameRules = new LinkedHashMap<String, long[]>();
        public final Map<String, long[]> multiTradeRules = new LinkedHashMap<String, long[]>();
        public long lastBonusDay = -1;
        /** Mail by id: title, body, attacheItemId, attacheItemCnt, regDt, limitDt, status ("R" once read). */
        public final Map<Long, JSONObject> mails = new LinkedHashMap<Long, JSONObject>();
        public final Map<Integer, Long> achievements = new LinkedHashMap<Integer, Long>();
        public final Map<Integer, Integer> tags = new HashMap<Integer, Integer>();
        public int birthYear, birthMonth;
        public int chargeLimit = -1, chargeMoneyThisMonth;
        public int paidCoins, freeCoins;
        /** Open transactions: the item each was opened for. */
        public final Map<Long, Integer> openTrans = new HashMap<Long, Integer>();
        public final java.util.List<String> paidProducts = new java.util.ArrayList<String>();

        /** Puts an unread mail that can be received for a week from now (seconds). */
        public void addMail(long id, String title, int itemId, int itemCount, long now) throws org.json.JSONException
        {
            mails.put(id, new JSONObject().put("title", title).put("body", "").put("status", "N").put("attacheItemId", itemId)
                .put("attacheItemCnt", itemCount).put("regDt", now).put("limitDt", now + 7 * 86400));
        }
    }

    private final String base;
    private final HttpServer server;
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final Map<String, byte[]> assets = new LinkedHashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();
    private int assetVersion;
    private long nextId = 1000;
    /** A multiplayer battle as its players registered it: the host's rules, each side's player and cards, their results. */
    public static class Battle
    {
        public String host, guest;
        public String gameRule, tradeRule, matchingType;
        public int[] hostCards, guestCards;
        public final Map<String, String> results = new HashMap<String, String>();
        /** The players whose match ended by a lost link. */
        public final java.util.Set<String> disconnected = new java.util.HashSet<String>();
    }

    private final Map<Long, Battle> battles = new HashMap<Long, Battle>();
    public volatile boolean maintenance;
    public volatile boolean dropConnections;
    /** Seconds the server's clock runs ahead of the machine's (a test moves it to another day). */
    public volatile long clockAhead;

    public CardGameServer(int port, String base) throws java.io.IOException
    {
        this.base = base;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(base, this::handle);
        server.start();
    }

    public String getUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + base;
    }

    public void stop()
    {
        server.stop(0);
    }

    public synchronized Player getPlayer(String userName)
    {
        return players.get(userName);
    }

    /** Publishes a file for the download manifest; a new version number marks the change. */
    public synchronized void putAsset(String fileName, byte[] data)
    {
        assets.put(fileName, data);
        assetVersion++;
    }

    private void handle(HttpExchange ex) throws java.io.IOException
    {
        String name = ex.getRequestURI().getPath().substring(base.length());
        byte[] out;
        int status = 200;
        if (dropConnections)
        {
            ex.close();
            return;
        }
        if (name.startsWith("assets/"))
        {
            synchronized (this)
            {
                out = assets.get(name.substring(7));
            }
            if (out == null)
            {
                status = 404;
                out = new byte[0];
            }
        }
        else
        {
            JSONObject answer;
            try
            {
                answer = answer(name, new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            catch (Exception e)
            {
                answer = envelope(1, new JSONObject());
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody())
        {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; )
            buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static JSONObject envelope(int code, JSONObject data)
    {
        try
        {
            return new JSONObject().put("resultCode", code).put("data", data);
        }
        catch (org.json.JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private String token()
    {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    synchronized JSONObject answer(String name, JSONObject body) throws Exception
    {
        JSONObject in = body.optJSONObject("data");
        if (in == null)
            in = new JSONObject();
        JSONObject out = new JSONObject();
        String userName = body.optString("userName", "");
        long now = System.currentTimeMillis() / 1000 + clockAhead;
        if (maintenance)
            return envelope(3, out);

        if (name.equals("Config"))
        {
            Player p = players.get(userName);
            if (p == null)
            {
                p = new Player();
                p.lastLifeRefill = now;
                for (int id = 100001001; id <= 100001005; id++)
                    p.cards.put(id, 1);
                for (int i = 0; i < 5; i++)
                    for (int j = 0; j < 5; j++)
                        p.decks[i][j] = i == 0 ? 100001001 + j : -1;
                players.put(userName, p);
            }
            p.deviceId = in.has("deviceId") ? in.getString("deviceId") : (p.deviceId != null ? p.deviceId : token());
            p.session = token();
            return envelope(0, out.put("s", p.session).put("key", token()).put("salt", token())
                .put("deviceId", p.deviceId).put("userCode", p.userCode));
        }

        Player p = players.get(userName);
        if (p == null || p.session == null || !p.session.equals(body.optString("s")))
            return envelope(2, out);

        switch (name)
        {
            case "ServerTime":
                out.put("unix_time", now);
                break;
            case "UserCode":
                if (p.userCode.isEmpty())
                    p.userCode = String.format("%010d", (random.nextLong() & Long.MAX_VALUE) % 10000000000L);
                out.put("userCode", p.userCode);
                break;
            case "Session":
                out = document(p);
                break;
            case "DownloadRequest":
            {
                JSONArray files = new JSONArray();
                if (in.optInt("version", -1) != assetVersion)
                {
                    for (Map.Entry<String, byte[]> e : assets.entrySet())
                        files.put(new JSONObject().put("fileName", "/" + e.getKey()).put("fileSize", e.getValue().length)
                            .put("md5", md5(e.getValue())).put("valid", "Y"));
                }
                out.put("version", assetVersion).put("url", getUrl() + "assets").put("files", files);
                break;
            }
            case "TagRequest":
                p.tags.merge(in.optInt("tagId"), 1, Integer::sum);
                break;
            case "TargetCardRequest":
            {
                // The material is the card of the same album number (sort) one frame level below
                // the target; it costs the target's flags in copies, and counts stay within 99.
                int target = Integer.parseInt(in.optString("targetCardId", "-1"));
                int[] recipe = recipe(target);
                if (recipe == null || Math.min(p.cards.getOrDefault(recipe[0], 0), 99) < recipe[1])
                    return envelope(1, out);
                p.cards.put(recipe[0], Math.min(p.cards.get(recipe[0]), 99) - recipe[1]);
                p.cards.put(target, Math.min(p.cards.getOrDefault(target, 0) + 1, 99));
                break;
            }
            case "DeckSaveRequest":
            {
                JSONArray cards = in.getJSONArray("cards");
                int deckNo = in.getInt("deckNo");
                if (deckNo < 0 || deckNo >= 5)
                    return envelope(1, out);
                for (int j = 0; j < 5; j++)
                    p.decks[deckNo][j] = cards.optInt(j, -1);
                break;
            }
            case "NameRequest":
                p.name = in.optString("name");
                break;
            case "NotificationSettingRequest":
                p.localNotification = "Y".equals(in.optString("localNotification"));
                break;
            case "TutorialMainRequest":
            {
                p.tutorialMain = in.optInt("tutorialMain");
                p.tutorialSub = in.optString("tutorialSub", p.tutorialSub);
                int reward = Integer.parseInt(in.optString("rewardCardId", "-1"));
                if (reward > 0)
                {
                    // The reward is the card taken after the tutorial battle, a win against the
                    // first opponent (the NPC no other opens), counted as a single battle.
                    p.cards.merge(reward, 1, Integer::sum);
                    p.matches++;
                    p.wins++;
                    for (String[] row : sheetRows("npc_info.bin"))
                        if (row[7].equals("-1"))
                        {
                            recordSingle(p, Integer.parseInt(row[0]), "WIN", new JSONArray(), "ONE", now);
                            break;
                        }
                }
                // The player's initial cards, as the server dealt them to deck 0.
                JSONArray initCards = new JSONArray();
                for (int id : p.decks[0])
                    if (id > 0)
                        initCards.put(id);
                out.put("reward", new JSONObject().put("initCards", initCards));
                break;
            }
            case "TutorialRequest":
                p.tutorialSub = in.optString("tutorialSub", p.tutorialSub);
                break;
            case "BattleStartSyncRequest":
                if (p.lifeCount <= 0)
                    return envelope(4, out);
                p.lifeCount--;
                p.battleId = ++nextId;
                p.opponentId = Integer.parseInt(in.optString("opponentId", "-1"));
                p.battleRules = in.optJSONArray("gameRule") != null ? in.getJSONArray("gameRule") : new JSONArray();
                p.battleTrade = in.optString("tradeRule");
                p.opponentDeckId = npcDeck(p.opponentId, Integer.parseInt(in.optString("opponentDeckId", "-1")));
                out.put("battleId", p.battleId).put("opponentDeckId", p.opponentDeckId);
                break;
            case "BattleResultSyncRequest":
            case "BattleResultRequest":
            case "BattleResultNoHostRequest":
            {
                if (in.optLong("battleId") != p.battleId)
                    return envelope(1, out);
                String result = in.optString("result");
                Battle battle = battles.get(p.battleId);
                // The link flag goes in first: a reader that sees the result sees it too.
                if (battle != null && in.optBoolean("disconnected"))
                    battle.disconnected.add(userName);
                if (battle != null)
                    battle.results.put(userName, result);
                if (battle != null)
                {
                    // A multiplayer battle counts in the player's multi record.
                    p.multiMatches++;
                    p.multiWins += result.equals("WIN") ? 1 : 0;
                    p.multiLosses += result.equals("LOSE") ? 1 : 0;
                    p.multiDraws += result.equals("DRAW") ? 1 : 0;
                    recordMulti(p, battle, result, now);
                }
                else
                {
                    p.matches++;
                    if (result.equals("WIN"))
                        p.wins++;
                    else if (result.equals("LOSE"))
                        p.losses++;
                    else if (result.equals("DRAW"))
                        p.draws++;
                    recordSingle(p, p.opponentId, result, p.battleRules, p.battleTrade, now);
                }
                JSONArray reward = in.optJSONArray("rewardCards");
                for (int i = 0; reward != null && i < reward.length(); i++)
                {
                    int id = reward.optInt(i);
                    if (result.equals("WIN"))
                        p.cards.merge(id, 1, Integer::sum);
                    else if (result.equals("LOSE") && p.cards.containsKey(id) && p.cards.merge(id, -1, Integer::sum) <= 0)
                        p.cards.remove(id);
                }
                p.battleId = 0;
                // The day's first result brings the day's bonus: mailed (toMail 1), its item listed.
                int[] bonus = dailyBonus(p, now);
                JSONArray bonusItems = new JSONArray();
                if (bonus != null)
                    bonusItems.put(new JSONObject().put("itemId", bonus[0]).put("itemCnt", bonus[1]));
                out.put("dailyBonus", new JSONObject().put("toMail", bonus != null ? 1 : 0).put("itemList", bonusItems));
                break;
            }
            case "SyncCardsRequest":
                // A retired single battle (no cards): the open battle ends as the player's loss.
                if (in.optLong("battleId") != p.battleId)
                    return envelope(1, out);
                p.matches++;
                p.losses++;
                recordSingle(p, p.opponentId, "LOSE", p.battleRules, p.battleTrade, now);
                p.battleId = 0;
                break;
            case "AchievementRequest":
            {
                int id = Integer.parseInt(in.optString("achievementId", "-1"));
                if (p.achievements.containsKey(id))
                    return envelope(1, out);
                p.achievements.put(id, now);
                // The reward of achievement_info (type 0 card, 1 gil, 2 crystal) is given at once.
                String[] row = sheetRow("achievement_info.bin", id);
                if (row != null)
                {
                    int type = Integer.parseInt(row[6]), count = Integer.parseInt(row[8]);
                    if (type == 0)
                        p.cards.merge(Integer.parseInt(row[7]), count, Integer::sum);
                    else if (type == 1)
                        p.freeCoins += count;
                    else if (type == 2)
                        p.lifeCount += count;
                    out.put(new String[] { "CARD", "GIL", "CRYSTAL" }[type], "DIRECT");
                }
                break;
            }
            case "MessageList":
            {
                JSONArray list = new JSONArray();
                for (Map.Entry<Long, JSONObject> e : p.mails.entrySet())
                    list.put(new JSONObject(e.getValue().toString()).put("messageId", e.getKey()));
                out.put("messages", list);
                break;
            }
            case "MessageExists":
                out.put("exists", unread(p) ? 1 : 0);
                break;
            case "MessageReadRequest":
            {
                JSONArray ids = in.optJSONArray("messageId");
                JSONArray done = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++)
                {
                    JSONObject mail = p.mails.get(ids.optLong(i));
                    if (mail != null && !"R".equals(mail.optString("status")) && mail.optLong("limitDt") >= now)
                    {
                        mail.put("status", "R");
                        done.put(ids.optLong(i));
                        give(p, mail.optInt("attacheItemId"), mail.optInt("attacheItemCnt"));
                    }
                }
                out.put("successList", done);
                break;
            }
            case "DailyBonus":
                dailyBonus(p, now);
                out.put("toMail", unread(p) ? 1 : 0);
                break;
            case "ItemRequest":
            case "ReceiptItemRequest":
                p.openTrans.put(++nextId, Integer.parseInt(in.optString("itemId", "-1")));
                out.put("transId", nextId);
                break;
            case "ItemPurchaseRequest":
            {
                Integer itemId = p.openTrans.remove(in.optLong("transId", -1));
                String[] row = itemId == null ? null : sheetRow("item_shop_info.bin", itemId);
                if (row == null)
                    return envelope(33, out);
                // The item of item_shop_info is bought for its price in gil, free coins spent first
                // (none below 0, as the game counts it); it brings its stock and bonus (level) in lives.
                int price = Integer.parseInt(row[2]), free = Math.min(price, p.freeCoins);
                p.freeCoins -= free;
                p.paidCoins = Math.max(p.paidCoins - (price - free), 0);
                p.lifeCount += Integer.parseInt(row[3]) + Integer.parseInt(row[4]);
                break;
            }
            case "ReceiptRequest":
            {
                long transId = in.optLong("transId", -1);
                JSONObject data = new JSONObject(in.optString("purchaseData", in.optString("receiptData", "{}")));
                if (!p.openTrans.containsKey(transId) || data.optInt("purchaseState", -1) != 0 || data.optString("productId").isEmpty())
                    return envelope(33, out);
                p.openTrans.remove(transId);
                p.paidProducts.add(data.optString("productId"));
                // The product (label) of item_store_info brings its gil (grade) and bonus (level) as paid coins.
                for (String[] row : sheetRows("item_store_info.bin"))
                    if (row[3].equals(data.optString("productId")))
                    {
                        p.paidCoins += Integer.parseInt(row[6]) + Integer.parseInt(row[7]);
                        break;
                    }
                out.put("transId", transId);
                break;
            }
            case "YearMonthRequest":
                p.birthYear = in.optInt("year");
                p.birthMonth = in.optInt("month");
                break;
            case "CoinStatus":
                out.put("summary", new JSONObject().put("hasCoins", p.paidCoins + p.freeCoins).put("hasPaidCoins", p.paidCoins).put("hasFreeCoins", p.freeCoins))
                    .put("chargeInfo", new JSONObject().put("chargeLimit", p.chargeLimit).put("chargeMoneyThisMonth", p.chargeMoneyThisMonth));
                break;
            case "BattleSetupRequest":
            {
                Battle b = new Battle();
                b.host = userName;
                b.gameRule = String.valueOf(in.optJSONArray("gameRule"));
                b.tradeRule = in.optString("tradeRule");
                b.matchingType = in.optString("matchingType");
                p.battleId = ++nextId;
                battles.put(p.battleId, b);
                out.put("battleId", p.battleId);
                break;
            }
            case "ResultCardsRequest":
            case "BattleCardsRequest":
            {
                // The host registers its cards for its own battle; a guest joins another's battle once.
                Battle b = battles.get(in.optLong("battleId"));
                boolean host = name.equals("ResultCardsRequest");
                if (b == null || host != userName.equals(b.host) || (!host && b.guest != null))
                    return envelope(1, out);
                int[] cards = new int[5];
                for (int i = 0; i < 5; i++)
                    cards[i] = Integer.parseInt(in.getJSONArray("cards").getString(i));
                if (host)
                    b.hostCards = cards;
                else
                {
                    b.guest = userName;
                    b.guestCards = cards;
                    p.battleId = in.optLong("battleId");
                }
                break;
            }
            case "CancelRequest":
                if (battles.remove(in.optLong("battleId")) == null)
                    return envelope(1, out);
                break;
            case "ServerUrl":
                for (String region : new String[] { "jp", "na", "eu" })
                    out.put(region, new JSONObject().put("url", getUrl() + "support/" + region)
                        .put("params", new JSONObject().put("k", p.session).put("ttuserid", p.userCode)));
                break;
            default:
                return envelope(1, out);
        }
        return envelope(0, out);
    }

    /** The multiplayer battle registered under the id, or null. */
    public synchronized Battle getBattle(long battleId)
    {
        return battles.get(battleId);
    }

    /** Whether the player has mail not read yet. */
    private static boolean unread(Player p)
    {
        for (JSONObject mail : p.mails.values())
            if (!"R".equals(mail.optString("status")))
                return true;
        return false;
    }

    /**
     * Mails the day's bonus once a day: the first item of the shop (item_shop_info), its stock as
     * the count. Gives {item id, count}, or null when the day's bonus was given.
     */
    private int[] dailyBonus(Player p, long now) throws Exception
    {
        if (p.lastBonusDay == now / 86400)
            return null;
        p.lastBonusDay = now / 86400;
        String[] row = sheetRows("item_shop_info.bin").get(0);
        int[] item = { Integer.parseInt(row[0]), Integer.parseInt(row[3]) };
        p.addMail(++nextId, "daily_bonus", item[0], item[1], now);
        return item;
    }

    /** Adds a received item to the player as the game's getRewardType reads its id: a card, gil (free coins) or crystals (lives). */
    private static void give(Player p, int itemId, int count)
    {
        if (itemId >= 100000000 && itemId < 200000000)
            p.cards.merge(itemId, count, Integer::sum);
        else if (itemId == 900000101)
            p.freeCoins += count;
        else if (itemId == 900000201)
            p.lifeCount += count;
    }

    /** {material id, cost} for creating a card, read from the game's card sheet; null when it has none. */
    /** The row of a game sheet whose first column is the id; null when it has none. */
    static String[] sheetRow(String sheet, int id) throws java.io.IOException
    {
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("src/main/assets/Data/Raw/TripleTriad/Sheets/" + sheet), StandardCharsets.UTF_8))
            if (!line.startsWith("#") && line.startsWith(id + "\t"))
                return line.split("\t", -1);
        return null;
    }

    /** The rows of a game sheet, comment lines left out. */
    static java.util.List<String[]> sheetRows(String sheet) throws java.io.IOException
    {
        java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("src/main/assets/Data/Raw/TripleTriad/Sheets/" + sheet), StandardCharsets.UTF_8))
            if (!line.startsWith("#") && line.length() > 0)
                rows.add(line.split("\t", -1));
        return rows;
    }

    /**
     * A single battle's result in the player's single-play record, as the result scene keeps it: the
     * opponent played, the unlocked rules and trade rule played (their first play, the trade rule's
     * count); a win also marks the opponent's first win, opens the NPCs it unlocks (npc_info column
     * 7) and unlocks the game rules and trade rule npc_open_info gives for it.
     */
    static void recordSingle(Player p, int npc, String result, JSONArray rules, String trade, long now) throws java.io.IOException
    {
        if (!result.equals("WIN") && !result.equals("LOSE") && !result.equals("DRAW"))
            return;
        long[] opponent = p.opponents.computeIfAbsent(npc, k -> new long[2]);
        opponent[0] = opponent[0] > 0 ? opponent[0] : now;
        for (int i = 0; i < rules.length(); i++)
            if (p.gameRules.containsKey(rules.optString(i)) && p.gameRules.get(rules.optString(i))[1] <= 0)
                p.gameRules.get(rules.optString(i))[1] = now;
        if (p.tradeRules.containsKey(trade))
        {
            long[] t = p.tradeRules.get(trade);
            t[1] = t[1] > 0 ? t[1] : now;
            t[2]++;
        }
        if (!result.equals("WIN"))
            return;
        opponent[1] = opponent[1] > 0 ? opponent[1] : now;
        for (String[] row : sheetRows("npc_info.bin"))
            if (row[7].equals(String.valueOf(npc)))
                p.opponents.putIfAbsent(Integer.parseInt(row[0]), new long[2]);
        String[] open = sheetRow("npc_open_info.bin", npc);
        for (int i = 1; open != null && i <= 2; i++)
            if (!open[i].equals("-1"))
                p.gameRules.putIfAbsent(GameConstants.GAME_RULES[Integer.parseInt(open[i])], new long[] { now, 0, 0 });
        if (open != null && Integer.parseInt(open[3]) >= 0 && Integer.parseInt(open[3]) < GameConstants.ROUND_COUNTS.length)
            p.tradeRules.putIfAbsent(GameConstants.ROUND_COUNTS[Integer.parseInt(open[3])], new long[] { now, 0, 0 });
    }

    /**
     * A multiplayer battle's result in the player's multiplayer record, as the result scene keeps it:
     * the host's game rules and trade rule played (their first play, the trade rule's count), then the
     * game and trade rules of each multi_rule_open_info row whose win count the player's multiplayer
     * wins have reached. Single play's rules are not touched.
     */
    static void recordMulti(Player p, Battle battle, String result, long now) throws Exception
    {
        if (!result.equals("WIN") && !result.equals("LOSE") && !result.equals("DRAW"))
            return;
        JSONArray rules = new JSONArray(battle.gameRule.equals("null") ? "[]" : battle.gameRule);
        for (int i = 0; i < rules.length(); i++)
            if (p.multiGameRules.containsKey(rules.optString(i)) && p.multiGameRules.get(rules.optString(i))[1] <= 0)
                p.multiGameRules.get(rules.optString(i))[1] = now;
        if (p.multiTradeRules.containsKey(battle.tradeRule))
        {
            long[] t = p.multiTradeRules.get(battle.tradeRule);
            t[1] = t[1] > 0 ? t[1] : now;
            t[2]++;
        }
        for (String[] row : sheetRows("multi_rule_open_info.bin"))
        {
            if (Integer.parseInt(row[1]) > p.multiWins)
                break;
            if (!row[2].equals("-1"))
                p.multiGameRules.putIfAbsent(GameConstants.GAME_RULES[Integer.parseInt(row[2])], new long[] { now, 0, 0 });
            if (!row[3].equals("-1"))
                p.multiTradeRules.putIfAbsent(GameConstants.ROUND_COUNTS[Integer.parseInt(row[3])], new long[] { now, 0, 0 });
        }
    }

    /** The deck asked for, or else one of the NPC's decks (npc_card_deck_info) at random. */
    int npcDeck(int npc, int asked) throws java.io.IOException
    {
        java.util.List<Integer> decks = new java.util.ArrayList<Integer>();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("src/main/assets/Data/Raw/TripleTriad/Sheets/npc_card_deck_info.bin"), StandardCharsets.UTF_8))
            if (!line.startsWith("#") && line.length() > 0 && line.split("\t")[1].equals(String.valueOf(npc)))
                decks.add(Integer.parseInt(line.split("\t")[0]));
        return asked >= 0 || decks.isEmpty() ? asked : decks.get(random.nextInt(decks.size()));
    }

    static int[] recipe(int target) throws java.io.IOException
    {
        java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("src/main/assets/Data/Raw/TripleTriad/Sheets/card_info.bin"), StandardCharsets.UTF_8))
            if (!line.startsWith("#") && line.length() > 0)
                rows.add(line.split("\t", -1));
        for (String[] t : rows)
            if (t[0].equals(String.valueOf(target)))
                for (String[] m : rows)
                    if (m[15].equals(t[15]) && Integer.parseInt(m[5]) == Integer.parseInt(t[5]) - 1)
                        return new int[] { Integer.parseInt(m[0]), Integer.parseInt(t[16]) };
        return null;
    }

    /** The player document in the form PlayerData.load reads. */
    private JSONObject document(Player p) throws Exception
    {
        JSONArray cards = new JSONArray();
        int total = 0;
        for (Map.Entry<Integer, Integer> e : p.cards.entrySet())
        {
            cards.put(new JSONObject().put("cardId", e.getKey()).put("cnt", e.getValue()).put("lastGetDt", 0));
            total += e.getValue();
        }
        JSONArray decks = new JSONArray();
        for (int i = 0; i < 5; i++)
        {
            JSONObject d = new JSONObject().put("deckNo", i);
            for (int j = 0; j < 5; j++)
                d.put("cardId" + (j + 1), p.decks[i][j]);
            decks.put(d);
        }
        JSONArray opponents = new JSONArray(), gameRules = new JSONArray(), tradeRules = new JSONArray();
        JSONArray multiGameRules = new JSONArray(), multiTradeRules = new JSONArray();
        for (Map.Entry<Integer, long[]> e : p.opponents.entrySet())
            opponents.put(new JSONObject().put("npcId", e.getKey()).put("firstBattleDt", e.getValue()[0]).put("firstWinDt", e.getValue()[1]));
        for (Map.Entry<String, long[]> e : p.gameRules.entrySet())
            gameRules.put(new JSONObject().put("gameRule", e.getKey()).put("regDt", e.getValue()[0]).put("firstPlayDt", e.getValue()[1]));
        for (Map.Entry<String, long[]> e : p.tradeRules.entrySet())
            tradeRules.put(new JSONObject().put("tradeRule", e.getKey()).put("regDt", e.getValue()[0]).put("firstPlayDt", e.getValue()[1]).put("playCnt", e.getValue()[2]));
        for (Map.Entry<String, long[]> e : p.multiGameRules.entrySet())
            multiGameRules.put(new JSONObject().put("gameRule", e.getKey()).put("regDt", e.getValue()[0]).put("firstPlayDt", e.getValue()[1]));
        for (Map.Entry<String, long[]> e : p.multiTradeRules.entrySet())
            multiTradeRules.put(new JSONObject().put("tradeRule", e.getKey()).put("regDt", e.getValue()[0]).put("firstPlayDt", e.getValue()[1]).put("playCnt", e.getValue()[2]));
        JSONArray achievements = new JSONArray();
        for (Map.Entry<Integer, Long> e : p.achievements.entrySet())
            achievements.put(new JSONObject().put("achievementId", e.getKey()).put("regDt", e.getValue()));
        return new JSONObject()
            .put("cardInfo", new JSONObject().put("status", new JSONObject().put("totalCardCnt", total).put("kindCardCnt", p.cards.size())).put("card", cards))
            .put("settingInfo", new JSONObject().put("setting", new JSONObject().put("localNotification", p.localNotification ? "Y" : "N")))
            .put("achievementInfo", new JSONObject().put("status", new JSONObject().put("achievementCnt", p.achievements.size())).put("achievementList", achievements))
            .put("deckInfo", new JSONObject().put("deck", decks))
            .put("userInfo", new JSONObject().put("user", new JSONObject().put("lifeCnt", p.lifeCount).put("lastLifeRefillDt", p.lastLifeRefill)
                .put("tutorialMain", p.tutorialMain).put("tutorialSub", p.tutorialSub).put("name", p.name).put("isBirthYearMonthRegistered", p.birthYear > 0 ? 1 : 0)))
            .put("battleInfo", new JSONObject()
                .put("battleSingleNow", new JSONObject().put("singleBattleId", p.battleId).put("opponentDeckId", p.opponentDeckId))
                .put("single", new JSONObject().put("opponentList", opponents).put("gameRuleList", gameRules).put("tradeRuleList", tradeRules))
                .put("multi", new JSONObject().put("gameRuleList", multiGameRules).put("tradeRuleList", multiTradeRules))
                .put("status", new JSONObject().put("singleMatchCnt", p.matches).put("singleWin", p.wins).put("singleLose", p.losses).put("singleDraw", p.draws)
                    .put("multiMatchCnt", p.multiMatches).put("multiWin", p.multiWins).put("multiLose", p.multiLosses).put("multiDraw", p.multiDraws)));
    }

    static String md5(byte[] data) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
