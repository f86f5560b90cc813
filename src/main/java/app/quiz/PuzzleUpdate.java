package app.quiz;

/**
 * New scores the server sends for one grid pack of a group: the pack's index in the group, the
 * letter order its puzzles were made with, and one score per game slot (null for a slot not
 * played).
 */
public class PuzzleUpdate {
	private int index;
	private short[] letterOrder;
	/**
	 * One entry per game slot, null where the slot was not played. The arrays are kept as given,
	 * not copied.
	 */
	private ItemScore[] scores;

	public PuzzleUpdate(int index, short[] letterOrder, ItemScore[] scores) {
		this.index = index;
		this.letterOrder = letterOrder;
		this.scores = scores;
	}

	public int getIndex() {
		return index;
	}

	public short[] getLetterOrder() {
		return letterOrder;
	}

	public ItemScore[] getScores() {
		return scores;
	}
}
