package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper's inventory: the item details and purchases a query
 * found, by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addSkuDetails(SkuDetails d) {
        details.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasDetails(String sku) {
        return details.containsKey(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
