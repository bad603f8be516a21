/*
 * Stand-in for gcssloop encrypt's AESUtil: aes(data, key, Cipher.ENCRYPT_MODE) gives Base64 of the
 * AES cipher text, aes(data, key, Cipher.DECRYPT_MODE) reads it back (the AES key is derived from
 * the key text by SHA-256). Null when the data cannot be read with that key.
 */
package com.gcssloop.encrypt.symmetric;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static String aes(String data, String key, int mode) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(utf8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(data.getBytes(utf8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), utf8);
        } catch (Exception e) {
            return null;
        }
    }
}
