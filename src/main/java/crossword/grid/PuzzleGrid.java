/*
 * Holds a puzzle board as an array of cell columns plus an ordered list of words, for crosswords,
 * codewords, word searches, jigsaws, number puzzles and word puzzles. Words enter through addWord
 * and linkWord, which write letters into still-empty cells through fillCell and link each cell
 * back to its across or down word. Loading from a binary buffer (readGame) or from preferences
 * (loadState) rebuilds the words the same way and then turns leftover empty cells black. For
 * codewords, usedLetters and remainingLetters record which alphabet letters appear, and this feeds
 * the item count and generateSolution. writeState and saveToPreferences write the fields in the
 * order the matching read paths consume them, so the two sides must change together.
 */
package crossword.grid;

import app.lang.CharIndexer;
import app.lang.Language;
import model.PersistentItem;
import app.quiz.SaveMode;
import app.game.BinaryBuffer;
import app.game.Preferences;
import app.game.PreferencesManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * The grid for puzzles.
 *
 */
public class PuzzleGrid extends PersistentItem {

    /**
     * Created in the main constructor; generateSolution and shuffleIndices draw from it.
     */
    protected transient Random random;
    private transient PuzzlePreferences preferences;
    private transient int hintCount;
    private transient String emptyText = "";
    private transient Language language;

    /**
     * Holds GridWord objects. List position matters because each save sets a word's gridIndex to
     * its position, and the loaders rebuild words by that index.
     */
    private ArrayList words = new ArrayList();
    /**
     * Permutation of alphabet indexes built by shuffleIndices(); written and read only for
     * codeword grids.
     */
    private byte[] shuffleIndices;
    /**
     * Parallel to jigsawRows: piece i comes from column jigsawColumns[i] and row jigsawRows[i].
     * Its length is the jigsaw item count.
     */
    private short[] jigsawColumns;
    private short[] jigsawRows;
    private short[] cellOrder;
    private short[] letterOrder;
    private short[] jigsawOrder;
    /**
     * Distinct alphabet indexes, each of a letter used in the grid, chosen by generateSolution.
     */
    private byte[] solutionIndices;
    /**
     * Only the first remainingCount entries are meaningful: the unused letters in alphabet order.
     * Allocated only for codeword grids.
     */
    private char[] remainingLetters;
    /**
     * Indexed by charIndexer position; true when some word uses that letter. Null unless the grid
     * is a codeword.
     */
    private boolean[] usedLetters;
    private boolean finished;
    private boolean showSolution;
    private boolean showHints;
    private int remainingCount;
    private boolean timed;
    private int currentWord = 0;
    /*
     * When set, only dirty words fill the empty cells they are linked to.
     */
    public static boolean allowOverwrite;

    /**
     * Marks the cell as a letter cell and sets its solution from character i of text. A '?' gives
     * solution index -1. A digit in a number puzzle gives its digit value. Any other character
     * gives its charIndexer position. The byte comes from word.cachedBytes at the same position,
     * or 0 when the word has no cached bytes.
     */
    private void fillCell(GridSquare cell, GridWord word, String text, int i) {
        cell.type = SquareType.LETTER;
        // Get char from word
        char c = text.charAt(i);
        // Blank cell
        if (c == '?') {
            // Index -1 marks a blank, and updateRemainingLetters skips that value.
            cell.setSolution(-1, (byte)'?', '?', "?");
        } else {
            charIndexer.indexOf(c);
            int solutionIndex;
            // This computes the position of the char in a string "0123456789"
            if (puzzleType == PuzzleType.NUMBER_PUZZLE)
                solutionIndex = c - '0';
            else {
                solutionIndex = charIndexer.indexOf(c);
                // The -1 is stored unchanged after the message is printed.
                if (solutionIndex == -1) {
                    System.out.println("Major problem, can not find index for letter " + text.charAt(i));
                }
            }

            // The cell keeps the raw character, and the language's display form is stored beside
            // it.
            String s = Character.toString(c);
            String l = language.toDisplayText(s);
            // cachedBytes must line up with text position by position, because both are indexed
            // with i.
            cell.setSolution(solutionIndex, (word.cachedBytes != null) ? (byte) word.cachedBytes[i] : (byte) 0, c, l);
        }
    }

    // Places the word's cells in the grid and links them to the word.
    private void linkWord(GridWord word, boolean addToWords) {
        // Passing false relinks a word that is already listed without adding it twice.
        if (addToWords)
            words.add(word);
        /*
         * Create an array of GridSquare 's based upon GridColumn (len of word)
         */
        word.cells = new GridSquare[word.length];
        // i counts only cells inside the word, while j also covers the border neighbours.
        int i = 0;
        GridSquare cell;
        String text = word.getWord(false);
        // A grid without the edge border has exactly columns column arrays. A bordered grid has
        // columns + 2.
        boolean isCrossFormat = cellColumns.length == columns;

        // With a border, a length-5 word loops j from -1 to 5. Without one, it loops j from 0 to
        // 4.
        int start = (isCrossFormat) ? 0 : -1;
        int end = (isCrossFormat) ? word.length - 1 : word.length;
        // With an edge border the cells just before and after the word are visited too
        for (int j=start; j<=end; j++) {
            // Left to right, the j-th letter of a horizontal word sits at x + j. A vertical word
            // keeps x and moves down by j.
            if (language.isLeftToRight()) {
                cell = cellColumns[word.x + (word.orientation == Orientation.HORIZONTAL ? j : 0)].
                        cells[word.y + (word.orientation == Orientation.VERTICAL ? j : 0)];
            } else {
                // Right to left, a horizontal word's letters run leftward from x + length - 1. For
                // length 4, j = 0 gives dx 3 and j = 3 gives dx 0. The border neighbours j = -1
                // and j = length land at dx = length and dx = -1.
                int dx = (word.orientation == Orientation.HORIZONTAL ? word.length - j - 1 : 0);

                cell = cellColumns[word.x + dx].cells[word.y +
                                                      (word.orientation == Orientation.VERTICAL ? j : 0)];
            }

            /*
             * Skip the cells outside the word
             */
            if (j == -1 || j == word.length)
                continue;

            // Only EMPTY cells are written, so a letter already placed by a crossing word is kept.
            // When allowOverwrite is set, only dirty words write.
            if ((cell.type == SquareType.EMPTY) && (!allowOverwrite || word.dirty))
                fillCell(cell, word, text,
                        j
                );
            // word.cells ends up with exactly length entries in reading order.
            word.cells[i++] = cell;
            // Any orientation other than HORIZONTAL is recorded on the cell as its vertical word.
            if (word.orientation == Orientation.HORIZONTAL)
                cell.setHorizontalWord(word);
            else
                cell.setVerticalWord(word);
        }

        // Codeword bookkeeping: each new letter of the word is marked used. If at least one letter
        // was new, the list of unused letters is rebuilt.
        if (puzzleType == PuzzleType.CODEWORD) {
            boolean reset = false;
            for (int j=0; j < text.length(); j++) {
                char c = text.charAt(j);
                int n = charIndexer.indexOf(c);

                // c == '?' is tested first, so usedLetters is never indexed with the -1 a blank
                // may map to.
                if (c == '?' || usedLetters[n])
                    continue;


                usedLetters[n] = true;
                reset = true;
            }

            // The rebuild walks the alphabet in charIndexer order, so remainingLetters stays
            // sorted that way. Slots past remainingCount keep old values.
            if (reset) {
                remainingCount = 0;
                char[] chars = charIndexer.getChars();
                for (int j = 0; j < chars.length; j++) {
                    int n = charIndexer.indexOf(chars[j]);
                    if (!usedLetters[n])
                        remainingLetters[remainingCount++] = chars[j];
                }
            }
        }
        else if (puzzleType == PuzzleType.CROSSWORD) {
            // A negative arrowGridClueX means the word has no arrow clue cell. Otherwise the clue
            // cell at that position is linked to the word.
            if (word.arrowGridClueX >= 0) {
                cellColumns[word.arrowGridClueX].cells[word.arrowGridClueY].linkWord(word);
            }
        }
    }

    // Link an already inserted word. Not to be confused with addWord.



    private void linkCrosswordWord(GridWord word, boolean addToWords) {
        // Unlike linkWord, this reads the letters already in the grid and sets the word's text
        // from them, rather than writing the word into the grid. The word-search loaders use it.
        if (addToWords)
            words.add(word);
        /*
         * Create an array of GridSquare 's based upon GridColumn (len of word)
         */
        int len = word.length;
        GridSquare cells[] = new GridSquare[len];
        int x = word.x;
        int y = word.y;

        // This sets word.cells[i] to the cellColumns[x][y] until len.
        StringBuilder builder = new StringBuilder(len);
        // From (x, y) it takes one step per letter. Each cell is recorded and its letter appended
        // before the move.
        for (int i=0; i < len; i++) {
            builder.append((cells[i] = cellColumns[x].cells[y]).getLetter());
            // A reversed word walks backward: VERTICAL goes up, HORIZONTAL goes left, DIAGNOL_BTT
            // goes left and down, and DIAGNOL_TTB goes left and up.
            if (word.reversed) {
                switch (word.orientation) {
                    case DIAGNOL_BTT:
                        x--;
                        y++;
                        break;
                    case VERTICAL:
                        y--;
                        break;
                    // There is no break, so control falls into the HORIZONTAL case and x also
                    // decreases.
                    case DIAGNOL_TTB:
                        y--;
                    case HORIZONTAL:
                        x--;
                        break;
                }
            } else {
                // A forward word walks DIAGNOL_TTB down and right, VERTICAL down, DIAGNOL_BTT up
                // and right, and HORIZONTAL right. Worked example: a forward DIAGNOL_TTB word at
                // (2,3) with length 3 covers (2,3), (3,4) and (4,5).
                switch (word.orientation) {
                    case DIAGNOL_TTB:
                        x++;
                    case VERTICAL:
                        y++;
                        break;
                    case DIAGNOL_BTT:
                        y--;
                    case HORIZONTAL:
                        x++;
                        break;
                }
            }
        }
        // The word's text is replaced by the letters read off the grid.
        word.cells = cells;
        word.setWord(builder.toString());
    }

    /**
     * Builds a bordered grid (not cross format) with every cell created.
     */
    public PuzzleGrid (PuzzlePreferences preferences, Language l, int c, int r,
                       PuzzleType puzzleType) {
        this(preferences, l, c, r, puzzleType, false, true);
    }

    /**
     * A linear scan of the first maxIndex solution indexes. generateSolution uses it to reject a
     * letter index it has already chosen.
     */
    private boolean isIndexUsed(int maxIndex, int n) {
        for (int j=0; j < maxIndex; j++)
            if (solutionIndices[j] == n)
                return true;
        return false;
    }

    /**
     * Creates the cell columns, with an edge border unless in cross format.
     *
     * @param isCrossFormat
     *            whether the grid has no edge border
     * @param withLetters
     *            whether the cells are created
     */

    private void initCells (boolean isCrossFormat, boolean withLetters) {
        // A border adds one row and one column on each side. For rows 3 and columns 4 the array is
        // 6 columns by 5 rows, with columns 0 and 5 and rows 0 and 4 set to EDGE.
        int numRows = rows;
        if (!isCrossFormat)
            numRows += 2;
        
        int numColumns = columns;
        if (!isCrossFormat)
            numColumns += 2;
        
        cellColumns = new CellArray[numColumns];
        for (int c=0; c < cellColumns.length; c++) {
            /*
             * Each column holds one cell per row
             */
            cellColumns[c] = new CellArray(numRows);
            // With withLetters false the cell slots stay null. The word-search loaders then fill
            // them at unbordered positions.
            if (withLetters) {
                for (int j=0; j < numRows; j++) {
                    // rows + 1 and columns + 1 are the last indexes of the bordered array, so the
                    // test picks out the outer ring.
                    SquareType type = (isCrossFormat || (j != 0 && j != rows + 1 && c != 0 && c != columns + 1)) ?
                            SquareType.EMPTY : SquareType.EDGE;
                    GridSquare cell = new GridSquare(c, j, type, language);
                    cellColumns[c].cells[j] = cell;
                }
            }
        }
    }

    /**
     * Gets the min length.
     *
     * @return the min length
     */
    public int getMinLength () {
        return minLength;
    }

    /**
     * Sets the letter order.
     *
     * @param checkedOut
     *            the new letter order
     */
    public final void setLetterOrder (short[] checkedOut) {
        this.letterOrder = checkedOut;
    }
    /**
     * Gets the cell order.
     *
     * @return the cell order
     */
    public short[] getCellOrder () {
        return cellOrder;
    }
    /**
     * Sets the end row.
     *
     * @param y
     *            the new end row
     */
    public final void setEndRow (int y) {
        this.endRow = y;
    }
    /**
     * Gets the puzzle type.
     *
     * @return the puzzle type
     */
    public PuzzleType getPuzzleType () {
        return puzzleType;
    }

    public void setStartWord (int c) {
        this.currentWord = c;
    }
    /**
     * Gets the cell.
     *
     * @param i
     *            the i
     * @param n
     *            the n
     * @return the cell
     */
    public GridSquare getCell (int i, int n) {
        // Arguments are column then row, used directly as array indexes, so a bordered grid counts
        // its border in them.
        return cellColumns[i].cells[n];
    }

    /**
     * Sets the start column.
     *
     * @param x
     *            the new start column
     */
    public final void setStartCol (int x) {
        this.startCol = x;
    }

    public CellArray[] getCellColumns() {
        // Returns the live array, not a copy.
        return cellColumns;
    }

    /**
     * Sets the end column.
     *
     * @param z
     *            the new end column
     */
    public final void setEndCol (int z) {
        this.endCol = z;
    }
    /**
     * Gets the words.
     *
     * @return the words
     */
    public final ArrayList getWords () {
        // Returns the live list. Changes made through it bypass linkWord and removeWord.
        return words;
    }

    /**
     * Sets the active index.
     *
     * @param activeIndex
     *            the new active index
     */
    public final void setActiveIndex (int activeIndex) {
        this.activeIndex = activeIndex;
    }
    /**
     * Gets the dictionary.
     *
     * @return the dictionary
     */
    public Language getLanguage() {
        return language;
    }
    /**
     * Sets the start row.
     *
     * @param y
     *            the new start row
     */
    public final void setStartRow (int y) {
        this.startRow = y;
    }

    /**
     * Counts the cells with the given solution index.
     *
     * @param indexToCheck
     *            the solution index
     * @return the number of cells
     */
    public int countCellsWithValue (int indexToCheck) {
        // Cells of one letter share a solution index, so this counts occurrences of that letter.
        // Passing -1 counts blanks. The scan covers column indexes 0 to columns-1 and row indexes
        // 0 to rows-1.
        int count = 0;
        for (int y=0; y < rows; y++) {
            for (int x=0; x < columns; x++) {
                GridSquare cell = getCellColumns()[x].cells[y];
                if (cell.getSolutionIndex() == indexToCheck ) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Sets the clue count.
     *
     * @param clueCount
     *            the new clue count
     */
    public final void setNumberOfWords (int clueCount) {
        // This fills clueCount, the value getClueCount returns.
        this.clueCount = clueCount;
    }
    /**
     * Gets the letter order.
     *
     * @return the letter order
     */
    public final short[] getLetterOrder () {
        return letterOrder;
    }
    /**
     * Sets the hint count.
     *
     * @param hintCount
     *            the new hint count
     */
    public void setHintCount (int hintCount) {
        this.hintCount = hintCount;
    }
    /**
     * Gets the letters bytes.
     *
     * @return the letters bytes
     */

    public byte[] getLettersBytes() {
        // Only codeword grids allocate remainingLetters, so other grids get null. The whole array
        // is converted, not just the first remainingCount entries.
        if (remainingLetters == null)
            return null;
        return language.toBytes(new String(remainingLetters));
    }
    /**
     * Sets the puzzle.
     *
     * @param puzzle
     *           the new puzzle
     */
    public void setPreferences (PuzzlePreferences puzzle) {
        this.preferences = puzzle;
    }
    /**
     * Gets the spare letter count.
     *
     * @return the spare letter count
     */
    public int getSpareLetterCount() {
        // Alphabet size minus the unused count gives the number of used letters. With 26 letters
        // and 6 unused, the result is 20. Only codeword grids have remainingLetters.
        return remainingLetters.length - remainingCount;
    }
    /**
     * Gets the total cells.
     *
     * @return the total cells
     */

    public int getTotalCells() {
        return totalCells;
    }

    /**
     * Sets the total ranking.
     *
     * @param totalRanking
     *            the new total ranking
     */
    public void setTotalRanking (int totalRanking) {
        this.totalRanking = totalRanking;
    }

    /**
     * Gets the end row.
     *
     * @return the end row
     */
    public final int getEndRow () {
        return endRow;
    }

    /**
     * Sets the finished.
     *
     * @param achieved
     *            the new finished
     */
    public void setFinished (boolean achieved) {
        this.finished = achieved;
    }

    /**
     * Gets the current word.
     *
     * @return the current word
     */
    public int getCurrentWord () {
        return currentWord;
    }

    /**
     * Sets the show solution.
     *
     * @param b
     *            the new show solution
     */
    public void setShowSolution (boolean b) {
        this.showSolution = b;
    }
    /**
     * Gets the columns.
     *
     * @return the columns
     */
    public int getColumns () {
        return columns;
    }

    /**
     * Resize grid.
     */
    public void resizeGrid () {
        // An array exactly columns wide has no border, so there is nothing to strip.
        if (cellColumns.length == columns)
            return;
	/*
	 * Create a new grid
	 */
        CellArray newColumns[] = new CellArray[columns];
        for (int i=0; i < columns; i++)
            newColumns[i] = new CellArray(rows);
        /*
         * Copy over old to new
         */
        for (int j=0; j < rows; j++) {
            for (int i=0; i < columns; i++) {
                // Bordered index (i+1, j+1) becomes (i, j). The cell's own column and row are
                // renumbered so they match its new slot.
                GridSquare cell = cellColumns[i + 1].cells[j + 1];
                cell.column = i;
                cell.row = j;
                newColumns[i].cells[j] = cell;
            }
        }
        /*
         * Now drop the old grid and start over
         */
        cellColumns = newColumns;
        
        /*
         * Make all our word points relative to new grid
         */
        for (GridWord w : (ArrayList<GridWord>) words) {
            // Word origins were in bordered coordinates, so each moves up and left by one. For
            // example, a word at (3,2) becomes (2,1).
            w.x--;
            w.y--;
        }
    }

    /**
     * Gets the start column.
     *
     * @return the start column
     */
    public final int getStartCol () {
        return startCol;
    }

    /**
     * Gets the end column.
     *
     * @return the end column
     */
    public final int getEndCol () {
        return endCol;
    }

    /**
     * Gets the remaining count.
     *
     * @return the remaining count
     */
    public int getRemainingCount() {
        return remainingCount;
    }

    /**
     * Gets the active index.
     *
     * @return the active index
     */
    public final int getActiveIndex () {
        return activeIndex;
    }

    /**
     * Gets the start row.
     *
     * @return the start row
     */
    public final int getStartRow () {
        return startRow;
    }
    /**
     * Gets the rows.
     *
     * @return the rows
     */
    public int getRows () {
        return rows;
    }
    /**
     * Gets the clue count.
     *
     * @return the clue count
     */
    public final int getClueCount () {
        return clueCount;
    }
    /**
     * Gets the hint count.
     *
     * @return the hint count
     */
    public int getHintCount () {
        return hintCount;
    }
    /**
     * Gets the puzzle.
     *
     * @return the puzzle
     */
    public PuzzlePreferences getPuzzle () {
        return preferences;
    }
    /**
     * Gets the solution indices.
     *
     * @return the solution indices
     */
    public byte[] getSolutionIndices () {
        return solutionIndices;
    }

    public byte[] getShuffleIndices () {
        return shuffleIndices;
    }

    /**
     * Gets the jigsaw order.
     *
     * @return the jigsaw order
     */
    public final short[] getJigsawOrder () {
        return jigsawOrder;
    }
    /**
     * Gets the penalty.
     *
     * @return the penalty
     */
    public int getPenalty () {
        return penalty;
    }
    public void addWord(GridWord w) {
        linkWord(w, true);
    }

    @Override
    public int getItemCount() {
        // A codeword counts its used letters, a jigsaw counts its pieces, and every other type
        // counts its words.
        if (puzzleType == PuzzleType.CODEWORD)
            return getSpareLetterCount();
        else if (puzzleType == PuzzleType.JIGSAW)
            return jigsawColumns.length;
        else
            return words.size();
    }

    @Override
    public void writeSummary(BinaryBuffer s) {
        // Only number puzzles add the theme after the base summary.
        super.writeSummary(s);
        if (puzzleType == PuzzleType.NUMBER_PUZZLE)
            s.writeString(theme);
    }

    public boolean isTimed () {
        return timed;
    }
    @Override
    public void writeGame(BinaryBuffer s) {
        // Any mode other than STATE writes the full game layout.
        writeState(s, SaveMode.GAME);
    }

    public final boolean isShowHints() {
        return showHints;
    }

    @Override
    public boolean readGame(BinaryBuffer buffer) {
        // Reads the layout writeState produces outside STATE mode. The language string and both
        // flag words are read and discarded only so the buffer position advances. Clearing fresh
        // marks the grid as restored.
        super.readGame(buffer);
        fresh = false;
        totalRanking = buffer.readInt();
        String lang = buffer.readString();
        int flags = buffer.readInt();
        int flags2 = buffer.readInt();

        // A number puzzle's theme and factor follow the words, matching the order in writeState.
        switch (puzzleType) {
            case WORD_SEARCH:
                readWordSearch(buffer);
                break;
            case CROSSWORD:
            case CODEWORD:
            case WORD_PUZZLE:
            case NUMBER_PUZZLE:
            case JIGSAW:
            {
                readWords(buffer);

                if (puzzleType == PuzzleType.NUMBER_PUZZLE) {
                    theme = buffer.readString();
                    repeatDifficultyFactor = buffer.readDouble();
                }

            }
        }
        return true;
    }

    public boolean isLetterUnused (int letter) {
        // The argument is a charIndexer position. Only codeword grids have usedLetters.
        return usedLetters[letter] == false;
    }

    @Override
    public boolean readProgress (BinaryBuffer s) {
        if (s == null)
            return false;
        super.readProgress(s);
        // These three values are read only to move past them in the buffer.
        String dictionaryName = s.readString();
        int dictVersion = s.readInt();
        int wordNumMax = s.readInt();
        for (int i=0; i < words.size(); i++)
            ((GridWord) words.get(i)).readState(s, puzzleType, charIndexer);
        return true;
    }

    public boolean isFinished () {
        return finished;
    }

    public boolean isShowSolution() {
        return showSolution;
    }
    /**
     * Saves the grid to the preferences.
     */
    public void saveToPreferences () {
        // Every key starts with the puzzle preferences' key prefix. Codewords keep their word
        // count under a separate key from other types. loadState and loadCodewordWords read back
        // the same keys.
        Preferences preferences = PreferencesManager.getInstance().getPreferences();
        if (puzzleType == PuzzleType.WORD_SEARCH) {
            // The word-search letters are stored as one string, row by row from row 0, read from
            // unbordered column indexes. loadWordSearch consumes them in the same order.
            StringBuilder str = new StringBuilder();
            for (int j=0; j < rows; j++) {
                for (int i=0; i < columns; i++) {
                    GridSquare cell = cellColumns[i].cells[j];
                    str.append(cell.getLetter());
                }
            }
            preferences.putStringValue(this.preferences.getKeyPrefix() + "grid.letters", str.toString());
        }
        preferences.putIntIfChanged(this.preferences.getKeyPrefix() + "grid.totalRanking", totalRanking);

        if (puzzleType == PuzzleType.CODEWORD)
            preferences.putIntIfChanged(this.preferences.getKeyPrefix() + "codewordGrid.numOfGridWords", words.size());
        else
            preferences.putIntIfChanged(this.preferences.getKeyPrefix() + "grid.numOfGridWords", words.size());
        // Setting gridIndex to the list position before saving gives each word the index i that
        // the loaders pass to load.
        for (int i=0; i < words.size(); i++) {
            ((GridWord) words.get(i)).gridIndex = i;
            ((GridWord) words.get(i)).save(preferences, puzzleType, false);
        }

        if (puzzleType == PuzzleType.NUMBER_PUZZLE) {
            preferences.putString(this.preferences.getKeyPrefix() + "grid.theme", theme);
            preferences.putDouble(this.preferences.getKeyPrefix() + "grid.repeat_difficulty_factor", repeatDifficultyFactor);
        }

        // Commits the queued preference writes.
        preferences.apply();
    }

    /**
     * STATE mode writes only progress. Every other mode writes the full game, and the extra
     * codeword, jigsaw and number-puzzle data follow the words only then. Each branch must mirror
     * readGame or readProgress.
     */
    public void writeState (BinaryBuffer s, SaveMode mode) {
        if (mode != SaveMode.STATE) {
            super.writeGame(s);

            s.writeInt(totalRanking);
            // The null string fills the slot that readGame reads as the language and readProgress
            // reads as the dictionary name. The two zero ints fill the two flag slots.
            s.writeString(null);
            // flags
            s.writeInt(0);
            // flags2
            s.writeInt(0);
            if (puzzleType == PuzzleType.WORD_SEARCH) {
                StringBuilder str = new StringBuilder();
                for (int j=0; j < rows; j++) {
                    for (int i=0; i < columns; i++) {
                        GridSquare cell = cellColumns[i].cells[j];
                        str.append(cell.getLetter());
                    }
                }
                s.writeString(str.toString());
            }
            s.writeInt(words.size());

        } else {
            super.writeProgress(s);
            s.writeString(null);
            // flags
            s.writeInt(0);
            // flags2
            s.writeInt(0);

        }
        // gridIndex is reset from the list position so it agrees with the order read back.
        for (int i=0; i < words.size(); i++) {
            ((GridWord) words.get(i)).gridIndex = i;
            ((GridWord) words.get(i)).write(s, puzzleType, mode);
        }
        if (puzzleType == PuzzleType.CODEWORD && mode != SaveMode.STATE) {
            s.writeByteArray(shuffleIndices);
            s.writeByteArray(solutionIndices);
        }
        if (puzzleType == PuzzleType.JIGSAW && mode != SaveMode.STATE) {
            s.writeShortArray(jigsawRows);
            s.writeShortArray(jigsawColumns);
        }
        if (puzzleType == PuzzleType.NUMBER_PUZZLE && mode != SaveMode.STATE) {
            s.writeString(theme);
            s.writeDouble(repeatDifficultyFactor);
        }
    }

    /**
     * A breadth-first search over crossings. For each cell of a word it follows the crossing word
     * in the other orientation. The list is both the result and the visited set, and contains is a
     * linear search. The starting word is added without any check.
     */
    public void collectConnectedWords(ArrayList list, GridWord word) {
        list.add(word);
        LinkedList tests = new LinkedList();
        tests.add(word);
        while (tests.size() > 0) {
            GridWord src = (GridWord)tests.pop();
            GridSquare[] cells = src.cells;
            /*
             * Find overlapping words
             */
            boolean horiz = src.orientation == Orientation.HORIZONTAL;
            int max = cells.length - 1;
            for (int c=0; c <= max; c++) {
                GridSquare cell = cells[c];

                // A non-horizontal word looks up the horizontal word crossing each of its cells.
                GridWord w = horiz ? cell.getVerticalWord() : cell.getHorizontalWord();
                if (w != null && !list.contains(w)) {
                    list.add(w);
                    tests.add(w);
                }
            }
        }
    }

    public void printMissingLetters () {
        // Only codeword grids have usedLetters.
        if (usedLetters == null)
            return;
        StringBuilder missing = new StringBuilder("Missing letters: ");

        for (int j=0; j < usedLetters.length; j++) {
            // Each unused index j is printed as the character 'a' + j, so index 2 prints as 'c'.
            if (!usedLetters[j])
                missing.append((char) ('a' + j));
        }
        System.out.println(missing.toString());
    }
    private int rows;
    private int columns;
    private int endRow;
    private int clueCount;
    private int minLength;
    private int totalRanking;
    private double repeatDifficultyFactor;
    private String theme;
    private int maxRanking;
    private int sizeBonus;
    private int penalty;
    private int totalCells;
    /**
     * Column-major storage: cellColumns[x].cells[y]. The array is columns wide without a border
     * and columns + 2 wide with one.
     */
    private CellArray[] cellColumns;
    private int endCol;
    private int activeIndex;
    private int startCol;
    private int startRow;
    /**
     * Taken from the language in the constructor. It maps letters to alphabet positions and back.
     */
    private transient CharIndexer charIndexer;
    private PuzzleType puzzleType;
    private short[] gkOrder;
    private int difficulty;
    private double totalTime;
    /*
     * A grid just generated; false once it has been read back from a save or the preferences.
     */
    private transient boolean fresh = true;

    public boolean isFresh() {
        return fresh;
    }

    /**
     * Codes of the general-knowledge clues used, for the long history; null for grids without
     * them.
     */
    public short[] getGKOrder() {
        return gkOrder;
    }

    /**
     * The difficulty rated for the grid, 0 (easiest) to 9.
     */
    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getDifficulty() {
        return difficulty;
    }

    /**
     * Estimated solving time in seconds from which the difficulty was rated.
     */
    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public double getTotalTime() {
        return totalTime;
    }

    /**
     * The jigsaw's pieces, piece i taken from cell (columns[i], rows[i]).
     */
    public void setJigsawPieces(short[] rows, short[] columns) {
        this.jigsawRows = rows;
        this.jigsawColumns = columns;
    }
    /**
     * Collects the cells a pixel-space segment passes through, in order along the line, with no
     * repeats. It samples points at fractions i / slopeAngle of the segment. slopeAngle is the
     * segment length divided by the smaller cell side, plus 2. Points outside the unbordered grid
     * are skipped.
     */
    public ArrayList getCellsAlongLine(double x0, double y0, double x1, double y1, int cellX, int cellY) {
        ArrayList cells = new ArrayList();

        // Length of the line
        double h = Math.sqrt( Math.pow(x1-x0, 2) + Math.pow(y1-y0, 2) );
        double deltaX = x1 - x0;
        double deltaY = y1 - y0;
        // Worked example: a segment 100 long with cells 40 by 50 gives 100 / 40 = 2.5, and the
        // next line raises it to 4.5, so i runs from 0 to 5.
        double slopeAngle = h / Math.min(cellX, cellY);

        slopeAngle += 2;

        // Slide down the slope and add cells that we pass
        for (int i=0; i < slopeAngle+1; i++) {
            // Get the X, Y coords and convert into gridspace
            double X = x0 + deltaX * ((double) i / slopeAngle);
            double Y = y0 + deltaY * ((double) i / slopeAngle);
            // Integer division by the cell size turns a pixel coordinate into a column or row
            // index.
            int cx = (int)(X / cellX);
            int cy = (int)(Y / cellY);

            if (cx < 0 || cx >= columns || cy < 0 || cy >= rows)
                continue;

            GridSquare cell = cellColumns[cx].cells[cy];

            // Add if not in cells
            if (!cells.contains(cell))
                cells.add(cell);
        }

        return cells;
    }

    /*
     * Finds the side of the cell nearest to the given point.
     */
    public Side nearestSide(double x, double y, int cellWidth, int cellHeight) {
        // After dividing by the cell size, the fractional parts give the point's position inside
        // its cell. The quadrant picks two candidate sides, and the closer one wins, with ties
        // going to LEFT or RIGHT. Worked example: x 130 and y 95 with 50-pixel cells give
        // fractions 0.6 and 0.9, so the point is in the lower-right quadrant. Right is 0.4 away
        // and bottom is 0.1 away, so the result is BOTTOM.
        x /= cellWidth;
        y /= cellHeight;
        double xFrac = x - (int)x;
        double yFrac = y - (int)y;
        if (xFrac < 0.5) {
            if (yFrac < 0.5) {
                if (xFrac <= yFrac)
                    return Side.LEFT;
                return Side.TOP;
            } else {
                if (xFrac <= 1 - yFrac)
                    return Side.LEFT;
                return Side.BOTTOM;
            }
        } else {
            if (yFrac < 0.5) {
                if (1 - xFrac <= yFrac)
                    return Side.RIGHT;
                return Side.TOP;
            } else {
                if (1 - xFrac <= 1 - yFrac)
                    return Side.RIGHT;
                return Side.BOTTOM;
            }
        }
    }
    /**
     * initCells runs first, and the codeword arrays are sized from the charIndexer only after it
     * is fetched. Those two arrays exist only for codeword grids.
     */
    public PuzzleGrid(PuzzlePreferences puzzle, Language language, int columns, int rows,
                      PuzzleType puzzleType, boolean isCrossFormat, boolean withLetters) {
        random = new Random();
        this.preferences = puzzle;
        this.language = language;
        this.rows = rows;
        this.columns = columns;
        this.puzzleType = puzzleType;
        initCells(isCrossFormat, withLetters);
        charIndexer = language.getCharIndexer();
        if (puzzleType == PuzzleType.CODEWORD) {
            usedLetters = new boolean[charIndexer.size()];
            remainingLetters = new char[charIndexer.size()];
        }
    }
    public void fillWordLetters(GridWord word, boolean overwrite) {
        // Expects word.cells to be set already. The loop runs once per cached byte and indexes the
        // decoded text by the same position.
        String text = language.decode(word.cachedBytes);
        int n = word.cachedBytes.length;
        for (int j=0; j < n; j++) {
            GridSquare cell = word.cells[j];
            if (word.orientation == Orientation.VERTICAL)
                cell.setVerticalWord(word);
            else
                cell.setHorizontalWord(word);
            // Without overwrite, only cells that still show '?' are filled, so letters already
            // placed by crossing words stay.
            if (overwrite || cell.getLetter() == '?') {
                fillCell(cell, word, text, j);
            }
        }
        // A codeword recounts its used letters over all words after the fill.
        if (puzzleType == PuzzleType.CODEWORD)
            updateRemainingLetters(false);
    }
    /**
     * Recounts from scratch: every flag is cleared, then each cell's solution index is marked.
     * With ignoreClean true, only dirty words count. Blank cells with index -1 are skipped.
     */
    public void updateRemainingLetters (boolean ignoreClean) {
        for (int i = 0; i< usedLetters.length; i++)
            usedLetters[i] = false;
        for (GridWord w : (ArrayList<GridWord>) words) {
            if (ignoreClean && !w.dirty)
                continue;
            GridSquare cells[] = w.cells;
            for (int j=0; j < cells.length; j++) {
                int n = cells[j].getSolutionIndex();
                if (n != -1)
                    usedLetters[n] = true;
            }
        }
        remainingCount = 0;
        char[] chars = charIndexer.getChars();
        for (int j = 0; j < chars.length; j++) {
            int n = charIndexer.indexOf(chars[j]);
            if (!usedLetters[n])
                remainingLetters[remainingCount++] = chars[j];
        }
    }
    public void generateSolution(int numOfSolutionCells) {
        // The request is capped at the used-letter count minus 2. Asking for 5 with 20 used
        // letters gives 5, and with 4 used letters gives 2. Fewer than two used letters make the
        // size negative, and the array allocation then throws.
        numOfSolutionCells = Math.min(numOfSolutionCells, getSpareLetterCount() - 2);
        solutionIndices = new byte[numOfSolutionCells];

        // i advances only when a draw is accepted. A draw is accepted only if its letter is used
        // and not already chosen, so the loop retries until enough distinct used letters are
        // found.
        for (int i=0; i < numOfSolutionCells; ) {
            int x = random.nextInt(charIndexer.size());
            if (!usedLetters[x])
                continue;
            if (isIndexUsed(i, x))
                continue;
            solutionIndices[i++] = (byte) x;
        }
    }
    /**
     * Loads the grid from the preferences.
     */
    public void loadState () {
        // Clearing fresh marks the grid as restored.
        fresh = false;
        Preferences preferences = PreferencesManager.getInstance().getPreferences();
        totalRanking = preferences.getIntCached(this.preferences.getKeyPrefix() + "grid.totalRanking", 0);
        if (puzzleType == PuzzleType.NUMBER_PUZZLE) {
            // Theme
            theme = preferences.getString(this.preferences.getKeyPrefix() + "grid.theme", null);
            // The theme falls back first to the current game's theme key, then to "digit".
            if (theme == null)
                theme = preferences.getString(this.preferences.getKeyPrefix() + "currentGame.currentTheme", null);
            if (theme == null)
                theme = "digit";
            repeatDifficultyFactor = preferences.getDouble(this.preferences.getKeyPrefix() + "grid.repeat_difficulty_factor", 0);
        }
        switch (puzzleType) {
            case WORD_SEARCH:
                loadWordSearch(preferences);
                break;
            case CROSSWORD:
            case CODEWORD:
            case WORD_PUZZLE:
            case NUMBER_PUZZLE:
            case JIGSAW:
            {
                loadCodewordWords(preferences);
            }
        }
    }
    public void shuffleIndices() {
        // Builds a random permutation of 0 to size-1. Each step picks a random position in the
        // shrinking cache, takes its value, and shifts the later entries left to close the gap.
        // Worked example with size 3: the cache [0,1,2] with x=1 gives 1 and leaves [0,2]; x=0
        // gives 0 and leaves [2]; the last pick gives 2. The result is [1,0,2].
        shuffleIndices = new byte[charIndexer.size()];
        int[] indexCache = new int[charIndexer.size()];
        for (int i=0; i < charIndexer.size(); i++)
            indexCache[i] = i;
        for (int i=0; i < charIndexer.size(); ) {
            int x = random.nextInt(charIndexer.size() - i);
            shuffleIndices[i] = (byte) indexCache[x];

            for (int j=x; j < charIndexer.size() - i - 1; j++)
                indexCache[j] = indexCache[j + 1];
            i++;
        }
    }
    public void loadCodewordWords (Preferences preferences) {
        int numOfWords;
        // Codewords read their count from a separate key. The -1 default makes the loop run zero
        // times.
        if (puzzleType == PuzzleType.CODEWORD)
            numOfWords = preferences.getIntCached(this.preferences.getKeyPrefix() + "codewordGrid.numOfGridWords", -1);
        else
            numOfWords = preferences.getIntCached(this.preferences.getKeyPrefix() + "grid.numOfGridWords", -1);
        for (int i=0; i < numOfWords; i++) {
            GridWord w = new GridWord(this);
            w.load(preferences, i, puzzleType);
            // addWord writes each word's letters into empty cells, and the cells left empty
            // afterwards are then blackened.
            addWord(w);
        }
        blackenEmptyCells();
    }
    public void removeWord (GridWord w) {
        // A cell is cleared only when no word of the other orientation also uses it, so shared
        // letters survive. The && tests bind before ||. The word is then unlinked from every cell
        // and removed from the list.
        boolean isHorizontal = w.orientation == Orientation.HORIZONTAL;
        for (int j=0; j < w.cells.length; j++) {
            GridSquare cell = w.cells[j];
            if (isHorizontal && cell.getVerticalWord() == null || (!isHorizontal && cell.getHorizontalWord() == null))
                cell.clear();
            if (isHorizontal)
                cell.setHorizontalWord(null);
            else
                cell.setVerticalWord(null);
        }
        words.remove(w);
    }
    /**
     * Reads the word count, the words, then the codeword arrays and the jigsaw arrays, in the
     * order writeState writes them.
     */
    public void readWords (BinaryBuffer s) {
        int numOfWords = s.readInt();
        for (int i=0; i< numOfWords; i++) {
            GridWord w = new GridWord(this);
            w.read(s, i, puzzleType);
            addWord(w);
        }
        if (puzzleType == PuzzleType.CODEWORD) {
            shuffleIndices = s.readByteArray();
            solutionIndices = s.readByteArray();
        }
        if (puzzleType == PuzzleType.JIGSAW) {
            jigsawRows = s.readShortArray();
            jigsawColumns = s.readShortArray();
        }
        blackenEmptyCells();
    }
    /**
     * Builds fresh cells from the row-major letter string. A space becomes a BLACK cell and any
     * other character a LETTER cell. Cells go to unbordered positions (i, j). The key must be
     * present and the string at least rows times columns long. The saved words are then linked
     * from the letters already in the grid.
     */
    public void loadWordSearch (Preferences preferences) {
        // Expects a long string of letters
        String fileName = preferences.getString(this.preferences.getKeyPrefix() + "grid.letters", null);
        CharIndexer charIndexer = language.getCharIndexer();
        int pos = 0;
        for (int j=0; j < rows; j++) {
            for (int i=0; i < columns; i++) {
                char c = fileName.charAt(pos++);
                GridSquare cell = new GridSquare(i, j, c == ' ' ? SquareType.BLACK : SquareType.LETTER, language);
                int n = charIndexer.indexOf(c);
                cell.resetSolution(n, (byte) 0);
                String s = Character.toString(c);
                String l = language.toDisplayText(s);
                cell.setSolution(n, (byte) 0, c, l);

                cellColumns[i].cells[j] = cell;
            }
        }

        int count = preferences.getIntCached(this.preferences.getKeyPrefix() + "grid.numOfGridWords", -1);
        for (int i=0; i < count; i++) {
            GridWord w = new GridWord(this);
            w.load(preferences, i, puzzleType);
            linkCrosswordWord(w, true);
        }
    }
    public int findWordStartVertical(int column, int row, int direction) {
        while (true) {
            // Despite the name, this walks along the column axis by direction, one step per
            // iteration. It stops before an EDGE or BLACK cell. It also stops before an EMPTY cell
            // that has a LETTER above or below it, or a LETTER two steps ahead that belongs to a
            // horizontal word. The returned column is the last one reached. The neighbour lookups
            // have no bounds checks, so the edge border is what stops the walk.
            GridSquare b = cellColumns[column + direction].cells[row];
            SquareType type = b.type;
            if ( type == SquareType.EDGE || type == SquareType.BLACK)
                break;
            if (type == SquareType.EMPTY) {
                GridSquare c = cellColumns[column + direction].cells[row - 1];
                GridSquare d = cellColumns[column + direction].cells[row + 1];
                GridSquare e = cellColumns[column + direction + direction].cells[row];
                // && binds before ||, so the horizontal-word test applies only to the cell two
                // steps ahead.
                if (c.type == SquareType.LETTER || d.type == SquareType.LETTER || e.type == SquareType.LETTER && e.getHorizontalWord() != null)

                    break;
            }
            column += direction;
        }
        return column;
    }
    /**
     * Mirrors loadWordSearch, reading the letter string and the words from the buffer instead of
     * from preferences.
     */
    public void readWordSearch(BinaryBuffer s) {
        // Expects a long string of letters
        String fileName = s.readString();
        CharIndexer charIndexer = language.getCharIndexer();
        int pos = 0;
        for (int j=0; j < rows; j++) {
            for (int i=0; i < columns; i++) {
                char c = fileName.charAt(pos++);
                GridSquare cell = new GridSquare(i, j, c == ' ' ? SquareType.BLACK : SquareType.LETTER, language);
                int n = charIndexer.indexOf(c);
                cell.resetSolution(n, (byte) 0);
                String s1 = Character.toString(c);
                String l = language.toDisplayText(s1);
                cell.setSolution(n, (byte) 0, c, l);

                cellColumns[i].cells[j] = cell;
            }
        }
        int numOfWords = s.readInt();
        for (int i=0; i< numOfWords; i++) {
            GridWord w = new GridWord(this);
            w.read(s, i, puzzleType);
            linkCrosswordWord(w, true);
        }
    }
    /**
     * The same walk as findWordStartVertical, along the row axis. The cell two steps ahead must
     * belong to a vertical word to stop the walk.
     */
    public int findWordStartHorizontal(int across, int mark, int direction) {
        while (true) {
            GridSquare b = cellColumns[across].cells[mark + direction];
            SquareType type = b.type;
            if ( type == SquareType.EDGE || type == SquareType.BLACK)
                break;
            if (type == SquareType.EMPTY) {
                GridSquare c = cellColumns[across - 1].cells[mark + direction];
                GridSquare d = cellColumns[across + 1].cells[mark + direction];
                GridSquare e = cellColumns[across].cells[mark + direction + direction];
                if (c.type == SquareType.LETTER || d.type == SquareType.LETTER || e.type == SquareType.LETTER && e.getVerticalWord() != null)
                    break;
            }
            mark += direction;
        }
        return mark;
    }

    public final void setRepeatDifficultyFactor(double d) {
        this.repeatDifficultyFactor = d;
    }
    /**
     * Computes the average ranking of the words in the grid.
     */
    public double getAverageRanking() {
        // Double division: with no words this gives NaN when the total is 0 and infinity
        // otherwise.
        return (double)totalRanking / (double)words.size();
    }
    /**
     * Black-out all the empty cells.
     */
    public void blackenEmptyCells() {
        // Covers the whole array, border included. EDGE cells keep their type, and only cells
        // still EMPTY after the words are placed turn BLACK.
        for (int i=0; i < cellColumns.length; i++) {
            CellArray column = cellColumns[i];
            for (int j=0; j < column.cells.length; j++) {
                GridSquare cell = column.cells[j];
                if (cell.type == SquareType.EMPTY)
                    cell.type = SquareType.BLACK;
            }
        }
    }
    /**
     * Gets the max ranking.
     *
     *
     * @return the max ranking
     */
    public int getMaxRanking () {
        return maxRanking;
    }

    public void setMinLength (int minLength) {
        this.minLength = minLength;
    }
    public int getSizeBonus () {
        return sizeBonus;
    }
    public void setTimed (boolean timed) {
        this.timed = timed;
    }

    /**
     * Returns null when the neighbour would fall outside the unbordered grid. The bounds accept a
     * point one step outside it. BOTTOM with y = -1 returns row 0, RIGHT with x = -1 returns
     * column 0, and TOP with y = rows returns the last row.
     */
    public GridSquare getNeighbor(int x, int y, Side side) {
        GridSquare found = null;
        switch (side) {
            case TOP:
                if (x >= 0 && x < columns && y > 0 && y <= rows)
                    found = cellColumns[x].cells[y - 1];
                break;
            case BOTTOM:
                if (x >= 0 && x < columns && y >= -1 && y < rows - 1)
                    found = cellColumns[x].cells[y + 1];
                break;
            case LEFT:
                if (x > 0 && x <= columns - 1 && y >= 0 && y < rows)
                    found = cellColumns[x - 1].cells[y];
                break;
            case RIGHT:
                if (x >= -1 && x < columns - 1 && y >= 0 && y < rows)
                    found = cellColumns[x + 1].cells[y];
                break;
        }
        return found;
    }
    public final void setShowHints (boolean b) {
        this.showHints = b;
    }

}
