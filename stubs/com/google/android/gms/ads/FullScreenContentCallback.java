// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve: what a full-screen ad tells about its showing (never called here, as no ad fills).
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
