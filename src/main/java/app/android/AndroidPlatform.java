package app.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import ads.core.ActionType;
import ads.core.Analytics;
import ads.core.BasePlatformServices;
import ads.core.Config;
import ads.core.ConsentProvider;
import ads.core.Engine;
import ads.core.Focusable;
import ads.core.OsType;
import ads.core.PreferenceKey;
import ads.core.PurchaseManager;
import ads.core.RatingHandler;
import ads.core.ReceiptValidator;
import ads.core.ScoreBoard;
import ads.core.Services;
import ads.core.SharedSettings;
import ads.core.Storage;
import ads.core.TaskHandle;
import ads.core.TaskRunner;
import ads.core.Ticker;
import app.game.PreferencesManager;
import app.games.GameCatalog;
import app.graphics.Color;
import app.graphics.Image;
import app.graphics.Paint;
import app.lifecycle.CmpConsentProvider;
import app.storage.ByteSource;
import app.storage.EventLogger;
import app.storage.Handle;
import app.storage.LocaleLoader;
import app.storage.Named;
import app.storage.Settings;
import app.storage.StorageState;
import assets.Asset;
import billing.StandInBilling;

import com.weltevia.admob.AdsManager;
import com.weltevia.androidutil.activity.AndroidAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * The platform on Android, for one activity: the services behind Platform.instance and the files
 * behind PlatformHolder.platform. Images, strings and built-in files come from the APK's assets;
 * timers and the task runner run on the main looper.
 * The store billing is the billing stand-in (billing.StandInBilling), made here where a store
 * adapter would be. The ad service (getBilling) and the shared settings are made on first use.
 * The rating and leaderboard services are not made here: those getters answer null until the
 * issues that write them hand them in.
 */
public class AndroidPlatform extends BasePlatformServices implements app.storage.Platform {
    private Activity activity;
    private Handler handler;
    private AndroidServices services;
    private AndroidStorage storage;
    private Analytics analytics;
    private Config config;
    private String[] strings;
    private boolean loadingStrings;
    private int gameId;
    private TaskRunner taskRunner;
    private Engine engine;
    private SharedSettings settings;
    private PreferenceKey billing;
    private ReceiptValidator receiptValidator;
    private ConsentProvider consentProvider;
    private RatingHandler ratingHandler;
    private ScoreBoard scoreBoard;
    private PurchaseManager purchaseManager;

    public AndroidPlatform(Activity activity) {
        this.activity = activity;
        // Bound to the main looper whatever thread builds the platform, so timers and posted tasks
        // always run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.services = new AndroidServices(this);
        this.storage = new AndroidStorage(activity.getSharedPreferences("platform", Context.MODE_PRIVATE));
        this.purchaseManager = new StandInBilling();
        // Initialised before it is also kept as the receipt validator.
        this.purchaseManager.init();
        this.receiptValidator = this.purchaseManager;
        this.consentProvider = new CmpConsentProvider(activity);
        this.taskRunner = new TaskRunner() {
            public void run(Runnable r) {
                // On the main thread the task runs at once, before run returns. From any other
                // thread it is only queued, so the caller cannot count on it having run.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    r.run();
                } else {
                    AndroidPlatform.this.handler.post(r);
                }
            }
        };
    }

    /**
     * A timer on the main looper; cancelling removes it, and a repeating one is not posted again
     * after a tick that cancelled it.
     */
    private class Timer implements Runnable, TaskHandle {
        private Ticker ticker;
        private int ms;
        private boolean repeating;
        /**
         * Volatile because cancel may come from another thread while run reads the flag on the
         * main looper.
         */
        private volatile boolean cancelled;

        Timer(Ticker ticker, int ms, boolean repeating) {
            this.ticker = ticker;
            this.ms = ms;
            this.repeating = repeating;
        }

        public void run() {
            if (this.cancelled) {
                return;
            }
            this.ticker.tick();
            // Checked again after the tick, because the tick may cancel its own timer.
            // removeCallbacks has then found nothing pending, and without this check the timer
            // would post itself once more.
            if (this.repeating && !this.cancelled) {
                AndroidPlatform.this.handler.postDelayed(this, this.ms);
            }
        }

        public void cancel() {
            this.cancelled = true;
            // Removes a pending post. The flag covers a run that is already under way.
            AndroidPlatform.this.handler.removeCallbacks(this);
        }
    }

    /**
     * The id of the game the activity runs; handleNoSelectedGame selects it again.
     */
    public void setGameId(int id) {
        this.gameId = id;
    }

    /**
     * No service of this layer starts an activity for a result; the services that do are handed
     * in by their issues.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logged; nothing here waits for a result.
        System.out.println("AndroidPlatform: activity result " + resultCode + " for request " + requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("AndroidPlatform: " + permissions.length + " permission results for request " + requestCode);
    }

    public Services getServices() {
        return this.services;
    }

    /**
     * Menu and back keys reach the game only while the activity is resumed.
     */
    public boolean acceptsInput() {
        return this.services.isResumed() && !this.activity.isFinishing();
    }

    /**
     * Screens that attach themselves hear when the app goes online or offline.
     */
    public void attachScreen(Object screen) {
        if (screen instanceof Focusable) {
            this.services.addScreen((Focusable)screen);
        }
    }

    public OsType getOsType() {
        return OsType.ANDROID;
    }

    public boolean hasNetwork() {
        ConnectivityManager manager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The device language alone, for example "en".
     */
    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * mask is one of Android's ActivityInfo.SCREEN_ORIENTATION_ values.
     */
    public void setOrientation(int mask) {
        this.activity.setRequestedOrientation(mask);
    }

    private PackageInfo getPackageInfo() {
        try {
            return this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getBuildNumber() {
        PackageInfo info = this.getPackageInfo();
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public String getVersion() {
        PackageInfo info = this.getPackageInfo();
        return info == null ? null : info.versionName;
    }

    /**
     * Made once and kept in the platform's store.
     */
    public String getUserId() {
        // The first call stores a random UUID under user_id, and later calls read that stored
        // value back.
        String id = this.storage.get("user_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            this.storage.put("user_id", id);
        }
        return id;
    }

    /**
     * The screen as the app sees it held upright: width is the short side and height the long
     * one; BaseActivity swaps them in landscape. Measured on the first call.
     */
    public Config getConfig() {
        if (this.config == null) {
            DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
            Config c = new Config();
            // A 1080 by 2340 screen at density 2.75 gives width 1080, height 2340, widthDp 393 and
            // heightDp 851.
            c.width = Math.min(metrics.widthPixels, metrics.heightPixels);
            c.height = Math.max(metrics.widthPixels, metrics.heightPixels);
            c.density = metrics.density;
            c.densityDpi = metrics.densityDpi;
            c.widthDp = Math.round(c.width / metrics.density);
            c.heightDp = Math.round(c.height / metrics.density);
            // Config counts in pixels per dp: 160 dpi is 1.
            c.xdpi = metrics.xdpi / 160f;
            // 440 dpi gives 2.75.
            c.ydpi = metrics.ydpi / 160f;
            // Stored before computeScreenType runs, so a getConfig call made from it gets this
            // config instead of measuring again.
            this.config = c;
            c.computeScreenType();
        }
        return this.config;
    }

    public Paint createPaint() {
        return new AndroidPaint();
    }

    public Color createColor(int a, int r, int g, int b) {
        return new Color(a, r, g, b);
    }

    public ArrayList getAvailableFonts() {
        return AndroidPaint.getFontNames();
    }

    /**
     * An asset image scaled to width by height; a size of -1 keeps the image's aspect ratio. A
     * missing or unreadable image gives a blank placeholder of the size asked.
     */
    public Image loadImage(String path, int w, int h) {
        // A null path gives null, not a placeholder.
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = this.activity.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // decodeStream answers null for data it cannot decode, so both failures end in the
            // placeholder below.
            bitmap = null;
        } finally {
            // Runs on every path; close skips null when open threw.
            close(in);
        }
        if (bitmap == null) {
            System.out.println("AndroidPlatform: no image " + path);
            return AndroidImage.placeholder(w, h);
        }
        return new AndroidImage(AndroidImage.scale(bitmap, w, h));
    }

    /**
     * An image from an Image, an Android Bitmap or the bytes of an image file, scaled as
     * loadImage does; null for anything else.
     */
    public Image createImage(Object ibits, int w, int h) {
        Bitmap bitmap = null;
        if (ibits instanceof AndroidImage) {
            bitmap = ((AndroidImage)ibits).getBitmap();
        } else if (ibits instanceof Bitmap) {
            bitmap = (Bitmap)ibits;
        } else if (ibits instanceof byte[]) {
            byte[] bytes = (byte[])ibits;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        // Undecodable bytes and any other kind of object both give null.
        return bitmap == null ? null : new AndroidImage(AndroidImage.scale(bitmap, w, h));
    }

    /**
     * assets.Asset declares nothing to read yet, so there is nothing to load into.
     */
    public Asset loadAsset(String name) {
        return null;
    }

    /**
     * Images live at the root of the assets, so for "drawables" the name is the image path as
     * loadImage takes it; any other folder is an asset folder.
     */
    public boolean fileExists(String folder, String name) {
        // Folder "sounds" with name "a.ogg" opens "sounds/a.ogg"; folder "drawables" with name
        // "b.png" opens "b.png".
        String path = "drawables".equals(folder) ? name : folder + "/" + name;
        InputStream in = null;
        try {
            in = this.activity.getAssets().open(path);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * The string with this id in the interface language, or null for an id past the table or
     * while the table cannot be loaded.
     */
    public String getString(int id) {
        String[] table = this.getStrings();
        // Negative ids give null too.
        if (table == null || id < 0 || id >= table.length) {
            return null;
        }
        return table[id];
    }

    /**
     * Loads the table for the selected game on first use.
     */
    private synchronized String[] getStrings() {
        // The flag stops a nested load. Code that setVariant runs and that asks for a string on
        // this thread enters again (the lock is reentrant) and gets the current table, possibly
        // null, instead of starting another load.
        if (this.strings == null && !this.loadingStrings) {
            // Tries once to select the game again. If there is still none, the table stays null
            // and the next call tries again.
            if (GameCatalog.getSelectedGame() == null) {
                this.handleNoSelectedGame();
            }
            if (GameCatalog.getSelectedGame() != null) {
                this.setVariant(GameCatalog.getSelectedGame().id);
            }
        }
        return this.strings;
    }

    /**
     * Called when the interface language or the game's variant changed: loads the table again.
     * A call from the language code that a load runs is ignored, as that load goes on.
     */
    public synchronized void setVariant(int variant) {
        // A call made during a load on this thread is dropped; calls from other threads wait for
        // the lock.
        if (this.loadingStrings) {
            return;
        }
        this.loadingStrings = true;
        try {
            this.strings = new LocaleLoader().setupLanguage(variant);
        } finally {
            this.loadingStrings = false;
        }
    }

    /**
     * The string table is indexed by id only, so free text has no translation and comes back
     * as it is.
     */
    public String translate(String text) {
        return text;
    }

    /**
     * Loads the string table and measures the screen before the first screen is built.
     */
    public void prepareSystem() {
        this.getStrings();
        this.getConfig();
    }

    /**
     * Selects the game given by setGameId again.
     */
    public void handleNoSelectedGame() {
        // Id 0 means none was set. The catalogue must already be loaded for the id to be found.
        if (this.gameId != 0 && GameCatalog.gamesById != null) {
            GameCatalog.selectGame(this.gameId);
        }
    }

    public String decodeUrl(String text) {
        try {
            // "a%20b+c" gives "a b c". A malformed escape such as a lone "%" throws
            // IllegalArgumentException, and the text comes back unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public Storage getStorage() {
        return this.storage;
    }

    public String readSetting(String name) {
        return this.storage.get(name);
    }

    /**
     * Writes out the preference changes that wait for apply.
     */
    public void flush() {
        // Without a preferences factory there are no preferences to apply.
        if (PreferencesManager.getInstance().getFactory() != null) {
            PreferencesManager.getInstance().getPreferences().apply();
        }
    }

    /**
     * The application when the manifest makes it an AndroidAnalytics; otherwise one kept by
     * this platform.
     */
    public Analytics getAnalytics() {
        if (this.analytics == null) {
            if (this.activity.getApplication() instanceof AndroidAnalytics) {
                this.analytics = (AndroidAnalytics)this.activity.getApplication();
            } else {
                this.analytics = new AndroidAnalytics();
            }
        }
        return this.analytics;
    }

    public TaskRunner getTaskRunner() {
        return this.taskRunner;
    }

    /**
     * Every timer runs on the main looper, so the last argument makes no difference here.
     */
    public TaskHandle scheduleOnce(Ticker t, int ms, boolean order) {
        // For a repeating timer, ms is also the gap after each tick ends. The period is ms plus
        // the time the tick takes.
        Timer timer = new Timer(t, ms, false);
        this.handler.postDelayed(timer, ms);
        return timer;
    }

    public TaskHandle scheduleRepeating(Ticker t, int ms, boolean order) {
        Timer timer = new Timer(t, ms, true);
        this.handler.postDelayed(timer, ms);
        return timer;
    }

    /**
     * FOLLOW_URL opens values[0]; E_MAIL writes to values[0] with subject values[1] and, when
     * given, body values[2]; RATE_APP opens the app's store page; SHARE_SCREEN shares the app's
     * name and store link. from is the activity to start from, else this platform's. False when
     * nothing on the device takes the intent.
     */
    public boolean dispatchAction(Object from, ActionType type, String[] values) {
        Activity source = from instanceof Activity ? (Activity)from : this.activity;
        // Built for every action; sharing and the rating fallback use it.
        String storePage = "https://play.google.com/store/apps/details?id=" + source.getPackageName();
        Intent intent;
        if (type == ActionType.FOLLOW_URL) {
            // FOLLOW_URL and E_MAIL need values[0]; an empty array throws
            // ArrayIndexOutOfBoundsException.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(values[0]));
        } else if (type == ActionType.E_MAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + values[0]));
            if (values.length > 1 && values[1] != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, values[1]);
            }
            if (values.length > 2 && values[2] != null) {
                intent.putExtra(Intent.EXTRA_TEXT, values[2]);
            }
        } else if (type == ActionType.RATE_APP) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + source.getPackageName()));
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, source.getApplicationInfo().loadLabel(source.getPackageManager()) + " " + storePage);
            // The chooser asks every time instead of using a remembered default app.
            intent = Intent.createChooser(intent, null);
        }
        try {
            source.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            if (type == ActionType.RATE_APP) {
                // When nothing handles market: links, the store page opens over https instead.
                // This recursion ends, since FOLLOW_URL never calls back here.
                return this.dispatchAction(source, ActionType.FOLLOW_URL, new String[] {storePage});
            }
            return false;
        }
    }

    /**
     * There is no licence server, so no copy counts as licensed.
     */
    public boolean isLicensed() {
        return false;
    }

    /**
     * Refuses every key: there is nothing to check a signature against.
     */
    public boolean checkLicense(String key, String signature) {
        return false;
    }

    /**
     * True once a purchase manager was handed in.
     */
    public boolean isReady() {
        return this.purchaseManager != null;
    }

    /**
     * This layer keeps no purchases, so none is pending here.
     */
    public ArrayList getPendingItems() {
        return new ArrayList();
    }

    /**
     * The store billing: products, purchases, restore and the supporter subscription.
     */
    public PurchaseManager getAccount() {
        return this.purchaseManager;
    }

    /**
     * The ad service, made on first use with the ad unit ids of the app's resources.
     */
    public PreferenceKey getBilling() {
        if (this.billing == null) {
            // readUnitIds reads the ad unit ids from the activity's resources.
            this.billing = new AdsManager(this.activity, AndroidAdController.readUnitIds(this.activity));
        }
        return this.billing;
    }

    public Engine getEngine() {
        if (this.engine == null) {
            this.engine = new AndroidEngine();
        }
        return this.engine;
    }

    public SharedSettings getSettings() {
        if (this.settings == null) {
            this.settings = new AndroidSharedSettings(this.storage);
        }
        return this.settings;
    }

    public ReceiptValidator getReceiptValidator() {
        return this.receiptValidator;
    }

    public boolean hasConsentManager() {
        return this.consentProvider != null;
    }

    public ConsentProvider getConsentProvider() {
        return this.consentProvider;
    }

    public RatingHandler getRatingHandler() {
        if (this.ratingHandler == null) {
            this.ratingHandler = new AndroidRatingHandler();
        }
        return this.ratingHandler;
    }

    public ScoreBoard getScoreBoard() {
        if (this.scoreBoard == null) {
            this.scoreBoard = new AndroidScoreBoard();
        }
        return this.scoreBoard;
    }

    public String getBasePath() {
        return this.activity.getFilesDir().getAbsolutePath();
    }

    /**
     * The app's folder on shared storage while that is mounted, else its internal folder.
     */
    private File getStorageDir() {
        // Null when shared storage is not available at all.
        File dir = this.activity.getExternalFilesDir(null);
        if (dir != null) {
            String state = Environment.getExternalStorageState(dir);
            // A read-only mount is still chosen; getStorageState then reports READ_ONLY.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return dir;
            }
        }
        return this.activity.getFilesDir();
    }

    public String getStoragePath() {
        return this.getStorageDir().getAbsolutePath();
    }

    /**
     * The app's folder on a removable card, when one is mounted.
     */
    public String getCustomStoragePath() {
        File[] dirs = this.activity.getExternalFilesDirs(null);
        // Entry 0 is the primary shared storage that getExternalFilesDir gives, so the search
        // starts at 1. Entries are null for volumes that are not available.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                return dirs[i].getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * The state of the folder getStoragePath gives; the internal folder is always writable.
     */
    public StorageState getStorageState() {
        File dir = this.getStorageDir();
        // The internal folder is not asked for a storage state; only a shared folder can be
        // read-only.
        if (!dir.equals(this.activity.getFilesDir()) && Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState(dir))) {
            return StorageState.READ_ONLY;
        }
        return StorageState.READ_WRITE;
    }

    public Settings createPreferences(EventLogger logger) {
        return new AndroidSettings(this.storage, logger);
    }

    /**
     * The zip archive at this file path, or null when there is no such file.
     */
    public Handle openHandle(String name) {
        return this.openFileHandle(new File(name));
    }

    public ByteSource openFile(File f) throws IOException {
        return new AndroidByteSource(new FileInputStream(f), f.getName(), true);
    }

    public Handle openFileHandle(File f) {
        try {
            // A missing file raises FileNotFoundException, an IOException, so it gives null like
            // any other read failure.
            return new AndroidZipHandle(new FileInputStream(f));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The zip archive that ships as asset folder/name, or null when there is none. Every
     * version is the one in the APK.
     */
    public Handle openVersioned(String name, String type, int version) {
        try {
            // name "levels" and type "pack.zip" open the asset "levels/pack.zip", whatever version
            // is asked.
            return new AndroidZipHandle(this.activity.getAssets().open(name + "/" + type));
        } catch (IOException e) {
            System.out.println("AndroidPlatform: no built-in archive " + name + "/" + type);
            return null;
        }
    }

    /**
     * The asset with this name; the type and variant do not change which.
     */
    public ByteSource openResource(String name, String type, int version) throws IOException {
        // Only name chooses the asset; type and version are ignored.
        return new AndroidByteSource(this.activity.getAssets().open(name), name, true);
    }

    /**
     * The asset with this name, or null when there is none.
     */
    public ByteSource openStream(String name) {
        try {
            return this.openResource(name, null, 0);
        } catch (IOException e) {
            return null;
        }
    }

    public Named createNamedSource(ByteSource source, String name) {
        return new AndroidLineReader(source, name);
    }

    /**
     * Close failures are printed and swallowed, so cleanup never throws.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
