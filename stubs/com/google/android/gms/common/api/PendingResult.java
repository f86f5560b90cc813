/*
 * Stand-in for the pending result of a Google Play services call (PendingResult), as the Play
 * Games stand-in (com.google.android.gms.games) returns it to app.play.GooglePlayService. Its
 * answer comes from memory and is ready at once: a callback hears it as soon as it is set.
 * Result and ResultCallback are the served ones from play-services-basement.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }

    /** The answer, for callers that wait for it. */
    public R await() {
        return result;
    }
}
