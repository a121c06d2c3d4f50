package com.obraren.game.utils

import com.blankj.utilcode.util.ThreadUtils

/**
 * Thin wrappers that post work to the main thread, or cancel it there, through Blankj ThreadUtils.
 */
object MainThreadUtils {
    fun runOnUi(runnable: Runnable) {
        ThreadUtils.runOnUiThread(runnable)
    }

    fun runOnUiDelayed(runnable: Runnable, delayMillis: Long) {
        ThreadUtils.runOnUiThreadDelayed(runnable, delayMillis)
    }

    /**
     * The same Runnable instance that was posted must be passed here. Only callbacks still queued
     * on the main handler are removed.
     */
    fun removeCallbacks(r: Runnable) {
        ThreadUtils.getMainHandler().removeCallbacks(r)
    }
}
