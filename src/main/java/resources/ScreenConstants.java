package resources;

/**
 * Text ids of the codeword tutorial. load() sets them before the game screen initializes.
 */
public abstract class ScreenConstants
{
   /**
    * Ids of the tutorial's text parts; indices into the string table, like ads.core.LanguageIds.
    * They stay 0 (no string) until load() runs.
    */
   public static abstract class ScreenIds
   {
      /**
       * These are not final because load() assigns them. A read before load() gets 0.
       */
      public static int startFirstPart;
      public static int startSecondPart;
      public static int startThirdPart;
      public static int introFirstPart;
      public static int introSecondPart;
      public static int introThirdPart;
      public static int lettersFirstPart;
      public static int lettersSecondPart;
      public static int rowCheckFirstPart;
      public static int rowCheckSecondPart;
      public static int cluesFirstPart;
      public static int cluesSecondPart;
      public static int enterLetterFirstPart;
      public static int enterLetterAlternateFirstPart;
      public static int enterLetterSecondPart;
      public static int enterLetterThirdPart;
      public static int wordCheckText;
      public static int checkWordFirstPart;
      public static int checkWordSecondPart;
      public static int solveFirstPart;
      public static int solveSecondPart;
      public static int solveThirdPart;
      public static int correctFirstPart;
      public static int correctSecondPart;
   }

   /**
    * Points the tutorial text ids at their entries in the string table.
    */
   public static void load()
   {
      // The ids run 529 to 552 in field order, one string each, so a new text part needs a new
      // index and every later id moves. UiResources.ScreenIds uses 524 to 527, below this range.
      ScreenIds.startFirstPart = 529;
      ScreenIds.startSecondPart = 530;
      ScreenIds.startThirdPart = 531;
      ScreenIds.introFirstPart = 532;
      ScreenIds.introSecondPart = 533;
      ScreenIds.introThirdPart = 534;
      ScreenIds.lettersFirstPart = 535;
      ScreenIds.lettersSecondPart = 536;
      ScreenIds.rowCheckFirstPart = 537;
      ScreenIds.rowCheckSecondPart = 538;
      ScreenIds.cluesFirstPart = 539;
      ScreenIds.cluesSecondPart = 540;
      ScreenIds.enterLetterFirstPart = 541;
      // The alternate first part has its own id between the first and second part, so screens can
      // pick either opening.
      ScreenIds.enterLetterAlternateFirstPart = 542;
      ScreenIds.enterLetterSecondPart = 543;
      ScreenIds.enterLetterThirdPart = 544;
      ScreenIds.wordCheckText = 545;
      ScreenIds.checkWordFirstPart = 546;
      ScreenIds.checkWordSecondPart = 547;
      ScreenIds.solveFirstPart = 548;
      ScreenIds.solveSecondPart = 549;
      ScreenIds.solveThirdPart = 550;
      ScreenIds.correctFirstPart = 551;
      ScreenIds.correctSecondPart = 552;
   }
}
