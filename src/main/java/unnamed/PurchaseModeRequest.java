/*
 * Carries the same purchase fields as a store purchase request, plus a mode value. The mode
 * defaults to 1 and can be changed with setMode before getParams. Parameters are product_id,
 * purchase_data, signature, is_sandbox and mode on top of the base ones, and validity needs the
 * three purchase fields.
 */
package unnamed;

import java.util.HashMap;

public class PurchaseModeRequest extends RequestParams {
    private int sandbox = 0;
    private String productId;
    private String purchaseData;
    private String signature;
    private int mode = 1;

    public PurchaseModeRequest(Purchase purchase) {
        if (purchase != null) {
            productId = purchase.getSku();
            purchaseData = purchase.getOriginalJson();
            signature = purchase.getSignature();
        }
        // is_sandbox is sent as 1 whether or not purchase was null.
        sandbox = 1;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("product_id", productId);
        params.put("purchase_data", purchaseData);
        params.put("signature", signature);
        params.put("is_sandbox", String.valueOf(sandbox));
        params.put("mode", String.valueOf(mode));

        return params;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && AppValidator.isValid(productId, purchaseData, signature);
    }

}
