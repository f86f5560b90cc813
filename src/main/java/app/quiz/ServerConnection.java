/*
 * Defines the client's link to the game server: connection and login state, sending protocol
 * messages, and requests about packs, games, answers, scores, events, settings and purchases.
 * PurchaseManager uses sendMessage for purchase, receipt and owned-product messages.
 */
package app.quiz;

import app.protocol.Message;
import java.util.ArrayList;

public interface ServerConnection
{
	public boolean isConnected();
	public void setOnline(boolean online);
	public void setListener(StoreListener msgListener);
	public void setLevel(int level);
	/**
	 * Returns a boolean, but the callers in PurchaseManager ignore it.
	 */
	public boolean sendMessage(Message message);
	public void syncPacks(ArrayList packIds);
	/**
	 * Like recoverGames, this returns a RankedEntry directly, while the other request methods
	 * return nothing.
	 */
	public RankedEntry requestPackList(int gameId, String equivTo, ArrayList packIds, boolean includeAll, boolean includePriority);
	public void sendAnswers(int gameId, String levelCode, ArrayList answers, boolean xpFlag);
	public void sendPackRequest(String stage, String levelCode, String stageNum, ArrayList genres);
	public void sendGenres(String stage, ArrayList codesAndNums);
	public void reportProgress(String code, String nameUnspecified, int status);
	public void submitQuizResult(String code, String levelCode, String correctAnswers, int populatedGenres, GenreScore[] genreScores);
	public void sendScore(String category, String name, String level, int score);
	public void logEvent(String category, String action, String levelCode, int num);
	public void sendPlayerInfo(String name, String locale);
	public void reportError(String message, String stack);
	public void disconnect();
	public void saveSetting(String key, String value);
	public void updateProfile(String gender, String ageBand);
	/**
	 * Takes a ValueCallback, whose two methods accept either a text or a count.
	 */
	public void fetchData(String key, String locale, String filter, int limit, ValueCallback callback);
	public void openPurchase(int gameId, String itemId, boolean coins, boolean consumable);
	public void logSession(String language, String playingMode, String region, int correctAnswers, int score, int packId);
	public void flush();
	public boolean isLoggedIn();
	public void registerUser(String code, String title);
	public void loadGames(String code, String group, String filter, ArrayList savedIds);
	public void requestGame(String code, String group, String filter, int gameId, int baseId, int flags);
	public void openGame(int appId, String name, String filter, int round, int rank, int flags);
	public void requestAllGames(String code, String filter, boolean archived, boolean all);
	public void requestPackGames(String code, String group, String filter, int position);
	public void requestPacks(String code, String group);
	public void requestNextGames(String code, String group);
	public RankedEntry recoverGames(String code, String filter, ArrayList games, boolean archived, boolean recover);
	public void syncGames(String code, String name);
	public void saveIndex(String code, ArrayList games);
	/**
	 * The game's state is passed as an array of StateBlob.
	 */
	public void uploadGame(String code, String name, String filter, int gameId, StateBlob[] data);
	public void deleteGame(String code, String group, String filter, int gameId);
	public void archiveGame(String code, String name, int gameId);
}
