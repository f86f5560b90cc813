package app.android;

import app.codeword.AppStart;
import app.codeword.CodewordActivity;
import app.game.GameSettings;
import app.game.view.DictionaryPuzzleView;
import app.quiz.CoinWallet;
import app.quiz.GameServerConnection;
import app.quiz.Session;
import app.screen.BaseGameView;
import app.screen.Events;
import gameserver.StandInGameServer;

/**
 * Starts the app for the ad tests as the program starts (AppStart): CodewordActivity, the free
 * edition, so BaseActivity makes the AndroidAdController and the platform hands out the ad
 * service over the Google Mobile Ads stand-in. Tests run on a phone-sized screen
 * (@Config(qualifiers = PHONE)).
 */
public class AdsTestHost {
    /**
     * This Robolectric qualifier gives 411 × 891 dp in portrait at xxhdpi (3×), that is 1233 ×
     * 2673 px.
     */
    public static final String PHONE = "w411dp-h891dp-port-xxhdpi";

    /**
     * Starts the app, then runs the main looper for a second: the ad SDK starts and the first ads
     * load.
     */
    public static CodewordActivity start() {
        AppStart.start();
        // idle advances the main looper's clock, so posted SDK work runs without a real wait.
        idle(1000);
        return AppStart.activity;
    }

    /**
     * Also starts the stand-in game server on loopback and a coin wallet that reports to it, as
     * coin credits need.
     */
    public static StandInGameServer startWithWallet() throws Exception {
        start();
        StandInGameServer server = AppStart.startServer(null);
        GameServerConnection connection = new GameServerConnection();
        connection.registerUser("CU", "Codeword");
        // Waits up to 5 s for registration to give a player id, so the wallet starts with a
        // registered player.
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return Session.getInstance().getPlayerId() != 0;
            }
        }, 5000);
        // The app callbacks are the GameSettings the wallet reports through.
        CoinWallet.init((GameSettings) Events.Tracker.getAppCallbacks(), connection);
        return server;
    }

    /**
     * Also opens the game screen, as Play on the start screen does, and waits until its first
     * game is on the board.
     */
    public static BaseGameView startGame() throws InterruptedException {
        start();
        final BaseGameView game = (BaseGameView) Events.Tracker.getGameView();
        final DictionaryPuzzleView puzzleView = (DictionaryPuzzleView) Events.Tracker.getHostContext();
        Events.Tracker.showScreen(game);
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                // Each poll draws a frame, because the root screen lays out its current screen
                // only while drawing. The wait allows up to 60 s.
                drawFrame();
                return game.getCurrentGame() != null && !puzzleView.isBusy();
            }
        }, 60000);
        return game;
    }

    /**
     * Draws one frame of the game view, as the display does (the root screen lays out its current
     * screen while drawing), then lets 100 ms pass.
     */
    public static void drawFrame() {
        AppStart.frame();
        idle(100);
    }

    public static void idle(long ms) {
        AppStart.idle(ms);
    }
}
