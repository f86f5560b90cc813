/*
 * Hook that takes a Scorer and a SampleBuffer, tries placements at x, y, t and reports readiness.
 */
package app.crossword.gen;

public interface BoardCallback {
  public abstract void setScorer(Scorer latentScorer);
  public abstract void attach(SampleBuffer canvas);
  public abstract boolean tryPlace(SampleBuffer c, int x, int y, int t);
  public abstract boolean isReady();

}
