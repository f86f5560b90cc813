package com.google.android.gms.ads;

/**
 * Stand-in for AdRequest of Google Mobile Ads (play-services-ads), which is not available here.
 * The ad wrapper only builds plain requests, so a request carries no targeting.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
