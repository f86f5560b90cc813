package com.google.android.gms.ads.initialization;

/**
 * Stand-in for OnInitializationCompleteListener of Google Mobile Ads (play-services-ads), which
 * is not available here: hears that MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
