/*
 * Wraps AdMob banner and interstitial ads behind the ADController interface, with a per-name daily
 * display limit. Call init first, because the id, type, name and context it sets are lateinit and
 * every later method reads them. After init, setSize and setAdListener configure the ad, and load
 * checks the daily limit before creating and requesting the ad that matches type. Banners attach
 * themselves to the container once loaded, while interstitials wait for show. SDK callbacks upload
 * events, forward them to the ADListener and raise the stored counter that isShowToday compares
 * with count.
 */
package com.core.corelibrary.ad_controller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.core.corelibrary.event_update.EventUpload
import com.core.corelibrary.utils.DebugDialog
import com.core.corelibrary.utils.DebugLog
import com.core.corelibrary.utils.SpUtils
import com.core.corelibrary.utils.TimeUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class AdmobAD : ADController {
    private val TAG = javaClass.simpleName
    lateinit var id: String
    lateinit var type: String
    lateinit var name: String

    private var priority: Int = 0

    private var adSizeType: AdSize? = null
    private var adHeight = 0
    private var adWidth = 0
    private var containerView: ViewGroup? = null
    private var adListener: ADListener? = null
    private var count = -1                 //该广告每天显示的次数，-1为不做次数限制
    private lateinit var context: Context          //在调用init()方法时，由主程序传入

    private lateinit var gpAdRequest: AdRequest
    private var insertAD: InterstitialAd? = null
    private var nativeAD: View? = null


    /**
     * Must run before load or show, since reading an unset lateinit field throws
     * UninitializedPropertyAccessException; parentViewGroup may be null, and a loaded banner is
     * then simply not attached anywhere.
     */
    override fun init(
        name: String,
        parentViewGroup: ViewGroup?,
        adBean: ADBean,
        context: Context
    ): AdmobAD {
        this.name = name
        this.id = adBean.id
        this.count = adBean.count
        this.type = adBean.type
        this.priority = adBean.priority
        this.context = context
        this.containerView = parentViewGroup
        return this
    }

    /**
     * Code 1 and any unknown value both map to SMART_BANNER; once this is called, loadBanner
     * ignores the width and height from the other overload.
     */
    override fun setSize(adSize: Int) {
        adSizeType = when (adSize) {
            1 -> AdSize.SMART_BANNER
            2 -> AdSize.LARGE_BANNER
            3 -> AdSize.MEDIUM_RECTANGLE
            else -> AdSize.SMART_BANNER
        }
    }

    /**
     * Takes effect only while adSizeType is still null, that is, when setSize(Int) has never been
     * called on this instance.
     */
    override fun setSize(width: Int, height: Int) {
        adHeight = height
        adWidth = width
    }

    override fun setAdListener(adListener: ADListener?): AdmobAD {
        this.adListener = adListener
        return this
    }


    // Resets the daily counter on a new day; false once today's limit is reached
    private fun isShowToday(): Boolean {
        // Example with count = 3: if the stored date equals today and the stored counter is 3,
        // this returns false; on a new day it writes today's date, resets the counter to 0 and
        // returns true.
        if (count != -1) {
            if (SpUtils.get("${this.name}_admob_today", "") == TimeUtils.today) {
                if (SpUtils.get("${this.name}_admob", 0) >= count) {
                    return false
                }
            } else {
                SpUtils.put("${this.name}_admob_today", TimeUtils.today)
                SpUtils.put("${this.name}_admob", 0)
            }
        }

        return true
    }

    override fun load(): AdmobAD {
        if (isShowToday()) {
            // A fresh request is built on each load, and loadBanner and loadInsert read this
            // lateinit field, so they must only be reached through this branch.
            gpAdRequest = AdRequest.Builder().build()
            // A type other than these three loads nothing and calls no listener method.
            when (type) {
                "banner" -> {
                    loadBanner()
                }
                "insert" -> {
                    loadInsert()
                }
                "native" -> {
                    loadNative()
                }
            }
        } else {
            DebugLog.d(TAG, "today not show admobAD")
            // Reaching the daily limit is reported through the same error callback as a failed
            // load.
            adListener?.error()
        }

        return this
    }


    /**
     * Only interstitials are shown here; banners display themselves in onAdLoaded, so for any
     * other type this returns true without doing anything.
     */
    override fun show(): Boolean {
        when (type) {
            "insert" -> {
                if (insertAD == null || !insertAD!!.isLoaded) {
                    adListener?.error()
                    return false
                } else {
                    insertAD!!.show()
                }
            }
        }
        return true
    }


    //是否加载完成
    override fun isLoaded(): Boolean {
        // Yields true when no interstitial was ever created, for example for a banner or before
        // load.
        return insertAD?.isLoaded ?: true
    }


    private fun loadBanner() {
        DebugLog.d(TAG, "loadBanner")
        val gpBannerAD = AdView(context)
        gpBannerAD.adUnitId = id
        // An explicit size preset takes priority over the width and height pair.
        if (adSizeType != null) {
            gpBannerAD.adSize = adSizeType
        } else {
            gpBannerAD.adSize =
                AdSize(adWidth, adHeight)
        }
        gpBannerAD.adListener =
            object : AdListener() {
                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    DebugLog.d(TAG, "GP onAdLeftApplication")
                }

                // Failure is uploaded as an event, passed to the listener and also shown in a
                // debug dialog with the SDK error code.
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    EventUpload.uploadADEvent(
                        name,
                        id,
                        "error",
                        "banner",
                        "admob",
                        context,
                        "Admob $type 广告错误，错误码 " + errorCode
                    )
                    adListener?.error()
                    DebugLog.d(TAG, "GP onAdFailedToLoad $errorCode")
                    DebugDialog.show(context, "Admob $type 广告错误，错误码 " + errorCode)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    EventUpload.uploadADEvent(
                        name,
                        id,
                        "close",
                        "banner",
                        "admob",
                        context
                    )
                    adListener?.close()
                    DebugLog.d(TAG, "GP onAdClosed")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    DebugLog.d(TAG, "GP onAdOpened")
                }

                // The container is cleared before the banner is added, so repeated loads do not
                // stack views; the counter under the same key that isShowToday reads is raised on
                // load, so each successful banner load uses up one of today's allowed displays.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adListener?.loaded()
                    containerView?.removeAllViews()
                    containerView?.addView(gpBannerAD)
                    EventUpload.uploadADEvent(
                        name,
                        id,
                        "show",
                        "banner",
                        "admob",
                        context
                    )
                    adListener?.show()
                    DebugLog.d(TAG, "GP 广告加载成功")
                    SpUtils.addNum("${name}_admob", 1)
                }
            }
        EventUpload.uploadADEvent(name, id, "load", "banner", "admob", context)
        gpBannerAD.loadAd(gpAdRequest)
    }

    /**
     * Native ads are not implemented, so the caller gets an error callback at once.
     */
    private fun loadNative() {
        adListener?.error()
    }

    private fun loadInsert() {
        DebugLog.d(TAG, "loadInsert")
        // Each load replaces any earlier interstitial, so show and isLoaded only ever see the
        // newest one.
        insertAD = InterstitialAd(context)
        insertAD!!.adUnitId = id
        insertAD!!.adListener =
            object : AdListener() {
                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    DebugLog.d(TAG, "GP广告退出")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    EventUpload.uploadADEvent(
                        name,
                        id,
                        "error",
                        "insert",
                        "admob",
                        context,
                        "Admob " + type + " 广告错误，错误码 " + errorCode
                    )
                    adListener?.error()
                    DebugLog.d(TAG, "GP广告加载失败   $errorCode")
                    DebugDialog.show(context, "Admob " + type + " 广告错误，错误码 " + errorCode)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    EventUpload.uploadADEvent(
                        name,
                        id,
                        "close",
                        "insert",
                        "admob",
                        context
                    )
                    adListener?.close()
                    DebugLog.d(TAG, "GP广告关闭")
                }

                // Unlike the banner, an interstitial counts toward the daily limit when it opens,
                // not when it finishes loading.
                override fun onAdOpened() {
                    super.onAdOpened()
                    EventUpload.uploadADEvent(
                        name,
                        id,
                        "show",
                        "insert",
                        "admob",
                        context
                    )
                    adListener?.show()
                    SpUtils.addNum("${name}_admob", 1)
                    DebugLog.d(TAG, "GP广告打开展示")
                }

                // Loading only signals readiness; the caller still has to call show to display the
                // ad.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adListener?.loaded()
                    DebugLog.d(TAG, "GP广告加载结束")
                }
            }
        // The load event is uploaded before the request is sent, so it is recorded even if the
        // load later fails.
        EventUpload.uploadADEvent(name, id, "load", "insert", "admob", context)
        insertAD!!.loadAd(gpAdRequest)
    }


    override fun destroy() {
    }


}
