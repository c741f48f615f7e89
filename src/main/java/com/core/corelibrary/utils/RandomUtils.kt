package com.core.corelibrary.utils

import com.core.corelibrary.ad_controller.ADBean
import kotlin.random.Random

object RandomUtils {

    /**
     * Picks a key at random, weighted by each bean's priority; when all are zero, evenly.
     */
    fun random(map: Map<String, ADBean>): String {
        val total = map.values.sumOf { it.priority }
        if (total <= 0) return map.keys.random()
        var left = Random.nextInt(total)
        for ((key, bean) in map) {
            left -= bean.priority
            if (left < 0) return key
        }
        return map.keys.last()
    }
}
