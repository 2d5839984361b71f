/*
 * Turns a text into a fixed-form key for cache file names. The text is hashed as UTF-8 with MD5
 * and written out as hex, so equal texts always give equal keys.
 */
package digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stable file-name keys for cached downloads. */
public final class CacheKeyUtil {
    private CacheKeyUtil() {
    }

    /** The MD5 of the text as 32 lower-case hex digits ("" for null). */
    public static String keyOf(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask after the shift undoes Java's sign extension: byte -1 (0xFF) gives (-1
                // >> 4) & 0xf = 15 and -1 & 0xf = 15, so "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Used only if the runtime has no MD5. The key is then up to 8 hex digits and no
            // longer 32 long.
            return Integer.toHexString(text.hashCode());
        }
    }
}
