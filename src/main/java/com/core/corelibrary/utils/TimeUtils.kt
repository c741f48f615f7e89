/*
 * Gives the current local date as yyyy-MM-dd, for daily counters.
 */
package com.core.corelibrary.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    val today: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
