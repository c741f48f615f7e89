/*
 * Chooses one ad network per placement from a remote JSON config and falls back to the other
 * networks when one fails. loadAD fills one ADBean per platform and registers each in adBeanMap. A
 * public next call then starts the waterfall: it picks a platform, builds its adapter and loads
 * it. An adapter error removes that platform and picks again. show() and isFinishLoad() read the
 * adapter that is current at that point, and destroy() releases the adapters.
 */
package com.core.corelibrary.ad_controller

import android.content.Context
import android.view.ViewGroup

import com.core.corelibrary.event_update.EventUpload
import com.core.corelibrary.utils.DebugLog
import com.core.corelibrary.utils.RandomUtils

import org.json.JSONArray

/**
 * 广告控制类
 *
 * Admob,Facebook,Batmobi
 */
abstract class ADManager internal constructor(private val context: Context) {

    private var TAG = this.javaClass.simpleName

    /**
     * Banner size code that is passed to setSize(adSize). It is used only while height still holds
     * its -1 sentinel.
     */
    private var adSize = 0
    private var width = 0
    /**
     * -1 means no explicit width and height were given. Once next(bean, width, height) sets them,
     * every later adapter gets setSize(width, height) instead of adSize.
     */
    private var height = -1

    /**
     * Each platform has one bean that is reused, so a second config entry for the same platform
     * overwrites the first.
     */
    private val gpADBean = ADBean()

    private val fbADBean = ADBean()
    
    private val batmobiADBean = ADBean()

    /**
     * Platforms that are still candidates for this placement. next removes a platform when it
     * fails, so the map shrinks to empty once all of them have failed.
     */
    private var adBeanMap = mutableMapOf<String, ADBean>()

    private lateinit var name: String

    private var adListener: ADListener? = null

    /**
     * Adapter for the platform chosen most recently. It is null before the first next call, after
     * every platform has failed, or when the chosen key matches no adapter.
     */
    private var showADController: ADController? = null

    private var viewGroup: ViewGroup? = null

    internal lateinit var admobAD: AdmobAD

    internal lateinit var facebookAD: FacebookAD
    
    private lateinit var batmobiAD: BatmobiAD

    /**
     * 装载广告
     */
    @JvmOverloads
    internal fun loadAD(name: String, fbADType: Int, viewGroup: ViewGroup?=null): ADManager {

        // Appends the name on every call, so calling loadAD again on the same instance makes the
        // tag grow.
        TAG += " $name "

        // only type 3 may be loaded without a container
        if (fbADType != 3 && viewGroup == null)
            throw Exception("This type not allow NULL")

        // The container is stored before the remote check, so it is kept even when showing is
        // remotely blocked.
        this.viewGroup = viewGroup

        if (!ADConfig.remoteAllowShow(name)) {
            DebugLog.d(TAG, "远程禁止展示广告")
            return this
        }

        this.name = name

        // The config is expected to be a JSON array of objects with platform, id, count, priority
        // and type. Entries for unknown platforms are skipped. A missing field falls back to "",
        // -1, 0 or "banner".
        val data = JSONArray(ADConfig.getShowConfig(name, fbADType))

        for (i in 0 until data.length()) {

            val jo = data.getJSONObject(i)
            DebugLog.d(TAG, "初始化解析：${jo.toString()}")
            when (jo.optString("platform")) {
                "admob" -> {
                    gpADBean.id = jo.optString("id", "")
                    gpADBean.count = jo.optInt("count", -1)
                    gpADBean.priority = jo.optInt("priority", 0)
                    gpADBean.type = jo.optString("type", "banner")
                    gpADBean.platform = "admob"
                    adBeanMap["admob"] = gpADBean
                }
                "facebook" -> {
                    fbADBean.id = jo.optString("id", "")
                    fbADBean.count = jo.optInt("count", -1)
                    fbADBean.priority = jo.optInt("priority", 0)
                    fbADBean.type = jo.optString("type", "banner")
                    fbADBean.platform = "facebook"
                    adBeanMap["facebook"] = fbADBean
                }
                "batmobi" -> {
                    batmobiADBean.id = jo.optString("id", "")
                    batmobiADBean.count = jo.optInt("count", -1)
                    batmobiADBean.priority = jo.optInt("priority", 0)
                    batmobiADBean.type = jo.optString("type", "banner")
                    batmobiADBean.platform = "batmobi"
                    adBeanMap["batmobi"] = batmobiADBean
                }
            }

        }

        DebugLog.d(TAG, "解析后  $gpADBean $fbADBean")

        return this
    }

    private fun initAdmob(viewGroup: ViewGroup?): AdmobAD {

        // Every adapter's error callback feeds next(bean), which drops this platform and tries the
        // next one. The host listener never receives error() from here; it only hears error() from
        // show().
        admobAD = AdmobAD()
                .init(name, viewGroup, gpADBean, context)
                .setAdListener(object : ADListener {
                    override fun error() {
                        next(gpADBean)
                    }

                    override fun show() {
                        adListener?.show()
                    }

                    override fun click() {
                        adListener?.click()
                    }

                    override fun close() {
                        adListener?.close()
                    }

                    override fun loaded() {
                        adListener?.loaded()
                    }

                })

        DebugLog.d(TAG, "load AdmobAD")

        return admobAD
    }

    private fun initBatmobi(viewGroup: ViewGroup?): BatmobiAD {

        batmobiAD = BatmobiAD()
                .init(name, viewGroup, batmobiADBean, context)
                .setAdListener(object : ADListener {
                    override fun error() {
                        next(batmobiADBean)
                    }

                    override fun show() {
                        adListener?.show()
                    }

                    override fun click() {
                        adListener?.click()
                    }

                    override fun close() {
                        adListener?.close()
                    }

                    override fun loaded() {
                        adListener?.loaded()
                    }

                })

        DebugLog.d(TAG, "load BatmobiAD")

        return batmobiAD
    }

    private fun initFaceBook(viewGroup: ViewGroup?): FacebookAD {

        facebookAD = FacebookAD()
                .init(name, viewGroup, fbADBean, context)
                .setAdListener(object : ADListener {
                    override fun show() {
                        adListener?.show()

                    }

                    override fun click() {
                        adListener?.click()

                    }

                    override fun close() {
                        adListener?.close()

                    }

                    override fun error() {
                        next(fbADBean)
                    }

                    override fun loaded() {
                        adListener?.loaded()
                    }

                })

        DebugLog.d(TAG, "load FaceBookAD")

        return facebookAD
    }


    /**
     * The adapters look up adListener only when a callback fires, so the listener can be set
     * before or after loading begins.
     */
    fun setAdListener(adListener: ADListener): ADManager {
        this.adListener = adListener
        return this
    }

    /**
     * 普通广告标签大小配置
     */
    fun next(adBean: ADBean?, adSize: Int) {

        this.adSize = adSize

        next(adBean)

    }

    /**
     * Same as the size-code variant but with explicit dimensions. A non-negative height then wins
     * over adSize in private next.
     */
    fun next(adBean: ADBean?, width:Int, height:Int) {

        this.width = width

        this.height = height

        next(adBean)

    }

    private fun next(adBean: ADBean?) {
        adBean?.apply {

            adBeanMap.remove(platform)
        }

        if (adBeanMap.isEmpty()) {
            showADController = null
            return
        }

        // With one candidate its key is used directly. With more than one, RandomUtils.random
        // makes the choice. For example, with admob and facebook, if facebook is chosen and
        // errors, it is removed and admob loads next. If admob also errors, the map is empty and
        // the controller becomes null.
        val key = if (adBeanMap.size == 1) {
            adBeanMap.keys.first()
        } else {
            RandomUtils.random(adBeanMap)
        }

        DebugLog.d(TAG, "Next $key")

        showADController = when (key) {
            "admob" -> initAdmob(viewGroup)
            "facebook" -> initFaceBook(viewGroup)
            "batmobi" -> initBatmobi(viewGroup)
            else -> null
        }

        if (height == -1) {
            showADController?.setSize(adSize)
        } else {
            showADController?.setSize(width, height)
        }

        // Loading is asynchronous. Its outcome comes back through the adapter listener, as
        // loaded() or as an error() that triggers the next fallback.
        showADController?.load()
    }

    open fun show():Boolean {

        if (showADController == null) {
            adListener?.error()
            return false
        }

        // Before reporting not_ready, the current adapter's id and type are read, together with
        // its platform label.
        if (showADController?.isLoaded()?.not() == true) {
            adListener?.error()

            when (showADController) {
                is FacebookAD -> {
                    val temp = showADController as FacebookAD
                    EventUpload.uploadADEvent(name, temp.id, "not_ready",
                            temp.type, "facebook", context)
                }
                is AdmobAD -> {
                    val temp = showADController as AdmobAD
                    EventUpload.uploadADEvent(name, temp.id, "not_ready",
                            temp.type, "admob", context)
                }
                is BatmobiAD -> {
                    val temp = showADController as BatmobiAD
                    EventUpload.uploadADEvent(name, temp.id, "not_ready",
                            temp.type, "batmobi", context)
                }
            }

            return false
        }

        showADController?.show()
        return true
    }

    fun isFinishLoad(): Boolean {
        // Returns true when loading is over, meaning either no adapter is left or the current one
        // has loaded. It returns false only while an adapter exists that is not yet loaded.
        return showADController == null || showADController?.isLoaded() ?: false
    }

    fun destroy() {
        // Destroys the current adapter first. The admob and facebook adapters built earlier are
        // then destroyed if they were ever created. A batmobi adapter is destroyed only when it is
        // the current one.
        showADController?.destroy()
        if (::admobAD.isInitialized)
            admobAD.destroy()

        if (::facebookAD.isInitialized)
            facebookAD.destroy()
    }

}
