package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sorts the URLs the portal's WebView meets, with the patterns ApiConfig builds for the current
 * host. setHost rebuilds them after the environment changes.
 */
public class UrlRouter {
    private static UrlRouter instance;

    private String host;
    private Pattern appsPattern;
    private Pattern launchPattern;
    private Pattern loginPattern;
    private Pattern downloadPattern;
    private Pattern moviePattern;

    public static synchronized UrlRouter getInstance() {
        if (instance == null) {
            instance = new UrlRouter();
            instance.setHost(ApiConfig.getHost());
        }
        return instance;
    }

    public void setHost(String host) {
        this.host = host;
        appsPattern = Pattern.compile(ApiConfig.getAndroidAppsUrlPattern());
        launchPattern = Pattern.compile(ApiConfig.getLaunchUrlPattern());
        loginPattern = Pattern.compile(ApiConfig.getLoginUrlPattern());
        downloadPattern = Pattern.compile(ApiConfig.getDownloadUrlPattern());
        moviePattern = Pattern.compile(ApiConfig.getMovieUrlPattern());
    }

    public String getHost() {
        return host;
    }

    private static String group(Pattern pattern, String url) {
        Matcher m = pattern.matcher(url);
        return m.find() ? m.group(1) : null;
    }

    /**
     * The id of an app page "<web>/android_apps/<id>", else null.
     */
    public String extractAppId(String url) {
        return group(appsPattern, url);
    }

    /**
     * The scheme of a launch URL "<web>/launch/<scheme>", else null.
     */
    public String extractUrlScheme(String url) {
        return group(launchPattern, url);
    }

    public boolean isLoginUrl(String url) {
        return loginPattern.matcher(url).find();
    }

    public boolean isImageDownloadUrl(String url) {
        return downloadPattern.matcher(url).find();
    }

    public boolean isAddPointUrl(String url) {
        return moviePattern.matcher(url).find();
    }

    /**
     * Web pages (http and https) go on to the WebView, which opens outside hosts externally.
     */
    public boolean isPassThroughUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }
}
