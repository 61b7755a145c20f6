/*
 * Static string helpers: SHA-256 hex digests, left padding and ellipsizing to a fixed width,
 * locale-aware date formatting, null-safe empty and equality tests, and opening a URL in another
 * app.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.valvirio.ffportal.googleplay.ServiceApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public final class TextUtils {
    /**
     * Matches a br tag, with optional spaces and slashes, at the very start or end of the text,
     * ignoring case.
     */
    private static final Pattern HTML_BR_PATTERN = Pattern.compile(
            "(^<br\\s*[/]*>|<br\\s*[/]*>$)", Pattern.CASE_INSENSITIVE
            );

    private static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile(
            "[¥+\\-¥!¥(¥)¥{¥}\\[\\]¥^~¥*¥?:\"]|&{2}|\\|{2}|[\\\\]",
            Pattern.UNIX_LINES);

    /**
     * Hashes the platform-default bytes of str and prints each of the 32 digest bytes as two
     * lowercase hex digits, 64 characters in all; a byte of -1 prints as ff.
     */
    public static String sha256Hex(String str) {
        final StringBuilder hexString = new StringBuilder();
        try {
            final MessageDigest digest = MessageDigest
                    .getInstance("SHA-256");
            digest.update(str.getBytes());
            final byte[] hash = digest.digest();

            for (byte element : hash) {
                hexString.append(String.format("%02x", element));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hexString.toString();
    }

    public static String padLeft(String source, int length) {
        // Right-aligns in a field of length spaces: padLeft("ab", 5) gives "   ab", a longer
        // source is unchanged and null prints as "null".
        return String.format("%1$" + length + "s", source);
    }

    public static String ellipsizeEnd(String source, int maxLength, boolean padLeft) {
        final String rs;
        final int i, j, o;
        final String head, foot;
        // Keeps the first maxLength - 3 characters plus "...", so the result is exactly maxLength
        // long: "abcdefghij" with 6 gives "abc...". Truncation needs maxLength of at least 3.
        if ((source != null) && (source.length() > maxLength)) {
            i = 3;
            j = 0; // move alignment ( - ... + )
            o = 0; // move max length ( - ... + )

            head = source.substring(0, maxLength - o - (i + j));
            foot = source.substring(source.length() - (o + j));

            rs = head + "..." + foot;
        } else {
            rs = padLeft ? padLeft(source, maxLength) : source;
        }

        return rs;
    }

    public static String formatDate(Date date, String format) {
        // Formats with the locale of the app's resource configuration, using a new formatter per
        // call.
        final SimpleDateFormat sdf = new SimpleDateFormat(format,
                ServiceApplication.getAppResources().getConfiguration().locale);
        return sdf.format(date);
    }

    public static boolean isEmpty(CharSequence value) {
        return (value == null) || (value.length() <= 0);
    }

    public static boolean isEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static String ellipsizeMiddle(String source, int maxLength, boolean padLeft) {
        final String rs;
        final int i, j, o;
        final String head, foot;
        // Keeps maxLength - 3 - maxLength/2 leading and maxLength/2 trailing characters:
        // "abcdefghijkl" with 8 gives "a...ijkl". Truncation needs maxLength of at least 5.
        if ((source != null) && (source.length() > maxLength)) {
            i = 3;
            j = maxLength / 2; // move alignment ( - ... + )
            o = 0; // move max length ( - ... + )

            head = source.substring(0, maxLength - o - (i + j));
            foot = source.substring(source.length() - (o + j));

            rs = head + "..." + foot;
        } else {
            rs = padLeft ? padLeft(source, maxLength) : source;
        }

        return rs;
    }

    /**
     * Opens the link (a store URL) in the app that shows it; 1 once it is handed on, 0 if no app
     * takes it.
     */
    public static int openUrl(String url) {
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // The new-task flag lets the start succeed when the context is not an Activity.
        view.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            com.valvirio.android_googleplay.finalfantasy.ff1.src.main.getContext().startActivity(view);
            return 1;
        } catch (android.content.ActivityNotFoundException e) {
            return 0;
        }
    }

    public static boolean isNotEmpty(CharSequence source) {
        return !isEmpty(source);
    }
}
