package app.quiz;

/**
 * The local high-score tables, one per level (for the grid games, per grid size), in the order
 * of the Play leaderboard ids. GameSettings loads and saves them.
 */
public class LeaderboardRegistry {
	/** Tables kept; LeaderboardIds lists ten ids per game. */
	public static final int LEVELS = 10;

	private static LeaderboardRegistry instance;

	private Leaderboard[] leaderboards;

	private LeaderboardRegistry() {
		leaderboards = new Leaderboard[LEVELS];
		for (int i = 0; i < LEVELS; i++) {
			leaderboards[i] = new Leaderboard();
		}
	}

	public static LeaderboardRegistry getInstance() {
		if (instance == null) {
			instance = new LeaderboardRegistry();
		}
		return instance;
	}

	public Leaderboard[] getLeaderboards() {
		return leaderboards;
	}

	/**
	 * level must be 0 to LEVELS-1; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public Leaderboard forLevel(int level) {
		return leaderboards[level];
	}

	/**
	 * Records a finished game of the level; see Leaderboard.submit for the result.
	 */
	public int submitScore(int level, int value) {
		// The day is stamped as whole UTC days since 1970, from Score.Day.today.
		return leaderboards[level].submit(value, Score.Day.today());
	}

	/** Games finished over all levels. */
	public int size() {
		// Includes games that entered no table, since submit counts every finished game.
		int total = 0;
		for (int i = 0; i < LEVELS; i++) {
			total += leaderboards[i].getNumGames();
		}
		return total;
	}
}
