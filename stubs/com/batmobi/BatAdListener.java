package com.batmobi;

/** Stand-in for the Batmobi ad SDK (not served): the callbacks of one BatAd. */
public interface BatAdListener {
    void onAdLoaded();

    void onAdError(int errorCode);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
