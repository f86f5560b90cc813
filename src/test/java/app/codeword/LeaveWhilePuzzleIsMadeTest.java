package app.codeword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import app.game.view.PuzzleView;
import codeword.CodewordScreen;
import crossword.grid.BasePuzzle;
import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Leaving the app while the new game's puzzle is still being made (off the main thread): nothing
 * half-made is saved, and the game whose grid arrives after the return is the one saved on the
 * next leave and resumed by the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveWhilePuzzleIsMadeTest {

    /** Waits for the shown game's grid; returns it. */
    private static PuzzleGrid grid() throws InterruptedException {
        final CodewordScreen game = (CodewordScreen) AppStart.root().getGameView();
        // The host context makes the puzzle, and it is busy while doing so.
        final PuzzleView maker = (PuzzleView) AppStart.root().getHostContext();
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                BasePuzzle puzzle = (BasePuzzle) game.getCurrentGame();
                return puzzle != null && puzzle.getGrid() != null && !maker.isBusy();
            }
        }, 60000);
        return ((BasePuzzle) game.getCurrentGame()).getGrid();
    }

    /** The grid's words, each as the solution indices of its cells. */
    private static String solution(PuzzleGrid grid) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getWords().size(); i++) {
            GridWord word = (GridWord) grid.getWords().get(i);
            for (int k = 0; k < word.cells.length; k++) {
                // Indices are joined with commas and each word ends with ';', for example
                // "3,0,7,;".
                text.append(word.cells[k].getSolutionIndex()).append(',');
            }
            text.append(';');
        }
        return text.toString();
    }

    @Test
    public void aGameLeftBeforeItsGridArrivesIsSavedAfterItAndResumedByTheNextStart() throws Exception {
        AppStart.start();
        AppStart.declineTutorial();
        AppStart.tapText(AppStart.root().getCurrentScreen(), "Play");
        // The app is left right after Play, while the grid is still being made, then returned to
        // through restart and resume, as the system does.
        AppStart.controller.pause().stop();
        AppStart.controller.restart().resume();
        // A second pause and resume happen while the puzzle may still be in the making.
        AppStart.controller.pause();
        AppStart.controller.resume();

        PuzzleGrid made = grid();
        // Leaving after the grid has arrived must save this game.
        AppStart.controller.pause().stop();

        AppStart.start();
        AppStart.frame();
        AppStart.tapText(AppStart.root().getCurrentScreen(), "Play");
        PuzzleGrid resumed = grid();
        // A different grid object read back from the save must have the same solution.
        assertNotSame(made, resumed);
        assertEquals(solution(made), solution(resumed));
    }
}
