package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

import unnamed.AppController;
import unnamed.BattleMessages.BattleCardsMessages.ResultCardsRequest;
import unnamed.BattleMessages.BattleResultMessages.BattleResultRequest;
import unnamed.BattleMessages.BattleSetupMessages.BattleSetupRequest;
import unnamed.BluetoothService;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.HostSelectScene;
import unnamed.MatchingManager;
import unnamed.MatchingScene;
import unnamed.MatchingScene.MessageType;
import unnamed.PlayerProfile;
import unnamed.Task;
import unnamed.TripleTriadScene;
import unnamed.Vec3;

/**
 * The guest's side of a Bluetooth match, from the game's start by taps: a host device nearby (its
 * own name, player, deck and lock number) is found by the search, asked for its details, joined
 * with its lock number and played to one result.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBluetoothGuestTest {
    static final String HOST = "00:11:22:33:44:55";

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

    /**
     * The host device nearby, as the guest's radio meets it: each discovery finds it once and ends a
     * while later; once the guest has connected, its player (player-2 at the server) answers the
     * guest's messages as a host's matching page and battle do: its details with its lock number,
     * the start (it taps fight at once), its deck, its cards at the server and its moves.
     */
    static class NearbyHost {
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HOST);
        final short lock;
        int discovering;
        CardOnlineMatchTest.Peer peer;
        boolean started, dealt, registered;

        NearbyHost(String name, short lock) {
            this.lock = lock;
            shadowOf(device).setName(name);
            shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, BluetoothClass.Device.PHONE_SMART)));
        }

        /** One frame of the device: the radio, the link once the guest's socket to it is connected, its answers. */
        void step() throws Exception {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (!adapter.isDiscovering())
                discovering = 0;
            else if (discovering++ == 0)
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            else if (discovering > 120)
                adapter.cancelDiscovery();
            if (peer == null) {
                for (BluetoothService.PeerDevice d : BluetoothService.getInstance().getFoundDevices())
                    if (d.address.equals(HOST) && d.connectThread != null && d.connectThread.socket.isConnected()) {
                        peer = new CardOnlineMatchTest.Peer(new CardBluetoothMatchTest.SocketLink(d.connectThread.socket), true);
                        peer.manager.setTypeId(MatchingManager.Mode.BLUETOOTH);
                        // Its battle at the server: Open, one card traded, over Bluetooth.
                        BattleSetupRequest setup = new BattleSetupRequest();
                        setup.gameRules[0] = 0;
                        setup.tradeRule = 0;
                        setup.matchingType = TripleTriadScene.ConnectionType.BLUETOOTH;
                        peer.battleId = peer.send(setup).getJSONObject("data").getLong("battleId");
                    }
                return;
            }
            peer.sync();
            PlayerProfile ask = peer.manager.findPlayerById(MessageType.HOST_INFO_REQUEST.ordinal());
            if (ask != null) {
                peer.manager.removePlayer(ask);
                PlayerProfile me = new PlayerProfile();
                me.matchingId = MessageType.HOST_CONNECT_SUCCESS.ordinal();
                me.peerId = HOST;
                me.playerName = "Quistis";
                me.lockNumber = lock;
                me.gameRule = 0x1;
                me.tradeRule = 0x1;
                me.battleId = peer.battleId;
                me.language = AppController.deviceInfo.getLanguage().ordinal();
                peer.manager.addPlayerCopy(me);
            }
            if (!started && peer.manager.findPlayerById(MessageType.GUEST_CONNECT_SUCCESS.ordinal()) != null) {
                peer.sendHost(MessageType.HOST_BATTLE_START_WAIT.ordinal(), 0, new int[5]);
                peer.sendHost(MessageType.GUEST_DECIDE.ordinal(), 0, new int[5]);
                started = true;
            }
            if (!dealt && peer.manager.findHostById(MessageType.GUEST_DECIDE.ordinal()) != null) {
                peer.sendHost(MessageType.KNOW_EACH_OTHER.ordinal(), 0, CardOnlineMatchTest.PEER_DECK);
                dealt = true;
            }
            if (!registered && peer.manager.findHostById(MessageType.PARTICIPATION.ordinal()) != null) {
                ResultCardsRequest cards = new ResultCardsRequest();
                cards.battleId = peer.battleId;
                cards.cardIds = CardOnlineMatchTest.PEER_DECK.clone();
                assertEquals(0, peer.send(cards).getInt("resultCode"));
                peer.sendHost(MessageType.BATTLE_START.ordinal(), 0, CardOnlineMatchTest.PEER_DECK);
                registered = true;
            }
            if (registered)
                peer.peerStep();
        }
    }

    NearbyHost host;

    /** Frames, the host device nearby running beside them, until the condition holds. */
    void until(BooleanSupplier done, int max) throws Exception {
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, max, start) && !done.getAsBoolean(); i++) {
            host.step();
            frames(1);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The number typed on the keyboard the lock dialog opened (a tap on its frame or on input). */
    static void type(Task deck, String number) throws Exception {
        untilState(deck, 14, 100);
        frames(2);
        EditText keys = ReflectionHelpers.getField(AppController.inputManager.keyInput, "editText");
        keys.setText(number);
        keys.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void aGuestFindsTheHostNearbyJoinsWithItsLockNumberAndPlaysTheMatchToOneResult() throws Exception {
        CardSingleBattleTest.returning(100001012, 100001008, 100001007, 100001006, 100001005);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("AA:BB:CC:DD:EE:FF");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host = new NearbyHost("Balamb-2", (short) 417);
        CardSingleBattleTest.signInAgain(true);
        CardSingleBattleTest.home(true, 1);
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        // The footer's multiplayer tab, Bluetooth and the mode dialog's Search.
        press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[1]);
        Task multi = CardMenuJobsTest.untilPage(root, unnamed.MultiHomeScene.class, 3);
        press(ReflectionHelpers.<Button2[]>getField(multi, "buttons")[0]);
        untilState(multi, 5, 100);
        press(ReflectionHelpers.<Button2[]>getField(multi, "buttons")[4]);
        // The search finds the host device and lists it by its name (state 5, the list); update
        // searches again and lists it again.
        HostSelectScene hosts = (HostSelectScene) CardMenuJobsTest.untilPage(root, HostSelectScene.class, 2);
        unnamed.NodeList2 slots = ReflectionHelpers.getField(hosts, "slots");
        Object listed = null;
        for (int search = 0; search < 2; search++) {
            until(() -> hosts.getLayer() == 5 && hosts.getElapsed() > 5, 1500);
            assertEquals(1, slots.size());
            assertTrue(slots.get(0) != listed);
            listed = slots.get(0);
            assertEquals("Balamb-2", String.valueOf(ReflectionHelpers.<Object>getField(((HostSelectScene.HostSlot) slots.get(0)).headerViews[0], "text")));
            if (search == 0) {
                press(ReflectionHelpers.<Button2[]>getField(hosts, "buttons")[0]);
                until(() -> hosts.getLayer() == 2, 100);
            }
        }
        // Its row, and yes: the guest connects and asks for its details, which show the host's
        // player and lock.
        Vec3 row = ((HostSelectScene.HostSlot) slots.get(0)).views[0].getScreenPosition("collision");
        CardGameStartTest.touch(row.x, row.y);
        until(() -> hosts.getLayer() == 13, 100);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(hosts, "confirmDialog"), "buttons");
        until(() -> hosts.getLayer() == 7 && hosts.getElapsed() > 5, 1500);
        assertEquals("Quistis", String.valueOf(ReflectionHelpers.<Object>getField(ReflectionHelpers.<Object[]>getField(hosts, "headers")[0], "text")));
        assertTrue(ReflectionHelpers.<unnamed.AnimationAsset[]>getField(hosts, "cells")[4].isVisible("icon_lock"));
        // Enter, then the deck page's fight: the lock dialog.
        press(ReflectionHelpers.<Button2[]>getField(hosts, "buttons")[1]);
        Task deck = CardMenuJobsTest.untilPage(root, unnamed.DeckSelectScene.class, 4);
        press(ReflectionHelpers.<Button2[]>getField(deck, "cardSlots")[3]);
        untilState(deck, 8, 100);
        frames(1);
        // A wrong number (typed after a tap on the number's frame) is refused by its message...
        Task lock = ReflectionHelpers.getField(deck, "inputDialog");
        untilState(lock, 2, 100);
        Vec3 frame = ReflectionHelpers.<unnamed.AnimationAsset>getField(lock, "background").getScreenPosition("collision");
        CardGameStartTest.touch(frame.x, frame.y);
        type(deck, "416");
        untilState(deck, 8, 100);
        press(ReflectionHelpers.<Button2[]>getField(lock, "buttons")[0]);
        untilState(deck, 9, 100);
        frames(1);
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(deck, "okDialog"), "buttons");
        // ...and the right one (typed after a tap on input) taken: the match page.
        untilState(deck, 8, 100);
        frames(1);
        Task lock2 = ReflectionHelpers.getField(deck, "inputDialog");
        untilState(lock2, 2, 100);
        press(ReflectionHelpers.<Button2[]>getField(lock2, "buttons")[1]);
        type(deck, "417");
        untilState(deck, 8, 100);
        press(ReflectionHelpers.<Button2[]>getField(lock2, "buttons")[0]);
        MatchingScene matching = (MatchingScene) CardMenuJobsTest.untilPage(root, MatchingScene.class, 4);
        // The match page shows both players, each in its frame where the layout hooks it, while the
        // host starts.
        Object[] names = ReflectionHelpers.getField(matching, "textBoxes");
        assertEquals("Quistis", String.valueOf(ReflectionHelpers.<Object>getField(names[2], "text")));
        assertEquals("Ann", String.valueOf(ReflectionHelpers.<Object>getField(names[3], "text")));
        unnamed.AnimationAsset[] playerFrames = ReflectionHelpers.getField(matching, "sprites");
        assertTrue(Math.abs(playerFrames[1].getScreenPosition("textbox_1").y - playerFrames[2].getScreenPosition("textbox_1").y) >= 160);
        // The host starts; decks, cards at the server and the battle follow, played by drags.
        until(() -> ReflectionHelpers.getField(root, "duelScene") != null, 3000);
        CardSingleBattleTest.dragToTheEnd(root, () -> {
            try {
                host.step();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The result: a winner taps the card its trade rule (one) lets it take; the game reports its
        // side at the server, the host device its own (the same board).
        TripleTriadScene.BattleResult result = TripleTriadScene.settings.getGameResult();
        assertTrue(result != TripleTriadScene.BattleResult.NONE);
        // The guest played by the host's rules (Open) against the host's deck.
        assertEquals(0x1, TripleTriadScene.settings.getGameRule());
        for (int i = 0; i < 5; i++)
            assertEquals(CardOnlineMatchTest.PEER_DECK[i], TripleTriadScene.settings.getRivalCard(i));
        int taken = -1, owned = 0;
        if (result == TripleTriadScene.BattleResult.WIN) {
            unnamed.ResultScene shown = CardSingleBattleTest.shownResult(root);
            boolean[] free = ReflectionHelpers.getField(shown, "cardFree");
            int pick = 0;
            while (!free[pick])
                pick++;
            taken = ReflectionHelpers.<int[]>getField(shown, "cardIds")[pick];
            owned = CardGameStartTest.server.getPlayer("player-1").cards.getOrDefault(taken, 0);
            CardSingleBattleTest.take(shown, pick);
        }
        CardGameServer.Battle battle = CardGameStartTest.server.getBattle(host.peer.battleId);
        until(() -> battle.results.containsKey("player-1"), 600);
        if (taken != -1)
            assertEquals(owned + 1, (int) CardGameStartTest.server.getPlayer("player-1").cards.get(taken));
        BattleResultRequest own = new BattleResultRequest();
        own.battleId = host.peer.battleId;
        own.result = CardOnlineMatchTest.Peer.mirror(result);
        own.cards = CardOnlineMatchTest.PEER_DECK.clone();
        java.util.Arrays.fill(own.rewardCards, -1);
        java.util.Arrays.fill(own.hostCards, -1);
        assertEquals(0, host.peer.send(own).getInt("resultCode"));
        // The server's battle: the host's rules and cards, the guest who joined, both results.
        assertEquals("player-2", battle.host);
        assertEquals("player-1", battle.guest);
        assertEquals("[\"FULL_OPEN\"]", battle.gameRule);
        assertEquals("BLUETOOTH", battle.matchingType);
        assertArrayEquals(CardOnlineMatchTest.PEER_DECK, battle.hostCards);
        assertArrayEquals(new int[] {100001012, 100001008, 100001007, 100001006, 100001005}, battle.guestCards);
        assertEquals(CardOnlineMatchTest.wire(result), battle.results.get("player-1"));
        assertEquals(CardOnlineMatchTest.wire(own.result), battle.results.get("player-2"));
        assertEquals(1, CardGameStartTest.server.getPlayer("player-1").multiMatches);
        assertEquals(1, CardGameStartTest.server.getPlayer("player-2").multiMatches);
    }
}
