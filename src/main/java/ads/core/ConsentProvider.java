package ads.core;

/**
 * The privacy consent dialog, returned by getConsentProvider when hasConsentManager is true.
 */
public interface ConsentProvider
{
   boolean isPrivacyOptionsRequired();

   void showPrivacyOptions();
}
