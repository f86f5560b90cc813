package app.quiz;

/**
 * A score for one game slot of a pack, from 0 to 1 (1 is solved).
 */
public class ItemScore
{
	public double value;
}
