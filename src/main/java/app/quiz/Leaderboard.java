package app.quiz;

/**
 * The local high-score table of one level or grid size: the best times, fastest first, and the
 * number of games finished. GameSettings stores it under high_score.<index>.*.
 */
public class Leaderboard {
	/** Entries kept per table. */
	public static final int SIZE = 10;

	/**
	 * Filled from index 0 without gaps. getAverageTime and submit both stop at the first null.
	 */
	private Score[] scores = new Score[SIZE];
	private int numGames;

	public Score[] getScores() {
		return scores;
	}

	/** The entry at a rank, 0 being the best; null when the table has fewer entries. */
	public Score getScore(int index) {
		// A rank out of range gives null rather than an exception.
		return index >= 0 && index < SIZE ? scores[index] : null;
	}

	/**
	 * index must be 0 to SIZE-1; no check is made here.
	 */
	public void setEntry(int index, int value, int dayNumber) {
		scores[index] = new Score(value, dayNumber);
	}

	public int getNumGames() {
		return numGames;
	}

	public void setNumGames(int numGames) {
		this.numGames = numGames;
	}

	/** The best time, or 0 when there is none. */
	public int getBestScore() {
		return scores[0] == null ? 0 : scores[0].value;
	}

	/** Average of the stored times, 0 when there are none. */
	public int getAverageTime() {
		int total = 0;
		int count = 0;
		while (count < SIZE && scores[count] != null) {
			total += scores[count].value;
			count++;
		}
		// Integer division rounds down: times of 61, 62 and 64 average to 62.
		return count == 0 ? 0 : total / count;
	}

	/**
	 * Counts a finished game and enters its time where it ranks. Returns the rank it got, or -1
	 * when it is slower than every stored entry of a full table. Times of 0 or less are not
	 * entered.
	 */
	public int submit(int value, int dayNumber) {
		// Counted before any check, so games with no time, or too slow for the table, still count.
		numGames++;
		if (value <= 0) {
			return -1;
		}
		int rank = 0;
		// An equal time ranks after the stored ones, so older entries keep their place.
		while (rank < SIZE && scores[rank] != null && scores[rank].value <= value) {
			rank++;
		}
		if (rank == SIZE) {
			return -1;
		}
		// Moves every slower entry down one rank. The entry at SIZE-1 drops out of the table.
		for (int i = SIZE - 1; i > rank; i--) {
			scores[i] = scores[i - 1];
		}
		scores[rank] = new Score(value, dayNumber);
		return rank;
	}
}
