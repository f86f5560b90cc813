/*
 * Builds an 11 by 11 crossword layout with ShipLayout and checks its shape using only the
 * horizontal slots it returns. Those slots mark the open cells in a flat row-major array. The test
 * then compares the pattern with its 180-degree rotation and flood-fills it to confirm that the
 * open cells form one connected region.
 */
package app.crossword.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.games.GameCatalog;
import app.lang.Language;
import app.lang.LanguageManager;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;

import java.util.ArrayList;
import java.util.LinkedList;

import org.junit.Test;

/**
 * ShipLayout blocks cells with point symmetry, leaves the open cells connected and yields a slot
 * for every open run.
 */
public class ShipLayoutTest {

    @Test
    public void blackCellsArePointSymmetricAndTheOpenCellsConnected() {
        GameCatalog.initGames();
        GameCatalog.selectGame(3);
        int size = 11;
        Language english = LanguageManager.getInstance().getSpecFor("en");
        PuzzleSettings settings = new PuzzleSettings(PuzzleType.CROSSWORD) {
            public String getGameCode() {
                return "CB";
            }
        };
        settings.setWidth(size);
        settings.setHeight(size);
        PuzzleGrid board = new PuzzleGrid(null, english, size, size, PuzzleType.CROSSWORD);
        ArrayList slots = new ShipLayout(board, settings, english).getLayout();

        // The horizontal slots cover exactly the open cells.
        boolean[] open = new boolean[size * size];
        int covered = 0;
        for (int i = 0; i < slots.size(); i++) {
            GridWord slot = (GridWord) slots.get(i);
            if (slot.orientation != Orientation.HORIZONTAL) {
                continue;
            }
            for (int k = 0; k < slot.length; k++) {
                // The index is y*size+x, so a slot at x 2, y 3 of length 4 marks cells 35 to 38; a
                // cell marked twice means two horizontal slots overlap.
                int cell = slot.y * size + slot.x + k;
                assertTrue(!open[cell]);
                open[cell] = true;
                covered++;
            }
        }
        int blocked = size * size - covered;
        assertTrue("no black cells", blocked > 0);

        for (int cell = 0; cell < open.length; cell++) {
            // Rotating by 180 degrees maps (x, y) to (10-x, 10-y), which is index 120 minus the
            // original, so cell 0 pairs with 120 and the centre cell 60 pairs with itself.
            assertEquals(open[cell], open[open.length - 1 - cell]);
        }

        // Flood fill from the first open cell reaches all of them.
        int start = 0;
        while (!open[start]) {
            start++;
        }
        boolean[] reached = new boolean[open.length];
        LinkedList queue = new LinkedList();
        queue.add(Integer.valueOf(start));
        reached[start] = true;
        int count = 1;
        while (!queue.isEmpty()) {
            int cell = ((Integer) queue.removeFirst()).intValue();
            int x = cell % size;
            // Left and right neighbours are dropped at the row edges, since index 10 plus one
            // would wrap to the start of the next row; up and down neighbours are left to the
            // range check below.
            int[] next = {x > 0 ? cell - 1 : -1, x < size - 1 ? cell + 1 : -1, cell - size, cell + size};
            for (int n = 0; n < next.length; n++) {
                int c = next[n];
                if (c >= 0 && c < open.length && open[c] && !reached[c]) {
                    reached[c] = true;
                    count++;
                    queue.add(Integer.valueOf(c));
                }
            }
        }
        assertEquals(covered, count);
    }
}
