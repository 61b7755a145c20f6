/*
 * Helpers for Unix epoch seconds: the current time, a plain difference, and formatting through
 * SimpleDateFormat, with the text wrapped in a FilePath.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class TimeUtil {

    public static long nowSeconds() {
        // Integer division drops the milliseconds: 12345 ms gives 12.
        return System.currentTimeMillis() / 1000L;
    }

    public static long difference(long aSeconds, long bSeconds) {
        return aSeconds - bSeconds;
    }

    public static FilePath formatTime(long epoch, String format) {
        // Locale.ROOT keeps the output independent of the device language.
        return formatTime(epoch, format, Locale.ROOT);
    }

    public static FilePath formatTime(long epoch, String format, Locale locale) {
        Date date = toDate(epoch);
        return formatDate(date, format, locale);
    }

    public static FilePath formatDate(Date date, String format, Locale locale) {
        // A new formatter is made on every call. It uses the default time zone, so the same epoch
        // can format differently on other devices.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
        return new FilePath(dateFormat.format(date.getTime()));
    }

    public static Date toDate(long epoch) {
        // Seconds are scaled to milliseconds, the unit Date expects.
        return new Date(epoch * 1000L);
    }
}
