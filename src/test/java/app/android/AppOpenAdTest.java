package app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.codeword.AppStart;
import app.screen.BaseScreen2;
import app.screen.Events;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The app open ad when the app comes back to the foreground (AdvertService on
 * ProcessLifecycleOwner, which the manifest's InitializationProvider starts). AppOpenAdManager
 * logs the stand-in's shown and dismissed callbacks, which is what the test reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AdsTestHost.PHONE)
public class AppOpenAdTest {

    /** The user leaves the app for a while and comes back to it. */
    private static void leaveAndReturn() {
        // The 1000 ms idle outlasts ProcessLifecycleOwner's delay before it reports the app as
        // stopped, so the return counts as a foreground start.
        AppStart.controller.pause().stop();
        AdsTestHost.idle(1000);
        AppStart.controller.restart().resume();
        AdsTestHost.idle(100);
    }

    private static int logged(String message) {
        int count = 0;
        for (Iterator i = ShadowLog.getLogsForTag("AppOpenAdManager").iterator(); i.hasNext();) {
            // AppOpenAdManager prefixes each message with "AdvertHandler: ".
            if (((ShadowLog.LogItem) i.next()).msg.equals("AdvertHandler: " + message)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aReturnToTheAppShowsTheAppOpenAdThenTheScreenThatWasLeft() {
        AdsTestHost.start();
        // The tutorial is declined first, so its prompt is not the screen the user leaves.
        AppStart.declineTutorial();
        BaseScreen2 left = Events.Tracker.getCurrentScreen();
        // A cold start shows no app open ad. Only a return does.
        assertEquals(0, logged("Ad showed fullscreen content."));

        leaveAndReturn();
        assertEquals(1, logged("Ad showed fullscreen content."));
        assertEquals(1, logged("Ad dismissed fullscreen content."));
        assertSame(left, Events.Tracker.getCurrentScreen());
        // After the ad is dismissed, no popup is left over the screen.
        assertNull(Events.Tracker.getPopup());

        // The shown ad is used up; the next one, requested at its dismissal, shows on the next return.
        leaveAndReturn();
        assertEquals(2, logged("Ad showed fullscreen content."));
        assertSame(left, Events.Tracker.getCurrentScreen());
    }
}
