package app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of a string, as lower-case hex; the consent SDK keeps these to notice when its
 * config or custom choices change.
 */
public abstract class HashUtils {

    public static String hash(String text) {
        try {
            // Java platforms must provide SHA-256 and UTF-8, so the two catch blocks below are not
            // expected to run.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing 0x100 forces three hex digits and substring(1) keeps the last two, e.g.
                // 0x0a gives "10a", then "0a".
                out.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
