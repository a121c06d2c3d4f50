package unnamed

import com.obraren.game.push.PushCallback

/**
 * Holds the push callback the bridge's configPush sets; GeTuiIntentService reports through it.
 */
object PushHelper {
    private var callback: PushCallback? = null

    fun setCallback(callback: PushCallback?) {
        this.callback = callback
    }

    fun currentCallback(): PushCallback? = callback
}
