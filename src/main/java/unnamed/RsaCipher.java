/*
 * Encrypts and decrypts strings with a public key given as hex-encoded X.509 bytes, using a Cipher
 * transformation of the form algorithm/mode/padding. The constructor turns the hex into a key
 * through a KeyFactory for the algorithm part. encrypt and decrypt both go through crypt, which
 * feeds the input to the Cipher and returns the output of doFinal. encrypt hex-encodes its result,
 * and decrypt expects hex input.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/*
 Public key cipher.
 */

public class RsaCipher {

   private String transformation;
   private Key key;

   public RsaCipher(String key, String transformation) throws CipherException {

      if (key == null)
         throw new CipherException();

      // Save transformation.
      this.key = null;
      this.transformation = transformation;

      // Transformation must have three parts.
      String[] parts = this.transformation.split("/");
      // For example, "RSA/ECB/PKCS1Padding" splits into three parts, and parts[0] names the
      // KeyFactory algorithm. A bare "RSA" has one part and is rejected.
      if (parts.length < 3) {

         this.transformation = null;
         throw new CipherException();
      }

      // Convert hex string into bytes.
      byte[] b = new byte[key.length() / 2];

      try {

         int index = 0;
         String chunk;

         for (int i = 0; i < key.length();) {

            chunk = key.substring(i, i + 2);
            // parseInt("ff", 16) gives 255, which the cast stores as the byte -1.
            b[index++] = (byte) Integer.parseInt(chunk, 16);

            i += 2;
         }

         // Build public key.
         this.key = (KeyFactory.getInstance(parts[0]).generatePublic(new X509EncodedKeySpec(b)));

      } catch (Exception e) {

         this.key = null;

         CipherException ce = new CipherException();
         ce.initCause(e);
         throw ce;
      }
   }

   /**
    * Crypt.
    */

   private byte[] crypt(int mode, byte[] src) throws CipherException {

      // Returns null instead of throwing when no key was built; encrypt and decrypt turn that into
      // a null result.
      if ((key == null) || (transformation == null))
         return null;

      try {

         final Cipher C = Cipher.getInstance(transformation);
         C.init(mode, key);

         int offset = 0;
         while (offset < src.length) {

            // Example with a block size of 16 and 40 input bytes: offsets 0 and 16 take 16 bytes
            // each. At offset 32 the check 48 < 40 fails, so the last 8 bytes go in one call.
            final int len = C.getBlockSize() > 0 && C.getBlockSize() + offset < src.length ? C.getBlockSize() : src.length - offset;
            C.update(src, offset, len);
            offset += len;
         }

         // The loop only feeds input in block-size chunks, or all at once when the block size is
         // zero. doFinal returns all of the output.
         // Empty input skips the loop.
         return C.doFinal();

      } catch (Exception e) {

         // The exception is handed to GameApplication.reportError before it is wrapped, so every
         // Cipher failure goes there as well as being thrown.
         GameApplication.reportError(this, e);

         CipherException ce = new CipherException();
         ce.initCause(e);
         throw ce;
      }
   }

   /**
    * Encrypt.
    */

   public String encrypt(String src) throws CipherException {

      byte[] dst;

      try {
         // Each char becomes one byte, so a char above 255 becomes '?' before encryption.
         dst = crypt(Cipher.ENCRYPT_MODE, src.getBytes("ISO-8859-1"));

      } catch (UnsupportedEncodingException e) {

         CipherException ce = new CipherException();
         ce.initCause(e);
         throw ce;
      }

      if (dst == null)
         return null;

      String s;
      StringBuilder sb = new StringBuilder();

      for (int i = 0; i < dst.length; i++) {

         s = Integer.toHexString(((int) dst[i] & 0xFF));
         if (s.length() < 2)
            s = "0" + s;

         sb.append(s);
      }

      return sb.toString();
   }

   /**
    * Decrypt.
    */

   public String decrypt(String src) throws CipherException {

      // Hex input becomes one byte per two characters, and a trailing odd character is ignored, so
      // "abc" gives the single byte 0xab. A non-hex character throws NumberFormatException, which
      // is not wrapped.
      byte[] b = new byte[src.length() / 2];

      for (int i = 0; i < b.length; i++)
         b[i] = (byte) (Integer.parseInt(src.substring(i << 1, (i << 1) + 2), 16) & 0xFF);

      b = crypt(Cipher.DECRYPT_MODE, b);
      if (b == null)
         return null;

      // The decrypted bytes are decoded with the platform default charset, which is UTF-8 on
      // Android.
      return new String(b);
   }

   // Exception.
   public class CipherException extends Exception {
      /**
       * An inner class, so each instance is tied to an RsaCipher. It carries no message and gives
       * its reason only through initCause.
       */
      private static final long serialVersionUID = 1L;
   }
}
