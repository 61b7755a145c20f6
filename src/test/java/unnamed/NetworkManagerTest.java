/*
 * Drives NetworkManager against a local CardGameServer over HTTP, with one server, one
 * HttpConnector thread and one manager per test. The server's URL reaches the code through the
 * tt.server.url system property, which is set before the connector starts. Requests are
 * asynchronous: a test starts one, then steps the manager with UPDATE events until isBusy clears,
 * and reads isSuccess or getResultCode. tearDown interrupts the connector, stops the server and
 * clears the property, so no test sees another's server.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages to the game server stand-in and back, through NetworkManager on the shared HttpConnector. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private CardGameServer server;
    private HttpConnector connector;
    private NetworkManager net;

    @Before
    public void setUp() throws Exception {
        server = new CardGameServer(0, "/tt/");
        System.setProperty("tt.server.url", server.getUrl());
        connector = new HttpConnector();
        connector.start();
        net = new NetworkManager(connector);
        net.setUserName("player-1");
    }

    @After
    public void tearDown() {
        connector.interrupt();
        server.stop();
        System.clearProperty("tt.server.url");
    }

    /** Steps the manager the way TripleTriadScene's updates do until the answer is in. */
    private void await() throws InterruptedException {
        // At most 2000 steps of 5 ms each bound the wait to about ten seconds plus update time;
        // the assert after the loop fails the test if the request is still busy then.
        for (int i = 0; i < 2000 && net.isBusy(); i++) {
            net.handleEvent(Task.EventType.UPDATE);
            Thread.sleep(5);
        }
        assertFalse(net.isBusy());
    }

    private void login() throws InterruptedException {
        net.startNetwork();
        await();
        assertTrue(net.isSuccess());
        // Once the start has succeeded, sendRequest on a config response fills in signature, salt,
        // key and device id. These are passed back through setSessionInfo before the tests send
        // further messages.
        AuthMessages.ConfigMessages.ConfigResponse config = new AuthMessages.ConfigMessages.ConfigResponse();
        net.sendRequest(config);
        assertNotNull(config.signature);
        net.setSessionInfo(config.signature, config.salt, config.key, config.deviceId);
    }

    @Test
    public void sessionThenMessagesChangeThePlayersState() throws Exception {
        login();
        net.startCheck();
        await();
        TimeMessages.ServerTimeMessages.ServerTimeResponse time = new TimeMessages.ServerTimeMessages.ServerTimeResponse();
        net.sendRequest(time);
        // The server's clock and the local clock must agree within 60 seconds.
        assertTrue(Math.abs(time.unixTime - System.currentTimeMillis() / 1000) < 60);

        DeckMessages.DeckRequests.DeckSaveRequest deck = new DeckMessages.DeckRequests.DeckSaveRequest();
        deck.deckNo = 2;
        deck.cards = new int[] { 100001005, 100001004, 100001003, 100001002, 100001001 };
        net.sendRequest(deck);
        await();
        assertTrue(net.isSuccess());
        // The server keeps the deck in slot 2 with the cards in the order they were sent.
        assertArrayEquals(deck.cards, server.getPlayer("player-1").decks[2]);
    }

    @Test
    public void aLostSessionIsRenewedOnlyWhileTheErrorCheckIsOn() throws Exception {
        // No login runs in this test. With the error check off, the user-code request fails with
        // result code 2; with it on, the same request succeeds.
        net.disableErrorCheck();
        net.requestUserCode();
        await();
        assertFalse(net.isSuccess());
        assertEquals(2, net.getResultCode());

        net.enableErrorCheck();
        net.requestUserCode();
        await();
        assertTrue(net.isSuccess());
        TutorialMessages.UserCodeMessages.UserCodeResponse code = new TutorialMessages.UserCodeMessages.UserCodeResponse();
        net.sendRequest(code);
        assertEquals(server.getPlayer("player-1").userCode, code.userCode.getValue());
    }

    @Test
    public void maintenanceAndADroppedConnectionFailThenARetrySucceeds() throws Exception {
        // Maintenance gives result code 3 and a dropped connection gives -1. The final login shows
        // that failed starts do not block a later one.
        server.maintenance = true;
        net.startNetwork();
        await();
        assertEquals(3, net.getResultCode());

        server.maintenance = false;
        server.dropConnections = true;
        net.startNetwork();
        await();
        assertFalse(net.isSuccess());
        assertEquals(-1, net.getResultCode());

        server.dropConnections = false;
        login();
    }
}
