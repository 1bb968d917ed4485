package com.hyphenate.easeui.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Text messages travel RSA encrypted: the sender encrypts the text with PUBLIC_KEY, every
 * receiver decrypts it with PRIVATE_KEY (the app's own key pair, 1024 bits). The cipher text is
 * the Base64 of the RSA/PKCS#1 blocks of the UTF-8 text.
 */
public class RSAUtils {
    /** X.509 public key, Base64 */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCYpIgp3ojmoDwbFTl7knQ+rbndJRJZeFj9FQW7SJSV2KlWMpxEP3Ui5n1+oqsJGlFMvElKw0LUpeJa4b/MeRn3HvVJE/RveQvrbbIVa9uKu6yXBOi1piK41Gci+54ElDnHzVyzVe0mck7m/oPAqs4AN7fv7/v7Lh5ScHPZ2VkMDQIDAQAB";
    /** PKCS#8 private key, Base64 */
    public static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAJikiCneiOagPBsVOXuSdD6tud0lEll4WP0VBbtIlJXYqVYynEQ/dSLmfX6iqwkaUUy8SUrDQtSl4lrhv8x5Gfce9UkT9G95C+ttshVr24q7rJcE6LWmIrjUZyL7ngSUOcfNXLNV7SZyTub+g8CqzgA3t+/v+/suHlJwc9nZWQwNAgMBAAECgYAdAzTQRHhf4XfbK/MTjjgjC7Emm9u7frjnTZ4bxUVcn+Q7un3iKO+SNR4IOlHo9oQaYjVKDQgAVBFMddkXO7NX7kjBD19KOJIj4dBugc0bJE8GsdVSEeTmz9hMLzjLM85DDMRmlt75N0Fe+LnBNCZTIZeUZ9Hmmoq+yCQk8Cs5EQJBANQgT+zjA6rndzkHG5rylZ0WvB50QB8mx8LF37gU9TSkRDkLivMGbcR+NsY14FU285IXAtLv46hh+L7ae1gNkCUCQQC4Nq2qDmXri1C0NEN/rYNuIwietZF7s7Ln3fNmc+9FFWYWW5cxzWkRZVKTMEs5iWB6dLBqp1w07iZ7UFPSdbPJAkEAm5IXC+RyDCU1it1roXfHwi2qSat4W2BVoML+EENOkgzm++87OIC+gB0Qjs10eQqUF9BIgertS9COXWpei3VnAQJAcXqdeMjt2DA2Qwx/GEQXVt2WDc7kFEQazeNYcaCxoOkRvmwls7RKKUE1oR56+LK8EDOaCdmXX7PlWMmfGWMQoQJBAMYrGQuiR0vwje5rt+itejGCFYLkRQaezj0HqniUVUSPj2WDFzGkeaxuz7LNKtYwD/dfEGZsvecMU3Mt/yli5Ak=";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_BYTES = 128;
    private static final int MAX_PLAIN_BLOCK = KEY_BYTES - 11;

    /**
     * Encrypts text with a public key; null when it cannot.
     */
    public static String encrypt(String publicKey, String data) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = blocks(cipher, data.getBytes(StandardCharsets.UTF_8), MAX_PLAIN_BLOCK);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts text encrypted by encrypt; null when data is not such a text (e.g. plain text of
     * an older message or one sent by a system account), so callers can show data as it is.
     */
    public static String decrypt(String privateKey, String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            byte[] raw = Base64.decode(data, Base64.NO_WRAP);
            if (raw.length == 0 || raw.length % KEY_BYTES != 0) {
                return null;
            }
            Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(blocks(cipher, raw, KEY_BYTES), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] blocks(Cipher cipher, byte[] in, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += blockSize) {
            out.write(cipher.doFinal(in, off, Math.min(blockSize, in.length - off)));
        }
        return out.toByteArray();
    }
}
