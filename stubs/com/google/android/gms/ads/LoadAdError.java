// Stand-in for the Google Mobile Ads SDK, which Maven Central does not serve: the error of a load; here every load ends in one ("no fill"), posted on the main looper.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
