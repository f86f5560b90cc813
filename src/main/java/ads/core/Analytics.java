package ads.core;

/**
 * Usage tracking, returned by getAnalytics. An event with parameters is built with createEvent,
 * filled with setParam and setNumber, and sent with sendEvent.
 */
public interface Analytics
{
   /**
    * The event is typed Object, so it is only good for setParam, setNumber and sendEvent of the
    * same Analytics.
    */
   Object createEvent();

   void setParam(Object event, String key, String value);

   void setNumber(Object event, String key, int value);

   void sendEvent(Object event, String name);

   void trackEvent(String name);

   void logEvent(String category, String action);

   void trackError(String name, String details);

   void trackScreen(String name);

   /**
    * Sets a user property that is sent with every later event.
    */
   void setProperty(String name, String value);

   void logCurrency(String category, String reason, int amount);
}
