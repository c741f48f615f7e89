package com.core.corelibrary.utils

import android.app.AlertDialog
import android.content.Context
import android.content.pm.ApplicationInfo

object DebugDialog {

    /**
     * Shows an ad error in a dialog, only while the app is debuggable.
     */
    fun show(context: Context, msg: String) {
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) return
        AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show()
    }
}
