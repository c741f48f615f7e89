package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served): an ad's callbacks, each empty by default. */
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
