package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (an ad service): a banner's height in dp. */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
