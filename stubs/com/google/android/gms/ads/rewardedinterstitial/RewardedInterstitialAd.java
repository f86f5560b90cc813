package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for RewardedInterstitialAd of Google Mobile Ads (play-services-ads), which is not
 * available here: a rewarded ad shown between screens, which the player may skip. load always
 * loads a local test ad (a missing unit id fails); show plays it through at once, so the reward
 * is earned. An ad shows once; a second show earns nothing. Callbacks come on the main thread,
 * after the call.
 */
public class RewardedInterstitialAd {
    private boolean shown;

    private RewardedInterstitialAd() {
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (adUnitId == null || adUnitId.length() == 0) {
                    loadCallback.onAdFailedToLoad(new LoadAdError("No ad unit id."));
                } else {
                    loadCallback.onAdLoaded(new RewardedInterstitialAd());
                }
            }
        });
    }

    /**
     * Unlike the SDK's class, no FullScreenContentCallback can be set here, so show reports only
     * the reward.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                rewardListener.onUserEarnedReward(new RewardItem() {
                });
            }
        });
    }
}
