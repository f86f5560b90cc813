package app.quiz;

import java.io.Serializable;

/**
 * One saved block of a game's state, as a RankedEntry carries it to and from the server.
 */
public class StateBlob implements Serializable
{
	/**
	 * The bytes are kept as given, not copied.
	 */
	public byte[] data;

	public StateBlob(byte[] data)
	{
		this.data = data;
	}
}
