/*
 * Wraps SensorsDataAPI.track with fixed event names. Each helper puts its argument under one
 * property key and sends it as an event.
 */
package com.common.game.common

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import unnamed.TrackingKeys

/**
 * Analytics events through the Sensors SDK.
 */
object SensorsTracker {
    fun trackEvent(name: String, props: JSONObject) {
        SensorsDataAPI.sharedInstance().track(name, props)
    }

    fun trackAction(action: String) {
        // All actions share the single app_action event and are told apart by the action property.
        trackEvent("app_action", JSONObject().put("action", action))
    }

    fun trackPageView(page: String) {
        trackEvent("app_page_view", JSONObject().put(TrackingKeys.pageKey, page))
    }

    fun trackPageEnter(page: String) {
        trackEvent("app_page_enter", JSONObject().put(TrackingKeys.pageKey, page))
    }

    fun trackTimedEvent(name: String, title: String, time: Long) {
        // time is sent as given, so the caller chooses its unit.
        trackEvent("app_timed_event", JSONObject().put("event_name", name).put(TrackingKeys.pushTitleKey, title).put(TrackingKeys.openTimeKey, time))
    }
}
