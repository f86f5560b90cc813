/*
 * After a game over in a coin-mode game, choosing New game should show an interstitial and dismiss
 * it. The game view should stay current with an unfinished new game. A player who bought the
 * supporter product gets no ad. The evidence is the ad code's log lines, so System.out is pointed
 * at a buffer before each test and restored after it.
 */
package app.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.core.Platform;
import app.android.AdsTestHost;
import app.games.GameCatalog;
import app.promo.OptionPopup;
import app.ui.ClickableWidget;
import billing.StandInBilling;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The interstitial after a finished game of a coin-mode game, the kind after which BaseGameView
 * asks for one. The ad code logs the stand-in's shown and dismissed callbacks
 * (FullscreenAdHandler), which is what these tests read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AdsTestHost.PHONE)
public class GameOverInterstitialTest {

    private BaseGameView view;
    /**
     * The console stream is kept so tearDown can restore it and later tests print normally.
     */
    private final PrintStream console = System.out;
    private ByteArrayOutputStream log;

    @Before
    public void setUp() throws Exception {
        view = AdsTestHost.startGame();
        // Coin mode is set on the selected game after startGame.
        GameCatalog.getSelectedGame().coinMode = true;
        log = new ByteArrayOutputStream();
        // Autoflush makes each printed line reach the buffer before it is read.
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void tearDown() {
        System.setOut(console);
    }

    /** The player taps "New game" (row 1) in the game-over popup. */
    private void chooseNewGame() throws Exception {
        OptionPopup popup = view.gameOverPopup;
        // Reflection reads the popup's private rows, and row 1 is New game.
        Field rows = OptionPopup.class.getDeclaredField("rows");
        rows.setAccessible(true);
        popup.onClick((ClickableWidget) ((Object[]) rows.get(popup))[1]);
    }

    @Test
    public void anInterstitialShowsAfterAFinishedGameAndTheGameGoesOnWhenDismissed() throws Exception {
        // An ad must already be loaded for the interstitial to show.
        assertTrue(Platform.instance.getBilling().isInterstitialReady());
        view.showGameOver(1, 0, false, 0);
        chooseNewGame();
        // Idling 100 ms lets the shown and dismissed callbacks run.
        AdsTestHost.idle(100);

        String text = log.toString();
        int shown = text.indexOf("AdvertHandler: onAdShowedFullScreenContent");
        assertTrue(shown >= 0);
        // The dismissed line must come after the shown one.
        assertTrue(text.indexOf("AdvertHandler: onAdDismissedFullScreenContent") > shown);
        assertSame(view, Events.Tracker.getCurrentScreen());
        assertFalse(view.getCurrentGame().isFinished());
    }

    @Test
    public void aSupporterGetsNoInterstitial() throws Exception {
        ((StandInBilling) Platform.instance.getAccount()).completePurchase(StandInBilling.SUPPORTER_ID, "test-token");
        AdsTestHost.idle(100);
        assertTrue(Platform.instance.getAccount().isSupporter());

        // For a supporter no interstitial is ready.
        assertFalse(Platform.instance.getBilling().isInterstitialReady());
        view.showGameOver(1, 0, false, 0);
        chooseNewGame();
        // The longer 4000 ms idle gives any ad time to show before the log is checked for its
        // absence.
        AdsTestHost.idle(4000);
        assertFalse(log.toString().contains("onAdShowedFullScreenContent"));
    }
}
