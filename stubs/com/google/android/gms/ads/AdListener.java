// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve: what a banner view tells about its load.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
