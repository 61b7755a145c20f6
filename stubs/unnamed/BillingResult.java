package unnamed;

/**
 * Stand-in for the in-app billing helper's result under the name the card game's PurchaseHelper
 * uses (the portal's code names it ApiError). The helper stand-in hands these to both.
 */
public class BillingResult extends ApiError {
    public BillingResult(int errorCode, String message) {
        super(errorCode, message);
    }
}
