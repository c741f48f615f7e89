/*
 * Wraps Facebook Audience Network banner, native, interstitial and native-banner ads behind the
 * ADController interface. init copies the placement fields from an ADBean and keeps the container;
 * setAdListener and setSize are meant to come before load, because load dispatches on type and the
 * SDK callbacks read adListener and adHeight. Every loader reports load, click, error and show
 * through EventUpload and the ADListener. Banner, native and native-banner ads put their view into
 * containerView as soon as they load, while the interstitial waits for show(). A per-name daily
 * counter in SpUtils, checked by isShowToday, caps how often ads appear when count is not -1.
 */
package com.core.corelibrary.ad_controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.core.corelibrary.R
import com.core.corelibrary.event_update.EventUpload
import com.core.corelibrary.utils.DebugDialog
import com.core.corelibrary.utils.DebugLog
import com.core.corelibrary.utils.SpUtils
import com.core.corelibrary.utils.TimeUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView
import java.util.ArrayList

/**
 * Facebook 广告
 */
class FacebookAD : ADController {

    private val TAG = javaClass.simpleName

    lateinit var name: String
    lateinit var id: String
    /**
     * The value -1 turns the daily cap off, so isShowToday returns true without reading or
     * resetting SpUtils.
     */
    private var count = -1 //每天最大显示次数
    /**
     * Chooses the loader in load and the branch in show; only "banner", "native", "insert" and
     * "native_banner" do anything, and any other value loads nothing and calls no listener.
     */
    lateinit var type: String
    private var priority = 0
    private var adListener: ADListener? = null
    /**
     * Only the native-banner onAdLoaded reads this: 100 picks the custom inflated layout, and any
     * other value picks the SDK's HEIGHT_120 template.
     */
    private var adHeight: Int = 0
    private var adWidth: Int = 0
    /**
     * Assigned in the native onAdLoaded just before showNativeAD reads it; reading it before a
     * native load finishes throws an uninitialized-property error.
     */
    private lateinit var fbNativeAD: View
    private lateinit var fbBannerAD: AdView
    /**
     * May be null, in which case loaded views are never attached, though show events and the daily
     * counter are still recorded.
     */
    private var containerView: ViewGroup? = null
    /**
     * Set only by loadInsert, so a non-null value marks this controller as an interstitial for
     * isLoaded and show.
     */
    private var insertAD: InterstitialAd? = null

    private lateinit var context: Context

    /**
     * Only stores state and returns this for chaining; nothing is requested from the SDK until
     * load.
     */
    override fun init(
        name: String,
        parentViewGroup: ViewGroup?,
        adBean: ADBean,
        context: Context
    ): FacebookAD {
        this.name = name
        id = adBean.id
        count = adBean.count
        type = adBean.type
        priority = adBean.priority
        this.context = context
        containerView = parentViewGroup
        return this
    }

    override fun setSize(adSize: Int) {
        // Maps size codes to heights, for example 2 gives 120 and 3 gives 300; unknown codes fall
        // back to 100, the value that selects the custom native-banner layout.
        when (adSize) {
            1 -> {
                this.adHeight = 100
            }
            2 -> {
                this.adHeight = 120
            }
            3 -> {
                this.adHeight = 300
            }
            else -> {
                this.adHeight = 100
            }
        }
    }

    override fun setSize(width: Int, height: Int) {
        adHeight = height
        adWidth = width
    }


    override fun load(): FacebookAD {
        // When today's cap is reached, error() is reported right away and no SDK request is made.
        if (isShowToday()) {
            when (type) {
                "banner" -> {
                    loadBanner()
                }
                "native" -> {
                    loadNative()
                }
                "insert" -> {
                    loadInsert()
                }
                "native_banner" -> {
                    loadNativeBanner()
                }
            }
        } else {
            DebugLog.d(TAG, "today not show facebookAD")
            adListener?.error()
        }
        return this
    }

    /**
     * Only interstitials need an explicit show; other types attach their view on load, so they
     * return true even if nothing has loaded.
     */
    override fun show(): Boolean {
        DebugLog.d(TAG, "showAD")
        when (type) {
            "insert" -> {
                // The != true test covers both a null insertAD and one that is not loaded yet;
                // either case reports error() and returns false.
                if (insertAD?.isAdLoaded != true) {
                    adListener?.error()
                    return false
                } else {
                    insertAD?.show()
                    return true
                }
            }
            else -> {
                return true
            }
        }
    }

    /**
     * Controllers that never created an interstitial always report true, whether or not their
     * banner or native ad loaded.
     */
    override fun isLoaded(): Boolean {
        return if (insertAD != null) insertAD?.isAdLoaded == true
        else true
    }

    /**
     * Only the interstitial is released here; banner and native views stay in the container.
     */
    override fun destroy() {
        insertAD?.destroy()
    }

    override fun setAdListener(adListener: ADListener?): FacebookAD {
        this.adListener = adListener
        return this
    }

    /**
     * Worked example with count 3: if the stored day equals TimeUtils.today and "<name>_facebook"
     * holds 2, the result is true; if it holds 3, the result is false. If the stored day differs,
     * it is rewritten to today, the counter is reset to 0 and the result is true.
     */
    private fun isShowToday(): Boolean {
        var result = true
        if (count != -1) {
            // Plain equality against the stored day, so any change of day, forward or back, starts
            // a fresh count.
            if (SpUtils[name + "_facebook_today", ""] == TimeUtils.today) {
                if (SpUtils[name + "_facebook", 0] < count) {
                    result = true
                } else {
                    result = false
                }
            } else {
                SpUtils.put("${name}_facebook_today", TimeUtils.today)
                SpUtils.put("${name}_facebook", 0)
            }
        }
        return result

    }

    /**
     * Banner广告、native广告、插屏广告
     */

    private fun loadBanner() {
        DebugLog.d(TAG, "loadBanner")
        // Banners always request the fixed 90-high size; setSize has no effect on them.
        fbBannerAD = AdView(context, id, AdSize.BANNER_HEIGHT_90)
        fbBannerAD.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        fbBannerAD.setAdListener(object : AdListener {
            override fun onAdClicked(ad: Ad?) {
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "click",
                    "banner",
                    "facebook",
                    context
                )
                adListener?.click()
                DebugLog.d(TAG, "FB Banner广告被点击")
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "error",
                    "banner",
                    "facebook",
                    context,
                    "${adError?.errorCode} ${adError?.errorMessage}"
                )
                adListener?.error()
                DebugLog.d(
                    TAG,
                    "FB Banner广告异常 ID $id code ${adError?.errorCode} ${adError?.errorMessage}"
                )
                DebugDialog.show(
                    context,
                    "FB$type" + "广告展示失败,错误码 ${adError?.errorCode} ${adError?.errorMessage}"
                )
            }

            // Loading and showing happen together here: loaded() fires, then the view is attached
            // and the daily counter goes up.
            override fun onAdLoaded(ad: Ad?) {
                adListener?.loaded()
                showBannerAD()
            }

            override fun onLoggingImpression(ad: Ad?) {
                DebugLog.d(TAG, "FB Banner广告展示")
            }
        })
        // The "load" event is sent before loadAd so a request is logged even if the SDK fails at
        // once.
        EventUpload.uploadADEvent(
            name,
            id,
            "load",
            "banner",
            "facebook",
            context
        )
        fbBannerAD.loadAd()
    }

    private fun showBannerAD() {
        // Clearing first keeps at most one ad view inside the shared container.
        containerView?.removeAllViews()
        containerView?.addView(fbBannerAD)
        EventUpload.uploadADEvent(
            name,
            id,
            "show",
            "banner",
            "facebook",
            context
        )
        adListener?.show()
        // Each show adds 1 to the daily counter "<name>_facebook" that isShowToday reads.
        SpUtils.addNum("${name}_facebook", 1)
        DebugLog.d(TAG, "FB Banner广告加载完成")
    }


    /**
     * 加载Facebook NativeAD
     */
    private fun loadNative() {
        DebugLog.d(TAG, "loadNative")
        // Kept local and captured by the listener, so onAdLoaded can inflate the same instance it
        // was registered on.
        val nativeAd = NativeAd(context, id)
        nativeAd.setAdListener(object : NativeAdListener {

            override fun onMediaDownloaded(ad: Ad) {
                DebugLog.e(TAG, "Native ad finished downloading all assets.")
            }

            override fun onError(ad: Ad, adError: AdError) {
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "error",
                    "native",
                    "facebook",
                    context,
                    "${adError.errorCode} ${adError.errorMessage}"
                )
                adListener?.error()
                DebugLog.e(TAG, "Native ad failed to load: ${adError.errorMessage}")
                DebugDialog.show(
                    context, "FB"
                            + type + " 广告展示错误，错误码" + adError.errorMessage
                )
            }

            override fun onAdLoaded(ad: Ad) {
                DebugLog.d(
                    TAG,
                    "Native ad is loaded and ready to be displayed!"
                )
                adListener?.loaded()
                // Must run before showNativeAD, which attaches fbNativeAD.
                fbNativeAD = inflateFBNativeAD(nativeAd)
                showNativeAD()
            }

            override fun onAdClicked(ad: Ad) {
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "click",
                    "native",
                    "facebook",
                    context
                )
                adListener?.click()
                DebugLog.d(TAG, "Native ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                DebugLog.d(TAG, "Native ad impression logged!")
            }
        })
        EventUpload.uploadADEvent(
            name,
            id, "load", "native",
            "facebook",
            context
        )
        nativeAd.loadAd()
    }


    private fun showNativeAD() {
        containerView?.removeAllViews()
        containerView?.addView(fbNativeAD)
        // Native shows are counted when the view is attached, not when the SDK logs an impression.
        SpUtils.addNum("${name}_facebook", 1)
        EventUpload.uploadADEvent(
            name,
            id,
            "show",
            "native",
            "facebook",
            context
        )
        adListener?.show()
    }


    private fun inflateFBNativeAD(nativeAd: NativeAd): View {

        // Clears any earlier view registration on this ad before binding it to the new layout.
        nativeAd.unregisterView()

        // Inflate the ad layout.
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the container's addView supplies the layout params.
        val adView = inflater.inflate(R.layout.fb_ad_native_new, null)

        // Add the AdOptionsView
        val adChoicesContainer =
            adView.findViewById<RelativeLayout>(R.id.ad_choices_container)
        // Placed at index 0 of its own container ahead of any other children.
        val adOptionsView = AdChoicesView(context, nativeAd, true)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        val nativeAdIcon = adView.findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext =
            adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val nativeAdCallToAction =
            adView.findViewById<Button>(R.id.native_ad_call_to_action)


        // Setting the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction


        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdBody)
        clickableViews.add(nativeAdSocialContext)

        // Register the clickable views to listen for clicks.
        nativeAd.registerViewForInteraction(
            adView,
            nativeAdMedia,
            nativeAdIcon,
            clickableViews
        )

        return adView
    }


    private fun loadInsert() {
        DebugLog.d(TAG, "loadInsert")
        // Each call destroys the previous interstitial and replaces the reference, so show() and
        // isLoaded() always refer to the latest one.
        insertAD?.destroy()
        // A new InterstitialAd is created for each load, so listener callbacks always belong to
        // the current instance.
        insertAD = InterstitialAd(context, id)
        insertAD?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                DebugLog.d(TAG, "FB展示插屏广告")
            }

            override fun onAdClicked(ad: Ad?) {
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "click",
                    "insert",
                    "facebook",
                    context
                )
                adListener?.click()
            }

            // Dismissal is reported as a "close" event so callers can continue after the
            // full-screen ad.
            override fun onInterstitialDismissed(ad: Ad?) {
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "close",
                    "insert",
                    "facebook",
                    context
                )
                adListener?.close()
                DebugLog.d(TAG, "FB取消插屏广告")
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "error",
                    "insert",
                    "facebook",
                    context,
                    "${adError?.errorCode} ${adError?.errorMessage}"
                )
                adListener?.error()
                DebugLog.d(TAG, "FB插屏广告加载错误  ${adError?.errorCode}  ${adError?.errorMessage}")
                DebugDialog.show(
                    context,
                    "FB$type" + "广告加载失败，错误码 ${adError?.errorCode} ${adError?.errorMessage}"
                )

            }

            override fun onAdLoaded(ad: Ad?) {
                adListener?.loaded()
                DebugLog.d(TAG, "FB插屏广告加载完成")
            }

            // For interstitials the show event and the daily counter wait for the SDK's impression
            // callback, not for show() itself.
            override fun onLoggingImpression(ad: Ad?) {
                adListener?.show()
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "show",
                    "insert",
                    "facebook",
                    context
                )
                // Same counter key that isShowToday compares against count.
                SpUtils.addNum("${name}_facebook", 1)
                DebugLog.d(TAG, "FB插屏广告记录")
            }
        })
        EventUpload.uploadADEvent(
            name,
            id,
            "load",
            "insert",
            "facebook",
            context
        )
        insertAD?.loadAd()
    }


    /**
     * Native banner广告
     */
    private fun loadNativeBanner() {
        DebugLog.d(TAG, "loadNativeBanner")
        val nativeBannerAD = NativeBannerAd(context, id)
        nativeBannerAD.setAdListener(object : NativeAdListener {
            override fun onAdClicked(ad: Ad?) {
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "click",
                    "native_banner",
                    "facebook",
                    context
                )
                adListener?.click()
                DebugLog.d(TAG, "FB native banner 点击")
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                EventUpload.uploadADEvent(
                    name,
                    id,
                    "error",
                    "native_banner",
                    "facebook",
                    context,
                    "${adError?.errorCode} ${adError?.errorMessage}"
                )
                adListener?.error()
                DebugLog.d(TAG, "FB native banner 异常 ${adError?.errorCode}  ${adError?.errorMessage}")
            }

            // Native banners attach on load with no show() step; a height of 100 uses the inflated
            // custom layout, and any other height, including 300, uses the 120-high template.
            override fun onAdLoaded(ad: Ad?) {
                adListener?.loaded()
                DebugLog.d(TAG, "加载广告")
                // With a null ad, loaded() has already fired but nothing is attached, counted or
                // reported as shown.
                if (ad != null) {
                    if (adHeight == 100) {
                        val adBannerView = inflateNativeBanner(nativeBannerAD)
                        containerView?.removeAllViews()
                        containerView?.addView(adBannerView)
                    } else {
                        val adBannerView =
                            NativeBannerAdView.render(
                                context,
                                nativeBannerAD,
                                NativeBannerAdView.Type.HEIGHT_120
                            )
                        containerView?.removeAllViews()
                        containerView?.addView(adBannerView)
                    }
                    EventUpload.uploadADEvent(
                        name,
                        id,
                        "show",
                        "native_banner",
                        "facebook",
                        context
                    )
                    SpUtils.addNum("${name}_facebook", 1)
                    adListener?.show()
                }
            }

            override fun onLoggingImpression(ad: Ad?) {
                DebugLog.d(TAG, "FB native banner 日志记录")
            }

            override fun onMediaDownloaded(ad: Ad?) {
                DebugLog.d(TAG, "FB native banner 广告下载")
            }

        })
        nativeBannerAD.loadAd()
        EventUpload.uploadADEvent(
            name,
            id,
            "load",
            "native_banner",
            "facebook",
            context
        )
    }


    /**
     * Binds a native banner to the compact layout; the icon view is both the icon argument and one
     * of the clickable views, and there is no media view.
     */
    private fun inflateNativeBanner(nativeBanner: NativeBannerAd): View {

        // Unregister last ad
        nativeBanner.unregisterView()

        // Inflate the ad layout.
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the layout params come from the container's addView.
        val adView = inflater.inflate(R.layout.fb_ad_native_banner, null)

        // Add the AdOptionsView
        val adChoicesContainer =
            adView.findViewById<RelativeLayout>(R.id.ad_choices_container)
        val adOptionsView = AdChoicesView(context, nativeBanner, true)
        adChoicesContainer.removeAllViews()
        // AdChoicesView is added at index 0 of its own container.
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSocialContext =
            adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdIconView =
            adView.findViewById<AdIconView>(R.id.native_icon_view)
        val nativeAdCallToAction =
            adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeBanner.advertiserName
        nativeAdCallToAction.text = nativeBanner.adCallToAction
        nativeAdCallToAction.visibility =
            if (nativeBanner.hasCallToAction()) View.VISIBLE else View.INVISIBLE

        nativeAdSocialContext.text = nativeBanner.adSocialContext

        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        // The icon is clickable here as well as passed as the icon view below.
        clickableViews.add(nativeAdIconView)
        clickableViews.add(nativeAdSocialContext)

        // Register the clickable views to listen for clicks.
        nativeBanner.registerViewForInteraction(
            adView,
            nativeAdIconView,
            clickableViews
        )
        return adView
    }


}
