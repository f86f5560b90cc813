package app.game.view;

/**
 * A puzzle view that can also show hints and messages.
 */
public interface GamePuzzleView extends PuzzleView {

    public void showHint(String word, String normalizedWord, int cellIndex, String dictionaryLang, Object answerChecker);
    public void showMessage(String dictionaryLang, String hint);
    public void setGameListener(GameListener listener);

    /**
     * Language of the dictionary words are saved to; null while none is chosen.
     */
    public String getDictionaryLanguage();

    /**
     * Records that a game was played to its end in a content language.
     */
    public void markPlayed(int gameId, String languageCode);
}
