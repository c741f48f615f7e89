package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetwork;

/**
 * Stand-in for the Google Mobile Ads SDK (not served): a banner that shows its unit id at its
 * size once it fills (standin.AdNetwork: a non-empty id fills, an empty one fails).
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdNetwork.load("admob", adUnitId, () -> {
            float density = getResources().getDisplayMetrics().density;
            setText(adUnitId);
            setMinHeight((int) (adSize.getHeight() * density));
            adListener.onAdLoaded();
        }, code -> adListener.onAdFailedToLoad(code));
    }
}
