/*
 * Keeps a set of tokens in the Porter preferences, each stored encrypted with a key seed derived
 * from the device id, and guards the set with a second value in the shared_pref preferences. That
 * second value encrypts the last-modified time of Porter.xml, to the second, with another
 * device-derived seed. addToken and removeToken rewrite it after each successful save. hasToken
 * requires both that the encrypted token is in the set and that the value still matches the file's
 * time, so a change to Porter.xml made without updateMomToken makes hasToken false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TokenStore {

    private static final String TOKEN_SALT = "MOM_TOKEN_SALT_PLACEHOLDER";
    private static final String KEY_SALT = "KEY_SALT_PLACEHOLDER";

    /**
     * The key seed is the SHA-256 hex of the device id plus the salt. hasToken and removeToken
     * find a token by encrypting it again and comparing the text, which relies on encryptToBase64
     * giving the same output for the same input.
     */
    private static String hashKey(String data, String deviceId) {
        // データを暗号化して行く
        String keySeed = TextUtils
                .sha256Hex(deviceId + KEY_SALT);

        return AesCrypto.encryptToBase64(data, keySeed);
    }

    /**
     * The time is formatted as yyyyMMddHHmmss, so two times within the same second give the same
     * mom token.
     */
    private static String buildMomToken(Date time) {
        // マムトークン生成
        String dateString = TextUtils.formatDate(time, "yyyyMMddHHmmss");
        String momKeySeed = TextUtils
                .sha256Hex(CookieSyncHelper.getInstance().getDeviceId() + TOKEN_SALT);
        String encryptedMomToken = AesCrypto.encryptToBase64(dateString, momKeySeed);

        return encryptedMomToken;
    }

    public static boolean addToken(Context context, String token) {
        // トークンの保存
        Set<String> keyStore = new HashSet<String>(getStoredTokens(context));

        // トークン追加
        String encryptedToken = hashKey(token, CookieSyncHelper.getInstance().getDeviceId());
        AppLogger.logInfo("original token received");
        AppLogger.logInfo("encrypt " + encryptedToken);

        // Adding a token that is already present leaves the set unchanged but still saves it and
        // refreshes the mom token.
        keyStore.add(encryptedToken);

        // The mom token is rebuilt only after commit returns true, so it is computed from the file
        // time of this write.
        if (saveTokens(context, keyStore)) {
            // 保存成功時はマムトークンを更新
            updateMomToken(context);

            return true;
        }

        return false;
    }

    private static boolean saveTokens(Context context, Set<String> keyStore) {
        // Sharedへ書き込み
        return getPrefs(context).edit().
                putStringSet("Porter#SHARED_PREFERENCE_KEY_PORTER", keyStore).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("Porter", 0);
    }

    /**
     * The set returned by getStringSet must not be modified, which is why addToken and removeToken
     * copy it into a new HashSet; a missing key yields an empty set.
     */
    private static Set<String> getStoredTokens(Context context) {
        // Shared から読み込み
        return getPrefs(context).getStringSet("Porter#SHARED_PREFERENCE_KEY_PORTER", new HashSet<String>());
    }

    public static boolean hasToken(Context context, String token) {
        String encryptedToken = hashKey(token, CookieSyncHelper.getInstance().getDeviceId());

        // 保存されているトークンとの一致判定とマムトークンの検証
        return getStoredTokens(context).contains(encryptedToken) && verifyMomToken(context);
    }

    private static boolean verifyMomToken(Context context) {
        // Shareファイル
        File shareFile = new File(context.getFilesDir(), "../shared_prefs/Porter.xml");
        if (!shareFile.exists()) {
            return false;
        }

        // 既存のMomTokenを取得
        Date momDate = new Date(shareFile.lastModified());
        SharedPreferences momPref = context.getSharedPreferences("shared_pref", 0);
        String momToken = momPref.getString("Porter#SHARED_PREFERENCE_KEY_PORTER_MOM", null);

        // A missing or empty stored value fails the check; otherwise the token is rebuilt from the
        // file time and compared with it.
        return TextUtils.isNotEmpty(momToken) && TextUtils.isEqual(buildMomToken(momDate), momToken);
    }

    public static boolean removeToken(Context context, String token) {
        // トークンの削除
        String encryptedToken = hashKey(token, CookieSyncHelper.getInstance().getDeviceId());
        Set<String> keyStore = new HashSet<String>(getStoredTokens(context));
        // Removing a token that is not in the set returns false without saving.
        if (keyStore.contains(encryptedToken) && keyStore.remove(encryptedToken)) {
            boolean result = saveTokens(context, keyStore);
            if (result) {
                // 保存成功時はマムトークンを更新
                updateMomToken(context);
            }
            return result;
        }

        return false;
    }

    private static void updateMomToken(Context context) {
        File shareFile = new File(context.getFilesDir(), "../shared_prefs/Porter.xml");
        // When the file does not exist yet, no mom token is written, so a later hasToken returns
        // false.
        if (shareFile.exists()) {
            // ファイルの更新日からトークンを生成しなおして保存
            Date momDate = new Date(shareFile.lastModified());
            String momToken = buildMomToken(momDate);

            // マムトークンを保存
            context.getSharedPreferences("shared_pref", 0).
                    edit().putString("Porter#SHARED_PREFERENCE_KEY_PORTER_MOM", momToken).commit();
        }
    }

}
