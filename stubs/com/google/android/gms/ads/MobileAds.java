package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for MobileAds of Google Mobile Ads (play-services-ads). The registry serves that
 * library without a part it needs, and the ad service behind it is not reachable here, so this
 * stand-in serves the app's ad wrapper (com.weltevia.admob) with local test ads.
 * Initialisation always completes; the listener hears it on the main thread, after the call.
 */
public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus());
                }
            }
        });
    }
}
