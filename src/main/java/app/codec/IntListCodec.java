package app.codec;

/**
 * Stores a list of ints as one preference string: the numbers in base 36, separated by dots.
 * An empty list is the empty string.
 */
public abstract class IntListCodec {

	public static String encode(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			// Example: {10, 35, 36} gives "a.z.10"; a negative keeps its sign, so -1 gives "-1".
			sb.append(Integer.toString(values[i], 36));
		}
		return sb.toString();
	}

	/**
	 * Reads what encode wrote; null or empty gives an empty list. A malformed number throws
	 * NumberFormatException.
	 */
	public static int[] decode(String text) {
		if (text == null || text.length() == 0) {
			return new int[0];
		}
		// A doubled dot such as "1..2" leaves an empty part, and parseInt throws on it.
		String[] parts = text.split("\\.");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i], 36);
		}
		return values;
	}
}
