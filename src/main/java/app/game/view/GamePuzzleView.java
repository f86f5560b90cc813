package app.game.view;

/**
 * A puzzle view that can also show hints and messages.
 */
public interface GamePuzzleView extends PuzzleView {

    public void showHint(String word, String normalizedWord, int cellIndex, String dictionaryLang, Object answerChecker);
    public void showMessage(String dictionaryLang, String hint);
    public void setGameListener(GameListener listener);
}
