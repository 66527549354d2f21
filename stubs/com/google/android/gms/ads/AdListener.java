/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (the ads SDK is not served here). The five
 * callbacks that ToastAdListener overrides, each doing nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
