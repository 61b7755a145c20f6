/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, deriving both key and IV from the pass
 * alone by repeated MD5 digesting in deriveKeyAndIv. encrypt and decrypt derive with the same
 * sizes and round count, so a pass always yields the same key and IV and none is stored with the
 * ciphertext. The Base64 pair wraps these for text transport.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * 256 bits makes a 32-byte key; both directions read this and iterationCount, so changing
     * either leaves earlier ciphertext unreadable.
     */
    private static int keySizeBits = 256;
    private static int iterationCount = 2048;

    /**
     * 暗号化されたバイト列を復号して文字列に戻す
     */
    public static String decrypt(byte[] data, String pass) {
        // Stays empty if any step throws, such as a padding error from a wrong pass or input that
        // is not whole 16-byte blocks.
        String rs = "";

        try {
            final Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final MessageDigest digester = MessageDigest.getInstance("MD5");

            // Index 0 is the 32-byte key and index 1 the 16-byte IV; no salt is used.
            byte[][] ivAndKey = deriveKeyAndIv((keySizeBits / 8), aes.getBlockSize(),
                    digester, null, pass.getBytes("UTF-8"), iterationCount);

            SecretKeySpec key = new SecretKeySpec(ivAndKey[0], "AES");
            IvParameterSpec iv = new IvParameterSpec(ivAndKey[1]);
            aes.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] dec = aes.doFinal(data);

            rs = new String(dec, "UTF-8");
        } catch (Exception e) {
            // isDebug as shown returns false, so nothing is printed.
            if (AppBuildInfo.isDebug()) {
                e.printStackTrace();
            }
        }

        return rs;
    }

    /**
     * キーと文字列で暗号化もろもろの処理をする
     */
    public static byte[] encrypt(String plainText, String pass) {
        // Stays null if any step throws; encryptToBase64 maps that to an empty string.
        byte[] rs = null;

        try {
            final Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final MessageDigest digester = MessageDigest.getInstance("MD5");

            byte[][] ivAndKey = deriveKeyAndIv((keySizeBits / 8), aes.getBlockSize(),
                    digester, null, pass.getBytes("UTF-8"), iterationCount);

            SecretKeySpec key = new SecretKeySpec(ivAndKey[0], "AES");
            IvParameterSpec iv = new IvParameterSpec(ivAndKey[1]);

            aes.init(Cipher.ENCRYPT_MODE, key, iv);
            rs = aes.doFinal(plainText.getBytes("UTF-8"));
        } catch (Exception e) {
            if (AppBuildInfo.isDebug()) {
                e.printStackTrace();
            }
        }

        return rs;
    }

    /**
     * パスワードとソルトのダイジェストを繰り返してキーとIVを導出する
     */
    public static byte[][] deriveKeyAndIv(int keySize, int ivSize,
            MessageDigest md, byte[] salt, byte[] password, int iterations) {
        int keySize8 = keySize;
        int ivSize8 = ivSize;
        byte[][] rs = new byte[2][];
        rs[0] = new byte[keySize8]; // key
        rs[1] = new byte[ivSize8]; // iv

        // A null password leaves both arrays all zeros.
        if (password != null) {
            byte[] generatedData = null;
            int generatedKeyLength = 0;
            int generatedIvLength = 0;
            // Each round fills key bytes first, then IV bytes from the rest of the digest, and the
            // loop's only exit is below. With a 16-byte MD5 digest, a 32-byte key and a 16-byte
            // IV, round 0 fills key[0..15], round 1 fills key[16..31] and round 2 fills the IV.
            for (int i = 0; true; i++) {
                md.reset();
                // Later rounds chain the previous round's final digest in before the password.
                if (i > 0) {
                    md.update(generatedData);
                }
                md.update(password);
                if (salt != null) {
                    // A salt must hold at least 8 bytes; only the first 8 are used.
                    md.update(salt, 0, 8);
                }
                generatedData = md.digest();
                // With iterations of 1 or less the single digest is used as is.
                for (int j = 1; j < iterations; j++) {
                    md.reset();
                    md.update(generatedData);
                    generatedData = md.digest();
                }
                int from = 0;
                if (keySize8 > 0) {
                    from = 0;
                    while (keySize8 != 0 && from != generatedData.length) {
                        rs[0][generatedKeyLength] = generatedData[from];
                        generatedKeyLength++;
                        keySize8--;
                        from++;
                    }
                }
                if (ivSize8 > 0 && from != generatedData.length) {
                    while (ivSize8 != 0 && from != generatedData.length) {
                        rs[1][generatedIvLength] = generatedData[from];
                        generatedIvLength++;
                        ivSize8--;
                        from++;
                    }
                }
                if ((keySize8 == 0) && (ivSize8 == 0)) {
                    for (int k = 0; k < generatedData.length; k++) {
                        generatedData[k] = 0;
                    }
                    break;
                }
            }
        }

        return rs;
    }

    public static String encryptToBase64(String returnBody, String pass) {
        String rs = "";

        if (returnBody != null) {
            final byte[] eBody = encrypt(returnBody, pass);

            if (eBody != null) {
                // URL_SAFE swaps '+' and '/' for '-' and '_' but keeps line wrapping, so trim
                // strips only the trailing newline; null input or a failed encryption gives an
                // empty string.
                rs = Base64.encodeToString(eBody, Base64.URL_SAFE).trim();
            }
        }

        return rs;
    }

    public static String decryptFromBase64(String base64Str, String pass) {
        String rs = "";

        if (TextUtils.isNotEmpty(base64Str)) {
            try {
                // Undoes percent escapes first; the URL-safe alphabet and '=' pass through
                // unchanged.
                final String url = URLDecoder.decode(base64Str, "UTF-8");
                final byte[] b64bytes = Base64.decode(url, Base64.URL_SAFE);
                final String result = decrypt(b64bytes, pass);
                rs = result;
            } catch (UnsupportedEncodingException e) {
                if (AppBuildInfo.isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        return rs;
    }
}
