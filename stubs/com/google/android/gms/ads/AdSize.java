package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdSize of Google Mobile Ads (play-services-ads), which is not available here: a
 * banner size in dp. Anchored adaptive banners keep the width asked and get the height the app's
 * banner slot reserves: 50 dp, or 90 dp on screens at least 600 dp wide.
 */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return anchored(context, width);
    }

    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return anchored(context, width);
    }

    private static AdSize anchored(Context context, int width) {
        // The SDK sizes anchored adaptive banners for each device; this stub fixes the height.
        int height = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 90 : 50;
        return new AdSize(width, height);
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
