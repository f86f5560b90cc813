package com.google.android.gms.ads;

/**
 * Stand-in for FullScreenContentCallback of Google Mobile Ads (play-services-ads), which is not
 * available here: the events of a full-screen ad (app open, interstitial, rewarded). Every
 * callback does nothing unless overridden.
 */
public abstract class FullScreenContentCallback {
    /**
     * Unlike the SDK's class, this one has no onAdClicked or onAdImpression to override.
     */
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
