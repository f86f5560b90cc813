/*
 * Schedules tickers on an AndroidPlatform and drives Robolectric's main looper by hand. It checks
 * when a one-shot ticker and a repeating ticker fire, and that cancel stops both.
 */
package app.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ads.core.TaskHandle;
import ads.core.Ticker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformTimerTest {

    private static class Counter implements Ticker {
        int ticks;

        public void tick() {
            ticks++;
        }
    }

    @Test
    public void tickerFiresWhenTheMainLooperAdvancesAndNotAfterCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidPlatform platform = new AndroidPlatform(activity);
        Counter once = new Counter();
        Counter repeating = new Counter();
        Counter cancelled = new Counter();

        platform.scheduleOnce(once, 100, true);
        TaskHandle every = platform.scheduleRepeating(repeating, 50, true);
        platform.scheduleOnce(cancelled, 100, true).cancel();

        // At 99 ms the 50 ms repeater has fired once, at 50 ms, and the 100 ms one-shot has not
        // fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(0, once.ticks);
        assertEquals(1, repeating.ticks);

        // One more millisecond reaches 100 ms, where the one-shot and the repeater's second tick
        // both fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, once.ticks);
        assertEquals(2, repeating.ticks);

        every.cancel();
        // Without the cancel, 500 ms more would give the repeater ten more ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, once.ticks);
        assertEquals(2, repeating.ticks);
        assertEquals(0, cancelled.ticks);
    }
}
