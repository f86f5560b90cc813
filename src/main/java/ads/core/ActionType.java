package ads.core;

/**
 * What dispatchAction asks the host to do. The values array carries the arguments: the URL for
 * FOLLOW_URL; for E_MAIL the address, the subject and, when given, the body.
 */
public enum ActionType
{
   FOLLOW_URL,
   E_MAIL,
   /**
    * AndroidEngine.promptRating sends this with an empty values array, since rating takes no
    * arguments.
    */
   RATE_APP,
   SHARE_SCREEN
}
