package unnamed;

/**
 * What the launcher gives the market SDK: the server authority and the app's keys. It receives the
 * session value once SdkSettings has loaded.
 */
public interface ConfigProvider {
  String getAuthority();

  String getAppKey();

  String getClientId();

  String getSecret();

  int getVersion();

  String getRegion();

  void setSessionValue(String value);
}
