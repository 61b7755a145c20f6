/*
 * Gathers the settings the requests need from the host activity, its config provider, the package
 * and an xml resource, as one instance made on the first getInstance call. The constructor records
 * a library version in preferences and finds the resource id reflectively. It then derives a
 * hashed device id, reads a number and a debug flag from the resource, sets the offline flag and
 * captures the signature hash. Finally it starts a thread that checksums one archive entry, reads
 * a property file, opens the session store and only then marks initialization done. Callers must
 * wait for isInitialized before relying on getChecksum or getProperty.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;

public class SdkSettings {
  public static final String configTag;
  public static final String flagTag;
  private static final String dexEntryName;
  private static final String keyEntryName;
  private static final String keyEntryAltName;
  private static final String propertyKey;

  private static final String androidIdSentinel;
  public static final String sqmkTag;
  private static final String sessionKeyName;

  static {
    // Tag and entry names are stored encoded and decoded once at class load.
    configTag = StringGuard.decode("61A431B46A3C723D643E753F60407D417242784376446C456C4668477E4874497C4A6D4B773F9881345CD2875AF701884B5A3BDADD00083960ADB3AA0000005C");
    flagTag = StringGuard.decode("F9E427B41E3BBE4BEE592E682E78DE88CE98FEA8CEB831E693AD7FD0013199EA2606CE3F935170008DBD6DCB3DDBDDEBBDFAFE0BCC6E316B00000048");
    sqmkTag = StringGuard.decode("CF7CFF8EC8F3C9FE01F50001C08EC1EBC2F5C3F3C4E7C5F43C868F7D00000026");
    androidIdSentinel = StringGuard.decode("50ABEDC288364A78BE59FC76000639DE3AEF3BD03CD13DD23ED33FD440D541D642D743D844D945DA46DB47DC48DD2442026A00000042");
    dexEntryName = StringGuard.decode("72E632C67F2980758138823883260E7562E534F8549B1E2E7C49A49A1BDE7CBD280E000A785379377A397B377C24973D022B0000005C");
    keyEntryName = StringGuard.decode("51A8C63B26C4309F940001B466B52AB62DB73DB82BB946BA25BB23BC28BD40BE33BF34C020C162A7FC6200000038");
    keyEntryAltName = StringGuard.decode("F9A6039A518345AE5FF2DB21B71BFB0008907D9133923A93D494C095AF96CA97CA98C399A99ACC9BCD9CD09DA49ED89FCAF7D752D6E200000068");
    propertyKey = StringGuard.decode("F99356900829186C900374D031B00037DDE7E8C7FA880A081D382CE83A0848C85818682879B889D89C78AA68B8D8C838D8780EC8D9D80000004E");
    sessionKeyName = StringGuard.decode("C919CEA3B15CDF9926E02E01ACD7107740F0338A04000931A232CF33CD34C735D636C637DA38DA39CF3AD93B823C6DDE63DD0000004C");
  }

  /**
   * Made lazily by getInstance; later calls return it and ignore their arguments.
   */
  private static SdkSettings instance;
  private Context context;
  private String packageName;
  private String propertiesValue;
  private int resourceId;
  /**
   * Written by the loader thread and read from other threads through isInitialized, hence
   * volatile.
   */
  private volatile boolean initialized;
  private boolean offline;
  private boolean debugEnabled;
  private String androidId;
  private String encryptedId;
  private long dexChecksum;
  private int appVersionNumber;
  private ConfigProvider listener;
  private int signatureHash;
  private SessionStore session;

  private SdkSettings(Activity activity, ConfigProvider provider) {
    Logger.init("net.sqexm.lib", false);
    initialized = false;
    setListener(provider);
    context = activity.getApplicationContext();
    UrlBuilder.setAuthority(provider.getAuthority());
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    String cur = pref != null ? pref.getString("__sqexm_lib_version", null) : null;
    // When the stored library version is absent or different, the http client is reset for both
    // the application context and the activity before the new version is recorded.
    if (!"GP.1.0.2".equals(cur)) {
      HttpClient.reset(context);
      HttpClient.reset(activity);
    }
    pref.edit().putString("__sqexm_lib_version", "GP.1.0.2").commit();

    packageName = context.getApplicationInfo().packageName;
    ClassLoader loader = context.getClassLoader();
    Class local = null;
    Field field = null;
    resourceId = 0;
    try {
      // Loads the host package's R$xml class and reads its sqmk field as the resource id. Any
      // failure leaves 0, which makes every getXmlAttributes call return only empty values.
      if ((local = loader.loadClass(new StringBuilder(String.valueOf(packageName)).append(".R$xml").toString())) != null)
        if ((field = local.getDeclaredField("sqmk")) != null)
          resourceId = field.getInt(local);
    } catch (Exception e) {
      resourceId = 0;
      GameApplication.reportError(this, e);
    }

    try {
      androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    } catch (Exception e) {
      androidId = null;
    }
    // An unavailable or empty id sets both the raw and the hashed id to null.
    if ((androidId != null) && (!"".equals(androidId))) {
      // When the id equals the decoded sentinel, a non-empty value attribute from the resource
      // replaces it.
      if (androidId.equals(androidIdSentinel)) {
        String id = (String) getXmlAttributes(sqmkTag, new String[] { "value" }).get("value");
        if (!id.equals(""))
          androidId = id;
      }
      try {
        // The hashed id is the MD5 of the id joined with a fixed suffix; a hashing failure leaves
        // an empty string rather than null.
        encryptedId = DigestUtils.md5(UrlBuilder.join(androidId, UrlBuilder.ID_SUFFIX));
      } catch (Exception e) {
        GameApplication.reportError(this, e);
        encryptedId = "";
      }
    } else {
      androidId = null;
      encryptedId = null;
    }

    appVersionNumber = 0;
    Map<String, String> res = getXmlAttributes(configTag, new String[] { "value" });
    try {
      // The key is always present because getXmlAttributes prefills it. A missing attribute gives
      // "", which parseInt rejects, so the catch sets 0.
      if (res.containsKey("value"))
        appVersionNumber = Integer.parseInt(res.get("value"));
    } catch (NumberFormatException e) {
      appVersionNumber = 0;
    }

    res = getXmlAttributes(flagTag, new String[] { "value" });
    // get never returns null here for the same reason, so the flag is true only for the exact text
    // "true".
    debugEnabled = ((String) res.get("value")).equals("true");

    // When offline is true, the loader opens the session store with checksum 0 and skips
    // StringGuard configuration.
    offline = DigestUtils.checkSignature(context, appVersionNumber);
    signatureHash = 0;
    try {
      // 64 is PackageManager.GET_SIGNATURES; only the first signature's hashCode is kept, and 0
      // means none was found or the lookup failed.
      PackageInfo pi = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 64);
      Signature[] signatures = pi.signatures;
      if (signatures.length > 0)
        signatureHash = signatures[0].hashCode();
    } catch (PackageManager.NameNotFoundException e) {
      signatureHash = 0;
    }

    // Reads the checksum and the property value from the installed package in the background
    class Loader extends Thread {
      /**
       * Assigned after construction and before start, so run sees it when passing it to
       * StringGuard.configure.
       */
      private Activity activity;

      Loader() {
      }

      @Override
      public void run() {
        try {
          JarFile jar = new JarFile(context.getApplicationInfo().sourceDir);
          try {
            ZipEntry entry = jar.getEntry(dexEntryName);
            if (entry != null) {
              try {
                System.gc();
                InputStream is = jar.getInputStream(entry);
                try {
                  // Adler-32 over the whole entry, read in 1 KB chunks; any read failure sets the
                  // checksum to 0.
                  Adler32 crc = new Adler32();
                  byte[] buf = new byte[1024];
                  while (true) {
                    int len = is.read(buf);
                    // read returns -1 at end of stream, which ends the loop.
                    if (len < 0)
                      break;
                    crc.update(buf, 0, len);
                  }
                  dexChecksum = crc.getValue();
                } finally {
                  is.close();
                }
              } catch (Exception e) {
                dexChecksum = 0L;
                GameApplication.reportError(this, e);
              }
            }
            try {
              ZipEntry keyEntry = jar.getEntry(keyEntryName);
              // The alternate name is tried only when the first entry is absent; with neither
              // present, propertiesValue stays null.
              if (keyEntry == null)
                keyEntry = jar.getEntry(keyEntryAltName);
              if (keyEntry != null) {
                System.gc();
                InputStream is = jar.getInputStream(keyEntry);
                try {
                  Properties p = new Properties();
                  p.load(is);
                  propertiesValue = p.getProperty(propertyKey);
                } finally {
                  is.close();
                }
              }
            } catch (Exception e) {
              // A load failure leaves an empty string, which differs from the null of a missing
              // entry.
              propertiesValue = "";
              GameApplication.reportError(this, e);
            }
          } finally {
            jar.close();
          }
        } catch (Exception e) {
          // An archive error is only reported; the session store is still created below.
          GameApplication.reportError(this, e);
        }
        // The session store and the provider's session value are set before initialized becomes
        // true, so isInitialized implies both are ready.
        if (offline)
          session = SessionStore.create(context, SdkSettings.sessionKeyName, 0L);
        else {
          session = SessionStore.create(context, SdkSettings.sessionKeyName, dexChecksum);
          StringGuard.getInstance().configure(session.getSessionData(), dexChecksum, activity);
        }
        listener.setSessionValue(session.getSessionValue());
        initialized = true;
      }
    }
    Loader startLoader = new Loader();
    startLoader.activity = activity;
    startLoader.start();
  }

  public static SdkSettings getInstance(Activity activity, ConfigProvider provider) {
    if (instance == null)
      instance = new SdkSettings(activity, provider);
    return instance;
  }

  /**
   * Every requested key is prefilled with "", so each key has a value even when the resource or
   * element is missing. The parser walks start tags (event 2) until end of document (event 1). A
   * later matching element overwrites an earlier one's values.
   */
  public Map<String, String> getXmlAttributes(String elementName, String... attrKeys) {
    Map<String, String> result = new HashMap<String, String>();
    for (int i = 0; i < attrKeys.length; i++)
      result.put(attrKeys[i], "");
    if (resourceId == 0)
      return result;
    XmlResourceParser parser = null;
    try {
      parser = context.getResources().getXml(resourceId);
      while (true) {
        int eventType = parser.next();
        if (eventType == 1)
          break;
        if (eventType == 2)
          if (elementName.equals(parser.getName())) {
            int attrCount = parser.getAttributeCount();
            for (int i = 0; i < attrCount; i++)
              for (int j = 0; j < attrKeys.length; j++) {
                String key = attrKeys[j];
                if (key.equals(parser.getAttributeName(i)))
                  result.put(key, parser.getAttributeValue(i));
              }
          }
      }
    } catch (Exception e) {
      GameApplication.reportError(this, e);
    } finally {
      if (parser != null)
        parser.close();
    }
    return result;
  }

  public void setListener(ConfigProvider provider) {
    listener = provider;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public boolean isOffline() {
    return offline;
  }

  public String getAppKey() {
    return listener.getAppKey();
  }

  public String getClientId() {
    return listener.getClientId();
  }

  public String getSecret() {
    return listener.getSecret();
  }

  public String getVersion() {
    // The provider's version is turned into text with String.valueOf.
    return String.valueOf(listener.getVersion());
  }

  public String getRegion() {
    return listener.getRegion();
  }

  public long getChecksum() {
    // 0 until the loader thread has read the entry, and also 0 when reading it failed.
    return dexChecksum;
  }

  public String getProperty() {
    return propertiesValue;
  }
}
