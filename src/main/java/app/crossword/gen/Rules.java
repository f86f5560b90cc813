/*
 * Contract for a rule set: initialised from a grid, it checks an int value, compares two grids,
 * and exposes its grid, buffer and hooks.
 */
package app.crossword.gen;

import crossword.grid.PuzzleGrid;

public interface Rules {

  boolean isAllowed(PuzzleGrid playBoard, int sc);

  public void init(PuzzleGrid playBoard);

  boolean canSwap(PuzzleGrid playBoard, PuzzleGrid playBoard2);

  PuzzleGrid getBoard();

  public Buffer getBuffer();
  void setMutator(PuzzleEngine mutator);
  void setProgressListener(ProgressListener stl);
}
