package ads.core;

/**
 * Online leaderboards, returned by getScoreBoard.
 */
public interface ScoreBoard
{
   /**
    * Registers a game view with the leaderboard service.
    */
   void register(Object view);
}
