package ui;

/**
 * Resource ids of the puzzle settings (app.selbefen.PuzzleSettings).
 */
public abstract class UiResources
{
   /**
    * Labels of the puzzle settings; indices into the string table, like ads.core.LanguageIds.
    */
   public static abstract class ScreenIds
   {
      /**
       * These are compile-time constants, unlike ScreenConstants.ScreenIds, so they hold without
       * any load step. They must stay clear of the tutorial's 529 to 552.
       */
      public static final int confirmLetterReplaceLabel = 524;
      public static final int formerGeneratorLabel = 525;
      public static final int showNumbersLabel = 526;
      public static final int useCursorLabel = 527;
   }
}
