/*
 * Serializable record pairing a pack id with a timestamp and raw bytes.
 */
package app.quiz;

import java.io.Serializable;

public class SaveData
implements Serializable
{
	public int packId;
	public long timestamp;
	public byte[] data;
}
