package com.google.android.gms.ads;

/**
 * Stand-in for LoadAdError of Google Mobile Ads (play-services-ads), which is not available here:
 * why an ad could not be loaded.
 */
public class LoadAdError extends AdError {
    /**
     * The SDK's constructor also takes a code, domain, cause and response info; this stub takes
     * only a message.
     */
    public LoadAdError(String message) {
        super(message);
    }
}
