package app.codeword;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.android.AndroidCanvas;
import app.game.view.PuzzleView;
import app.games.GameCatalog;
import app.games.Settings;
import app.quiz.GameServerConnection;
import app.quiz.Session;
import app.res.Ids;
import app.storage.ServerUrls;
import app.supporter.WhatsNewScreen;
import app.ui.Widget;
import codeword.CodewordGameScreen;
import codeword.CodewordScreen;
import crossword.grid.BasePuzzle;
import gameserver.StandInGameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the Codeword app in a test as the program starts: CodewordActivity is created, started
 * and resumed, and BaseActivity.onCreate makes the preferences, the AndroidPlatform with its
 * services and the root screen (Events.Tracker, a CodewordGameScreen). Never destroy the
 * activity: BaseActivity.onDestroy ends the process.
 * <p>
 * A test shares its process with the tests before it, so each start first empties what a new
 * process has empty: the app's singletons. They have no public reset, so their static fields are
 * cleared here; nothing else in the tests reaches into the app's fields for setup.
 */
public final class AppStart {

    /** The singletons of the app, each made again on first use. */
    private static final Class[] SINGLETONS = {
        app.game.PreferencesManager.class, app.lang.LanguageManager.class, app.games.LanguageManager.class,
        app.games.DisplayFormats.class, app.dictionary2.DictionaryManager.class, app.dictionary2.DictionaryPreferences.class,
        app.quiz.CoinWallet.class, app.quiz.PurchaseManager.class, app.quiz.HintStock.class, Session.class,
        app.quiz.EventBus.class, app.quiz.Accounts.class, app.quiz.PromoManager.class, app.quiz.LeaderboardRegistry.class,
        app.supporter.BecomeSupporterScreen.class, app.supporter.StoreHolder.class, app.supporter.FreeCoinsScreen.class,
        app.supporter.GameListScreen.class, app.promo.DailyOfferDialog.class, app.links.ScreenWrapper.class,
    };

    /** The activity of the last start. */
    public static CodewordActivity activity;

    /** Drives the activity of the last start through its lifecycle, as the system does. */
    public static ActivityController controller;

    private AppStart() {
    }

    /** A new start of the app, as after the process was ended; what it stored stays stored. */
    public static CodewordActivity start() {
        // Singletons are cleared before the activity is built, so BaseActivity.onCreate makes them
        // anew instead of reusing the ones left by earlier tests.
        newProcess();
        // Providers are created before the activity, as a process creates them before its first
        // activity.
        installProviders();
        controller = Robolectric.buildActivity(CodewordActivity.class).setup();
        activity = (CodewordActivity) controller.get();
        // This runs the work that onCreate, onStart and onResume posted to the main thread.
        idle();
        return activity;
    }

    /** The root screen of the running app. */
    public static CodewordGameScreen root() {
        return (CodewordGameScreen) app.screen.Events.Tracker;
    }

    /**
     * Starts the stand-in game server on loopback (files: its folder of pack lists and
     * dictionaries, or null) and points the platform's server settings at it, where the app's
     * connection reads them when it first sends, and the dictionary.server setting.
     */
    public static StandInGameServer startServer(File files) throws Exception {
        StandInGameServer server = new StandInGameServer(files);
        int port = server.start();
        // The port is whatever start returned, so the settings always point at the server just
        // started.
        Platform.instance.getStorage().put(GameServerConnection.HOST_SETTING, "127.0.0.1");
        Platform.instance.getStorage().put(GameServerConnection.PORT_SETTING, Integer.toString(port));
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + port);
        return server;
    }

    /**
     * A folder for the stand-in server with the pack list of the Codeword group (packs/CU), made
     * of the given packs (see pack).
     */
    public static File packList(String packs) throws Exception {
        // The temporary file only reserves a unique name. It is deleted, and mkdirs then makes
        // that name a folder.
        File files = File.createTempFile("server", "");
        files.delete();
        new File(files, "packs").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(files, "packs/CU"));
        out.write(packs.getBytes("UTF-8"));
        out.close();
        return files;
    }

    /** One pack of a pack list, in any language and country; price in store units, cost in coins. */
    public static String pack(int id, int number, String title, int price, int cost, boolean downloaded) {
        // Each field is a key, a tab and a value on its own line, and SECEND closes the record.
        // For example, pack(5, 1, "A", 99, 10, false) yields ID 5, PID 5, PRC 99, CST 10 and DLD
        // F.
        return "ID\t" + id + "\nNUM\t" + number + "\nPID\t" + id + "\nTTL\t" + title + "\nGMC\tCU\nLNG\t*\nCTY\t*\nPRC\t" + price
                + "\nCST\t" + cost + "\nCNT\t1\nDLD\t" + (downloaded ? "T" : "F") + "\nSECEND\n";
    }

    /**
     * Codeword as a coins game with the shop (its catalog entry switched so), shown from a new
     * start screen: the game view joins the wallet, the purchases and the hint stock to the app's
     * connection and registers the player. Waits for the player id when a server is set.
     */
    public static void playWithCoins(boolean registered) throws InterruptedException {
        // Both switches are set before the start screen is shown, because showing it makes the
        // game view that joins the wallet and the purchases.
        Settings codeword = GameCatalog.findGameById(3);
        codeword.coinMode = true;
        codeword.shopEnabled = true;
        root().showStartScreen();
        frame();
        if (registered) {
            waitUntil(new Condition() {
                public boolean holds() {
                    // A player id of 0 means the player is not registered yet.
                    return Session.getInstance().getPlayerId() != 0;
                }
            }, 5000);
        }
    }

    /**
     * A finger put down and lifted at x, y (pixels of the root screen) on the app's main view,
     * which hands the touch to the root screen as on a device. Not sooner than a finger: the root
     * screen ignores touches for 350 ms after it shows a screen.
     */
    public static void tap(int x, int y) {
        try {
            // The wait is 360 ms, just over the 350 ms during which the root screen ignores
            // touches after showing a screen.
            Thread.sleep(360);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        View view = activity.findViewById(Ids.mainView);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap. Each event is recycled
        // once it has been dispatched.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        idle();
    }

    /**
     * One frame of the app's main view drawn, as the display draws it after the view asked for a
     * redraw: the root screen first lays out a screen it has just shown. Then the work it posted.
     */
    public static void frame() {
        View view = activity.findViewById(Ids.mainView);
        // The bitmap is only a target for the draw. createBitmap rejects a zero width or height,
        // so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        bitmap.recycle();
        idle();
    }

    /** The question of a first start, whether to see the tutorial, answered No as a player would. */
    public static void declineTutorial() {
        frame();
        // The tutorial question is the root screen's popup. Its texts are drawn to find where No
        // is.
        Texts prompt = new Texts((Widget) root().getPopup());
        int[] no = prompt.where(Platform.instance.getString(LanguageIds.NO_LABEL));
        tap(no[0], no[1]);
        // If the popup is still open, the tap on No missed.
        if (root().getPopup() != null) {
            throw new AssertionError("the tutorial question is still open");
        }
    }

    /** Taps where the widget draws the text; fails when it draws no such text. */
    public static void tapText(Widget widget, String text) {
        int[] at = new Texts(widget).where(text);
        // Only the first place the text is drawn gets tapped.
        if (at == null) {
            throw new AssertionError("not drawn: " + text);
        }
        tap(at[0], at[1]);
    }

    /**
     * Waits for the shown game's grid, lets the game's clock run ms, then solves the game from
     * the game's menu; fails when no game-over popup follows.
     */
    public static void solveAfter(final CodewordScreen game, long ms) throws InterruptedException {
        final PuzzleView maker = (PuzzleView) root().getHostContext();
        waitUntil(new Condition() {
            public boolean holds() {
                BasePuzzle puzzle = (BasePuzzle) game.getCurrentGame();
                // The maker must be idle as well, not only the grid set.
                return puzzle != null && puzzle.getGrid() != null && !maker.isBusy();
            }
        }, 60000);
        // This moves the main looper's clock, on which the game's clock runs.
        idle(ms);
        // MENU opens the game's menu as a popup. A frame is drawn so the popup's texts can be
        // found.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        frame();
        tapText((Widget) root().getPopup(), Platform.instance.getString(LanguageIds.solve));
        // The game-over popup gets one second of looper time to appear.
        idle(1000);
        if (root().getPopup() == null) {
            throw new AssertionError("no game over");
        }
    }

    /** Runs the work posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's clock on by ms, with what falls due meanwhile. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The texts a widget draws, each with the point it is drawn at (x, baseline y) and its size:
     * the widget draws on the program's AndroidCanvas over an Android canvas that keeps the texts.
     */
    public static final class Texts extends Canvas {
        public final ArrayList texts = new ArrayList();
        /** The text size of each text, in pixels. */
        public final ArrayList sizes = new ArrayList();
        private final ArrayList points = new ArrayList();

        public Texts(Widget widget) {
            // The bitmap is at least 1x1, since createBitmap rejects a zero size, as the root
            // screen's size is before layout.
            super(Bitmap.createBitmap(Math.max(1, root().getWidth2()), Math.max(1, root().getHeight()), Bitmap.Config.ARGB_8888));
            widget.draw(new AndroidCanvas(this));
        }

        @Override
        public void drawText(String text, float x, float y, android.graphics.Paint paint) {
            texts.add(text);
            sizes.add(Float.valueOf(paint.getTextSize()));
            // The point is truncated to whole pixels for tap.
            points.add(new int[] {(int) x, (int) y});
            // The text is still drawn, so the widget's drawing is unchanged.
            super.drawText(text, x, y, paint);
        }

        /** Where the text was first drawn, or null. */
        public int[] where(String text) {
            int i = texts.indexOf(text);
            // points is filled in the same order as texts, so the indices match.
            return i < 0 ? null : (int[]) points.get(i);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main thread's work until the condition holds; work off the main thread (the server,
     * the puzzle generator) may take a while. Fails after ms milliseconds.
     */
    public static void waitUntil(Condition condition, long ms) throws InterruptedException {
        // The deadline uses wall-clock time, because the generator and the server run in real time
        // while idle only drains the looper.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached within " + ms + " ms");
            }
            // The short sleep gives background threads time before the looper runs again.
            Thread.sleep(10);
        }
    }

    private static void newProcess() {
        try {
            for (int i = 0; i < SINGLETONS.length; i++) {
                // Every listed class must have a static field named instance. A missing one
                // throws, and the exception is rethrown as IllegalStateException.
                Field field = SINGLETONS[i].getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
            // ItemGroup keeps its groups in two static collections, and both are replaced with
            // empty ones.
            setStatic(app.quiz.ItemGroup.class, "groupsByCode", new HashMap());
            setStatic(app.quiz.ItemGroup.class, "groups", new ArrayList());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A new process starts with the what's-new flag unset.
        WhatsNewScreen.setWasShown(false);
    }

    /**
     * The content providers of the app's manifest, made as a new process makes them before the
     * app starts: Robolectric leaves them out. androidx.startup's InitializationProvider starts
     * the process lifecycle (ProcessLifecycleOwner) from its meta-data there. It starts it once
     * a process: it follows the activities of the first test of a class only.
     */
    private static void installProviders() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // providers is null when the manifest declares no provider.
            for (int i = 0; providers != null && i < providers.length; i++) {
                // Each provider is created with its own ProviderInfo, as the manifest declares it.
                Robolectric.buildContentProvider((Class) Class.forName(providers[i].name)).create(providers[i]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields may be private.
        field.setAccessible(true);
        field.set(null, value);
    }
}
