/*
 * One asynchronous operation runs at a time: flagStart records its name in asyncOperation and
 * throws AsyncInProgressException while another is set. That name is cleared by the posted
 * callback of an inventory query or consume, by the unavailable-item callback, by a failed screen
 * launch, or by handleActivityResult when a purchase flow ends. Inventory queries and consumes
 * read and change the "purchase:" and "sku:" preference keys when called, and report afterwards
 * through the main-looper handler. A purchase flow keeps its request code and listener so that
 * handleActivityResult can claim the matching result. dispose clears that listener and silences
 * posted setup, query and consume callbacks. The On-prefixed listener overloads wrap their
 * listener in the matching plain one and delegate.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper (no registry serves it). Its store is local: the items
 * it sells and the purchases it holds live in the app's "BillingStandIn" preferences, empty at
 * first, so nothing is for sale and nothing is paid. A purchase flow starts the store's purchase
 * screen and ends only with the result the caller's onActivityResult hands to
 * handleActivityResult: RESULT_OK with the store's RESPONSE_CODE, INAPP_PURCHASE_DATA and
 * INAPP_DATA_SIGNATURE extras (as a test delivers it) buys; anything else fails. Signatures are
 * not checked here (the portal's server checks them). Answers arrive on the main looper. The card
 * game's names for the listeners (OnSetupFinishedListener, QueryInventoryFinishedListener,
 * OnPurchaseFinishedListener, OnConsumeFinishedListener) reach the same store; consumeAsync takes
 * a purchase out of it.
 */
public class BillingHelper {
    public interface SetupFinishedListener {
        void onSetupFinished(ApiError result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(ApiError result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(ApiError result, Purchase info);
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(ApiError result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(ApiError result, Inventory inv);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(ApiError result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, ApiError result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<ApiError> results);
    }

    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    private static final String PREFS = "BillingStandIn";
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean disposed;
    private String asyncOperation;
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Activity activity, String base64PublicKey) {
        this.context = activity.getApplicationContext();
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Puts an item on sale in the store.
     */
    public static void putSkuDetails(Context context, String sku, String title, String price) {
        try {
            String json = new JSONObject().put("productId", sku).put("title", title).put("price", price).toString();
            store(context).edit().putString("sku:" + sku, json).commit();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Puts a purchase into the store's records for its SKU: only a purchase flow's bought result
     * does (handleActivityResult).
     */
    private static void putPurchase(Context context, Purchase purchase) {
        store(context).edit().putString("purchase:" + purchase.getSku(), purchase.getSignature() + "\n" + purchase.getOriginalJson()).commit();
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    private void log(String message) {
        if (debug) {
            Log.d("BillingHelper", message);
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private void flagStart(String operation) throws AsyncInProgressException {
        if (asyncOperation != null) {
            throw new AsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    public void startSetup(final SetupFinishedListener listener) {
        log("Starting in-app billing setup.");
        post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null) {
                    listener.onSetupFinished(new ApiError(ApiError.OK, "Setup successful."));
                }
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, List<String> moreSubsSkus, final QueryInventoryListener listener) throws AsyncInProgressException {
        flagStart("refresh inventory");
        final Inventory inv = new Inventory();
        try {
            for (Map.Entry<String, ?> entry : store(context).getAll().entrySet()) {
                String key = entry.getKey();
                String value = (String) entry.getValue();
                if (key.startsWith("purchase:")) {
                    int nl = value.indexOf('\n');
                    inv.addPurchase(new Purchase(value.substring(nl + 1), value.substring(0, nl)));
                } else if (key.startsWith("sku:") && querySkuDetails && moreItemSkus != null && moreItemSkus.contains(key.substring(4))) {
                    inv.addSkuDetails(new SkuDetails(value));
                }
            }
        } catch (JSONException e) {
            asyncOperation = null;
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                asyncOperation = null;
                if (!disposed && listener != null) {
                    listener.onQueryInventoryFinished(new ApiError(ApiError.OK, "Inventory refresh successful."), inv);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final PurchaseFinishedListener listener, String extraData) throws AsyncInProgressException {
        flagStart("launchPurchaseFlow");
        if (!store(context).contains("sku:" + sku)) {
            post(new Runnable() {
                @Override
                public void run() {
                    asyncOperation = null;
                    if (listener != null) {
                        listener.onPurchaseFinished(new ApiError(ApiError.ITEM_UNAVAILABLE, "Item unavailable: " + sku), null);
                    }
                }
            });
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        Intent intent = new Intent("com.android.vending.billing.PURCHASE").putExtra("ITEM_ID", sku).putExtra("DEVELOPER_PAYLOAD", extraData);
        try {
            act.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            asyncOperation = null;
            purchaseListener = null;
            listener.onPurchaseFinished(new ApiError(-1001, "No store on this device."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        asyncOperation = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new ApiError(ApiError.USER_CANCELLED, "User canceled."), null);
            return true;
        }
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        int response = data == null ? ApiError.BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode != Activity.RESULT_OK || response != ApiError.OK || json == null || signature == null) {
            listener.onPurchaseFinished(new ApiError(ApiError.BAD_RESPONSE, "Purchase failed: " + response), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(json, signature);
            putPurchase(context, purchase);
            listener.onPurchaseFinished(new ApiError(ApiError.OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onPurchaseFinished(new ApiError(ApiError.BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        startSetup(new SetupFinishedListener() {
            @Override
            public void onSetupFinished(ApiError result) {
                listener.onSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws AsyncInProgressException {
        queryInventoryAsync(querySkuDetails, moreItemSkus, moreSubsSkus, new QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(ApiError result, Inventory inv) {
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws AsyncInProgressException {
        queryInventoryAsync(true, null, null, listener);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode, final OnPurchaseFinishedListener listener, String extraData) throws AsyncInProgressException {
        launchPurchaseFlow(act, sku, requestCode, new PurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(ApiError result, Purchase info) {
                listener.onPurchaseFinished(result, info);
            }
        }, extraData);
    }

    /**
     * Uses up a bought item: the store no longer holds the purchase.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws AsyncInProgressException {
        flagStart("consume");
        final boolean held = store(context).contains("purchase:" + purchase.getSku());
        store(context).edit().remove("purchase:" + purchase.getSku()).commit();
        post(new Runnable() {
            @Override
            public void run() {
                asyncOperation = null;
                if (!disposed && listener != null) {
                    listener.onConsumeFinished(purchase, held ? new ApiError(ApiError.OK, "Successful consume of sku " + purchase.getSku())
                            : new ApiError(ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
                }
            }
        });
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }
}
