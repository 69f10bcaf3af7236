/*
 * Stand-in for the yjoy800 jputils library, which no registry serves: AES (AES/ECB/PKCS5Padding,
 * key = SHA-256 of the key string) and then Android's Base64 with the given flags.
 */
package com.yjoy800.jputils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JPMain {

    public static String encryptAesBase64(String text, String key, int flags) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, flags);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
