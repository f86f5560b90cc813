/*
 * Has a worker thread hand a task to MainThreadExecutor.INSTANCE and checks that the task is
 * posted to the main Looper rather than run on the worker. join makes sure the execute call has
 * returned before the first check.
 */
package app.executors;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadExecutorTest {

    @Test
    public void taskFromAnotherThreadRunsOnTheMainLooper() throws Exception {
        final Looper[] ranOn = new Looper[1];
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                ranOn[0] = Looper.myLooper();
            }
        };
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                MainThreadExecutor.INSTANCE.execute(task);
            }
        });
        worker.start();
        worker.join();
        // Posted, not run on the calling thread.
        assertNull(ranOn[0]);
        // Idling the main looper runs the posted task, which records the main Looper as its own.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn[0]);
    }
}
