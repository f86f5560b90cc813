package app.quiz;

/**
 * A score for one game slot of a pack, from 0 to 1 (1 is solved).
 */
public class ItemScore
{
	/**
	 * From 0 to 1. Any value below 1 means the slot is not yet solved.
	 */
	public double value;
	/** Set when play changed the score since it was loaded. */
	public boolean changed;
	/** Set once the game in the slot has been started. */
	public boolean started;
}
