/*
 * Hosts the game in an Android activity. onCreate picks a layout, wires preferences, the platform,
 * analytics, the main view and ads, sizes the game, and shows the start screen if no screen is
 * current. The later lifecycle callbacks pass through to the ScreenManager in game and to the
 * services of the shared Platform.instance, so they rely on onCreate having run. Only the
 * task-root instance sets anything up; any other instance finishes at once, and destroying the
 * root instance ends the process.
 */
package app.activity;

import app.android.AndroidAdController;
import app.android.AndroidPlatform;
import app.android.AndroidServices;
import ads.core.BaseImage;
import ads.core.Config;
import ads.core.Platform;
import app.game.PreferencesManager;
import app.games.GameCatalog;
import app.games.GameHandler;
import app.graphics.KeyCode;
import app.prefs.AndroidPreferencesFactory;
import app.res.Ids;
import app.res.Layouts;
import app.screen.ScreenManager;
import app.storage.PlatformHolder;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.weltevia.androidgraphics.impl.AndroidMainView;
import com.weltevia.androidutil.activity.AndroidAnalytics;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

public abstract class BaseActivity
  extends Activity
  implements ActivityCompat.OnRequestPermissionsResultCallback
{
  /**
   * Must be non-null by the time setupContent returns, because onCreate uses it straight
   * afterwards; initialize is the shown way to set it.
   */
  protected ScreenManager game;
  private AndroidMainView mainView;
  /**
   * Stays null when GameCatalog.handler is GameHandler.AMAZON, so every use checks for null first.
   */
  private BaseImage adController;
  
  /**
   * Requests a TLSv1.2 SSLContext, then lets Google Play services install or update the security
   * provider. Each failure is only printed, so callers carry on whether or not either step
   * succeeded.
   */
  public static void updateSecurityProvider(Context context) {
    try {
      SSLContext.getInstance("TLSv1.2");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    try {
      ProviderInstaller.installIfNeeded(context.getApplicationContext());
    } catch (GooglePlayServicesRepairableException gRE) {
      gRE.printStackTrace();
    } catch (GooglePlayServicesNotAvailableException gNE) {
      gNE.printStackTrace();
    }
  }
  
  public BaseImage getAdController() {
    return adController;
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // mainView is null until onCreate finds it, and it stays null in an instance that is not the
    // task root; the event still reaches the default dispatch either way.
    if (mainView != null) {
      mainView.handleKeyEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }
  
  public boolean isPortrait() {
    return getResources().getConfiguration().orientation == 1;
  }
  
  /**
   * Publishes the handler in the static GameCatalog.handler, which onCreate reads later to decide
   * on ads and which the lifecycle callbacks read again.
   */
  protected void initialize(ScreenManager gameRef, GameHandler gameHandler) {
    game = gameRef;
    GameCatalog.handler = gameHandler;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    System.out.println("FyberRewardVideo: onActivityResult called");
    ((AndroidPlatform)Platform.instance).onActivityResult(requestCode, resultCode, data);
    game.onResume();
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    System.out.println("MainActivity.onConfigurationChanged() called");
    super.onConfigurationChanged(newConfig);
  }
  
  protected abstract void setupContent();
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    java.io.PrintStream out = System.out;
	
    out.println("MainActivity.onCreate() called on: " + this);
    super.onCreate(savedInstanceState);

	    // only the root task instance sets up the game
	    if (!isTaskRoot()) {
	      out.println("MainActivity.onCreate() but not task root");
	      finish();
	      return;
	    }
	    out.println("Memory Class = " + ((ActivityManager)getSystemService("activity")).getMemoryClass());
	    setupContent();
	    // Popup layouts are used only when strict popup checks are on and simple layout is off,
	    // and the cached variant is chosen once the catalog cache is ready; otherwise the main
	    // layout is used.
	    if ((ScreenManager.strictPopupChecks) && (!AndroidMainView.simpleLayout)) {
	      if (GameCatalog.cacheReady) {
	        setContentView(Layouts.popupCached);
	      } else {
	        setContentView(Layouts.popup);
	      }
	    } else {
	      setContentView(Layouts.main);
	    }
	    AndroidPreferencesFactory factory = new AndroidPreferencesFactory(this);
	    PreferencesManager.getInstance().setFactory(factory);
	
	    game.setUserData(this);
	    // The same AndroidPlatform becomes both Platform.instance and PlatformHolder.platform, and
	    // every later lifecycle callback reaches it through Platform.instance.
	    AndroidPlatform platform = new AndroidPlatform(this);
	    Platform.init(platform);
	    PlatformHolder.platform = platform;
	    // The application object need not implement AndroidAnalytics; the failed cast is caught
	    // and analytics are simply left uninitialised.
	    try {
	      ((AndroidAnalytics)getApplication()).initialise(this);
	    } catch (ClassCastException e) {
	      System.out.println("Unable to initialise analytics");
	    }
	    
	    platform.setGameId(GameCatalog.getSelectedGame().id);
	    // findViewById returns null if the chosen layout lacks this id, and init would then fail.
	    mainView = ((AndroidMainView)findViewById(Ids.mainView));
	    
	    mainView.init(game, this);
	    if (GameCatalog.getSelectedGame().fullScreen) {
	      Config config = platform.getConfig();
	      // Large tablets keep their window as it is; every other size gets window flag 1024 plus
	      // the immersive settings.
	      if (config.screenType != Config.DeviceSize.LARGE_TABLET) {
	        getWindow().addFlags(1024);
	        applyImmersiveMode();
	      }
	    }
	    if (GameCatalog.handler != GameHandler.AMAZON) {
	      adController = new AndroidAdController(this);
	    }
    ((AndroidServices)platform.getServices()).setApplication(getApplication());
    Platform.instance.getServices().initialize();
    game.initialize();
    Config config = platform.getConfig();
    // Width and height from the config are passed unchanged in portrait and swapped otherwise.
    if (isPortrait()) {
      game.setSize(config.width, config.height);
    } else {
      game.setSize(config.height, config.width);
    }
    
    HashMap map = GameCatalog.gamesById;
    
    updateSecurityProvider(this);
    // The start screen is shown only when no screen is current yet.
    if (game.getCurrentScreen() == null) {
      game.showStartScreen();
      game.onStartEmpty();
      if ((adController != null) && (GameCatalog.handler == GameHandler.AMAZON)) {
        adController.refresh();
      }
    }
  }
  
  @Override
  public void onDestroy() {
    System.out.println("MainActivity.onDestroy() called on " + this);
    // Every instance disconnects the host context. Only the task root tears down services and ads,
    // and after super.onDestroy it calls System.exit(0), ending the whole process.
    game.getHostContext().disconnect();
    if (isTaskRoot()) {
      if ((Platform.instance != null) && (Platform.instance.getServices() != null)) {
        Platform.instance.getServices().onDestroy();
      }
      if (adController != null) {
        adController.destroy();
        adController = null;
      }
    } else {
      System.out.println("MainActivity.onDestroy() but not task root");
    }
    super.onDestroy();
    if (isTaskRoot()) {
      System.exit(0);
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Keys are offered to the game only while the platform accepts input; code 82 goes to the game
    // as KeyCode.MENU and code 4 as KeyCode.BACK. Keys the game does not consume, and all keys
    // while input is blocked, fall through to the default handling.
    if (Platform.instance.acceptsInput()) {
      if (keyCode == 82) {
        if (game.onKey(KeyCode.MENU)) {
          return true;
        }
      } 
      else if (keyCode == 4) {
        if (game.onKey(KeyCode.BACK)) {
          return true;
        }
      }
      return super.onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onPause() {
    System.out.println("MainActivity.onPause() called on " + this);
    game.onStart();
    Platform.instance.getServices().onPause();
    // An exception from super.onPause() is printed and swallowed; the game and service calls above
    // have already run.
    try {
      super.onPause();
    } catch (Exception e) {
      System.out.println("MainActivity: super.onPause() failed");
    }
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    ((AndroidPlatform)Platform.instance).onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  @Override
  public void onResume() {
    System.out.println("MainActivity.onResume() called on " + this);
    // An exception from super.onResume() is swallowed so that the game and services below still
    // resume.
    try {
      super.onResume();
    } catch (Exception e) {
      System.out.println("MainActivity: super.onResume() failed");
    }
    game.onResume();
    Platform.instance.getServices().onResume();
    // Ads refresh on each resume, but only when a controller exists and the handler is not
    // GameHandler.AMAZON.
    if ((adController != null) && (GameCatalog.handler != GameHandler.AMAZON)) {
      adController.refresh();
    }
  }
  
  @Override
  public void onStart() {
    System.out.println("MainActivity.onStart() called on " + this);
    super.onStart();
    // Services start after the activity has started and, in onStop, stop before it stops.
    Platform.instance.getServices().onStart();
  }
  
  @Override
  public void onStop() {
    System.out.println("MainActivity.onStop() called on " + this);
    Platform.instance.getServices().onStop();
    super.onStop();
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // Immersive settings are reapplied each time the window regains focus.
      applyImmersiveMode();
    }
  }
  
  // hides the system bars; phones and small tablets use different flag sets
  private void applyImmersiveMode() {
    if (GameCatalog.getSelectedGame().fullScreen) {
      Config config = Platform.instance.getConfig();
      // Sizes other than phone and small tablet, such as large tablets, get no visibility flags
      // here.
      if (config.isPhone()) {
        getWindow().getDecorView().setSystemUiVisibility(7942);
      } else 
        if (config.screenType == Config.DeviceSize.SMALL_TABLET) {
        getWindow().getDecorView().setSystemUiVisibility(7428);
      }
    }
  }
}
