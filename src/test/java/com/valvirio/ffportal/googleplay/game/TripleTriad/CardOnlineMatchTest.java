package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.choose;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.menu;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.open;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.AppController;
import unnamed.BattleMessages.BattleCardsMessages.ResultCardsRequest;
import unnamed.BattleMessages.BattleResultNoHostMessages.BattleResultNoHostRequest;
import unnamed.BattleMessages.BattleSetupMessages.BattleSetupRequest;
import unnamed.Button2;
import unnamed.CardBattleScene;
import unnamed.CardGameServer;
import unnamed.GameInfo;
import unnamed.OnlineMessenger;
import unnamed.MatchSettings;
import unnamed.MatchingManager;
import unnamed.MatchingScene;
import unnamed.Messenger;
import unnamed.MultiHomeScene;
import unnamed.PlayerProfile;
import unnamed.Request;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;

/**
 * An online match: the game's player and a second player of the same process meet in a room of the
 * Play Games stand-in. The second player is a peer that speaks the game's peer messages through its
 * own messenger and MatchingManager, and its server requests through the game's request classes.
 */
@RunWith(RobolectricTestRunner.class)
public class CardOnlineMatchTest {
    static final int[] PEER_DECK = {100001006, 100001007, 100001008, 100001009, 100001010};

    @Before
    public void setUp() throws Exception {
        keepMatchStatics();
        CardGameStartTest.startServer();
        Games.reset();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("p@example.com", "com.google"));
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.onlineMessenger = null;
        CardGameStartTest.stopAll();
        restoreMatchStatics();
    }

    static Object[] kept;

    /** Keeps the game statics a match changes (the next test class in this class loader finds them). */
    static void keepMatchStatics() {
        kept = new Object[] {TripleTriadScene.gameMode, TripleTriadScene.playerSide, TripleTriadScene.deckSlots.clone(),
            TripleTriadScene.startTime, TripleTriadScene.selectedCard};
    }

    /** Puts back the game statics as the match found them. */
    static void restoreMatchStatics() {
        TripleTriadScene.gameMode = (TripleTriadScene.GameMode) kept[0];
        TripleTriadScene.playerSide = (TripleTriadScene.PlayerSide) kept[1];
        TripleTriadScene.deckSlots = (int[]) kept[2];
        TripleTriadScene.startTime = (Long) kept[3];
        TripleTriadScene.selectedCard = (Integer) kept[4];
    }

    /** The other device: its link, its message queues, its session at the game server, its battle. */
    static class Peer {
        final Messenger link;
        final boolean host;
        final MatchingManager manager = new MatchingManager();
        String session;
        long battleId;
        boolean inBattle, peerFirst;
        final boolean[] taken = new boolean[9];
        int gameMoves, peerMoves;
        boolean left;
        CardBattleScene scene;

        Peer(Messenger link, boolean host) throws Exception {
            this.link = link;
            this.host = host;
            manager.onAttach();
            session = post("Config", new JSONObject()).getJSONObject("data").getString("s");
        }

        JSONObject post(String name, JSONObject data) throws Exception {
            JSONObject body = new JSONObject().put("userName", "player-2").put("data", data);
            if (session != null)
                body.put("s", session);
            HttpURLConnection c = (HttpURLConnection) new URL(CardGameStartTest.server.getUrl() + name).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        JSONObject send(Request request) throws Exception {
            return post(request.getClass().getSimpleName(), new JSONObject(request.toJson().serialize()));
        }

        /** What the game's MatchingManager does each frame in its online mode. */
        void sync() {
            manager.syncPlayer(link);
            manager.syncGame(link);
            manager.syncHost(link);
            manager.sendPlayers(link);
            manager.sendGames(link);
            manager.sendHosts(link);
        }

        void sendHost(int type, int hostValue, int[] decks) {
            MatchSettings m = new MatchSettings();
            m.matchingId = type;
            m.hostValue = hostValue;
            for (int i = 0; i < 5; i++) {
                m.decks[i] = decks[i];
                m.shuffleDecks[i] = i;
            }
            manager.addEncryptedHost(m);
        }

        void sendGame(int id, int hand, int slot) {
            GameInfo g = new GameInfo();
            g.gameId = id;
            g.currentPlayers = hand;
            g.maxPlayers = slot;
            manager.addGameCopy(g);
        }

        /**
         * One frame of the battle on both sides: the game's player drops its first card on the first
         * free slot when its turn waits (as CardSingleBattleTest plays); the peer, until it has left,
         * answers the game's first message and each move with a pass, and moves in turn.
         */
        void battleStep(TripleTriadScene root) {
            if (ReflectionHelpers.getField(root, "duelScene") != null)
                scene = ReflectionHelpers.getField(root, "duelScene");
            if (scene != null && !scene.isExited() && scene.getLayer() == 10 && scene.getElapsed() > 0 && (Integer) ReflectionHelpers.getField(scene, "pickedHandIndex") == -1)
                CardSingleBattleTest.play(scene);
            peerStep();
        }

        /** The peer's side of a battle's frame, until it has left. */
        void peerStep() {
            if (left)
                return;
            MatchSettings first = manager.findHostById(0);
            if (!inBattle && first != null) {
                // The battle's first message: the higher value moves first, the host on a tie.
                sendHost(0, 0, PEER_DECK);
                peerFirst = host && first.hostValue == 0;
                inBattle = true;
            }
            if (!inBattle)
                return;
            GameInfo move = manager.findGameById(gameMoves + 1 + 3);
            if (move != null) {
                taken[move.maxPlayers] = true;
                gameMoves++;
                sendGame(gameMoves + 9, -1, -1);
            }
            if (peerMoves < 5 && gameMoves + peerMoves < 9 && (peerFirst ? peerMoves == gameMoves : peerMoves < gameMoves)) {
                // The first card of its hand (the hand closes up after each play) to the first free slot.
                int slot = 0;
                while (taken[slot])
                    slot++;
                taken[slot] = true;
                peerMoves++;
                sendGame(peerMoves + 3, 0, slot);
            }
        }

        /** The board's result seen from the peer's side. */
        static TripleTriadScene.BattleResult mirror(TripleTriadScene.BattleResult r) {
            return r == TripleTriadScene.BattleResult.WIN ? TripleTriadScene.BattleResult.LOSE
                : r == TripleTriadScene.BattleResult.LOSE ? TripleTriadScene.BattleResult.WIN : r;
        }
    }

    /**
     * From the menu's multiplayer page to the end of the battle (the root's result, layer 5); the
     * peer leaves the room after its move leaveAfter (0: never).
     */
    static Peer match(int leaveAfter) throws Exception {
        TripleTriadMenuScene menu = menu();
        // The menu's multiplayer page: Online asks to connect, Yes signs in with the device's account.
        // (The page shows Online disabled; the test presses it all the same.)
        MultiHomeScene home = open(menu, 7);
        untilState(home, 3, 300);
        frames(2);
        ReflectionHelpers.<Button2[]>getField(home, "buttons")[2].decide();
        untilState(home, 10, 100);
        choose(home, "messageDialog", 0);
        for (int i = 0; i < 600 && !(TripleTriadScene.onlineMessenger != null && TripleTriadScene.onlineMessenger.isActive() && home.getLayer() == 3); i++)
            frames(1);
        assertTrue(TripleTriadScene.onlineMessenger.isActive());
        // Online again: the page leaves for the rule settings (menu state 13).
        dailyCheckDone();
        frames(2);
        ReflectionHelpers.<Button2[]>getField(home, "buttons")[2].decide();
        untilPage(menu, unnamed.RuleSettingScene.class);
        assertEquals(TripleTriadScene.GameMode.MULTI_GAMESERVICE, TripleTriadScene.gameMode);
        // The player's rules (Open, Same) and trade rule (one card), and deck 1, as those pages leave them.
        TripleTriadScene.resetFlagBits();
        TripleTriadScene.setFlagBit(0);
        TripleTriadScene.setFlagBit(2);
        TripleTriadScene.resetFlagBitsExtra();
        TripleTriadScene.setFlagBitExtra(0);
        TripleTriadScene.saveData.activeDeckNo = 0;
        ReflectionHelpers.<unnamed.Task>getField(menu, "currentPage").terminate(12);
        untilPage(menu, unnamed.DeckSelectScene.class);
        ReflectionHelpers.<unnamed.Task>getField(menu, "currentPage").terminate(15);
        MatchingScene matching = untilPage(menu, MatchingScene.class);
        // The scene prepares a battle at the server and starts the search with its rule mask.
        untilState(matching, 13, 600);
        frames(3);
        // The second player signs in, prepares its battle with the same rules and searches with the same mask.
        OnlineMessenger link = ReflectionHelpers.callConstructor(OnlineMessenger.class);
        Peer peer = new Peer(link, true);
        link.connect();
        for (int i = 0; i < 100 && !link.isActive(); i++)
            frames(1);
        BattleSetupRequest setup = new BattleSetupRequest();
        setup.gameRules[0] = 0;
        setup.gameRules[2] = 2;
        setup.tradeRule = 0;
        setup.matchingType = TripleTriadScene.ConnectionType.INTERNET;
        peer.battleId = peer.send(setup).getJSONObject("data").getLong("battleId");
        peer.manager.setTypeId(MatchingManager.Mode.GAME_SERVICE);
        link.setPlayerIndex(ReflectionHelpers.<Integer>getField(matching, "ruleMask"));
        frames(1);
        // Both waiting rooms close with everyone in (request 10002).
        Activity activity = AppController.getContext().getActivity();
        Intent room = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(room, Activity.RESULT_OK, null);
        link.onActivityResult(10002, Activity.RESULT_OK, null);
        PlayerProfile me = new PlayerProfile();
        me.matchingId = MatchingScene.MessageType.PLAYER_INFO.ordinal();
        me.playerName = me.peerId = "Rinoa";
        me.battleId = peer.battleId;
        me.gameRule = 0x5;
        me.tradeRule = 0x1;
        me.encryptFields();
        peer.manager.addPlayerCopy(me);

        // The peer answers each of the game's messages as the other device's scene and battle do.
        boolean judged = false, started = false;
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        for (int i = 0; i < 6000 && root.getLayer() != 5; i++) {
            frames(1);
            peer.sync();
            MatchSettings judge = peer.manager.findHostById(MatchingScene.MessageType.JUDGE_HOST.ordinal());
            if (!judged && judge != null) {
                // A larger judge key: the peer hosts. Its deck follows at once (the host's phase 16).
                peer.sendHost(MatchingScene.MessageType.JUDGE_HOST.ordinal(), judge.hostValue + 1, PEER_DECK);
                peer.sendHost(MatchingScene.MessageType.KNOW_EACH_OTHER.ordinal(), 0, PEER_DECK);
                judged = true;
            }
            if (!started && peer.manager.findHostById(MatchingScene.MessageType.PARTICIPATION.ordinal()) != null) {
                ResultCardsRequest cards = new ResultCardsRequest();
                cards.battleId = peer.battleId;
                cards.cardIds = PEER_DECK.clone();
                assertEquals(0, peer.send(cards).getInt("resultCode"));
                peer.sendHost(MatchingScene.MessageType.BATTLE_START.ordinal(), 0, PEER_DECK);
                started = true;
            }
            peer.battleStep(root);
            if (leaveAfter > 0 && peer.peerMoves == leaveAfter && !peer.left) {
                link.close();
                peer.left = true;
            }
        }
        return peer;
    }

    @Test
    public void twoPlayersExchangeRulesAndDecksRegisterTheBattleAndPlayItToOneResult() throws Exception {
        Peer peer = match(0);
        // Every move crossed the room: the nine cards of the board, each answered.
        assertEquals(9, peer.gameMoves + peer.peerMoves);
        // The game's player was judged the guest and took the host's rules, deck and battle.
        assertEquals(TripleTriadScene.PlayerSide.GUEST, TripleTriadScene.playerSide);
        assertEquals(0x5, TripleTriadScene.settings.getGameRule());
        assertEquals(peer.battleId, TripleTriadScene.settings.getBattleId());
        for (int i = 0; i < 5; i++)
            assertEquals(PEER_DECK[i], TripleTriadScene.settings.getRivalCard(i));
        // The peer read the game's deck from its masked message.
        MatchSettings theirs = peer.manager.findHostById(MatchingScene.MessageType.KNOW_EACH_OTHER.ordinal());
        for (int i = 0; i < 5; i++)
            assertEquals(100001001 + i, (theirs.decks[i] ^ theirs.xorKey) - (theirs.plusParams[i] ^ theirs.xorKey));

        // The result: the game reports its side for the host's battle, the peer (the same board) its own.
        TripleTriadScene.BattleResult result = TripleTriadScene.settings.getGameResult();
        CardGameServer.Battle battle = CardGameStartTest.server.getBattle(peer.battleId);
        untilReported(battle);
        BattleResultNoHostRequest own = new BattleResultNoHostRequest();
        own.battleId = peer.battleId;
        own.result = Peer.mirror(result);
        own.rewardCards = new int[] {own.result == TripleTriadScene.BattleResult.WIN ? 100001001 : -1, -1, -1, -1, -1};
        own.cards = PEER_DECK.clone();
        assertEquals(0, peer.send(own).getInt("resultCode"));
        // The server's battle: the host's rules and cards, the guest who joined, both results.
        assertEquals("player-2", battle.host);
        assertEquals("player-1", battle.guest);
        assertEquals("[\"FULL_OPEN\",\"SAME\"]", battle.gameRule);
        assertEquals("INTERNET", battle.matchingType);
        assertArrayEquals(PEER_DECK, battle.hostCards);
        assertArrayEquals(new int[] {100001001, 100001002, 100001003, 100001004, 100001005}, battle.guestCards);
        assertTrue(result != TripleTriadScene.BattleResult.NONE);
        assertEquals(wire(result), battle.results.get("player-1"));
        assertEquals(wire(own.result), battle.results.get("player-2"));
        // Each counts the match in its multiplayer record.
        assertEquals(1, CardGameStartTest.server.getPlayer("player-1").multiMatches);
        assertEquals(1, CardGameStartTest.server.getPlayer("player-2").multiMatches);
        assertEquals(0, CardGameStartTest.server.getPlayer("player-1").matches);
    }

    @Test
    public void anOpponentWhoLeavesMidBattleLeavesTheGameToFinishItOfflineAndReportItDisconnected() throws Exception {
        Peer peer = match(2);
        // The room told the game the opponent was gone; its own AI played the opponent's last cards.
        assertEquals(2, peer.peerMoves);
        assertEquals(OnlineMessenger.Result.CANCEL_OPPONENT, TripleTriadScene.onlineMessenger.getResult());
        assertTrue(ReflectionHelpers.<Boolean>getField(peer.scene, "offline"));
        TripleTriadScene.BattleResult result = TripleTriadScene.settings.getGameResult();
        assertTrue(result != TripleTriadScene.BattleResult.NONE);
        // Its result reaches the server for the host's battle, marked as ended by the lost link.
        CardGameServer.Battle battle = CardGameStartTest.server.getBattle(peer.battleId);
        untilReported(battle);
        assertEquals(wire(result), battle.results.get("player-1"));
        assertTrue(battle.disconnected.contains("player-1"));
    }

    static String wire(TripleTriadScene.BattleResult r) {
        return unnamed.GameConstants.GAME_RESULTS[r.ordinal()];
    }

    /**
     * Frames until the game's player has reported its result; a winner takes the rival's first cards,
     * as its taps on them and on the enter button do (CardResultTest).
     */
    static void untilReported(CardGameServer.Battle battle) throws Exception {
        for (int i = 0; i < 600 && !battle.results.containsKey("player-1"); i++) {
            unnamed.ResultScene scene = ReflectionHelpers.getField(AppController.getListener(), "resultScene");
            if (scene != null && scene.getLayer() == 4 && scene.getElapsed() > 0 && ReflectionHelpers.getField(scene, "result") == TripleTriadScene.BattleResult.WIN) {
                int[] won = new int[3];
                int count = ReflectionHelpers.<Integer>getField(scene, "selectedCardCount");
                for (int k = 0; k < count; k++)
                    won[k] = ReflectionHelpers.<int[]>getField(scene, "cardIds")[k];
                ReflectionHelpers.setField(scene, "wonCardIds", won);
                scene.setLayerNow(10);
            }
            frames(1);
        }
    }

    /** Today's daily check done, so the menu's pages go where they lead (no day change replays them). */
    static void dailyCheckDone() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.setTimeInMillis(TripleTriadScene.elapsedSeconds * 1000L);
        TripleTriadScene.pendingStage = today.get(java.util.Calendar.MONTH);
        TripleTriadScene.pendingCard = today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    @SuppressWarnings("unchecked")
    static <T> T untilPage(TripleTriadMenuScene menu, Class<T> type) throws Exception {
        Object page = null;
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 600, start) && !type.isInstance(page); i++) {
            frames(1);
            page = ReflectionHelpers.getField(menu, "currentPage");
        }
        assertTrue(type.getSimpleName() + " (menu state " + menu.getLayer() + ")", type.isInstance(page));
        return (T) page;
    }
}
