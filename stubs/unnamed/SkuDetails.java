package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the in-app billing helper's item details, read from the store's JSON
 * ({"productId","title","price"}).
 */
public class SkuDetails {
    private final String json;
    private final String sku;
    private final String title;
    private final String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.json = json;
        // Missing productId throws here; the billing helper's SkuDetails reads it with optString.
        this.sku = o.getString("productId");
        this.title = o.optString("title");
        this.price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
