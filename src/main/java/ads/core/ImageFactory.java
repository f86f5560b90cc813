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
   OsType getPlatform();

   Paint createLabel();

   Color createColor(int a, int r, int g, int b);

   boolean isConnected();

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

   boolean isSupported();

   boolean isReady();

   ArrayList getPendingItems();

   Config getScreenMetrics();

   /**
    * PurchaseManager posts every listener callback through this runner.
    */
   TaskRunner getTaskRunner();

   /**
    * The delay is in milliseconds. The returned handle cancels the task.
    */
   TaskHandle scheduleOnce(ConsentState cs, int ms, boolean order);

   TaskHandle scheduleRepeating(ConsentState cs, int ms, boolean order);

   String getUserId();

   boolean isLicensed();

   boolean checkLicense(String key, String signature);

   PurchaseManager getPurchaseManager();

   PreferenceKey getBilling();

   String translate(String text);
}
