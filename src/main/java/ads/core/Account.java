package ads.core;

/**
 * The player's store account, returned by getAccount.
 */
public interface Account
{
   boolean isPaid();

   boolean isSubscribed();

   /**
    * The id of the supporter subscription offered in SupporterPanel.
    */
   String getProductId();

   boolean hasFairChoice();

   void acceptFairChoice();
}
