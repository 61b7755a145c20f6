/*
 * Volley HurlStack that adds a cookie string and a User-Agent to every connection it opens. Before
 * each request it reads the WebView CookieManager cookies for the web base URL and passes them
 * through CookieSyncHelper. After the response it parses the Set-Cookie headers into a name=value
 * string and syncs that the same way. The current cookie string sits in an AtomicReference that
 * createConnection reads and the synchronized sync methods replace.
 */
package unnamed;

import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class CookieHttpStack extends HurlStack {

    /**
     * Built on the first getInstance call; later calls return it and ignore their userAgent
     * argument.
     */
    private static HttpStack instance = null;

    private final AtomicReference<String> cookies = new AtomicReference<>();
    private String userAgent;

    private CookieHttpStack(String cookies, String userAgent) {
        // No URL rewriter and the default SSL socket factory.
        super(null, null);
        this.cookies.set(cookies);
        this.userAgent = userAgent;
    }

    public static HttpStack getInstance(String userAgent) {
        if (instance == null) {
            String cookie = CookieManager.getInstance().getCookie(ApiConfig.getWebBaseUrl());
            AppLogger.debug("cookie : " + cookie);
            instance = new CookieHttpStack(cookie, userAgent);
        }

        return instance;
    }

    /**
     * Entries are joined with ";" and no space, so {a=1, b=2} gives "a=1;b=2" (or "b=2;a=1", since
     * HashMap order is unspecified).
     */
    private static String toCookieString(HashMap<String, String> map) {
        StringBuilder cookies = new StringBuilder();
        Iterator<Map.Entry<String, String>> et = map.entrySet().iterator();
        String key, value;
        Map.Entry<String, String> entry;
        while (et.hasNext()) {
            entry = et.next();
            key = entry.getKey();
            value = entry.getValue();

            if (cookies.length() != 0) cookies.append(";");
            cookies.append(key).append("=").append(value);
        }
        return cookies.toString();
    }

    /**
     * Keeps the stored string when the response is null or has no parsable Set-Cookie header;
     * otherwise returns only this response's cookies, not a merge with the old ones.
     */
    private synchronized String resolveCookies(HttpResponse httpResponse) {
        HashMap<String, String> cookies = parseSetCookieHeaders(httpResponse);
        if (cookies == null) {
            AppLogger.debug("not connected yet. " + (httpResponse != null && httpResponse.getLastHeader("Location") != null ? httpResponse.getLastHeader("Location").getValue() : "no url."));
            return this.cookies.get();
        }

        if (cookies.isEmpty()) {
            AppLogger.debug("empty cookie... " + (httpResponse != null && httpResponse.getLastHeader("Location") != null ? httpResponse.getLastHeader("Location").getValue() : "no url."));
            return this.cookies.get();
        } else {
            return toCookieString(cookies);
        }
    }

    /**
     * Empty manager cookies leave the stored value as it is.
     */
    private synchronized void loadCookiesFromManager() {
        String cookies = CookieManager.getInstance().getCookie(ApiConfig.getWebBaseUrl());
        if (TextUtils.isNotEmpty(cookies)) {
            syncCookie(cookies);
        }
    }

    /**
     * Returns null only for a null response, and an empty map when no header parses. Only the text
     * before the first ';' is used, split at the first '=', so "sid=a=b; Path=/" maps sid to
     * "a=b". A header with no '=' fails on values[1] and is logged and skipped. A later header
     * with the same name overwrites an earlier one.
     */
    private static HashMap<String, String> parseSetCookieHeaders(HttpResponse response) {
        if (response == null) return null;
        HashMap<String, String> cookies = new HashMap<>();
        List<Header> headers = Arrays.asList(response.getHeaders("Set-Cookie"));
        for (Header header : headers) {
            String cookie = header.getValue();
            try {
                String[] parts = cookie.split(";", 3);
                String[] values = parts[0].split("=", 2);
                cookies.put(values[0], values[1]);
            } catch (ArrayIndexOutOfBoundsException e) {
                AppLogger.warn((response.getLastHeader("Location") != null ? response.getLastHeader("Location").getValue() : "no url.") + " Cannot parse this cookie: " + cookie);
            }
        }
        return cookies;
    }

    private synchronized void syncCookie(String cookies) {
        if (TextUtils.isNotEmpty(cookies)) {
            // The stored value becomes whatever CookieSyncHelper returns for ApiConfig.host, not
            // the raw input.
            String resolvedCookie = CookieSyncHelper.getInstance().sync(ApiConfig.host, cookies);

            AppLogger.debug("sync cookie >>> " + resolvedCookie);
            this.cookies.set(resolvedCookie);
        } else {
            AppLogger.info("null cookie found. ignore this cookie.");
        }
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        System.setProperty("http.keepAlive", "false"); // turn off HTTP keep-alive

        HttpURLConnection connection = super.createConnection(url);
        connection.addRequestProperty("Cookie", this.cookies.get());

        // The fallback is written back to the field, so later connections reuse it.
        if (TextUtils.isEmpty((CharSequence) userAgent)) {
            userAgent = System.getProperty("http.agent");
        }

        connection.addRequestProperty("User-Agent", userAgent);

        return connection;
    }

    @SneakyThrows
    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) {
        // Runs before super.performRequest, so createConnection sends the freshly synced manager
        // cookies.
        loadCookiesFromManager();

        HttpResponse response;

        try {
            // @SneakyThrows lets the checked SocketTimeoutException below escape without a throws
            // clause, so callers see this failure as a timeout.
            response = super.performRequest(request, additionalHeaders);
        } catch (IllegalStateException e) {
            AppLogger.warn("URL: " + request.getUrl());
            AppLogger.error("Cannot perform.", e);
            throw new SocketTimeoutException(e.toString()); // fake throwable
        }
        // When the response has no usable cookies, the previous string is synced again.
        syncCookie(resolveCookies(response));
        return response;
    }
}
