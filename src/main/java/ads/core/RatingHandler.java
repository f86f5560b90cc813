package ads.core;

/**
 * Store rating and in-app review, returned by getRatingHandler.
 */
public interface RatingHandler
{
   /**
    * Opens the store page for rating, after the player agreed in the app's own prompt.
    */
   void openRating(String title, String message);

   /**
    * May show the host's review prompt over the given screen.
    */
   void offer(Object screen);
}
