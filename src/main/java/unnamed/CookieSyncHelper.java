package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.valvirio.ffportal.googleplay.ServiceApplication;

import java.util.UUID;

/**
 * Shares the WebView's cookies for the web host with the API requests and reads the ids the
 * portal's login sets there (cookies "user_id" and "player_id"; no player_id cookie is no player,
 * null, as the card game reads it). The device id is made once and kept in the "CookieSyncHelper"
 * preferences.
 */
public class CookieSyncHelper {
    private static CookieSyncHelper instance;

    private String userId = "";
    private String playerId = "";

    public static synchronized CookieSyncHelper getInstance() {
        if (instance == null) {
            instance = new CookieSyncHelper();
        }
        return instance;
    }

    private static String cookieValue(String cookies, String name) {
        if (cookies == null) {
            return "";
        }
        for (String part : cookies.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                return pair[1];
            }
        }
        return "";
    }

    public String getCookie() {
        return CookieManager.getInstance().getCookie(ApiConfig.getWebBaseUrl());
    }

    /**
     * Reads the ids from the WebView's current cookies.
     */
    public void sync() {
        String cookies = getCookie();
        userId = cookieValue(cookies, "user_id");
        playerId = cookieValue(cookies, "player_id");
    }

    /**
     * Stores the given "k=v;k=v" cookies for the host's web URL in the WebView and returns the
     * cookie string it now holds for that URL.
     */
    public String sync(String host, String cookies) {
        String url = ApiConfig.getWebBaseUrl();
        CookieManager manager = CookieManager.getInstance();
        for (String cookie : cookies.split(";")) {
            if (cookie.trim().length() > 0) {
                manager.setCookie(url, cookie.trim());
            }
        }
        sync();
        return manager.getCookie(url);
    }

    public String getUserId() {
        return userId;
    }

    public String getPlayerId() {
        return playerId.length() > 0 ? playerId : null;
    }

    public String getDeviceId() {
        SharedPreferences prefs = ServiceApplication.getAppContext().getSharedPreferences("CookieSyncHelper", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
