package app.crossword.gen;

/**
 * Hooks that let a caller attach a canvas, set a scorer and place cells on it.
 */
public interface BoardCallback {
  public abstract void setScorer(Evaluator latentScorer);
  public abstract void attach(Canvas canvas);
  public abstract boolean tryPlace(Canvas c, int x, int y, int t);
  public abstract boolean isReady();

}
