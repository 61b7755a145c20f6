/*
 * Builds request parameters for an app purchase. The product ID comes from the App's urlScheme and
 * the signature is a new random value, and both are added to the base parameters. The request is
 * valid only when the base checks pass and AppValidator accepts both values.
 */
package unnamed;

import android.util.Base64;

import com.valvirio.ffportal.googleplay.model.App;

import java.util.HashMap;
import java.util.UUID;

public class AppPurchaseRequest extends RequestParams {
    private String productId;
    private String signature;

    public AppPurchaseRequest(App app) {
        if (app != null) {
            productId = app.urlScheme;
        }

        // A new signature is made even when app is null, so productId can stay null.
        signature = createRandomSignature();
    }

    private String createRandomSignature() {
        // The 36-character UUID text encodes to 48 URL-safe Base64 characters; without NO_WRAP,
        // Android's encoder also appends a line terminator.
        return Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.URL_SAFE);
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("product_id", productId);
        params.put("signature", signature);

        return params;
    }

    @Override
    public boolean isValid() {
        return
                super.isValid() &&
                        AppValidator.isValid(productId, signature);
    }

    public String hashSignature() {
        return TextUtils.sha256Hex(signature);
    }

}
