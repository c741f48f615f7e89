package com.core.corelibrary.ad_controller

/**
 * 一个平台的广告配置; the defaults are those that ADManager's parsing gives a missing field.
 */
data class ADBean(
    var id: String = "",
    var count: Int = -1,
    var priority: Int = 0,
    var type: String = "banner",
    var platform: String = ""
)
