/*
 * Drives HttpConnector's worker thread against a local CardGameServer. Each test queues one
 * request, polls isBusy until the worker is done, then reads getData or isFailed. setUp creates
 * the server and starts the connector before every test, and tearDown interrupts the connector and
 * stops the server after it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connector's worker thread posting a body and reading an answer, and getting a file, from the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {
    private CardGameServer server;
    private HttpConnector connector;

    @Before
    public void setUp() throws Exception {
        server = new CardGameServer(0, "/tt/");
        connector = new HttpConnector();
        connector.start();
    }

    @After
    public void tearDown() {
        connector.interrupt();
        server.stop();
    }

    private void await() throws InterruptedException {
        // Polls up to 2000 times at 5 ms, about ten seconds, then fails the test if the connector
        // is still busy.
        for (int i = 0; i < 2000 && connector.isBusy(); i++) Thread.sleep(5);
        assertFalse(connector.isBusy());
    }

    @Test
    public void postSendsTheBodyAndReadsTheAnswer() throws Exception {
        assertTrue(connector.postRequest(server.getUrl() + "Config", "{\"userName\":\"\u30d7\u30ec\u30a4\u30e4\u30fc\",\"data\":{}}"));
        // A second post while the first is still pending is refused.
        assertFalse(connector.postRequest(server.getUrl() + "Config", "{}"));
        await();
        assertFalse(connector.isFailed());
        // The trimmed answer is parsed as JSON, and the server's new player of that non-ASCII name
        // shows that the body arrived intact.
        JsonWrapper answer = new JsonWrapper(new String(connector.getData(), StandardCharsets.UTF_8).trim());
        assertEquals(0, answer.getInt("resultCode"));
        assertTrue(server.getPlayer("\u30d7\u30ec\u30a4\u30e4\u30fc") != null);
    }

    @Test
    public void getReadsAFileWholeAndAMissingOneFails() throws Exception {
        byte[] file = "DOPACK-like bytes".getBytes(StandardCharsets.UTF_8);
        server.putAsset("TripleTriad/a.bin", file);
        // An asset stored under TripleTriad/a.bin is fetched from under the server's assets/ path.
        connector.getRequest(server.getUrl() + "assets/TripleTriad/a.bin", null);
        await();
        assertArrayEquals(file, connector.getData());
        // A name the server does not hold leaves the connector failed.
        connector.getRequest(server.getUrl() + "assets/TripleTriad/none.bin", null);
        await();
        assertTrue(connector.isFailed());
    }
}
