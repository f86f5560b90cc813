package app.selbefen;

import app.quiz.QuizListener;

public interface GameListener extends QuizListener {

	void onRefresh();

	void onCellSelected(final int index, final int delay);

	/**
	 * The model's state changed: counts, selection or marks.
	 */
	void onStateChanged();

	/**
	 * A letter could not be placed: 1 the selected cell is revealed, 2 it already holds a letter,
	 * 3 no cell is selected.
	 */
	void showPlacementError(int reason, int letter);

}
