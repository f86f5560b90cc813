/*
 * Holds one board cell: its fixed position, the solution letter, the player's letter (-1 when
 * empty) and three flags. Changing the revealed state or the placed letter marks the owning board
 * dirty, so its letter index is rebuilt.
 */
package app.selbefen;

import app.game.Preferences;

public class LetterCell {

	private LetterBoard board;
	private int letterIndex;
	private int position;
	private int userLetter = -1;
	private boolean locked;
	private boolean highlighted;
	private boolean wrong;

	public LetterCell(int position, LetterBoard board) {
		this.position = position;
		this.board = board;
	}

	public int getSolution() {
		return letterIndex;
	}

	public int getIndex() {
		return position;
	}

	public int getLetter() {
		return userLetter;
	}

	public final boolean isRevealed() {
		return locked;
	}

	/**
	 * True when this cell is the board's selected one.
	 */
	public boolean isSelected() {
		return board.getSelectedIndex() == position;
	}

	public boolean isMarkedWrong() {
		return highlighted;
	}
	public boolean isUnused() {
		return wrong;
	}

	public final boolean isUnchecked() {
		return !locked && userLetter != -1 && !highlighted;
	}

	public boolean isEmpty() {
		return !locked && !wrong && !(userLetter != -1);
	}

	/**
	 * The key is built from the settings prefix and the position passed in, so loadCell must be
	 * given the same position to read it back; only the solution letter is stored.
	 */
	public void saveCell(Preferences preferences, int i) {
		preferences.putIntIfChanged(board.settings.getKeyPrefix()
				+ "letterPanelEntry." + i
				+ ".actualLetterIndex", letterIndex);
	}

	public void loadCell(Preferences preferences, int i) {
		letterIndex = preferences.getIntCached(
				board.settings.getKeyPrefix()
						+ "letterPanelEntry." + i
						+ ".actualLetterIndex", -1);
	}

	public void setLetterIndex(int letterIndex) {
		this.letterIndex = letterIndex;
	}

	public final void setRevealed(boolean value) {
		locked = value;
		userLetter = -1;
		board.setDirty(true);
	}

	public void setMarkedWrong(boolean value) {
		highlighted = value;
	}

	/**
	 * rebuildIndex reads this flag, but this setter leaves the board's dirty flag alone, so
	 * callers must mark the board dirty for the index to pick up the change.
	 */
	public void setUnused(boolean value) {
		wrong = value;
	}

	/**
	 * Ignored on a revealed cell. Placing a letter, or -1 to clear it, also drops the wrong mark.
	 */
	public void setLetter(int letter) {
		if (locked) {
			return;
		}
		userLetter = letter;
		highlighted = false;
		board.setDirty(true);
	}
}
