package app.quiz;

/**
 * Formats game times (in seconds) and the age of a timestamp.
 */
public abstract class TimeFormat {

	/**
	 * A time in seconds as "h:mm:ss", or under an hour as "mm:ss"; compact leaves out the leading
	 * zero of the minutes ("m:ss").
	 */
	public static String format(int seconds, boolean compact) {
		boolean negative = seconds < 0;
		// The absolute value is formatted with the sign put first, so -75 gives "-01:15".
		if (negative) {
			seconds = -seconds;
		}
		int hours = seconds / 3600;
		int minutes = (seconds / 60) % 60;
		int secs = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (negative) {
			sb.append('-');
		}
		// Hours are never padded, and compact has no effect here: 3725 seconds gives "1:02:05"
		// either way.
		if (hours > 0) {
			sb.append(hours).append(':');
			pad(sb, minutes);
		} else if (compact) {
			sb.append(minutes);
		} else {
			pad(sb, minutes);
		}
		sb.append(':');
		pad(sb, secs);
		return sb.toString();
	}

	/**
	 * How long ago (or ahead) a timestamp in milliseconds is, in the largest whole unit: "45s",
	 * "12m", "3h" or "5d".
	 */
	public static String formatCompact(long timestamp) {
		// The sign of the difference is dropped, so a future timestamp reads like a past one.
		long age = Math.abs(System.currentTimeMillis() - timestamp) / 1000;
		if (age < 60) {
			return age + "s";
		} else if (age < 3600) {
			return (age / 60) + "m";
		} else if (age < 86400) {
			return (age / 3600) + "h";
		}
		// Every unit rounds down: 7199 seconds gives "1h".
		return (age / 86400) + "d";
	}

	/**
	 * Like formatCompact, with the unit written out: "5 days", "1 hour".
	 */
	public static String formatLong(long timestamp) {
		long age = Math.abs(System.currentTimeMillis() - timestamp) / 1000;
		long count;
		String unit;
		if (age < 60) {
			count = age;
			unit = "second";
		} else if (age < 3600) {
			count = age / 60;
			unit = "minute";
		} else if (age < 86400) {
			count = age / 3600;
			unit = "hour";
		} else {
			count = age / 86400;
			unit = "day";
		}
		// Only a count of exactly 1 is singular, so 0 gives "0 seconds".
		return count + " " + unit + (count == 1 ? "" : "s");
	}

	private static void pad(StringBuilder sb, int value) {
		if (value < 10) {
			sb.append('0');
		}
		sb.append(value);
	}
}
