/*
 * Holds the API and web endpoint settings. setEnvironment takes one of the ApiEnvironment domain
 * strings and from it sets the shared static host, auth key, auth secret and API key, which
 * request signing and URL building read later. The URL getters join a scheme read from string
 * resources with that host, unless the system property ffportal.base_url is set, in which case
 * that value replaces the whole base. Path constants, region and the user agent are read once
 * during class initialization, so string resources must be reachable through ServiceApplication
 * before the class is first used.
 */
package unnamed;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;

import java.util.ArrayList;

public class ApiConfig {

    /**
     * Each constant carries the exact domain string that setEnvironment expects.
     */
    public enum ApiEnvironment {
        JA_DEV("ja-dev.api.example"), // 開発環境
        JA_STG("ja-stg.api.example"), // ステージング環境
        JA_REVIEW("ja-review.api.example"), // レビュー環境
        JA_PRODUCTION("ja.api.example"), // 本番環境

        EN_DEV2("en-dev2.api.example"), // Dev2環境
        EN_STG("en-stg.api.example"), // ステージング環境
        EN_REVIEW("en-review.api.example"), // レビュー環境
        EN_PRODUCTION("en.api.example"); // 本番環境

        private final String domain;

        ApiEnvironment(String domain) {
            this.domain = domain;
        }

        /**
         * Linear, case-sensitive exact match over all constants. For example, "ja.api.example"
         * gives JA_PRODUCTION, while a null or unknown domain matches nothing and throws
         * IllegalArgumentException with the message "undefined : " plus the value.
         */
        public static ApiEnvironment fromDomain(String domain) {
            for (ApiEnvironment apiEnvironment : ApiEnvironment.values()) {
                if (apiEnvironment.getDomain().equals(domain)) {
                    return apiEnvironment;
                }
            }
            throw new IllegalArgumentException("undefined : " + domain);
        }

        String getDomain() {
            return domain;
        }
    }

    /**
     * Returns null until setEnvironment has run.
     */
    public static String getHost() {
        return ApiConfig.host;
    }

    /**
     * 環境を指定
     *
     * @param envName
     */
    public static void setEnvironment(String envName) {

        // environment is stored before the name is checked. An unknown name makes applyAuthKey
        // throw, leaving authKey, authSecret, apiKey and host as they were.
        environment = envName;
        applyAuthKey(envName);
        applyAuthSecret(envName);
        applyApiKey(envName);
        applyHost(envName);
    }

    /**
     * APIのHOSTを取得
     */
    public static String getApiBaseUrl() {
        // The scheme comes from resources and the host from setEnvironment; before that, the
        // result ends in "null". The system property ffportal.base_url (e.g.
        // "http://127.0.0.1:8080") points API and web requests at a stand-in server instead.
        String baseUrl = System.getProperty("ffportal.base_url");
        if (baseUrl != null) {
            return baseUrl;
        }
        return ServiceApplication.getStringRes(R.string.api_url_scheme) + getHost();
    }

    /**
     * APIのURLを取得
     */
    public static String getApiUrl(String api_path) {
        return getApiBaseUrl() + api_path;
    }

    /**
     * WebのHOSTを取得
     */
    public static String getWebBaseUrl() {
        String baseUrl = System.getProperty("ffportal.base_url");
        if (baseUrl != null) {
            return baseUrl;
        }
        return ServiceApplication.getStringRes(R.string.web_url_scheme) + getHost();
    }

    /**
     * WebのURLを取得（サポートURLはそのまま返す）
     */
    public static String resolveWebUrl(String url) {
        String accessUrl;
        String availableJaUrl = "http://support-ja.example/main.php?id=11001&la=0";
        String availableNaUrl = "http://support-na.example/main.php?la=1&id=12501";
        String availableEuUrl = "http://support-eu.example/main.php?la=2&id=12502";
        // Only these three support URLs, compared exactly, are returned unchanged. Any other value
        // is treated as a path and prefixed with getWebBaseUrl, so "/news" becomes base + "/news";
        // a null url throws NullPointerException at equals.
        if (url.equals(availableJaUrl) || url.equals(availableNaUrl) || url.equals(availableEuUrl)) {
            accessUrl = url;
        } else {
            accessUrl = getWebBaseUrl() + url;
        }
        return accessUrl;
    }

    public static String getLoginLaunchUrl(String segment) {
        String url = ServiceApplication.getStringRes(R.string.sqex_login_path);
        // segment is appended as given, so segment "abc" yields the web base, the login path and
        // "?launch=abc".
        return ApiConfig.resolveWebUrl(url + "?launch=" + segment);
    }

    /**
     * 利用可能なURLリスト
     */
    public static ArrayList<String> getAvailableUrlPatterns() {
        return ServiceApplication.getStringArrayList(R.array.available_url_patterns);
    }

    /**
     * ログインURLのPATTERNを取得して返す
     */
    public static String getLoginUrlPattern() {
        return ServiceApplication.getStringRes(R.string.sqex_login_url_pattern);
    }

    /**
     * ダウンロードURLのPATTERNを取得する。
     */
    public static String getDownloadUrlPattern() {
        return ServiceApplication.getStringRes(R.string.download_url_pattern);
    }

    /**
     * 動画再生URLのPATTERNを取得する。
     *
     * @return MovieUrlPattern
     */
    public static String getMovieUrlPattern() {
        return ServiceApplication.getStringRes(R.string.movie_url_pattern);
    }

    /**
     * android_appsのURLパターン取得
     */
    public static String getAndroidAppsUrlPattern() {
        String pattern = ApiConfig.getWebBaseUrl() + "/android_apps/(.+)$";
        return "^" + pattern;
    }

    /**
     * 起動用に作成したURLのパターンを取得して返す
     */
    public static String getLaunchUrlPattern() {
        String pattern = ApiConfig.getWebBaseUrl() + "/launch/(.+)$";
        return "^" + pattern;
    }

    /**
     * ログインURLを取得して返す
     */
    public static String getLoginUrl() {
        String url = ServiceApplication.getStringRes(R.string.sqex_login_path);
        // The login path is prefixed with the web base unless it equals one of the three support
        // URLs.
        return ApiConfig.resolveWebUrl(url);
    }

    /**
     * ログインフッターのガイドURLを取得して返す
     */
    public static String getLoginFooterGuideUrl() {
        return ServiceApplication.getStringRes(R.string.url_login_footer_guide);
    }

    /**
     * 設定画面に出せるパスのリストを取得して返す
     */
    public static ArrayList<String> getSettingGuidePaths() {
        return ServiceApplication.getStringArrayList(R.array.setting_guide_path);
    }

    /**
     * ユーザーエージェントの構築
     */
    public static String buildUserAgent() {
        String userAgent = "FFP";
        String version = AppBuildInfo.getVersionName();
        if (TextUtils.isNotEmpty(version)) {
            // The version is appended with no separator: version name "2.1.0" gives "FFP2.1.0",
            // and an empty version leaves just "FFP".
            userAgent += version;
        }
        return userAgent;
    }

    /**
     * 末尾に付与用ユーザーエージェントの追加
     */
    public static String appendUserAgent(String original) {
        // Uses the userAgent computed once at class initialization, joined by one space, so "X"
        // becomes "X FFP2.1.0".
        return original + " " + userAgent;
    }

    /*
     * 定数 ※ API CONFIG
     */
    public static final String versionPath = ServiceApplication.getStringRes(R.string.api_path_version);
    /**
     * Like versionPath, each path is read from resources when the class initializes and is later
     * joined to the base by getApiUrl.
     */
    public static final String appsPath = ServiceApplication.getStringRes(R.string.api_path_apps);
    public static final String isUpdateAppsPath = ServiceApplication.getStringRes(R.string.api_path_is_update_apps);
    public static final String appReviewPath = ServiceApplication.getStringRes(R.string.api_path_app_review);
    public static final String addPointMoviePath = ServiceApplication.getStringRes(R.string.api_path_add_point_movie);
    public static final String validatePurchasePath = ServiceApplication.getStringRes(R.string.api_path_validate_purchase);
    public static final String cancelPurchasePath = ServiceApplication.getStringRes(R.string.api_path_cancel_purchase);
    public static final String freePurchasePath = ServiceApplication.getStringRes(R.string.api_path_free_purchase);
    /**
     * Computed once at class initialization; appendUserAgent reads this field.
     */
    public static final String userAgent = buildUserAgent();

    /*
     * 定数 ※ REGION CONFIG
     */
    public static String region = ServiceApplication.getStringRes(R.string.region);
    /**
     * Set by applyHost to the raw environment domain; getHost and both base-URL getters read it.
     */
    public static String host;
    private static String japaneseLocale = "ja";
    private static String englishLocale = "en";

    /*
     * APP Auth KEY
     */
    public static String authKey;

    /**
     * The parameter is the environment domain. Production and staging of one language share a key,
     * while dev and review each have their own. Every case assigns s, so authKey is replaced on
     * each successful call.
     */
    private static void applyAuthKey(String host) {

        String s = null;
        switch (ApiEnvironment.fromDomain(host)) {
            case EN_REVIEW:
                s = "<EN_REVIEW_AUTH_KEY>";
                break;
            case EN_DEV2:
                s = "<EN_DEV2_AUTH_KEY>";
                break;
            case EN_PRODUCTION:
            case EN_STG:
                s = "<EN_AUTH_KEY>";
                break;
            case JA_REVIEW:
                s = "<JA_REVIEW_AUTH_KEY>";
                break;
            case JA_PRODUCTION:
            case JA_STG:
                s = "<JA_AUTH_KEY>";
                break;
            case JA_DEV:
                s = "<JA_DEV_AUTH_KEY>";
                break;
        }

        if (s != null) {
            authKey = s;
        }

    }

    /*
     * APP Auth Secret
     */
    public static String authSecret;

    /**
     * Same grouping as applyAuthKey. SignedJsonRequest uses authSecret as the HMAC key, so it must
     * be set before any request is signed.
     */
    private static void applyAuthSecret(String host) {

        String s = null;
        switch (ApiEnvironment.fromDomain(host)) {
            case EN_REVIEW:
                s = "<EN_REVIEW_AUTH_SECRET>";
                break;
            case EN_DEV2:
                s = "<EN_DEV2_AUTH_SECRET>";
                break;
            case EN_PRODUCTION:
            case EN_STG:
                s = "<EN_AUTH_SECRET>";
                break;
            case JA_REVIEW:
                s = "<JA_REVIEW_AUTH_SECRET>";
                break;
            case JA_PRODUCTION:
            case JA_STG:
                s = "<JA_AUTH_SECRET>";
                break;
            case JA_DEV:
                s = "<JA_DEV_AUTH_SECRET>";
                break;
        }

        if (s != null) {
            authSecret = s;
        }

    }

    /*
     * APP API KEY
     */
    public static String apiKey;

    /**
     * Same case grouping as applyAuthKey, filling apiKey.
     */
    private static void applyApiKey(String host) {

        String s = null;
        switch (ApiEnvironment.fromDomain(host)) {
            case EN_REVIEW:
                s = "<EN_REVIEW_API_KEY>";
                break;
            case EN_DEV2:
                s = "<EN_DEV2_API_KEY>";
                break;
            case EN_PRODUCTION:
            case EN_STG:
                s = "<EN_API_KEY>";
                break;
            case JA_REVIEW:
                s = "<JA_REVIEW_API_KEY>";
                break;
            case JA_PRODUCTION:
            case JA_STG:
                s = "<JA_API_KEY>";
                break;
            case JA_DEV:
                s = "<JA_DEV_API_KEY>";
                break;
        }

        if (s != null) {
            apiKey = s;
        }

    }

    /**
     * Holds the name exactly as passed to setEnvironment, even when that name is then rejected.
     */
    public static String environment;

    private static void applyHost(String host) {
        // Stores the domain itself; no scheme or path is added here.
        ApiConfig.host = host;
    }

}
