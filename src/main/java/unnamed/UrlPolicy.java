package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Decides which URLs the portal's WebView may load itself: the portal's web host and the patterns
 * of the available_url_patterns resource. Everything else opens outside the app.
 */
public class UrlPolicy {
    private static UrlPolicy instance;

    private final List<Pattern> patterns = new ArrayList<Pattern>();

    private UrlPolicy() {
        for (String pattern : ApiConfig.getAvailableUrlPatterns()) {
            patterns.add(Pattern.compile(pattern));
        }
    }

    public static synchronized UrlPolicy getInstance() {
        if (instance == null) {
            instance = new UrlPolicy();
        }
        return instance;
    }

    public boolean isAllowedUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(ApiConfig.getWebBaseUrl() + "/") || url.equals(ApiConfig.getWebBaseUrl())) {
            return true;
        }
        for (Pattern pattern : patterns) {
            if (pattern.matcher(url).find()) {
                return true;
            }
        }
        return false;
    }
}
