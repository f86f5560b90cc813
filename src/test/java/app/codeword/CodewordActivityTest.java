/*
 * Checks that setting up CodewordActivity installs an AndroidPlatform as Platform.instance,
 * registers the activity as the root Tracker's user data and leaves a StartScreen current.
 */
package app.codeword;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.core.Platform;
import app.android.AndroidPlatform;
import app.screen.Events;
import app.supporter.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodewordActivityTest {

    @Test
    public void theActivityStartsOnTheStartScreen() {
        // setup() takes the activity through create, start and resume before the checks run.
        CodewordActivity activity = Robolectric.buildActivity(CodewordActivity.class).setup().get();
        assertTrue(Platform.instance instanceof AndroidPlatform);
        assertSame(activity, Events.Tracker.getUserData());
        assertTrue(Events.Tracker.getCurrentScreen() instanceof StartScreen);
    }
}
