package com.core.corelibrary.ad_controller

import android.content.Context

/**
 * 插屏广告: loaded without a container, shown by show().
 */
class InsertAD(context: Context) : ADManager(context) {

    fun load(name: String) {
        loadAD(name, 3).next(null, 0)
    }
}
