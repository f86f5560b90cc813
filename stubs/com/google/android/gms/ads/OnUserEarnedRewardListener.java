package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for OnUserEarnedRewardListener of Google Mobile Ads (play-services-ads), which is not
 * available here: hears that the player watched a rewarded ad far enough to earn its reward.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
