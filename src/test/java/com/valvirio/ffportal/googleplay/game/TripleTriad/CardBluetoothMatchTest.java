package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.menu;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.open;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardOnlineMatchTest.PEER_DECK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppController;
import unnamed.BattleMessages.BattleResultMessages.BattleResultRequest;
import unnamed.BattleMessages.BattleStartMessages.BattleCardsRequest;
import unnamed.BluetoothService;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.CryptAes;
import unnamed.GameInfo;
import unnamed.KeyValueData;
import unnamed.MatchSettings;
import unnamed.MatchingManager;
import unnamed.MatchingScene;
import unnamed.MatchingScene.MessageType;
import unnamed.Messenger;
import unnamed.MultiHomeScene;
import unnamed.PlayerProfile;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;

/**
 * A match over Bluetooth: the game hosts, a guest device connects to its listening socket, asks for
 * the host with the lock number and joins; rules and decks are exchanged and the battle is played
 * over the link.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBluetoothMatchTest {
    static final String GUEST = "00:11:22:33:44:55";

    @Before
    public void setUp() throws Exception {
        CardOnlineMatchTest.keepMatchStatics();
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        CardGameStartTest.stopAll();
        CardOnlineMatchTest.restoreMatchStatics();
    }

    /** The guest device's end of the link: peer messages framed with their 4-byte length. */
    static class SocketLink extends Messenger {
        final DataInputStream in;
        final DataOutputStream out;
        final List<Map> pending = new ArrayList<>();

        SocketLink(BluetoothSocket socket) throws IOException {
            in = new DataInputStream(shadowOf(socket).getOutputStreamSink());
            out = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
        }

        @Override
        public KeyValueData receive(DataType type) {
            try {
                while (in.available() >= 4) {
                    byte[] wire = new byte[in.readInt()];
                    in.readFully(wire);
                    pending.add(KeyValueData.parseKeyValues(new String(CryptAes.decryptAes(CryptAes.hexToBytes(new String(wire, StandardCharsets.UTF_8)), getKey()))));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (Map map : pending) {
                if (!String.valueOf(type.ordinal()).equals(map.get("dataType")))
                    continue;
                pending.remove(map);
                if (type == DataType.GAME) {
                    GameInfo g = new GameInfo();
                    g.load(map);
                    return g;
                }
                if (type == DataType.PLAYER) {
                    PlayerProfile p = new PlayerProfile();
                    p.loadFromMap(map);
                    return p;
                }
                MatchSettings m = new MatchSettings();
                m.loadFromMap(map);
                return m;
            }
            return null;
        }

        @Override
        public void send(DataType type, KeyValueData data) {
            String wire = type == DataType.PLAYER ? ((PlayerProfile) data).encode()
                : type == DataType.HOST ? ((MatchSettings) data).encode() : ((GameInfo) data).encode();
            try {
                byte[] body = wire.getBytes(StandardCharsets.UTF_8);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void withBluetoothOffItsNoticesOkLeavesThePageTakingTaps() throws Exception {
        TripleTriadMenuScene menu = menu();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        CardOnlineMatchTest.dailyCheckDone();
        // A tap on Bluetooth with the adapter off opens the notice (state 11); a tap on its OK
        // returns to the page (3), whose buttons take taps again.
        MultiHomeScene home = open(menu, 7);
        untilState(home, 3, 300);
        Button2[] buttons = ReflectionHelpers.getField(home, "buttons");
        for (int i = 0; i < 2; i++) {
            CardGameStartTest.press(buttons[0]);
            untilState(home, 11, 100);
            frames(1);
            CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(home, "infoDialog"), "buttons");
            untilState(home, 3, 100);
        }
    }

    @Test
    public void aGuestJoinsWithTheLockNumberAndTheMatchRunsOverTheLink() throws Exception {
        CardSingleBattleTest.returning(100001001, 100001002, 100001003, 100001004, 100001005);
        CardSingleBattleTest.signInAgain(true);
        CardSingleBattleTest.home(true, 1);
        // The host device's own adapter, switched on; the multiplayer page, the rule page and the
        // deck page by taps.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("AA:BB:CC:DD:EE:FF");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host(-1);
        assertEquals(TripleTriadScene.GameMode.MULTI_BLUETOOTH, TripleTriadScene.gameMode);
        assertEquals(TripleTriadScene.PlayerSide.HOST, TripleTriadScene.playerSide);
        int lock = TripleTriadScene.selectedCard;
        PlayerProfile hostInfo = guestJoins(true);
        CardOnlineMatchTest.Peer peer = lastPeer;
        // The host's answer carried the lock number and its battle; the guest joined it and the nine
        // cards crossed the link.
        assertEquals(lock, hostInfo.lockNumber);
        assertEquals(TripleTriadScene.settings.getBattleId(), hostInfo.battleId);
        assertEquals(9, peer.gameMoves + peer.peerMoves);
        // Decks both ways: the host read the guest's cards, the guest the host's.
        for (int i = 0; i < 5; i++) {
            assertEquals(PEER_DECK[i], TripleTriadScene.settings.getRivalCard(i));
            assertEquals(100001001 + i, TripleTriadScene.settings.getUseDeckCardId(unnamed.CardBattleScene.Side.PLAYER, i));
        }
        MatchSettings theirs = peer.manager.findHostById(MessageType.KNOW_EACH_OTHER.ordinal());
        for (int i = 0; i < 5; i++)
            assertEquals(100001001 + i, (theirs.decks[i] ^ theirs.xorKey) - (theirs.plusParams[i] ^ theirs.xorKey));
        // The host's rules (none) and the battle at the server, with both sides' results.
        assertEquals(0, hostInfo.gameRule);
        assertEquals(0, TripleTriadScene.settings.getGameRule());
        TripleTriadScene.BattleResult result = TripleTriadScene.settings.getGameResult();
        CardGameServer.Battle battle = CardGameStartTest.server.getBattle(hostInfo.battleId);
        CardOnlineMatchTest.untilReported(battle);
        BattleResultRequest own = new BattleResultRequest();
        own.battleId = hostInfo.battleId;
        own.result = CardOnlineMatchTest.Peer.mirror(result);
        own.cards = PEER_DECK.clone();
        java.util.Arrays.fill(own.rewardCards, -1);
        java.util.Arrays.fill(own.hostCards, -1);
        assertEquals(0, peer.send(own).getInt("resultCode"));
        assertEquals("player-1", battle.host);
        assertEquals("player-2", battle.guest);
        assertEquals("[]", battle.gameRule);
        assertEquals("BLUETOOTH", battle.matchingType);
        assertArrayEquals(new int[] {100001001, 100001002, 100001003, 100001004, 100001005}, battle.hostCards);
        assertArrayEquals(PEER_DECK, battle.guestCards);
        assertEquals(CardOnlineMatchTest.wire(result), battle.results.get("player-1"));
        assertEquals(CardOnlineMatchTest.wire(own.result), battle.results.get("player-2"));
    }

    /**
     * A returning player who owns Same in single play and has won two multiplayer matches hosts by
     * taps: Same is refused on the rule page. Its third multiplayer win, played by drags, opens Same
     * (and trade TWO) as multi_rule_open_info gives; after a restart the rule page offers Same, a
     * tap on the special change picks it, and the guest, the battle and the server's battle get it.
     */
    @Test
    public void aThirdMultiplayerWinOpensSameWhichTheHostPicksForItsGuestAfterARestart() throws Exception {
        CardGameServer.Player player = CardSingleBattleTest.returning(100001012, 100001008, 100001007, 100001006, 100001003);
        player.gameRules.put("SAME", new long[] {1, 0, 0});
        player.multiMatches = player.multiWins = 2;
        CardSingleBattleTest.signInAgain(true);
        CardSingleBattleTest.home(true, 1);
        // The host device's own adapter, switched on; Same, tapped on the rule page, is not taken.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("AA:BB:CC:DD:EE:FF");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(!host(2));
        // The guest joins a battle without special rules, which the host wins by drags.
        PlayerProfile hostInfo = guestJoins(true);
        assertEquals(0, hostInfo.gameRule);
        assertEquals(TripleTriadScene.BattleResult.WIN, TripleTriadScene.settings.getGameResult());
        // The winner takes a card by taps; its result at the server brings its wins to three.
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        CardSingleBattleTest.take(CardSingleBattleTest.shownResult(root), 0);
        CardOnlineMatchTest.untilReported(CardGameStartTest.server.getBattle(hostInfo.battleId));
        assertEquals(3, player.multiWins);
        assertEquals("[FULL_OPEN, SAME]", player.multiGameRules.keySet().toString());
        assertEquals("[TWO]", player.multiTradeRules.keySet().toString());
        // Single play's rules stay as they were.
        assertEquals("[FULL_OPEN, SAME]", player.gameRules.keySet().toString());
        assertEquals("[ONE]", player.tradeRules.keySet().toString());

        // The game is closed and started again (a new process is in single play, no day's bonus
        // pending): the player document holds Same as a multiplayer rule.
        TripleTriadScene.rewardPending = false;
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        TripleTriadScene.playerSide = TripleTriadScene.PlayerSide.NONE;
        CardSingleBattleTest.signInAgain(false);
        CardSingleBattleTest.home(false, 0);
        assertTrue(TripleTriadScene.isStageCleared(TripleTriadScene.GameMode.MULTI_BLUETOOTH, 2));
        // Hosting again, Same is taken on the rule page; the guest's answer from the host, the
        // battle's rules and the battle the host registered at the server hold it.
        assertTrue(host(2));
        hostInfo = guestJoins(false);
        assertEquals(0x4, hostInfo.gameRule);
        assertEquals(0x4, TripleTriadScene.settings.getGameRule());
        assertEquals("[\"SAME\"]", CardGameStartTest.server.getBattle(hostInfo.battleId).gameRule);
    }

    /**
     * A returning player whose multiplayer record holds Same, Plus and Random (as the server opens
     * them) hosts by taps and picks Random on the rule page; before the first turn RANDOM and then
     * the rules drawn among the unlocked ones are shown.
     */
    @Test
    public void randomPickedOnTheRulePageIsAnnouncedWithItsDrawnRulesBeforeTheFirstTurn() throws Exception {
        CardGameServer.Player player = CardSingleBattleTest.returning(100001001, 100001002, 100001003, 100001004, 100001005);
        for (String rule : new String[] {"SAME", "PLUS", "RANDOM"})
            player.multiGameRules.put(rule, new long[] {1, 1, 0});
        CardSingleBattleTest.signInAgain(true);
        CardSingleBattleTest.home(true, 1);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("AA:BB:CC:DD:EE:FF");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(host(8));
        guestJoins(false);
        assertEquals(List.of("ssa/play/eff_rule_random.ssa", "ssa/play/eff_rule.ssa"), CardScreenTest.announced(lastPeer.scene));
        // Random kept, one or two of Open, Same and Plus drawn beside it, no locked rule.
        assertTrue(TripleTriadScene.isFlagBitSet(8));
        assertTrue(TripleTriadScene.isFlagBitSet(0) || TripleTriadScene.isFlagBitSet(2) || TripleTriadScene.isFlagBitSet(3));
        for (int rule : new int[] {1, 4, 5, 6, 7})
            assertTrue(!TripleTriadScene.isFlagBitSet(rule));
    }

    /**
     * From the single page by taps: the footer's multiplayer tab, Bluetooth, Recruit, the lock and
     * OK lead to the rule page, whose special change, the rule (none if -1), its enter and close are
     * tapped; then its next and the deck page's next. Whether the rule was taken.
     */
    static boolean host(int rule) throws Exception {
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(ReflectionHelpers.getField(root, "tripleTriadMenu"), "buttons")[1]);
        MultiHomeScene home = (MultiHomeScene) CardMenuJobsTest.untilPage(root, MultiHomeScene.class, 3);
        for (int button : new int[] {0, 3, 8, 7}) {
            untilState(home, button == 0 ? 3 : button == 3 ? 5 : 8, 100);
            CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "buttons")[button]);
        }
        unnamed.Task rules = CardMenuJobsTest.untilPage(root, unnamed.RuleSettingScene.class, 9);
        Button2[] buttons = ReflectionHelpers.getField(rules, "ruleButtons");
        boolean taken = false;
        if (rule >= 0) {
            CardGameStartTest.press(buttons[0]);
            untilState(rules, 12, 100);
            unnamed.Vec3 at = ReflectionHelpers.<unnamed.AnimationSprite[]>getField(rules, "widgets")[15].getScreenPosition("collision_0" + (rule + 1));
            CardGameStartTest.touch(at.x, at.y);
            taken = ReflectionHelpers.<boolean[]>getField(rules, "ruleSelected")[rule];
            CardGameStartTest.press(buttons[5]);
            CardGameStartTest.press(buttons[6]);
            untilState(rules, 9, 100);
        }
        CardGameStartTest.press(buttons[2]);
        unnamed.Task deck = CardMenuJobsTest.untilPage(root, unnamed.DeckSelectScene.class, 4);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(deck, "cardSlots")[4]);
        return taken;
    }

    /**
     * The host listens; the guest device connects, asks with the lock number the host drew (its
     * selectedCard), joins, sends its deck and registers its cards; the host's fight is tapped and
     * its moves are dragged, the guest answering as CardOnlineMatchTest's peer, until the result (or,
     * not toTheEnd, until the battle has the guest's first message, before its rules are announced).
     * The host's answer to the guest.
     */
    static CardOnlineMatchTest.Peer lastPeer;

    static PlayerProfile guestJoins(boolean toTheEnd) throws Exception {
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        MatchingScene matching = CardOnlineMatchTest.untilPage(ReflectionHelpers.getField(root, "tripleTriadMenu"), MatchingScene.class);
        untilState(matching, 2, 600);
        frames(3);
        Object accept = ReflectionHelpers.getField(BluetoothService.getInstance(), "acceptThread");
        BluetoothServerSocket server = ReflectionHelpers.getField(accept, "serverSocket");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GUEST);
        BluetoothSocket socket = shadowOf(server).deviceConnected(device);
        ReflectionHelpers.setField(socket, "mDevice", device);
        CardOnlineMatchTest.Peer peer = new CardOnlineMatchTest.Peer(new SocketLink(socket), false);
        peer.manager.setTypeId(MatchingManager.Mode.BLUETOOTH);
        PlayerProfile ask = new PlayerProfile();
        ask.matchingId = MessageType.HOST_INFO_REQUEST.ordinal();
        ask.peerId = GUEST;
        ask.lockNumber = (short) TripleTriadScene.selectedCard;
        ask.encryptFields();
        peer.manager.addPlayerCopy(ask);
        PlayerProfile hostInfo = null;
        boolean fight = false, decided = false, joined = false;
        int drags = 0;
        for (int i = 0; i < 6000 && root.getLayer() != 5 && (toTheEnd || !peer.inBattle || peer.scene.getLayer() == 200); i++) {
            frames(1);
            peer.sync();
            PlayerProfile found = peer.manager.findPlayerById(MessageType.HOST_CONNECT_SUCCESS.ordinal());
            if (hostInfo == null && found != null) {
                hostInfo = found;
                hostInfo.decryptFields();
                PlayerProfile me = new PlayerProfile();
                me.matchingId = MessageType.GUEST_CONNECT_SUCCESS.ordinal();
                me.peerId = GUEST;
                me.playerName = "Rinoa";
                me.battleId = hostInfo.battleId;
                me.encryptFields();
                peer.manager.addPlayerCopy(me);
            }
            if (!fight && matching.getLayer() == 5 && matching.getElapsed() > 1) {
                CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(matching, "buttons")[0]);
                fight = true;
            }
            if (!decided && peer.manager.findHostById(MessageType.GUEST_DECIDE.ordinal()) != null) {
                peer.sendHost(MessageType.GUEST_DECIDE.ordinal(), 0, new int[5]);
                peer.sendHost(MessageType.KNOW_EACH_OTHER.ordinal(), 0, PEER_DECK);
                decided = true;
            }
            if (!joined && peer.manager.findHostById(MessageType.KNOW_EACH_OTHER.ordinal()) != null) {
                BattleCardsRequest cards = new BattleCardsRequest();
                cards.battleId = hostInfo.battleId;
                cards.cardIds = PEER_DECK.clone();
                assertEquals(0, peer.send(cards).getInt("resultCode"));
                peer.sendHost(MessageType.PARTICIPATION.ordinal(), 0, PEER_DECK);
                joined = true;
            }
            if (peer.scene != null && !peer.scene.isExited() && peer.scene.getLayer() == 10 && peer.scene.getElapsed() > 0 && (Integer) ReflectionHelpers.getField(peer.scene, "pickedHandIndex") == -1) {
                CardSingleBattleTest.dragBest(peer.scene);
                drags++;
            }
            peer.battleStep(root);
        }
        // Each of the host's moves that reached the guest was dragged.
        assertEquals(drags, peer.gameMoves);
        lastPeer = peer;
        return hostInfo;
    }
}
