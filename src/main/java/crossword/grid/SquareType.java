/*
 * Square kinds; GridPrinter draws them as #, ?, =, letter, *.
 */
package crossword.grid;

public enum SquareType {
   BLACK,
   EMPTY,
   EDGE,
   LETTER,
   CLUE;
}
