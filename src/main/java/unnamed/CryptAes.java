/*
 * Static helpers for hex encoding, SHA-256 hashing and AES-CBC with PKCS5 padding. Encryption
 * output is the 16-byte IV followed by the ciphertext, and decryptAes expects that same layout, so
 * the two round-trip with the same key. Failures inside the crypto calls are logged and give null
 * instead of throwing.
 */
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptAes {

    // byte array -> hex表記の文字列
    public static String bytesToHex(byte[] bytes) {

        StringBuilder buf = new StringBuilder();
        // %02x on a Byte adds 256 to negative values, so -1 becomes "ff" and 10 becomes "0a"; each
        // byte gives two lowercase characters.
        for(byte b : bytes) buf.append(String.format("%02x", new Object[]{Byte.valueOf(b)}));
        return buf.toString();
    }

    public static String bytesToHexUpper(byte[] bytes) {

        StringBuilder buf = new StringBuilder();

        try{
	        // Same as bytesToHex but uppercase; if a failure occurs, the characters built so far
	        // are kept.
	        for(byte b : bytes) buf.append(String.format("%02X", new Object[]{Byte.valueOf(b)}));
        } catch(Exception ex){}

        return buf.toString();
    }

    public static String sha256Hex(String data){

        String str = null;

        try{
            MessageDigest mdTemp = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, so non-ASCII text is hashed in that
            // charset's encoding. Returns null if hashing fails.
            mdTemp.update(data.getBytes());

            byte[] hash = mdTemp.digest();
            str = CryptAes.bytesToHex(hash);
        }
        catch(Exception ex){Log.e("CryptAes", ex.toString());}

        return str;
    }


    // IV is prepended to the encrypted array[0..16]
    public static byte[] encryptAes(byte[] data, byte[] key) {

        byte[] iv = randomIv();

        return encryptAesWithIv(data, key, iv);
    }

    private static byte[] randomIv() {

        byte[] iv = new byte[16];

        // A fresh IV on each call means encrypting the same data twice gives different output.
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    public static byte[] encryptAesWithIv(byte[] data, byte[] key, byte[] iv) {

        byte[] rtn = null;

        try{
            // The key must be 16, 24 or 32 bytes for AES; any other length fails in init and the
            // method returns null.
            SecretKeySpec sKeySec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, sKeySec, ivSpec);

            byte[] encrypted = cipher.doFinal(data);

            // Example: 20 bytes of data pad to 32 bytes of ciphertext, giving 16 + 32 = 48 bytes
            // in all.
            ByteBuffer bb = ByteBuffer.allocate(iv.length + encrypted.length);
            bb.put(iv);
            bb.put(encrypted);

            rtn = bb.array();
        }
        catch(Exception ex){Log.e("CryptAes:encrypt", ex.toString());}

        return rtn;
    }


    //  input        IV (16 bytes) followed by the encrypted data
    // return        decrypted

    public static byte[] decryptAes(byte input[], byte[] key) {

        // input must hold at least 16 bytes; shorter input makes the second copyOfRange throw
        // IllegalArgumentException, which no try here catches.
        byte[] iv = Arrays.copyOfRange(input, 0, 16);
        byte[] data = Arrays.copyOfRange(input, 16, input.length);

        return decryptAesWithIv(data, key, iv);
    }

    public static byte[] decryptAesWithIv(byte[] input, byte[] key, byte[] iv) {

        byte[] rtn = null;

        try{
            SecretKeySpec sKeySec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, sKeySec, ivSpec);

            // A wrong key or altered ciphertext that breaks the padding check makes doFinal throw,
            // and null is returned.
            rtn = cipher.doFinal(input);
        }
        catch(Exception ex){Log.e("CryptAes:decrypt", ex.toString());}

        return rtn;
    }


    // hex text -> byte[]
    public static byte[] hexToBytes(String hexIv){

        if(hexIv == null) return null;

        int first = 0;
        int second = 0;
        // An odd-length string drops its last character. Example: "0aff" gives {10, -1}, since
        // parseInt gives 255 and the byte cast wraps it; any non-hex pair returns null.
        int sz =hexIv.length()/2;
        byte[] iv = new byte[sz];

        try{
            for(int i=0; i<sz; i++) {
                first = i * 2;
                second = (i+1) * 2;
                iv[i] = (byte)Integer.parseInt(hexIv.substring(first, second), 16);
            }
        }
        catch(Exception ex){Log.e("CryptAes:hexToBytes", ex.toString()); return null;}

        return iv;
    }
}
