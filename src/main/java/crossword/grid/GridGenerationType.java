/*
 * Grid layout styles; PuzzlePreferences stores them by ordinal, so constant order matters.
 */
package crossword.grid;

public enum GridGenerationType {
   ENGLISH,
   COMPACT,
   ARROW,
   US;
}
