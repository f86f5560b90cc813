package app.games;

/**
 * Layout switches for labels in the interface language.
 */
public abstract class LayoutOptions {
	/** Two-line labels put each word on its own line instead of balancing two halves. */
	public static boolean splitOnSpaces;
}
