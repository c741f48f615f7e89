package com.core.corelibrary.ad_controller

import android.content.Context
import com.core.corelibrary.R
import org.json.JSONObject

/**
 * 广告配置: res/raw/ad_config maps each ad name to its list of {platform, id, type, priority, count}.
 */
object ADConfig {

    private var config = JSONObject()

    fun init(context: Context) {
        config = JSONObject(context.resources.openRawResource(R.raw.ad_config).bufferedReader().use { it.readText() })
    }

    /**
     * A name the config lacks is not allowed to show.
     */
    fun remoteAllowShow(name: String): Boolean = config.has(name)

    /**
     * The name's units as a JSON array; every unit carries its own type, whatever fbADType asks.
     */
    fun getShowConfig(name: String, fbADType: Int): String = config.optJSONArray(name)?.toString() ?: "[]"
}
