package ads.core;

/**
 * Receives the server's answer to a purchase receipt, returned by getReceiptValidator.
 */
public interface ReceiptValidator
{
   /**
    * product names the purchase whose receipt the server answered.
    */
   void onValidated(String product, int result, String details);
}
