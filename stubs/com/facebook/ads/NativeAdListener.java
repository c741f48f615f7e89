package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (an ad service): a native ad's callbacks. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
