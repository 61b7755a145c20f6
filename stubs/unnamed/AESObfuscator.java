/*
 * Encrypts and decrypts Base64 strings with AES/CBC under a PBKDF2 key from the salt, package name
 * and device id.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Stand-in for the licensing library's AES obfuscator (not on Maven Central): encrypts the values
 * a policy keeps, with a key made from the salt, the package name and the device id.
 */
public class AESObfuscator {
    private static final byte[] IV = new byte[16];
    private final SecretKey key;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            KeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 256);
            SecretKey tmp = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec);
            key = new SecretKeySpec(tmp.getEncoded(), "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String obfuscate(String original) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, original.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Unlike the licensing library, takes no key argument and does no header check or
     * ValidationException.
     */
    public String unobfuscate(String obfuscated) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(obfuscated, Base64.NO_WRAP)));
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }
}
