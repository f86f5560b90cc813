package app.quiz;

import app.protocol.Message;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives what the game server connection reports: the connection opening and closing, every
 * message read from the server, and the answers to the game storage requests.
 */
public interface StoreListener
{
	public void onStoreConnected();
	public void onStoreDisconnected();
	/**
	 * Called for every message read, whether or not one of the typed callbacks below also fires.
	 */
	public void onStoreUpdate(Message message);
	public void onGamesLoaded(ArrayList games);
	public void onGamesReceived(ArrayList games, int itemId);
	public void onGamesUpdated(ArrayList games);
	public void onGameCreated(int gameId);
	/**
	 * groupCode is a pack group code, in the form ItemGroup.getGroup takes.
	 */
	public void onPacksReceived(String groupCode, ArrayList items);
	public void onSyncStatus(String code, int status, String user, String message, long time);
	public void onScoresReceived(String code, HashMap scores);
	public void onRankingReceived(ArrayList entries, String code);
	public void onScoreSubmitted(String code, String user, String name, long score, int rank, String extra);
}
