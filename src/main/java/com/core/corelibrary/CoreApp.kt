/*
 * Prepares the preference store and the ad config when the process starts, so screens can load
 * ads, and offers helpers that show an interstitial and then run an action. jumpToActivity builds
 * on showThenDoSth, so the screen change waits for the ad's close or error.
 */
package com.core.corelibrary

import android.app.Application
import android.content.Context
import android.content.Intent
import com.core.corelibrary.ad_controller.ADConfig
import com.core.corelibrary.ad_controller.ADListener
import com.core.corelibrary.ad_controller.InsertAD
import com.core.corelibrary.utils.SpUtils

class CoreApp : Application() {

    override fun onCreate() {
        super.onCreate()
        SpUtils.init(this)
        ADConfig.init(this)
    }

    companion object {

        /**
         * Shows the interstitial and runs the action once it is closed, or at once when it cannot
         * show.
         */
        @JvmStatic
        fun showThenDoSth(insertAD: InsertAD, action: () -> Unit) {
            insertAD.setAdListener(object : ADListener {
                override fun error() = action()
                override fun show() {}
                override fun click() {}
                override fun close() = action()
                override fun loaded() {}
            })
            insertAD.show()
        }

        @JvmStatic
        fun jumpToActivity(context: Context, insertAD: InsertAD, intent: Intent) {
            // With no ad ready, error fires and the activity starts at once instead of after a
            // close.
            showThenDoSth(insertAD) { context.startActivity(intent) }
        }
    }
}
