/*
 * Provides three static helpers: a cached check of the app's package signatures against an
 * expected hash code, a stream-to-string reader, and an MD5 digest rendered as lowercase hex.
 * checkSignature looks the signatures up through the PackageManager on its first call and keeps
 * the outcome in a static field for every later call. md5 hashes the ISO-8859-1 bytes of its input
 * and hands the digest to the private toHex.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 Wrapper for MessageDigest utilities.
 */

public class DigestUtils {

   /**
    * Null means not yet checked. After the first checkSignature call it holds true or false for
    * the life of the class, so later calls ignore their arguments.
    */
   private static Boolean signatureValid;

   // True if build signature matches.
   public static Boolean checkSignature(Context context, int buildSignature) {

      // Match signature.
      if (signatureValid == null) {

         try {

            // Set to false before the lookup so that a failure inside the try, such as a missing
            // package, leaves a cached false instead of null, and the check is not retried.
            signatureValid = false;

            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signatures[] = info.signatures;

            int length = signatures.length;
            for (int i = 0; i < length; i++) {

               // One signature whose Signature.hashCode equals buildSignature is enough; the loop
               // stops at the first match.
               if (signatures[i].hashCode() == buildSignature) {

                  signatureValid = true;
                  break;
               }
            }

         } catch (Exception e) {

         }
      }

      return signatureValid;
   }

   // Read stream.
   public final static String readStream(InputStream stream, String charsetName) {

      // Reads 1024 bytes at a time until read returns -1. result is assigned only after the whole
      // stream decodes, so any read or charset error returns an empty string rather than partial
      // text. The stream is left open.
      byte[] b = new byte[1024];
      String result = "";

      try {

         ByteArrayOutputStream bytes = new ByteArrayOutputStream();

         for (;;) {

            final int n = stream.read(b);
            if (n < 0)
               break;

            bytes.write(b, 0, n);
         }

         result = bytes.toString(charsetName);

      } catch (Exception e) {

      }

      return result;
   }

   // MD5.
   public final static String md5(String string) throws UnsupportedEncodingException, NoSuchAlgorithmException {

      MessageDigest MD5 = MessageDigest.getInstance("MD5");
      // Each char becomes one byte, and chars outside ISO-8859-1 become '?' bytes before hashing.
      MD5.update(string.getBytes("ISO-8859-1"));

      return toHex(MD5);
   }

   // MessageDigest to hex.
   private final static String toHex(MessageDigest messageDigest) {

      StringBuilder sb = new StringBuilder();
      byte[] b = messageDigest.digest();

      String s;

      for (int i = 0; i < b.length; i++) {

         // Masking with 0xFF turns a negative byte into 0-255, so -1 becomes 255 and prints ff. A
         // value like 10 prints a and is padded to 0a, so a 16-byte MD5 digest yields 32 hex
         // characters.
         s = Integer.toHexString(((int) b[i] & 0xFF));
         if (s.length() < 2)
            s = "0" + s;
            
         sb.append(s);
      }

      return sb.toString();
   }
}
