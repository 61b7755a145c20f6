/*
 * Parses URIs of the form <scheme>://<action>, where the action is purchase_free, purchase or
 * start. If the text before :// ends in a slash followed by one of BillingConfig's three item IDs,
 * that ID becomes the scheme; otherwise the whole text does. Callers read the scheme, a URL form
 * of it, and tests for the action.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLink {

    // スキームとアクションを取り出す
    public static final Pattern actionPattern;
    // スキームからアイテムIDを取り出す
    public static final Pattern schemePattern;

    static {
        actionPattern =
                Pattern.compile("(.+)://" + "(" + "purchase_free" + "|" + "purchase" + "|" + "start"   + ")");
        schemePattern =
                Pattern.compile("(.+)/" + "(" + BillingConfig.tripleTriadItemId + "|" + BillingConfig.finalFantasy1ItemId + "|" + BillingConfig.finalFantasy2ItemId + ")");
    }

    private String scheme;
    private String action;

    public DeepLink(String scheme, String action) {
        this.scheme = scheme;
        this.action = action;
    }

    public static DeepLink parse(String uri) {
        Matcher matcher = actionPattern.matcher(uri);
        String urlScheme;
        if (matcher.find()) {
            String u = matcher.group(1);
            Matcher sMatcher = schemePattern.matcher(u);
            if (sMatcher.find()) {
                urlScheme = sMatcher.group(2);
            } else {
                urlScheme = u;
            }
            AppLogger.debug(">>>> uri : " + uri + " | u : " + u + " | urlScheme : " + urlScheme);
            return new DeepLink(urlScheme, matcher.group(2));
        }
        return null;
    }

    public String getScheme() {
        return scheme;
    }

    public String getSchemeUrl() {
        final String scheme = getScheme();
        if (scheme.indexOf("://") <= 0) {
            return scheme + "://";
        }
        return scheme;
    }

    public String getAction() {
        return action;
    }

    public boolean isStart() {
        return TextUtils.isEqual(action, "start");
    }
    
    public boolean isPurchaseFree() {
    	return TextUtils.isEqual(action, "purchase_free");
    }

}
