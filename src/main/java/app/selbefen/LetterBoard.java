package app.selbefen;

import app.game.Preferences;
import app.game.PreferencesManager;

import app.lang.CharIndexer;

import java.util.Random;

public class LetterBoard {

	private CharIndexer language;
	private LetterCell[] cells;
	private LetterCell[] cellsByLetter;
	private int[] cellOrder;
	private int selectedIndex = -1;
	private boolean dirty = true;

	PuzzleSettings settings;

	/**
	 * One cell per letter of the alphabet; the random source is not used here.
	 */
	public LetterBoard(final Random rng, final CharIndexer language, PuzzleSettings puzzle) {
		this.language = language;
		this.settings = puzzle;
		cells = new LetterCell[language.size()];
		cellsByLetter = new LetterCell[language.size()];
		cellOrder = new int[language.size()];
		for (int i=0; i<language.size(); i++) {
			cells[i] = new LetterCell(i, this);
		}
	}

	public String getDisplayedWord() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<language.size(); i++) {
			if (cells[i].isLocked()|| cells[i].isWrong()) {
				sb.append(language.charAt(cells[i]
					.getLetterIndex()));
			}
			else if (cells[i].getUserLetter() != - 1) {
				sb.append(language.charAt(cells[i]
					.getUserLetter()));
			}
		}
		return sb.toString();
	}

	public String getPlacedLettersText() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<language.size(); i++) {
			if (cells[i].isLocked()) {
				sb.append(language.charAt(cells[i].getLetterIndex()));
			} else {
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	public final LetterCell[] getCells() {
		return cells;
	}

	public final LetterCell getCellAt(int i) {
		return cells[cellOrder[i]];
	}

	public final int[] getCellOrderArray() {
		return cellOrder;
	}

	public int getCellCount() {
		return cells.length;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final LetterCell getSelectedCell() {
		return (selectedIndex == -1) ? null : cells[selectedIndex];
	}


	public LetterCell[] getCellsByLetter() {
		return cellsByLetter;
	}

	public String getLetterText() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<language.size(); i++) {

			int ui = cells[i].getUserLetter();
			if (ui != -1) {
				sb.append(language.charAt(ui));
			} else {
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	public String getHighlightedText() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<language.size(); i++) {
			if (cells[i].isHighlighted()) {
				sb.append(language.charAt(cells[i]
					.getLetterIndex()));
			}
			else {
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	public boolean isComplete() {
		for (int i=0; i<cells.length; i++) {
			LetterCell cell = cells[i];
			if (!(cell.isLocked() || (cell.getUserLetter() != -1) || cell.isWrong())) {
				return false;
			}
		}
		return true;
	}

	public void saveCells() {
		Preferences preferences = PreferencesManager.getInstance().getPreferences();
		for (int i=0; i<cells.length; i++) {
			cells[i].saveCell(preferences, i);
		}
		preferences.apply();
	}

	public final void buildIndex() {
		if (!dirty) {
			return;
		}
		for (int i=0; i<cells.length; i++) {
			cellsByLetter[i] = null;
		}
		// Locked or wrong cells are indexed by their true letter, other filled cells by the user's
		// letter; a later cell with the same letter overwrites an earlier one.
		for (int i=0; i<cells.length; i++) {
			LetterCell next = this.cells[i];
			if (next.isLocked() || next.isWrong()) {
				cellsByLetter[next.getLetterIndex()] 
					= next;
			}
			if (!next.isLocked() && 
					(next.getUserLetter() != -1)) {
				cellsByLetter[next.getUserLetter()] 
					= next;
			}
		}
		dirty = false;
	}

	/**
	 * Rebuilds cells from stored letter indices; cellOrder maps letter index back to cell
	 * position, so stored indices must be a permutation of 0 to size-1, and -1 from a missing key
	 * throws.
	 */
	public void restoreCells() {
		Preferences preferences = PreferencesManager.getInstance()
				.getPreferences();
		cells = new LetterCell[language.size()];
		for (int i=0; i<cells.length; i++) {
			cells[i] = new LetterCell(i, this);
			cells[i].loadCell(preferences, i);
		}
		cellOrder = new int[language.size()];
		for (int i=0; i<language.size(); i++) {
			cellOrder[cells[i].getLetterIndex()] = i;
		}
		dirty = true;
	}

	public final void setSelectedIndex(int value) {
		selectedIndex = value;
	}

	public void setDirty(boolean value) {
		dirty = value;
	}

	/**
	 * data may be shorter than the alphabet, but the cellOrder rebuild reads every cell and
	 * assumes the indices form a permutation.
	 */
	public void setLetterIndices(byte[] data) {
		
		for (int i = 0; i < data.length; i++) {
			cells[i].setLetterIndex(data[i]);
		}
		for (int i=0; i<language.size(); i++) {
			cellOrder[cells[i].getLetterIndex()] = i;
		}
	}

}
