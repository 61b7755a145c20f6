package unnamed;

import android.app.Activity;

/**
 * Holds the place of the SDK's guarded-string decoder, which SdkSettings configures with the session
 * data and the package checksum. The project writes no decoder for these strings, so no plain value
 * is had here: every guarded string is null.
 */
public class StringGuard {
  private static StringGuard instance;
  private String sessionData;
  private long checksum;

  public static synchronized StringGuard getInstance() {
    if (instance == null)
      instance = new StringGuard();
    return instance;
  }

  public static String decode(String encoded) {
    return null;
  }

  public void configure(String sessionData, long checksum, Activity activity) {
    this.sessionData = sessionData;
    this.checksum = checksum;
  }
}
