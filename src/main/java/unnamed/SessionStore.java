package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's install session: a random id kept in the preferences file of the given name, one for
 * each package checksum. Its value ties the id to that checksum.
 */
public class SessionStore {
  private final String sessionData;
  private final long checksum;

  private SessionStore(String sessionData, long checksum) {
    this.sessionData = sessionData;
    this.checksum = checksum;
  }

  public static SessionStore create(Context context, String name, long checksum) {
    SharedPreferences pref = context.getSharedPreferences(String.valueOf(name), Context.MODE_PRIVATE);
    String key = "session." + checksum;
    String data = pref.getString(key, null);
    if (data == null) {
      data = UUID.randomUUID().toString();
      pref.edit().putString(key, data).commit();
    }
    return new SessionStore(data, checksum);
  }

  public String getSessionData() {
    return sessionData;
  }

  public String getSessionValue() {
    try {
      return DigestUtils.md5(sessionData + ";" + checksum);
    } catch (Exception e) {
      GameApplication.reportError(this, e);
      return null;
    }
  }
}
