package com.facebook.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetwork;

/** Stand-in for the Facebook Audience Network SDK (an ad service): a native ad's assets, filled for a
 * non-empty placement id (standin.AdNetwork); registered views report clicks. */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private final List<View> registered = new ArrayList<>();

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.load("facebook", placementId, () -> {
            listener.onMediaDownloaded(this);
            listener.onAdLoaded(this);
        }, code -> listener.onError(this, new AdError(code, "No fill")));
    }

    /**
     * This gives the placement id, whereas the real SDK gives the loaded ad's advertiser name.
     */
    public String getAdvertiserName() {
        return placementId;
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    void register(List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
            registered.add(view);
        }
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }
}
