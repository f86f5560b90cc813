package ads.core;

/**
 * Ids of the grid game's menu entries and labels; indices into the string table, like LanguageIds.
 * The menu ids double as labels, so each is distinct from every other string id.
 */
public abstract class CoreIds
{
   /**
    * These carry on from Strings.WORD_SCORE (515), so a new string id must not take 516 to 523.
    */
   public static final int backgroundTexture = 516;
   public static final int checkId = 517;
   public static final int customText = 518;
   public static final int gridText = 519;
   public static final int hintId = 520;
   public static final int menuPageId = 521;
   public static final int optionPageId = 522;
   public static final int undoId = 523;
}
