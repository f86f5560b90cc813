package app.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encodes user names and passwords for the server messages, whose lines are KEY\tVALUE: the
 * text is percent-encoded as UTF-8, so tabs, line breaks and other special characters travel
 * safely. A plain encoding, not a secret.
 */
public abstract class Codec {

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Example: "a b\tc" becomes "a+b%09c"; decode turns "+" back into a space.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
