/*
 * Holds the user-facing strings, chosen once at class load: Japanese text when the default locale
 * equals Locale.JAPAN, English otherwise. Later locale changes are not picked up.
 */
package unnamed;

import java.util.Locale;

public class Messages {
  /**
   * Public and mutable; only five of these have getters, so the rest are read directly.
   */
  public static String connectionFailed;
  public static String invalidReturnValue;
  public static String maintenanceMessage;
  public static String errorTitle;
  public static String marketTitle;
  public static String infoTitle;
  public static String errorLabel;
  public static String closeLabel;
  public static String yesLabel;
  public static String noLabel;
  public static String apiError;

  static {
    // Locale.equals compares language, country and variant, so a default of Japanese without
    // country JP gets English.
    if (Locale.JAPAN.equals(Locale.getDefault()))
      useJapanese();
    else
      useEnglish();
  }

  public static final String getConnectionFailed() {
    return connectionFailed;
  }

  public static final String getInvalidReturnValue() {
    return invalidReturnValue;
  }

  public static final String getApiError() {
    return apiError;
  }

  public static final String getMaintenanceMessage() {
    return maintenanceMessage;
  }

  public static final String getErrorTitle() {
    return errorTitle;
  }

  private static void useEnglish() {
    connectionFailed = "Connection failed";
    invalidReturnValue = "Invalid return value";
    apiError = "API error";
    maintenanceMessage = "Under a maintenance.\nAfter a while, please try again.";
    errorTitle = "Error";
    marketTitle = "GAME STORE";
    infoTitle = "Information";
    errorLabel = "Error";
    closeLabel = "Close";
    yesLabel = "Yes";
    noLabel = "No";
  }

  private static void useJapanese() {
    connectionFailed = "通信に失敗しました";
    invalidReturnValue = "不正な戻り値です";
    apiError = "API エラーです";
    maintenanceMessage = "メンテナンス中です\nしばらくしてからもう一度お試しください";
    errorTitle = "エラーです";
    // The store title is the same text in both languages.
    marketTitle = "GAME STORE";
    infoTitle = "インフォメーション";
    errorLabel = "エラー";
    closeLabel = "閉じる";
    yesLabel = "はい";
    noLabel = "いいえ";
  }
}
