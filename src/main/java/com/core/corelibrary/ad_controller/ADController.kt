package com.core.corelibrary.ad_controller

import android.content.Context
import android.view.ViewGroup

/**
 * One platform's ad unit, driven by ADManager: init, size, listener, then load and show.
 */
interface ADController {
    fun init(name: String, parentViewGroup: ViewGroup?, adBean: ADBean, context: Context): ADController

    /**
     * A size code: 1, 2 or 3.
     */
    fun setSize(adSize: Int)

    fun setSize(width: Int, height: Int)

    fun setAdListener(adListener: ADListener?): ADController

    fun load(): ADController

    fun show(): Boolean

    fun isLoaded(): Boolean

    fun destroy()
}
