package navigation;

/**
 * Navigation targets of the codeword screen.
 */
public abstract class Navigation
{
   /**
    * Screen numbers (main, options and the codeword game, which takes Codeword's catalog id) and
    * popup transitions. These are not string ids.
    */
   public static abstract class ScreenIds
   {
      public static final int main = 1;
      public static final int options = 2;
      public static final int codeword = 3;
      /**
       * Popup transitions reuse 1 and 2, but they are not screen numbers.
       */
      public static final int popupShow = 1;
      public static final int popupHide = 2;
   }
}
