/*
 * Callbacks from a game: a result with a success flag, grid changes, loaded item lists, finishing
 * and percent progress.
 */
package app.game.view;

import crossword.grid.PuzzleGrid;
import java.util.ArrayList;

public interface GameListener {
    public void onResult(boolean success, Object result);

    public void onCellChanged(PuzzleGrid grid);

    public void onListLoaded(ArrayList items);

    public void onFinished();

    public void onProgress(int percent);
}
