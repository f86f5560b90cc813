package ads.core;

import java.util.ArrayList;

import assets.Asset;
import app.graphics.Color;
import app.graphics.Image;
import app.graphics.Paint;

/**
 * Platform services held in Platform.instance: strings, images, storage, scheduling, connectivity
 * and billing.
 */
public interface ImageFactory
{
   OsType getOsType();

   Paint createPaint();

   Color createColor(int a, int r, int g, int b);

   boolean isOnline();

   void addConnectionListener(Focusable f);

   void setOrientation(int mask);

   long now();

   int getBuildNumber();

   String getVersion();

   Storage getStorage();

   String getString(int id);

   void flush();

   String readSetting(String name);

   Image createImage(Object ibits, int w, int h);

   Image loadImage(String path, int w, int h);

   Asset loadAsset(String name);

   boolean dispatchAction(Object from, ActionType type, String[] values);

   String getDeviceName();

   String getCountryCode();

   /**
    * The device language, for example "en" or "fr_CA".
    */
   String getLanguageCode();

   boolean isSupported();

   boolean isReady();

   ArrayList getPendingItems();

   Config getConfig();

   /**
    * PurchaseManager posts every listener callback through this runner.
    */
   TaskRunner getTaskRunner();

   /**
    * The delay is in milliseconds. The returned handle cancels the task.
    */
   TaskHandle scheduleOnce(Ticker t, int ms, boolean order);

   /**
    * Calls tick every ms milliseconds until the returned handle is cancelled.
    */
   TaskHandle scheduleRepeating(Ticker t, int ms, boolean order);

   String getUserId();

   boolean isLicensed();

   boolean checkLicense(String key, String signature);

   PurchaseManager getAccount();

   PreferenceKey getBilling();

   String translate(String text);

   /**
    * Font names offered in the settings after the default entry.
    */
   ArrayList getAvailableFonts();

   boolean fileExists(String folder, String name);

   /**
    * Undoes URL encoding.
    */
   String decodeUrl(String text);

   void setVariant(int variant);

   /**
    * Called when a dictionary load starts or fails while no game is selected.
    */
   void handleNoSelectedGame();

   void prepareSystem();

   /**
    * The activity passes the menu and back keys to the game only while this is true.
    */
   boolean acceptsInput();

   /**
    * Called by a screen once its layout, with the promo banner, is built.
    */
   void attachScreen(Object screen);

   Services getServices();

   Engine getEngine();

   Analytics getAnalytics();

   SharedSettings getSettings();

   ReceiptValidator getReceiptValidator();

   boolean hasConsentManager();

   ConsentProvider getConsentProvider();

   RatingHandler getRatingHandler();

   ScoreBoard getScoreBoard();
}
