/*
 * Callbacks an ad unit raises as it loads, shows and closes.
 */
package com.core.corelibrary.ad_controller

/**
 * 广告回调
 */
interface ADListener {
    fun error()
    fun show()
    fun click()
    fun close()
    fun loaded()
}
