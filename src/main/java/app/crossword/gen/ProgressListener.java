/*
 * Receives progress updates from a running job as one int percentage.
 */
package app.crossword.gen;

public interface ProgressListener {
  public void onProgress(int percent);
}
