package app.selbefen;

import app.quiz.QuizListener;

public interface GameListener extends QuizListener {

	void onRefresh();

	void onCellSelected(final int index, final int delay);

}
