package app.crossword.gen;

import java.util.ArrayList;

import app.dictionary2.DictionaryData;
import crossword.grid.CellArray;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleSettings;
import crossword.grid.PuzzleType;
import crossword.grid.SquareType;

/**
 * The grid builder for puzzles made without a seed and without given letters: the crossing
 * growth of CrosswordGenerator over the dictionary's letter sampler, whose candidates the
 * controller scores. Once the grid is final it records the codes of its words and, for the jigsaw,
 * cuts the letter cells into pieces in random order.
 */
public class JigsawSolver extends CrosswordGenerator {

    public JigsawSolver(DictionaryData dictionary, PuzzleSettings settings, PuzzleType type, int depth) {
        super(dictionary, settings, type, depth);
    }

    /**
     * Runs after the grid lost its border, so piece coordinates are those of the played grid.
     */
    @Override
    public void init(PuzzleGrid board) {
        // The parent builds the grid first, so word codes and pieces are read from its final
        // cells.
        super.init(board);
        // The buffer must be an AnswerBuffer; any other type fails the cast.
        board.setLetterOrder(((AnswerBuffer) getBuffer()).collectWords(board));
        if (puzzleType == PuzzleType.JIGSAW) {
            cutPieces(board);
        }
    }

    private void cutPieces(PuzzleGrid board) {
        ArrayList pieces = new ArrayList();
        CellArray[] columns = board.getCellColumns();
        for (int x = 0; x < columns.length; x++) {
            for (int y = 0; y < columns[x].cells.length; y++) {
                if (columns[x].cells[y].type == SquareType.LETTER) {
                    // Pieces are gathered column by column, as x, y pairs, before the shuffle.
                    pieces.add(new int[]{x, y});
                }
            }
        }
        // Coordinates are narrowed to short, so they must stay within 0 to 32767.
        short[] pieceColumns = new short[pieces.size()];
        short[] pieceRows = new short[pieces.size()];
        // Fisher-Yates: each piece lands in one random slot.
        for (int i = pieces.size() - 1; i > 0; i--) {
            // j ranges over 0 to i, so a piece can also stay in its slot.
            int j = random.nextInt(i + 1);
            Object swap = pieces.get(i);
            pieces.set(i, pieces.get(j));
            pieces.set(j, swap);
        }
        for (int i = 0; i < pieces.size(); i++) {
            int[] piece = (int[]) pieces.get(i);
            pieceColumns[i] = (short) piece[0];
            pieceRows[i] = (short) piece[1];
        }
        // Rows come before columns here, the reverse of the x, y order of the pairs.
        board.setJigsawPieces(pieceRows, pieceColumns);
    }
}
