package app.games;

/**
 * Told when the country changes, with the new country's flag image (null when there is none).
 */
public interface FlagListener {
	/**
	 * Null means there is no flag to show, and listeners must accept it.
	 */
	void flagUpdated(Object flagImage);
}
