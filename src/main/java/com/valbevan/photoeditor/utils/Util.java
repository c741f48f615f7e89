/*
 * A screen-size helper; the width is in pixels from the current display metrics.
 */
package com.valbevan.photoeditor.utils;

import android.content.Context;

public class Util {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
