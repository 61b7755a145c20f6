/*
 * Checks the JSON that a ReceiptRequest serializes, reparsed with org.json so its keys can be
 * inspected, and how a ReceiptResponse reads the transId from the server's reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseMessagesTest {
    /**
     * An unfinished receipt is sent with its transId and only the store strings it holds; the
     * server's reply hands the transId back.
     */
    @Test
    public void receiptSendsTransIdAndOnlyTheStringsItHolds() throws Exception {
        PurchaseMessages.ReceiptMessages.ReceiptRequest req = new PurchaseMessages.ReceiptMessages.ReceiptRequest();
        req.transId = 42L;
        req.purchaseData = "{\"orderId\":\"o1\"}";
        JSONObject sent = new JSONObject(req.toJson().serialize());
        assertEquals(42L, sent.getLong("transId"));
        assertEquals("{\"orderId\":\"o1\"}", sent.getString("purchaseData"));
        assertFalse(sent.has("receiptData"));
        assertFalse(sent.has("dataSignature"));
        // Exactly two keys: receiptData and dataSignature, never set here, are left out rather
        // than sent as null or empty.
        assertEquals(2, sent.length());

        PurchaseMessages.ReceiptAltMessages.ReceiptResponse res = new PurchaseMessages.ReceiptAltMessages.ReceiptResponse();
        // -1 is the value before any reply is parsed, so the 42 checked next can only come from
        // parseResponse.
        assertEquals(-1L, res.transId);
        res.parseResponse(new JsonWrapper("{\"transId\":42}"));
        assertEquals(42L, res.transId);
    }
}
