package unnamed

import android.text.TextUtils

import org.json.JSONObject

/**
 * Ad position lookup by ad place.
 */
object AdPositionConfig {
    const val typeCode21 = "21"
    const val typeCode20 = "20"
    const val splashAdPlace = "10001"

    /** JSON object mapping ad places to positions. */
    var configJson: String = "{}"

    /**
     * Returns the position configured for [adPlace], or [defaultPosition] if none is set.
     */
    fun getPosition(adPlace: String, defaultPosition: String): String {
        // Reparses configJson on every call; invalid JSON throws JSONException. A missing or empty
        // entry falls back to defaultPosition.
        val position = JSONObject(configJson).optString(adPlace)
        return if (!TextUtils.isEmpty(position)) position else defaultPosition
    }
}
