package app.game.view;

import app.quiz.ServerConnection;

/**
 * A server-backed view that opens puzzles and shows the save dialog.
 */
public interface PuzzleView extends ServerConnection {
    void showSaveDialog(String title, String word, boolean newFile, String language, String path, String content);

    void openPuzzle(String path, String word, int count, String category, String level, int type, int id, PuzzleOpenListener listener);

    void setListener(AnswerListener listener);
}
