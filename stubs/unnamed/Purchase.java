package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the in-app billing helper's purchase record: the store's purchase JSON
 * (productId, developerPayload, purchaseState 0 bought / 1 cancelled / 2 refunded, orderId,
 * purchaseToken, ...) and its signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject o;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.o = new JSONObject(originalJson);
        // A purchase JSON without productId throws JSONException here, while the billing helper's
        // Purchase reads productId with optString and accepts it.
        o.getString("productId");
    }

    public String getSku() {
        return o.optString("productId");
    }

    public String getDeveloperPayload() {
        return o.optString("developerPayload");
    }

    public int getPurchaseState() {
        return o.optInt("purchaseState");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseData() {
        return originalJson;
    }

    public String getOrderId() {
        return o.optString("orderId");
    }

    public String getPackageName() {
        return o.optString("packageName");
    }

    public long getPurchaseTime() {
        return o.optLong("purchaseTime");
    }

    public String getToken() {
        return o.optString("purchaseToken");
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
