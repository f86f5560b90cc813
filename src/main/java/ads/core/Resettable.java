package ads.core;

import app.quiz.RankedEntry;

/**
 * Receives the saved game the player picked from a list of saved games, to be loaded in place of
 * the current one.
 */
public interface Resettable
{
   /**
    * The current game is dropped for entry's, not merged with it.
    */
   void onGameSelected(RankedEntry entry);
}
