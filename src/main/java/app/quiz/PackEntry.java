package app.quiz;

/**
 * One language's part of a quiz pack: the language code and where its content comes from, the
 * score required to pass and the minimum, the player's progress, the name shown and the game
 * count.
 */
public class PackEntry
{
	public String code;
	public String source;
	public int required;
	public int minimum;
	public int progress;
	public String name;
	public int count;

	/**
	 * Stores the value only; it is not compared with required or minimum here.
	 */
	public void setProgress(int progress)
	{
		this.progress = progress;
	}
}
