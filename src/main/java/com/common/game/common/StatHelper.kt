package com.common.game.common

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object StatHelper {
    /** Tracks the props as one event, sent at once when [flush] is true. */
    fun upload(props: JSONObject, flush: Boolean) {
        SensorsTracker.trackEvent("app_stat", props)
        if (flush) {
            SensorsDataAPI.sharedInstance().flush()
        }
    }
}
