package com.core.corelibrary.ad_controller

import android.content.Context
import android.view.ViewGroup

/**
 * 横幅/原生广告: the picked unit places itself in the container once it loads.
 */
class BannerAD(context: Context) : ADManager(context) {

    fun load(name: String, adSize: Int, container: ViewGroup) {
        loadAD(name, 1, container).next(null, adSize)
    }
}
