package app.service;

/**
 * Names under which the game's shared services are registered.
 */
public class ServiceKeys {
	/** The app.pack.PackFactory that makes the entries of the game's pack lists. */
	public static final String puzzleFactory = "puzzleFactory";
}
