/*
 * Sends one app_launch event, with the launch key set to true, then flushes the SensorsData queue
 * so queued events are uploaded now.
 */
package unnamed

import com.common.game.common.SensorsTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object TrackReporter {
    /** The launch event, sent at once. */
    fun upload() {
        SensorsTracker.trackEvent("app_launch", JSONObject().put(TrackingKeys.launchBoolKey, true))
        SensorsDataAPI.sharedInstance().flush()
    }
}
