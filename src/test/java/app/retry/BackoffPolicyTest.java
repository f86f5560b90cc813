/*
 * Checks how BackoffPolicy's canRequest follows recordResponse. A 503 holds requests back briefly,
 * a 403 blocks for longer than a second until a 200 clears it, and a 404 blocks nothing. The first
 * test polls until the short backoff passes rather than sleeping a fixed time.
 */
package app.retry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackoffPolicyTest {

    @Test
    public void serverErrorHoldsRequestsBackUntilTheBackoffHasPassed() throws Exception {
        BackoffPolicy limiter = new BackoffPolicy();
        assertTrue(limiter.canRequest());
        limiter.recordResponse(503);
        assertFalse(limiter.canRequest());
        // The first retryable failure waits 2 ms plus a random delay below one second.
        long deadline = System.currentTimeMillis() + 3000;
        while (!limiter.canRequest() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(limiter.canRequest());
    }

    @Test
    public void clientErrorBlocksForADayAndSuccessClearsIt() throws Exception {
        BackoffPolicy limiter = new BackoffPolicy();
        limiter.recordResponse(403);
        // The sleep is longer than the 503 backoff, so a block still in place afterwards comes
        // from the 403 rule.
        Thread.sleep(1100);
        assertFalse(limiter.canRequest());
        // A 200 clears the block at once.
        limiter.recordResponse(200);
        assertTrue(limiter.canRequest());
        // 404 counts as a final answer, not as a failure.
        limiter.recordResponse(404);
        assertTrue(limiter.canRequest());
    }
}
