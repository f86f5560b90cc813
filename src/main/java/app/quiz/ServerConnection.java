package app.quiz;

import app.protocol.Message;
import java.util.ArrayList;

/**
 * Connection to the game server; callers depend on sendMessage reporting whether the message went
 * out.
 */
public interface ServerConnection
{
	public boolean isConnected();
	public void setOnline(boolean online);
	public void setListener(ConnectionListener msgListener);
	public void setLevel(int level);
	public boolean sendMessage(Message message);
	public void syncPacks(ArrayList packIds);
	/**
	 * Returns the ranked pack list for a package, optionally with every pack and with priority
	 * packs.
	 */
	public RankedEntry requestPackList(String pkg, String equivTo, ArrayList packIds, boolean includeAll, boolean includePriority);
	public void sendAnswers(String stage, String levelCode, ArrayList answers, boolean xpFlag);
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
	public void fetchData(String key, String locale, String filter, int limit, ValueCallback callback);
	public void openPurchase(String packId, String itemId, boolean coins, boolean consumable);
	public void logSession(String language, String playingMode, String region, int correctAnswers, int score, int packId);
	public void flush();
}
