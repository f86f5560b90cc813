/*
 * Drives BaseGameView under the Codeword root through one game session per test: solving and the
 * game-over popup, completing only once, saving and restoring, and a rewarded video credit. It
 * also covers a hint the player can't afford and a paid letter reveal. Tests start either through
 * AdsTestHost.start or through CoinHostActivity, which turns on coin play. startGame shows the
 * game view and polls the main looper until the grid has been generated. Popup rows are read
 * through reflection on OptionPopup's rows.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import android.os.Bundle;
import android.os.Looper;
import app.activity.BaseActivity;
import app.android.AdsTestHost;
import app.games.GameCatalog;
import app.games.GameHandler;
import app.theme.PuzzleTheme;
import app.promo.OptionPopup;
import app.quiz.CoinWallet;
import app.quiz.StudyItem;
import app.ui.ClickableWidget;
import app.ui.TextButton;
import codeword.CodewordGameScreen;
import crossword.grid.BasePuzzle;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game session of the Codeword screen (app.screen.BaseGameView under the real
 * CodewordGameScreen root): game over, coins through the wallet, leaving and coming back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AdsTestHost.PHONE)
public class GameSessionTest {

    /**
     * Set by startGame in each test and used by the assertions that follow.
     */
    private BaseGameView view;

    /**
     * The activity of AdsTestHost, with Codeword switched to coin play before the screens are
     * built (the root screen's constructor makes the catalog anew).
     */
    public static class CoinHostActivity extends BaseActivity {
        /**
         * coinMode is set after initialize, whose new root rebuilds the catalog, and before
         * super.onCreate, so the screens are built with coin play on.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            initialize(new CodewordGameScreen(new app.game.view.DictionaryPuzzleView(), new app.game.view.DictionaryListProvider(), true), GameHandler.GOOGLE);
            GameCatalog.getSelectedGame().coinMode = true;
            super.onCreate(savedInstanceState);
        }

        /**
         * An empty override, so the base class's content setup does not run for this activity.
         */
        @Override
        protected void setupContent() {
        }
    }

    private static void startInCoinPlay() {
        // Builds and sets up the activity, then idles 1000 ms for its startup work.
        Robolectric.buildActivity(CoinHostActivity.class).setup().get();
        AdsTestHost.idle(1000);
    }

    /** Shows the game view and waits until its new game has a grid (generated off the UI thread). */
    private StudyItem startGame() throws Exception {
        view = (BaseGameView) Events.Tracker.getGameView();
        Events.Tracker.showScreen(view);
        // Refreshing asks the view for a game, whose grid the loop below waits for.
        view.refreshView(true, false);
        // The wait gives up after 20 seconds; each round idles the main looper so results posted
        // from the generator get delivered, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        // A game can exist before its grid does, so both are checked.
        while (view.getCurrentGame() == null || ((BasePuzzle) view.getCurrentGame()).getGrid() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no grid was generated");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view.getCurrentGame();
    }

    /**
     * Reads the popup's private rows by reflection; row 0 is the next game of a pack and row 1 is
     * a new game.
     */
    private static TextButton row(OptionPopup popup, int index) throws Exception {
        Field rows = OptionPopup.class.getDeclaredField("rows");
        rows.setAccessible(true);
        return (TextButton) ((Object[]) rows.get(popup))[index];
    }

    @Test
    public void aSolvedGameEndsWithTheGameOverPopupWhichOffersTheNextGame() throws Exception {
        AdsTestHost.start();
        StudyItem game = startGame();

        ((BasePuzzle) game).runSolve();
        // completeIfSolved finds the filled grid and opens the game-over popup.
        view.completeIfSolved();

        assertSame(view.gameOverPopup, Events.Tracker.getPopup());
        assertTrue(game.isFinished());
        // Codeword games are not in packs, so the popup offers a new game (row 1), not the next
        // game of a pack (row 0).
        assertFalse(row(view.gameOverPopup, 0).isEnabled());
        TextButton newGame = row(view.gameOverPopup, 1);
        assertTrue(newGame.isEnabled());
        assertEquals(LanguageIds.newGame, newGame.getResourceId());

        // Choosing the new game leads to a different, unfinished game, which startGame waits for.
        view.gameOverPopup.onClick(newGame);
        AdsTestHost.idle(100);
        StudyItem next = startGame();
        assertNotSame(game, next);
        assertFalse(next.isFinished());
    }

    @Test
    public void aSolvedGameEndsOnlyOnce() throws Exception {
        AdsTestHost.start();
        StudyItem game = startGame();
        ((BasePuzzle) game).runSolve();
        view.completeIfSolved();
        // With the popup closed, a second check on the finished game must not open it again.
        Events.Tracker.popdownPopup(view.gameOverPopup);

        view.completeIfSolved();
        assertFalse(Events.Tracker.getPopup() == view.gameOverPopup);
    }

    @Test
    public void aGameLeftAndReopenedResumesWhereItWas() throws Exception {
        AdsTestHost.start();
        StudyItem game = startGame();
        game.markActive();

        // Leaving the view (or pausing the app) saves the game in the preferences.
        view.onShow();

        // The state is rebuilt from what onShow saved, giving a new object with the same source
        // that is flagged as a new item.
        view.restoreGame(view.getGameStore().createGameState());
        StudyItem resumed = view.getCurrentGame();
        assertNotSame(game, resumed);
        assertEquals(game.getSource(), resumed.getSource());
        assertTrue(resumed.isNewItem());
    }

    @Test
    public void aRewardedVideoCreditsTheWallet() throws Exception {
        startInCoinPlay();
        startGame();
        CoinWallet wallet = CoinWallet.getInstance();
        int before = wallet.getBalance();

        // onAdResult with false is the call whose result is checked to credit the game's
        // rewardCoins.
        view.onAdResult(false);

        assertEquals(before + GameCatalog.getSelectedGame().rewardCoins, wallet.getBalance());
    }

    @Test
    public void aHintThePlayerCannotAffordAsksForCoinsInstead() throws Exception {
        startInCoinPlay();
        startGame();
        CoinWallet wallet = CoinWallet.getInstance();
        // With a balance of 0, the 50-coin check below must fail.
        wallet.setBalance(0);

        // Failing the check opens a popup asking for coins and leaves the balance at 0.
        assertFalse(view.canAffordCoins(50, false, false));
        assertNotNull(Events.Tracker.getPopup());
        assertEquals(0, wallet.getBalance());

        wallet.setBalance(100);
        // With 100 coins, 50 is affordable.
        assertTrue(view.canAffordCoins(50, false, false));
    }

    @Test
    public void revealingALetterSpendsCoinsThroughTheWallet() throws Exception {
        startInCoinPlay();
        StudyItem game = startGame();
        CoinWallet wallet = CoinWallet.getInstance();
        wallet.setBalance(500);
        // The hint must have a positive coin cost for the spend to show in the balance.
        int cost = ((BasePuzzle) game).getHintCoins();
        assertTrue(cost > 0);

        // The prompt gets the cost and the word hint id, with the other arguments at 0.
        view.showHintPrompt(0, 0, cost, 0, PuzzleTheme.wordHintId, 0, 0, 0);
        Field field = BaseGameView.class.getDeclaredField("hintPopup");
        field.setAccessible(true);
        // hintPopup is private, so it is read by reflection and checked to be the shown popup.
        OptionPopup hintPopup = (OptionPopup) field.get(view);
        assertSame(hintPopup, Events.Tracker.getPopup());
        TextButton useHint = row(hintPopup, 0);
        assertTrue(useHint.isEnabled());

        // Choosing row 0 uses the hint and pays for it.
        hintPopup.onClick(useHint);

        // A revealed letter is paid at the puzzle's coin rate for a cell.
        assertEquals(500 - ((BasePuzzle) game).getCellReward(), wallet.getBalance());
        // The revealed letter is also counted in the game's wrong count.
        assertEquals(1, game.getWrongCount());
    }
}
