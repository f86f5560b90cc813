package app.games;

/**
 * Told when the player picks another interface language, so a screen that shows a dictionary
 * can switch to that language's dictionary.
 */
public interface DictionaryListener {

	/**
	 * Returns true when the listener takes over the switch; the change then waits for
	 * LanguageManager.finishLanguageChange.
	 */
	boolean onDictionarySwitch(String language);
}
