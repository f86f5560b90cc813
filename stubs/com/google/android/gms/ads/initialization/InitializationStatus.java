package com.google.android.gms.ads.initialization;

/**
 * Stand-in for InitializationStatus of Google Mobile Ads (play-services-ads), which is not
 * available here: the result handed to OnInitializationCompleteListener. The ad wrapper reads
 * nothing from it, so it carries nothing.
 */
public class InitializationStatus {
}
