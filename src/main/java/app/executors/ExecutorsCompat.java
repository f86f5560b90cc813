/*
 * Wraps an executor with Firebase's sequential executor, so submitted tasks run one at a time in
 * submission order.
 */
package app.executors;

import com.google.firebase.concurrent.FirebaseExecutors;

import java.util.concurrent.Executor;

public abstract class ExecutorsCompat {
    public static Executor serialize(Executor executor) {
        return FirebaseExecutors.newSequentialExecutor(executor);
    }

}
