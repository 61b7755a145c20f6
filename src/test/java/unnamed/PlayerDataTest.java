/*
 * Drives a NetworkManager over an HttpConnector against a local CardGameServer to fetch a session
 * document, loads it into the PlayerData singleton and checks its fields, then stores purchase
 * dates and reads them back after a reset. The server address reaches the network code through the
 * tt.server.url system property, which is set before the connector and manager are made. The calls
 * follow a fixed order: startNetwork and await, the config request, setSessionInfo with the
 * config's values, then the later requests. tearDown undoes the engine, connector, server,
 * property and singleton so the next test starts fresh.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player document from the server into PlayerData, and its locally stored dates through DataStore documents. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {
    private CardGameServer server;
    private HttpConnector connector;

    @After
    public void tearDown() {
        AppController.release(); // the engine's singletons CardDataEngine made, bound to this test's activity
        connector.interrupt();
        server.stop();
        System.clearProperty("tt.server.url");
        PlayerData.reset();
    }

    /**
     * Pumps UPDATE events every 5 ms while the manager reports busy, for at most 2000 rounds
     * (about ten seconds plus event time), then fails the test if the manager is still busy.
     */
    private static void await(NetworkManager net) throws InterruptedException {
        for (int i = 0; i < 2000 && net.isBusy(); i++) {
            net.handleEvent(Task.EventType.UPDATE);
            Thread.sleep(5);
        }
        assertFalse(net.isBusy());
    }

    @Test
    public void theSessionDocumentLoadsAndDatesRoundTrip() throws Exception {
        CardDataEngine.start();
        server = new CardGameServer(0, "/tt/");
        System.setProperty("tt.server.url", server.getUrl());
        connector = new HttpConnector();
        connector.start();
        NetworkManager net = new NetworkManager(connector);
        net.setUserName("player-2");
        net.startNetwork();
        await(net);
        AuthMessages.ConfigMessages.ConfigResponse config = new AuthMessages.ConfigMessages.ConfigResponse();
        net.sendRequest(config);
        // The config reply's signature, salt, key and device id are handed to the manager before
        // the notification and session requests that follow.
        net.setSessionInfo(config.signature, config.salt, config.key, config.deviceId);
        NotificationMessages.NotificationSettingMessages.NotificationSettingRequest off = new NotificationMessages.NotificationSettingMessages.NotificationSettingRequest();
        off.localNotification = false;
        net.sendRequest(off);
        net.startLoading();
        await(net);
        assertTrue(net.isSuccess());
        TutorialMessages.SessionMessages.SessionResponse session = new TutorialMessages.SessionMessages.SessionResponse();
        net.sendRequest(session);

        PlayerData player = PlayerData.getInstance();
        player.load(session.session);
        assertEquals(5, player.lifeCount);
        assertEquals(100001005, player.deckCards[0][4]);
        assertEquals(-1, player.deckCards[1][0]);
        assertEquals(5, player.kindCardCount);
        assertFalse(player.localNotificationOn);

        player.purchaseDates.putValue(900000101, 1700000000L);
        player.savePurchaseDates();
        // reset drops the singleton, so the next getInstance starts without the date put in above
        // and can only see it by loading the stored dates.
        PlayerData.reset();
        PlayerData.getInstance().loadPurchaseDates();
        assertEquals(1700000000L, PlayerData.getInstance().purchaseDates.getValue(900000101));
    }
}
