/*
 * Keeps one cell per letter of the language's alphabet. Each cell knows its solution letter, the
 * letter the player placed, and its revealed, marked and unused flags. The board turns the cells
 * into position-ordered strings for saving, checks completion, and saves or restores the solution
 * letters through the shared preferences. cellOrder maps a solution letter to the position of its
 * cell. cellsByLetter maps a letter to the cell showing it and is rebuilt by rebuildIndex only
 * while the dirty flag is set, which cell changes raise.
 */
package app.selbefen;

import app.game.Preferences;
import app.game.PreferencesManager;

import app.lang.CharIndexer;

import java.util.Random;

public class LetterBoard {

	private CharIndexer language;
	private LetterCell[] cells;
	private LetterCell[] cellsByLetter;
	/**
	 * Indexed by solution letter, this holds the position of the cell with that solution.
	 * restoreCells and setLetterIndices fill it, and it stays all zeros until one of them runs.
	 */
	private int[] cellOrder;
	private int selectedIndex = -1;
	private boolean dirty = true;

	PuzzleSettings settings;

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

	/**
	 * Cells that are empty and neither revealed nor unused are skipped, so the result can be
	 * shorter than the alphabet: with four cells where only the third is empty, three characters
	 * come back.
	 */
	public String getAnswer() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<language.size(); i++) {
			if (cells[i].isRevealed()|| cells[i].isUnused()) {
				sb.append(language.charAt(cells[i]
					.getSolution()));
			}
			else if (cells[i].getLetter() != - 1) {
				sb.append(language.charAt(cells[i]
					.getLetter()));
			}
		}
		return sb.toString();
	}

	public String getPlacedLettersText() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<language.size(); i++) {
			if (cells[i].isRevealed()) {
				sb.append(language.charAt(cells[i].getSolution()));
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

	public final int[] getLetterNumbers() {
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

	/**
	 * Each position gets exactly one character, a space for an empty cell, so indexes in the
	 * string match cell positions.
	 */
	public String getLetterText() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<language.size(); i++) {

			int ui = cells[i].getLetter();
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
			if (cells[i].isMarkedWrong()) {
				sb.append(language.charAt(cells[i]
					.getSolution()));
			}
			else {
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	/**
	 * Unused cells count as done even when no letter is placed in them.
	 */
	public boolean isComplete() {
		for (int i=0; i<cells.length; i++) {
			LetterCell cell = cells[i];
			if (!(cell.isRevealed() || (cell.getLetter() != -1) || cell.isUnused())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores the board's shuffled numbering (the letter of each cell), which restoreCells reads
	 * back when the game is resumed.
	 */
	public void shuffle() {
		Preferences preferences = PreferencesManager.getInstance().getPreferences();
		for (int i=0; i<cells.length; i++) {
			cells[i].saveCell(preferences, i);
		}
		preferences.apply();
	}

	public final void rebuildIndex() {
		if (!dirty) {
			return;
		}
		for (int i=0; i<cells.length; i++) {
			cellsByLetter[i] = null;
		}
		// A later cell overwrites an earlier one that maps to the same letter. An unused,
		// unrevealed cell holding a placed letter is indexed under both its solution and that
		// letter.
		for (int i=0; i<cells.length; i++) {
			LetterCell next = this.cells[i];
			if (next.isRevealed() || next.isUnused()) {
				cellsByLetter[next.getSolution()] 
					= next;
			}
			if (!next.isRevealed() && 
					(next.getLetter() != -1)) {
				cellsByLetter[next.getLetter()] 
					= next;
			}
		}
		dirty = false;
	}

	/**
	 * Replaces the cell array with fresh cells, so placed letters and flags are lost and a cell
	 * whose key is absent gets solution -1. cellOrder is then rebuilt from the loaded solutions,
	 * which assumes each is a valid letter index, and the index is marked for rebuilding.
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
			cellOrder[cells[i].getSolution()] = i;
		}
		dirty = true;
	}

	/**
	 * There is no range check here; -1 clears the selection, which getSelectedCell then reports as
	 * null.
	 */
	public final void select(int value) {
		selectedIndex = value;
	}

	public void setDirty(boolean value) {
		dirty = value;
	}

	/**
	 * Sets the solutions of the first data.length cells, then rebuilds cellOrder over all cells;
	 * data must not be longer than the alphabet, and the dirty flag is left as it is.
	 */
	public void setLetterIndices(byte[] data) {
		
		for (int i = 0; i < data.length; i++) {
			cells[i].setLetterIndex(data[i]);
		}
		for (int i=0; i<language.size(); i++) {
			cellOrder[cells[i].getSolution()] = i;
		}
	}

}
