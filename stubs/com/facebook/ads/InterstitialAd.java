package com.facebook.ads;

import android.content.Context;

import standin.AdNetwork;

/** Stand-in for the Facebook Audience Network SDK (an ad service): an interstitial that fills for a non-empty
 * placement id (standin.AdNetwork); show() displays it, logs its impression and dismisses it. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.load("facebook", placementId, () -> {
            loaded = true;
            listener.onAdLoaded(this);
        }, code -> listener.onError(this, new AdError(code, "No fill")));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AdNetwork.post(() -> listener.onInterstitialDisplayed(this));
        AdNetwork.post(() -> listener.onLoggingImpression(this));
        AdNetwork.post(() -> listener.onInterstitialDismissed(this));
    }

    public void destroy() {
        loaded = false;
    }
}
