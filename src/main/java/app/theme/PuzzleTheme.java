/*
 * Holds int ids for the puzzle screens' texts and menu entries, with two plain setting values
 * placed ahead of them. The ids form a run of 58 consecutive numbers, 436 to 493, declared in the
 * sorted order of their names, with upper-case names before camel-case ones. Nothing here is
 * computed at run time. As static final ints set from literals, they are compile-time constants:
 * Java copies their values into the classes that read them, so renumbering an id only reaches
 * those classes once they are rebuilt.
 */
package app.theme;

/**
 * Ids of the puzzle screens' strings and menu entries; indices into the string table, like
 * ads.core.LanguageIds. ERROR_LIMIT and DEFAULT_MODE are plain numbers, not string ids.
 */
public abstract class PuzzleTheme
{
   /**
    * Target difficulty a word puzzle reports as its error count; preferences.targetDifficulty
    * defaults to 1 as well.
    */
   public static final int ERROR_LIMIT = 1;

   /**
    * Mode a puzzle starts in when nothing else is chosen; advanced mode is 1.
    */
   public static final int DEFAULT_MODE = 0;

   /**
    * The run of ids starts here at 436, and each following name takes the next number, so an id
    * equals 436 plus its position in the list.
    */
   public static final int CHECK_CONNECTION = 436;
   public static final int DICTIONARY = 437;
   public static final int DOWNLOADING = 438;
   public static final int ERROR_TITLE = 439;
   public static final int LABEL_LANGUAGE = 440;
   public static final int LABEL_LEVEL = 441;
   public static final int LABEL_SCORE = 442;
   public static final int LOAD_FAILED = 443;
   public static final int NO_NETWORK = 444;
   public static final int SELECT_DICTIONARY = 445;
   public static final int SEPARATE_COUNTRY_LISTS = 446;
   public static final int TRY_AGAIN_LATER = 447;
   public static final int USE_DEFAULT_DICTIONARY = 448;
   /**
    * The 13 upper-case names above take 436 to 448, so the camel-case names start at 436 + 13 =
    * 449.
    */
   public static final int actionId = 449;
   public static final int categoryLabel = 450;
   public static final int check = 451;
   public static final int checkCoinsTitle = 452;
   public static final int checkInsert = 453;
   public static final int checkPriceTitle = 454;
   public static final int clearId = 455;
   public static final int clearWrong = 456;
   public static final int cluesInsert = 457;
   public static final int emptyListMessage = 458;
   public static final int enterLetterInsert = 459;
   public static final int errorNoSites = 460;
   public static final int exitConfirmText = 461;
   public static final int exitId = 462;
   public static final int extraId = 463;
   public static final int firstAid = 464;
   public static final int givenLettersLabel = 465;
   public static final int gridNumbersSizeLabel = 466;
   public static final int gridSizeTitle = 467;
   public static final int labelCurrent = 468;
   public static final int labelName = 469;
   public static final int labelOther = 470;
   public static final int labelRemote = 471;
   public static final int leadInsert = 472;
   public static final int messageDownloading = 473;
   public static final int messageLoading = 474;
   public static final int middleInsert = 475;
   public static final int noAnswerMessage = 476;
   public static final int noResultsMessage = 477;
   public static final int noWordSelected = 478;
   public static final int numOfCols = 479;
   public static final int numOfRows = 480;
   public static final int offlineMessage = 481;
   public static final int progressText = 482;
   public static final int solveId = 483;
   public static final int statLabel = 484;
   public static final int sweep = 485;
   public static final int titleDictionaries = 486;
   public static final int trailInsert = 487;
   public static final int undoSweep = 488;
   public static final int wordDifficultyLabel = 489;
   public static final int wordHintCoinsTitle = 490;
   public static final int wordHintId = 491;
   public static final int wordHintPriceTitle = 492;
   /**
    * The last id is 436 + 57 = 493; an id added after it would take 494 and keep the run without
    * gaps.
    */
   public static final int wrongLanguage = 493;
}
