package app.quiz;

/**
 * What the rows of a saved-game list have in common; each row's stats clear the flags it breaks.
 * The progress column is needed only when a flag is cleared.
 */
public class ProgressFlags {
	/** Every row starts at the same level. */
	public boolean allSameLevel = true;
	/** Every row has the same level label. */
	public boolean allSameLabel = true;
}
