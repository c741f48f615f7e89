package com.batmobi;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import standin.AdNetwork;

/**
 * Stand-in for the Batmobi ad SDK (not served): one banner or interstitial unit. It fills for a
 * non-empty id (standin.AdNetwork); a banner's view is a plain text view, and an interstitial's
 * show() reports it shown, then closed.
 */
public class BatAd {
    public static final int BANNER = 1;
    public static final int INTERSTITIAL = 2;

    private final Context context;
    private final String placementId;
    private final int format;
    private BatAdListener listener;
    private View adView;
    private boolean loaded;

    public BatAd(Context context, String placementId, int format) {
        this.context = context;
        this.placementId = placementId;
        this.format = format;
    }

    public void setAdListener(BatAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdNetwork.load("batmobi", placementId, () -> {
            if (format == BANNER) {
                TextView banner = new TextView(context);
                banner.setText(placementId);
                banner.setOnClickListener(v -> listener.onAdClicked());
                adView = banner;
            }
            loaded = true;
            listener.onAdLoaded();
        }, code -> listener.onAdError(code));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public View getAdView() {
        return adView;
    }

    public void show() {
        loaded = false;
        AdNetwork.post(() -> listener.onAdShowed());
        AdNetwork.post(() -> listener.onAdClosed());
    }

    public void destroy() {
        loaded = false;
        adView = null;
    }
}
