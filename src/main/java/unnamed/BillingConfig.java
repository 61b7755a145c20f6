/*
 * Exposes billing-related values read from string resources. The getters read their resource on
 * every call, while the item IDs and the stub item IDs are read once when the class initializes,
 * so resources must be available by then.
 */
package unnamed;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;

public class BillingConfig {

    /*
     * Billing Information
     */

    /**
     * PUBLIC KEY (for validate)
     */
    public static String getBase64EncodedPublicKey() {
        // Returned exactly as stored in resources, still as Base64 text; decoding is left to the
        // caller.
        return ServiceApplication.getStringRes(R.string.base64EncodedPublicKey);
    }

    /**
     * ncmb Application Key
     */
    public static String getNcmbApplicationKey() {
        return ServiceApplication.getStringRes(R.string.ncmb_application_key);
    }

    /**
     * ncmb Client Key
     */
    public static String getNcmbClientKey() {
        return ServiceApplication.getStringRes(R.string.ncmb_client_key);
    }

    /**
     * Read once at class initialization, unlike the getters above, so these values stay fixed for
     * the life of the process.
     */
    public static final String finalFantasy1ItemId = ServiceApplication.getStringRes(R.string.item_id_final_fantasy_1);

    public static final String tripleTriadItemId = ServiceApplication.getStringRes(R.string.item_id_triple_triad);

    public static final String finalFantasy2ItemId = ServiceApplication.getStringRes(R.string.item_id_final_fantasy_2);

    //****************//
    //     Stub       //
    //****************//
    /**
     * 決済成功のアイテムID
     */
    public static final String purchaseSuccessId = ServiceApplication.getStringRes(R.string.stub_billing_id_purchase_success);

    /**
     * アイテム購入失敗のアイテムID
     */
    public static final String purchaseCanceledId = ServiceApplication.getStringRes(R.string.stub_billing_id_purchase_canceled);

    /**
     * 返金されたアイテムID
     */
    public static final String purchaseRefundedId = ServiceApplication.getStringRes(R.string.stub_billing_id_purchase_refunded);

    /**
     * アイテム取得失敗のアイテムID
     */
    public static final String purchaseUnavailableId = ServiceApplication.getStringRes(R.string.stub_billing_id_purchase_unavailable);

}
