package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

/** Stand-in for the Facebook Audience Network SDK (an ad service): the stock native banner template. */
public final class NativeBannerAdView {
    public enum Type {
        HEIGHT_120(120);

        private final int height;

        Type(int height) {
            this.height = height;
        }
    }

    private NativeBannerAdView() {
    }

    /**
     * This draws only a text view of the placement id, not the SDK's full template.
     */
    public static View render(Context context, NativeBannerAd ad, Type type) {
        TextView view = new TextView(context);
        view.setText(ad.getAdvertiserName());
        view.setMinHeight((int) (type.height * context.getResources().getDisplayMetrics().density));
        ad.register(Collections.singletonList(view));
        return view;
    }
}
