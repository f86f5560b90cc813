package com.google.android.gms.ads;

/**
 * Stand-in for AdListener of Google Mobile Ads (play-services-ads), which is not available here:
 * the events of a banner AdView. Every callback does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
