/*
 * Logging is on from start until setEnabled(false). log and debug write at debug level, i and info
 * at info level, and only log has a default tag.
 */
package unnamed

import android.util.Log

/**
 * The app's one logger: writes to logcat while enabled.
 */
object Logger {
    private var on = true

    val enabled: Boolean
        get() = on

    fun setEnabled(enabled: Boolean) {
        on = enabled
    }

    fun log(msg: String, tag: String = "Logger") {
        if (on) Log.d(tag, msg)
    }

    fun i(msg: String, tag: String) {
        if (on) Log.i(tag, msg)
    }

    fun info(msg: String, tag: String) = i(msg, tag)

    fun debug(msg: String, tag: String) = log(msg, tag)
}
