/*
 * Runs a purchase through PurchaseHelper and its PurchaseHelperActivity under Robolectric,
 * answering the billing screen with chosen result codes, then opens a transaction on a local
 * CardGameServer and sends receipts for it. The buy helper idles the main looper between steps to
 * carry each request from launchPurchase to the screen and back, while await pumps the
 * NetworkManager until it is idle. The server half keeps the usual order: startNetwork, config,
 * setSessionInfo, then the receipt item request, the transaction reply, and two receipts that
 * share its transId. tearDown stops only what was started and resets PurchaseHelper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Lib.Purchase.PurchaseHelperActivity;
import com.valvirio.ffportal.googleplay.game.TripleTriad.TripleTriadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gil store's purchase: the billing stand-in refuses what is not paid, and a purchase the test
 * pays is verified by the game server stand-in against the transaction it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPurchaseTest {
    private CardGameServer server;
    private HttpConnector connector;

    @After
    public void tearDown() {
        if (connector != null) connector.interrupt();
        if (server != null) server.stop();
        System.clearProperty("tt.server.url");
        PurchaseHelper.reset(); // its paid purchase is not the next game's
    }

    /** Runs PurchaseHelper's purchase screen for sku and hands it the store's answer. */
    private void buy(TripleTriadActivity game, String sku, int resultCode, Intent answer) {
        PurchaseHelper.getInstance().launchPurchase(sku);
        // Idling the main looper runs the queued work, so the started intent is recorded before it
        // is read from the game.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        PurchaseHelperActivity screen = Robolectric.buildActivity(PurchaseHelperActivity.class, started).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent flow = shadowOf(screen).getNextStartedActivity();
        // The answer is delivered only when the screen started the billing purchase action, with
        // request code 30001 and the given result code and data.
        if (flow != null && "com.android.vending.billing.PURCHASE".equals(flow.getAction()))
            screen.onActivityResult(30001, resultCode, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same pumping as a plain wait, but it returns the manager so calls can chain, and it does not
     * assert that the manager finished; a caller that reads a result after a timeout sees whatever
     * state remains.
     */
    private NetworkManager await(NetworkManager net) throws InterruptedException {
        for (int i = 0; i < 2000 && net.isBusy(); i++) {
            net.handleEvent(Task.EventType.UPDATE);
            Thread.sleep(5);
        }
        return net;
    }

    @Test
    public void anUnpaidPurchaseIsRefusedAndAPaidOneVerified() throws Exception {
        // No launch is asked for (a test before may have left its request): the activity stays, its game unstarted.
        GameThreadTest.setStatic(TripleTriadActivity.class, "launchPending", false);
        TripleTriadActivity game = Robolectric.buildActivity(TripleTriadActivity.class).create().get();
        EngineLoopThread engine = new EngineLoopThread();
        engine.init(game);
        AppController.initialize(engine);
        PurchaseHelper.reset();
        PurchaseHelper billing = PurchaseHelper.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.isReady());

        // Nothing is on sale or paid in the stand-in: refused, and a cancel changes nothing.
        buy(game, "gil_100", Activity.RESULT_OK, null);
        assertTrue(billing.isFailed());
        assertFalse(billing.isPurchased("gil_100"));
        // Details for gil_100 are put in place before the cancel, so the cancel result, and not a
        // missing listing, is what the next assertion checks.
        BillingHelper.putSkuDetails(game, "gil_100", "100 Gil", "120");
        buy(game, "gil_100", Activity.RESULT_CANCELED, null);
        assertFalse(billing.isPurchased("gil_100"));

        // The test pays it.
        String data = "{\"orderId\":\"o1\",\"productId\":\"gil_100\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
        // RESPONSE_CODE 0 with the purchase data and signature extras is the paid answer; that
        // data is kept and read back through getLastPurchaseData for the paid receipt.
        buy(game, "gil_100", Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "s1"));
        assertTrue(billing.isPurchased("gil_100"));

        server = new CardGameServer(0, "/tt/");
        System.setProperty("tt.server.url", server.getUrl());
        connector = new HttpConnector();
        connector.start();
        NetworkManager net = new NetworkManager(connector);
        net.setUserName("player-1");
        net.startNetwork();
        AuthMessages.ConfigMessages.ConfigResponse config = new AuthMessages.ConfigMessages.ConfigResponse();
        await(net).sendRequest(config);
        net.setSessionInfo(config.signature, config.salt, config.key, config.deviceId);

        PurchaseMessages.ReceiptAltMessages.ReceiptItemRequest item = new PurchaseMessages.ReceiptAltMessages.ReceiptItemRequest();
        item.itemId = 900000101;
        net.sendRequest(item);
        PurchaseMessages.ReceiptAltMessages.ReceiptResponse opened = new PurchaseMessages.ReceiptAltMessages.ReceiptResponse();
        // The transaction reply is read after the item request has gone out, and its transId ties
        // both receipts below to this one transaction.
        await(net).sendRequest(opened);

        PurchaseMessages.ReceiptMessages.ReceiptRequest unpaid = new PurchaseMessages.ReceiptMessages.ReceiptRequest();
        unpaid.transId = opened.transId;
        // With purchaseState 1 instead of the paid data's 0, the same transaction is expected to
        // end with result code 33 rather than success.
        unpaid.purchaseData = "{\"productId\":\"gil_100\",\"purchaseState\":1}";
        net.sendRequest(unpaid);
        assertEquals(33, await(net).getResultCode());

        PurchaseMessages.ReceiptMessages.ReceiptRequest paid = new PurchaseMessages.ReceiptMessages.ReceiptRequest();
        paid.transId = opened.transId;
        paid.purchaseData = billing.getLastPurchaseData();
        net.sendRequest(paid);
        assertTrue(await(net).isSuccess());
        // The server records the paid product under the user name given to the manager.
        assertEquals("gil_100", server.getPlayer("player-1").paidProducts.get(0));
    }
}
