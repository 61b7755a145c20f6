/*
 * Carries a store purchase to the server: the SKU, original JSON and signature from the Purchase,
 * plus an is_sandbox flag, added to the base parameters. The request is valid only when all three
 * purchase fields also pass AppValidator.
 */
package unnamed;

import java.util.HashMap;

public class GooglePurchaseRequest extends RequestParams {
    private int sandbox = 0;
    private String productId;
    private String purchaseData;
    private String signature;

    public GooglePurchaseRequest(Purchase purchase) {
        if (purchase != null) {
            productId = purchase.getSku();
            purchaseData = purchase.getOriginalJson();
            signature = purchase.getSignature();
        }
        // Always ends as 1, overriding the initial 0, even when purchase is null.
        sandbox = 1;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("product_id", productId);
        params.put("purchase_data", purchaseData);
        params.put("signature", signature);
        params.put("is_sandbox", String.valueOf(sandbox));

        return params;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && AppValidator.isValid(productId, purchaseData, signature);
    }

}
