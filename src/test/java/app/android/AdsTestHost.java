package app.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import ads.core.Platform;
import app.activity.BaseActivity;
import app.games.GameHandler;
import app.quiz.CoinWallet;
import app.quiz.GameServerConnection;
import app.quiz.Session;
import app.game.GameSettings;
import app.screen.Events;
import codeword.CodewordGameScreen;
import gameserver.StandInGameServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Starts the app for the ad tests the way the program's activity does: BaseActivity with the
 * Codeword root screen, the free edition (ads on) and the Google handler, so BaseActivity makes
 * the AndroidAdController and the real platform hands out the ad service over the Google Mobile
 * Ads stand-in. Tests run on a phone-sized screen (@Config(qualifiers = PHONE)). When the start
 * issue's activity exists, HostActivity is to be replaced by it.
 */
public class AdsTestHost {
    public static final String PHONE = "w411dp-h891dp-port-xxhdpi";

    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            initialize(new CodewordGameScreen(null, null, true), GameHandler.GOOGLE);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void setupContent() {
        }
    }

    /**
     * Creates, starts and resumes the activity, then runs the main looper for a second: the ad
     * SDK starts and the first ads load.
     */
    public static HostActivity start() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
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

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
