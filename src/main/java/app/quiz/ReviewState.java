package app.quiz;

/**
 * The outcome of reviewing a game, as StudyItem.applyReview takes it over: the game it gave, its
 * difficulty slot, the time it was made and its par time.
 */
public class ReviewState
{
	/**
	 * Values are held as StudyItem.applyReview gets them, and nothing here checks their range.
	 */
	private int gameId;
	private int slot;
	private long dueTime;
	private double easeFactor;

	public ReviewState(int gameId, int slot, long dueTime, double easeFactor)
	{
		this.gameId = gameId;
		this.slot = slot;
		this.dueTime = dueTime;
		this.easeFactor = easeFactor;
	}

	public int getGameId()
	{
		return gameId;
	}

	public int getSlot()
	{
		return slot;
	}

	public long getDueTime()
	{
		return dueTime;
	}

	public double getEaseFactor()
	{
		return easeFactor;
	}
}
