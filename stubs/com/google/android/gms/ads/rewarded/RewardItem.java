package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for RewardItem of Google Mobile Ads (play-services-ads), which is not available here:
 * the reward a rewarded ad grants. The ad wrapper grants its own amounts and reads nothing from
 * it, so it carries nothing.
 */
public interface RewardItem {
}
