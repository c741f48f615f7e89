package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the Facebook Audience Network SDK (an ad service): the "AdChoices" mark of a native ad. */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
