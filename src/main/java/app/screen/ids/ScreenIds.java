package app.screen.ids;

/**
 * Ids of the word puzzle screen: its screen number and variant, and the string id of the message
 * for a cell that can't be edited (an index into the string table, like ads.core.LanguageIds).
 */
public abstract class ScreenIds
{
   public static final int WORD_GRID = 1;
   public static final int WORD_GRID_ALT = 2;
   /**
    * This is an index into the string table, not a screen number like the two above.
    */
   public static final int NOT_EDITABLE = 528;
}
