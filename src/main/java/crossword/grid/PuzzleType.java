/*
 * Puzzle kinds as plain constants, with no data or behaviour.
 */
package crossword.grid;

public enum PuzzleType {
   CODEWORD,
   WORD_SEARCH,
   WORD_PUZZLE,
   NUMBER_PUZZLE,
   CROSSWORD,
   JIGSAW;
}
