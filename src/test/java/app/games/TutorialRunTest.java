package app.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ads.core.LanguageIds;
import ads.core.Platform;
import app.codeword.AppStart;
import app.screen.GameView;
import app.supporter.StartScreen;
import app.ui.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Codeword tutorial as a first start offers it: Yes to the question, the tutorial starts on
 * the grid made for it, and the player taps the forward button after each step's demonstration
 * until the last step's Finish closes it and the start screen is back.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialRunTest {

    /** Where the forward button's label (next, or finish on the last step) is drawn on the screen. */
    private static int[] forwardButton(String label) {
        AppStart.frame();
        // The assert names the label when it is not on the screen.
        int[] at = new AppStart.Texts((Widget) AppStart.root().getCurrentScreen()).where(label);
        assertNotNull("no " + label + " button", at);
        return at;
    }

    @Test
    public void theTutorialStepsRunToTheEnd() throws Exception {
        AppStart.start();
        // A first start asks whether to run the tutorial; Yes is looked for in the popup, not the
        // screen.
        AppStart.frame();
        int[] yes = new AppStart.Texts((Widget) AppStart.root().getPopup()).where(Platform.instance.getString(LanguageIds.YES_LABEL));
        AppStart.tap(yes[0], yes[1]);
        GameView view = AppStart.root().getGameView();
        final TutorialOverlay tutorial = view.getTutorial();
        assertNotNull(tutorial);
        // the tutorial starts once the game view has made its grid, off the UI thread
        AppStart.waitUntil(new AppStart.Condition() {
            public boolean holds() {
                return tutorial.isActive();
            }
        }, 60000);

        int last = tutorial.getStepCount() - 1;
        // More than eleven steps, so the loop walks through many.
        assertTrue(last > 10);
        String next = Platform.instance.getString(LanguageIds.next);
        int step = -1;
        while (tutorial.isActive() && step < last) {
            // the step's demonstration runs in 100 ms frames; some steps go on by themselves
            AppStart.idle(10000);
            // The index must move on every round; steps going on by themselves may skip it ahead,
            // so step takes the index rather than counting up.
            assertTrue(tutorial.stepIndex > step);
            step = tutorial.stepIndex;
            assertNotNull(tutorial.getMessage());
            // Only the last step's button reads Finish.
            int[] at = forwardButton(step == last ? Platform.instance.getString(LanguageIds.finish) : next);
            AppStart.tap(at[0], at[1] - 2);
        }

        // Finish ends the tutorial, removes it from the game view and brings the start screen
        // back.
        assertEquals(last, step);
        assertFalse(tutorial.isActive());
        assertNull(view.getTutorial());
        assertTrue(AppStart.root().getCurrentScreen() instanceof StartScreen);
    }
}
