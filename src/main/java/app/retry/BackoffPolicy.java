/*
 * Throttles requests after failing HTTP status codes. recordResponse is called with each response
 * status: a final status resets the failure count, and any other raises it and pushes
 * nextAllowedTime forward by a delay chosen from the status. canRequest then answers whether a new
 * request may go out now. All access to the shared counters is synchronized on the instance, and
 * the clock and random jitter come from Firebase installations' Utils.
 */
package app.retry;

import com.google.firebase.installations.Utils;

import java.util.concurrent.TimeUnit;

class BackoffPolicy {

   /**
    * 86,400,000 ms; used for any failing status that is not retryable, and the cap below does not
    * apply to it.
    */
   private static final long defaultDelayMillis = TimeUnit.HOURS.toMillis(24L);
   /**
    * 1,800,000 ms, applied only to retryable statuses.
    */
   private static final long maxDelayMillis = TimeUnit.MINUTES.toMillis(30L);
   /**
    * Epoch millis from Utils.currentTimeInMillis; canRequest refuses until then while failures are
    * pending.
    */
   private long nextAllowedTime;
   /**
    * Consecutive non-final responses since the last final one.
    */
   private int failureCount;
   private final Utils installations = Utils.getInstance();


   private long computeBackoffMillis(int status) {
      long delay;
      synchronized(this) {
         // Example: a 503 after three failures gives 2^3 = 8 ms plus Utils' random delay, then at
         // most 1,800,000 ms; a 400 waits the full 24 hours.
         if(!isRetryableStatus(status)) {
            delay = defaultDelayMillis;
         } else {
            // grows with the failure count plus a random delay, capped at maxDelayMillis
            delay = (long)Math.min(Math.pow(2.0D, (double)this.failureCount) + (double)this.installations.getRandomDelayForSyncPrevention(), (double)maxDelayMillis);
         }
      }

      return delay;
   }

   private static boolean isRetryableStatus(int status) {
      // Retryable means 429 or any 5xx.
      return status == 429 || status >= 500 && status < 600;
   }

   private static boolean isFinalStatus(int status) {
      // Final means any 2xx, or 401 or 404; these clear the failure count.
      return status >= 200 && status < 300 || status == 401 || status == 404;
   }

   private synchronized void resetFailures() {
      this.failureCount = 0;
   }

   public synchronized boolean canRequest() {
      boolean allowed;
      // Requests are blocked only while failures are pending and the current time has not passed
      // nextAllowedTime; the boundary instant itself still blocks.
      if(this.failureCount != 0 && this.installations.currentTimeInMillis() <= this.nextAllowedTime) {
         allowed = false;
      } else {
         allowed = true;
      }

      return allowed;
   }

   public synchronized void recordResponse(int status) {
      if(isFinalStatus(status)) {
         this.resetFailures();
      } else {
         // The count is raised before the delay is computed, so the first failure already uses
         // 2^1.
         ++this.failureCount;
         long backoff = this.computeBackoffMillis(status);
         // nextAllowedTime is left as is on reset; canRequest ignores it once failureCount is 0.
         this.nextAllowedTime = this.installations.currentTimeInMillis() + backoff;
      }

   }
}
