/*
 * Posts and removes runnables on one main-looper Handler. Removing needs the same Runnable
 * instance that was posted.
 */
package com.base.util

import android.os.Handler
import android.os.Looper

/** Delayed work on the main thread. */
object HandlerUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(r: Runnable, ms: Long) {
        handler.postDelayed(r, ms)
    }

    fun removeCallbacks(r: Runnable) {
        handler.removeCallbacks(r)
    }
}
