package app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import ads.core.Platform;
import app.codeword.CodewordActivity;
import app.game.GameSettings;
import app.game.view.DictionaryPuzzleView;
import app.quiz.CoinWallet;
import app.quiz.GameServerConnection;
import app.quiz.Session;
import app.res.Ids;
import app.screen.BaseGameView;
import app.screen.Events;
import gameserver.StandInGameServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Starts the app for the ad tests as the program starts: CodewordActivity, the free edition, so
 * BaseActivity makes the AndroidAdController and the platform hands out the ad service over the
 * Google Mobile Ads stand-in. Tests run on a phone-sized screen (@Config(qualifiers = PHONE)).
 */
public class AdsTestHost {
    public static final String PHONE = "w411dp-h891dp-port-xxhdpi";

    /**
     * Creates, starts and resumes the activity, then runs the main looper for a second: the ad
     * SDK starts and the first ads load.
     */
    public static CodewordActivity start() {
        CodewordActivity activity = Robolectric.buildActivity(CodewordActivity.class).setup().get();
        idle(1000);
        return activity;
    }

    /**
     * Also starts the stand-in game server on loopback and a coin wallet that reports to it, as
     * coin credits need.
     */
    public static StandInGameServer startWithWallet() throws Exception {
        Field field = CoinWallet.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        start();
        StandInGameServer server = new StandInGameServer(null);
        int port = server.start();
        Platform.instance.getStorage().put(GameServerConnection.HOST_SETTING, "127.0.0.1");
        Platform.instance.getStorage().put(GameServerConnection.PORT_SETTING, Integer.toString(port));
        GameServerConnection connection = new GameServerConnection();
        connection.registerUser("CU", "Codeword");
        long end = System.currentTimeMillis() + 5000;
        while (Session.getInstance().getPlayerId() == 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the stand-in server did not register the player");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        CoinWallet.init((GameSettings) Events.Tracker.getAppCallbacks(), connection);
        return server;
    }

    /**
     * Also opens the game screen, as Play on the start screen does, and waits until its first
     * game is on the board.
     */
    public static BaseGameView startGame() throws InterruptedException {
        CodewordActivity activity = start();
        BaseGameView game = (BaseGameView) Events.Tracker.getGameView();
        DictionaryPuzzleView puzzleView = (DictionaryPuzzleView) Events.Tracker.getHostContext();
        Events.Tracker.showScreen(game);
        long end = System.currentTimeMillis() + 60000;
        while (game.getCurrentGame() == null || puzzleView.isBusy()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no game on the board");
            }
            drawFrame(activity);
            Thread.sleep(20);
        }
        return game;
    }

    /**
     * Draws one frame of the game view, as the display does; the root screen lays out its current
     * screen while drawing.
     */
    public static void drawFrame(Activity activity) {
        View view = activity.findViewById(Ids.mainView);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(100);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
