/*
 * Keeps a comma-separated text record in an app file. The record is encrypted with AES in ECB mode
 * with PKCS5 padding under a key held in a static field, then stored as Base64 without padding
 * characters. load reads, decodes and decrypts the file into a static field; on any failure it
 * sets a default record and writes that back. save encrypts and writes the file and updates the
 * field. All state is static and shared by the whole process.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VerificationStore {
    private static String fileName;
    private static String verificationData;
    private static String aesKey;

    static {
        VerificationStore.fileName = "verification.bin";
        VerificationStore.aesKey = "YOUR_AES_KEY_16B";
    }

    public static byte[] decrypt(byte[] src)
    {
        final byte[] raw = aesKey.getBytes();
        // The input is Base64 text as written by encrypt, so it is decoded before decryption.
        final byte[] encrypted = Base64.decode(src, Base64.NO_PADDING);
        byte[] result = null;

        try
        {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES/ECB/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // On any failure the error is logged and null is returned.
            result = cipher.doFinal(encrypted);
        }
        catch(Exception e)
        {
            Log.v("ResouceVersionManager : encrypt", "複号化失敗");
        }

        return result;
    }

    public static byte[] encrypt(byte[] src) {
        final byte[] raw = aesKey.getBytes();
        byte[] result = null;

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES/ECB/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            result = cipher.doFinal(src);
        } catch (Exception e) {
            Log.v("ResouceVersionManager : encrypt", "暗号化");
        }

        return Base64.encode(result, Base64.NO_PADDING);
    }

    public static void load(Context context) {
        InputStream in = null;

        try {
            in = context.openFileInput(fileName);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            // A null result from decrypt makes the String constructor throw, so an undecryptable
            // file also takes the default path below.
            byte[] decrypted = decrypt(bytes);

            String text = new String(decrypted, "UTF-8");
            VerificationStore.verificationData = text;
            in.close();
        } catch (Exception e) {
            // Missing or unreadable file: fall back to the default state and store it
            VerificationStore.verificationData = new String("false,0,0");
            VerificationStore.save(context, "false,0,0");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void save(Context context, String data) {
        OutputStream out;
        try {
            out = context.openFileOutput(fileName, 0x0);
            // The field is set before writing, so it holds the new data even if the write then
            // fails.
            VerificationStore.verificationData = data;
            out.write(encrypt(data.getBytes()));
            out.close();
        } catch (Exception e) {
            Log.e("VerificationStore : save", "保存失敗", e);
        }

    }

    public static boolean verify(Context context) {
        // Each call reloads from the file, so a missing or unreadable file is rewritten with the
        // default record.
        VerificationStore.load(context);
        verificationData.split(",");

        return true;
    }
}
