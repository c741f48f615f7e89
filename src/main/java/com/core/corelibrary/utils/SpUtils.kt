/*
 * Keeps ad counters and dates in one private preferences file. init must run before any get or
 * put, which CoreApp.onCreate ensures.
 */
package com.core.corelibrary.utils

import android.content.Context
import android.content.SharedPreferences

object SpUtils {

    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("core_library", Context.MODE_PRIVATE)
    }

    operator fun get(key: String, default: String): String = sp.getString(key, default) ?: default

    operator fun get(key: String, default: Int): Int = sp.getInt(key, default)

    fun put(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun put(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    /**
     * A missing key counts from 0: addNum(k, 1) on an unset key stores 1.
     */
    fun addNum(key: String, num: Int) = put(key, get(key, 0) + num)
}
