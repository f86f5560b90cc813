/*
 * Starts the ads test host as a phone and takes the puzzle screen the tracker reports as the game
 * view, along with its answer view. Showing an answer loads its HTML into a WebView in the
 * activity content, and going back to the game screen hides that view. LinkClient.onNavigate gives
 * false for a dictionary-site link and true for other addresses.
 */
package app.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.android.AdsTestHost;
import app.game.view.PuzzleScreen;
import app.screen.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The answer screen of the Codeword game view: the answer shown in a web page over the screen,
 * and links to dictionary sites turned into lookups of the linked word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AdsTestHost.PHONE)
public class AnswerViewTest {

    private Activity activity;
    private PuzzleScreen game;
    private AnswerView answer;

    @Before
    public void setUp() {
        activity = AdsTestHost.start();
        game = (PuzzleScreen) Events.Tracker.getGameView();
        answer = game.getAnswerView();
    }

    private WebView webView() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Searches from the last child down so the most recently added WebView is found, and a
        // missing one fails the test with an AssertionError.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    @Test
    public void theAnswerIsShownInAPageOverTheScreen() {
        assertSame(answer, game.getAnswerView());
        answer.clear();
        answer.setAnswer("apple", "a round <b>fruit</b>");
        answer.display();
        Events.Tracker.showScreen(answer);

        // The page is checked through the shadow's last loadDataWithBaseURL call, whose data must
        // carry the answer's HTML unchanged.
        assertTrue(shadowOf(webView()).getLastLoadDataWithBaseURL().data.contains("a round <b>fruit</b>"));

        // Leaving the answer screen takes the page away.
        Events.Tracker.showScreen(game);
        assertEquals(View.GONE, webView().getVisibility());
    }

    @Test
    public void linksToDictionarySitesBecomeLookupsAndOthersAreFollowed() {
        LinkClient client = new LinkClient(answer);
        // A Wiktionary link to a percent-encoded word with a fragment gives false, and an ordinary
        // page gives true.
        assertFalse(client.onNavigate(null, "https://en.wiktionary.org/wiki/caf%C3%A9#English"));
        assertTrue(client.onNavigate(null, "https://example.com/page"));
    }
}
