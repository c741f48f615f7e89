package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetwork;

/** Stand-in for the Facebook Audience Network SDK (an ad service): a banner that shows its placement id at its
 * height once it fills (standin.AdNetwork: a non-empty id fills, an empty one fails). */
public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
        setOnClickListener(v -> listener.onAdClicked(this));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.load("facebook", placementId, () -> {
            setText(placementId);
            listener.onAdLoaded(this);
            listener.onLoggingImpression(this);
        }, code -> listener.onError(this, new AdError(code, "No fill")));
    }
}
