package com.google.android.gms.ads;

import android.content.Context;

import standin.AdNetwork;

/**
 * Stand-in for the Google Mobile Ads SDK (not served): an interstitial that fills for a non-empty
 * unit id (standin.AdNetwork); show() opens it and then closes it, as a user would.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        AdNetwork.load("admob", adUnitId, () -> {
            loaded = true;
            adListener.onAdLoaded();
        }, code -> adListener.onAdFailedToLoad(code));
    }

    public void show() {
        loaded = false;
        AdNetwork.post(() -> adListener.onAdOpened());
        AdNetwork.post(() -> adListener.onAdClosed());
    }
}
