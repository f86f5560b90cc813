/*
 * The ids run from 494 to 515 without gaps, in alphabetical order of their names, and CoreIds goes
 * on at 516, so a label added here cannot take the next number without clashing with
 * CoreIds.backgroundTexture.
 */
package ads.core;

/**
 * Ids of the labels of a study item's details and statistics; indices into the string table, like
 * LanguageIds.
 */
public abstract class Strings
{
   /**
    * The first id of this range; the one below it belongs to another table.
    */
   public static final int COINS = 494;
   public static final int COUNT_PENDING = 495;
   public static final int CREATED = 496;
   public static final int ESTIMATED_TIME = 497;
   public static final int GAME = 498;
   public static final int LAST_PLAYED = 499;
   public static final int LESSON = 500;
   public static final int LEVEL = 501;
   public static final int MODE = 502;
   public static final int MODE_ALTERNATE = 503;
   public static final int MODE_NORMAL = 504;
   public static final int NEVER = 505;
   public static final int NUMBER = 506;
   public static final int PACK = 507;
   public static final int PENALTY_TIME = 508;
   public static final int PROGRESS = 509;
   public static final int PRONUNCIATION = 510;
   public static final int RESULT = 511;
   public static final int SCORE = 512;
   public static final int SLOT = 513;
   public static final int SOURCE = 514;
   /**
    * The last id of this range; 516 is CoreIds' first.
    */
   public static final int WORD_SCORE = 515;
}
