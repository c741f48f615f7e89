/*
 * Runs one Batmobi unit for the ad manager. init copies the bean's fields. load first checks a
 * per-name daily cap kept in SpUtils, then creates a BatAd whose callbacks become analytics events
 * and ADListener calls. Banners are placed in the container as soon as they load, while
 * interstitials wait for show(). Both kinds add to the same show counter that the cap reads on the
 * next load.
 */
package com.core.corelibrary.ad_controller

import android.content.Context
import android.view.ViewGroup
import com.batmobi.BatAd
import com.batmobi.BatAdListener
import com.core.corelibrary.event_update.EventUpload
import com.core.corelibrary.utils.DebugDialog
import com.core.corelibrary.utils.DebugLog
import com.core.corelibrary.utils.SpUtils
import com.core.corelibrary.utils.TimeUtils

/**
 * Wraps one Batmobi unit set up by init(); type picks banner or "insert" (interstitial), and any
 * other value loads nothing and fires no callback.
 */
class BatmobiAD : ADController {
    private val TAG = javaClass.simpleName
    lateinit var id: String
    lateinit var type: String
    lateinit var name: String

    private var count = -1                 //该广告每天显示的次数，-1为不做次数限制
    private var containerView: ViewGroup? = null
    private var adListener: ADListener? = null
    private lateinit var context: Context
    /**
     * Null until the first load, which is why isLoaded, show and destroy all use safe calls on it.
     */
    private var batAD: BatAd? = null

    override fun init(
        name: String,
        parentViewGroup: ViewGroup?,
        adBean: ADBean,
        context: Context
    ): BatmobiAD {
        this.name = name
        this.id = adBean.id
        this.count = adBean.count
        this.type = adBean.type
        this.context = context
        this.containerView = parentViewGroup
        return this
    }

    // A Batmobi banner takes the size of its container, so the size codes are not used.
    override fun setSize(adSize: Int) {
    }

    override fun setSize(width: Int, height: Int) {
    }

    override fun setAdListener(adListener: ADListener?): BatmobiAD {
        this.adListener = adListener
        return this
    }

    // Resets the daily counter on a new day; false once today's limit is reached
    private fun isShowToday(): Boolean {
        // With count 3 on the stored day, 2 past shows pass (2 < 3) and 3 block. On a new day both
        // keys reset to today and 0, and the load goes ahead. A count of -1 never touches either
        // key.
        if (count != -1) {
            if (SpUtils["${name}_batmobi_today", ""] == TimeUtils.today) {
                return SpUtils["${name}_batmobi", 0] < count
            }
            SpUtils.put("${name}_batmobi_today", TimeUtils.today)
            SpUtils.put("${name}_batmobi", 0)
        }
        return true
    }

    override fun load(): BatmobiAD {
        // A capped unit reports error() just like a failed load, so its listener handles both the
        // same way.
        if (!isShowToday()) {
            DebugLog.d(TAG, "today not show batmobiAD")
            adListener?.error()
        } else when (type) {
            "banner" -> loadAD(BatAd.BANNER)
            "insert" -> loadAD(BatAd.INTERSTITIAL)
        }
        return this
    }

    /**
     * Each call builds a fresh BatAd and keeps it in batAD, so show and destroy act on the latest
     * one.
     */
    private fun loadAD(format: Int) {
        DebugLog.d(TAG, "load $type")
        val ad = BatAd(context, id, format)
        batAD = ad
        ad.setAdListener(object : BatAdListener {
            override fun onAdLoaded() {
                adListener?.loaded()
                // Banners are placed and counted as shown once loaded, interstitials when shown.
                if (type == "banner") {
                    containerView?.removeAllViews()
                    containerView?.addView(ad.adView)
                    // Counting at this point means a placed banner uses up one of today's shows
                    // even though show() is never called for it.
                    onShown()
                }
            }

            // A failure logs an error event carrying the code, tells the listener, and shows a
            // dialog only in debuggable builds.
            override fun onAdError(errorCode: Int) {
                EventUpload.uploadADEvent(name, id, "error", type, "batmobi", context,
                    "Batmobi $type 广告错误，错误码 $errorCode")
                adListener?.error()
                DebugDialog.show(context, "Batmobi $type 广告错误，错误码 $errorCode")
            }

            override fun onAdShowed() {
                onShown()
            }

            override fun onAdClosed() {
                EventUpload.uploadADEvent(name, id, "close", type, "batmobi", context)
                adListener?.close()
            }

            override fun onAdClicked() {
                EventUpload.uploadADEvent(name, id, "click", type, "batmobi", context)
                adListener?.click()
            }
        })
        // The listener is attached before load() starts the request, so an early callback is not
        // missed.
        EventUpload.uploadADEvent(name, id, "load", type, "batmobi", context)
        ad.load()
    }

    private fun onShown() {
        EventUpload.uploadADEvent(name, id, "show", type, "batmobi", context)
        adListener?.show()
        SpUtils.addNum("${name}_batmobi", 1)
    }

    override fun show(): Boolean {
        // Banners return true here, since they were already placed when they loaded.
        if (type == "insert") {
            if (batAD?.isLoaded != true) {
                // An interstitial that has not loaded fails through error(), which lets
                // showThenDoSth run its action at once.
                adListener?.error()
                return false
            }
            batAD?.show()
        }
        return true
    }

    // True before any load, as AdmobAD reports
    override fun isLoaded(): Boolean = batAD?.isLoaded ?: true

    override fun destroy() {
        batAD?.destroy()
    }
}
