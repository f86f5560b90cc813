/*
 * Runs a codeword puzzle: every letter square of the grid carries a number, and each number has
 * one LetterCell on the LetterBoard holding its solution letter, the player's letter (-1 when
 * empty) and the revealed, unused, unchecked and wrong marks. Changes reach the grid through
 * setCellLetter, which writes the letter into every square of that number, keeps the base class's
 * correct count in step, marks the touched words VALID and moves the cursor. State comes back
 * either in the constructor from host preferences or in setGrid, and restoreState rebuilds the
 * cells from three per-cell strings in which a space means nothing saved. Hints, checks and
 * validations reveal letters through placeLetter, and in coin mode they charge or award coins
 * through the wallet, priced from computeReward and computeScore.
 */
package app.selbefen;

import app.games.GameCatalog;
import app.games.Settings;
import app.lang.Language;
import app.lang.LanguageManager;
import app.dictionary.LanguageMenuTables;
import app.game.BinaryBuffer;
import app.game.view.GamePuzzleView;
import ads.core.LanguageIds;
import ads.core.Platform;
import app.quiz.StatWriter;
import app.quiz.StudyItem;
import app.quiz.TierManager;
import app.screen.Events;
import app.screen.ids.ScreenIds;
import app.theme.PuzzleTheme;
import crossword.grid.BasePuzzle;
import crossword.grid.GridPrinter;
import crossword.grid.GridSquare;
import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleType;
import crossword.grid.Side;
import crossword.grid.SquareType;
import crossword.grid.Validity;
import crossword.grid.Orientation;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A codeword grid puzzle where the player assigns letters to the numbered
 * cells of the grid.
 */
public class WordPuzzleScreen extends BasePuzzle {

  /** Settings read from preferences for this game. */
  private final PuzzleSettings host;

  /** Configuration about the current game. */
  private final GameState config;

  /** Listener for view notifications. */
  private final GameListener controller;

  /** Whether the cursor moves along the current word. */
  private boolean autoAdvance;

  /** Number of revealed letters. */
  private int filledCount;

  /** The letter cells of the puzzle. */
  private LetterBoard cellSet;

  /** Number of letters awarded so far. */
  private int moveCount;

  /** The current word. */
  private GridWord currentWord;

  /** The cell to reveal next when a hint is used. */
  private LetterCell preferredCell;

  /** The focused cell on the grid. */
  private GridSquare focusedCell;

  /** Saved cells filled with solution letters. */
  private String savedSolved;

  /** Saved cells filled with user letters. */
  private String savedErrors;

  /** Saved marks of wrong letters. */
  private String savedHints;

  /** Set to collect the numbers already counted. */
  private HashSet countedClues = new HashSet();

  /**
   * Constructor.
   * @param controller the listener for view events
   */
  public WordPuzzleScreen(PuzzleSettings host, GameState config, GameListener controller, GamePuzzleView view) {
    // width, height, random, alphabet, engine, puzzle and slot are not declared in this class, so
    // they come from BasePuzzle, which is built here first.
    super(host, config, view);
    this.host = host;
    this.config = config;
    this.controller = controller;
    this.autoAdvance = host.isUseCursor();
    // filledCount starts at the configured number of given letters; restoreState later recounts it
    // from the saved revealed cells.
    this.filledCount = config.getNumOfGivenLetters();
    // Only a codeword configuration builds a grid here; otherwise engine and cellSet stay unset
    // until setGrid supplies a grid, which is why several methods test cellSet for null.
    int numWords = config.isCodeword() ? host.getWordCount() : 0;
    if (numWords != 0) {
      Language spec = LanguageManager.getInstance().getSpecFor(
         config.getLanguageCode());
      engine = new PuzzleGrid(host, spec,
          width, height, PuzzleType.CODEWORD, true, true);
      engine.loadState();
      engine.setNumberOfWords(numWords);
      puzzle = engine;
      // The board is created and restoreCells called before the saved strings are read, because
      // restoreState applies those strings to these cells.
      cellSet = new LetterBoard(random, alphabet, host);
      cellSet.restoreCells();
      moveCount = host.getNumOfAwardedLetters();
      // The three strings hold one character per cell, a space meaning nothing saved: revealed
      // letters, typed letters and wrong marks.
      savedSolved = host.getGivenLetters();
      savedErrors = host.getUserLetters();
      savedHints = host.getWrongLetters();
      // restoreState needs engine, cellSet and the saved strings in place, so it runs after all of
      // them are set.
      restoreState();
      GridPrinter.printGrid(engine);
      // A resumed puzzle that is already fully and validly filled gets its remaining letters
      // revealed and rewarded at once.
      checkComplete();
      // A resumed grid keeps the difficulty slot it was rated with.
      if (slot < 0) {
        slot = getStorage().getGameDifficulty();
      }
    }
  }

  @Override
  public final crossword.grid.PuzzleSettings getSettings() {
    return config;
  }

  @Override
  public boolean hasAnyFilled() {
    // Only letters the player typed count, not revealed ones, and before a board exists the answer
    // is false.
    if (cellSet != null) {
      LetterCell[] cells = cellSet.getCells();
      for (LetterCell cell : cells) {
        if (!cell.isRevealed() && cell.getLetter() != -1) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void setPaused(boolean status) {
    // Nothing.
  }

  @Override
  public boolean canUseHint() {
    if (isLearning()) {
      return false;
    }
    int countLetter = cellSet.getCells().length;
    // fillLetters is indexed by letter and marks every letter already on the board: the solution
    // of revealed or unused cells and the typed letter of the rest; i counts the cells occupied
    // this way.
    boolean[] fillLetters = new boolean[countLetter];
    LetterCell[] cells = cellSet.getCells();
    int i = 0;
    for (LetterCell cell : cells) {
      if (cell.isRevealed() || cell.isUnused()) {
        fillLetters[cell.getSolution()] = true;
        i++;
      } else if (cell.getLetter() != -1) {
        fillLetters[cell.getLetter()] = true;
        i++;
      }
    }
    // countLetter - i is the number of cells still empty, and a random letter index not yet marked
    // is picked among that many.
    if ((countLetter - i) > 0) {
      // Reveal a letter that is not on the grid yet.
      int rand = random.nextInt(countLetter - i);
      int filled = 0;
      for (int j = 0; j < countLetter; j++) {
        // Count unused letters until we reach the selected one.
        if (!fillLetters[j]) {
          // Trace with fillLetters false only at 1 and 3 and rand 1: j = 1 drops rand to 0, j = 3
          // drops it to -1, so filled becomes 3.
          rand--;
        }
        if (rand == -1) {
          filled = j;
          break;
        }
      }
      // A cell set through setPreferredCell wins over the random pick; otherwise getCellAt looks
      // the cell up by the chosen letter index.
      LetterCell cell = preferredCell == null
          ? cellSet.getCellAt(filled) : preferredCell;
      int selected = cell.getIndex();
      placeLetter(cell, selected);
    } else {
      // Correct a wrong letter.
      boolean anyWrong = false;
      // Every cell is occupied, so the hint can only correct a typed letter that differs from its
      // solution; with no such cell nothing is given.
      for (LetterCell other : cells) {
        if (!other.isRevealed() && !other.isUnused() && other.getLetter() != other.getSolution()) {
          anyWrong = true;
          break;
        }
      }
      if (!anyWrong) {
        return false;
      }
      // The retry loop ends because the scan above proved that at least one wrong cell exists.
      while (true) {
        int indexToSwap = random.nextInt(cellSet.getCellCount());
        LetterCell cell = cellSet.getCells()[indexToSwap];
        // Retry if cell is revealed, unused or already correct.
        if (!cell.isRevealed() && !cell.isUnused() && cell.getLetter() != cell.getSolution()) {
          // The cell currently showing this cell's solution letter is emptied first, so the letter
          // does not sit on two cells after placement.
          clearMatchingCell(cell);
          placeLetter(cell, indexToSwap);
          break;
        }
      }
    }
    updateState();
    refreshBoard();
    return true;
  }

  public boolean isPuzzleOpen() {
    // rebuildIndex refreshes the letter-to-cell table so getCellsByLetter reflects the letters
    // placed right now.
    cellSet.rebuildIndex();
    LetterCell[] cells2 = cellSet.getCellsByLetter();
    // True when the current word still has an empty square and none of its typed letters belongs
    // to a cell marked wrong; false with no current word.
    boolean result = false;
    if (currentWord != null) {
      for (int i = 0; i < currentWord.cells.length; i++) {
        GridSquare cell2 = currentWord.cells[i];
        if (cell2.getUserLetter() == -1) {
          result = true;
        } else {
          LetterCell cell = cells2[cell2.getUserLetter()];
          if (cell != null && cell.isMarkedWrong()) {
            return false;
          }
        }
      }
    }
    return result;
  }

  public boolean isWordValid() {
    // A word counts as valid only when every square has a letter and its state is still VALID;
    // announceWord sets a reported word to UNKNOWN.
    boolean result = false;
    if (currentWord != null) {
      for (int i = 0; i < currentWord.cells.length; i++) {
        if (currentWord.cells[i].getUserLetter() == -1) {
          return false;
        }
      }
      result = currentWord.state == Validity.VALID;
    }
    return result;
  }

  @Override
  public boolean checkComplete() {
    // Completion needs both a full board and every word VALID; a single word left UNKNOWN by
    // announceWord keeps the puzzle open.
    if (cellSet != null && cellSet.isComplete()) { // Puzzle complete.
      for (GridWord word : (ArrayList<GridWord>) engine.getWords()) {
        if (word.state != Validity.VALID) {
          return false; // Invalid word.
        }
      }
      boolean saved = false;
      int newFilled = 0;
      LetterCell[] cells2 = cellSet.getCells();
      // Every unrevealed cell is revealed now, but only used cells count toward the reward.
      for (LetterCell cell : cells2) {
        if (!cell.isRevealed()) {
          if (!cell.isUnused()) {
            newFilled++;
          }
          cell.setRevealed(true); // Reveal the remaining letters.
          saved = true;
        }
      }
      if (saved) {
        host.saveGivenLetters(this);
      }
      // Reward the revealed letters.
      if (settings.coinMode && newFilled > 0) {
        // Example: three newly revealed letters at a letter reward of 20 add 60 coins.
        int bonus = newFilled * getLetterReward();
        wallet.addCoins(bonus, true, "EARN", null, true, this);
      }
      return true;
    }
    return false;
  }

  @Override
  protected StringBuilder buildDetails(int prefix) {
    StringBuilder sb = super.buildDetails(prefix);
    // The level label comes from the menu table at depth minus one, so depth 1 reads entry 0.
    int languageIndex = config.getDepth();
    String levelName = LanguageMenuTables.defaultMenuItems.getLabel(languageIndex - 1);
    StudyItem.appendLabeledText(sb, PuzzleTheme.LABEL_LEVEL, levelName, true);
    StudyItem.appendCountLine(sb, PuzzleTheme.LABEL_SCORE, config.getNumOfGivenLetters(), true);
    Settings settings = GameCatalog.getSelectedGame();
    // Unrated games also show the seed, or the platform's unknown-name string when no seed is set.
    if (!settings.isRated()) {
      String seedText = config.getSeed();
      if (seedText == null) {
        seedText =
            Platform.instance.getString(LanguageIds.UNKNOWN_NAME);
      }
      StudyItem.appendLabeledText(sb, PuzzleTheme.LABEL_LANGUAGE, seedText, true);
    }
    return sb;
  }

  @Override
  public int getMaxLevel() {
    // Calculate number of uncovered letters, and score accordingly.
    int baseMultiplier = mode == 0 ? 1 : getLetterReward();
    // Example in mode 0 with total 26 and 6 given letters: 20 * 1 / 2 = 10 before the scaling for
    // modes below 2; integer division turns a single uncovered letter into 0, which the check
    // below lifts to 1.
    int reward = ((total - config.getNumOfGivenLetters())
        * baseMultiplier) / 2;
    if (mode < 2) {
      reward = TierManager.scaleScore(reward, 102);
    }
    // Do not let puzzle award reward of 0.
    if (reward == 0) {
      reward = 1;
    }
    return reward;
  }

  @Override
  public void reportStats(StatWriter writer) {
    super.reportStats(writer);
    // Uses the same depth-minus-one label as buildDetails, with the raw depth passed alongside it.
    int languageIndex = config.getDepth();
    String levelName = LanguageMenuTables.defaultMenuItems.getLabel(languageIndex - 1);
    writer.write(LanguageIds.LEVEL_NAME, levelName, languageIndex);
  }

  @Override
  public int getValidationCost() {
    return roundDisplay(computeScore(8));
  }

  public int computeReward(int lettersNumber) {
    // lengthValue is at most 26, and difficulty grows with the grid's average ranking.
    int lengthValue = effectiveLength();
    double difficulty = computeScale();
    LetterCell[] cells = cellSet.getCells();
    int typed = 0;
    // typed counts player letters on cells that are neither revealed nor unused.
    for (LetterCell cell : cells) {
      if (!cell.isRevealed() && !cell.isUnused() && cell.getLetter() != -1) {
        typed++; // Only count visible cells.
      }
    }
    // numLetters estimates the letters still to find: lengthValue + 1 minus awarded, given and
    // half the typed letters, never below lettersNumber. Example: 26 + 1 - 2 - 4 - 6 / 2 = 18.
    int numLetters = Math.max(lettersNumber, (lengthValue + 1)
        - getMoveCount() - config.getNumOfGivenLetters() - typed / 2);
    // The loop sums lettersNumber terms counting down from numLetters, so letters earned early in
    // a puzzle are worth more than later ones.
    int stopValue = numLetters - lettersNumber + 1;
    double rawReward = 0.0;
    for (int i = numLetters; i >= stopValue; --i) {
      rawReward += i * difficulty * 1.75;
    }
    // Each letter is worth at least 15 before scaleDelay; with numLetters 18 and difficulty 0.9,
    // one letter gives 18 * 0.9 * 1.75 = 28.35, rounded to 28.
    return scaleDelay((int) Math.round(
        Math.max(lettersNumber * 15, rawReward)));
  }

  @Override
  public int getLetterReward() {
    return computeReward(1);
  }

  /**
   * Clears the cell that currently holds the solution letter of the
   * given cell.
   */
  private void clearMatchingCell(LetterCell target) {
    // The loop stops at the first cell holding the target's solution letter.
    for (int j = 0; j < cellSet.getCells().length; j++) {
      LetterCell otherCell = cellSet.getCells()[j];
      if (otherCell.getLetter() == target.getSolution()) {
        int tempLetter = -1;
        // setCellLetter with -1 empties the grid squares and lowers the correct count before the
        // cell itself is emptied.
        setCellLetter(j, tempLetter);
        // The wrong mark is read before the letter changes, so the wrong letters are saved again
        // only when the cleared cell carried one.
        boolean tempHighlight = otherCell.isMarkedWrong();
        otherCell.setLetter(tempLetter);
        if (tempHighlight) {
          host.saveWrongLetters(this);
        }
        break;
      }
    }
  }

  public void fillCellAt(int value) {
    if (isLearning()) {
      return;
    }
    int checkedIndex = cellSet.getSelectedIndex();
    cellSet.rebuildIndex();
    LetterCell[] cells2 = cellSet.getCellsByLetter();
    // A letter is changed only when it is on no cell yet and a cell is selected; a revealed or
    // still empty selected cell is left alone, so this replaces a letter rather than adding one.
    if (cells2[value] == null && checkedIndex != -1) {
      // Replace the letter of the selected cell.
      LetterCell cell = cellSet.getCells()[checkedIndex];
      if (cell.isRevealed() || cell.getLetter() == -1) {
        return;
      }
      boolean highlight = cell.isMarkedWrong();
      cell.setLetter(value);
      setCellLetter(checkedIndex, value);
      // setCellLetter counted the new letter as one more filled cell; decrementCorrect cancels
      // that because the cell was already filled.
      decrementCorrect();
      host.saveUserLetters(this);
      setActive(true);
      if (highlight) {
        host.saveWrongLetters(this);
      }
      refreshBoard();
    }
  }

  public void scrambleLetters() {
    // Clear grid.
    LetterCell[] cells = collectCells();
    // Every grid number is emptied; the counts these calls change are recomputed by updateCounts
    // at the end, and collectCells has already marked the unused cells skipped below.
    for (int i = 0; i < cells.length; i++) {
      setCellLetter(i, -1);
    }
    // Only the revealed flags are dropped; the cells' own letters are not touched here.
    for (LetterCell cell : cells) {
      cell.setRevealed(false);
    }
    // Reveal about as many letters as before, at random.
    int bound = Math.min(filledCount, engine.getSpareLetterCount() - 2);
    int i = 0;
    while (i < bound) {
      // Random cells are drawn until bound used cells have been revealed; a pick that is already
      // revealed or unused is drawn again.
      int indexToSwap = random.nextInt(cellSet.getCellCount());
      LetterCell cell = cells[indexToSwap];
      // Retry if cell is revealed or unused.
      if (cell.isRevealed() || cell.isUnused()) {
        continue;
      }
      cell.setRevealed(true);
      setCellLetter(indexToSwap, cell.getSolution());
      i++;
    }
    // updateCounts sets total and correct from the flags, replacing the running adjustments made
    // by the calls above.
    updateCounts(cells);
  }

  public void reportMatches(int correctLetters) {
    // In coin mode the count of correct letters goes to showHint; otherwise review gets the reward
    // for the empty cells of the current word.
    if (settings.coinMode) {
      showHint(correctLetters, "matches");
    } else {
      review(computeReward(countEmptyCells(currentWord)), false);
    }
  }

  @Override
  public void chargeHint(int hintCount) {
    if (settings.coinMode) {
      showHint(getCellReward(), "extra_one");
    } else {
      review(hintCount, false);
    }
  }

  @Override
  public void chargeValidation(int wrong) {
    // Nothing is charged for zero wrong letters; each wrong letter costs one validation cost
    // through showHint and one hint price through review.
    if (wrong > 0) {
      showHint(getValidationCost() * wrong, "validate_fail");
      review(wrong * getHintPrice(), false);
    }
  }

  @Override
  public void chargeCheck(int wrong) {
    if (wrong > 0) {
      // Same charges as chargeValidation in the other order, with the hint price written out as
      // scaleDelay(40).
      review(scaleDelay(40) * wrong, false);
      showHint(getValidationCost() * wrong, "validate_fail");
    }
  }

  @Override
  public void runClear() {
    // Clear grid.
    LetterCell[] cells = cellSet.getCells();
    // Revealed cells keep their letters; every other cell is emptied on the board and in the grid.
    for (int i = 0; i < cells.length; i++) {
      LetterCell cell = cells[i];
      if (!cell.isRevealed()) {
        cell.setLetter(-1);
        setCellLetter(i, -1);
        setActive(true);
      }
    }
    clearHighlights();
    // The correct count is reset to filledCount, the number of revealed letters, overriding the
    // decrements made by setCellLetter.
    setCorrect(filledCount);
    host.saveUserLetters(this);
    // Both saves run because clearing may have removed letters from cells that carried wrong
    // marks.
    host.saveWrongLetters(this);
    Platform.instance.getAnalytics().logEvent("hint", "clear");
    controller.onStateChanged();
  }

  @Override
  public void runSolve() {
    super.runSolve();
    LetterCell[] cells = cellSet.getCells();
    // Each used cell not yet revealed gets its solution and is revealed; unused cells are left as
    // they are.
    for (LetterCell cell : cells) {
      if (!cell.isRevealed() && !cell.isUnused()) {
        cell.setLetter(cell.getSolution());
        cell.setRevealed(true);
        setCellLetter(cell.getIndex(), cell.getSolution());
      }
    }
    // Clearing the current word ends word selection, since no square is left to type into.
    currentWord = null;
    host.saveGivenLetters(this);
    host.saveUserLetters(this);
    // The correct count is set to the used total, while filledCount becomes the number of all
    // cells, unused ones included.
    setCorrect(total);
    filledCount = cellSet.getCells().length;
  }

  @Override
  public String getTitle() {
    // The title is the current word spelled out, or null when there is no current word or any of
    // its squares is empty.
    if (currentWord == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < currentWord.cells.length; i++) {
      GridSquare gridSquare = currentWord.cells[i];
      if (gridSquare.getUserLetter() == -1) {
        return null;
      }
      sb.append(alphabet.charAt(gridSquare.getUserLetter()));
    }
    return sb.toString();
  }

  private LetterCell[] collectCells() {
    LetterCell[] cells = cellSet.getCells();
    for (LetterCell cell : cells) {
      // Cells are only ever marked unused here, never unmarked, and the same array the board holds
      // is returned.
      if (engine.isLetterUnused(cell.getSolution())) {
        cell.setUnused(true);
      }
    }
    return cells;
  }

  /**
   * Counts the distinct empty cells in the current word.
   * @return the number of distinct empty cells
   */
  private int countUnknownLetters() {
    // The set is cleared on each call, so only squares of this word are compared and squares with
    // matching answers count once. Example: empty squares with answers A, B, A give 2.
    countedClues.clear();
    int unknownCells = 0;
    if (currentWord != null) {
      for (int i = 0; i < currentWord.cells.length; i++) {
        GridSquare cell = currentWord.cells[i];
        // Count cell if it is empty, and the answer is not counted yet.
        if (cell.getUserLetter() == -1
              && !countedClues.contains(cell.getAnswer())) {
          unknownCells++;
          countedClues.add(cell.getAnswer());
        }
      }
    }
    return unknownCells;
  }

  public int calculateHintCost(int accuracy) {
    // An accuracy of 0 is replaced by 5 so the division below never divides by zero.
    if (accuracy == 0) {
      accuracy = 5;
    }
    int unknownCells = countUnknownLetters();
    // Product and division are in integers, so the fraction is dropped before rounding; example: 2
    // unknown cells at a cell reward of 25 with accuracy 3 give 50 / 3 = 16.
    return roundDisplay(Math.round(
        unknownCells * getCellReward() / accuracy));
  }

  @Override
  public boolean canShowWrong() {
    // True when some cell is still waiting for a check; false before a board exists.
    if (cellSet != null) {
      LetterCell[] cells = cellSet.getCells();
      for (LetterCell cell : cells) {
        if (cell.isUnchecked()) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public int countConflicts(GridWord word) {
    // Returns 1 at the first square whose letter differs from its solution, an empty square
    // included, so the result is 0 or 1 rather than a count.
    for (int i = 0; i < word.cells.length; i++) {
      GridSquare cell = word.cells[i];
      if (cell.getSolutionIndex() != cell.getUserLetter()) {
        return 1;
      }
    }
    return 0;
  }

  public final LetterBoard getSelection() {
    return cellSet;
  }

  public void advanceSelection() {
    if (isLearning()) {
      return;
    }
    // This is the deleting action: it empties the selected cell, or, when that cell is already
    // empty and auto-advance follows a word, steps back to the previous unrevealed square and
    // empties that one.
    boolean clueChanged = false;
    int checkedIndex = cellSet.getSelectedIndex();
    if (checkedIndex != -1) {
      LetterCell[] cells2 = cellSet.getCells();
      LetterCell cell = cells2[checkedIndex];
      // A revealed letter cannot be removed, so a message is shown and nothing changes.
      if (cell.isRevealed()) {
        Events.Tracker.showMessage(ScreenIds.NOT_EDITABLE);
        return;
      }
      int wrongIndex = cell.getLetter();
      if (wrongIndex != -1) {
        clueChanged = true;
        clearCell(cell);
        setActive(true);
        refreshBoard();
      }
      // Move back if the user is deleting, and a word is selected.
      if (autoAdvance && focusedCell != null && currentWord != null
          && !clueChanged) {
        int index = -1;
        // Find index of current cell.
        for (int i = 0; i < currentWord.cells.length; i++) {
          if (currentWord.cells[i] == focusedCell) {
            index = i;
            break;
          }
        }
        if (index != -1) {
          // Squares before the focused one are searched backwards; grid numbers index the board's
          // cells directly, and the first unrevealed square becomes focused even when it is
          // already empty.
          for (int i = index - 1; i >= 0; i--) {
            GridSquare cell2 = currentWord.cells[i];
            cell = cells2[cell2.getNumber()];
            // Find a previous cell that is not revealed.
            if (!cell.isRevealed()) {
              cellSet.select(cell2.getNumber());
              focusedCell = cell2;
              highlightGroup(cell2.getNumber());
              if (cell.getLetter() != -1) {
                clearCell(cell);
                setActive(true);
              }
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Removes the player's letter from the given cell.
   */
  private void clearCell(LetterCell cell) {
    // The wrong mark is read before the letter is cleared so the wrong letters are saved again
    // only when the cell had one.
    boolean highlight = cell.isMarkedWrong();
    cell.setLetter(-1);
    setCellLetter(cell.getIndex(), -1);
    host.saveUserLetters(this);
    if (highlight) {
      host.saveWrongLetters(this);
    }
    setActive(true);
  }

  private void highlightGroup(int number) {
    // Every square is visited: those carrying the given number are highlighted and all others
    // unhighlighted, so a number no square carries clears every highlight.
    for (int y = 0; y < engine.getRows(); y++) {
      for (int x = 0; x < engine.getColumns(); x++) {
        GridSquare cell = engine.getCellColumns()[x].cells[y];
        cell.setHighlighted(cell.getNumber() == number);
      }
    }
  }

  private void clearHighlights() {
    for (int y = 0; y < engine.getRows(); y++) {
      for (int x = 0; x < engine.getColumns(); x++) {
        engine.getCellColumns()[x].cells[y].setHighlighted(false);
      }
    }
  }

  private boolean isWordComplete(GridWord word) {
    for (int i = 0; i < word.cells.length; i++) {
      if (word.cells[i].getUserLetter() == -1) {
        return false;
      }
    }
    return true;
  }

  private void restoreState() {
    // Squares must carry their board numbers before setCellLetter runs, because it finds squares
    // by number.
    applyLetterColors(cellSet);
    LetterCell[] cells = collectCells();
    // Fill in fixed (solution) letters.
    filledCount = 0;
    // Each saved string is read at the cell's index, so it must be at least as long as the cell
    // array; filledCount ends as the number of revealed cells.
    for (int i = 0; i < cells.length; i++) {
      LetterCell cell = cells[i];
      if (!cell.isUnused() && savedSolved != null
            && savedSolved.charAt(i) != ' ') {
        cell.setRevealed(true);
        filledCount++;
        setCellLetter(i, cell.getSolution());
      }
    }
    // Fill in the player's letters.
    if (savedErrors != null) {
      for (int i = 0; i < cells.length; i++) {
        char c = savedErrors.charAt(i);
        LetterCell cell = cells[i];
        if (c != ' ' && !cell.isRevealed()) {
          // A character not in the alphabet yields -1 and the cell stays empty; typed letters
          // never go onto revealed cells.
          int letter = alphabet.indexOf(c);
          cell.setLetter(letter);
          setCellLetter(i, letter);
        }
      }
    }
    // Restore the wrong marks.
    if (savedHints != null) {
      for (int i = 0; i < cells.length; i++) {
        char c = savedHints.charAt(i);
        LetterCell cell = cells[i];
        // A wrong mark is restored only on an unrevealed cell that got a letter back.
        if (c != ' ' && !cell.isRevealed() && cell.getLetter() != -1) {
          cell.setMarkedWrong(true);
        }
      }
    }
    // updateCounts replaces the counts that the setCellLetter calls above changed one step at a
    // time.
    updateCounts(cells);
  }

  /**
   * Updates the total and filled letter counts.
   */
  private void updateCounts(LetterCell[] cells) {
    // Example: 26 cells with 2 unused, 5 revealed and 3 typed give total 24 and correct 8; unused
    // cells count toward neither.
    int newTotal = 0;
    int newFilled = 0;
    for (LetterCell cell : cells) {
      if (!cell.isUnused()) {
        newTotal++;
        // Revealed and typed letters count as filled.
        if (cell.isRevealed() || cell.getLetter() != -1) {
          newFilled++;
        }
      }
    }
    setTotal(newTotal);
    setCorrect(newFilled);
  }

  @Override
  public void setGrid(PuzzleGrid engine) {
    // The grid is saved to preferences on every call, also when the board already exists.
    this.engine = engine;
    this.engine.saveToPreferences();
    // The board is built only for the first grid; later calls only set up the engine and notify
    // the controller.
    if (cellSet == null) {
      cellSet = new LetterBoard(random, alphabet, host);
      cellSet.setLetterIndices(engine.getShuffleIndices());
      // Restore mode rebuilds cells from the saved strings; otherwise the engine's starting
      // letters are revealed and the counts taken fresh.
      if (config.isRestoreMode()) {
        restoreState();
      } else {
        applyLetterColors(cellSet);
        restoreLetters();
        updateCounts(cellSet.getCells());
      }
      // A new grid's difficulty slot is its rating; a restored one keeps the slot it had.
      if (!config.isRestoreMode()) {
        // A negative rating becomes slot 0.
        slot = Math.max(0, engine.getDifficulty());
        getStorage().setGameDifficulty(slot);
      } else if (slot < 0) {
        slot = getStorage().getGameDifficulty();
      }
      // The board is shuffled only after its cells have been filled.
      cellSet.shuffle();
    }
    setupEngine(engine, -1);
    controller.onStateChanged();
  }

  /**
   * Makes the view refresh with updated state.
   */
  private void refreshBoard() {
    controller.onRefresh();
    controller.onStateChanged();
  }

  /**
   * Gives each letter cell of the grid the number of its solution letter.
   */
  private void applyLetterColors(LetterBoard cells) {
    // Each letter square gets the board number mapped from its solution letter, so all squares of
    // one letter share a number and one cell.
    int[] shuffleLetters = cells.getLetterNumbers();
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        GridSquare cell = engine.getCellColumns()[x].cells[y];
        if (cell.type != SquareType.LETTER) {
          continue;
        }
        cell.setNumber(shuffleLetters[cell.getSolutionIndex()]);
      }
    }
  }

  /**
   * Reveals the letters the puzzle starts with.
   */
  private void restoreLetters() {
    collectCells();
    // The engine's solution indices are the letters revealed at the start; each is written with
    // its letter value into the squares of its cell.
    byte[] letters = engine.getSolutionIndices();
    for (byte i : letters) {
      LetterCell cell = cellSet.getCellAt(i);
      cell.setRevealed(true);
      setCellLetter(cell.getIndex(), i);
    }
  }

  public final String getCurrentAnswer() {
    return cellSet.getAnswer();
  }

  public void focusCell(GridSquare cell) {
    GridWord word = currentWord;
    cellSet.select(cell.getNumber());
    highlightGroup(cell.getNumber());
    focusedCell = cell;
    GridWord horizontal = cell.getHorizontalWord();
    GridWord vertical = focusedCell.getVerticalWord();
    // The horizontal word is chosen unless there is none, or it was already the current word and a
    // vertical word exists; so focusing a square again switches to its vertical word.
    if (horizontal != null && (vertical == null || word != horizontal)) {
      currentWord = horizontal;
    } else {
      currentWord = vertical;
    }
    refreshBoard();
  }

  public void setCurrentWord(GridWord word) {
    this.currentWord = word;
  }

  public boolean hasMarkedCell() {
    if (cellSet != null) {
      LetterCell[] cells = cellSet.getCells();
      for (LetterCell cell : cells) {
        if (cell.isMarkedWrong()) {
          return true;
        }
      }
    }
    return false;
  }

  public void setPreferredCell(LetterCell cell) {
    this.preferredCell = cell;
  }

  /**
   * Reveals the solution letter of the given cell.
   * @param value the index of the cell on the letter board
   */
  private void placeLetter(LetterCell cell, int value) {
    // A letter already in the cell would be counted again by setCellLetter, so the correct count
    // is lowered first to keep one count per cell.
    if (cell.getLetter() != -1) {
      // Reset the current selection.
      decrementCorrect();
    }
    cell.setLetter(cell.getSolution());
    cell.setRevealed(true);
    setCellLetter(value, cell.getSolution());
    // The selection moves to this cell unless one empty cell is left, in which case setCellLetter
    // has already selected that last cell.
    if (getCorrectCount() != getTotalCount() - 1) {
      highlightGroup(value);
      cellSet.select(value);
    }
    // Each placement raises moveCount, which lowers computeReward and getHintCoins for later
    // letters.
    incrementMoves();
    host.saveNumOfAwardedLetters(this);
    host.saveGivenLetters(this);
    host.saveUserLetters(this);
    setActive(true);
    filledCount++;
  }

  private void incrementMoves() {
    moveCount++;
  }

  public int getMoveCount() {
    return moveCount;
  }

  private int effectiveLength() {
    int lengthValue = Math.min(total, 26);
    // A puzzle with language code el and 24 letters is treated as length 26.
    if (config.getLanguageCode().equals("el") && total == 24) {
      lengthValue = 24 + 2;
    }
    return lengthValue;
  }

  private double computeScale() {
    // Example: an average ranking of 0.5 gives 0.9 + 0.45 = 1.35.
    return 0.9 + 0.9 * engine.getAverageRanking();
  }

  @Override
  public int getHintCoins() {
    int lengthValue = effectiveLength();
    double rate = computeScale();
    // Example: length 26 with 4 given and 2 awarded gives 20 * 1.35 * 2.5 = 67.5, rounded to 68;
    // the cost never falls below 30 before scaleDelay.
    double hintCost = lengthValue - config.getNumOfGivenLetters() - getMoveCount();
    return scaleDelay((int) Math.round(
        Math.max(hintCost * rate * 2.5, 30.0)));
  }

  /**
   * Checks the letters waiting for a check, reveals the correct ones and
   * marks the wrong ones.
   * @return the number of wrong letters
   */
  @Override
  public int countWrong(boolean includeNotChecked, boolean includeCorrect) {
    int incorrect = 0;
    // incorrectParam is a budget of wrong letters: unlimited when includeCorrect is set, otherwise
    // the number of validations the balance pays for, at least 1; without coin mode getLetterCount
    // is already unlimited.
    int incorrectParam = includeCorrect ? Integer.MAX_VALUE
        : getLetterCount() > 1 ? getLetterCount() : 1;
    int correctCount = 0;
    // partialIncorrect starts from the balance left over after whole validations.
    int partialIncorrect = getPendingTicks();
    LetterCell[] cells2 = cellSet.getCells();
    for (LetterCell cell : cells2) {
      if (cell.isUnchecked()) {
        boolean wrong = cell.getSolution() != cell.getLetter();
        if (wrong) {
          cell.setMarkedWrong(true);
          incorrect++;
          incorrectParam--;
        } else {
          // Correct letters are revealed at once; because placeLetter raises moveCount, each later
          // letter in this loop earns slightly less.
          placeLetter(cell, cell.getIndex());
          correctCount++;
          // Award partial letters.
          partialIncorrect += getLetterReward();
          int hintCost = getValidationCost();
          // Example: validation cost 30 and balance 70 give budget 2 and pending 10; a correct
          // letter worth 25 makes 35, so the budget grows by 1 and 5 stays pending.
          if (partialIncorrect >= hintCost) {
            incorrectParam++;
            partialIncorrect -= hintCost;
          }
        }
      } else if (includeNotChecked && cell.isMarkedWrong()) {
        // With includeNotChecked, cells already marked wrong by an earlier check count too,
        // without spending budget.
        incorrect++;
      }
      // The scan stops once the budget is used up, leaving later unchecked cells for another
      // check.
      if (incorrectParam == 0) {
        break;
      }
    }
    // Reward the correct letters.
    if (settings.coinMode && correctCount > 0) {
      // The bonus uses the letter reward at the moveCount reached after all placements in the
      // loop.
      int bonus = getLetterReward() * correctCount;
      wallet.addCoins(bonus, true, "EARN", null, true, this);
    }
    if (incorrect > 0) {
      host.saveWrongLetters(this);
    }
    cellSet.select(-1);
    clearHighlights();
    controller.onStateChanged();
    return incorrect;
  }

  @Override
  public int getCorrectBonus() {
    return ScreenIds.WORD_GRID;
  }

  @Override
  public int getWrongPenalty() {
    return ScreenIds.WORD_GRID_ALT;
  }

  @Override
  public int getErrorCount() {
    return PuzzleTheme.ERROR_LIMIT;
  }

  @Override
  public int getHintPrice() {
    return scaleDelay(40);
  }

  public int getLetterCount() {
    if (settings.coinMode) {
      // Example: balance 70 at validation cost 30 affords 2 validations; getPendingTicks returns
      // the remaining 10.
      return wallet.getBalance() / getValidationCost();
    }
    return Integer.MAX_VALUE;
  }

  public int getPendingTicks() {
    if (settings.coinMode) {
      return wallet.getBalance() % getValidationCost();
    }
    return 0;
  }

  @Override
  public void setValidated(boolean validated) {
    // Requires a selected cell; a validated letter is placed and paid for in coin mode, a rejected
    // one is only marked wrong and saved.
    LetterCell cell = cellSet.getSelectedCell();
    if (validated) {
      placeLetter(cell, cell.getIndex());
      // Reward the letter.
      if (settings.coinMode) {
        int reward = getLetterReward();
        wallet.addCoins(reward, true, "EARN", null, true, this);
      }
    } else {
      cell.setMarkedWrong(true);
      host.saveWrongLetters(this);
    }
    controller.onStateChanged();
  }

  public boolean isSelectionFlagged() {
    boolean result = false;
    if (cellSet != null) {
      LetterCell cell = cellSet.getSelectedCell();
      result = cell != null && cell.isUnchecked();
    }
    return result;
  }

  @Override
  public int countErrors() {
    LetterCell cell = cellSet.getSelectedCell();
    // Requires a selected cell; the result is 1 when its letter differs from the solution, an
    // empty cell included.
    return cell.getSolution() == cell.getLetter() ? 0 : 1;
  }

  public void placeLetterAt(int value) {
    if (isLearning()) {
      return;
    }
    int checkedIndex = cellSet.getSelectedIndex();
    cellSet.rebuildIndex();
    LetterCell[] cells2 = cellSet.getCellsByLetter();
    // cells2 is indexed by letter, so cell is the cell already showing this letter, or null when
    // the letter is free.
    LetterCell cell = cells2[value];
    if (cell == null) {
      // A free letter goes into the selected cell; each failure passes its own code to
      // showPlacementError: 3 with no selection, 1 for a revealed cell, 2 for a cell already
      // holding a letter.
      if (checkedIndex == -1) {
        controller.showPlacementError(3, value);
        return;
      } else {
        cell = cellSet.getCells()[checkedIndex];
        if (cell.isRevealed()) {
          controller.showPlacementError(1, value);
          return;
        }
        if (cell.getLetter() != -1) {
          controller.showPlacementError(2, value);
          return;
        }
        cell.setLetter(value);
        setCellLetter(checkedIndex, value);
        host.saveUserLetters(this);
        updateState();
        refreshBoard();
      }
    } else if (!cell.isUnused()) {
      // A letter already on the board selects the cell showing it instead of being placed again,
      // unless that cell is unused.
      cellSet.select(cell.getIndex());
      highlightGroup(cell.getIndex());
      currentWord = null;
      refreshBoard();
    }
  }

  /**
   * Sets the letter of all grid cells with the given number.
   */
  public void setCellLetter(int checkedIndex, int status) {
    // Every non-empty write counts as one more filled cell and every empty write as one fewer;
    // placeLetter and fillCellAt compensate when they overwrite a letter.
    if (status == -1) {
      decrementCorrect();
    } else {
      incrementCorrect();
      // When exactly one used cell is left empty, it is highlighted and selected so the player is
      // led to it.
      if (getCorrectCount() == getTotalCount() - 1) {
        // Highlight the last cell that is still empty.
        LetterCell[] cells = cellSet.getCells();
        for (LetterCell cell : cells) {
          if (!cell.isRevealed() && !cell.isUnused()
              && cell.isEmpty()) {
            highlightGroup(cell.getIndex());
            cellSet.select(cell.getIndex());
            break;
          }
        }
      }
    }
    // Squares of an emptied cell get a space as their letter.
    char letter = (status != -1) ? alphabet.charAt(status) : ' ';
    for (int y = 0; y < engine.getRows(); y++) {
      for (int x = 0; x < width; x++) {
        GridSquare cell = engine.getCellColumns()[x].cells[y];
        if (cell.getNumber() != checkedIndex) {
          continue;
        }
        cell.setUserLetter(status, letter);
        if (cell.getVerticalWord() != null) {
          // Any edit marks the square's words VALID again; a full word that still differs from the
          // solution then goes to announceWord, which may set it back to UNKNOWN.
          cell.getVerticalWord().state = Validity.VALID;
          if (isWordComplete(cell.getVerticalWord())
              && countConflicts(cell.getVerticalWord()) > 0) {
            announceWord(cell.getVerticalWord());
          }
        }
        if (cell.getHorizontalWord() != null) {
          cell.getHorizontalWord().state = Validity.VALID;
          if (isWordComplete(cell.getHorizontalWord())
              && countConflicts(cell.getHorizontalWord()) > 0) {
            announceWord(cell.getHorizontalWord());
          }
        }
      }
    }
    // Auto-advance if the user is inserting, and a word is selected.
    if (autoAdvance && focusedCell != null && currentWord != null
         && status != -1) {
      // The cursor moves to the next empty unrevealed square after the focused one in the current
      // word and stays put when there is none; this can replace the last-empty-cell selection made
      // above.
      int index = -1;
      // Find index of current cell.
      for (int i = 0; i < currentWord.cells.length; i++) {
        if (currentWord.cells[i] == focusedCell) {
          index = i;
          break;
        }
      }
      if (index != -1) {
        LetterCell[] cells = cellSet.getCells();
        for (int i = index + 1; i < currentWord.cells.length; i++) {
          GridSquare cell = currentWord.cells[i];
          LetterCell answer = cells[cell.getNumber()];
          // Move to the next empty cell that is not revealed.
          if (answer.getLetter() == -1 && !answer.isRevealed()) {
            cellSet.select(cell.getNumber());
            focusedCell = cell;
            highlightGroup(cell.getNumber());
            break;
          }
        }
      }
    }
  }

  private void announceWord(GridWord word) {
    String title = describeWord(word);
    // Nothing is reported when describeWord gives no title.
    if (title == null) {
      return;
    }
    // Only report when the puzzle language is the current language.
    if (LanguageManager.getCurrentLangCode().equals(config.getLanguageCode())) {
      // A reported word drops to UNKNOWN, which keeps checkComplete false until one of its letters
      // changes again; under another app language the word stays VALID.
      word.state = Validity.UNKNOWN;
      Settings selectedGame = GameCatalog.getSelectedGame();
      observer.showHint(selectedGame.language, config.getLanguageCode(),
          config.getDepth(), title, word);
    }
  }

  public final String buildWordLabel(GridWord word) {
    StringBuilder builder = new StringBuilder();
    // Filled squares show their letter; empty squares get digits by grid number, the same digit
    // for the same number, counting 1 to 9 and then 0 for the tenth. Example: squares A, #7, #3,
    // #7 give A121.
    int answersCount = 1;
    int[] recentNumbers = new int[10];
    for (int i = 0; i < word.cells.length; i++) {
      GridSquare cell = word.cells[i];
      if (cell.getUserLetter() != -1) {
        builder.append(alphabet.charAt(cell.getUserLetter()));
      } else {
        // Once ten numbers have digits, every later empty square becomes ?, even one whose number
        // already has a digit.
        if (answersCount <= 10) {
          // Find or assign a number.
          int newNumber = answersCount;
          int cellNumber = cell.getNumber();
          for (int j = 0; j < answersCount - 1; j++) {
            if (recentNumbers[j] == cellNumber) {
              newNumber = j + 1;
              break;
            }
          }
          builder.append(newNumber == 10 ? '0' : (char) ('0' + newNumber));
          if (newNumber == answersCount) {
            recentNumbers[answersCount - 1] = cellNumber;
            answersCount++;
          }
        } else {
          // Past this point, use question marks.
          builder.append("?");
        }
      }
    }
    return builder.toString();
  }

  @Override
  public void runUndo() {
    // Each cell marked wrong is resolved: a letter that is in fact correct is revealed, a wrong
    // one removed.
    for (LetterCell cell : cellSet.getCells()) {
      if (cell.isMarkedWrong()) {
        if (cell.getSolution() == cell.getLetter()) {
          placeLetter(cell, cell.getIndex());
        } else {
          clearCell(cell);
        }
      }
    }
    cellSet.select(-1);
    clearHighlights();
    controller.onStateChanged();
  }

  @Override
  public boolean readExtra(BinaryBuffer buffer) {
    // Fields are read in the order writeExtra writes them: moveCount, then the revealed, typed and
    // wrong-mark strings; a failed base read stops before them.
    if (!super.readExtra(buffer)) {
      return false;
    }
    moveCount = buffer.readInt();
    savedSolved = buffer.readString();
    savedErrors = buffer.readString();
    savedHints = buffer.readString();
    return true;
  }

  @Override
  public void writeExtra(BinaryBuffer buffer) {
    super.writeExtra(buffer);
    buffer.writeInt(moveCount);
    // The saved strings are refreshed from the board before writing, so a later restoreState sees
    // the current state.
    savedSolved = cellSet.getPlacedLettersText();
    buffer.writeString(savedSolved);
    savedErrors = cellSet.getLetterText();
    buffer.writeString(savedErrors);
    savedHints = cellSet.getHighlightedText();
    buffer.writeString(savedHints);
  }

  @Override
  public int getCellReward() {
    return computeScore(10);
  }

  public boolean handleTouch(double x, double y, int cellWidth, int cellSize) {
    // Zero cell sizes give no usable cell position, so the touch is ignored.
    if (cellWidth == 0 || cellSize == 0) {
      return false;
    }
    int px = (int) (x / cellWidth);
    int py = (int) (y / cellSize);
    // The nearest side picks a neighbouring square for when the touch misses a letter square.
    Side side = engine.nearestSide(x, y, cellWidth, cellSize);
    GridSquare sel = null;
    GridSquare closest = null;
    if (px >= 0 && px < width && py >= 0 && py < height) {
      sel = engine.getCellColumns()[px].cells[py];
    }
    closest = engine.getNeighbor(px, py, side);
    // The previous word is kept so the word choice below can switch like focusCell does.
    GridWord word = currentWord;
    if (sel != null && sel.type == SquareType.LETTER) {
      cellSet.select(sel.getNumber());
      focusedCell = sel;
      highlightGroup(sel.getNumber());
      currentWord = null;
    } else if (closest != null && closest.type == SquareType.LETTER) {
      cellSet.select(closest.getNumber());
      highlightGroup(closest.getNumber());
      focusedCell = closest;
      currentWord = null;
    } else {
      // Touching nothing usable clears selection, highlights, focus and word.
      cellSet.select(-1);
      highlightGroup(-1);
      focusedCell = null;
      currentWord = null;
      refreshBoard();
      return false;
    }

    // A cell is selected.
    if (autoAdvance && focusedCell != null) {
      // Only with auto-advance does a touch pick a word; otherwise currentWord stays null.
      GridWord horizontal = focusedCell.getHorizontalWord();
      GridWord vertical = focusedCell.getVerticalWord();
      if (horizontal != null && (vertical == null || word != horizontal)) {
        currentWord = horizontal;
      } else {
        currentWord = vertical;
      }
    }
    refreshBoard();
    return true;
  }

  /**
   * Selects the word of the given orientation that shares the most letter
   * cells with the given squares.
   */
  public final void selectBestWord(ArrayList squares, Orientation orientation) {
    currentWord = null;
    ArrayList words = new ArrayList();
    // Each word crossing a letter square gets a hit count stored in its own hits field, reset to 1
    // when the word is first seen in this call.
    for (GridSquare square : (ArrayList<GridSquare>) squares) {
      if (square.type != SquareType.LETTER) {
        continue;
      }
      if (square.getHorizontalWord() != null) {
        if (!words.contains(square.getHorizontalWord())) {
          words.add(square.getHorizontalWord());
          square.getHorizontalWord().hits = 1;
        } else {
          square.getHorizontalWord().hits++;
        }
      }
      if (square.getVerticalWord() != null) {
        if (!words.contains(square.getVerticalWord())) {
          words.add(square.getVerticalWord());
          square.getVerticalWord().hits = 1;
          continue;
        }
        square.getVerticalWord().hits++;
      }
    }
    // The word of the requested orientation with the most hits wins, the first one on ties; with
    // none, currentWord stays null.
    int best = 0;
    for (GridWord word : (ArrayList<GridWord>) words) {
      if (word.orientation != orientation) {
        continue;
      }
      int hits = word.hits;
      if (hits > best) {
        currentWord = word;
        best = hits;
      }
    }
    // All highlights and the cell selection are cleared, leaving only the word selected.
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        engine.getCellColumns()[x].cells[y].setHighlighted(false);
      }
    }
    cellSet.select(-1);
    refreshBoard();
  }

  @Override
  public int getMinLevel() {
    return config.getNumOfGivenLetters();
  }

  @Override
  public final GridWord getSelectedWord() {
    return currentWord;
  }

  public GridSquare getFocusedCell() {
    return focusedCell;
  }

  public boolean isAutoAdvance() {
    return autoAdvance;
  }

  public void setAutoAdvance(boolean autoAdvance) {
    this.autoAdvance = autoAdvance;
  }

  /**
   * Fills the empty cells of the current word with the letters of the
   * given answer.
   * @param answer the correct answer for the current word.
   */
  public final void applyHintText(String answer) {
    // Requires a current word and an answer at least as long as it, one character per square.
    LetterCell[] cells = cellSet.getCells();
    for (int i = 0; i < currentWord.cells.length; i++) {
      char letter = answer.charAt(i);
      int cellIndex = currentWord.cells[i].getNumber();
      int letterIndex = alphabet.indexOf(letter);
      LetterCell cell = cells[cellIndex];
      // Skip revealed and filled cells.
      if (cell.isRevealed() || cells[cellIndex].getLetter() != -1) {
        continue;
      }
      // Squares sharing a cell are filled once: after the first, the cell holds a letter and its
      // later squares are skipped.
      cell.setLetter(letterIndex);
      setCellLetter(cellIndex, letterIndex);
      updateState();
    }
    Platform.instance.getAnalytics().logEvent("hint", "matches");
    host.saveUserLetters(this);
    refreshBoard();
  }


  /**
   * The player's letters the last sweep took off the board, by cell (-1 for none); null when
   * there is nothing to put back.
   */
  private int[] sweptLetters;

  /**
   * Takes the player's letters off the board, keeping them for undoSweep.
   */
  @Override
  public void runSweep() {
    LetterCell[] cells = cellSet.getCells();
    int[] letters = new int[cells.length];
    boolean any = false;
    for (int i = 0; i < cells.length; i++) {
      // The snapshot holds -1 for revealed cells, so undoSweep never touches them.
      letters[i] = cells[i].isRevealed() ? -1 : cells[i].getLetter();
      any |= letters[i] != -1;
    }
    // With no typed letter nothing is cleared and any earlier snapshot stays.
    if (!any) {
      return;
    }
    sweptLetters = letters;
    // runClear empties every unrevealed cell and saves the result.
    runClear();
  }

  /**
   * Puts the swept letters back into the cells still empty, where no other cell took the letter
   * meanwhile.
   */
  @Override
  public void undoSweep() {
    if (sweptLetters == null) {
      return;
    }
    LetterCell[] cells = cellSet.getCells();
    for (int i = 0; i < cells.length && i < sweptLetters.length; i++) {
      int letter = sweptLetters[i];
      // The index is rebuilt on every step so letters put back earlier in this loop keep the same
      // letter off a second cell.
      cellSet.rebuildIndex();
      if (letter != -1 && !cells[i].isRevealed() && cells[i].getLetter() == -1
          && cellSet.getCellsByLetter()[letter] == null) {
        cells[i].setLetter(letter);
        setCellLetter(i, letter);
      }
    }
    // The snapshot is dropped, so one sweep can be undone only once.
    sweptLetters = null;
    host.saveUserLetters(this);
    updateState();
    refreshBoard();
  }

  @Override
  public boolean hasSwept() {
    return sweptLetters != null;
  }

  /**
   * Whether every letter is placed but the puzzle is not solved, so the player has to try again.
   */
  public boolean needsRetry() {
    // True only when the board is full, learning mode is off and at least one word is not VALID.
    return cellSet != null && cellSet.isComplete() && !isLearning() && !allWordsValid();
  }

  /**
   * Whether every word of the grid is valid.
   */
  private boolean allWordsValid() {
    for (GridWord word : (ArrayList<GridWord>) engine.getWords()) {
      if (word.state != Validity.VALID) {
        return false;
      }
    }
    return true;
  }

  /**
   * Takes the player's letters off the cells of a word (its index in the grid's word list);
   * revealed letters stay.
   */
  public void resetWord(int wordId) {
    GridWord word = (GridWord) engine.getWords().get(wordId);
    LetterCell[] cells = cellSet.getCells();
    for (int i = 0; i < word.cells.length; i++) {
      LetterCell cell = cells[word.cells[i].getNumber()];
      // Revealed and empty cells are skipped; clearCell saves after each cell it empties.
      if (!cell.isRevealed() && cell.getLetter() != -1) {
        clearCell(cell);
      }
    }
    refreshBoard();
  }
}
