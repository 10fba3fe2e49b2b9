// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve: an ad request, built and handed to a load that never fills.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
