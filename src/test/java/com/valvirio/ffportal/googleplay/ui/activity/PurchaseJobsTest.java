/*
 * Runs MainActivity directly rather than from the splash, with the environment set in setUp and
 * two apps, ff1 and ff2, on the server, and drives billing through URL schemes handed to the web
 * view client. Purchases enter in two ways: BillingHelper.putSkuDetails and
 * PortalTestSupport.putPurchase fill what the billing side reads, and onActivityResult with
 * request code 10001 plays the store's answer. Each test then checks up to three places:
 * TokenStore for the local unlock, server.owned for what the portal API recorded, and the intents
 * started for the game itself.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.io.File;
import java.nio.file.Files;

import com.valvirio.android_googleplay.finalfantasy.SQEXMarketActivity;
import com.valvirio.android_googleplay.finalfantasy2.BootActivity;
import com.valvirio.ffportal.googleplay.PortalTestSupport;
import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;
import com.valvirio.ffportal.googleplay.model.App;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BillingHelper;
import unnamed.PortalApiServer;
import unnamed.Purchase;
import unnamed.TokenStore;

/** Buying, restoring, revoking and unlocking games from the portal, through the billing stand-in and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    private PortalApiServer server;
    private MainActivity main;
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        server.apps.add(PortalApiServer.app("Game one", 3, "ff1", "", "/android_apps/2"));
        server.apps.add(PortalApiServer.app("Game two", 4, "ff2", "", "/android_apps/3"));
        ServiceApplication.setEnv("en.api.example");
    }

    @After
    public void tearDown() {
        PortalTestSupport.stopServer(server);
    }

    /**
     * Waits for both server apps to be stored, since the URLs in the tests use their schemes.
     */
    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        PortalTestSupport.waitFor(() -> App.getAllApps(main).size() == 2);
    }

    private Fragment dialog(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean open(String url) {
        return shadowOf(main.getWebView()).getWebViewClient().shouldOverrideUrlLoading(main.getWebView(), url);
    }

    /**
     * State 0 marks a bought purchase and 1 the cancelled one the restore test revokes; the order
     * id and token come from the sku, so ff1 gives order-ff1 and token-ff1.
     */
    private static String purchaseJson(String sku, int state) throws Exception {
        return new JSONObject().put("productId", sku).put("purchaseState", state).put("developerPayload", "")
                .put("orderId", "order-" + sku).put("purchaseToken", "token-" + sku).toString();
    }

    /**
     * Drains the started intents and returns the first that is not the billing purchase flow, or
     * null once none are left; intents passed over are consumed too.
     */
    private Intent nextGame() {
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (!"com.android.vending.billing.PURCHASE".equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void buysAGameConfirmedWithTitleAndPrice() throws Exception {
        // SKU details must be present for the confirm dialog; without them the next test gets the
        // billing error instead.
        BillingHelper.putSkuDetails(ServiceApplication.getAppContext(), "ff1", "Game one", "$7.99");
        start();
        assertTrue(open("ff1://purchase"));
        PortalTestSupport.waitFor(() -> dialog("MainActivity#TAG_DIALOG_CONFIRM_IN_APP_BILLING") != null);
        // The confirm message is the head text, then the title and the price on lines of their
        // own, then the tail text.
        assertTrue(PortalTestSupport.screenTexts(main).contains(main.getString(R.string.dialog_billing_confirm_billing_message_head)
                + "\nGame one\n$7.99" + main.getString(R.string.dialog_billing_confirm_billing_message_tail)));
        dialog("MainActivity#TAG_DIALOG_CONFIRM_IN_APP_BILLING").getView().findViewById(R.id.common_dialog_action_positive).performClick();
        Intent flow = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.vending.billing.PURCHASE", flow.getAction());

        // the store answers as a test delivers it: bought, with its purchase record and signature
        main.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseJson("ff1", 0)).putExtra("INAPP_DATA_SIGNATURE", "sig-ff1"));
        // RESPONSE_CODE 0 with purchase data and a signature counts as bought: the server records
        // ff1 and a token is stored, and the game's activity is then started.
        PortalTestSupport.waitFor(() -> server.owned.contains("ff1") && TokenStore.hasToken(main, "ff1"));
        PortalTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // nextGame skips the purchase-flow intent still queued ahead of the game.
        assertEquals(SQEXMarketActivity.class.getName(), nextGame().getComponent().getClassName());
    }

    @Test
    public void unpaidUnlessTheStoreAnswersBought() throws Exception {
        start();
        assertTrue(open("ff1://purchase"));
        // Without SKU details the purchase URL gives the billing error and no confirmation.
        PortalTestSupport.waitFor(() -> dialog("MainActivity#TAG_DIALOG_ERROR_IN_APP_BILLING") != null);
        assertNull(dialog("MainActivity#TAG_DIALOG_CONFIRM_IN_APP_BILLING"));

        BillingHelper.putSkuDetails(ServiceApplication.getAppContext(), "ff1", "Game one", "$7.99");
        assertTrue(open("ff1://purchase"));
        PortalTestSupport.waitFor(() -> dialog("MainActivity#TAG_DIALOG_CONFIRM_IN_APP_BILLING") != null);
        dialog("MainActivity#TAG_DIALOG_CONFIRM_IN_APP_BILLING").getView().findViewById(R.id.common_dialog_action_positive).performClick();
        // A cancelled result with no data must leave everything as it was: no token, no game
        // intent and nothing owned on the server.
        main.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        PortalTestSupport.waitFor(() -> true);
        assertFalse(TokenStore.hasToken(main, "ff1"));
        assertNull(nextGame());
        assertTrue(server.owned.isEmpty());
    }

    @Test
    public void restoresAnUnclaimedPurchaseAndRevokesACancelledOne() throws Exception {
        // A stored bought purchase with no token yet is claimed on start: token and server
        // ownership appear without a game being launched.
        PortalTestSupport.putPurchase(ServiceApplication.getAppContext(), new Purchase(purchaseJson("ff1", 0), "sig-ff1"));
        start();
        PortalTestSupport.waitFor(() -> TokenStore.hasToken(main, "ff1"));
        assertTrue(server.owned.contains("ff1"));
        assertNull(nextGame());

        // The same purchase is stored again with state 1, and a second MainActivity is built so
        // its start-up check runs and removes both the token and the server's record.
        PortalTestSupport.putPurchase(ServiceApplication.getAppContext(), new Purchase(purchaseJson("ff1", 1), "sig-ff1"));
        Robolectric.buildActivity(MainActivity.class).setup();
        PortalTestSupport.waitFor(() -> !TokenStore.hasToken(main, "ff1") && !server.owned.contains("ff1"));
        // The revoke is on disk too, so the game stays locked after a restart.
        String stored = new String(Files.readAllBytes(new File(main.getFilesDir(), "../shared_prefs/Porter.xml").toPath()));
        assertFalse(stored, stored.contains("<string>"));
    }

    @Test
    public void unlocksAFreeGameAndStartsItFromItsToken() throws Exception {
        start();
        // purchase_free unlocks ff2 without the billing flow and starts its game.
        assertTrue(open("ff2://purchase_free"));
        PortalTestSupport.waitFor(() -> TokenStore.hasToken(main, "ff2"));
        assertEquals(BootActivity.class.getName(), nextGame().getComponent().getClassName());
        controller.pause().resume();
        assertTrue(open("ff2://start"));
        assertEquals(BootActivity.class.getName(), nextGame().getComponent().getClassName());
    }
}
