/*
 * Runs the app-check request and verifies its reply. doRequest builds a session key by
 * RSA-encrypting a prefix (checksum and property value) plus the client id or the formatted
 * current time, then sends it with the secret and version. The reply's check data is saved in
 * preferences. isKeyValid lets a later start accept that saved data when it decrypts and its first
 * two fields match the current checksum and property value. initKeys must fill the prefix fields
 * before use; isKeyValid calls it when platformId is unset.
 */
package unnamed;

import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class AppCheckApi extends ApiRequest {
  /**
   * Sent instead of the built key when settings report offline; isValidResponse then accepts any
   * zero result code without decrypting the reply.
   */
  private static final String defaultKey;
  private static String signaturePrefix;
  private static final String cipherKey;
  static {
    defaultKey = StringGuard.decode("8AFECABE8DCC80CD8CCE80CF85D08C49780001C9EE503C7A00000026");
    cipherKey = StringGuard.decode("9F8BDE0888E088F1D9072911B921C9322944E953296289727983699579A379B099C0D9D0E9E029F02A00AF1F39C6A00072880C850000003E");
  }

  private static String appVersion;
  private static String platformId;
  private static String sessionKey;
  private int resultCode2;
  private String responseData2;

  private static final String dateFormat;
  private static final String storageKey;
  static {
    dateFormat = StringGuard.decode("FA727566022615D625C633F647765706635675E685F69226A746B776C216D6F6E6E6787B46B00025B0A5C725D755FEE7A4B500000048");
    storageKey = "__" + Constants.KEY_CHECK_DATA;
  }

  // The decrypted key must start with the current checksum and property value
  public static boolean isKeyValid(String data) {
    if (data == null)
      return false;
    String dec = decrypt(data);
    if (dec == null)
      return false;
    // Example: a decrypted "123;abc;X" splits into three parts. Part 0 must equal the checksum
    // text and part 1 the property value; part 2 is never inspected.
    String[] parts = dec.split(";");
    if (parts.length < 3)
      return false;
    // Fills the fields lazily, since this static check can run before any instance has been
    // constructed.
    if (platformId == null)
      initKeys();
    if (!parts[0].equals(platformId))
      return false;
    if (!parts[1].equals(appVersion))
      return false;
    return true;
  }

  public AppCheckApi(Listener listener, boolean doExecute) {
    super(listener);
    initKeys();
    if (doExecute)
      execute();
  }

  public String buildSessionKey() {
    SimpleDateFormat f = new SimpleDateFormat(dateFormat);
    String d = getClientId();
    // Falls back to the local time in the decoded format when no client id is set.
    if (d == null)
      d = f.format(new Date());
    d = signaturePrefix + d;
    String key = encrypt(d);
    // A failed encryption yields an empty key rather than null, so the request parameter is always
    // a string.
    if (key == null)
      key = "";
    return key;
  }

  private static String encrypt(String d) {
    String key = null;
    try {
      // A new cipher is built on every call from the region and the fixed key; a cipher failure is
      // reported and returns null.
      key = new RsaCipher(getSettings().getRegion(), cipherKey).encrypt(d);
    } catch (RsaCipher.CipherException e) {
      GameApplication.reportError(null, e);
    }
    return key;
  }

  private static String decrypt(String d) {
    String key = null;
    try {
      key = new RsaCipher(getSettings().getRegion(), cipherKey).decrypt(d);
    } catch (RsaCipher.CipherException e) {
      GameApplication.reportError(null, e);
    }
    return key;
  }

  public static String loadStoredKey() {
    return PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(storageKey, null);
  }

  private static void initKeys() {
    platformId = String.valueOf(getSettings().getChecksum());
    appVersion = getSettings().getProperty();
    // Example: checksum 305419896 and property "v1" give the prefix "305419896;v1;", the layout
    // isKeyValid splits on.
    signaturePrefix = String.format("%s;%s;", platformId, appVersion);
  }

  private void saveStoredKey() {
    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(storageKey, responseData2).commit();
  }

  @Override
  protected boolean isValidResponse(JSONObject result) {
    resultCode2 = getJsonInt(result, Constants.KEY_RESULT_CODE);
    responseData2 = getJsonString(result, Constants.KEY_CHECK_DATA);
    // Saved before the checks, so even a reply with a non-zero code or failed validation
    // overwrites the stored data.
    saveStoredKey();
    if (resultCode2 != 0)
      return false;
    if (sessionKey.equals(defaultKey))
      return true;
    return isKeyValid(responseData2);
  }

  @Override
  protected void doRequest() {
    // The key is built even when offline and then replaced, so the cipher still runs in that case.
    sessionKey = buildSessionKey();
    if (getSettings().isOffline())
      sessionKey = defaultKey;

    HashMap<String, String> params = new HashMap<String, String>();
    params.put(Constants.PARAM_SECRET, getSettings().getSecret());
    params.put(Constants.PARAM_VERSION, getSettings().getVersion());
    params.put(Constants.PARAM_SESSION_KEY, sessionKey);
    params.put(Constants.PARAM_BASE_URL, getBaseUrl());
    sendRequest(UrlBuilder.buildUrl("https", buildParamList(UrlBuilder.PATH_APP_CHK), params), null, null);
  }

  @Override
  protected Step reset() {
    return Step.APP_CHK;
  }
}
