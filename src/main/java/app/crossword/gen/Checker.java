/*
 * Implements Scorer for word filling. accepts tests whether each solution cell of a word is
 * crossed by a usable word or shared with another marked (dirty) word. score weighs a byte by
 * where it first appears in a code list. The constructor fixes the six letters that accepts checks
 * when many words are unmarked, and sets the two weights from the minimum word length. setCodes
 * and setCodeCount work as a pair: score and limit read only the first codeCount codes, so with a
 * count of zero score returns 0 even when codes is null.
 */
package app.crossword.gen;

import java.util.Iterator;

import app.dictionary2.DictionaryData;
import crossword.grid.GridSquare;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleGrid;

public class Checker implements Scorer {

  /**
   * Only the first codeCount entries are read, so codeCount must not exceed the array length.
   */
  private byte[] codes;
  private int codeCount;
  /* the last six letters of the dictionary's letter list */
  private char[] suffixChars;

  private int lowWeight;
  private int highWeight;

  public Checker(DictionaryData dictionaryData, int minWordLength) {
    char[] allCodes = dictionaryData.getCollator().letters();
    // Walks back from the end, so suffixChars[0] is the very last letter; the letter list needs at
    // least six entries or the index goes below zero.
    int index = allCodes.length - 1;

    suffixChars = new char[6];
    for (int i = 0; i < suffixChars.length; i++) {
      suffixChars[i] = allCodes[index - i];
    }

    // Example: minWordLength 100 fails the first test and takes 4 and 1, so the first three codes
    // score 4 and the next five score 1.
    if (minWordLength > 150) {
      lowWeight = 10;
      highWeight = 2;
    } else if (minWordLength > 80) {
      lowWeight = 4;
      highWeight = 1;
    } else {
      lowWeight = 1;
      highWeight = 1;
    }
  }

  /**
   * Counts words whose dirty flag is false; accepts uses the count to choose between checking
   * every solution cell and checking only suffix letters.
   */
  private int countUnmarked(PuzzleGrid board) {
    int count = 0;
    GridWord word;

    for (Iterator j = board.getWords().iterator(); j.hasNext();) {
      word = (GridWord) j.next();
      if (!word.dirty) count++;
    }
    return count;
  }

  @Override
  public boolean accepts(GridWord gw, GridWord ignoreWord, PuzzleGrid board) {
    GridSquare[] cells;
    /* is the cell shared with another marked word of the board ? */
    boolean joined;
    GridWord joinedWord;
    boolean isSuffixLetter;

    int unmarked = this.countUnmarked(board);

    int cellIndex = 0;
    GridWord otherWord;
    int cellCount = gw.cells.length;

    int solutionIndex;
    char comparableChar;
    Iterator wordIter;
    outer:
    for (; cellIndex < cellCount; cellIndex++) {
      cells = gw.cells;
      solutionIndex = cells[cellIndex].getSolutionIndex();
      if (solutionIndex != -1) {
        if (unmarked >= 5) {
          comparableChar = cells[cellIndex].getLetter();

          isSuffixLetter = false;
          /* with 5 or more unmarked words only letters from suffixChars are checked */
          for (int ci = 0; ci < suffixChars.length; ci++) {
            if (suffixChars[ci] == comparableChar) {
              isSuffixLetter = true;
              break;
            }
          }
          if (!isSuffixLetter) continue outer;
        }

        // The crossing word runs in the other direction through the same cell.
        if (gw.orientation == Orientation.VERTICAL) {
          joinedWord = cells[cellIndex].getHorizontalWord();
        } else {
          joinedWord = cells[cellIndex].getVerticalWord();
        }
        if (joinedWord == null || joinedWord == ignoreWord) {
          /* no crossing word here, the cell must appear in another marked word */
          joined = false;

          wordIter = board.getWords().iterator();
          while (true) {
            if (wordIter.hasNext()) {
              otherWord = (GridWord) wordIter.next();
              // gw itself, unmarked words and ignoreWord never count as the match.
              if (otherWord == gw) continue;
              if (!otherWord.dirty || otherWord == ignoreWord) continue;

              for (GridSquare cc : otherWord.cells) {
                // Cells match by solution index, not by being the same square object.
                if (solutionIndex == cc.getSolutionIndex()) {
                  joined = true;
                  break;
                }
              }
              if (joined) break;
            } else {
              break;
            }
          }

          if (!joined) {
            return false;
          }
        }
      }
    }

    return true;
  }

  @Override
  public int score(byte b) {
    int ki;
    byte weight;
    int contrast = 0;
    for (ki = 0; ki < codeCount; ki++) {
      if (b == codes[ki]) {
        weight = (ki < 3 ? (byte) lowWeight : (ki < 8 ? (byte) highWeight : 1));
        contrast = weight;
        break;
      }
    }
    return contrast;
  }

  @Override
  public int limit() {
    // Nonzero only once a positive code count has been set.
    return (this.codeCount > 0 ? 10 : 0);
  }

  public void setCodes(byte[] codes) {
    this.codes = codes;
  }
  public void setCodeCount(int codeCount) {
    this.codeCount = codeCount;
  }
}
