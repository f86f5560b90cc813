package app.game.view;

import app.dictionary2.DictionaryData;
import app.quiz.ServerConnection;
import crossword.grid.PuzzleSettings;

/**
 * A server-backed view that opens puzzles and shows the save dialog.
 */
public interface PuzzleView extends ServerConnection {
    void showSaveDialog(String title, String word, boolean newFile, String language, String path, String content);

    void openPuzzle(String path, String word, int count, String category, String level, int type, int id, SearchFilter listener);

    void setListener(AnswerListener listener);

    /**
     * Whether a puzzle is being made; no other game starts meanwhile.
     */
    boolean isBusy();

    /**
     * The dictionary the puzzles are made from and searched in; null until one is loaded.
     */
    DictionaryData getDictionary();

    /**
     * Starts making the puzzle of the settings; the game listener gets it with onCellChanged.
     */
    void startGame(String storeId, PuzzleSettings settings, boolean fresh, int previousId);
}
