/*
 * One cell of a crossword grid: its position and square type, the solution letter and answer text,
 * the player's entered letter, and the across and down words that pass through it. In arrow grids
 * a CLUE square also holds up to two words whose clues it shows; linkWord fills these two slots
 * and removeFromWord empties them, turning the square BLACK once both are gone. setSolution
 * supplies the answer, setUserLetter records the player's entry, and setGivenToUser uses both to
 * reveal a square. Transient fields such as letterOptions, alphabet, highlighted and flags are not
 * kept when the square is serialized.
 */
package crossword.grid;

import java.io.Serializable;

import app.lang.Language;

public class GridSquare implements Serializable {
   private int clueNumber;
   private String numberLabel;
   /**
    * When set, the player's letter text is taken from this array by index instead of being encoded
    * through the language.
    */
   private transient String[] letterOptions;
   private String answer;
   private transient Language alphabet;
   private transient boolean highlighted;
   private boolean selected;
   private int number;
   private boolean givenToUser;
   public transient boolean dirty;
   private transient byte flags;
   private char letter;
   private int userLetterIndex;
   private int solutionIndex;
   private String userLetter;
   private boolean valid;
   private GridWord verticalNeighbour;
   private GridWord horizontalNeighbour;
   public SquareType type;
   public int column;
   public int row;
   private GridWord verticalWord;
   private GridWord horizontalWord;

   public GridSquare(int x, int y, SquareType type, Language lang) {
      // -1 in both index fields means no solution and no player letter yet.
      this.solutionIndex = -1;
      this.userLetterIndex = -1;
      this.column = x;
      this.row = y;
      this.type = type;
      this.alphabet = lang;
   }

   private void linkHorizontal(GridWord word) {
      this.horizontalNeighbour = word;
      word.arrowGridClueX = this.column;
      word.arrowGridClueY = this.row;
   }

   private void linkVertical(GridWord word) {
      this.verticalNeighbour = word;
      word.arrowGridClueX = this.column;
      word.arrowGridClueY = this.row;
   }

   public final void setHorizontalWord(GridWord v) {
      this.horizontalWord = v;
   }

   public void setHighlighted(boolean flag) {
      this.highlighted = flag;
   }

   public final void setSelected(boolean flag) {
      this.selected = flag;
   }

   /**
    * Index -1 clears the entry; otherwise the text comes from letterOptions[index] if present,
    * else from the encoded letter turned into a character by the language.
    */
   public void setUserLetter(int index, char encodedLetter) {
      this.userLetterIndex = index;
      if (index == -1) {
         this.userLetter = null;
      } else {
         if (this.letterOptions != null) {
            this.userLetter = this.letterOptions[index];
         } else {
            this.userLetter = new StringBuffer().append(this.alphabet.encodeLetter(encodedLetter)).toString();
         }

      }
   }

   public final void setVerticalWord(GridWord v) {
      this.verticalWord = v;
   }

   public byte getFlags() {
      return this.flags;
   }

   public final char getLetter() {
      return this.letter;
   }

   public final String getAnswer() {
      return this.answer;
   }

   public int getSolutionIndex() {
      return this.solutionIndex;
   }

   public GridWord getHorizontalNeighbour() {
      return this.horizontalNeighbour;
   }

   public GridWord getVerticalNeighbour() {
      return this.verticalNeighbour;
   }

   public int getNumber() {
      return this.number;
   }

   /**
    * Shows the player's letter, falling back to the clue number label, which stays null until
    * setNumber runs.
    */
   public final String getText() {
      return this.userLetter == null ? this.numberLabel : this.userLetter;
   }

   public final GridWord getHorizontalWord() {
      return this.horizontalWord;
   }

   public final String getUserText() {
      return this.userLetter;
   }

   public int getUserLetter() {
      return this.userLetterIndex;
   }

   public final GridWord getVerticalWord() {
      return this.verticalWord;
   }

   public final boolean isGivenToUser() {
      return this.givenToUser;
   }

   public boolean isHighlighted() {
      return this.highlighted;
   }

   /**
    * True when either crossing word is INVALID; a missing word counts as not invalid.
    */
   public final boolean isIncorrect() {
      return (this.verticalWord == null || this.verticalWord.state != Validity.INVALID) && (this.horizontalWord == null || this.horizontalWord.state != Validity.INVALID) ? false : true;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   /**
    * Tests the vertical slot first; if the word sat in the horizontal slot, the vertical word
    * moves up so a single remaining word always sits in the horizontal slot.
    */
   public void removeFromWord(GridWord word) {
      if (this.verticalNeighbour == word) {
         this.verticalNeighbour = null;
      } else if (this.horizontalNeighbour == word) {
         this.horizontalNeighbour = this.verticalNeighbour;
         this.verticalNeighbour = null;
      }

      // The word's clue position is reset to -1 even if this square held neither slot for it.
      word.arrowGridClueX = -1;
      word.arrowGridClueY = -1;

      // A clue square with no words left becomes a plain black square.
      if (this.horizontalNeighbour == null && this.verticalNeighbour == null) {
         this.type = SquareType.BLACK;
      }

   }

   public final void setSolution(int index, byte flags, char encodedLetter, String answer) {
      this.solutionIndex = index;
      this.flags = flags;
      this.letter = encodedLetter;
      this.answer = answer;
   }

   public void setFlags(byte b) {
      this.flags = b;
   }

   public final void resetSolution(int index, byte flag) {
      this.solutionIndex = index;
      this.flags = flag;
   }

   @Override
   public String toString() {
      return "GridSquare [x=" + this.column + ", y=" + this.row + ", gridType=" + this.type + ", actualLetterAsString=" + this.answer + ", selected=" + this.selected + ", userLetterIndex=" + this.userLetterIndex + ", clueNumber=" + this.clueNumber + ", userSelectedLetterAsString=" + this.userLetter + ", horizontalWord=" + this.horizontalWord + ", verticalWord=" + this.verticalWord + ", givenToUser=" + this.givenToUser + ", valid=" + this.valid + "]";
   }

   /**
    * Marks the square as a clue; relinking the word already in the horizontal slot just refreshes
    * that word's clue coordinates.
    */
   public void linkWord(GridWord word) {
      this.type = SquareType.CLUE;
      if (this.horizontalNeighbour == null || this.horizontalNeighbour == word) {
         this.linkHorizontal(word);
         return;
      }

      // the word that starts first (top-most, then left-most) stays in the horizontal slot
      int wordY = word.y;
      GridWord horizontal = this.horizontalNeighbour;
      // Example: horizontal word at x=4, y=2 and new word at x=1, y=2; same y and 1 < 4, so the
      // old word moves to the vertical slot. A third word simply replaces the vertical one.
      if (wordY < horizontal.y || wordY == horizontal.y && word.x < horizontal.x) {
         this.linkVertical(horizontal);
         this.linkHorizontal(word);
         return;
      }

      this.linkVertical(word);
   }

   /**
    * Keeps the player's entry, number and clue slots; solutionIndex becomes 0 here, while the
    * constructor sets -1.
    */
   public void clear() {
      this.type = SquareType.EMPTY;
      this.flags = 0;
      this.letter = 0;
      this.answer = null;
      this.horizontalWord = null;
      this.verticalWord = null;
      this.solutionIndex = 0;
   }

   /**
    * The label is one-based: n = 0 shows "1".
    */
   public final void setNumber(int n) {
      this.number = n;
      this.numberLabel = new StringBuffer().append(n + 1).toString();
   }

   /**
    * Copies the solution index and letter into the player's entry unless they already match, so
    * setSolution must have run first.
    */
   public final void setGivenToUser(boolean flag) {
      this.givenToUser = flag;
      if (this.givenToUser && this.userLetterIndex != this.solutionIndex) {
         this.setUserLetter(this.solutionIndex, this.letter);
      }

   }
}
