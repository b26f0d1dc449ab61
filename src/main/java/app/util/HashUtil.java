/*
 * Creates MD5 digests and renders their result as hex, as UrlCache and ResponseStream use for URL
 * and body hashes.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    public static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex of md.digest(), which resets the digest.
     */
    public static String toHex(MessageDigest md) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // Masked high and low nibbles give two digits per byte, so negative bytes work: -1
            // gives "ff", and 16 bytes give 32 characters.
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }
}
