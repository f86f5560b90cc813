package app.quiz;

/**
 * The player's identity on the game server: the user id that goes into the UID of every coin and
 * purchase message. 0 until the server has answered a user create or login.
 */
public class Session
{
	private static Session instance;
	private int playerId;

	private Session()
	{
	}

	/**
	 * Synchronized, so threads asking at once share one instance. playerId itself is not guarded.
	 */
	public static synchronized Session getInstance()
	{
		if(instance == null)
		{
			instance = new Session();
		}
		return instance;
	}

	public int getPlayerId()
	{
		return playerId;
	}

	public void setPlayerId(int playerId)
	{
		this.playerId = playerId;
	}
}
