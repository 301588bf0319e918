/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key and IV held as UTF-8 text in
 * static fields and mirrored to AppPreferences under "AY" and "AV". setKeys stores both. encrypt
 * and decrypt reload them from preferences whenever the key field is empty, so keys saved in an
 * earlier run still apply. Ciphertext travels as Base64. Decrypted text that starts with a fixed
 * prefix is also passed through GzipUtils.decompress.
 */
package com.telvolia.mcsappframework.security;

import android.text.TextUtils;
import android.util.Base64;

import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.GzipUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    // 密码KEY
    private static String aesKey = "";
    private static String aesIv = "";

    /**
     * Call this before encrypt or decrypt unless preferences already hold keys. Cipher.init
     * accepts only UTF-8 key bytes 16, 24 or 32 long and IV bytes 16 long.
     */
    public static void setKeys(String key, String iv) {
        aesKey = key;
        aesIv = iv;

        AppPreferences.getInstance().putString("AY",aesKey);
        AppPreferences.getInstance().putString("AV",aesIv);
    }

    public static String decrypt(String originStr) {

        if (TextUtils.isEmpty(aesKey)) {
            aesKey = AppPreferences.getInstance().getString("AY");
            aesIv = AppPreferences.getInstance().getString("AV");
        }
        // Empty or null input returns an empty string without touching the cipher.
        if (TextUtils.isEmpty(originStr)) {
            return "";
        }
        try {
            byte[] raw = aesKey.getBytes("utf-8");
            byte[] encrypted = Base64.decode(originStr, Base64.DEFAULT);
            byte[] decrypted = decryptBytes(raw, aesIv.getBytes("utf-8"), encrypted);
            // The plaintext bytes are decoded with the platform default charset, which matches how
            // encrypt turns text into bytes.
            String origin = new String(decrypted);
            // The prefix is checked on the decrypted text, so only payloads carrying it are
            // decompressed.
            if (origin.startsWith("H4sI")) {
                origin = GzipUtils.decompress(origin);
            }
            return origin;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any failure in decoding, decryption or decompression returns null, which differs from
        // the empty string returned for empty input.
        return null;
    }

    private static byte[] decryptBytes(byte[] key, byte[] iv, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");// 使用CBC模式，需要一个向量iv
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(encrypted);
    }

    public static String encrypt(String cleartext) {
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = AppPreferences.getInstance().getString("AY");
            aesIv = AppPreferences.getInstance().getString("AV");
        }
        byte[] result = null;
        try {
            // Any exception, including a null cleartext, is caught here and leaves result null.
            result = encryptBytes(aesKey.getBytes("utf-8"), aesIv.getBytes("utf-8"), cleartext.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String baseEn = "";
        try {
            // Base64.DEFAULT inserts line breaks in long output. Any exception here is swallowed
            // and leaves baseEn empty.
            baseEn = Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return baseEn;
    }

    private static byte[] encryptBytes(byte[] key, byte[] iv, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");// 使用CBC模式，需要一个向量iv
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(clear);
    }
}
