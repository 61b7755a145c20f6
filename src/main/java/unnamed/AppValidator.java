package unnamed;

/**
 * Checks app records and request values before they are stored or sent.
 */
public class AppValidator {
    /**
     * An app needs a title, a URL scheme and a known type (2 launch, 3 priced, 4 free; other
     * positive types are plain links to a store page).
     */
    public static boolean validate(String title, int appType, String urlScheme, String storeUrl, String appUrl) {
        return isValid(title, urlScheme) && appType > 0;
    }

    /**
     * True when every value is non-empty.
     */
    public static boolean isValid(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
