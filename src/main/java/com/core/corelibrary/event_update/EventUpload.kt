/*
 * Turns ad lifecycle steps into Firebase Analytics events, one per call, named by action, so each
 * load, show, click, close and error leaves a record.
 */
package com.core.corelibrary.event_update

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object EventUpload {

    /**
     * Sends one ad event to Firebase Analytics as "ad_<action>", with the ad's fields.
     */
    @JvmOverloads
    fun uploadADEvent(name: String, id: String, action: String, type: String, platform: String,
                      context: Context, msg: String = "") {
        val bundle = Bundle()
        bundle.putString("ad_name", name)
        bundle.putString("ad_id", id)
        bundle.putString("ad_type", type)
        bundle.putString("ad_platform", platform)
        // msg stays empty unless the caller passes one, as error events do with the platform's
        // error code.
        bundle.putString("msg", msg)
        FirebaseAnalytics.getInstance(context).logEvent("ad_$action", bundle)
    }
}
