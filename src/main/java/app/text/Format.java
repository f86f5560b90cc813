package app.text;

/**
 * Short forms of text for menu labels.
 */
public abstract class Format {

	/** The longest label a menu item shows before it is cut. */
	public static final int MAX_LABEL_LENGTH = 20;

	/**
	 * The user's e-mail address as a menu label: the part before the '@', cut to
	 * MAX_LABEL_LENGTH characters with "..." when longer. Null stays null.
	 */
	public static String formatLabel(String email) {
		if (email == null) {
			return null;
		}
		int at = email.indexOf('@');
		// An '@' at index 0, or no '@' at all, keeps the whole address.
		String name = at > 0 ? email.substring(0, at) : email;
		if (name.length() > MAX_LABEL_LENGTH) {
			// 17 characters plus "..." make exactly MAX_LABEL_LENGTH, 20.
			name = name.substring(0, MAX_LABEL_LENGTH - 3) + "...";
		}
		return name;
	}
}
