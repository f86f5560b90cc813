/*
 * Single-instance Executor that posts each task to a Handler on the Android main looper. Tasks
 * therefore run later on the main thread in posting order, never inline.
 */
package app.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;
    private static final Handler mainHandler = new
            Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        mainHandler.post(command);
    }

}
