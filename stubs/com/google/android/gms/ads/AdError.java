package com.google.android.gms.ads;

/**
 * Stand-in for AdError of Google Mobile Ads (play-services-ads), which is not available here:
 * why an ad could not be loaded or shown.
 */
public class AdError {
    private final String message;

    /**
     * This stub is built from a message only, while the library's AdError takes a code, a message
     * and a domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
