/*
 * Receives a loaded puzzle outcome and each text the player submits.
 */
package app.game.view;

public interface AnswerListener {
    public void onPuzzleLoaded(SearchOutcome puzzle);

    public void onTextSubmitted(String s);
}
