/*
 * Checks that ExecutorsCompat.serialize turns a four-thread pool into an executor that runs 50
 * tasks one after another, in the order they were submitted. Each task counts how many tasks are
 * running as it starts, keeps the highest count seen and records its own index. It then counts
 * down a latch the test waits on.
 */
package app.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ExecutorsCompatTest {

    @Test
    public void sequentialExecutorRunsTasksOneAtATimeInOrder() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            Executor serial = ExecutorsCompat.serialize(pool);
            final List order = new ArrayList();
            final AtomicInteger running = new AtomicInteger();
            final AtomicInteger mostAtOnce = new AtomicInteger();
            final CountDownLatch done = new CountDownLatch(50);
            for (int i = 0; i < 50; i++) {
                final int index = i;
                serial.execute(new Runnable() {
                    @Override
                    public void run() {
                        // running counts the tasks inside run, so under strict one-at-a-time
                        // execution every task sees 1 here and mostAtOnce stays 1.
                        int now = running.incrementAndGet();
                        if (now > mostAtOnce.get()) {
                            mostAtOnce.set(now);
                        }
                        synchronized (order) {
                            order.add(Integer.valueOf(index));
                        }
                        running.decrementAndGet();
                        done.countDown();
                    }
                });
            }
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(1, mostAtOnce.get());
            // Index i must sit at position i, for example task 7 recorded eighth at position 7,
            // which shows submission order is kept.
            for (int i = 0; i < 50; i++) {
                assertEquals(Integer.valueOf(i), order.get(i));
            }
        } finally {
            pool.shutdownNow();
        }
    }
}
