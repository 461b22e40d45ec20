// Stand-in for the framework's CryptoUtil: AES under the first 16 bytes of the SHA-256 of the
// system property crypto.key (empty when unset), UTF-8 text in, Base64 out.
package com.zoho.framework.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    public static String encrypt(String plainText) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(System.getProperty("crypto.key", "").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }
}
