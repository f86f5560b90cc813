package ads.core;

/**
 * The host screen engine, returned by getEngine: layout state, redraws, the promo banner, the
 * rating prompt and back navigation.
 */
public interface Engine
{
   ToggleButton getToggleButton();

   /**
    * AndroidEngine answers this with getConfig().isPhone().
    */
   boolean isCompact();

   boolean isResizing();

   void setNeedsRedraw(boolean redraw);

   boolean isNetworkReady();

   boolean isPromptDue();

   void promptRating();

   /**
    * The consent choice made earlier, which ScreenManager applies instead of asking again.
    */
   int getPendingChoice();

   /**
    * AndroidEngine always returns true here, so a BACK the screens leave unhandled reaches the
    * activity.
    */
   boolean isAtRoot();

   boolean canGoBack();

   /**
    * Returns true when the back step was handled.
    */
   boolean goBack();

   boolean handleBack();
}
